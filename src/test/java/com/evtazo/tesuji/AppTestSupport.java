/*
 * Static helpers for Robolectric tests that walk the app screen by screen: openFork builds the
 * launcher and taps a row, next builds whichever activity an opener last started, and handBack
 * delivers a finished screen's result to its opener. The other helpers tap rows, menu and dialog
 * items, buttons and board squares, read texts and pieces, run the main looper until a condition
 * holds, and start the local kifu database server once.
 */
package com.evtazo.tesuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evtazo.tesuji.activity.ForkListActivity;
import com.evtazo.tesuji.activity.ShogiBoardActivity;
import com.evtazo.tesuji.model.piece.Piece;
import com.evtazo.tesuji.view.SquareButton;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import kifudb.KifuDbServer;

/**
 * Drives the app as a user would: the launcher, taps, menu items, dialog items, and the results
 * that the screens hand back to the screen that opened them.
 */
public class AppTestSupport {

    /** Opens the board from the launcher on the fork in the given row. */
    static ShogiBoardActivity openFork(int row) {
        // setup() takes the activity through create, start, resume and visible, so onCreate has
        // filled the fork list before the row is clicked.
        ForkListActivity launcher = Robolectric.buildActivity(ForkListActivity.class).setup().get();
        clickRow(launcher.findViewById(R.id.forkListView), row);
        return next(launcher, ShogiBoardActivity.class);
    }

    /** Builds the screen that the given one started last, checking its class. */
    static <T extends Activity> T next(Activity opener, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call to
        // next for the same start finds nothing.
        Intent started = shadowOf(opener).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building with the started intent gives the new screen the same extras the opener put in.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that opened it. */
    static void handBack(Activity opener, Activity screen) {
        // A screen that has not called finish has no result to hand back, so the assertion stops
        // the test there.
        assertTrue(screen.isFinishing());
        // receiveResult finds the request the opener made with this intent and calls the opener's
        // onActivityResult with the screen's result code and data.
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    static void clickRow(Object listView, int row) {
        ListView list = (ListView) listView;
        // performItemClick with a null view calls the list's OnItemClickListener directly; the id
        // is taken from the adapter so it matches what a real tap would pass.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
    }

    /**
     * Each dialog index is clicked on whichever dialog is latest at that moment, so a choice that
     * opens another dialog sends the next index to it: menu(a, id, 2, 0) picks item 2, then item 0
     * of the dialog that opened.
     */
    static void menu(Activity activity, int itemId, int... dialogItems) {
        shadowOf(activity).clickMenuItem(itemId);
        for (int item : dialogItems) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
    }

    static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown; a shown dialog without a title gives the string
        // "null" from String.valueOf.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        // String.valueOf turns a missing title into "null" rather than throwing.
        return String.valueOf(activity.getActionBar().getTitle());
    }

    /** A square ("76") or a hand slot ("cp01"), by its view id. */
    static SquareButton square(Activity activity, String name) {
        // Names starting with "cp" are used as the id name as they are; anything else gets "sq" in
        // front, so "76" looks up the view id named sq76.
        String id = name.startsWith("cp") ? name : "sq" + name;
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** What a square or hand slot holds, as "▲歩" for this side, "△歩" for the counter side, or "". */
    static String at(Activity activity, String name) {
        Piece piece = square(activity, name).getPiece();
        // A side value of 0 gives ▲ and any other value gives △.
        return piece == null ? "" : (piece.getSide() == 0 ? "▲" : "△") + piece.getPieceNameJp();
    }

    /** Two taps: the piece (or hand slot) and its destination. */
    static void move(Activity activity, String from, String to) {
        square(activity, from).performClick();
        square(activity, to).performClick();
    }

    /** Runs the main looper until the condition holds, while loaders work on their own threads. */
    static void idleUntil(BooleanSupplier condition) {
        // 500 rounds with a 20 ms pause give roughly ten seconds before the test fails; the
        // condition is checked after each idle, so results posted back to the main thread are
        // seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * Static, so the server starts once per test JVM; the synchronized static method keeps two
     * tests from starting it at the same time.
     */
    private static boolean kifuDbStarted;

    /** Starts the kifu database stand-in once and points the JDK's HTTP at it. */
    static synchronized void startKifuDb() throws Exception {
        if (!kifuDbStarted) {
            // Port 0 lets the system choose a free port, and the real one is read back from the
            // server's address. Pages come from stubs/kifudb, relative to the working directory.
            int port = KifuDbServer.start(0, Paths.get("stubs/kifudb")).getAddress().getPort();
            // Setting these as the JDK's HTTP proxy sends every plain http request, whatever its
            // host, to the local server, so the app's own URLs need no change in tests.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            kifuDbStarted = true;
        }
    }
}
