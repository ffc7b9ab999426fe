package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A piece shown as 飛; its reverse is a new Ryu on the same side, so it can promote.
 */
public class Hisha extends Piece {

    public Hisha(int side) {
        super(side, Constant.PIECE_ID_HISHA, "hisha", "飛");
    }

    @Override
    public Piece getReversePiece() {
        return new Ryu(getSide());
    }
}
