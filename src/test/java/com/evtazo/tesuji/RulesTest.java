/*
 * Tests the game rules and record formats directly, without going through screens. Squares are
 * real SquareButton views, made on demand and kept in one map keyed by file and rank. Pieces set
 * on them stay for the rest of a test, and that same map is what MotionControl searches for
 * blocking pieces and doubled pawns. Moves are built field by field from those squares and checked
 * for notation, record text and CSV. The board's parser is run on a record text built to hit each
 * case.
 */
package com.evtazo.tesuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evtazo.tesuji.activity.ShogiBoardActivity;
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
import com.evtazo.tesuji.model.piece.NariGin;
import com.evtazo.tesuji.model.piece.NariKei;
import com.evtazo.tesuji.model.piece.NariKyo;
import com.evtazo.tesuji.model.piece.Piece;
import com.evtazo.tesuji.model.piece.Ryu;
import com.evtazo.tesuji.model.piece.To;
import com.evtazo.tesuji.model.piece.Uma;
import com.evtazo.tesuji.util.MatchComparator;
import com.evtazo.tesuji.util.MotionControl;
import com.evtazo.tesuji.view.CapturedPieceButton;
import com.evtazo.tesuji.view.SquareButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules that the jobs rest on: MotionControl's moves, blocking and two pawns, Move's notation,
 * Record's text and CSV, the record text parser of the board, and the order of search results.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Keyed by file then rank as text, so file 5 rank 3 is "53". JUnit makes a new instance per
     * test, so pieces never carry over between tests.
     */
    private final Map<String, SquareButton> squares = new HashMap<String, SquareButton>();

    /**
     * computeIfAbsent returns the same button on every call for a square, so a piece set through
     * one call is seen by later checks.
     */
    private SquareButton sq(int x, int y) {
        return squares.computeIfAbsent("" + x + y, key -> {
            SquareButton square = new SquareButton(RuntimeEnvironment.getApplication());
            square.setPosition(x, y);
            return square;
        });
    }

    /**
     * Asks only whether the piece's shape and direction allow the move; pieces in the way are
     * asked about through blocked.
     */
    private boolean can(Piece piece, int fromX, int fromY, int toX, int toY) {
        return MotionControl.isCorrectMotion(piece, sq(fromX, fromY), sq(toX, toY));
    }

    /**
     * True when a piece stands between the two squares. The test below shows that a piece on the
     * end square does not count.
     */
    private boolean blocked(Piece piece, int fromX, int fromY, int toX, int toY) {
        return MotionControl.doesPieceExists(sq(fromX, fromY), sq(toX, toY), squares, piece);
    }

    /**
     * Side 0 moves toward rank 1 and side 1 toward rank 9, so a side-0 pawn goes from 55 to 54 and
     * a side-1 pawn from 55 to 56. A side-0 knight jumps from 55 to 43 but not straight to 53. A
     * silver steps diagonally backward but not straight back or sideways, and the gold-like pieces
     * do the reverse. For side 1, 44 is diagonally backward from 55, so its gold cannot go there.
     * Dragon and horse gain only one-step moves: the dragon reaches 44 but not 33.
     */
    @Test
    public void eachKindMovesInItsShapeTowardItsSidesFront() {
        assertTrue(can(new Fu(0), 5, 5, 5, 4));
        assertFalse(can(new Fu(0), 5, 5, 5, 6));
        assertTrue(can(new Fu(1), 5, 5, 5, 6));
        assertTrue(can(new Kyo(0), 5, 9, 5, 1));
        assertFalse(can(new Kyo(1), 5, 5, 5, 4));
        assertTrue(can(new Keima(0), 5, 5, 4, 3));
        assertFalse(can(new Keima(0), 5, 5, 5, 3));
        assertTrue(can(new Keima(1), 5, 5, 6, 7));
        assertTrue(can(new Gin(0), 5, 5, 4, 6));
        assertFalse(can(new Gin(0), 5, 5, 5, 6));
        assertFalse(can(new Gin(0), 5, 5, 4, 5));
        assertTrue(can(new Gin(1), 5, 5, 5, 6));
        // Gold and the four pieces that promote to move like gold share one shape.
        for (Piece gold : new Piece[] {new Kin(0), new To(0), new NariGin(0), new NariKei(0), new NariKyo(0)}) {
            assertTrue(can(gold, 5, 5, 5, 6));
            assertTrue(can(gold, 5, 5, 4, 5));
            assertFalse(can(gold, 5, 5, 4, 6));
        }
        assertFalse(can(new Kin(1), 5, 5, 4, 4));
        assertTrue(can(new Gyoku(1), 5, 5, 4, 4));
        assertFalse(can(new Gyoku(0), 5, 5, 5, 3));
        assertTrue(can(new Hisha(0), 5, 5, 5, 9));
        assertFalse(can(new Hisha(0), 5, 5, 4, 4));
        assertTrue(can(new Ryu(0), 5, 5, 4, 4));
        assertFalse(can(new Ryu(0), 5, 5, 3, 3));
        assertTrue(can(new Kaku(0), 5, 5, 1, 9));
        assertFalse(can(new Kaku(0), 5, 5, 5, 4));
        assertTrue(can(new Uma(0), 5, 5, 5, 4));
        assertFalse(can(new Uma(0), 5, 5, 5, 3));
    }

    /**
     * Pawns on 53 and 35 block rook and lance lines that pass them, but not a move onto them or
     * one away from them: 55 to 53 and 55 to 95 are not blocked. The four diagonal neighbours of
     * 55 block every bishop and horse line beyond them, while 55 to 44 ends on one and is not
     * blocked. A gold's 55 to 51 is not reported as blocked.
     */
    @Test
    public void linesAreBlockedOnlyByAPieceBetweenTheEnds() {
        sq(5, 3).setPiece(new Fu(1));
        assertTrue(blocked(new Hisha(0), 5, 5, 5, 1));
        assertFalse(blocked(new Hisha(0), 5, 5, 5, 3));
        assertTrue(blocked(new Kyo(0), 5, 9, 5, 2));
        sq(3, 5).setPiece(new Fu(1));
        assertTrue(blocked(new Ryu(0), 5, 5, 1, 5));
        assertFalse(blocked(new Hisha(0), 5, 5, 9, 5));
        for (int[] corner : new int[][] {{4, 4}, {6, 6}, {4, 6}, {6, 4}}) {
            sq(corner[0], corner[1]).setPiece(new Fu(0));
        }
        assertTrue(blocked(new Kaku(0), 5, 5, 3, 3));
        assertTrue(blocked(new Kaku(0), 5, 5, 7, 7));
        assertTrue(blocked(new Uma(0), 5, 5, 3, 7));
        assertTrue(blocked(new Kaku(0), 5, 5, 7, 3));
        assertFalse(blocked(new Kaku(0), 5, 5, 4, 4));
        assertFalse(blocked(new Kin(0), 5, 5, 5, 1));
    }

    /**
     * A pawn even on the last rank, 29, makes two pawns for side 0 on file 2. The other side,
     * another file, or the same square holding a To does not.
     */
    @Test
    public void twoPawnsAreFoundOnAnyRowOfTheFileForTheSameSideOnly() {
        sq(2, 9).setPiece(new Fu(0));
        assertTrue(MotionControl.isNifu(0, 2, squares));
        assertFalse(MotionControl.isNifu(1, 2, squares));
        assertFalse(MotionControl.isNifu(0, 3, squares));
        sq(2, 9).setPiece(new To(0));
        assertFalse(MotionControl.isNifu(0, 2, squares));
    }

    /**
     * Sets every field that the notation and record code read: both squares, the piece and its id,
     * its side, and the drop and promote flags.
     */
    private Move boardMove(Piece piece, int fromX, int fromY, int toX, int toY, boolean promote) {
        Move move = new Move();
        move.setPreviousSquare(sq(fromX, fromY));
        move.setCurrentSquare(sq(toX, toY));
        move.setMovedPiece(piece);
        move.setMovedPieceId(piece.getPieceId());
        move.setSide(piece.getSide());
        move.setDidDrop(false);
        move.setDidPromote(promote);
        return move;
    }

    /**
     * A drop starts from a CapturedPieceButton instead of a square, and here is always side 0.
     */
    private Move drop(String pieceId, int toX, int toY) {
        Move move = new Move();
        move.setPreviousSquare(new CapturedPieceButton(RuntimeEnvironment.getApplication()));
        move.setCurrentSquare(sq(toX, toY));
        move.setMovedPieceId(pieceId);
        move.setSide(0);
        move.setDidDrop(true);
        move.setDidPromote(false);
        return move;
    }

    /**
     * getMoveText(true) adds ▲ or △ by side. A silver moving into its far three ranks without
     * promoting gets 不成: 33 for side 0, 58 for side 1. An already promoted dragon does not. A drop
     * ends in 打 and has an empty previous position. The king reads 玉 in the move text and 王 in the
     * database text.
     */
    @Test
    public void notationMarksSidesPromotionsDeclinedPromotionsAndDrops() {
        assertEquals("▲７六歩", boardMove(new Fu(0), 7, 7, 7, 6, false).getMoveText(true));
        assertEquals("△２二角成", boardMove(new Kaku(1), 8, 8, 2, 2, true).getMoveText(true));
        assertEquals("３三銀不成", boardMove(new Gin(0), 4, 4, 3, 3, false).getMoveText(false));
        assertEquals("５八銀不成", boardMove(new Gin(1), 4, 7, 5, 8, false).getMoveText(false));
        assertEquals("２三龍", boardMove(new Ryu(0), 2, 4, 2, 3, false).getMoveText(false));
        assertEquals("▲４五角打", drop("5", 4, 5).getMoveText(true));
        assertEquals("", drop("5", 4, 5).getPreviousPosition());
        assertEquals("４八玉", boardMove(new Gyoku(0), 5, 9, 4, 8, false).getMoveText(false));
        assertEquals("４八王", boardMove(new Gyoku(0), 5, 9, 4, 8, false).getMoveTextForShogiDB(false));
    }

    /**
     * Text lines number the moves and give the origin in brackets, with none for a drop.
     * createRecord runs twice, yet the CSV has one line per move, so a second call adds no lines.
     * A drop's from fields are 0,0 with its drop flag set. The promoted side-1 bishop is written
     * as 角 with id 5 and promote flag 1.
     */
    @Test
    public void recordTextAndCsvListEveryMoveWithDropsFromSquareZero() {
        Record record = new Record();
        record.setMoveList(Arrays.asList(boardMove(new Fu(0), 7, 7, 7, 6, false),
                boardMove(new Kaku(1), 8, 8, 2, 2, true), drop("5", 4, 5)));
        assertEquals("1 ７六歩(77)\n2 ２二角成(88)\n3 ４五角打\n", record.getRecordText());
        record.createRecord();
        record.createRecord();
        assertEquals("7,7,7,6,0,7,歩,0,0\n8,8,2,2,1,5,角,0,1\n0,0,4,5,0,5,角,1,0\n", record.getRecordString());
    }

    /**
     * The header line is skipped, and each move's side comes from the text after its colon. Of two
     * comment lines under move 1 only the last is kept, and a move without one gets null. 同 takes
     * its square from the move before, so move 4 goes from 21 to 33 as piece id 3. The unknown
     * piece 象 on move 7 ends parsing, so move 8 is lost too and six moves remain. The drop reads
     * as from 0,0.
     */
    @Test
    public void recordTextParserReadsRecapturesDropsPromotionsCommentsAndStopsAtAnUnknownPiece() {
        // Built with an empty recordText extra; only its parser is used.
        ShogiBoardActivity board = Robolectric.buildActivity(ShogiBoardActivity.class,
                new Intent().putExtra("recordText", "")).setup().get();
        List<Move> moves = board.getMoveListFromRecord("開始日時：2024/01/02\n"
                + "1 ７六歩(77):先手\n*一つ目\n*二つ目\n2 ３四歩(33):後手\n3 ３三角不成(88):先手\n"
                + "4 同 桂(21):後手\n5 ２二飛成(28):先手\n6 ５五角打:後手\n7 ５一象(41):先手\n8 ５二金(41):後手\n");

        assertEquals(6, moves.size());
        assertEquals("二つ目", moves.get(0).getComment());
        assertNull(moves.get(1).getComment());
        assertEquals(Integer.valueOf(1), moves.get(1).getSide());
        assertFalse(moves.get(2).getDidPromote());
        assertEquals("5", moves.get(2).getMovedPieceId());
        Move recapture = moves.get(3);
        assertEquals("3" + "3" + "2" + "1" + "3", recapture.getCurrentX() + recapture.getCurrentY()
                + recapture.getPreviousX() + recapture.getPreviousY() + recapture.getMovedPieceId());
        assertTrue(moves.get(4).getDidPromote());
        assertEquals("6", moves.get(4).getMovedPieceId());
        Move dropped = moves.get(5);
        assertTrue(dropped.getDidDrop());
        assertEquals("0055", dropped.getPreviousX() + dropped.getPreviousY() + dropped.getCurrentX() + dropped.getCurrentY());
    }

    /**
     * Thirty-two matches alternate between two dates. Sorted newest first, the first sixteen carry
     * the later date and index 16 starts the earlier one.
     */
    @Test
    public void matchesSortNewestFirstWhenManyShareADate() {
        List<Match> matches = new ArrayList<Match>();
        for (int i = 0; i < 32; i++) {
            Match match = new Match();
            match.setDate(i % 2 == 0 ? "2024-03-10" : "2024-06-02");
            matches.add(match);
        }
        Collections.sort(matches, new MatchComparator());
        assertEquals("2024-06-02", matches.get(15).getDate());
        assertEquals("2024-03-10", matches.get(16).getDate());
    }
}
