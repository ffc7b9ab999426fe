/*
 * Describes one shogi move and renders it as Japanese move notation. A move has a destination
 * square, an origin square unless it was a drop, the moving piece, a side, and drop and promotion
 * flags. The piece can be given as a numeric id, a name, or a Piece object. getMoveText builds the
 * text from an optional ▲/△ side mark, a full-width column digit, a kanji row, the piece name, 打
 * for drops, and 成 or 不成 for board moves. The helpers getXInt, getYInt and getMovedPieceIdByName
 * parse notation pieces back into numbers and ids. currentSquare, side, didDrop and didPromote
 * must be set before text is built.
 */
package com.evtazo.tesuji.model.move;

import com.evtazo.tesuji.model.constant.Constant;
import com.evtazo.tesuji.model.piece.Piece;
import com.evtazo.tesuji.view.CapturedPieceButton;
import com.evtazo.tesuji.view.SquareButton;

public class Move {

    /**
     * Origin square. getPreviousPosition and the promotion check read it for board moves but not
     * for drops.
     */
    private SquareButton previousSquare;
    private SquareButton currentSquare;
    private CapturedPieceButton capturedPieceButton;
    /**
     * A numeric string matching a Constant.PIECE_ID_* value. The name switches parse it with
     * Integer.valueOf, so a non-numeric id throws NumberFormatException.
     */
    private String movedPieceId;
    private String movedPieceName;
    private Piece movedPiece;
    private Piece capturedPiece;
    /**
     * Expected to be Constant.THIS_SIDE or COUNTER_SIDE. It is unboxed in comparisons, so a null
     * side throws once text is built.
     */
    private Integer side;
    private Boolean didDrop;
    private Boolean didPromote;
    /**
     * These coordinate strings are stored separately; nothing in this class derives them from the
     * squares.
     */
    private String previousX;
    private String previousY;
    private String currentX;
    private String currentY;
      
    private String comment;

    /**
     * Example: THIS_SIDE, currentSquare (7,6), movedPiece null, id "7", not a drop, with
     * isMainRecord true, gives "▲７六歩". With only an id set, no 成 or 不成 is added, because
     * getPromotionText returns "" when movedPiece is null.
     */
    public String getMoveText(Boolean isMainRecord) {
        
        String orderMark = "";
        if(isMainRecord) {
            orderMark = getOrderMark();
        }
        
        String moveText = orderMark + getXStr(currentSquare.getPosX())
            + getYStr(currentSquare.getPosY());
        if (movedPiece == null) {
            moveText += getMovedPieceNameFromId();       
        } else {
            moveText += movedPiece.getPieceNameJp();
        }
        moveText += getDropText();
        // A dropped piece cannot promote, so the promotion suffix is only considered for board
        // moves.
        if (!didDrop) {
            moveText += getPromotionText();
        }
        return moveText;
    }

    /**
     * Unlike getMoveText, it ignores movedPiece and takes the name only from movedPieceId, so the
     * name is empty when only a Piece object is set. The king is written 王 here.
     */
    public String getMoveTextForShogiDB(Boolean isMainRecord) {
        
        String orderMark = "";
        if(isMainRecord) {
            orderMark = getOrderMark();
        }
        
        String moveText = orderMark
            + getXStr(currentSquare.getPosX())
            + getYStr(currentSquare.getPosY());
        moveText += getMovedPieceNameFromIdForShogiDB();       
        moveText += getDropText();
        if (!didDrop) {
            moveText += getPromotionText();
        }

        return moveText;
    }
    
    /**
     * For example, index 3 gives "3手目 ▲７六歩", and getSimpleMoveTextWithIndex gives "3. ▲７六歩" for
     * the same move.
     */
    public String getMoveTextWithIndex(Integer index) {
        return index + "手目 " + getMoveText(true);
    }
    
    public String getSimpleMoveTextWithIndex(Integer index) {
        return index + ". " + getMoveText(true);
    }
    
    /**
     * Drops return "". Board moves give the origin in half-width digits, column then row, so an
     * origin square at (7,7) gives "(77)".
     */
    public String getPreviousPosition() {
        if(didDrop) {
            return "";
        } else {
            return "(" +  String.valueOf(previousSquare.getPosX())
                       +  String.valueOf(previousSquare.getPosY())
                         + ")";
        }
    }
    
    public SquareButton getPreviousSquare() {
        return previousSquare;
    }

    public SquareButton getCurrentSquare() {
        return currentSquare;
    }

    public CapturedPieceButton getCapturedPieceButton() {
        return capturedPieceButton;
    }

    public String getMovedPieceId() {
        return movedPieceId;
    }

    public String getMovedPieceName() {
        return movedPieceName;
    }

    public Piece getMovedPiece() {
        return movedPiece;
    }

    public Piece getCapturedPiece() {
        return capturedPiece;
    }

    public Integer getSide() {
        return side;
    }

    public Boolean getDidDrop() {
        return didDrop;
    }

    public Boolean getDidPromote() {
        return didPromote;
    }

    public void setPreviousSquare(SquareButton previousSquare) {
        this.previousSquare = previousSquare;
    }

    public void setCurrentSquare(SquareButton currentSquare) {
        this.currentSquare = currentSquare;
    }

    public void setCapturedPieceButton(CapturedPieceButton capturedPieceButton) {
        this.capturedPieceButton = capturedPieceButton;
    }

    public void setMovedPieceId(String movedPieceId) {
        this.movedPieceId = movedPieceId;
    }

    public void setMovedPieceName(String movedPieceName) {
        this.movedPieceName = movedPieceName;
    }

    public void setMovedPiece(Piece movedPiece) {
        this.movedPiece = movedPiece;
    }

    public void setCapturedPiece(Piece capturedPiece) {
        this.capturedPiece = capturedPiece;
    }

    public void setSide(Integer side) {
        this.side = side;
    }

    public void setDidDrop(Boolean didDrop) {
        this.didDrop = didDrop;
    }

    public void setDidPromote(Boolean didPromote) {
        this.didPromote = didPromote;
    }

    public String getCurrentY() {
        return currentY;
    }

    public void setCurrentY(String currentY) {
        this.currentY = currentY;
    }

    public String getPreviousX() {
        return previousX;
    }

    public void setPreviousX(String previousX) {
        this.previousX = previousX;
    }

    public String getPreviousY() {
        return previousY;
    }

    public void setPreviousY(String previousY) {
        this.previousY = previousY;
    }

    public String getCurrentX() {
        return currentX;
    }

    public void setCurrentX(String currentX) {
        this.currentX = currentX;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Any side other than THIS_SIDE, including an unexpected number, gets △.
     */
    private String getOrderMark() {
        String orderMark = "";
        if(side == Constant.THIS_SIDE) {
            orderMark = "▲";
        } else {
            orderMark = "△";
        }
        return orderMark;
    }
    
    /**
     * Accepts half-width or full-width digits 1–9. Anything else, including "0" or "10", gives 0.
     * A null argument throws.
     */
    public Integer getXInt(String xStr) {
        Integer xInt = 0;
        if (xStr.equals("1") || xStr.equals("１")) {
            xInt = 1;
        } else if (xStr.equals("2") || xStr.equals("２")) {
            xInt = 2;
        } else if (xStr.equals("3") || xStr.equals("３")) {
            xInt = 3;
        } else if (xStr.equals("4") || xStr.equals("４")) {
            xInt = 4;
        } else if (xStr.equals("5") || xStr.equals("５")) {
            xInt = 5;
        } else if (xStr.equals("6") || xStr.equals("６")) {
            xInt = 6;
        } else if (xStr.equals("7") || xStr.equals("７")) {
            xInt = 7;
        } else if (xStr.equals("8") || xStr.equals("８")) {
            xInt = 8;
        } else if (xStr.equals("9") || xStr.equals("９")) {
            xInt = 9;
        }

        return xInt;
    }
    
    /**
     * Like getXInt, but also accepts kanji numerals, so "七" gives 7. Unmatched text gives 0.
     */
    public Integer getYInt(String yStr) {
        Integer yInt = 0;
        if (yStr.equals("1") || yStr.equals("１") || yStr.equals("一")) {
            yInt = 1;
        } else if (yStr.equals("2") || yStr.equals("２") || yStr.equals("二")) {
            yInt = 2;
        } else if (yStr.equals("3") || yStr.equals("３") || yStr.equals("三")) {
            yInt = 3;
        } else if (yStr.equals("4") || yStr.equals("４") || yStr.equals("四")) {
            yInt = 4;
        } else if (yStr.equals("5") || yStr.equals("５") || yStr.equals("五")) {
            yInt = 5;
        } else if (yStr.equals("6") || yStr.equals("６") || yStr.equals("六")) {
            yInt = 6;
        } else if (yStr.equals("7") || yStr.equals("７") || yStr.equals("七")) {
            yInt = 7;
        } else if (yStr.equals("8") || yStr.equals("８") || yStr.equals("八")) {
            yInt = 8;
        } else if (yStr.equals("9") || yStr.equals("９") || yStr.equals("九")) {
            yInt = 9;
        }
        return yInt;
    }
    
    /**
     * Inverse of getMovedPieceNameFromId. It accepts both 玉/王 and 龍/竜. An unknown name returns
     * null, and a null movedPieceName throws.
     */
    public String getMovedPieceIdByName() {
        if (movedPieceName.equals("玉") || movedPieceName.equals("王")) {
            return Constant.PIECE_ID_GYOKU;
        }
        if (movedPieceName.equals("金")) {
            return Constant.PIECE_ID_KIN;
        }
        if (movedPieceName.equals("銀")) {
            return Constant.PIECE_ID_GIN;
        }
        if (movedPieceName.equals("桂")) {
            return Constant.PIECE_ID_KEI;
        }
        if (movedPieceName.equals("香")) {
            return Constant.PIECE_ID_KYO;
        }
        if (movedPieceName.equals("角")) {
            return Constant.PIECE_ID_KAKU;
        }
        if (movedPieceName.equals("飛")) {
            return Constant.PIECE_ID_HISHA;
        }
        if (movedPieceName.equals("歩")) {
            return Constant.PIECE_ID_FU;
        }
        if (movedPieceName.equals("成銀")) {
            return Constant.PIECE_ID_NARIGIN;
        }
        if (movedPieceName.equals("成桂")) {
            return Constant.PIECE_ID_NARIKEI;
        }
        if (movedPieceName.equals("成香")) {
            return Constant.PIECE_ID_NARIKYO;
        }
        if (movedPieceName.equals("馬")) {
            return Constant.PIECE_ID_UMA;
        }
        if (movedPieceName.equals("龍") || movedPieceName.equals("竜")) {
            return Constant.PIECE_ID_RYU;
        }
        if (movedPieceName.equals("と")) {
            return Constant.PIECE_ID_TO;
        }
        return null;
    }
    
    /**
     * Checks run in order: no Piece object, explicit promotion, then an already-promoted piece,
     * which cannot promote again. Only then is 不成 considered. didPromote is unboxed here, so it
     * must be non-null whenever movedPiece is set.
     */
    private String getPromotionText() {
        if(movedPiece == null) {
            return "";
        }
        
        if(didPromote) {
            return "成";
        }
        
        if(movedPiece.isPromoted()) {
            return "";
        }

        // A promotable piece that moved into or out of the promotion zone without promoting
        if(side == Constant.THIS_SIDE) {
            // THIS_SIDE's zone is rows 1–3. For example, a silver moving from row 4 to row 3
            // without promoting gives "不成". previousSquare must be non-null here.
            if((currentSquare.getPosY() < 4 || previousSquare.getPosY() < 4) 
                && movedPiece.canPromote() && !didPromote) {
                return "不成";
            }
        } else if (side == Constant.COUNTER_SIDE) {
            // COUNTER_SIDE's zone is the mirrored rows 7–9.
            if ((currentSquare.getPosY() > 6 || previousSquare.getPosY() > 6) 
                && movedPiece.canPromote() && !didPromote) {
                return "不成";
            }
        }
        return "";
    }

    private String getDropText() {
        String dropText = "";
        if (didDrop) {
            dropText = "打";
        }
        return dropText;
    }

    /**
     * The cases follow the Constant.PIECE_ID_* values 0–13. An id outside that range gives "". The
     * reverse mapping in getMovedPieceIdByName also accepts 王 and 竜, so id → name → id
     * round-trips.
     */
    public String getMovedPieceNameFromId() {
        if (movedPieceId == null) {
            return "";
        }
        String movedPieceName = "";
        switch (Integer.valueOf(movedPieceId)) {
            case 0:
                movedPieceName = "玉";
                break;
            case 1:
                movedPieceName = "金";
                break;
            case 2:
                movedPieceName = "銀";
                break;
            case 3:
                movedPieceName = "桂";
                break;
            case 4:
                movedPieceName = "香";
                break;
            case 5:
                movedPieceName = "角";
                break;
            case 6:
                movedPieceName = "飛";
                break;
            case 7:
                movedPieceName = "歩";
                break;
            case 8:
                movedPieceName = "成銀";
                break;
            case 9:
                movedPieceName = "成桂";
                break;
            case 10:
                movedPieceName = "成香";
                break;
            case 11:
                movedPieceName = "馬";
                break;
            case 12:
                movedPieceName = "龍";
                break;
            case 13:
                movedPieceName = "と";
                break;
            default:
                break;
        }
        return movedPieceName;
    }

    /**
     * Same table as getMovedPieceNameFromId, except that id 0 gives 王 instead of 玉.
     */
    public String getMovedPieceNameFromIdForShogiDB() {
        if (movedPieceId == null) {
            return "";
        }
        String movedPieceName = "";
        switch (Integer.valueOf(movedPieceId)) {
            case 0:
                movedPieceName = "王";
                break;
            case 1:
                movedPieceName = "金";
                break;
            case 2:
                movedPieceName = "銀";
                break;
            case 3:
                movedPieceName = "桂";
                break;
            case 4:
                movedPieceName = "香";
                break;
            case 5:
                movedPieceName = "角";
                break;
            case 6:
                movedPieceName = "飛";
                break;
            case 7:
                movedPieceName = "歩";
                break;
            case 8:
                movedPieceName = "成銀";
                break;
            case 9:
                movedPieceName = "成桂";
                break;
            case 10:
                movedPieceName = "成香";
                break;
            case 11:
                movedPieceName = "馬";
                break;
            case 12:
                movedPieceName = "龍";
                break;
            case 13:
                movedPieceName = "と";
                break;
            default:
                break;
        }
        return movedPieceName;
    }
    
    /**
     * Maps 1–9 to full-width digits. Any other value returns null, which concatenation in
     * getMoveText renders as "null".
     */
    private String getXStr(int x) {
        String posXStr = null;
        switch (x) {
            case 1:
                posXStr = "１";
                break;
            case 2:
                posXStr = "２";
                break;
            case 3:
                posXStr = "３";
                break;
            case 4:
                posXStr = "４";
                break;
            case 5:
                posXStr = "５";
                break;
            case 6:
                posXStr = "６";
                break;
            case 7:
                posXStr = "７";
                break;
            case 8:
                posXStr = "８";
                break;
            case 9:
                posXStr = "９";
                break;
        }
        return posXStr;
    }

    /**
     * Maps 1–9 to kanji numerals, so 6 gives 六. Other values return null, just as in getXStr.
     */
    private String getYStr(int y) {
        String posYStr = null;
        switch (y) {
            case 1:
                posYStr = "一";
                break;
            case 2:
                posYStr = "二";
                break;
            case 3:
                posYStr = "三";
                break;
            case 4:
                posYStr = "四";
                break;
            case 5:
                posYStr = "五";
                break;
            case 6:
                posYStr = "六";
                break;
            case 7:
                posYStr = "七";
                break;
            case 8:
                posYStr = "八";
                break;
            case 9:
                posYStr = "九";
                break;
        }
        return posYStr;
    }

}
