package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A piece shown as 桂; its reverse is a new NariKei on the same side, so it can promote.
 */
public class Keima extends Piece {

    public Keima(int side) {
        super(side, Constant.PIECE_ID_KEI, "keima", "桂");
    }

    @Override
    public Piece getReversePiece() {
        return new NariKei(getSide());
    }
}
