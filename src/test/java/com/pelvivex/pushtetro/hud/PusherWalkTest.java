/*
 * Exercises the pusher walk and two HUD animations against a real Board and BoardView, with one
 * game started for the whole class so the skin's "white" region exists. A test taps a target
 * through movePusher, then frames steps the view in 0.02-second ticks and records each new cell
 * the pusher stands on in visited, so the exact path can be asserted. The last two tests drive a
 * PolyActor bounce and HeroPanel frames, the second by catching draw calls on a proxied Batch.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.pelvivex.pushtetro.GameHarness;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.sim.Board;
import com.pelvivex.pushtetro.sim.Point;
import com.pelvivex.pushtetro.sim.Poly;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The pusher as the level screen drives it: a tap calls Board.movePusher, and every frame the
 * board view refreshes its selector and acts.
 */
public class PusherWalkTest {
    /**
     * Shared by every test because it is created once in startGame; board and view are rebuilt per
     * test in setUp.
     */
    private static PushGame game;
    private Board board;
    private BoardView view;
    /**
     * JUnit makes a new instance per test method, so each test starts with an empty path.
     */
    private List<Point> visited = new ArrayList<Point>();

    @BeforeClass
    public static void startGame() {
        GameHarness.freshInstall();
        game = GameHarness.start();
    }

    @Before
    public void setUp() {
        board = new Board();
        view = new BoardView(board, game.getSkin().getRegion("white"), false);
    }

    private Poly place(int type, int x, int y) {
        Poly poly = new Poly(type);
        poly.translate(new Point(x, y));
        board.addPoly(poly);
        return poly;
    }

    private void frames(float seconds) {
        // Float steps of 0.02 give about 50 ticks per second, so 1.5 seconds is roughly 75 frames.
        for (float t = 0; t < seconds; t += 0.02f) {
            view.refreshSelector();
            view.act(0.02f);
            // getPosition hands out the pusher's live Point (the drop test moves the pusher by
            // writing its fields), so a copy is stored; otherwise every entry would change with
            // the pusher.
            Point cell = new Point(board.getPusher().getPosition());
            // Only a cell differing from the last one is kept, so standing still adds nothing,
            // while coming back to an older cell would add it again.
            if (visited.isEmpty() || !visited.get(visited.size() - 1).equals(cell)) {
                visited.add(cell);
            }
        }
    }

    private void tap(int x, int y) {
        board.movePusher(new Point(x, y));
        frames(1.5f);
    }

    @Test
    public void markerWalksCellByCellToAFreeCell() {
        tap(1, 4);
        // The walk goes straight up column 1, one cell per step, with no skipped cell.
        assertEquals("[{1,  1}, {1,  2}, {1,  3}, {1,  4}]", visited.toString());
        // Worked numbers: column 1 gives 1 * 48 + 6 = 54 and row 4 gives 4 * 48 + 6 = 198.
        assertEquals(48 + 6, view.selector.getX(), 0.01f);
        assertEquals(4 * 48 + 6, view.selector.getY(), 0.01f);
    }

    @Test
    public void pusherWalksUpToTheFirstBlockAndPushesTheChain() {
        Poly first = place(8, 4, 0);
        Poly second = place(1, 5, 0);
        tap(9, 0);
        // The walk ends where the first block stood, not at the tapped (9,0): the pusher stepped
        // in once and the whole chain moved one cell right.
        assertEquals(new Point(4, 0), board.getPusher().getPosition());
        assertEquals(new Point(5, 0), first.getPosition());
        assertEquals(new Point(6, 0), second.getPosition());
    }

    @Test
    public void diagonalTapFollowsTheLongerAxisAndOwnCellTapStopsTheWalk() {
        tap(4, 2);
        // Ending on (4,0) means the walk moved along x only and never stepped toward row 2.
        assertEquals(new Point(4, 0), board.getPusher().getPosition());

        board.movePusher(new Point(4, 8));
        // About 15 frames, so the pusher is still mid-walk when its own cell is tapped.
        frames(0.3f);
        Point here = new Point(board.getPusher().getPosition());
        board.movePusher(here);
        frames(1.5f);
        assertEquals(here, board.getPusher().getPosition());
        // With consecutive repeats already dropped, equal sizes mean no cell was visited twice, so
        // the pusher never stepped back.
        assertEquals(new HashSet<Point>(visited).size(), visited.size());
    }

    @Test
    public void walkingIntoTheDropStopsIt() {
        board.requestDrop();
        // Seven seconds of updates outlasts the delay before a requested drop becomes active, as
        // BoardTest times it.
        for (float t = 0; t < 7; t += 0.1f) {
            board.update(0.1f);
        }
        Poly drop = board.getActiveDrop().getPoly();
        // Every drop runs through the middle cell; the pusher waits 4 cells past it and walks back.
        Point way = board.getActiveDrop().getDirection().toOffset();
        Point pusher = board.getPusher().getPosition();
        // Worked example: an offset of (0,-1) puts the pusher on (5,1) and the target on (5,10),
        // so the walk back crosses the drop's path through (5,5).
        pusher.x = 5 + 4 * way.x;
        pusher.y = 5 + 4 * way.y;
        board.movePusher(new Point(5 - 5 * way.x, 5 - 5 * way.y));
        // At most 200 ticks of 0.02 seconds, stopping early once no drop is active.
        for (int i = 0; i < 200 && board.getActiveDrop() != null; i++) {
            frames(0.02f);
            board.update(0.02f);
        }
        assertNull(board.getActiveDrop());
        assertTrue(board.getPlacements().containsKey(drop));
        // pusher is the live Point, so this is the cell one step ahead of where the walk stopped,
        // which the placed drop now covers.
        assertTrue(drop.contains(new Point(pusher.x - way.x, pusher.y - way.y)));
    }

    @Test
    public void blockBouncesEachTimeItHangsOutsideTheBoard() {
        // The same bar BoardTest places at (9,5), hanging past the right edge.
        PolyActor actor = new PolyActor(place(0, 9, 5));
        // Two rounds show that a bounce can start again after stopBounce.
        for (int i = 0; i < 2; i++) {
            actor.startBounce();
            float x = actor.getX();
            actor.act(0.02f);
            assertNotEquals(x, actor.getX(), 0.01f);
            actor.stopBounce();
        }
    }

    @Test
    public void heroAnimatesBesideTheBoard() {
        final List<Object> drawn = new ArrayList<Object>();
        // A float or boolean method returning null would fail when unboxed, hence the 0f and false
        // defaults.
        Batch batch = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[]{Batch.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("draw") && args[0] instanceof TextureRegion) {
                        drawn.add(args[0]);
                    }
                    return method.getReturnType() == float.class ? 0f : method.getReturnType() == boolean.class ? false : null;
                });
        HeroPanel hero = new HeroPanel();
        hero.setSize(200, 200);
        hero.draw(batch, 1);
        // A quarter second later the panel draws a different region, the atlas frame with index 1.
        hero.act(0.25f);
        hero.draw(batch, 1);
        assertEquals(2, drawn.size());
        assertNotSame(drawn.get(0), drawn.get(1));
        assertEquals(1, ((TextureAtlas.AtlasRegion) drawn.get(1)).index);
    }
}
