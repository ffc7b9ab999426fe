/*
 * Holds constants shared across the app: side numbers, match-kind and activity ids, numeric-string
 * piece ids, a log tag and other string keys.
 */
package com.evtazo.tesuji.model.constant;

public class Constant {
    /**
     * Move compares its side against these. THIS_SIDE (0) gets the ▲ mark and its promotion zone
     * is rows 1–3. COUNTER_SIDE (1) gets the △ mark and its zone is rows 7–9.
     */
    public final static int COUNTER_SIDE = 1;
    public final static int THIS_SIDE = 0;
    
    public final static Integer MATCH_KIND_ID_LATEST = 0;
    public final static Integer MATCH_KIND_ID_SEARCH = 1;
    public final static Integer MATCH_KIND_ID_POSITION_SEARCH = 2;
    
    public final static Integer SHOGI_BOARD_ACTIVITY_ID = 10;
    
    /**
     * Piece IDs are numeric strings. They must match the switches in Move, which parse them with
     * Integer.valueOf.
     */
    public static final String PIECE_ID_GYOKU = "0";
    public static final String PIECE_ID_KIN = "1";
    public static final String PIECE_ID_GIN = "2";
    public static final String PIECE_ID_KEI = "3";
    public static final String PIECE_ID_KYO = "4";
    public static final String PIECE_ID_KAKU = "5";
    public static final String PIECE_ID_HISHA = "6";
    public static final String PIECE_ID_FU = "7";
    public static final String PIECE_ID_NARIGIN = "8";
    public static final String PIECE_ID_NARIKEI = "9";
    public static final String PIECE_ID_NARIKYO = "10";
    public static final String PIECE_ID_UMA = "11";
    public static final String PIECE_ID_RYU = "12";
    public static final String PIECE_ID_TO = "13";
    
    public static final String LOG_TAG = "freeShogiBoardLogTag";
    
    public final static String ADMOB_INTERSTITIAL_KEY = "AdMobInterstitialSetting";
    public final static String ADMOB_INTERSTITIAL_COUNT = "AdMobInterstitialShowCount";
    
    public final static String KIFU_DB_LATEST_RECORDS_URL
        = "http://wiki.optus.nu/shogi/index.php?lan=jp&page=registerdfile";
}
