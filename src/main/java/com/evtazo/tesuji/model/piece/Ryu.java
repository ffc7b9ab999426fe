/*
 * A promoted piece shown as 龍: isPromoted is true, so canPromote is false, and its reverse is a
 * new Hisha on the same side.
 */
package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

public class Ryu extends Piece {

    public Ryu(int side) {
        super(side, Constant.PIECE_ID_RYU, "ryu", "龍");
    }

    @Override
    public Piece getReversePiece() {
        return new Hisha(getSide());
    }

    @Override
    public boolean isPromoted() {
        return true;
    }
}
