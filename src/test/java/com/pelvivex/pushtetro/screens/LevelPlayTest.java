/*
 * Plays the whole game through its screens with the GameHarness helpers: level intro, live play
 * with the next-drop preview, winning and losing the first puzzle, and the Retry and Next buttons.
 * The last tests check Level goal logic on bare Boards and load all 500 level files. Each test
 * resets preferences and marks the user as not new before start, so the game opens on the menu.
 * calls collects platform-service calls such as level events, which the tests search by their
 * text.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Json;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.hud.NextPreview;
import com.pelvivex.pushtetro.hud.PolyActor;
import com.pelvivex.pushtetro.hud.ScoreBar;
import com.pelvivex.pushtetro.sim.Board;
import com.pelvivex.pushtetro.sim.Direction;
import com.pelvivex.pushtetro.sim.Level;
import com.pelvivex.pushtetro.sim.PieceLibrary;
import com.pelvivex.pushtetro.sim.Point;
import com.pelvivex.pushtetro.sim.Poly;
import com.pelvivex.pushtetro.sim.Spawn;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;

import static com.pelvivex.pushtetro.GameHarness.*;
import static org.junit.Assert.*;

public class LevelPlayTest {
    private PushGame game;

    @Before
    public void setUp() {
        freshInstall();
        // Without this flag the first start opens the tutorial, as MenuScreensTest shows.
        prefs().putBoolean("isNewUser", false).flush();
        game = start();
    }

    private static Level load(int index) {
        // Level files are numbered from 0, so the level titled "Level 1" is 0.json.
        return new Json().fromJson(Level.class, Gdx.files.internal("data/level/" + index + ".json"));
    }

    /** Level 3, the first puzzle, once the two before it are won: level select, its cell and Go. */
    private void openPuzzle() {
        // Recording a star on ranks 0 and 1 unlocks rank 2, which is the third grid child tapped
        // below.
        game.getSettings().recordScore(0, 1);
        game.getSettings().recordScore(1, 1);
        tap(button(stage(game), "Start"));
        Table grid = (Table) find(stage(game), ScrollPane.class).getActor();
        tap(grid.getChildren().get(2));
        tap(button(stage(game), "Go"));
        play(game, 1.1f);
    }

    /** A tap on a board cell; the board lies at (120,376) on the stage, 48px a cell. */
    private void tapCell(int x, int y, float seconds) {
        // Worked example: cell (5,2) becomes stage point (120 + 240 + 24, 376 + 96 + 24) = (384,
        // 496), the centre of that cell.
        tap(stage(game), 120 + 48 * x + 24, 376 + 48 * y + 24);
        play(game, seconds);
    }

    private String introTitle() {
        return find(stage(game), Window.class).getTitleLabel().getText().toString();
    }

    private String score() {
        // The second actor in the score bar's tree is the label that reads "Score N".
        return ((Label) all(find(stage(game), ScoreBar.class)).get(1)).getText().toString();
    }

    @Test
    public void levelOneShowsItsTargetThenPlaysAndTheNextDropIsPreviewed() {
        tap(button(stage(game), "Start"));
        Table grid = (Table) find(stage(game), ScrollPane.class).getActor();
        tap(grid.getChildren().get(0));
        assertEquals("Level 1", introTitle());
        // The intro window states level 1's time goal, the same 120 seconds
        // timeGoalIsWonBySurvivingTheLevelTime checks.
        assertTrue(all(find(stage(game), Window.class)).toString().contains("Survive for 120 seconds"));
        tap(button(stage(game), "Go"));
        // Analytics events use the 0-based level index, so level 1 logs 0.
        assertTrue(calls.contains("level_start 0"));

        NextPreview preview = find(stage(game), NextPreview.class);
        play(game, 4.3f);
        // After 4.3 seconds the preview holds the very Poly that the next queued Spawn will drop.
        assertSame(Spawn.peekNext().getShape(), preview.getPreview().getPoly());
        Poly next = preview.getPreview().getPoly();
        // One-second steps, at most 40, until the preview slot empties.
        for (int i = 0; i < 40 && preview.getPreview() != null; i++) {
            play(game, 1f);
        }
        // Near its drop, the preview flies from its slot to the board.
        boolean flying = false;
        // Searches the stage's top-level actors for a PolyActor carrying the previewed Poly.
        for (int i = 0; i < stage(game).getActors().size; i++) {
            flying |= stage(game).getActors().get(i) instanceof PolyActor
                    && ((PolyActor) stage(game).getActors().get(i)).getPoly() == next;
        }
        assertTrue(flying);

        tap(button(game, "back"));
        assertEquals(MenuScreen.class, game.getScreen().getClass());
    }

    @Test
    public void puzzleWonByOneBigCleanSavesStarsAndNextOpensTheNextLevel() {
        openPuzzle();
        tapCell(5, 0, 1f);
        tapCell(5, 2, 1f);
        tapCell(6, 2, 3f);
        // The filled 3x6 block holds four overlapping squares: 18 cells and the bonus for four.
        assertEquals("Score 340", score());
        assertTrue(all(stage(game).getRoot()).toString().contains("Bonus!"));
        // Three scores now: the two recorded in openPuzzle plus three stars for rank 2.
        assertEquals(3, game.getSettings().getScoreCount());
        assertEquals(3, game.getSettings().getScore(2));
        // The event carries index 2 while the title reads "Level 3".
        assertTrue(calls.contains("level_finished 2"));

        tap(button(stage(game), "Next"));
        assertEquals("Level 4", introTitle());
    }

    @Test
    public void puzzleClearThatLeavesBlocksLosesAndRetryOpensItAgain() {
        openPuzzle();
        tapCell(1, 10, 2f);
        tapCell(7, 10, 2f);
        tapCell(7, 0, 2f);
        tapCell(7, 0, 2f);
        // Only the squares at rows 0 and 1 fill: 12 cells and the bonus for two.
        assertEquals("Score 160", score());
        assertNotNull(button(stage(game), "Retry"));
        assertTrue(calls.contains("level_failed 2"));
        // A loss records no score, so the count stays at the two set up by openPuzzle.
        assertEquals(2, game.getSettings().getScoreCount());

        tap(button(stage(game), "Retry"));
        assertEquals("Level 3", introTitle());
    }

    @Test
    public void timeGoalIsWonBySurvivingTheLevelTime() {
        Level level = load(0);
        Board board = new Board();
        board.loadLevel(level);
        // 119 seconds is not yet a win; after 2 more, 121 in all, the 120-second goal is reached.
        level.update(119, board);
        assertFalse(level.isWon());
        level.update(2, board);
        assertTrue(level.isWon());
    }

    @Test
    public void clearAllGoalIsWonOnlyWhenNoBornBlockIsLeft() {
        Level level = load(1);
        Board board = new Board();
        board.loadLevel(level);
        // All of the standard set but its first piece go on the board, as in the level-file check
        // below.
        ArrayList<Poly> ammo = PieceLibrary.createPolys(PieceLibrary.standardSet);
        for (int i = 1; i < ammo.size(); i++) {
            board.addPoly(ammo.get(i));
        }
        ArrayList<Poly> born = level.getBornPolys();
        // One push and clear leaves two born blocks, which the status text reports; clearing born
        // block 4 then removes the last of them.
        board.pushPoly(born.get(2), Direction.UP);
        board.resolveMatches();
        level.update(1, board);
        assertFalse(level.isWon());
        assertEquals("Remain blocks: 2", level.getStatusText());

        board.pushPoly(born.get(4), Direction.UP);
        board.resolveMatches();
        level.update(1, board);
        assertTrue(level.isWon());
    }

    @Test
    public void everyLevelFileLoadsWithItsBlocksInsideAndApart() {
        ArrayList<Poly> ammo = PieceLibrary.createPolys(PieceLibrary.standardSet);
        // For each of files 0 to 499, every born cell must pass isInside(0, 0, 11, 11) and avoid
        // (1,0), and no born block may overlap an earlier one or the added library pieces.
        for (int i = 0; i < 500; i++) {
            ArrayList<Poly> polys = new ArrayList<Poly>(ammo.subList(1, ammo.size()));
            for (Poly poly : load(i).getBornPolys()) {
                for (Point cell : poly.getCells()) {
                    assertTrue(i + ": " + cell, cell.isInside(0, 0, 11, 11) && !cell.equals(new Point(1, 0)));
                }
                for (Poly other : polys) {
                    assertFalse(i + ": " + poly, poly.overlaps(other));
                }
                polys.add(poly);
            }
        }
        // Index 499 is the last file, titled "Level 500".
        game.pushScreen(new LevelScreen(game, 499));
        assertEquals("Level 500", introTitle());
    }
}
