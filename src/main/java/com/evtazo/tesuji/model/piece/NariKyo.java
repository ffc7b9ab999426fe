package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A promoted piece shown as 成香: isPromoted is true, so canPromote is false, and its reverse is a
 * new unpromoted Kyo on the same side.
 */
public class NariKyo extends Piece {

    public NariKyo(int side) {
        super(side, Constant.PIECE_ID_NARIKYO, "narikyo", "成香");
    }

    @Override
    public Piece getReversePiece() {
        return new Kyo(getSide());
    }

    @Override
    public boolean isPromoted() {
        return true;
    }
}
