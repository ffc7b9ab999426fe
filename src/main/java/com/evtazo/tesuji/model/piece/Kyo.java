package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A piece shown as 香; its reverse is a new NariKyo on the same side, so it can promote.
 */
public class Kyo extends Piece {

    public Kyo(int side) {
        super(side, Constant.PIECE_ID_KYO, "kyo", "香");
    }

    @Override
    public Piece getReversePiece() {
        return new NariKyo(getSide());
    }
}
