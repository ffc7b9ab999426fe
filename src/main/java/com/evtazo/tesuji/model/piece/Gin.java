package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A piece shown as 銀; its reverse is a new NariGin on the same side, so it can promote.
 */
public class Gin extends Piece {

    public Gin(int side) {
        super(side, Constant.PIECE_ID_GIN, "gin", "銀");
    }

    @Override
    public Piece getReversePiece() {
        return new NariGin(getSide());
    }
}
