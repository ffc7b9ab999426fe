/*
 * A promoted piece shown as と: isPromoted is true, so canPromote is false, and its reverse is a
 * new Fu on the same side.
 */
package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

public class To extends Piece {

    public To(int side) {
        super(side, Constant.PIECE_ID_TO, "to", "と");
    }

    @Override
    public Piece getReversePiece() {
        return new Fu(getSide());
    }

    @Override
    public boolean isPromoted() {
        return true;
    }
}
