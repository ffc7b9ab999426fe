/*
 * Static shogi move checks run when a piece goes from one SquareButton to another; no state is
 * kept between calls. isCorrectMotion judges only the shape of a move from the piece id and side.
 * doesPieceExists tells whether a sliding piece's path is blocked, and isNifu tells whether a
 * column already holds a pawn of the moving side. The side equal to THIS_SIDE moves forward toward
 * smaller Y, and the other side moves toward larger Y. Squares are looked up in a map keyed by the
 * X digits followed by the Y digits.
 */
package com.evtazo.tesuji.util;

import com.evtazo.tesuji.model.constant.Constant;
import com.evtazo.tesuji.model.piece.Piece;
import com.evtazo.tesuji.view.SquareButton;

import java.util.Map;

/**
 * 動きの正誤判定をするためのクラス
 */
public class MotionControl {

    /**
     * Returns true when the displacement from the current square to the after square fits the
     * piece's movement pattern. Other pieces on the board are not looked at, so blocking is left
     * to doesPieceExists. An id not handled below gives false. Each branch tests the absolute X
     * difference against the signed Y difference, and the sign of the Y difference depends on
     * side.
     */
    public static Boolean isCorrectMotion(Piece piece, SquareButton currentSquareButton, SquareButton afterSquareButton) {
        Boolean canMove = false;

        String pieceId = piece.getPieceId();
        Integer side = piece.getSide();

        Integer beforeX = currentSquareButton.getPosX();
        Integer beforeY = currentSquareButton.getPosY();
        Integer afterX = afterSquareButton.getPosX();
        Integer afterY = afterSquareButton.getPosY();

        if(pieceId.equals(Constant.PIECE_ID_FU)) {
            // 歩
            if(side == Constant.THIS_SIDE) {
                // 先手
                if(beforeX == afterX && beforeY-afterY == 1) {
                    // Pawn: exactly one square straight forward.
                    canMove = true;
                }
            } else {
                // 後手
                if(beforeX == afterX && afterY-beforeY == 1) {
                    canMove = true;
                }
            }
        } else if(pieceId.equals(Constant.PIECE_ID_KYO)){
            // 香車
            if(side == Constant.THIS_SIDE) {
                // 先手
                if(beforeX == afterX && beforeY-afterY > 0) {
                    // Lance: any distance straight forward in the same column; pieces in between
                    // are checked in doesPieceExists.
                    canMove = true;
                }
            } else {
                // 後手
                if(beforeX == afterX && afterY-beforeY > 0) {
                    canMove = true;
                }
            }
        } else if(pieceId.equals(Constant.PIECE_ID_KEI)){
            // 桂
            if(side == Constant.THIS_SIDE) {
                // 先手
                if(Math.abs(beforeX-afterX) == 1 && beforeY-afterY == 2) {
                    // Knight: two forward and one sideways, e.g. THIS_SIDE from (5,7) to (4,5) has
                    // |dx| 1 and beforeY-afterY 2, so it passes.
                    canMove = true;
                }
            } else {
                // 後手
                if(Math.abs(beforeX-afterX) == 1 && afterY-beforeY == 2) {
                    canMove = true;
                }
            }
        } else if(pieceId.equals(Constant.PIECE_ID_GIN)){
            // 銀
            if(side == Constant.THIS_SIDE) {
                // 先手
                if( (Math.abs(beforeX-afterX) < 2 && beforeY-afterY == 1)
                        || Math.abs(beforeX-afterX) == 1 && afterY-beforeY == 1 ) {
                    // Silver: the three forward squares (|dx| below 2) or the two diagonal-back
                    // squares; straight back and sideways fail.
                    canMove = true;
                }
            } else {
                // 後手
                if( (Math.abs(beforeX-afterX) < 2 && afterY-beforeY == 1)
                        || Math.abs(beforeX-afterX) == 1 && beforeY-afterY == 1 ) {
                    canMove = true;
                }
            }
        } else if(
            (pieceId.equals(Constant.PIECE_ID_KIN)
                || pieceId.equals(Constant.PIECE_ID_TO)
                || pieceId.equals(Constant.PIECE_ID_NARIKYO)
                || pieceId.equals(Constant.PIECE_ID_NARIKEI)
                || pieceId.equals(Constant.PIECE_ID_NARIGIN))
        ){
            // 金、成り銀、成り桂、成り香車
            if(side == Constant.THIS_SIDE) {
                // 先手
                if( (Math.abs(beforeX-afterX) < 2 && beforeY-afterY == 1)
                    || (Math.abs(beforeX-afterX) == 1 && afterY == beforeY)
                    || (afterX == beforeX && afterY-beforeY == 1)
                ) {
                    // Gold and the promoted pawn, lance, knight and silver: the three forward
                    // squares, both sideways squares and straight back; the two diagonal-back
                    // squares fail.
                    canMove = true;
                }
            } else {
                // 後手
                if( (Math.abs(beforeX-afterX) < 2 && afterY-beforeY == 1)
                    || (Math.abs(beforeX-afterX) == 1 && afterY == beforeY)
                    || (afterX == beforeX && beforeY-afterY == 1)
                ) {
                    canMove = true;
                }
            }
        } else if(pieceId.equals(Constant.PIECE_ID_GYOKU)){
            // 王
            if( (Math.abs(beforeX-afterX) < 2 && Math.abs(beforeY-afterY) == 1)
                || (Math.abs(beforeX-afterX) == 1 && afterY == beforeY)
            ) {
                // King: all eight neighbours, the same for both sides because the Y test uses the
                // absolute difference.
                canMove = true;
            }
       } else if(pieceId.equals(Constant.PIECE_ID_HISHA)){
            // 飛
            if( (afterX == beforeX)
                || afterY == beforeY) {
                // Rook: same column or same row at any distance; the start square itself also
                // meets this test.
                canMove = true;
            }
        } else if(pieceId.equals(Constant.PIECE_ID_RYU)){
            // 竜
            if( (afterX == beforeX)
                || (afterY == beforeY)
                || (Math.abs(beforeX-afterX) < 2 && Math.abs(beforeY-afterY) == 1)
            ) {
                // Dragon: rook lines plus the one-step squares, of which only the four diagonals
                // add anything new.
                canMove = true;
            }
        } else if(pieceId.equals(Constant.PIECE_ID_KAKU)){
            // 角
            if( (Math.abs(beforeX-afterX) == Math.abs(beforeY-afterY)) ) {
                // Bishop: equal X and Y distances, e.g. (2,2) to (5,5) with 3 and 3.
                canMove = true;
            }
        } else if(pieceId.equals(Constant.PIECE_ID_UMA)){
            // 馬
            if( (Math.abs(beforeX-afterX) == Math.abs(beforeY-afterY))
                || (Math.abs(beforeX-afterX) == 1 && (afterY == beforeY))
                || (Math.abs(beforeY-afterY) == 1 && (afterX == beforeX))
            ) {
                // Horse: bishop diagonals plus the four orthogonal neighbours.
                canMove = true;
            }
        }

        return canMove;
    }

    /**
     * True when any piece of either side stands strictly between the two squares; both end squares
     * are excluded. Only the rook, dragon and lance (straight lines) and the bishop and horse
     * (diagonals) are checked; every other piece returns false. Keys are X digits followed by Y
     * digits, e.g. (3,5) gives "35", so they stay unambiguous only while both coordinates are
     * single digits. Missing keys are skipped.
     */
    public static Boolean doesPieceExists(SquareButton currentSquareButton, SquareButton afterSquareButton, Map<String, SquareButton> squareButtonMap, Piece piece) {
        // Set by any occupied square in between and never reset, so a single blocker anywhere on
        // the path decides the result.
        Boolean pieceExists = false;

        String pieceId = piece.getPieceId();

        Integer beforeX = currentSquareButton.getPosX();
        Integer beforeY = currentSquareButton.getPosY();
        Integer afterX = afterSquareButton.getPosX();
        Integer afterY = afterSquareButton.getPosY();

        // 飛
        if( (pieceId.equals(Constant.PIECE_ID_HISHA) || pieceId.equals(Constant.PIECE_ID_RYU) || pieceId.equals(Constant.PIECE_ID_KYO) ) ) {
            // Vertical path: only rows strictly between the two Y values are visited, so adjacent
            // squares give an empty loop and false.
            if( (afterX == beforeX) ) {

                Integer minY = null;
                Integer maxY = null;
                if(beforeY > afterY) {
                    minY = afterY;
                    maxY = beforeY;
                } else {
                    minY = beforeY;
                    maxY = afterY;
                }

                for(int i=minY+1; i <= maxY-1; i++) {
                    SquareButton foundSquareButton = squareButtonMap.get(String.valueOf(beforeX) + String.valueOf(i));
                    if(foundSquareButton == null) continue;
                    if(foundSquareButton.getPiece() != null) {
                        pieceExists = true;
                    }
                }
            } else if(afterY == beforeY) {

                // Horizontal path: same exclusive bounds, applied to X.
                Integer minX = null;
                Integer maxX = null;
                if(beforeX > afterX) {
                    minX = afterX;
                    maxX = beforeX;
                } else {
                    minX = beforeX;
                    maxX = afterX;
                }

                for(int i=minX+1; i <= maxX-1; i++) {
                    SquareButton foundSquareButton = squareButtonMap.get(String.valueOf(i) + String.valueOf(beforeY));
                    if(foundSquareButton == null) continue;
                    if(foundSquareButton.getPiece() != null) {
                        pieceExists = true;
                    }
                }
            }
        }

        // 角
        if( (pieceId.equals(Constant.PIECE_ID_KAKU) || pieceId.equals(Constant.PIECE_ID_UMA) ) ) {

            // Diagonals: the signs of dx and dy pick one of four branches. Each loop starts one
            // step from the current square, moves X and Y together, and stops once X is one short
            // of afterX. E.g. (2,2) to (5,5) checks (3,3) and (4,4). A zero dx or dy matches no
            // branch and returns false.
            if((afterX-beforeX) > 0 && (afterY-beforeY) > 0) {

                Integer beforeXIndexed = beforeX+1;
                Integer beforeYIndexed = beforeY+1;
                Integer afterXIndexed = afterX-1;

                for(Integer i = beforeXIndexed, j=beforeYIndexed; i <= afterXIndexed; i++, j++) {
                    SquareButton foundSquareButton = squareButtonMap.get(String.valueOf(i) + String.valueOf(j));
                    if(foundSquareButton == null) continue;
                    if(foundSquareButton.getPiece() != null) {
                        pieceExists = true;
                    }
                }

            } else if((afterX-beforeX) > 0 && (afterY-beforeY) < 0) {

                Integer beforeXIndexed = beforeX+1;
                Integer beforeYIndexed = beforeY-1;
                Integer afterXIndexed = afterX-1;

                for(Integer i = beforeXIndexed, j=beforeYIndexed; i <= afterXIndexed; i++, j--) {
                    SquareButton foundSquareButton = squareButtonMap.get(String.valueOf(i) + String.valueOf(j));
                    if(foundSquareButton == null) continue;
                    if(foundSquareButton.getPiece() != null) {
                        pieceExists = true;
                    }
                }
            } else if((afterX-beforeX) < 0 && (afterY-beforeY) > 0) {
                Integer beforeXIndexed = beforeX-1;
                Integer beforeYIndexed = beforeY+1;
                Integer afterXIndexed = afterX+1;

                // X counts down while Y counts up; the loop ends once X drops below afterX+1.
                for(Integer i = beforeXIndexed, j=beforeYIndexed; i >= afterXIndexed; i--, j++) {
                    SquareButton foundSquareButton = squareButtonMap.get(String.valueOf(i) + String.valueOf(j));
                    if(foundSquareButton == null) continue;
                    if(foundSquareButton.getPiece() != null) {
                        pieceExists = true;
                    }
                }
            } else if((afterX-beforeX) < 0 && (afterY-beforeY) < 0) {
                Integer beforeXIndexed = beforeX-1;
                Integer beforeYIndexed = beforeY-1;
                Integer afterXIndexed = afterX+1;

                for(Integer i = beforeXIndexed, j=beforeYIndexed; i >= afterXIndexed; i--, j--) {
                    SquareButton foundSquareButton = squareButtonMap.get(String.valueOf(i) + String.valueOf(j));
                    if(foundSquareButton == null) continue;
                    if(foundSquareButton.getPiece() != null) {
                        pieceExists = true;
                    }
                }
            }
        }

        return pieceExists;
    }

    //  二歩判定
    public static Boolean isNifu(Integer currentTurn, Integer afterX, Map<String, SquareButton> squareButtonMap) {
        // Only unpromoted pawns count, because a promoted pawn carries PIECE_ID_TO; a matching
        // piece on any row makes the result true.
        Boolean isNifu = false;

        // Scans rows 1–9 of column afterX for a pawn on currentTurn's side. Call this before
        // placing the new piece, or it will find itself.
        for(int i=1; i <= 9; i++) {
           SquareButton foundSquareButton = squareButtonMap.get(String.valueOf(afterX)+String.valueOf(i));
           if(foundSquareButton == null) continue;
           if(foundSquareButton.getPiece() != null) {
               if( (foundSquareButton.getPiece().getSide() == currentTurn.intValue()) && foundSquareButton.getPiece().getPieceId().equals(Constant.PIECE_ID_FU) ) {
                  isNifu = true;
               }
            }
        }

      return isNifu;
    }
}
