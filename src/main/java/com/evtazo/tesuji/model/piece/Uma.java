/*
 * A promoted piece shown as 馬: isPromoted is true, so canPromote is false, and its reverse is a
 * new Kaku on the same side.
 */
package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

public class Uma extends Piece {

    public Uma(int side) {
        super(side, Constant.PIECE_ID_UMA, "uma", "馬");
    }

    @Override
    public Piece getReversePiece() {
        return new Kaku(getSide());
    }

    @Override
    public boolean isPromoted() {
        return true;
    }
}
