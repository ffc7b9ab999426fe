/*
 * Plain holder filled through its setters; any field may be null. Only toString combines fields,
 * while the rest are read one by one, for example the record URL and match title that
 * MatchListActivity returns on a tap.
 */
package com.evtazo.tesuji.model.match;

/**
 * One game of the kifu database: where its record is and the header that lists and the board show.
 */
public class Match {
    private String recordUrl;
    private String wholeTitle;
    private String matchTitle;
    private String playerTitle;
    private String date;
    private String firstPlayer;
    private String secondPlayer;

    /**
     * The row MatchListAdapter shows: date, match title and players, leaving out those not known.
     */
    @Override
    public String toString() {
        String row = "";
        // Joins the non-null parts with single spaces, adding a space only once something is
        // already in the row, so there is never a leading space: date "D", matchTitle null and
        // playerTitle "P" give "D P", and all three null give "". The two player fields are not
        // part of the row.
        for (String part : new String[] {date, matchTitle, playerTitle}) {
            if (part != null) {
                row += (row.length() > 0 ? " " : "") + part;
            }
        }
        return row;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getWholeTitle() {
        return wholeTitle;
    }

    public void setWholeTitle(String wholeTitle) {
        this.wholeTitle = wholeTitle;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public String getPlayerTitle() {
        return playerTitle;
    }

    public void setPlayerTitle(String playerTitle) {
        this.playerTitle = playerTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFirstPlayer() {
        return firstPlayer;
    }

    public void setFirstPlayer(String firstPlayer) {
        this.firstPlayer = firstPlayer;
    }

    public String getSecondPlayer() {
        return secondPlayer;
    }

    public void setSecondPlayer(String secondPlayer) {
        this.secondPlayer = secondPlayer;
    }
}
