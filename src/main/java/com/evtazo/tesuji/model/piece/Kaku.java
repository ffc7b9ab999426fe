package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A piece shown as 角; its reverse is a new Uma on the same side, so it can promote.
 */
public class Kaku extends Piece {

    public Kaku(int side) {
        super(side, Constant.PIECE_ID_KAKU, "kaku", "角");
    }

    @Override
    public Piece getReversePiece() {
        return new Uma(getSide());
    }
}
