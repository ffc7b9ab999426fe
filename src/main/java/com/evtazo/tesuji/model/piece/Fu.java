/*
 * A piece shown as 歩; its reverse is a new To on the same side, so it can promote.
 */
package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

public class Fu extends Piece {

    public Fu(int side) {
        super(side, Constant.PIECE_ID_FU, "fu", "歩");
    }

    @Override
    public Piece getReversePiece() {
        return new To(getSide());
    }
}
