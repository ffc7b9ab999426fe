package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A promoted piece shown as 成桂: isPromoted is true, so canPromote is false, and its reverse is a
 * new unpromoted Keima on the same side.
 */
public class NariKei extends Piece {

    public NariKei(int side) {
        super(side, Constant.PIECE_ID_NARIKEI, "narikei", "成桂");
    }

    @Override
    public Piece getReversePiece() {
        return new Keima(getSide());
    }

    @Override
    public boolean isPromoted() {
        return true;
    }
}
