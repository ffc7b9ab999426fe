/*
 * Holds a list of Moves and renders it in two forms. getRecordText returns a readable numbered
 * listing. createRecord writes a CSV into recordString with nine fields per move: origin x and y,
 * destination x and y, side, piece id, piece name, drop flag and promote flag. setMoveList must be
 * called before either, since both iterate moveList.
 */
package com.evtazo.tesuji.model.move;

import java.util.List;

public class Record {
    private String title;
    private String recordTitle; 
    private List<Move> moveList;
    private String recordString;
    private Integer index;

    public void updateRecord(Integer index) {
    }
    
    public void createRecord() {
    	createRecordCSV();
    }
    
    /**
     * Numbering starts at 1 and the side mark is omitted. A pawn moving from (7,7) to (7,6) gives
     * the line "1 ７六歩(77)".
     */
    public String getRecordText() {
        Integer index = 1;
        String recordText = "";
        
        for (Move move : moveList) {
            recordText += index + " " + move.getMoveText(false) + move.getPreviousPosition() + "\n";
            index++;
        }
        
        return recordText;
    }

    // One CSV line per move
    private void createRecordCSV() {
        // Reset first so that repeated createRecord calls do not append to an earlier CSV.
        recordString = "";
        
        for (Move move : moveList) {
       
            // Read for every move, drops included, so each move needs a non-null previousSquare
            // here.
            String previousXStr = String.valueOf(move.getPreviousSquare().getPosX());
            String previousYStr = String.valueOf(move.getPreviousSquare().getPosY());
            String currentXStr = String.valueOf(move.getCurrentSquare().getPosX());
            String currentYStr = String.valueOf(move.getCurrentSquare().getPosY());
            String sideStr = String.valueOf(move.getSide());
            String movedPieceIdStr = "";
            String movedPieceNameStr = "";
            
            // The id takes precedence over a Piece object. With neither set, both fields stay
            // empty but the commas remain, so each line still has nine fields, for example
            // "7,7,7,6,0,7,歩,0,0".
            if(move.getMovedPieceId() != null) {
                movedPieceIdStr = String.valueOf(move.getMovedPieceId());
                movedPieceNameStr = String.valueOf(move.getMovedPieceNameFromId());                  
            } else if (move.getMovedPiece() != null) { 
                movedPieceIdStr = String.valueOf(move.getMovedPiece().getPieceId());
                movedPieceNameStr = String.valueOf(move.getMovedPiece().getPieceName());
            }
            
            // Flags are written as 0 or 1. getDidDrop and getDidPromote are unboxed, so null flags
            // throw.
            String didDropStr = "0";
            if (move.getDidDrop()) {
                didDropStr = "1";
            }
            String didPromoteStr = "0";
            if (move.getDidPromote()) {
                didPromoteStr = "1";
            }
            recordString += previousXStr + "," + previousYStr
                + "," + currentXStr + "," + currentYStr + "," + sideStr 
                + "," + movedPieceIdStr + "," + movedPieceNameStr
                + "," + didDropStr + "," + didPromoteStr + "\n";
        }
    }

    
    public String getTitle() {
        return title;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public List<Move> getMoveList() {
        return moveList;
    }
    
    public String getRecordString() {
        return recordString;
    }

    public Integer getIndex() {
        return index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public void setMoveList(List<Move> moveList) {
        this.moveList = moveList;
    }

    public void setRecordString(String recordString) {
        this.recordString = recordString;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

}
