package com.evtazo.tesuji.model.piece;

import com.evtazo.tesuji.model.constant.Constant;

/**
 * A piece shown as 玉; it keeps Piece's null reverse, so it never promotes.
 */
public class Gyoku extends Piece {

    public Gyoku(int side) {
        super(side, Constant.PIECE_ID_GYOKU, "gyoku", "玉");
    }
}
