package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A piece shown as 金; with no reverse it cannot promote and stays as it is.
 */
public class Kin extends Piece {

    public Kin(int side) {
        super(side, Constant.PIECE_ID_KIN, "kin", "金");
    }
}
