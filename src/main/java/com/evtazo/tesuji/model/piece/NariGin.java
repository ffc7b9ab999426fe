package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A promoted piece shown as 成銀: isPromoted is true, so canPromote is false, and its reverse is a
 * new unpromoted Gin on the same side.
 */
public class NariGin extends Piece {

    public NariGin(int side) {
        super(side, Constant.PIECE_ID_NARIGIN, "narigin", "成銀");
    }

    @Override
    public Piece getReversePiece() {
        return new Gin(getSide());
    }

    @Override
    public boolean isPromoted() {
        return true;
    }
}
