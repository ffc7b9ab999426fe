/*
 * Downloads a page of match listings with an HTTP GET on a loader background thread and turns its
 * lines into Match objects. The url and matchKindId fields must be set through their setters
 * before loading starts. matchKindId chooses between two line formats: a latest-games list or a
 * search-results table. Each recognised line or table row yields one Match with a record URL,
 * titles, a date and, when found, a player pairing, and rows missing a required piece are skipped.
 * An I/O failure is printed, and whatever was parsed up to that point is returned.
 */
package com.evtazo.tesuji.util;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.evtazo.tesuji.model.constant.Constant;
import com.evtazo.tesuji.model.match.Match;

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

public class MatchListLoader extends AsyncTaskLoader<List<Match>> {

    /**
     * Address fetched by loadInBackground; it is set through setUrl before the loader runs.
     */
    private String url;
    /**
     * Selects the parsing branch; a value equal to none of the three kinds tested reads the whole
     * page but adds nothing, so the result is an empty list.
     */
    private Integer matchKindId;

    public MatchListLoader(Context context) {
        super(context);
    }

    @Override
    public List<Match> loadInBackground() {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        List<Match> list = new ArrayList<Match>();

        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            inputStream = connection.getInputStream();

            // The response is decoded as EUC-JP and read line by line through a 65536-character
            // buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "EUC-JP"), 65536);

            String line;
            while ((line = reader.readLine()) != null) {
                // Latest mode: each line marked NEWDATA gives at most one match.
                if (matchKindId == Constant.MATCH_KIND_ID_LATEST) {
                    if (line.contains("NEWDATA")) {
                        Match match = new Match();

                        Pattern p1 = Pattern.compile("(index\\.php.*kid=\\d+)");
                        Matcher m1 = p1.matcher(line);
                        if (m1.find()) {
                            // The record link targets the text view of the same game, by swapping
                            // display for displaytxt in the captured index.php path.
                            match.setRecordUrl("http://wiki.optus.nu/shogi/" + m1.group(1).replace("display", "displaytxt"));
                        }

                        // The title is the text between a closing anchor tag and the next tag; a
                        // line without it is dropped before any date is looked for.
                        Pattern p2 = Pattern.compile("\\<\\/a\\>(.*?)\\<");
                        Matcher m2 = p2.matcher(line);

                        String title = null;
                        if (m2.find()) {
                            title = m2.group(1);
                            match.setWholeTitle(title);
                        }

                        if (title == null) {
                            continue;
                        }

                        // The date is the first digit-dash-digit-dash-digit run in the title, e.g.
                        // "1-2-3" from title "1-2-3 X"; without one the match is dropped, so every
                        // latest-mode Match carries a date.
                        Pattern p3 = Pattern.compile("(\\d+-\\d+-\\d+)");
                        Matcher m3 = p3.matcher(title);
                        if (m3.find()) {
                            match.setDate(m3.group(1));
                        } else {
                            continue;
                        }

                        // The player title is the non-digit text around VS that follows a '>' and
                        // precedes a digit, with VS replaced by 対; it stays unset when absent.
                        Pattern p4 = Pattern.compile("\\>(\\D+VS\\D+)\\d+");
                        Matcher m4 = p4.matcher(line);

                        if (m4.find()) {
                            match.setPlayerTitle(m4.group(1).replace("VS", "対"));
                        }

                        // The match title is whatever follows the date and any whitespace, e.g.
                        // "X" from "1-2-3 X".
                        Pattern p5 = Pattern.compile("\\d+-\\d+-\\d+\\s*(.*)");
                        Matcher m5 = p5.matcher(title);

                        if (m5.find()) {
                            match.setMatchTitle(m5.group(1));
                        }

                        list.add(match);
                    }
                } else if (matchKindId == Constant.MATCH_KIND_ID_SEARCH || matchKindId == Constant.MATCH_KIND_ID_POSITION_SEARCH) {
                    // Search modes: a results table sits on one line, and splitting at each link
                    // start gives one fragment per row; fragments without a record link, such as
                    // the text before the first link, are skipped.
                    if (line.contains("Table")) {
                        String[] matchLines = line.split("<A Href");

                        for (String matchLine: matchLines) {
                            Match match = new Match();

                            Pattern p1 = Pattern.compile("(index\\.php.*kid=\\d+)");
                            Matcher m1 = p1.matcher(matchLine);
                            if (m1.find()) {
                                match.setRecordUrl("http://wiki.optus.nu/shogi/" + m1.group(1).replace("display", "displaytxt"));
                            } else {
                                continue;
                            }

                            // Of the five captured cells, group 2 is the title, 3 and 4 the two
                            // players and 5 the date, e.g.
                            // "...>a</Td><Td>T</Td><Td>P</Td><Td>Q</Td><Td>D</Td><Td>" gives title
                            // T, players "P 対 Q" and date D.
                            Pattern p2 = Pattern.compile("(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>");
                            Matcher m2 = p2.matcher(matchLine);
                            if (m2.find()) {
                                String title = m2.group(2);
                                match.setWholeTitle(title);
                                match.setMatchTitle(title);
                            } else {
                                continue;
                            }

                            // Same pattern run again for the date cell, so it matches whenever the
                            // title match did.
                            Pattern p3 = Pattern.compile("(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>");
                            Matcher m3 = p3.matcher(matchLine);
                            if (m3.find()) {
                                match.setDate(m3.group(5));
                            } else {
                                continue;
                            }

                            Pattern p4 = Pattern.compile("(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>");
                            Matcher m4 = p4.matcher(matchLine);
                            String firstPlayerName = "";

                            if (m4.find()) {
                                firstPlayerName = m4.group(3);
                            }

                            Pattern p5 = Pattern.compile("(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>(.*?)</Td><Td>");
                            Matcher m5 = p5.matcher(matchLine);
                            String secondPlayerName = "";

                            if (m5.find()) {
                                secondPlayerName = m5.group(4);
                            }

                            // The pairing is set only when both names are non-empty.
                            if (firstPlayerName.length() > 0 && secondPlayerName.length() > 0) {
                                match.setPlayerTitle(firstPlayerName + " 対 " + secondPlayerName);
                            }

                            list.add(match);
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            // Each failure is only printed; the list built so far is still returned.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Errors while closing are swallowed, so the partial list is still returned.
                if (connection != null) connection.disconnect();
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
        }

        return list;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getMatchKindId() {
        return matchKindId;
    }

    public void setMatchKindId(Integer matchKindId) {
        this.matchKindId = matchKindId;
    }

}
