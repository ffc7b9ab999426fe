/*
 * Shows a 9x9 shogi board with two rows of piece-in-hand buttons, and lets the user either make
 * moves by tapping (play mode) or step through a record with the rewind and forward buttons,
 * swipes and a move list (read mode). Moves live in moveList, and currentMoveIndex marks the last
 * one applied to the board, with -1 meaning the start position. forwardMove and rewindMove apply
 * and undo moves on the shared SquareButton views, while capture and decreaseCapturedPieceCount
 * keep the hand buttons in step. Records arrive as text from the launching Intent, the clipboard
 * or saved preferences, or as moves from a RecordLoader once a search screen returns a URL; each
 * ends in a board reset followed by read mode. The tap handlers, forwardMove and the promotion
 * dialog share the selectedSquare and targetSquare fields, which capture, saveMove and
 * updateSquareView read, and loadViews must run before initializeBoard and initializeSquareDic
 * because both use the view fields it fills.
 */
package com.evtazo.tesuji.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtazo.tesuji.R;
import com.evtazo.tesuji.activity.comment.CommentActivity;
import com.evtazo.tesuji.activity.move.MoveListActivity;
import com.evtazo.tesuji.activity.record.LoadRecordActivity;
import com.evtazo.tesuji.activity.record.RecordListActivity;
import com.evtazo.tesuji.activity.record.SaveRecordActivity;
import com.evtazo.tesuji.activity.search.SearchRecordActivity;
import com.evtazo.tesuji.model.constant.Constant;
import com.evtazo.tesuji.model.match.Match;
import com.evtazo.tesuji.model.move.Move;
import com.evtazo.tesuji.model.move.Record;
import com.evtazo.tesuji.model.piece.Fu;
import com.evtazo.tesuji.model.piece.Gin;
import com.evtazo.tesuji.model.piece.Gyoku;
import com.evtazo.tesuji.model.piece.Hisha;
import com.evtazo.tesuji.model.piece.Kaku;
import com.evtazo.tesuji.model.piece.Keima;
import com.evtazo.tesuji.model.piece.Kin;
import com.evtazo.tesuji.model.piece.Kyo;
import com.evtazo.tesuji.model.piece.Piece;
import com.evtazo.tesuji.util.MotionControl;
import com.evtazo.tesuji.util.RecordLoader;
import com.evtazo.tesuji.util.ShogiBoardApplication;
import com.evtazo.tesuji.view.CapturedPieceButton;
import com.evtazo.tesuji.view.SerializableTextView;
import com.evtazo.tesuji.view.SquareButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives RecordLoader results through the LoaderManager callbacks; onLoadFinished is also called
 * directly, with a null loader, for records parsed from text.
 */
public class ShogiBoardActivity extends Activity implements LoaderManager.LoaderCallbacks<List<Move>> {

    private static final String logTag = "freeShogiBoardLogTag";

    /**
     * In PLAY_MODE taps on squares and hand buttons make moves; in READ_MODE those taps return at
     * once and forwardMove and rewindMove step through moveList instead.
     */
    private static final int PLAY_MODE = 0;
    private static final int READ_MODE = 1;

    /**
     * Positions of the four items in showActionAlert's list, compared with the index of the tapped
     * item.
     */
    private static final int INITIALIZE_ACTION_INDEX = 0;
    private static final int MANAGE_RECORD_ACTION_INDEX = 1;
    private static final int SETTING_ACTION_INDEX = 2;
    private static final int CANCEL_ACTION_INDEX = 3;

    /**
     * Positions of the six items in showManageRecordActionAlert's list, in the same order as its
     * item array.
     */
    private static final int READ_RECORD_ACTION_INDEX = 0;
    private static final int SAVE_RECORD_ACTION_INDEX = 1;
    private static final int SHARE_RECORD_ACTION_INDEX = 2;
    private static final int GET_RECORD_ACTION_INDEX = 3;
    private static final int EDIT_BOARD_ACTION_INDEX = 4;
    private static final int CANCEL_RECORD_ACTION_INDEX = 5;

    /**
     * The first two give the positions of the URL and clipboard items in
     * showGetRecordActionAlert's three-item list.
     */
    private static final int GET_RECORD_URL_ACTION_INDEX = 0;
    private static final int GET_RECORD_CLIPBOARD_ACTION_INDEX = 1;
    private static final int CHECK_RECORD_ACTION_INDEX = 2;
    private static final int CANCEL_GET_RECORD_ACTION_INDEX = 2;

    /**
     * Positions in showLoadRecordActionAlert's five-item list; the item at position 2 is matched
     * by a literal 2 in that switch.
     */
    private static final int CONDITION_SEARCH_RECORD_ACTION_INDEX = 0;
    private static final int POSITION_SEARCH_RECORD_ACTION_INDEX = 1;
    private static final int PREVIOUS_SEARCH_RECORD_ACTION_INDEX = 3;
    private static final int CANCEL_LOAD_ACTION_INDEX = 4;

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult to decide how the
     * returned Intent is read.
     */
    private static final int SAVE_RECORD_ACTIVITY_ID = 0;
    private static final int RECORD_LIST_ACTIVITY_ID = 1;
    private static final int SETTING_ACTIVITY_ID = 2;
    private static final int MATCH_LIST_ACTIVITY_ID = 3;
    private static final int SEARCH_RECORD_ACTIVITY_ID = 4;
    private static final int GET_RECORD_ACTIVITY_ID = 5;
    private static final int POSITION_MATCH_LIST_ACTIVITY_ID = 6;
    private static final int MOVE_LIST_ACTIVITY_ID = 7;
    private static final int PREVIOUS_SEARCH_ACTIVITY_ID = 8;


    /**
     * The layout that holds the board, turned as a whole by rotateBoard.
     */
    private RelativeLayout boardLayout;

    /**
     * One view per square, named buttonXY with X the column and Y the row, each from 1 to 9;
     * loadViews gives each the same pair through setPosition, and initializeSquareDic files it
     * under the key "XY".
     */
    private SquareButton button11, button21, button31, button41, button51, button61, button71, button81, button91;
    private SquareButton button12, button22, button32, button42, button52, button62, button72, button82, button92;
    private SquareButton button13, button23, button33, button43, button53, button63, button73, button83, button93;
    private SquareButton button14, button24, button34, button44, button54, button64, button74, button84, button94;
    private SquareButton button15, button25, button35, button45, button55, button65, button75, button85, button95;
    private SquareButton button16, button26, button36, button46, button56, button66, button76, button86, button96;
    private SquareButton button17, button27, button37, button47, button57, button67, button77, button87, button97;
    private SquareButton button18, button28, button38, button48, button58, button68, button78, button88, button98;
    private SquareButton button19, button29, button39, button49, button59, button69, button79, button89, button99;

    /**
     * cpButton01 to cpButton08 hold the pieces in hand of THIS_SIDE and cpButton11 to cpButton18
     * those of COUNTER_SIDE, as loadViews puts them into the two side lists.
     */
    private CapturedPieceButton cpButton01, cpButton02, cpButton03, cpButton04, cpButton05, cpButton06, cpButton07, cpButton08;
    private CapturedPieceButton cpButton11, cpButton12, cpButton13, cpButton14, cpButton15, cpButton16, cpButton17, cpButton18;

    /**
     * Count labels, each tied by loadViews to the hand button with the same digits through
     * setNumText.
     */
    private SerializableTextView cpNumText01, cpNumText02, cpNumText03, cpNumText04, cpNumText05, cpNumText06, cpNumText07, cpNumText08;
    private SerializableTextView cpNumText11, cpNumText12, cpNumText13, cpNumText14, cpNumText15, cpNumText16, cpNumText17, cpNumText18;

    private TextView matchNameTextView;
    private TextView firstPlayerTextView;
    private TextView secondPlayerTextView;

    private Button rewindButton;
    private Button forwardButton;
    private Button commentButton;

    /**
     * selectedSquare holds the piece that moves, either a board square or a hand button, and
     * targetSquare its destination; the tap handler and forwardMove set them, and capture,
     * saveMove, updateSquareView and changePreviousSquareColor read them.
     */
    private SquareButton selectedSquare;
    private SquareButton targetSquare;

    /**
     * At most one of the two selection flags is true: capturedPieceClicked returns while a board
     * piece is selected, and a board tap while a hand piece is selected is taken as a drop.
     * canRewind refuses while either is set.
     */
    private Boolean isLocatedPieceSelected = false;
    private Boolean isCapturedPieceSelected = false;
    private Boolean isBoardRotated = false;

    /**
     * currentSide is the side to move; switchSide flips it each time a move is applied or undone,
     * and the tap handlers compare against it unless isMotionFree is set.
     */
    private Integer mode;
    private Integer currentSide;

    /**
     * Both come from loadSettings; isSoundAvailable is also cleared for the length of a bulk step
     * in shiftMove and in forward swipes, so replaying many moves plays no sound.
     */
    private Boolean isSoundAvailable;
    private Boolean isMotionFree;

    /**
     * Move index at which forwardMove empties the COUNTER_SIDE hand before stepping on; only
     * getMoveListFromRecord sets it, from a marker line, and null means the hand is never emptied
     * this way.
     */
    private Integer counterCapturedRemovedIndex;

    /**
     * The square last highlighted as a move destination; changePreviousSquareColor clears its
     * colour before marking the next one, so one destination is marked at a time.
     */
    private SquareButton previousSquare = null;

    /**
     * Hand buttons of each side in display order; capture fills the first empty one, so captured
     * pieces appear from the start of the list.
     */
    private List<CapturedPieceButton> thisSideCapturedButtonList = new ArrayList<CapturedPieceButton>();
    private List<CapturedPieceButton> counterSideCapturedButtonList = new ArrayList<CapturedPieceButton>();
    /**
     * Board squares keyed by column digit then row digit, e.g. "77" for column 7, row 7;
     * coordinates read from records are looked up here.
     */
    private Map<String, SquareButton> squareMap;

    /**
     * mGestureDetector is fed from onTouchEvent and calls onFling on swipes; mSoundPool plays the
     * piece sound whose id mSoundId gets in onCreate.
     */
    private GestureDetector mGestureDetector;
    private SoundPool mSoundPool;
    private int mSoundId;

    /**
     * Passed to each new RecordLoader by onCreateLoader; set from search and fetch results in
     * onActivityResult and cleared again by initializeBoard.
     */
    private String recordUrl;
    private String recordCharset;

    /**
     * currentMoveIndex is the index in moveList of the last applied move, -1 at the start
     * position. bottomMoveIndex is the lowest index canRewind lets the user undo: 0 after
     * initializeBoard, defaultIndex + 1 after loadForkRecord.
     */
    private Integer currentMoveIndex;
    private Integer bottomMoveIndex;

    /**
     * Scroll state of the match list as that list returns it, passed back when the latest-records
     * list is opened again.
     */
    private Integer matchListPosition;
    private Integer matchListY;

    /**
     * moveList is replaced rather than cleared by initializeBoard, createMoveList and
     * onLoadFinished; currentMatch supplies the header labels and the end-of-record title and is
     * null when no header was loaded.
     */
    private List<Move> moveList = new ArrayList<Move>();
    private Match currentMatch;

    /**
     * Title of a record read from the saved list; used as the default save title and, in read
     * mode, as the share subject.
     */
    private String currentRecordTitle;

    /**
     * Builds the loader for the id that onActivityResult passes to initLoader; id and args are
     * ignored, and the URL and charset fields are read at this moment, so they must be set before
     * initLoader. forceLoad asks the loader to load now, so its result reaches onLoadFinished
     * without further calls.
     */
    @Override
    public Loader<List<Move>> onCreateLoader(int id, Bundle args) {
        RecordLoader loader = new RecordLoader(this.getApplication());
        loader.setRecordUrl(recordUrl);
        loader.setRecordCharset(recordCharset);
        loader.forceLoad();
        return loader;
    }

    /**
     * Binds parsed moves to board squares and switches to read mode at the start position. Besides
     * the LoaderManager, loadForkRecord and the clipboard action call it with a null loader. An
     * empty result only shows an alert and leaves the board, mode and move list as they were.
     */
    @Override
    public void onLoadFinished(Loader<List<Move>> loader, List<Move> result) {
        // 非同期で新しい棋譜情報をロードし終えた時に呼ばれるメソッド
        List<Move> moveList = new ArrayList<Move>();
        if(result.size() == 0){
            showAlert("棋譜を読み込めませんでした");
            return;
        }
        for(Move move : result){

            // Coordinates are joined into a squareMap key, e.g. previous "7" and "7" give "77". A
            // drop carries "0" and "0", so "00" finds no square and previousSquare stays null
            // until forwardMove sets it to the hand button the piece comes from.
            SquareButton previousSquare = this.squareMap.get("" + move.getPreviousX() + move.getPreviousY());
            SquareButton currentSquare = this.squareMap.get("" + move.getCurrentX() + move.getCurrentY());

            move.setPreviousSquare(previousSquare);
            move.setCurrentSquare(currentSquare);
            moveList.add(move);
        }
        // initializeBoard sets PLAY_MODE, empties moveList and sets currentMatch to null, so the
        // mode, the moves and the match are all set after it rather than before.
        this.initializeBoard();
        this.disableSquareButton();
        mode = READ_MODE;
        rewindButton.setClickable(true);
        forwardButton.setClickable(true);

        // Assigned only now because initializeBoard above replaced moveList with an empty list.
        this.moveList = moveList;

        // A null loader fails instanceof, so direct callers keep the title and labels
        // initializeBoard left and set their own afterwards.
        if(loader instanceof RecordLoader) {
            this.getActionBar().setTitle("初期画面");
            this.getActionBar().setIcon(R.drawable.s_to);

            this.currentMatch = ((RecordLoader) loader).getMatch();
            // Only getMoveListFromRecord reads the index, so a record from a URL has none.
            this.counterCapturedRemovedIndex = null;
            matchNameTextView.setText(currentMatch.getMatchTitle());
            firstPlayerTextView.setText("▲" + currentMatch.getFirstPlayer());
            secondPlayerTextView.setText("△" + currentMatch.getSecondPlayer());
        }
    }

    /**
     * moveList keeps its moves here; nothing in this class holds the loader's data beyond what
     * onLoadFinished copied into moveList.
     */
    @Override
    public void onLoaderReset(Loader<List<Move>> loader) {
        // ローダーの生成したデータをリセットするときに呼ばれるメソッド
    }

    /**
     * The order matters: loadViews fills the view fields used by initializeBoard and
     * initializeSquareDic, and loadForkRecord goes through onLoadFinished, which needs squareMap
     * and the settings loaded by initializeBoard, so it comes after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shogi_board);

        // ActionBarにアプリアイコンと戻るボタンの表示
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setIcon(R.drawable.s_fu);

        this.loadViews();
        this.initializeBoard();
        this.initializeSquareDic();

        // タッチイベント（スワイップ移動）の設定
        mGestureDetector = new GestureDetector(this, mOnGestureListener);
        // A pool of one stream on the music stream; load returns the id that forwardMove, the tap
        // handler and the promotion dialog pass to play.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundId = mSoundPool.load(getApplicationContext(), R.raw.komaoto1, 0);

        // Every start replays the record text passed in the launching Intent.
        loadForkRecord();

        this.addAdView();
    }

    @Override
    protected void onDestroy() {
        // The SoundPool made in onCreate holds native audio resources until it is released.
        mSoundPool.release();
        super.onDestroy();
    }

    /**
     * Any key press sets Constant.SHOGI_BOARD_ACTIVITY_ID as the result code, so the caller
     * receives it when a key such as back finishes the activity; super still handles the key
     * itself.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(Constant.SHOGI_BOARD_ACTIVITY_ID);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A fling counts when horizontal travel exceeds 120 pixels, vertical drift stays within 250
     * pixels and horizontal speed exceeds 200 pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * In read mode swipes jump to either end of the record by clicking the step buttons
     * repeatedly; nothing happens while the board is rotated or in play mode.
     */
    private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            try {
                if ( isBoardRotated ) {
                    return false;
                }
                if (Math.abs(event1.getY() - event2.getY()) > SWIPE_MAX_OFF_PATH){
                    return false;
                }

                // 右→左のフリック
                if ((event1.getX() - event2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if ( mode == READ_MODE ){
                        // A right-to-left fling clicks rewind currentMoveIndex + 1 times, e.g. 5
                        // clicks from index 4, which is enough to reach -1; canRewind stops
                        // earlier at bottomMoveIndex. Sound is not muted here because undoing
                        // plays none.
                        int count = currentMoveIndex + 1;
                        for (int i = 0; i < count ; i++) {
                            rewindButton.performClick();
                        }
                    }

                // 左→右のフリック
                } else if ((event2.getX() - event1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if ( mode == READ_MODE ){
                        // A left-to-right fling clicks forward up to the last move: with 10 moves
                        // at index 4 the count is 10 - 4 - 1 = 5, ending at index 9. Sound is
                        // muted for the run and turned back on only if it was on.
                        int count = moveList.size() - currentMoveIndex - 1;
                        Boolean isChanged = false;
                        if ( isSoundAvailable ) {
                            isChanged = true;
                            isSoundAvailable = false;
                        }

                        for (int i = 0; i < count ; i++) {
                            forwardButton.performClick();
                        }
                        if ( isChanged ) {
                            isSoundAvailable = true;
                        }
                    }
                }

            } catch (Exception e) {
                // nothing
            }
            // Any exception thrown by the steps is swallowed, and the fling is always reported as
            // not consumed.
            return false;
        }
    };

    /**
     * Loads the record handed over in the Intent: the "recordText" extra is parsed by
     * getMoveListFromRecord and shown through onLoadFinished, then shiftMove steps from -1 to
     * "defaultIndex", 0 when absent. The "caption" extra replaces the match name and the player
     * labels are hidden. When the parse yields no moves, onLoadFinished only alerts and the board
     * stays in play mode, where shiftMove's clicks have no effect.
     */
    public void loadForkRecord() {
        Intent intent = this.getIntent();

        String recordText = intent.getStringExtra("recordText");
        String caption = intent.getStringExtra("caption");
        Integer defaultIndex = intent.getIntExtra("defaultIndex", 0);

        // When moves were parsed, the currentMatch that getMoveListFromRecord built ends up null,
        // since onLoadFinished's initializeBoard clears it and the null loader supplies none, so
        // forwardMove shows no winner title for this record.
        this.onLoadFinished(null, getMoveListFromRecord(recordText));
        shiftMove(defaultIndex);

        this.getActionBar().setTitle("初期画面");
        matchNameTextView.setText(caption);
        firstPlayerTextView.setVisibility(View.INVISIBLE);
        secondPlayerTextView.setVisibility(View.INVISIBLE);

        // Setting bottomMoveIndex one past the start index keeps rewinding from going below it:
        // with defaultIndex 3 the board sits at index 3, canRewind needs an index of at least 4,
        // so rewinding stops back at 3.
        bottomMoveIndex = defaultIndex + 1;
    }

    /**
     * メニューアイテムを追加します.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu: this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.shogi_board, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles the action bar items; the home and restore items do different things in play and
     * read mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // In read mode home opens the move list, whose chosen index comes back under
        // MOVE_LIST_ACTIVITY_ID and is passed to shiftMove; an empty list opens nothing.
        if ( id == android.R.id.home ) {
            if ( mode == PLAY_MODE ) {
                openSetting();

            } else {
                // mode == READ_MODE
                if ( moveList.size() <= 0 ) {
                    return true;
                }
                Intent intent = new Intent(this, MoveListActivity.class);
                List<String> moveTextList = new ArrayList<String>();

                // Entries are numbered from 1, e.g. "1 ..." for index 0, while moveListPosition is
                // the 0-based currentMoveIndex, which is -1 at the start.
                int num = 0;
                for (Move move : moveList) {
                    num++;
                    moveTextList.add( String.valueOf(num) + " " + move.getMoveText(true));
                }
                // The cast holds because moveTextList was built as an ArrayList.
                intent.putStringArrayListExtra("moveList", (ArrayList<String>)moveTextList);
                intent.putExtra("moveListPosition", currentMoveIndex);

                startActivityForResult(intent, MOVE_LIST_ACTIVITY_ID);
            }
            return true;

        } else if ( id == R.id.action_restore ) {
            // In play mode restore undoes the last move; restoreMove gets the index before it is
            // decremented.
            if ( mode == PLAY_MODE ) {
                if (canRewind()) {
                    restoreMove(currentMoveIndex);
                    currentMoveIndex--;

                    // In play mode saveMove appends and advances currentMoveIndex together, so the
                    // last element is the move just undone.
                    moveList.remove(moveList.size()-1);
                }

            } else {
                // mode == READ_MODE
                this.setResult(Constant.SHOGI_BOARD_ACTIVITY_ID);
                // In read mode restore closes the board with the same result code dispatchKeyEvent
                // sets.
                this.finish();
            }
            return true;

        } else if (id == R.id.action_rotate){
            // This branch has no return, so the superclass result is returned after rotating.
            rotateBoard();

        } else if (id == R.id.action_search){
            showLoadRecordActionAlert();
            return true;

        } else if (id == R.id.action_menu){
            showActionAlert();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the results of the screens started with the request codes above; a null Intent, as
     * when a screen closes without setting data, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( data == null ) {
            return;
        }

        if (requestCode == SAVE_RECORD_ACTIVITY_ID ) {
            // 「棋譜を保存」→保存画面から戻ってきたときの処理
            String recordTitle = data.getStringExtra("recordTitle");
            Log.v("", "title: " + recordTitle);
            // A missing or empty title saves nothing.
            if ( recordTitle == null || recordTitle.length() <= 0 ) {
                return;
            }
            Record record = new Record();
            record.setTitle(recordTitle);
            // Only moves up to the shown position are saved, e.g. 10 moves when currentMoveIndex
            // is 9.
            record.setMoveList(this.moveList.subList(0, this.currentMoveIndex+1));
            record.createRecord();
            String recordText = record.getRecordString();

            SharedPreferences pref = getSharedPreferences("records", Context.MODE_PRIVATE);
            // Keys are the number of stored entries plus one, zero-padded to four digits, then a
            // hyphen and the title: with 3 stored records and the title "abc" the key is
            // "0004-abc".
            int index = pref.getAll().size() + 1;
            String key = String.format("%1$04d", index) + "-" + recordTitle;

            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, recordText);
            // apply writes the preference in the background.
            editor.apply();

        } else if (requestCode == RECORD_LIST_ACTIVITY_ID) {
            // 「棋譜を読込」→棋譜リストから戻ってきたときの処理
            this.readRecord(data.getStringExtra("recordTitle"), data.getStringExtra("recordText"));
            return;

        } else if (requestCode == SETTING_ACTIVITY_ID) {
            // 「設定」→設定から戻ってきたときの処理
            this.loadSettings();

        } else if (requestCode == MATCH_LIST_ACTIVITY_ID ||
                requestCode == SEARCH_RECORD_ACTIVITY_ID ||
                requestCode == POSITION_MATCH_LIST_ACTIVITY_ID ||
                requestCode == PREVIOUS_SEARCH_ACTIVITY_ID ||
                requestCode == GET_RECORD_ACTIVITY_ID) {
            // updating recordUrl
            this.recordUrl = data.getStringExtra("recordUrl");
            // Together with recordUrl above, these screens return a charset and the match list's
            // scroll state, which the latest-records item passes back when it reopens that list.
            this.recordCharset = data.getStringExtra("recordCharset");
            matchListPosition = data.getIntExtra("matchListPosition",0);
            matchListY = data.getIntExtra("matchListY",0);

            // updating view
            this.getLoaderManager().destroyLoader(0);  // 今あるローダーを破棄する
            // The old loader is destroyed first because initLoader with an id already in use
            // reuses that loader and its old result; this way onCreateLoader builds a new one with
            // the new URL.
            this.getLoaderManager().initLoader(0, null, this);
            return;

        } else if ( requestCode == MOVE_LIST_ACTIVITY_ID) {
            // A missing index falls back to 0, the first move.
            int position = data.getIntExtra("moveIndex", 0);
            shiftMove(position);
        }
    }


    /**
     * Touches that reach the activity go to the gesture detector, which calls onFling on swipes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Shows a record from the saved list in read mode at the start position, with the board reset
     * and square taps disabled; createMoveList turns its text into moves.
     */
    public void readRecord(String title, String recordText) {
        this.initializeBoard();
        this.disableSquareButton();
        this.getActionBar().setTitle("棋譜再生画面");
        this.getActionBar().setIcon(R.drawable.s_to);

        mode = READ_MODE;
        rewindButton.setClickable(true);
        forwardButton.setClickable(true);
        currentRecordTitle = title;
        matchNameTextView.setText(title);
        // A saved record carries no index, and one from an earlier record must not apply.
        counterCapturedRemovedIndex = null;

        this.createMoveList(recordText);
    }

    /**
     * Parses the saved-record format: one move per line with at least nine comma-separated fields,
     * namely previous column, previous row, column, row, side and piece id, then the drop and
     * promotion flags in the eighth and ninth fields, where "1" means true. An empty line or one
     * with fewer than nine fields stops parsing and keeps the moves before it; null text leaves an
     * empty list.
     */
    public void createMoveList(String recordText) {
        this.moveList = new ArrayList<Move>();
        if (recordText == null){
            return;
        }

        for(String moveText : recordText.split("\n")){
            if (moveText.length() <= 0) {
                return;
            }
            String[] values = moveText.split(",");
            Move move = new Move();
            if ( values.length < 9) {
                return;
            }

            String previousX = values[0];
            String previousY = values[1];
            String currentX = values[2];
            String currentY = values[3];
            String side = values[4];
            String movedPieceId = values[5];
            // values[6]は使わない
            String didDrop = values[7];
            String didPromote = values[8];

            // A key missing from squareMap leaves previousSquare null.
            SquareButton previousSquare = squareMap.get(previousX + previousY);
            move.setPreviousSquare(previousSquare);
            if(move.getPreviousSquare() != null){
                move.getPreviousSquare().setPiece(previousSquare.getPiece());
            }

            move.setCurrentSquare(squareMap.get(currentX + currentY));
            move.setSide(Integer.valueOf(side));
            move.setMovedPieceId(movedPieceId);
            // For a drop only the piece id matters; forwardMove finds the mover's hand button by
            // that id and records it as the source.
            if(didDrop.equals("1")) {
                move.setDidDrop(true);

            } else {
                move.setDidDrop(false);
                // forwardMove later replaces movedPiece with a clone of the piece on the square at
                // the moment the move is replayed.
                move.setMovedPiece(previousSquare.getPiece());
            }

            if(didPromote.equals("1")){
                move.setDidPromote(true);
            } else {
                move.setDidPromote(false);
            }

            moveList.add(move);
        }
    }

    /**
     * Records a move from selectedSquare to targetSquare; it must run before the pieces are moved,
     * since it clones the moving piece and any piece on the target. Callers that capture run
     * capture first, so the hand button holding the captured piece already exists when it is
     * looked up here. The move is appended and currentMoveIndex advanced together, and the title
     * shows the move with its 1-based number.
     */
    private void saveMove(Boolean isPromotionAccepted){
        Move move = new Move();
        move.setPreviousSquare(selectedSquare);
        // A hand button as the source marks the move as a drop.
        if(selectedSquare instanceof CapturedPieceButton){
            move.setDidDrop(true);
        }else{
            move.setDidDrop(false);
        }
        move.setCurrentSquare(targetSquare);
        move.setSide(selectedSquare.getPiece().getSide());
        // isPromotionAccepted comes from the promotion dialog; plain moves and drops pass false.
        move.setDidPromote(isPromotionAccepted);
        move.setMovedPiece(selectedSquare.getPiece().clone());
        move.setMovedPieceId(selectedSquare.getPiece().getPieceId());
        if(targetSquare.getPiece() != null){
            move.setCapturedPiece(targetSquare.getPiece().clone());
        }

        if(move.getCapturedPiece() != null){
            List<CapturedPieceButton> myCapturedButtonList = null;
            if(move.getSide() == Constant.THIS_SIDE){
                myCapturedButtonList = this.thisSideCapturedButtonList;
            }else if(move.getSide() == Constant.COUNTER_SIDE){
                myCapturedButtonList = this.counterSideCapturedButtonList;
            }else{
                // ntd
            }

            // A promoted piece goes into the hand unpromoted, so a button matches on the captured
            // piece's id or its reverse piece's id; the last match in list order wins. restoreMove
            // later takes one piece off this button.
            CapturedPieceButton capturedPieceButton = null;
            for(CapturedPieceButton button: myCapturedButtonList){
                if(button.getPiece() == null){
                    continue;
                }

                if(button.getPiece().getPieceId().equals(targetSquare.getPiece().getPieceId())
                        || (targetSquare.getPiece().getReversePiece() != null
                                && button.getPiece().getPieceId().equals(targetSquare.getPiece().getReversePiece().getPieceId()) )){
                    capturedPieceButton = button;
                }
            }
            move.setCapturedPieceButton(capturedPieceButton);
        }

        moveList.add(move);
        currentMoveIndex++;
        this.getActionBar().setTitle(move.getSimpleMoveTextWithIndex(currentMoveIndex+1));
    }

    /**
     * Shows commentButton when the move at index has a non-empty comment and hides it otherwise;
     * an index below 0, meaning the start position, hides it.
     */
    private void toggleCommentButton(Integer index) {
        // commentがあるmoveの場合commentボタンを表示
        if (index < 0) {
            commentButton.setVisibility(View.GONE);
            return;
        }

        Move move = moveList.get(index);
        if ( move.getComment() != null && move.getComment().length() > 0 ) {
            commentButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the move at index on the board and in the hands without changing currentMoveIndex,
     * which callers adjust themselves. A move missing either square is skipped. The side to move
     * flips back, the destination loses its highlight and the comment button follows the move
     * before this one.
     */
    private void restoreMove(Integer index){
        Move move = this.moveList.get(index);
        if(move == null || move.getCurrentSquare() == null || move.getPreviousSquare() == null){
            return;
        }

        this.toggleCommentButton(index-1);
        switchSide();
        move.getCurrentSquare().setBackgroundColor(Color.TRANSPARENT);
        if(move.getDidDrop()){
            // A dropped piece goes back to the hand button forwardMove recorded as its source, and
            // the destination is emptied.
            this.restoreCapturedPiece(move.getMovedPiece(), move.getMovedPiece(),
                    (CapturedPieceButton)move.getPreviousSquare());
            move.getCurrentSquare().setPiece(null);

        }else{
            // For a promoting move the origin gets the reverse of the piece now on the
            // destination, i.e. its unpromoted form.
            if(move.getDidPromote()){
                move.getPreviousSquare().setPiece(move.getCurrentSquare().getPiece().getReversePiece());
            }else{
                move.getPreviousSquare().setPiece(move.getCurrentSquare().getPiece());
            }

            if(move.getCapturedPiece() != null){
                // Each of the four branches keeps the side the captured piece already had, so a
                // captured COUNTER_SIDE piece returns as COUNTER_SIDE whichever side moved.
                Piece capturedPiece = move.getCapturedPiece().clone();
                if(move.getCapturedPiece().getSide() == Constant.THIS_SIDE){
                    if(move.getMovedPiece().getSide() == Constant.THIS_SIDE){
                        capturedPiece.setSide(Constant.THIS_SIDE);

                    }else if(move.getMovedPiece().getSide() == Constant.COUNTER_SIDE){
                        capturedPiece.setSide(Constant.THIS_SIDE);
                    }
                }else if(move.getCapturedPiece().getSide() == Constant.COUNTER_SIDE){
                    if(move.getMovedPiece().getSide() == Constant.THIS_SIDE){
                        capturedPiece.setSide(Constant.COUNTER_SIDE);

                    }else if(move.getMovedPiece().getSide() == Constant.COUNTER_SIDE){
                        capturedPiece.setSide(Constant.COUNTER_SIDE);
                    }
                }
                move.getCurrentSquare().setPiece(capturedPiece);
                // The captured piece leaves the mover's hand through the button saveMove or
                // forwardMove recorded; a null button changes nothing.
                decreaseCapturedPieceCount(move.getCapturedPieceButton());

            }else{
                move.getCurrentSquare().setPiece(null);
            }
        }

        // The title goes back to the previous move with its 1-based number, e.g. undoing index 5
        // shows move 5, which is index 4; undoing the first move shows the replay title.
        if (index > 0) {
            Move previousMove = this.moveList.get(index - 1);
            this.getActionBar().setTitle(previousMove.getSimpleMoveTextWithIndex(index));
        } else {
            this.getActionBar().setTitle("棋譜再生画面");
        }
    }

    /**
     * Takes one piece off a hand button: at 0 the button is emptied and its label blanked, at 1
     * the label is blank since a single piece shows no number, above 1 the label shows the count,
     * e.g. 3 becomes "2". A null button is ignored.
     */
    private void decreaseCapturedPieceCount(CapturedPieceButton button) {
        // 持ち駒の数を減らす
        if(button != null){
            int count = button.getPieceCount() - 1;
            button.setPieceCount(count);
            if(count == 0){
                button.setPiece(null);
                button.getNumText().setText("");
            }else if(count == 1){
                button.getNumText().setText("");
            }else if(count > 1) {
                button.getNumText().setText(""+count);
            }
        }
    }

    /**
     * Adds a captured piece to the mover's hand: the clone is unpromoted and given the mover's
     * side. If a button already holds that id, its count and label go up by one, e.g. a second
     * pawn shows "2"; otherwise the first empty button takes the piece with count 1. When no
     * button matches and none is empty, nothing is added.
     */
    private void capture(Piece movedPiece, Piece capturedPiece){
        Piece piece = capturedPiece.clone();
        if(piece.isPromoted()){
            piece = piece.getReversePiece();
        }
        piece.setSide(movedPiece.getSide());
        List<CapturedPieceButton> myCapturedButtonList = null;
        if(movedPiece.getSide() == Constant.THIS_SIDE){
            myCapturedButtonList = this.thisSideCapturedButtonList;
        }else if(movedPiece.getSide() == Constant.COUNTER_SIDE){
            myCapturedButtonList = this.counterSideCapturedButtonList;
        }
        for(CapturedPieceButton button: myCapturedButtonList){
            if(button.getPiece() == null){
                continue;
            }

            if(button.getPiece().getPieceId().equals(piece.getPieceId())){
                // The label is set to the new count before the count itself is stored; both use
                // the old count plus one.
                button.getNumText().setText(String.valueOf(button.getPieceCount() + 1));
                button.setPieceCount(button.getPieceCount() + 1);
                return;
            }
        }

        for(CapturedPieceButton button: myCapturedButtonList){
            if(button.getPiece() == null){
                // The button gets its own clone, and its label stays as it was, blank after
                // initializeBoard or decreaseCapturedPieceCount, so one piece shows no number.
                button.setPiece(piece.clone());
                button.setPieceCount(button.getPieceCount() + 1);
                break;
            }
        }
    }


    /*
     * 持ち駒を戻す
     */
    private void restoreCapturedPiece(Piece movedPiece, Piece capturedPiece, CapturedPieceButton capturedButton){

        if(capturedPiece == null){
            return;
        }

        // capturedButtonへのセット
        Piece piece = capturedPiece.clone();

        if(piece.isPromoted()){
            piece = piece.getReversePiece();
        }

        piece.setSide(movedPiece.getSide());
        if(capturedButton.getPiece() != null && capturedButton.getPiece().getPieceId().equals(piece.getPieceId())){
            capturedButton.getNumText().setText(String.valueOf(capturedButton.getPieceCount() + 1));
            capturedButton.setPieceCount(capturedButton.getPieceCount() + 1);

        }else if(capturedButton.getPiece() == null){
            capturedButton.setPiece(piece.clone());
            capturedButton.setPieceCount(capturedButton.getPieceCount() + 1);
        }
    }

    /**
     * Steps back one move in read mode; the index is decremented first and restoreMove gets the
     * old one, e.g. from index 4 the move at index 4 is undone and the board shows index 3.
     */
    private void rewindMove(){
        if(mode == PLAY_MODE){
            return;
        }

        if(canRewind()){
            int currentMoveIndex = this.currentMoveIndex;
            this.currentMoveIndex--;
            this.restoreMove(currentMoveIndex);
        }
    }

    /**
     * Steps forward one move in read mode, applying the move after currentMoveIndex to the board
     * and hands and playing the sound if enabled. At the last move it only sets a winner title,
     * and only when a match header was loaded.
     */
    private void forwardMove(){
        if(mode == PLAY_MODE){
            return;
        }

        // Integer.equals is false for a null marker, so without a marker line the counter hand is
        // never emptied here.
        if(this.currentMoveIndex.equals(counterCapturedRemovedIndex)){
            clearCounterCapturedPieces();
        }
        if(moveList.size() == currentMoveIndex + 1){
            if(currentMatch != null) {
                // The side of the last move is named the winner: 9 moves end at index 8, which is
                // even, so the first player wins; 10 moves end at index 9, so the second player
                // does.
                if (currentMoveIndex % 2 == 0) {
                    this.getActionBar().setTitle("まで先手の勝ち");
                } else {
                    this.getActionBar().setTitle("まで後手の勝ち");
                }
            }
            return;
        }

        currentMoveIndex++;
        Move move = this.moveList.get(currentMoveIndex);

        // variable initializing
        this.selectedSquare = move.getPreviousSquare();
        // capture, updateSquareView and changePreviousSquareColor read these fields, so they are
        // set before the move is applied.
        this.targetSquare = move.getCurrentSquare();

        this.toggleCommentButton(currentMoveIndex);

        // realize movement
        if ( move.getDidDrop() ) {
            List<CapturedPieceButton> myCapturedButtonList = null;
            if(move.getSide() == Constant.THIS_SIDE){
                myCapturedButtonList = this.thisSideCapturedButtonList;
            }else if(move.getSide() == Constant.COUNTER_SIDE){
                myCapturedButtonList = this.counterSideCapturedButtonList;
            }
            CapturedPieceButton cpButton = null;
            // The mover's hand button holding the dropped piece's id is found; the last match in
            // list order wins.
            for(CapturedPieceButton button: myCapturedButtonList){
                if(button.getPiece() == null){
                    continue;
                }

                if( button.getPiece().getPieceId().equals(move.getMovedPieceId()) ){
                    cpButton = button;
                }
            }
            if(cpButton != null) {
                move.setMovedPiece(cpButton.getPiece().clone());
                // Recording the button as previousSquare lets restoreMove put the piece back on
                // it. Without a matching button the board, hands and side stay as they are.
                move.setPreviousSquare(cpButton);

                this.targetSquare.setPiece(cpButton.getPiece());
                // capturedPieceButton数の変更
                this.decreaseCapturedPieceCount(cpButton);
                switchSide();
            }
            changePreviousSquareColor();

        } else {
            // The piece is cloned before updateSquareView moves it, so the move keeps the piece as
            // it was before any promotion.
            move.setMovedPiece(selectedSquare.getPiece().clone());

            if(this.targetSquare != null){

                // capture
                if(this.targetSquare.getPiece() != null){
                    // capture runs while the target's piece can still be read, before
                    // updateSquareView replaces it.
                    this.capture(selectedSquare.getPiece(), this.targetSquare.getPiece());
                    move.setCapturedPiece(targetSquare.getPiece().clone());

                    List<CapturedPieceButton> myCapturedButtonList = null;
                    if(move.getSide() == Constant.THIS_SIDE){
                        myCapturedButtonList = this.thisSideCapturedButtonList;
                    }else if(move.getSide() == Constant.COUNTER_SIDE){
                        myCapturedButtonList = this.counterSideCapturedButtonList;
                    }
                    CapturedPieceButton cpButton2 = null;
                    // Same lookup as in saveMove: the button holding the captured piece's id or
                    // its unpromoted id, so restoreMove can later take it back off the hand.
                    for(CapturedPieceButton button: myCapturedButtonList){
                        if(button.getPiece() == null){
                            continue;
                        }
                        if(button.getPiece().getPieceId() == this.targetSquare.getPiece().getPieceId()
                                || (this.targetSquare.getPiece().getReversePiece() != null
                                    && button.getPiece().getPieceId() == this.targetSquare.getPiece().getReversePiece().getPieceId())){
                            cpButton2 = button;
                        }
                    }
                    move.setCapturedPieceButton(cpButton2);
                }
            }

            // update SquareView
            this.updateSquareView(move.getDidPromote());
        }
        // The title shows the move with its 1-based number, e.g. index 0 is shown as move 1.
        this.getActionBar().setTitle(move.getSimpleMoveTextWithIndex(currentMoveIndex+1));

        if ( isSoundAvailable ) {
            mSoundPool.play(mSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    // 指定した手数の局面まで移動する
    private void shiftMove(Integer shiftIndex) {
        // Steps one move at a time by clicking the step buttons, e.g. going from index 2 to 5
        // takes three forward steps; sound is muted for the run and turned back on only if it was
        // on. Nothing happens when already at shiftIndex.
        if ( currentMoveIndex.equals(shiftIndex) ) {
            return;
        }

        Boolean isChanged = false;
        if ( isSoundAvailable ) {
            isChanged = true;
            isSoundAvailable = false;
        }

        if ( currentMoveIndex < shiftIndex ) {
            // While the board is rotated the button listeners swap their actions, so the opposite
            // button is clicked to keep the intended direction.
            for(int i = currentMoveIndex; i < shiftIndex; i++){
                if ( isBoardRotated ){
                    rewindButton.performClick();
                } else {
                    forwardButton.performClick();
                }
            }

        } else if(currentMoveIndex > shiftIndex) {
            for(int i = currentMoveIndex; i > shiftIndex; i--){
                if ( isBoardRotated ){
                    forwardButton.performClick();
                } else {
                    rewindButton.performClick();
                }
            }
        }
        if ( isChanged ) {
            isSoundAvailable = true;
        }
    }

    /**
     * Any value other than THIS_SIDE becomes THIS_SIDE.
     */
    private void switchSide(){
        if(currentSide == Constant.THIS_SIDE){
            currentSide = Constant.COUNTER_SIDE;
        }else {
            currentSide = Constant.THIS_SIDE;
        }
    }

    // 盤面を180度回転させる
    private void rotateBoard(){
        // The whole layout view, squares and hand buttons included, turns by 180 degrees;
        // isBoardRotated then swaps the step buttons and turns swipes off.
        if ( isBoardRotated ) {
            boardLayout.setRotation(0);
            isBoardRotated = false;
        } else {
            boardLayout.setRotation(180);
            isBoardRotated = true;
        }
    }

    /**
     * Shows a cancelable dialog with the given title and a single OK item that only closes it.
     */
    private void showAlert(String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        String[] items = new String[] {"OK"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Asks whether the selected piece promotes. Yes and No each capture any piece on the target,
     * save the move and apply it with or without promotion; Cancel or dismissing the dialog keeps
     * the selection, so the next tap on a square is again taken as a destination.
     */
    private void showPromotionAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("成りますか？");
        String[] items = new String[] {"はい", "いいえ", "キャンセル"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    // capture must come before updateSquareView overwrites the target's piece, and
                    // saveMove before it moves the pieces.
                    if (targetSquare.getPiece() != null) {
                        capture(selectedSquare.getPiece(), targetSquare.getPiece());
                    }
                    saveMove(true);
                    // Here updateSquareView does the side switch and the destination highlight,
                    // which is why squareClicked returns right after opening this dialog.
                    updateSquareView(true);
                    isLocatedPieceSelected = false;
                    if ( isSoundAvailable ) {
                        mSoundPool.play(mSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }

                }else if(which == 1){
                    if (targetSquare.getPiece() != null) {
                        capture(selectedSquare.getPiece(), targetSquare.getPiece());
                    }
                    saveMove(false);
                    updateSquareView(false);
                    isLocatedPieceSelected = false;
                    if ( isSoundAvailable ) {
                        mSoundPool.play(mSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }else{
                    // ntd
                }
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /*
     * 棋譜検索のアラートを表示する
     */
    private void showLoadRecordActionAlert(){
        // Offers record searches; each list screen it opens returns a record URL that
        // onActivityResult hands to a new RecordLoader.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[] {
                "条件から棋譜を検索",
                "現在の局面から棋譜を検索",
                "新着棋譜を見る",
                "前回の検索結果を表示",
                "キャンセル" };

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CONDITION_SEARCH_RECORD_ACTION_INDEX:
                        ShogiBoardActivity.this.showSearchRecordActivity();
                        break;

                    case POSITION_SEARCH_RECORD_ACTION_INDEX:
                        // 現在の局面から検索
                        String url = buildPositionRequestUrl();
                        // The position search sends the moves up to the shown position, as built
                        // by buildPositionRequestUrl.
                        Intent intent = new Intent(ShogiBoardActivity.this, MatchListActivity.class);
                        intent.putExtra("matchKindId",  Constant.MATCH_KIND_ID_POSITION_SEARCH);
                        intent.putExtra("matchListUrl", url);
                        startActivityForResult(intent, POSITION_MATCH_LIST_ACTIVITY_ID);
                        break;

                    case PREVIOUS_SEARCH_RECORD_ACTION_INDEX:
                        // 前回の検索結果を表示
                        ShogiBoardActivity.this.showPreviousSearchResult();
                        break;

                    // Position 2 opens the latest records at the scroll position the list last
                    // returned.
                    case 2:
                        // 新着棋譜を見る
                        Intent intent2 = new Intent(ShogiBoardActivity.this, MatchListActivity.class);
                        intent2.putExtra("matchKindId", Constant.MATCH_KIND_ID_LATEST);
                        intent2.putExtra("matchListUrl", Constant.KIFU_DB_LATEST_RECORDS_URL);
                        intent2.putExtra("matchListPosition", matchListPosition);
                        intent2.putExtra("matchListY", matchListY);
                        startActivityForResult(intent2, MATCH_LIST_ACTIVITY_ID);
                        break;

                    default:
                        break;
                }
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }


    private void showPreviousSearchResult(){
        // Reopens the last search from the "searchConditions" preferences with its stored URL,
        // kind and list position; with no stored URL it shows a dialog instead.
        SharedPreferences pref = getSharedPreferences("searchConditions", Context.MODE_PRIVATE);
        String matchListUrl = pref.getString("requestUrl", null);
        Integer matchKindId = pref.getInt("matchKindId", 0);
        Integer matchListPosition = pref.getInt("listViewPosition", 0);

        if ( matchListUrl != null ) {
            Intent intent = new Intent(this, MatchListActivity.class);
            intent.putExtra("matchKindId", matchKindId);
            intent.putExtra("matchListUrl", matchListUrl);
            intent.putExtra("matchListPosition", matchListPosition);

            startActivityForResult(intent, PREVIOUS_SEARCH_ACTIVITY_ID);

        } else {
            /* 前回の検索履歴なし */
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("検索履歴がありません");
            String[] items = new String[]{"OK"};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setCancelable(true);
            builder.create().show();
        }
    }

    /*
     * 棋譜取得アクションのalertを表示する
     */
    private void showGetRecordActionAlert(){
        // The URL item opens LoadRecordActivity, whose result comes back under
        // GET_RECORD_ACTIVITY_ID.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[] {"URLから棋譜を取得", "クリップボードから棋譜を取得", "キャンセル"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                case GET_RECORD_URL_ACTION_INDEX:
                    getRecord();
                    break;
                case GET_RECORD_CLIPBOARD_ACTION_INDEX:
                    ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = clipboard.getPrimaryClip();

                    // An empty clipboard, or one whose first item holds no text, does nothing.
                    // Only the first clip item is read.
                    if(clipData != null && clipData.getItemAt(0).getText() != null) {
                        String recordText = clipData.getItemAt(0).getText().toString();
                        // getMoveListFromRecord fills currentMatch from the header lines and sets
                        // the marker index, and onLoadFinished then clears the match through
                        // initializeBoard, so it is kept in parsedMatch and put back afterwards to
                        // show the names.
                        List<Move> moveList = getMoveListFromRecord(recordText);
                        Match parsedMatch = currentMatch;
                        ShogiBoardActivity.this.onLoadFinished(null, moveList);
                        currentMatch = parsedMatch;
                        if(currentMatch != null){
                            ShogiBoardActivity.this.getActionBar().setTitle("初期画面");
                            matchNameTextView.setText(currentMatch.getMatchTitle());
                            firstPlayerTextView.setText("▲" + currentMatch.getFirstPlayer());
                            secondPlayerTextView.setText("△" + currentMatch.getSecondPlayer());
                        }
                    }
                // The clipboard case falls through to here, which only breaks.
                case CHECK_RECORD_ACTION_INDEX:
                    break;
                }
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /*
     * 棋譜管理アクションのalertを表示する
     */
    private void showManageRecordActionAlert(){
        // Record management: reading opens the saved list, saving opens the save screen, sharing
        // sends the moves, fetching opens the source submenu and editing returns to play mode.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[] { "棋譜を読込", "棋譜を保存", "棋譜を共有", "棋譜を取得", "局面を編集", "キャンセル" };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case READ_RECORD_ACTION_INDEX:
                        Intent intent1 = new Intent(ShogiBoardActivity.this, RecordListActivity.class);
                        startActivityForResult(intent1, RECORD_LIST_ACTIVITY_ID);
                        break;

                    case SAVE_RECORD_ACTION_INDEX:
                        // currentMoveIndex -1 means no move has been made or shown, so there is
                        // nothing to save.
                        if(currentMoveIndex == -1){
                            showAlert("初期配置では保存できません");
                            break;
                        }
                        Intent intent2 = new Intent(ShogiBoardActivity.this, SaveRecordActivity.class);
                        // A title from readRecord wins over the loaded match, which gives
                        // "title(first 対 second)"; with neither, the save screen gets no title.
                        if(currentRecordTitle != null && currentRecordTitle.length() > 0) {
                            intent2.putExtra("recordTitle", currentRecordTitle);
                        }else if(currentMatch != null) {
                            intent2.putExtra("recordTitle", currentMatch.getMatchTitle() + "(" + currentMatch.getFirstPlayer()  + " 対 " + currentMatch.getSecondPlayer() + ")");
                        }
                        startActivityForResult(intent2, SAVE_RECORD_ACTIVITY_ID);
                        break;

                    case SHARE_RECORD_ACTION_INDEX:
                        shareRecord();
                        break;

                    case GET_RECORD_ACTION_INDEX:
                        showGetRecordActionAlert();
                        break;

                    case EDIT_BOARD_ACTION_INDEX:
                        editBoard();
                        break;

                    default:
                        break;
                }
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /*
     * アクションのalertを表示する
     */
    private void showActionAlert(){
        // Top-level menu; initializing also makes the squares clickable again, which read mode
        // turned off and initializeBoard leaves as they are.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[] {"盤面を初期化", "棋譜管理", "設定", "キャンセル" };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                case INITIALIZE_ACTION_INDEX:
                    initializeBoard();
                    enableSquareButton();
                    break;
                case MANAGE_RECORD_ACTION_INDEX:
                    showManageRecordActionAlert();
                    break;
                case SETTING_ACTION_INDEX:
                    openSetting();
                    break;
                case CANCEL_ACTION_INDEX:
                    //ntd
                    break;
                default:
                    break;
                }
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Switches to play mode from the shown position: the step buttons are made unclickable,
     * squares accept taps again and moves after currentMoveIndex are dropped. currentSide already
     * matches the shown position, since every step switched it.
     */
    private void editBoard() {
        // プレイモードに変更
        mode = PLAY_MODE;
        rewindButton.setClickable(false);
        forwardButton.setClickable(false);
        this.enableSquareButton();

        // Keeping indices 0 to currentMoveIndex means new moves follow the shown one, and the
        // play-mode restore can take the last element as the current move.
        this.moveList = this.moveList.subList(0, currentMoveIndex+1);
    }

    private void showSearchRecordActivity(){
        // Its result, a record URL, returns under SEARCH_RECORD_ACTIVITY_ID.
        Intent intent = new Intent(this, SearchRecordActivity.class);
        startActivityForResult(intent, SEARCH_RECORD_ACTIVITY_ID);
    }

    /*
     * 現在の局面から検索用のURLを作る
     */
    private String buildPositionRequestUrl(){
        // Builds a GET query for the moves up to the shown position: "kensaku" is the move count
        // and te1 to teN are the moves, each URL-encoded in EUC-JP, e.g. at index 2 the query
        // carries kensaku=3 and te1, te2, te3. At the start position kensaku is 0 and no moves
        // follow. If the charset is unsupported the text is appended unencoded.
        StringBuilder url = new StringBuilder();
        url.append("http://wiki.optus.nu/shogi/index.php?cmd=kif&cmds=query7&mode=2");
        url.append("&kensaku=" + String.valueOf(currentMoveIndex + 1));
        int index = 0;
        for(Move move: moveList.subList(0, currentMoveIndex + 1)){
            index++;

            String moveText = move.getMoveTextForShogiDB(false);

            try {
                moveText = URLEncoder.encode(moveText, "EUC_JP");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url.append("&te" + String.valueOf(index) + "=" + moveText);
        }
        return url.toString();
    }

    /*
     * 棋譜の共有を行う
     */
    private void shareRecord() {
        // Shares the whole moveList, including moves past the shown position, as plain text
        // through ACTION_SEND; the subject is the record title in read mode, else the match title
        // with the players, else none.
        Intent intent;
        Record record = new Record();
        record.setMoveList(this.moveList);
        String text = record.getRecordText();

        intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        if ( mode == READ_MODE && currentRecordTitle != null && currentRecordTitle.length() > 0) {
            intent.putExtra(Intent.EXTRA_SUBJECT, currentRecordTitle);

        } else if (currentMatch != null && currentMatch.getMatchTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, currentMatch.getMatchTitle() + "(" + currentMatch.getFirstPlayer() + " 対 " + currentMatch.getSecondPlayer() + ")");
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(intent);
    }


    /*
     * 初期化を行う
     */
    private void initializeBoard(){
        // Resets the game to the start position in play mode: indices, moves, match, side, titles,
        // selections and the record source. It leaves the squares' clickability and
        // counterCapturedRemovedIndex as they are, so callers set those themselves.
        mode = PLAY_MODE;
        // bottomMoveIndex 0 with currentMoveIndex -1 lets canRewind undo down to the first move
        // and no further.
        bottomMoveIndex = 0;
        currentMoveIndex = -1;
        moveList = new ArrayList<Move>();
        currentMatch = null;
        // THIS_SIDE moves first from the start position.
        currentSide = Constant.THIS_SIDE;
        rewindButton.setClickable(false);
        forwardButton.setClickable(false);
        commentButton.setVisibility(View.GONE);
        currentRecordTitle = null;

        recordUrl = null;
        recordCharset = null;

        this.getActionBar().setTitle("");
        isLocatedPieceSelected = false;
        isCapturedPieceSelected = false;

        // Going through rotateBoard rather than only clearing the flag keeps the layout's rotation
        // and isBoardRotated in step.
        if(isBoardRotated){
            this.rotateBoard();
        }

        // Settings are read again here, so every reset picks up the stored sound and rules flags.
        this.loadSettings();
        this.getActionBar().setTitle("対局開始");
        this.getActionBar().setIcon(R.drawable.s_fu);

        // COUNTER_SIDE fills rows 1 to 3 and THIS_SIDE rows 7 to 9, 20 pieces each; the other 41
        // squares are emptied below.
        button11.setPiece(new Kyo(Constant.COUNTER_SIDE));
        button21.setPiece(new Keima(Constant.COUNTER_SIDE));
        button31.setPiece(new Gin(Constant.COUNTER_SIDE));
        button41.setPiece(new Kin(Constant.COUNTER_SIDE));
        button51.setPiece(new Gyoku(Constant.COUNTER_SIDE));
        button61.setPiece(new Kin(Constant.COUNTER_SIDE));
        button71.setPiece(new Gin(Constant.COUNTER_SIDE));
        button81.setPiece(new Keima(Constant.COUNTER_SIDE));
        button91.setPiece(new Kyo(Constant.COUNTER_SIDE));
        button22.setPiece(new Kaku(Constant.COUNTER_SIDE));
        button82.setPiece(new Hisha(Constant.COUNTER_SIDE));
        button13.setPiece(new Fu(Constant.COUNTER_SIDE));
        button23.setPiece(new Fu(Constant.COUNTER_SIDE));
        button33.setPiece(new Fu(Constant.COUNTER_SIDE));
        button43.setPiece(new Fu(Constant.COUNTER_SIDE));
        button53.setPiece(new Fu(Constant.COUNTER_SIDE));
        button63.setPiece(new Fu(Constant.COUNTER_SIDE));
        button73.setPiece(new Fu(Constant.COUNTER_SIDE));
        button83.setPiece(new Fu(Constant.COUNTER_SIDE));
        button93.setPiece(new Fu(Constant.COUNTER_SIDE));

        button19.setPiece(new Kyo(Constant.THIS_SIDE));
        button29.setPiece(new Keima(Constant.THIS_SIDE));
        button39.setPiece(new Gin(Constant.THIS_SIDE));
        button49.setPiece(new Kin(Constant.THIS_SIDE));
        button59.setPiece(new Gyoku(Constant.THIS_SIDE));
        button69.setPiece(new Kin(Constant.THIS_SIDE));
        button79.setPiece(new Gin(Constant.THIS_SIDE));
        button89.setPiece(new Keima(Constant.THIS_SIDE));
        button99.setPiece(new Kyo(Constant.THIS_SIDE));
        button28.setPiece(new Hisha(Constant.THIS_SIDE));
        button88.setPiece(new Kaku(Constant.THIS_SIDE));
        button17.setPiece(new Fu(Constant.THIS_SIDE));
        button27.setPiece(new Fu(Constant.THIS_SIDE));
        button37.setPiece(new Fu(Constant.THIS_SIDE));
        button47.setPiece(new Fu(Constant.THIS_SIDE));
        button57.setPiece(new Fu(Constant.THIS_SIDE));
        button67.setPiece(new Fu(Constant.THIS_SIDE));
        button77.setPiece(new Fu(Constant.THIS_SIDE));
        button87.setPiece(new Fu(Constant.THIS_SIDE));
        button97.setPiece(new Fu(Constant.THIS_SIDE));

        // Rows 2 and 8 keep their pieces on columns 2 and 8, so only their other seven squares are
        // cleared.
        button12.setPiece(null);
        button32.setPiece(null);
        button42.setPiece(null);
        button52.setPiece(null);
        button62.setPiece(null);
        button72.setPiece(null);
        button92.setPiece(null);

        button14.setPiece(null);
        button24.setPiece(null);
        button34.setPiece(null);
        button44.setPiece(null);
        button54.setPiece(null);
        button64.setPiece(null);
        button74.setPiece(null);
        button84.setPiece(null);
        button94.setPiece(null);

        button15.setPiece(null);
        button25.setPiece(null);
        button35.setPiece(null);
        button45.setPiece(null);
        button55.setPiece(null);
        button65.setPiece(null);
        button75.setPiece(null);
        button85.setPiece(null);
        button95.setPiece(null);

        button16.setPiece(null);
        button26.setPiece(null);
        button36.setPiece(null);
        button46.setPiece(null);
        button56.setPiece(null);
        button66.setPiece(null);
        button76.setPiece(null);
        button86.setPiece(null);
        button96.setPiece(null);

        button18.setPiece(null);
        button38.setPiece(null);
        button48.setPiece(null);
        button58.setPiece(null);
        button68.setPiece(null);
        button78.setPiece(null);
        button98.setPiece(null);

        // All 16 hand buttons lose their piece, count and label.
        cpButton01.setPiece(null);
        cpButton02.setPiece(null);
        cpButton03.setPiece(null);
        cpButton04.setPiece(null);
        cpButton05.setPiece(null);
        cpButton06.setPiece(null);
        cpButton07.setPiece(null);
        cpButton08.setPiece(null);

        cpButton11.setPiece(null);
        cpButton12.setPiece(null);
        cpButton13.setPiece(null);
        cpButton14.setPiece(null);
        cpButton15.setPiece(null);
        cpButton16.setPiece(null);
        cpButton17.setPiece(null);
        cpButton18.setPiece(null);

        cpButton01.setPieceCount(0);
        cpButton02.setPieceCount(0);
        cpButton03.setPieceCount(0);
        cpButton04.setPieceCount(0);
        cpButton05.setPieceCount(0);
        cpButton06.setPieceCount(0);
        cpButton07.setPieceCount(0);
        cpButton08.setPieceCount(0);

        cpButton11.setPieceCount(0);
        cpButton12.setPieceCount(0);
        cpButton13.setPieceCount(0);
        cpButton14.setPieceCount(0);
        cpButton15.setPieceCount(0);
        cpButton16.setPieceCount(0);
        cpButton17.setPieceCount(0);
        cpButton18.setPieceCount(0);

        matchNameTextView.setText("");
        firstPlayerTextView.setText("");
        secondPlayerTextView.setText("");
        // loadForkRecord hides the players; a record loaded later shows its own.
        firstPlayerTextView.setVisibility(View.VISIBLE);
        secondPlayerTextView.setVisibility(View.VISIBLE);

        cpNumText01.setText("");
        cpNumText02.setText("");
        cpNumText03.setText("");
        cpNumText04.setText("");
        cpNumText05.setText("");
        cpNumText06.setText("");
        cpNumText07.setText("");
        cpNumText08.setText("");

        cpNumText11.setText("");
        cpNumText12.setText("");
        cpNumText13.setText("");
        cpNumText14.setText("");
        cpNumText15.setText("");
        cpNumText16.setText("");
        cpNumText17.setText("");
        cpNumText18.setText("");
    }

    /**
     * Empties the COUNTER_SIDE hand, clearing the piece, count and label of all eight buttons;
     * forwardMove calls it at the marker index.
     */
    private void clearCounterCapturedPieces(){

        cpButton11.setPiece(null);
        cpButton12.setPiece(null);
        cpButton13.setPiece(null);
        cpButton14.setPiece(null);
        cpButton15.setPiece(null);
        cpButton16.setPiece(null);
        cpButton17.setPiece(null);
        cpButton18.setPiece(null);

        cpButton11.setPieceCount(0);
        cpButton12.setPieceCount(0);
        cpButton13.setPieceCount(0);
        cpButton14.setPieceCount(0);
        cpButton15.setPieceCount(0);
        cpButton16.setPieceCount(0);
        cpButton17.setPieceCount(0);
        cpButton18.setPieceCount(0);

        cpNumText11.setText("");
        cpNumText12.setText("");
        cpNumText13.setText("");
        cpNumText14.setText("");
        cpNumText15.setText("");
        cpNumText16.setText("");
        cpNumText17.setText("");
        cpNumText18.setText("");
    }


    /**
     * Two-tap move input in play mode. The first tap selects a piece of the side to move and
     * highlights it; the second picks the destination, applies the move and any capture, records
     * it through saveMove and passes the turn. A rejected destination leaves the selection in
     * place.
     */
    private View.OnClickListener squareClicked = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            if(mode == READ_MODE){
                return;
            }

            if((isLocatedPieceSelected || isCapturedPieceSelected)){
                targetSquare = (SquareButton)v;

                if(isLocatedPieceSelected){

                    // Tapping the selected square again cancels the selection without a move or a
                    // side switch.
                    if(selectedSquare == targetSquare){
                        isLocatedPieceSelected = false;
                        selectedSquare.setBackgroundColor(Color.TRANSPARENT);
                        return;
                    }

                    // With rules on, the move is refused when the target holds an own piece, when
                    // MotionControl finds the piece cannot move that way, or when it finds a piece
                    // in the path.
                    if(!isMotionFree) {
                        if (targetSquare.getPiece() != null && targetSquare.getPiece().getSide() == selectedSquare.getPiece().getSide()) {
                            return;
                        }

                        if (!MotionControl.isCorrectMotion(selectedSquare.getPiece(), selectedSquare, targetSquare)) {
                            return;
                        }

                        if (MotionControl.doesPieceExists(selectedSquare, targetSquare, squareMap, selectedSquare.getPiece())) {
                            return;
                        }
                    }

                    // 成りの処理をおこなう
                    if (!selectedSquare.getPiece().isPromoted() && selectedSquare.getPiece().canPromote()) {
                        // 先手の場合
                        if (selectedSquare.getPiece().getSide() == Constant.THIS_SIDE) {
                            // THIS_SIDE is asked about promotion when either square is in rows 1
                            // to 3, e.g. a move from row 4 to row 3; COUNTER_SIDE uses rows 7 to
                            // 9. The dialog finishes the move, so this handler stops here.
                            if (targetSquare.getPosY() < 4 || selectedSquare.getPosY() < 4) {
                                showPromotionAlert();
                                return;
                            }

                        } else if (selectedSquare.getPiece().getSide() == Constant.COUNTER_SIDE) {
                            if (targetSquare.getPosY() > 6 || selectedSquare.getPosY() > 6) {
                                showPromotionAlert();
                                return;
                            }
                        }
                    }

                    // capture comes before saveMove so that the hand button it fills exists for
                    // saveMove's lookup, and saveMove comes before the pieces move.
                    if (targetSquare.getPiece() != null) {
                        capture(selectedSquare.getPiece(), targetSquare.getPiece());
                    }
                    saveMove(false);
                    targetSquare.setPiece(selectedSquare.getPiece());
                    selectedSquare.setPiece(null);
                    isLocatedPieceSelected = false;
                    if ( isSoundAvailable ) {
                        mSoundPool.play(mSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }

                }else if(isCapturedPieceSelected) {
                    // 移動先にすでに駒が存在する
                    if(targetSquare.getPiece() != null){
                        return;
                    }

                    // 持ち駒かどうかをチェック
                    if(!(selectedSquare instanceof CapturedPieceButton)){
                        return;
                    }

                    // 二歩のチェック
                    if(!isMotionFree) {
                        // With rules on, a pawn cannot be dropped onto a column where
                        // MotionControl.isNifu reports one.
                        if (selectedSquare.getPiece().getPieceId().equals(Constant.PIECE_ID_FU) && MotionControl.isNifu(selectedSquare.getPiece().getSide(), targetSquare.getPosX(), squareMap)) {
                            return;
                        }
                    }

                    // saveMove runs while the hand button still holds the piece, before its count
                    // is lowered.
                    saveMove(false);

                    CapturedPieceButton cpButton = (CapturedPieceButton)selectedSquare;
                    targetSquare.setPiece(cpButton.getPiece());
                    // capturedPieceButton数の変更
                    decreaseCapturedPieceCount(cpButton);

                    isCapturedPieceSelected = false;

                    if ( isSoundAvailable ) {
                        mSoundPool.play(mSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                }
                // Shared ending for board moves and drops: clear the source highlight, mark the
                // destination and pass the turn.
                selectedSquare.setBackgroundColor(Color.TRANSPARENT);
                changePreviousSquareColor();
                switchSide();

            } else {
                // Any tapped square is stored, but an empty one, or with rules on an opponent's
                // piece, sets no selection flag.
                selectedSquare = (SquareButton)v;

                // 駒のないマスが選択された場合
                if ( selectedSquare.getPiece() == null ) {
                    return;
                }

                // 相手側の駒が選択された場合
                if(!isMotionFree) {
                    // With rules on, only the side to move can select, e.g. after THIS_SIDE moves
                    // its pieces do not respond until COUNTER_SIDE has moved.
                    if (ShogiBoardActivity.this.currentSide != selectedSquare.getPiece().getSide()) {
                        return;
                    }
                }

                // A red tint marks the selected board piece; the next tap on a square is treated
                // as its destination.
                selectedSquare.setBackgroundColor(Color.argb(90, 255, 0, 0));
                isLocatedPieceSelected = true;
            }
        }
    };

    /**
     * Selects a piece in hand for a drop in play mode and tints its button green.
     */
    private View.OnClickListener capturedPieceClicked = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            CapturedPieceButton cpButton = (CapturedPieceButton)v;

            // 排他処理
            if(isLocatedPieceSelected || cpButton.getPiece() == null){
                return;
            }

            // プレイモードの場合にのみ処理
            if(mode == READ_MODE){
                return;
            }

            // 相手側の持ち駒が選択された場合
            if(!isMotionFree) {
                // With rules on, only the side to move may pick from its hand.
                if (ShogiBoardActivity.this.currentSide != cpButton.getPiece().getSide()) {
                    return;
                }
            }

            if(ShogiBoardActivity.this.isCapturedPieceSelected){
                // With a hand piece already selected, only tapping the button whose piece is the
                // selected one clears the selection; any other hand button is ignored.
                if(cpButton.getPiece() == selectedSquare.getPiece()){
                    ShogiBoardActivity.this.isCapturedPieceSelected = false;
                    ShogiBoardActivity.this.selectedSquare.setBackgroundColor(Color.TRANSPARENT);
                    ShogiBoardActivity.this.selectedSquare = null;
                }

            }else{
                selectedSquare = cpButton;
                selectedSquare.setBackgroundColor(Color.argb(90, 0, 255, 0));
                isCapturedPieceSelected = true;
            }

        }
    };



    /**
     * While the board is rotated rewind steps forward; forwardButtonClicked below does the
     * reverse.
     */
    private View.OnClickListener rewindButtonClicked = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if(isBoardRotated){
                forwardMove();
            }else{
                rewindMove();
            }
        }
    };


    private View.OnClickListener forwardButtonClicked = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if(isBoardRotated){
                rewindMove();
            }else{
                forwardMove();
            }
        }

    };

    /**
     * Opens CommentActivity with the comment of the move at currentMoveIndex, first storing a
     * screenshot in the application object for it to read.
     */
    private View.OnClickListener commentButtonClicked = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // 画像を格納する
            ShogiBoardApplication application = (ShogiBoardApplication) getApplication();
            application.setBoardImageBitmap(takeScreenshot());

            Move move = moveList.get(currentMoveIndex);

            Intent intent = new Intent(ShogiBoardActivity.this, CommentActivity.class);
            intent.putExtra("comment", move.getComment());
            startActivity(intent);
        }
    };

    private Bitmap takeScreenshot() {
        // Turning the drawing cache off and on drops any bitmap cached earlier, so getDrawingCache
        // renders the screen as it is now.
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(false);
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Parses record text line by line into moves whose coordinates stay strings until
     * onLoadFinished binds them to squares. Header lines fill a fresh currentMatch, lines with "*"
     * become the comment of the last parsed move, and numbered lines with a parenthesised origin
     * or 打 become moves. An unknown piece name ends parsing and returns the moves before it.
     */
    public List<Move> getMoveListFromRecord(String record){

        List<Move> moveList = new ArrayList<Move>();
        // Replaces currentMatch as a side effect, even when the text has no header lines. The index
        // from an earlier record is dropped, so only this text's marker counts.
        currentMatch = new Match();
        counterCapturedRemovedIndex = null;
        int moveNumber = 0;
        // Declared outside the loop because a 同 line names no destination and reuses the previous
        // move's column and row.
        String verticalRC = "";
        String horizontalRC = "";

        for (String line : record.split("\n") ) {

            String pieceName;
            String pieceId;
            String currentX;
            String currentY;
            String prevX;
            String prevY;
            String wasPromoted = "0";
            String wasDropped = "0";
            String side = "";

            if(line.contains("counterCapturedRemovedIndex:")){
                // parseInt throws NumberFormatException when the text after the colon is not an
                // integer.
                this.counterCapturedRemovedIndex = Integer.parseInt(getMatchedString(line, "counterCapturedRemovedIndex:(.*)"));
            }


            // 対局情報
            if (line.contains("棋戦：")) {
                // Each header label takes the rest of its line, e.g. a 先手： line sets the first
                // player's name.
                currentMatch.setMatchTitle(getMatchedString(line, "棋戦：(.*)"));
            }
            if (line.contains("開始日時：")) {
                currentMatch.setDate(getMatchedString(line, "開始日時：(.*)"));
            }
            if (line.contains("先手：")) {
                currentMatch.setFirstPlayer(getMatchedString(line, "先手：(.*)"));
            }
            if (line.contains("後手：")) {
                currentMatch.setSecondPlayer(getMatchedString(line, "後手：(.*)"));
            }

            // コメント選別
            if ( Pattern.compile("\\*(.*)").matcher(line).find() && moveNumber > 0 ) {
                // The text after a "*" anywhere in the line becomes a comment; one met before the
                // first move is dropped, and a later one for the same move is set in place of the
                // earlier one.
                moveList.get(moveNumber-1).setComment(getMatchedString(line, "\\*(.*)"));
            }

            // A move line has a number, whitespace and then either an origin in parentheses made
            // of two digits from 1 to 9 or the drop mark 打.
            if ( Pattern.compile("[0-9]+\\s+.*(\\([1-9][1-9]\\)|打).*").matcher(line).find() ) {
                moveNumber += 1;
                // 同 marks the previous move's destination, so horizontalRC and verticalRC keep
                // their values and only the origin and piece name are read.
                if(line.contains("同")) {
                    // 移動先は直前の手と同じ
                    prevX = getMatchedString(line, "[0-9]+.*\\(([1-9])[1-9]\\)");
                    prevY = getMatchedString(line, "[0-9]+.*\\([1-9]([1-9])\\)");
                    pieceName = getMatchedString(line, "[0-9]+\\s+同\\s*(.*)\\([1-9]([1-9])\\)");

                } else {
                    // 通常の棋譜記録部の場合
                    horizontalRC = getMatchedString(line, "[0-9]+\\s+(.)");
                    // The two characters after the number and whitespace are the destination
                    // column and row, e.g. in "5 ５五角打" the column is ５ and the row 五; what
                    // follows, up to the origin or 打, is the piece name.
                    verticalRC = getMatchedString(line, "[0-9]+\\s+.(.)");
                    if (line.contains("打")) {
                        // 打の場合
                        wasDropped = "1";
                        pieceName = getMatchedString(line, "[0-9]+\\s+..(.*)打");
                        // Drops get the origin "0", "0", which onLoadFinished turns into a key
                        // missing from squareMap.
                        prevX  = "0";
                        prevY  = "0";

                    } else {
                        // The first digit in the parentheses is the origin column and the second
                        // its row, e.g. "(77)" gives 7 and 7.
                        prevX  = getMatchedString(line, "[0-9]+\\s+.*\\(([1-9])[1-9]\\)");
                        prevY  = getMatchedString(line, "[0-9]+\\s+.*\\([1-9]([1-9])\\)");
                        pieceName = getMatchedString(line, "[0-9]+\\s+..(.*)\\([1-9][1-9]\\)");
                    }
                }

                // pieceNameから'不成'/'成'を除外
                if (getMatchedString(pieceName, "(.*不成$)") != null) {
                    // 不成 is tested first because it also ends in 成: "銀不成" gives "銀" unpromoted and
                    // "銀成" gives "銀" promoted, while a name such as "成銀" keeps its text.
                    pieceName = getMatchedString(pieceName, "(.*)不成");
                    wasPromoted = "0";

                } else if (getMatchedString(pieceName, "(.*成$)") != null) {
                    pieceName = getMatchedString(pieceName, "(.*)成");
                    wasPromoted = "1";
                }

                // 移動された駒のIDをセットする
                Move move = new Move();
                move.setMovedPieceName(pieceName);
                // The id comes from the stripped name and is null for a name Move does not know.
                pieceId = move.getMovedPieceIdByName();

                // 座標
                currentX = String.valueOf(move.getXInt(horizontalRC));
                // Move turns the column and row characters into numbers, whose text forms the
                // squareMap key in onLoadFinished.
                currentY = String.valueOf(move.getYInt(verticalRC));

                // A marker names the side. Without one, as in common KIF files, odd moves are side 0
                // and even moves side 1.
                side = moveNumber % 2 == 0 ? "1" : "0";
                if(line.contains(":先手")) {
                    side = "0";
                } else if(line.contains(":後手")) {
                    side = "1";
                }

                // Parsing stops at the first unknown piece, so later moves and comments are
                // ignored.
                if ( pieceId == null ) {
                    Log.e("", "pieceId is null!!");
                    return moveList;
                }

                move.setPreviousX(prevX);
                move.setPreviousY(prevY);
                move.setCurrentX(currentX);
                move.setCurrentY(currentY);
                move.setSide(Integer.valueOf(side));
                move.setMovedPieceId(pieceId);

                if(wasDropped.equals("1")) {
                    move.setDidDrop(true);

                } else {
                    move.setDidDrop(false);
                }

                if(wasPromoted.equals("1")) {
                    move.setDidPromote(true);

                } else {
                    move.setDidPromote(false);
                }

                moveList.add(move);
            }
        }

        return moveList;
    }

    /**
     * 正規表現マッチしたグループキャプチャを返す。
     *
     * @param str パターンマッチ対象となるString
     * @param regex 正規表現文字列
     * @return マッチしたグループがある場合は、その文字列を返す。
     * マッチしない場合はnullを返す。
     */
    private String getMatchedString(final String str, final String regex) {
        // group(1) needs a capturing group in regex, and a pattern without one makes it throw; the
        // pattern is compiled anew on every call.
        final Pattern ptn = Pattern.compile(regex);
        final Matcher mch = ptn.matcher(str);
        String result = null;

        // マッチング操作のうちfind()メソッドは部分的なマッチング
        if (mch.find()) {
            // 指定されたグループに直前のマッチ操作で取り込まれた入力のサブシーケンスを返す
            result = mch.group(1);
        }

        return result;
    }

    private void openSetting(){
        // Settings come back under SETTING_ACTIVITY_ID, where loadSettings reads them again.
        Intent intent = new Intent(this, SettingActivity.class);
        startActivityForResult(intent, SETTING_ACTIVITY_ID);
    }

    private void getRecord(){
        // The fetched record's URL returns under GET_RECORD_ACTIVITY_ID.
        Intent intent = new Intent(this, LoadRecordActivity.class);
        startActivityForResult(intent, GET_RECORD_ACTIVITY_ID);
    }

    /**
     * Applies a board move from selectedSquare to targetSquare: switches the side, places the
     * piece, promoted through getReversePiece when accepted, empties the source and highlights the
     * destination. Without a source piece or a target it does nothing. selectedSquare ends as
     * null, so the next tap starts a fresh selection.
     */
    private void updateSquareView(Boolean isPromotionAccepted){
        if(selectedSquare == null || selectedSquare.getPiece() == null ||targetSquare == null){
            return;
        }
        switchSide();
        if(isPromotionAccepted){
            targetSquare.setPiece(selectedSquare.getPiece().getReversePiece());
        }else{
            targetSquare.setPiece(selectedSquare.getPiece());
        }

        selectedSquare.setBackgroundColor(Color.TRANSPARENT);
        selectedSquare.setPiece(null);
        selectedSquare = null;

        changePreviousSquareColor();
    }


    private void changePreviousSquareColor(){
        // Moves the last-move highlight from previousSquare to targetSquare, so one destination is
        // marked at a time; targetSquare must not be null here.
        if(this.previousSquare != null){
            this.previousSquare.setBackgroundColor(Color.TRANSPARENT);
        }
        this.previousSquare = targetSquare;
        this.previousSquare.setBackgroundColor(Color.argb(90, 150, 111, 51));
    }

    private Boolean canRewind(){
        // Undoing is allowed only at or above bottomMoveIndex and with no piece selected, e.g.
        // with bottomMoveIndex 0 the move at index 0 may be undone while index -1 may not.
        if(currentMoveIndex >= bottomMoveIndex && !isLocatedPieceSelected && !isCapturedPieceSelected){
            return true;
        }else{
            return false;
        }
    }

    private void disableSquareButton(){
        // Makes every square in squareMap unclickable for read mode; squareClicked also returns in
        // read mode.
        for (String key : squareMap.keySet()) {
            SquareButton squareButton = squareMap.get(key);
            squareButton.setClickable(false);
        }
    }

    private void enableSquareButton(){
        // Makes every square tappable again for play mode after read mode turned them off.
        for (String key : squareMap.keySet()) {
            SquareButton squareButton = squareMap.get(key);
            squareButton.setClickable(true);
        }
    }

    private void loadSettings(){
        // Reads the "settings" preferences: only the value "0" turns a flag off, so a missing or
        // other value leaves sound on and isMotionFree true, which skips the move, turn and nifu
        // checks.
        SharedPreferences pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String soundFlag = pref.getString("soundFlag", null);
        String motionFlag = pref.getString("isMotionFree", null);

        if(soundFlag != null && soundFlag.equals("0")){
            isSoundAvailable = false;
        }else{
            isSoundAvailable = true;
        }

        if(motionFlag != null && motionFlag.equals("0")){
            isMotionFree = false;
        }else{
            isMotionFree = true;
        }
    }


    private void loadViews() {
        // Looks up every view, gives each square its column and row, ties each hand button to its
        // count label, fills the side lists in the order 01 to 08 and 11 to 18, which decides
        // where captured pieces appear, and attaches the click listeners. All other setup reads
        // these fields, so onCreate runs this first.
        boardLayout = (RelativeLayout)findViewById(R.id.boardLayout);
        button11 = (SquareButton)findViewById(R.id.sq11); button21 = (SquareButton)findViewById(R.id.sq21); button31 = (SquareButton)findViewById(R.id.sq31); button41 = (SquareButton)findViewById(R.id.sq41); button51 = (SquareButton)findViewById(R.id.sq51);
        button61 = (SquareButton)findViewById(R.id.sq61); button71 = (SquareButton)findViewById(R.id.sq71); button81 = (SquareButton)findViewById(R.id.sq81); button91 = (SquareButton)findViewById(R.id.sq91);

        button12 = (SquareButton)findViewById(R.id.sq12); button22 = (SquareButton)findViewById(R.id.sq22); button32 = (SquareButton)findViewById(R.id.sq32); button42 = (SquareButton)findViewById(R.id.sq42); button52 = (SquareButton)findViewById(R.id.sq52);
        button62 = (SquareButton)findViewById(R.id.sq62); button72 = (SquareButton)findViewById(R.id.sq72); button82 = (SquareButton)findViewById(R.id.sq82); button92 = (SquareButton)findViewById(R.id.sq92);

        button13 = (SquareButton)findViewById(R.id.sq13); button23 = (SquareButton)findViewById(R.id.sq23); button33 = (SquareButton)findViewById(R.id.sq33); button43 = (SquareButton)findViewById(R.id.sq43); button53 = (SquareButton)findViewById(R.id.sq53);
        button63 = (SquareButton)findViewById(R.id.sq63); button73 = (SquareButton)findViewById(R.id.sq73); button83 = (SquareButton)findViewById(R.id.sq83); button93 = (SquareButton)findViewById(R.id.sq93);

        button14 = (SquareButton)findViewById(R.id.sq14); button24 = (SquareButton)findViewById(R.id.sq24); button34 = (SquareButton)findViewById(R.id.sq34); button44 = (SquareButton)findViewById(R.id.sq44); button54 = (SquareButton)findViewById(R.id.sq54);
        button64 = (SquareButton)findViewById(R.id.sq64); button74 = (SquareButton)findViewById(R.id.sq74); button84 = (SquareButton)findViewById(R.id.sq84); button94 = (SquareButton)findViewById(R.id.sq94);

        button15 = (SquareButton)findViewById(R.id.sq15); button25 = (SquareButton)findViewById(R.id.sq25); button35 = (SquareButton)findViewById(R.id.sq35); button45 = (SquareButton)findViewById(R.id.sq45); button55 = (SquareButton)findViewById(R.id.sq55);
        button65 = (SquareButton)findViewById(R.id.sq65); button75 = (SquareButton)findViewById(R.id.sq75); button85 = (SquareButton)findViewById(R.id.sq85); button95 = (SquareButton)findViewById(R.id.sq95);

        button16 = (SquareButton)findViewById(R.id.sq16); button26 = (SquareButton)findViewById(R.id.sq26); button36 = (SquareButton)findViewById(R.id.sq36); button46 = (SquareButton)findViewById(R.id.sq46); button56 = (SquareButton)findViewById(R.id.sq56);
        button66 = (SquareButton)findViewById(R.id.sq66); button76 = (SquareButton)findViewById(R.id.sq76); button86 = (SquareButton)findViewById(R.id.sq86); button96 = (SquareButton)findViewById(R.id.sq96);

        button17 = (SquareButton)findViewById(R.id.sq17); button27 = (SquareButton)findViewById(R.id.sq27); button37 = (SquareButton)findViewById(R.id.sq37); button47 = (SquareButton)findViewById(R.id.sq47); button57 = (SquareButton)findViewById(R.id.sq57);
        button67 = (SquareButton)findViewById(R.id.sq67); button77 = (SquareButton)findViewById(R.id.sq77); button87 = (SquareButton)findViewById(R.id.sq87); button97 = (SquareButton)findViewById(R.id.sq97);

        button18 = (SquareButton)findViewById(R.id.sq18); button28 = (SquareButton)findViewById(R.id.sq28); button38 = (SquareButton)findViewById(R.id.sq38); button48 = (SquareButton)findViewById(R.id.sq48); button58 = (SquareButton)findViewById(R.id.sq58);
        button68 = (SquareButton)findViewById(R.id.sq68); button78 = (SquareButton)findViewById(R.id.sq78); button88 = (SquareButton)findViewById(R.id.sq88); button98 = (SquareButton)findViewById(R.id.sq98);

        button19 = (SquareButton)findViewById(R.id.sq19); button29 = (SquareButton)findViewById(R.id.sq29); button39 = (SquareButton)findViewById(R.id.sq39); button49 = (SquareButton)findViewById(R.id.sq49); button59 = (SquareButton)findViewById(R.id.sq59);
        button69 = (SquareButton)findViewById(R.id.sq69); button79 = (SquareButton)findViewById(R.id.sq79); button89 = (SquareButton)findViewById(R.id.sq89); button99 = (SquareButton)findViewById(R.id.sq99);

        button11.setPosition(1,1); button21.setPosition(2,1); button31.setPosition(3,1); button41.setPosition(4,1); button51.setPosition(5,1);
        button61.setPosition(6,1); button71.setPosition(7,1); button81.setPosition(8,1); button91.setPosition(9,1);

        button12.setPosition(1,2); button22.setPosition(2,2); button32.setPosition(3,2); button42.setPosition(4,2); button52.setPosition(5,2);
        button62.setPosition(6,2); button72.setPosition(7,2); button82.setPosition(8,2); button92.setPosition(9,2);

        button13.setPosition(1,3); button23.setPosition(2,3); button33.setPosition(3,3); button43.setPosition(4,3); button53.setPosition(5,3);
        button63.setPosition(6,3); button73.setPosition(7,3); button83.setPosition(8,3); button93.setPosition(9,3);

        button14.setPosition(1,4); button24.setPosition(2,4); button34.setPosition(3,4); button44.setPosition(4,4); button54.setPosition(5,4);
        button64.setPosition(6,4); button74.setPosition(7,4); button84.setPosition(8,4); button94.setPosition(9,4);

        button15.setPosition(1,5); button25.setPosition(2,5); button35.setPosition(3,5); button45.setPosition(4,5); button55.setPosition(5,5);
        button65.setPosition(6,5); button75.setPosition(7,5); button85.setPosition(8,5); button95.setPosition(9,5);

        button16.setPosition(1,6); button26.setPosition(2,6); button36.setPosition(3,6); button46.setPosition(4,6); button56.setPosition(5,6);
        button66.setPosition(6,6); button76.setPosition(7,6); button86.setPosition(8,6); button96.setPosition(9,6);

        button17.setPosition(1,7); button27.setPosition(2,7); button37.setPosition(3,7); button47.setPosition(4,7); button57.setPosition(5,7);
        button67.setPosition(6,7); button77.setPosition(7,7); button87.setPosition(8,7); button97.setPosition(9,7);

        button18.setPosition(1,8); button28.setPosition(2,8); button38.setPosition(3,8); button48.setPosition(4,8); button58.setPosition(5,8);
        button68.setPosition(6,8); button78.setPosition(7,8); button88.setPosition(8,8); button98.setPosition(9,8);

        button19.setPosition(1,9); button29.setPosition(2,9); button39.setPosition(3,9); button49.setPosition(4,9); button59.setPosition(5,9);
        button69.setPosition(6,9); button79.setPosition(7,9); button89.setPosition(8,9); button99.setPosition(9,9);


        cpButton01 = (CapturedPieceButton)findViewById(R.id.cp01); cpButton02 = (CapturedPieceButton)findViewById(R.id.cp02); cpButton03 = (CapturedPieceButton)findViewById(R.id.cp03); cpButton04 = (CapturedPieceButton)findViewById(R.id.cp04);
        cpButton05 = (CapturedPieceButton)findViewById(R.id.cp05); cpButton06 = (CapturedPieceButton)findViewById(R.id.cp06); cpButton07 = (CapturedPieceButton)findViewById(R.id.cp07); cpButton08 = (CapturedPieceButton)findViewById(R.id.cp08);

        cpButton11 = (CapturedPieceButton)findViewById(R.id.cp11); cpButton12 = (CapturedPieceButton)findViewById(R.id.cp12); cpButton13 = (CapturedPieceButton)findViewById(R.id.cp13); cpButton14 = (CapturedPieceButton)findViewById(R.id.cp14);
        cpButton15 = (CapturedPieceButton)findViewById(R.id.cp15); cpButton16 = (CapturedPieceButton)findViewById(R.id.cp16); cpButton17 = (CapturedPieceButton)findViewById(R.id.cp17); cpButton18 = (CapturedPieceButton)findViewById(R.id.cp18);


        matchNameTextView = (TextView)findViewById(R.id.matchNameText);
        firstPlayerTextView = (TextView)findViewById(R.id.firstPlayerText);
        secondPlayerTextView = (TextView)findViewById(R.id.secondPlayerText);


        cpNumText01 = (SerializableTextView)findViewById(R.id.cp_num01); cpNumText02 = (SerializableTextView)findViewById(R.id.cp_num02); cpNumText03 = (SerializableTextView)findViewById(R.id.cp_num03); cpNumText04 = (SerializableTextView)findViewById(R.id.cp_num04);
        cpNumText05 = (SerializableTextView)findViewById(R.id.cp_num05); cpNumText06 = (SerializableTextView)findViewById(R.id.cp_num06); cpNumText07 = (SerializableTextView)findViewById(R.id.cp_num07); cpNumText08 = (SerializableTextView)findViewById(R.id.cp_num08);

        cpNumText11 = (SerializableTextView)findViewById(R.id.cp_num11); cpNumText12 = (SerializableTextView)findViewById(R.id.cp_num12); cpNumText13 = (SerializableTextView)findViewById(R.id.cp_num13); cpNumText14 = (SerializableTextView)findViewById(R.id.cp_num14);
        cpNumText15 = (SerializableTextView)findViewById(R.id.cp_num15); cpNumText16 = (SerializableTextView)findViewById(R.id.cp_num16); cpNumText17 = (SerializableTextView)findViewById(R.id.cp_num17); cpNumText18 = (SerializableTextView)findViewById(R.id.cp_num18);

        cpButton01.setNumText(cpNumText01); cpButton02.setNumText(cpNumText02); cpButton03.setNumText(cpNumText03); cpButton04.setNumText(cpNumText04);
        cpButton05.setNumText(cpNumText05); cpButton06.setNumText(cpNumText06); cpButton07.setNumText(cpNumText07); cpButton08.setNumText(cpNumText08);

        cpButton11.setNumText(cpNumText11); cpButton12.setNumText(cpNumText12); cpButton13.setNumText(cpNumText13); cpButton14.setNumText(cpNumText14);
        cpButton15.setNumText(cpNumText15); cpButton16.setNumText(cpNumText16); cpButton17.setNumText(cpNumText17); cpButton18.setNumText(cpNumText18);

        this.thisSideCapturedButtonList.add(cpButton01); this.thisSideCapturedButtonList.add(cpButton02); this.thisSideCapturedButtonList.add(cpButton03); this.thisSideCapturedButtonList.add(cpButton04);
        this.thisSideCapturedButtonList.add(cpButton05); this.thisSideCapturedButtonList.add(cpButton06); this.thisSideCapturedButtonList.add(cpButton07); this.thisSideCapturedButtonList.add(cpButton08);

        this.counterSideCapturedButtonList.add(cpButton11); this.counterSideCapturedButtonList.add(cpButton12); this.counterSideCapturedButtonList.add(cpButton13); this.counterSideCapturedButtonList.add(cpButton14);
        this.counterSideCapturedButtonList.add(cpButton15); this.counterSideCapturedButtonList.add(cpButton16); this.counterSideCapturedButtonList.add(cpButton17); this.counterSideCapturedButtonList.add(cpButton18);

        rewindButton = (Button)findViewById(R.id.rewindButton);
        forwardButton = (Button)findViewById(R.id.forwardButton);
        commentButton = (Button)findViewById(R.id.commentButton);

        button11.setOnClickListener(squareClicked); button21.setOnClickListener(squareClicked); button31.setOnClickListener(squareClicked); button41.setOnClickListener(squareClicked); button51.setOnClickListener(squareClicked);
        button61.setOnClickListener(squareClicked); button71.setOnClickListener(squareClicked); button81.setOnClickListener(squareClicked); button91.setOnClickListener(squareClicked);

        button12.setOnClickListener(squareClicked); button22.setOnClickListener(squareClicked); button32.setOnClickListener(squareClicked); button42.setOnClickListener(squareClicked); button52.setOnClickListener(squareClicked);
        button62.setOnClickListener(squareClicked); button72.setOnClickListener(squareClicked); button82.setOnClickListener(squareClicked); button92.setOnClickListener(squareClicked);

        button13.setOnClickListener(squareClicked); button23.setOnClickListener(squareClicked); button33.setOnClickListener(squareClicked); button43.setOnClickListener(squareClicked); button53.setOnClickListener(squareClicked);
        button63.setOnClickListener(squareClicked); button73.setOnClickListener(squareClicked); button83.setOnClickListener(squareClicked); button93.setOnClickListener(squareClicked);

        button14.setOnClickListener(squareClicked); button24.setOnClickListener(squareClicked); button34.setOnClickListener(squareClicked); button44.setOnClickListener(squareClicked); button54.setOnClickListener(squareClicked);
        button64.setOnClickListener(squareClicked); button74.setOnClickListener(squareClicked); button84.setOnClickListener(squareClicked); button94.setOnClickListener(squareClicked);

        button15.setOnClickListener(squareClicked); button25.setOnClickListener(squareClicked); button35.setOnClickListener(squareClicked); button45.setOnClickListener(squareClicked); button55.setOnClickListener(squareClicked);
        button65.setOnClickListener(squareClicked); button75.setOnClickListener(squareClicked); button85.setOnClickListener(squareClicked); button95.setOnClickListener(squareClicked);

        button16.setOnClickListener(squareClicked); button26.setOnClickListener(squareClicked); button36.setOnClickListener(squareClicked); button46.setOnClickListener(squareClicked); button56.setOnClickListener(squareClicked);
        button66.setOnClickListener(squareClicked); button76.setOnClickListener(squareClicked); button86.setOnClickListener(squareClicked); button96.setOnClickListener(squareClicked);

        button17.setOnClickListener(squareClicked); button27.setOnClickListener(squareClicked); button37.setOnClickListener(squareClicked); button47.setOnClickListener(squareClicked); button57.setOnClickListener(squareClicked);
        button67.setOnClickListener(squareClicked); button77.setOnClickListener(squareClicked); button87.setOnClickListener(squareClicked); button97.setOnClickListener(squareClicked);

        button18.setOnClickListener(squareClicked); button28.setOnClickListener(squareClicked); button38.setOnClickListener(squareClicked); button48.setOnClickListener(squareClicked); button58.setOnClickListener(squareClicked);
        button68.setOnClickListener(squareClicked); button78.setOnClickListener(squareClicked); button88.setOnClickListener(squareClicked); button98.setOnClickListener(squareClicked);

        button19.setOnClickListener(squareClicked); button29.setOnClickListener(squareClicked); button39.setOnClickListener(squareClicked); button49.setOnClickListener(squareClicked); button59.setOnClickListener(squareClicked);
        button69.setOnClickListener(squareClicked); button79.setOnClickListener(squareClicked); button89.setOnClickListener(squareClicked); button99.setOnClickListener(squareClicked);


        cpButton01.setOnClickListener(capturedPieceClicked); cpButton02.setOnClickListener(capturedPieceClicked); cpButton03.setOnClickListener(capturedPieceClicked); cpButton04.setOnClickListener(capturedPieceClicked);
        cpButton05.setOnClickListener(capturedPieceClicked); cpButton06.setOnClickListener(capturedPieceClicked); cpButton07.setOnClickListener(capturedPieceClicked); cpButton08.setOnClickListener(capturedPieceClicked);

        cpButton11.setOnClickListener(capturedPieceClicked); cpButton12.setOnClickListener(capturedPieceClicked); cpButton13.setOnClickListener(capturedPieceClicked); cpButton14.setOnClickListener(capturedPieceClicked);
        cpButton15.setOnClickListener(capturedPieceClicked); cpButton16.setOnClickListener(capturedPieceClicked); cpButton17.setOnClickListener(capturedPieceClicked); cpButton18.setOnClickListener(capturedPieceClicked);

        rewindButton.setOnClickListener(rewindButtonClicked);
        forwardButton.setOnClickListener(forwardButtonClicked);
        commentButton.setOnClickListener(commentButtonClicked);
    }

    private void initializeSquareDic(){
        // Fills squareMap with keys of column digit then row digit, matching setPosition and the
        // coordinates read from records; it uses the fields loadViews set, so it runs after it.
        squareMap = new HashMap<String, SquareButton>();

        squareMap.put("11", button11); squareMap.put("21", button21); squareMap.put("31", button31); squareMap.put("41", button41); squareMap.put("51", button51);
        squareMap.put("61", button61); squareMap.put("71", button71); squareMap.put("81", button81); squareMap.put("91", button91);

        squareMap.put("12", button12); squareMap.put("22", button22); squareMap.put("32", button32); squareMap.put("42", button42); squareMap.put("52", button52);
        squareMap.put("62", button62); squareMap.put("72", button72); squareMap.put("82", button82); squareMap.put("92", button92);

        squareMap.put("13", button13); squareMap.put("23", button23); squareMap.put("33", button33); squareMap.put("43", button43); squareMap.put("53", button53);
        squareMap.put("63", button63); squareMap.put("73", button73); squareMap.put("83", button83); squareMap.put("93", button93);

        squareMap.put("14", button14); squareMap.put("24", button24); squareMap.put("34", button34); squareMap.put("44", button44); squareMap.put("54", button54);
        squareMap.put("64", button64); squareMap.put("74", button74); squareMap.put("84", button84); squareMap.put("94", button94);

        squareMap.put("15", button15); squareMap.put("25", button25); squareMap.put("35", button35); squareMap.put("45", button45); squareMap.put("55", button55);
        squareMap.put("65", button65); squareMap.put("75", button75); squareMap.put("85", button85); squareMap.put("95", button95);

        squareMap.put("16", button16); squareMap.put("26", button26); squareMap.put("36", button36); squareMap.put("46", button46); squareMap.put("56", button56);
        squareMap.put("66", button66); squareMap.put("76", button76); squareMap.put("86", button86); squareMap.put("96", button96);

        squareMap.put("17", button17); squareMap.put("27", button27); squareMap.put("37", button37); squareMap.put("47", button47); squareMap.put("57", button57);
        squareMap.put("67", button67); squareMap.put("77", button77); squareMap.put("87", button87); squareMap.put("97", button97);

        squareMap.put("18", button18); squareMap.put("28", button28); squareMap.put("38", button38); squareMap.put("48", button48); squareMap.put("58", button58);
        squareMap.put("68", button68); squareMap.put("78", button78); squareMap.put("88", button88); squareMap.put("98", button98);

        squareMap.put("19", button19); squareMap.put("29", button29); squareMap.put("39", button39); squareMap.put("49", button49); squareMap.put("59", button59);
        squareMap.put("69", button69); squareMap.put("79", button79); squareMap.put("89", button89); squareMap.put("99", button99);
    }


    private void addAdView() {
    }
}
