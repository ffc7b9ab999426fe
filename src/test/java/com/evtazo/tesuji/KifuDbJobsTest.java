/*
 * Runs the record search and loading screens against the kifu database and checks the lists they
 * show and the record each opens on the board. Loads finish some time after the click that starts
 * them. So lists are read only once their adapter is set, and the board only once its match name
 * has changed, both through idleUntil. Results travel back up the screen stack with handBack: from
 * a condition screen to the search screen, and from a result list to the search screen or the
 * board.
 */
package com.evtazo.tesuji;

import static com.evtazo.tesuji.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtazo.tesuji.activity.MatchListActivity;
import com.evtazo.tesuji.activity.ShogiBoardActivity;
import com.evtazo.tesuji.activity.record.LoadRecordActivity;
import com.evtazo.tesuji.activity.search.MatchConditionActivity;
import com.evtazo.tesuji.activity.search.PlayerConditionActivity;
import com.evtazo.tesuji.activity.search.SearchRecordActivity;
import com.evtazo.tesuji.activity.search.StrategyConditionActivity;
import com.evtazo.tesuji.activity.search.TermConditionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 11 and 14 to 17 against the kifu database stand-in: 1.kif (竜王戦, 2024-03-10, 15 moves,
 * opening ７六歩 ８四歩, move 5 ２二角不成), 2.kif (王位戦, 2024-06-02, 矢倉, 鈴木一郎 対 佐藤花子,
 * opening ７六歩 ８四歩) and 3.kif (新人王戦, 2023-11-20, opening ７六歩 ３四歩).
 */
@RunWith(RobolectricTestRunner.class)
public class KifuDbJobsTest {

    /**
     * A record id is appended to this. Id 1 loads the 竜王戦 record and id 99 gets no record.
     */
    private static final String RECORD_URL = "http://wiki.optus.nu/shogi/index.php?cmd=kif&cmds=displaytxt&kid=";
    /**
     * Positions of the entries under the search menu.
     */
    private static final int SEARCH_BY_CONDITIONS = 0;
    private static final int SEARCH_BY_POSITION = 1;
    private static final int LATEST = 2;
    private static final int PREVIOUS = 3;

    /**
     * Every test here reads from the database, so it is started before each one.
     */
    @Before
    public void startKifuDbStandIn() throws Exception {
        startKifuDb();
    }

    /**
     * The adapter is set only once the list has loaded, so this waits for it; counts read earlier
     * would not reflect the results.
     */
    private static ListView loadedList(MatchListActivity screen) {
        ListView list = screen.findViewById(R.id.matchListView);
        idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Picks a result row and waits until the board's match name equals matchTitle, because the
     * record arrives after the screen hands back.
     */
    private static void openResult(ShogiBoardActivity board, MatchListActivity results, int row, String matchTitle) {
        clickRow(results.findViewById(R.id.matchListView), row);
        handBack(board, results);
        idleUntil(() -> text(board, R.id.matchNameText).equals(matchTitle));
    }

    /**
     * Takes the same manage-record path as the clipboard load but its first choice, the URL
     * screen, then types the address and starts loading it.
     */
    private static LoadRecordActivity openUrl(ShogiBoardActivity board, String url) {
        menu(board, R.id.action_menu, 1, 3, 0);
        LoadRecordActivity load = next(board, LoadRecordActivity.class);
        ((EditText) load.findViewById(R.id.recordUrlEdit)).setText(url);
        click(load, R.id.loadButton, 1);
        handBack(board, load);
        return load;
    }

    /**
     * Record 1 declines promotion on move 5, so after five steps 22 holds an unpromoted ▲角. The
     * silver takes it on move 6, putting △角 in cp11, and the bishop is dropped on 45 on move 7.
     * Eight more steps reach move 15, the last, which is Black's, and one more step shows Black as
     * the winner.
     */
    @Test
    public void recordFromUrlOpensWithItsMatchAndWinner() {
        ShogiBoardActivity board = openFork(1);
        openUrl(board, RECORD_URL + 1);
        idleUntil(() -> text(board, R.id.matchNameText).equals("竜王戦"));
        assertEquals("▲山田太郎", text(board, R.id.firstPlayerText));
        assertEquals(TextView.VISIBLE, board.findViewById(R.id.secondPlayerText).getVisibility());

        click(board, R.id.forwardButton, 5);
        assertEquals("▲角", at(board, "22"));
        click(board, R.id.forwardButton, 1);
        assertEquals("△銀", at(board, "22"));
        assertEquals("△角", at(board, "cp11"));
        click(board, R.id.forwardButton, 1);
        assertEquals("▲角", at(board, "45"));
        click(board, R.id.forwardButton, 8);
        assertEquals("△歩", at(board, "23"));
        assertEquals("▲飛", at(board, "28"));
        click(board, R.id.forwardButton, 1);
        assertEquals("まで先手の勝ち", title(board));
    }

    /**
     * Fills each condition screen in turn: row 3 of the matches, part of a player's name, row 1 of
     * the strategies, and a term. The condition list then reads back the chosen match and the
     * term, and only one record meets all four.
     */
    @Test
    public void conditionSearchThroughEveryConditionScreenOpensTheRecord() {
        ShogiBoardActivity board = openFork(1);
        menu(board, R.id.action_search, SEARCH_BY_CONDITIONS);
        SearchRecordActivity search = next(board, SearchRecordActivity.class);
        ListView conditions = search.findViewById(R.id.conditionListView);

        clickRow(conditions, 0);
        MatchConditionActivity match = next(search, MatchConditionActivity.class);
        clickRow(match.findViewById(R.id.matchConditionListView), 3);
        handBack(search, match);
        clickRow(conditions, 1);
        PlayerConditionActivity player = next(search, PlayerConditionActivity.class);
        ((EditText) player.findViewById(R.id.playerNameEdit)).setText("佐藤");
        click(player, R.id.submitButton, 1);
        handBack(search, player);
        clickRow(conditions, 2);
        StrategyConditionActivity strategy = next(search, StrategyConditionActivity.class);
        clickRow(strategy.findViewById(R.id.strategyConditionListView), 1);
        handBack(search, strategy);
        clickRow(conditions, 3);
        // DatePicker months count from 0, so month 0 day 1 shows as 01/01 and month 11 day 31 as
        // 12/31.
        TermConditionActivity term = next(search, TermConditionActivity.class);
        ((DatePicker) term.findViewById(R.id.startDatePicker)).updateDate(2024, 0, 1);
        ((DatePicker) term.findViewById(R.id.endDatePicker)).updateDate(2024, 11, 31);
        click(term, R.id.submitButton, 1);
        handBack(search, term);
        assertEquals("棋戦：王位戦", conditions.getItemAtPosition(0));
        assertEquals("期間：2024/01/01 〜 2024/12/31", conditions.getItemAtPosition(3));

        click(search, R.id.searchButton, 1);
        MatchListActivity results = next(search, MatchListActivity.class);
        ListView list = loadedList(results);
        assertEquals(1, list.getCount());
        assertEquals("2024-06-02 王位戦 鈴木一郎 対 佐藤花子", list.getItemAtPosition(0).toString());
        // The picked record is handed back to the search screen, which hands it on to the board.
        clickRow(list, 0);
        handBack(search, results);
        handBack(board, search);
        idleUntil(() -> text(board, R.id.matchNameText).equals("王位戦"));
        assertEquals("△佐藤花子", text(board, R.id.secondPlayerText));
    }

    /**
     * After ７六歩 and ８四歩 are played, the position search finds only the two records that open with
     * those moves, newest first. Row 1 opens the older one.
     */
    @Test
    public void positionSearchAfterPlayedMovesFindsTheRecordsThatOpenSo() {
        ShogiBoardActivity board = openFork(1);
        menu(board, R.id.action_menu, 0);
        move(board, "77", "76");
        move(board, "83", "84");
        menu(board, R.id.action_search, SEARCH_BY_POSITION);

        MatchListActivity results = next(board, MatchListActivity.class);
        ListView list = loadedList(results);
        assertEquals(2, list.getCount());
        assertEquals("2024-06-02 王位戦 鈴木一郎 対 佐藤花子", list.getItemAtPosition(0).toString());
        openResult(board, results, 1, "竜王戦");
    }

    /**
     * The latest list holds all three records, newest first, and its rows join the players with 対
     * and no spaces, unlike the search results. A record opened from it is greyed when the list is
     * shown again: row 2 turns 0xff777777 while the unopened row 0 stays opaque black.
     */
    @Test
    public void latestRecordsListNewestFirstAndGreyTheOnesOpened() {
        ShogiBoardActivity board = openFork(1);
        menu(board, R.id.action_search, LATEST);
        MatchListActivity latest = next(board, MatchListActivity.class);
        ListView list = loadedList(latest);
        assertEquals(3, list.getCount());
        assertEquals("2024-06-02 王位戦 鈴木一郎対佐藤花子", list.getItemAtPosition(0).toString());
        openResult(board, latest, 2, "新人王戦");

        menu(board, R.id.action_search, LATEST);
        ListView again = loadedList(next(board, MatchListActivity.class));
        assertEquals(0xff000000, ((TextView) again.getAdapter().getView(0, null, again)).getCurrentTextColor());
        assertEquals(0xff777777, ((TextView) again.getAdapter().getView(2, null, again)).getCurrentTextColor());
    }

    /**
     * Before any search, the previous-result entry raises an alert. A position search from the
     * start position matches all three records. The previous entry then opens a list with the same
     * matchListUrl extra and the same three rows.
     */
    @Test
    public void previousSearchResultShowsTheLastSearchAgain() {
        ShogiBoardActivity board = openFork(1);
        menu(board, R.id.action_search, PREVIOUS);
        assertEquals("検索履歴がありません", dialogTitle());

        menu(board, R.id.action_search, SEARCH_BY_POSITION);
        MatchListActivity first = next(board, MatchListActivity.class);
        assertEquals(3, loadedList(first).getCount());
        openResult(board, first, 2, "新人王戦");

        menu(board, R.id.action_search, PREVIOUS);
        MatchListActivity previous = next(board, MatchListActivity.class);
        assertEquals(first.getIntent().getStringExtra("matchListUrl"), previous.getIntent().getStringExtra("matchListUrl"));
        assertEquals(3, loadedList(previous).getCount());
    }

    /**
     * A record id with no answer raises the load-failure alert and leaves the board on its fork. A
     * result list opened on an address that answers nothing still gets an adapter, with zero rows.
     */
    @Test
    public void noAnswerGivesEmptyListsAndTheBoardsAlert() {
        ShogiBoardActivity board = openFork(1);
        openUrl(board, RECORD_URL + 99);
        idleUntil(() -> "棋譜を読み込めませんでした".equals(dialogTitle()));
        assertEquals("先手が銀を上がる形", text(board, R.id.matchNameText));

        MatchListActivity results = Robolectric.buildActivity(MatchListActivity.class, new android.content.Intent()
                .putExtra("matchKindId", 1).putExtra("matchListUrl", "http://wiki.optus.nu/shogi/index.php?cmds=none"))
                .setup().get();
        assertEquals(0, loadedList(results).getCount());
    }

    /**
     * With no condition set, the search button raises an alert and starts no screen.
     */
    @Test
    public void searchWithNoConditionShowsTheAlert() {
        SearchRecordActivity search = Robolectric.buildActivity(SearchRecordActivity.class).setup().get();
        click(search, R.id.searchButton, 1);
        assertEquals("検索条件を指定してください", dialogTitle());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
