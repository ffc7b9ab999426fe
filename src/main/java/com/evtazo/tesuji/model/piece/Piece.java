/*
 * Base for every piece kind: subclasses pass their id and names to the constructor and override
 * getReversePiece and isPromoted, and canPromote is derived from those two. Side is the only field
 * that can change after construction, and clone gives a shallow copy whose side can be changed
 * without touching the original.
 */
package com.evtazo.tesuji.model.piece;

import java.io.Serializable;

/**
 * A piece of one kind, owned by one side (Constant.THIS_SIDE or Constant.COUNTER_SIDE). Its id is
 * one of the Constant.PIECE_ID_* strings itself, so ids may be compared with ==.
 */
public abstract class Piece implements Cloneable, Serializable {

    private final String pieceId;
    private final String pieceName;
    private final String pieceNameJp;
    private int side;

    protected Piece(int side, String pieceId, String pieceName, String pieceNameJp) {
        this.side = side;
        this.pieceId = pieceId;
        this.pieceName = pieceName;
        this.pieceNameJp = pieceNameJp;
    }

    /**
     * The other face of the piece, on the same side: promoted for a promotable piece, unpromoted
     * for a promoted one, and null for the king and the gold, which never turn over.
     */
    public Piece getReversePiece() {
        return null;
    }

    public boolean isPromoted() {
        return false;
    }

    public boolean canPromote() {
        // True only for an unpromoted piece that has a reverse: Fu gives true, To false because it
        // is promoted, and Kin false because its reverse is null. Each call builds a new reverse
        // piece just to test it.
        return !isPromoted() && getReversePiece() != null;
    }

    @Override
    public Piece clone() {
        try {
            // Piece implements Cloneable, so super.clone cannot throw here; the catch only
            // satisfies the checked exception.
            return (Piece) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getPieceId() {
        return pieceId;
    }

    public String getPieceName() {
        return pieceName;
    }

    public String getPieceNameJp() {
        return pieceNameJp;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }
}
