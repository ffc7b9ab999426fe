/*
 * Drives the board screen end to end under Robolectric. Each test opens a fork of moves at a set
 * position, works buttons, menus, flings and squares through the shared helpers, and checks the
 * labels, titles and stored data that result. Screens the board starts, such as the comment, move
 * list, settings, save and record list, are entered with next and left with handBack. That keeps
 * one board per test, and its state carries through every step of the test. Preferences a test
 * depends on are written before openFork is called.
 */
package com.evtazo.tesuji;

import static com.evtazo.tesuji.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evtazo.tesuji.activity.SettingActivity;
import com.evtazo.tesuji.activity.ShogiBoardActivity;
import com.evtazo.tesuji.activity.comment.CommentActivity;
import com.evtazo.tesuji.activity.move.MoveListActivity;
import com.evtazo.tesuji.activity.record.RecordListActivity;
import com.evtazo.tesuji.activity.record.SaveRecordActivity;
import com.evtazo.tesuji.util.ShogiBoardApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 1 to 10, 12 and 13, each through the screens as the app joins them. The first fork is
 * 1.▲７六歩 2.△３四歩 3.▲２二角成 (commented) 4.△同銀 5.▲４五角打 (commented), opened at index 1.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {

    /**
     * Index of the record management entry under the action menu. Its sub-entries used below are 0
     * to list saved records, 1 to save, 2 to share, 3 then 1 to read the clipboard, and 4 to edit.
     */
    private static final int MENU_MANAGE_RECORD = 1;

    /**
     * Writes straight into the settings preferences with commit, so the value is stored before the
     * board opens. The tests only write isMotionFree as "0", and the refused moves in those tests
     * show that this turns move checks on.
     */
    private static void setting(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * openFork(0) shows the fork at move 2, with both first pawns already moved, while the title
     * still reads as the opening screen. Three rewinds from there change nothing: the pawn stays
     * on 34 and 33 stays empty, so rewinding does not go back past the move the fork was opened
     * at.
     */
    @Test
    public void launcherOpensTheForkAtItsIndexAndRewindStopsThere() {
        ShogiBoardActivity board = openFork(0);
        assertEquals("２手目△３四歩からの変化", text(board, R.id.matchNameText));
        assertEquals("初期画面", title(board));
        assertEquals("▲歩", at(board, "76"));
        assertEquals("△歩", at(board, "34"));

        click(board, R.id.rewindButton, 3);
        assertEquals("△歩", at(board, "34"));
        assertEquals("", at(board, "33"));
    }

    /**
     * Steps forward from move 2 one move at a time, checking squares and the captured-piece keys.
     * cp01 gains ▲角 when the bishop promotes on 22, and cp11 gains △角 when the silver takes back,
     * because the captured horse goes to hand unpromoted. The comment button shows only on a move
     * with a comment: gone at move 2, visible at move 3, gone again at move 4.
     */
    @Test
    public void readingMovesCapturesDropsPromotionsCommentsAndFlings() {
        ShogiBoardActivity board = openFork(0);
        View commentButton = board.findViewById(R.id.commentButton);
        assertEquals(View.GONE, commentButton.getVisibility());

        click(board, R.id.forwardButton, 1);
        assertEquals("▲馬", at(board, "22"));
        assertEquals("▲角", at(board, "cp01"));
        assertEquals("3. ▲２二角成", title(board));
        assertEquals(View.VISIBLE, commentButton.getVisibility());

        click(board, R.id.forwardButton, 1);
        assertEquals("△銀", at(board, "22"));
        assertEquals("△角", at(board, "cp11"));
        assertEquals(View.GONE, commentButton.getVisibility());

        click(board, R.id.forwardButton, 1);
        assertEquals("▲角", at(board, "45"));
        assertEquals("", at(board, "cp01"));

        // Two rewinds from move 5 land on move 3. The drop goes back to cp01 and the recapture is
        // undone, leaving a horse on 22 and cp11 empty.
        click(board, R.id.rewindButton, 2);
        assertEquals("", at(board, "45"));
        assertEquals("▲角", at(board, "cp01"));
        assertEquals("▲馬", at(board, "22"));
        assertEquals("", at(board, "cp11"));

        // A left-to-right fling from move 3 lands on move 5, two moves on. The right-to-left fling
        // returns to the opened move 2. So a fling jumps to the end in its direction rather than
        // stepping once.
        fling(board, 20, 300);
        assertEquals("▲角", at(board, "45"));
        fling(board, 300, 20);
        assertEquals("△歩", at(board, "34"));
        assertEquals("△角", at(board, "22"));
    }

    /**
     * Sends down, move and up events 10 ms apart at y 200. x runs from fromX through the midpoint
     * to toX, so 20 to 300 gives 20, 160, 300. The events go to the activity's onTouchEvent, not
     * to a view.
     */
    private static void fling(ShogiBoardActivity board, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            board.onTouchEvent(MotionEvent.obtain(start, start + 10 * i, actions[i], fromX + (toX - fromX) * i / 2, 200, 0));
        }
    }

    /**
     * Opens the comment of move 3 and checks that the application holds a board picture while the
     * comment screen is up, and clears it once that screen is destroyed. finish alone does not run
     * the Robolectric lifecycle, so onDestroy is called by reflection to reach the clearing step.
     */
    @Test
    public void commentButtonOpensTheCommentWithTheBoardPicture() {
        ShogiBoardActivity board = openFork(0);
        click(board, R.id.forwardButton, 1);
        click(board, R.id.commentButton, 1);

        ShogiBoardApplication application = (ShogiBoardApplication) board.getApplication();
        CommentActivity comment = next(board, CommentActivity.class);
        assertEquals("角を交換して成り込む", text(comment, R.id.commentText));
        assertNotNull(application.getBoardImageBitmap());
        comment.finish();
        ReflectionHelpers.callInstanceMethod(comment, "onDestroy");
        assertNull(application.getBoardImageBitmap());
    }

    /**
     * The home button opens the move list. Its rows count from zero and read as number then move,
     * so row 1 is move 2. Picking row 4 and handing back puts the board on move 5, showing the
     * drop.
     */
    @Test
    public void moveListJumpsToThePickedMove() {
        ShogiBoardActivity board = openFork(0);
        menu(board, android.R.id.home);
        MoveListActivity moveList = next(board, MoveListActivity.class);
        assertEquals("2 △３四歩", ((android.widget.ListView) moveList.findViewById(R.id.moveListView)).getItemAtPosition(1));

        clickRow(moveList.findViewById(R.id.moveListView), 4);
        handBack(board, moveList);
        assertEquals("▲角", at(board, "45"));
        assertEquals("5. ▲４五角打", title(board));
    }

    /**
     * Makes the same five moves by hand in play mode, starting from the initial position. Moving
     * the bishop into 22 raises the promotion question, and item 0 of its list promotes. Each
     * action_restore takes back one move. The first returns the dropped bishop to cp01. The second
     * undoes the recapture, putting the horse back on 22, the silver back on 31 and emptying cp11.
     */
    @Test
    public void playMovesCapturesPromotesDropsAndUndoes() {
        ShogiBoardActivity board = openFork(1);
        // Entry 0 of the action menu starts play mode: the title becomes 対局開始 and the board is
        // reset, so 77 holds a pawn again.
        menu(board, R.id.action_menu, 0);
        assertEquals("対局開始", title(board));
        assertEquals("▲歩", at(board, "77"));

        move(board, "77", "76");
        move(board, "33", "34");
        move(board, "88", "22");
        assertEquals("成りますか？", dialogTitle());
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("▲馬", at(board, "22"));
        assertEquals("▲角", at(board, "cp01"));
        move(board, "31", "22");
        assertEquals("△角", at(board, "cp11"));
        move(board, "cp01", "45");
        assertEquals("▲角", at(board, "45"));
        assertEquals("5. ▲４五角打", title(board));

        menu(board, R.id.action_restore);
        assertEquals("", at(board, "45"));
        assertEquals("▲角", at(board, "cp01"));
        menu(board, R.id.action_restore);
        assertEquals("▲馬", at(board, "22"));
        assertEquals("△銀", at(board, "31"));
        assertEquals("", at(board, "cp11"));
    }

    /**
     * With checks on, a White move on Black's turn and a pawn stepping two squares are both
     * refused, and each piece stays where it was. The later drop of a pawn on 76 is refused as two
     * pawns, because Black's pawn still stands on 77 on file 7.
     */
    @Test
    public void moveChecksRefuseWrongMovesTwoPawnsAndTheWrongSide() {
        setting("isMotionFree", "0");
        ShogiBoardActivity board = openFork(1);
        menu(board, R.id.action_menu, 0);

        move(board, "33", "34");
        assertEquals("△歩", at(board, "33"));
        move(board, "77", "75");
        assertEquals("▲歩", at(board, "77"));
        square(board, "77").performClick();

        // Black's file-2 pawn walks to 24, White's 23 pawn takes it, and the rook takes that pawn
        // back. Black now holds one pawn, and file 2 has no Black pawn left. White's 84 to 86
        // steps only pass White's turns.
        move(board, "27", "26");
        move(board, "83", "84");
        move(board, "26", "25");
        move(board, "84", "85");
        move(board, "25", "24");
        move(board, "23", "24");
        move(board, "28", "24");
        assertEquals("▲歩", at(board, "cp01"));
        move(board, "85", "86");
        move(board, "cp01", "76");
        assertEquals("", at(board, "76"));
        // The refused drop leaves the held pawn chosen, so one click on 23, a file with no Black
        // pawn, drops it there.
        square(board, "23").performClick();
        assertEquals("▲歩", at(board, "23"));
    }

    /**
     * After action_rotate the board layout is turned 180 degrees and the two step buttons trade
     * roles. Rewind now goes forward from move 2 to move 3, where 22 shows ▲馬. Forward goes back
     * to move 2, where 22 shows △角 again.
     */
    @Test
    public void rotatingTheBoardTurnsItAndSwapsTheButtons() {
        ShogiBoardActivity board = openFork(0);
        menu(board, R.id.action_rotate);
        assertEquals(180f, board.findViewById(R.id.boardLayout).getRotation(), 0f);

        click(board, R.id.rewindButton, 1);
        assertEquals("▲馬", at(board, "22"));
        click(board, R.id.forwardButton, 1);
        assertEquals("△角", at(board, "22"));
    }

    /**
     * With the defaults, both boxes checked, White's 33 to 34 goes through although Black is to
     * move, and komaoto1 plays. Entry 2 of the action menu opens settings, where both boxes are
     * unchecked. After that the pawn can no longer go two squares but still goes one, and no sound
     * is recorded.
     */
    @Test
    public void settingsTurnSoundAndFreeMovesOff() {
        ShogiBoardActivity board = openFork(1);
        menu(board, R.id.action_menu, 0);
        move(board, "33", "34");
        assertEquals("△歩", at(board, "34"));
        // mSoundPool is private, so it is read by reflection to ask its Robolectric shadow what
        // played. clearPlayed empties that record, so the last check only sees sounds played after
        // the settings change.
        SoundPool soundPool = ReflectionHelpers.getField(board, "mSoundPool");
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.komaoto1));
        shadowOf(soundPool).clearPlayed();

        menu(board, R.id.action_menu, 2);
        SettingActivity settings = next(board, SettingActivity.class);
        CheckBox sound = settings.findViewById(R.id.soundCheckBox);
        CheckBox motionFree = settings.findViewById(R.id.motionFreeCheckBox);
        assertTrue(sound.isChecked() && motionFree.isChecked());
        sound.performClick();
        motionFree.performClick();
        settings.finish();
        handBack(board, settings);

        move(board, "43", "45");
        assertEquals("△歩", at(board, "43"));
        square(board, "43").performClick();
        move(board, "43", "44");
        assertEquals("△歩", at(board, "44"));
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.komaoto1));
    }

    /**
     * Saving from the fork opened at move 2 stores only the first two moves. Each CSV line holds
     * from file and rank, to file and rank, side, piece id, piece name, a drop flag and a promote
     * flag. For example, 7,7,7,6,0,7,歩,0,0 is Black's pawn from 77 to 76. The first save is keyed
     * 0001- followed by the typed title.
     */
    @Test
    public void savingStoresTheMovesUpToTheOneShown() {
        ShogiBoardActivity board = openFork(0);
        menu(board, R.id.action_menu, MENU_MANAGE_RECORD, 1);
        SaveRecordActivity save = next(board, SaveRecordActivity.class);
        ((EditText) save.findViewById(R.id.recordTitleEdit)).setText("角交換");
        click(save, R.id.saveButton, 1);
        handBack(board, save);

        assertEquals("7,7,7,6,0,7,歩,0,0\n3,3,3,4,1,7,歩,0,0\n",
                board.getSharedPreferences("records", Context.MODE_PRIVATE).getString("0001-角交換", null));
    }

    /**
     * The record list shows titles without their number prefix: the 0001 title is row 0 and the
     * 0002 one is row 1. A saved record opens in read mode at the start position, with its title
     * as the match name. Its five lines then play back like the fork, ending with the bishop on
     * 45, a silver on 22 and a bishop in cp11.
     */
    @Test
    public void savedRecordOpensInReadMode() {
        RuntimeEnvironment.getApplication().getSharedPreferences("records", Context.MODE_PRIVATE).edit()
                .putString("0002-後の棋譜", "7,7,7,6,0,7,歩,0,0\n")
                .putString("0001-角交換", "7,7,7,6,0,7,歩,0,0\n3,3,3,4,1,7,歩,0,0\n8,8,2,2,0,5,角,0,1\n"
                        + "3,1,2,2,1,2,銀,0,0\n0,0,4,5,0,5,角,1,0\n").commit();
        ShogiBoardActivity board = openFork(1);
        menu(board, R.id.action_menu, MENU_MANAGE_RECORD, 0);
        RecordListActivity records = next(board, RecordListActivity.class);
        assertEquals("後の棋譜", ((android.widget.ListView) records.findViewById(R.id.recordListView)).getItemAtPosition(1));
        clickRow(records.findViewById(R.id.recordListView), 0);
        handBack(board, records);

        assertEquals("棋譜再生画面", title(board));
        assertEquals("角交換", text(board, R.id.matchNameText));
        assertEquals("▲歩", at(board, "77"));
        click(board, R.id.forwardButton, 5);
        assertEquals("▲角", at(board, "45"));
        assertEquals("△銀", at(board, "22"));
        assertEquals("△角", at(board, "cp11"));
    }

    /**
     * Three forwards from move 2 reach move 5, then sharing sends the record as ACTION_SEND text.
     * Each board move carries its origin in brackets, a recapture names its square (２二銀, not 同銀),
     * and a drop has no origin.
     */
    @Test
    public void sharingSendsTheRecordText() {
        ShogiBoardActivity board = openFork(0);
        click(board, R.id.forwardButton, 3);
        menu(board, R.id.action_menu, MENU_MANAGE_RECORD, 2);

        Intent sent = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("1 ７六歩(77)\n2 ３四歩(33)\n3 ２二角成(88)\n4 ２二銀(31)\n5 ４五角打\n",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A clipboard holding a URI instead of text leaves the board on the fork and its match name. A
     * KIF text sets the match name from 棋戦 and the players from 先手 and 後手, with ▲ and △ added. The
     * time brackets after a move do not stop it being read. The record ends on Black's third move,
     * and one step past it shows Black as the winner.
     */
    @Test
    public void clipboardRecordOpensWithItsMatchAndItsWinner() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("http://example.com/")));
        ShogiBoardActivity board = openFork(1);
        menu(board, R.id.action_menu, MENU_MANAGE_RECORD, 3, 1);
        assertEquals("先手が銀を上がる形", text(board, R.id.matchNameText));

        clipboard.setPrimaryClip(ClipData.newPlainText("kifu", "棋戦：練習対局\n先手：甲\n後手：乙\n"
                + "   1 ７六歩(77)   ( 0:01/00:00:01)\n   2 ３四歩(33)   ( 0:01/00:00:01)\n   3 ２二角成(88)\n"));
        menu(board, R.id.action_menu, MENU_MANAGE_RECORD, 3, 1);

        assertEquals("練習対局", text(board, R.id.matchNameText));
        assertEquals("▲甲", text(board, R.id.firstPlayerText));
        assertEquals("△乙", text(board, R.id.secondPlayerText));
        click(board, R.id.forwardButton, 3);
        assertEquals("▲馬", at(board, "22"));
        assertEquals("▲角", at(board, "cp01"));
        click(board, R.id.forwardButton, 1);
        assertEquals("まで先手の勝ち", title(board));
    }

    /**
     * Editing from move 5 with checks on accepts White's silver from 71 to 62, since White is to
     * move, and numbers it move 6. action_restore then undoes the new move, and a second use
     * undoes the record's own move 5, putting the dropped bishop back in cp01.
     */
    @Test
    public void editingPlaysOnFromTheMoveShownWithTheRightSide() {
        setting("isMotionFree", "0");
        ShogiBoardActivity board = openFork(0);
        click(board, R.id.forwardButton, 3);
        menu(board, R.id.action_menu, MENU_MANAGE_RECORD, 4);

        move(board, "71", "62");
        assertEquals("△銀", at(board, "62"));
        assertEquals("6. △６二銀", title(board));
        menu(board, R.id.action_restore);
        assertEquals("△銀", at(board, "71"));
        menu(board, R.id.action_restore);
        assertEquals("▲角", at(board, "cp01"));
    }
}
