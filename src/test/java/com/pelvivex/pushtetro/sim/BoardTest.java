/*
 * Tests the sim package on bare Boards stepped by update: drop timing and path, clearing filled
 * squares, splitting polys, danger and loss from blocks left outside, chained pushes, overlap and
 * Level JSON. Spawn.spawnQueue is static and shared, so queueDrop clears it and queues one chosen
 * spawn, fixing which drop the next requestDrop brings. run advances time in 0.1-second updates.
 */
package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.utils.Json;
import com.pelvivex.pushtetro.GameHarness;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

public class BoardTest {

    @BeforeClass
    public static void headless() {
        GameHarness.prefs();
    }

    private static Poly place(Board board, int type, int x, int y) {
        Poly poly = new Poly(type);
        poly.translate(new Point(x, y));
        board.addPoly(poly);
        return poly;
    }

    private static Spawn queueDrop(Direction direction) {
        // Clearing first keeps spawns queued by other tests from being dropped here.
        Spawn.spawnQueue.clear();
        Spawn spawn = Spawn.create(direction);
        Spawn.spawnQueue.add(spawn);
        return spawn;
    }

    private static void run(Board board, float seconds) {
        // Float accumulation may add one extra 0.1 update, which the timings below tolerate.
        for (float t = 0; t < seconds; t += 0.1f) {
            board.update(0.1f);
        }
    }

    @Test
    public void dropEntersFromItsEdgeStepsEachSecondAndStopsBeforeTheExit() {
        Board board = new Board();
        Poly drop = queueDrop(Direction.DOWN).getShape();
        board.requestDrop();
        // Timeline traced: no drop at 3.8 s, the drop on row 11 at 4.2 s, still row 11 at 7.8 s,
        // row 10 at 8.2 s, row 9 at 9.2 s, then one row a second until it stops on row 0.
        run(board, 3.8f);
        assertNull(board.getActiveDrop());
        run(board, 0.4f);
        assertSame(drop, board.getActiveDrop().getPoly());
        assertEquals(11, drop.getPosition().y);

        run(board, 3.6f);
        assertEquals(11, drop.getPosition().y);
        run(board, 0.4f);
        assertEquals(10, drop.getPosition().y);
        run(board, 1f);
        assertEquals(9, drop.getPosition().y);
        run(board, 12f);
        assertNull(board.getActiveDrop());
        assertTrue(board.getPlacements().containsKey(drop));
        assertEquals(0, drop.getPosition().y);
    }

    @Test
    public void everyDropStopsAtItsExitInsideTheBoard() {
        for (Direction direction : Direction.values()) {
            // 30 runs per direction; a failure names the direction and the drop's offsets.
            for (int i = 0; i < 30; i++) {
                Board board = new Board();
                Poly drop = queueDrop(direction).getShape();
                board.requestDrop();
                // 22 seconds outlasts the 21.2 seconds the downward drop above needed to settle.
                run(board, 22f);
                assertTrue(board.getPlacements().containsKey(drop));
                assertNull(direction + " " + drop.getOffsets(), board.getOverflowPoly());
            }
        }
    }

    @Test
    public void filledSquaresClearAndLeaveTheOutsidePartsAsBlocks() {
        Board board = new Board();
        Poly lShape = place(board, 4, 0, 0);    // (0,0) (1,0) (1,1) (1,2)
        place(board, 8, 0, 1);                   // (0,1) (0,2)
        place(board, 1, 2, 0);
        place(board, 1, 4, 0);
        place(board, 1, 5, 0);
        place(board, 8, 6, 0);
        Poly tall = place(board, 1, 6, 2);       // (6,2) .. (6,4): (6,2) is in the second square
        tall.setMovable(true);
        board.resolveMatches();

        MatchRegion matches = board.getMatches();
        // Two filled squares are found, and score plus bonus for them totals 220.
        assertEquals(2, matches.getRegionCount());
        assertEquals(180 + 40, matches.getScore() + matches.getBonus());
        assertFalse(board.getPlacements().containsKey(lShape));
        assertFalse(board.getPlacements().containsKey(tall));
        ArrayList<Poly> left = new ArrayList<Poly>(board.getPlacements().keySet());
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getCellCount());
        // Of tall, (6,2) was cleared with the square, so its leftover (6,3) and (6,4) becomes a
        // new 2-cell poly positioned at (6,3).
        assertEquals(new Point(6, 3), left.get(0).getPosition());
        // The leftover keeps tall's movable flag.
        assertTrue(left.get(0).isMovable());
    }

    @Test
    public void blockLeftOutsideLosesAfterSixSecondsUnlessPushedBack() {
        Board board = new Board();
        Poly bar = place(board, 0, 9, 5);        // (9,5) (10,5) (11,5)
        board.update(3f);
        // After 3 of the 6 seconds allowed, the danger ratio is 3 / 6 = 0.5.
        assertTrue(board.isDanger());
        assertSame(bar, board.getOverflowPoly());
        assertEquals(0.5f, board.getDangerRatio(), 0.01f);

        board.pushPoly(bar, Direction.LEFT);
        board.update(0.1f);
        board.update(0.1f);
        // Pushed back inside, the bar stops the danger and the ratio drops to zero.
        assertFalse(board.isDanger());
        assertEquals(0f, board.getDangerRatio(), 0f);

        board.pushPoly(bar, Direction.RIGHT);
        // The timer restarted after the push back: 5.9 seconds is not yet a loss, 6.1 is.
        board.update(5.9f);
        assertFalse(board.isLose());
        board.update(0.2f);
        assertTrue(board.isLose());
    }

    @Test
    public void splitMakesOneNewPolyForEachConnectedPiece() {
        Poly t = new Poly(5);                    // (1,0) (0,1) (1,1) (2,1)
        t.translate(new Point(3, 3));
        ArrayList<Point> cells = t.getCells();
        // The T covers (4,3) (3,4) (4,4) (5,4); dropping its centre (4,4) leaves three single
        // cells that touch no other.
        cells.remove(new Point(4, 4));
        ArrayList<Poly> pieces = t.split(cells);
        assertEquals(3, pieces.size());
        for (Poly piece : pieces) {
            assertEquals(1, piece.getCellCount());
            // Every piece gets a fresh id, distinct from the source poly and from each other.
            assertNotEquals(t.getId(), piece.getId());
        }
        assertNotEquals(pieces.get(0).getId(), pieces.get(1).getId());

        cells.remove(new Point(3, 4));
        cells.add(new Point(4, 4));
        // Cells (4,3) (5,4) (4,4) are now joined through (4,4), giving one 3-cell piece whose
        // position is its smallest x and y, (4,3), and whose x offsets reach 1.
        ArrayList<Poly> joined = t.split(cells);
        assertEquals(1, joined.size());
        assertEquals(new Point(4, 3), joined.get(0).getPosition());
        assertEquals(3, joined.get(0).getCellCount());
        assertEquals(1, joined.get(0).getMaxX());
        assertTrue(t.split(new ArrayList<Point>()).isEmpty());
    }

    @Test
    public void overlapAndEdgeCells() {
        Poly square = new Poly(2);
        square.translate(new Point(9, 9));       // touches the top and right edges
        Poly bar = new Poly(1);
        bar.translate(new Point(10, 7));         // (10,7) .. (10,9)
        Poly apart = new Poly(1);
        apart.translate(new Point(8, 7));
        // square and bar share the cell (10,9); apart, in column 8, shares none.
        assertTrue(square.overlaps(bar));
        assertFalse(square.overlaps(apart));

        Board board = new Board();
        board.addPoly(square);
        board.update(1f);
        assertNull(board.getOverflowPoly());
        // One step right pushes part of the square past the edge, so it becomes the overflow poly.
        square.translate(new Point(1, 0));
        board.update(1f);
        assertSame(square, board.getOverflowPoly());
    }

    @Test
    public void pushMovesEveryBlockItRunsInto() {
        Board board = new Board();
        Poly first = place(board, 0, 2, 2);      // (2..4,2)
        Poly second = place(board, 8, 5, 2);     // (5,2) (5,3)
        Poly third = place(board, 7, 6, 3);      // (6,3) (7,3)
        Poly aside = place(board, 8, 7, 1);      // (7,1) (7,2): out of the way after one step
        // Traced: first moves to (3..5,2), striking second at (5,2), which moves to (6,2) (6,3),
        // striking third at (6,3), which moves to (7,3) (8,3); aside, in rows 1 and 2 of column 7,
        // is not struck.
        board.pushAt(new Point(2, 2), Direction.RIGHT);
        assertEquals(new Point(3, 2), first.getPosition());
        assertEquals(new Point(6, 2), second.getPosition());
        assertEquals(new Point(7, 3), third.getPosition());
        assertEquals(new Point(7, 1), aside.getPosition());
    }

    @Test
    public void levelReadsBornPolysFromJsonAndWritesThemBack() {
        Json json = new Json();
        // target names the Goal and each bornPolys entry gives a type plus its x and y position.
        Level level = json.fromJson(Level.class, "{target:NR_POLY,bornPolys:[{type:3,x:2,y:5}]}");
        assertEquals(Level.Goal.NR_POLY, level.getGoal());
        assertTrue(level.describeGoal().contains("Clear all blocks"));
        Poly poly = level.getBornPolys().get(0);
        assertEquals(3, poly.getType());
        assertEquals(new Point(2, 5), poly.getPosition());
        assertTrue(poly.contains(new Point(2, 6)));

        // A JSON round trip keeps the goal, the position and the same shape object for the type.
        Level again = json.fromJson(Level.class, json.toJson(level));
        assertEquals(Level.Goal.NR_POLY, again.getGoal());
        assertSame(poly.getShape(), again.getBornPolys().get(0).getShape());
        assertEquals(poly.getPosition(), again.getBornPolys().get(0).getPosition());
        assertTrue(json.fromJson(Level.class, "{target:TIME,bornPolys:[]}").describeGoal().contains("120"));
    }
}
