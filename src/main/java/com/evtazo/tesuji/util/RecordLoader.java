/*
 * Downloads a shogi game record with an HTTP GET and parses it line by line into a list of Move
 * objects, filling a fresh Match with the title, date and player header lines as it goes. The
 * caller sets recordUrl, and optionally recordCharset, before the loader starts. Each move line
 * yields a destination, a source, a piece name, drop and promotion flags, and a side taken from
 * the move count's parity. After loading, getMatch returns the header data of that load.
 */
package com.evtazo.tesuji.util;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.evtazo.tesuji.model.match.Match;
import com.evtazo.tesuji.model.move.Move;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordLoader extends AsyncTaskLoader<List<Move>> {

    /**
     * A null or empty value falls back to EUC-JP when decoding the response.
     */
    private String recordCharset;
    private String recordUrl;
    /**
     * Replaced at the start of every load; if a header line appears twice, the later line
     * overwrites the earlier value.
     */
    private Match match;

    public RecordLoader(Context context) {
        super(context);
    }

    @Override
    public List<Move> loadInBackground() {
        HttpURLConnection con = null;
        InputStream is = null;
        BufferedReader in = null;
        List<Move> moveList = new ArrayList<Move>();

        match = new Match();

        try {

            Move move = null;

            String csName = "EUC-JP";

            // The check must treat an empty string like null, because InputStreamReader rejects an
            // empty charset name.
            if (recordCharset != null && recordCharset.length() > 0) {
                csName = recordCharset;
            }

            System.out.println("# [RecordLoader] url:" + recordUrl);
            URL u = new URL(recordUrl);
            con = (HttpURLConnection) u.openConnection();
            con.setRequestMethod("GET");
            con.connect();
            is = con.getInputStream();

            in = new BufferedReader(new InputStreamReader(is, csName), 65536);

            // Destination square of the last move; kept across lines for "同" moves
            String currentX = "";
            String currentY = "";
            // Counts only lines that match the move pattern, so the parity of the count gives the
            // side: odd moves get side 0 and even moves get side 1.
            int moveCount = 0;
            String ln = null;
            while ((ln = in.readLine()) != null) {

                // 題目
                if (ln.contains("棋戦：")) {
                    match.setMatchTitle(getMatchedString(ln, "棋戦：(.*)"));
                }

                // 対局日
                if (ln.contains("開始日時：")) {
                    match.setDate(getMatchedString(ln, "開始日時：(.*)"));
                }

                // 先手
                if (ln.contains("先手：")) {
                    match.setFirstPlayer(getMatchedString(ln, "先手：(.*)"));
                }

                // 後手
                if (ln.contains("後手：")) {
                    match.setSecondPlayer(getMatchedString(ln, "後手：(.*)"));
                }

                // A move line is a number, whitespace, and text ending in a two-digit source such
                // as "(33)" or containing 打; lines without either, such as comments or a
                // resignation line, add no move.
                String pattern = "[0-9]+\\s+.*(\\([1-9][1-9]\\)|打)";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(ln);
                if (m.find()) {
                    moveCount++;
                    String previousX = "";
                    String previousY = "";
                    String movedPiece = "";
                    String side = "0";
                    String didDrop = "0";
                    String didPromote = "0";

                    // 同: the destination is the same square as the previous move
                    if (ln.contains("同")) {
                        // currentX and currentY are not touched here, so a 同 move reuses the
                        // previous move's destination; for "13 同歩(34)" the source is 3,4 and the
                        // piece is 歩.
                        previousX = getMatchedString(ln, "[0-9]+.*\\(([1-9])[1-9]\\)");
                        previousY = getMatchedString(ln, "[0-9]+.*\\([1-9]([1-9])\\)");
                        movedPiece = getMatchedString(ln, "[0-9]+\\s+同\\s*(.*)\\([1-9]([1-9])\\)");

                    } else {

                        // Destination square
                        // The destination is the two characters right after the number. For "12
                        // 34歩(33)" it is 3 and 4, the piece is 歩 and the source is 3,3.
                        currentX = getMatchedString(ln, "[0-9]+\\s+(.)");
                        currentY = getMatchedString(ln, "[0-9]+\\s+.(.)");

                        if (ln.contains("打")) {
                            // 打
                            movedPiece = getMatchedString(ln, "[0-9]+\\s+..(.*)打");

                            previousX = "0";
                            previousY = "0";
                            didDrop = "1";

                        } else {
                            // x,y
                            previousX = getMatchedString(ln, "[0-9]+\\s+.*\\(([1-9])[1-9]\\)");
                            previousY = getMatchedString(ln, "[0-9]+\\s+.*\\([1-9]([1-9])\\)");
                            movedPiece = getMatchedString(ln, "[0-9]+\\s+..(.*)\\([1-9][1-9]\\)");
                        }
                    }

                    // A trailing 不成 also ends with 成: it is taken off first and marks no promotion.
                    String unpromotedPiece = getMatchedString(movedPiece, "(.*)不成$");
                    if (unpromotedPiece != null) {
                        movedPiece = unpromotedPiece;
                    }

                    // For "銀成" the piece becomes 銀 and didPromote is 1, while "成銀" does not end in
                    // 成 and is kept whole as an already promoted piece.
                    if (getMatchedString(movedPiece, "(.*成$)") != null) {
                        movedPiece = getMatchedString(movedPiece, "(.*)成");
                        didPromote = "1";
                    }

                    move = new Move();
                    move.setMovedPieceName(movedPiece);
                    // Only the destination characters go through Move's conversion; the source
                    // digits are stored as they were read.
                    String boardX = String.valueOf(move.getXInt(currentX));
                    String boardY = String.valueOf(move.getYInt(currentY));

                    if (moveCount % 2 == 0) {
                        side = "1";
                    }

                    // An unknown piece name ends the whole loop, so the moves before it are still
                    // returned and later lines are not read.
                    String movedPieceId = move.getMovedPieceIdByName();
                    if (movedPieceId == null) {
                        break;
                    }

                    move.setPreviousX(previousX);
                    move.setPreviousY(previousY);
                    move.setCurrentX(boardX);
                    move.setCurrentY(boardY);
                    move.setSide(Integer.valueOf(side));
                    move.setMovedPieceId(movedPieceId);

                    if (didDrop.equals("1")) {
                        move.setDidDrop(true);
                    } else {
                        move.setDidDrop(false);
                    }

                    if (didPromote.equals("1")) {
                        move.setDidPromote(true);
                    } else {
                        move.setDidPromote(false);
                    }

                    moveList.add(move);
                }
            }
        } catch (MalformedURLException e) {
            // These three errors come from parsing the URL, setting the request method or building
            // the reader, so no line has been read yet and the list is still empty; they are
            // caught before the general IOException handler, which clears the list.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A record cut off by a failed read is not shown as if it were whole.
            moveList.clear();
        } catch (Exception e) {
            // Any other exception keeps the moves already parsed.
            e.printStackTrace();
        } finally {
            // Failures while disconnecting or closing are ignored, so the list built so far is
            // still returned.
            try {
                if (con != null) {
                    con.disconnect();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }
        return moveList;
    }

    /**
     * Returns group 1 of the first match found anywhere in the string, or null if nothing matches;
     * each pattern passed in must contain at least one capture group.
     */
    private String getMatchedString(String targetStr, String pattern) {

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(targetStr);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    /**
     * Must be set before the loader starts, because loadInBackground reads it once to open the
     * connection.
     */
    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public String getRecordCharset() {
        return recordCharset;
    }

    public void setRecordCharset(String recordCharset) {
        this.recordCharset = recordCharset;
    }


}
