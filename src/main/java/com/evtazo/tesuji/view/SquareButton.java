/*
 * A Button that also carries a board position and a Piece. setPiece is the one place that changes
 * what the square shows: it stores the piece, writes its display name as the text and rotates the
 * view by side, so text and piece stay in step only when changes go through it.
 */
package com.evtazo.tesuji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.evtazo.tesuji.model.constant.Constant;
import com.evtazo.tesuji.model.piece.Piece;

/**
 * One square of the board (or, as CapturedPieceButton, one slot of a hand). It shows its piece as
 * text, turned upside down for the counter side; the background stays free for the board's tints.
 */
public class SquareButton extends Button {

    /**
     * Column and row, 1 to 9. A hand slot keeps 0 and 0, which is how a drop's origin is stored.
     */
    private int posX = 0;
    private int posY = 0;
    /**
     * Null for an empty square.
     */
    private Piece piece;

    public SquareButton(Context context) {
        super(context);
    }

    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the values as given, with no range check.
     */
    public void setPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public Piece getPiece() {
        return piece;
    }

    public void setPiece(Piece piece) {
        this.piece = piece;
        setText(piece == null ? "" : piece.getPieceNameJp());
        // setRotation turns the whole button, text included, so a counter-side piece reads upside
        // down; resetting to 0 in every other case turns a square back when it later holds this
        // side's piece or nothing.
        setRotation(piece != null && piece.getSide() == Constant.COUNTER_SIDE ? 180 : 0);
    }
}
