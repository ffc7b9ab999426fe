package com.evtazo.tesuji.util;

import com.evtazo.tesuji.model.match.Match;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 2つ隣同士の試合のcompareを行う。
 * 返り値は以下の通り。
 *  1: 要素の順番を逆転する。
 * -1: 要素の順番を維持する。
 *  0: 同じ日付。
 * 日付のない試合と読めない日付の試合は、日付のある試合の後に並ぶ。
 */
public class MatchComparator implements Comparator<Match> {
    @Override
    public int compare(Match match1, Match match2) {
        String date1 = match1.getDate();
        String date2 = match2.getDate();

        SimpleDateFormat formatYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");

        // A null date sorts after every other date, without parsing; an unparsable date sorts
        // after every parsed one below.
        if (date1 == null || date2 == null) return Boolean.compare(date1 == null, date2 == null);

        // parse with a ParsePosition returns null for an unparsable date instead of throwing.
        Date formattedDate1 = formatYYYYMMDD.parse(date1, new ParsePosition(0));
        Date formattedDate2 = formatYYYYMMDD.parse(date2, new ParsePosition(0));

        if (formattedDate1 == null || formattedDate2 == null) {
            return Boolean.compare(formattedDate1 == null, formattedDate2 == null);
        }

        // Later dates compare as smaller, so a list sorts newest first; equal dates return 0.
        if (formattedDate2.before(formattedDate1)) {
            return -1;
        } else if (formattedDate1.before(formattedDate2)) {
            return 1;
        } else {
            return 0;
        }
    }
}
