/*
 * Checks the menu-side screens through the harness: which screen a start opens, settings toggles
 * that survive a restart, the rate prompt, locking and stars on level select, and the tutorial on
 * first start. Each test resets preferences and marks the user as not new; the tutorial test
 * resets again to get a true first start. A restart is simulated by calling start again over the
 * same stored preferences.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelvivex.pushtetro.PushGame;
import org.junit.Before;
import org.junit.Test;

import static com.pelvivex.pushtetro.GameHarness.*;
import static org.junit.Assert.*;

public class MenuScreensTest {

    @Before
    public void setUp() {
        freshInstall();
        prefs().putBoolean("isNewUser", false).flush();
    }

    @Test
    public void startLoadsAndShowsMenu() {
        PushGame game = start();
        assertEquals(MenuScreen.class, game.getScreen().getClass());
        assertNotNull(button(stage(game), "Start"));
        assertNotNull(button(stage(game), "Tutorial"));
        assertNotNull(button(game, "like"));
        assertNotNull(button(game, "setting"));
    }

    @Test
    public void settingsTogglesSilenceAndAreKeptAcrossRestart() {
        PushGame game = start();
        tap(button(game, "setting"));
        assertEquals(SettingsScreen.class, game.getScreen().getClass());
        // Music starts switched on; both taps below turn music and sound off.
        assertTrue(button(game, "music").isChecked());
        tap(button(game, "music"));
        tap(button(game, "sound"));

        // Clearing first means only the two plays below could be recorded, and with both off
        // neither is.
        calls.clear();
        game.getSound().playClick();
        game.getSound().playMusic();
        assertTrue(calls.toString(), calls.isEmpty());

        tap(button(game, "back"));
        assertEquals(MenuScreen.class, game.getScreen().getClass());

        // The new game reads the stored preferences, so both toggles are still off.
        PushGame restarted = start();
        tap(button(restarted, "setting"));
        assertFalse(button(restarted, "music").isChecked());
        assertFalse(button(restarted, "sound").isChecked());
        tap(button(restarted, "sound"));
        calls.clear();
        restarted.getSound().playClick();
        // Turning sound back on makes a click produce exactly one recorded call.
        assertEquals("[sound click]", calls.toString());
    }

    @Test
    public void rateOpensStoreAndIsNotAskedAgain() {
        PushGame game = start();
        tap(button(game, "like"));
        assertEquals(RateScreen.class, game.getScreen().getClass());
        tap(button(stage(game), "Rate"));
        // Rate calls the store service and returns to the menu.
        assertTrue(calls.contains("store"));
        assertEquals(MenuScreen.class, game.getScreen().getClass());

        // Even with the check counter raised, a start after rating shows the menu.
        prefs().putInteger("judgeCount", 10).flush();
        assertEquals(MenuScreen.class, start().getScreen().getClass());
    }

    @Test
    public void menuAsksForRatingWhenDueAndLaterPostpones() {
        // Three checks were made before; this start makes the fourth.
        prefs().putInteger("judgeCount", 3).flush();
        PushGame game = start();
        assertEquals(RateScreen.class, game.getScreen().getClass());
        tap(button(stage(game), "Later"));
        assertEquals(MenuScreen.class, game.getScreen().getClass());
        // Later counts one decline and never calls the store.
        assertEquals(1, prefs().getInteger("declinedCount"));
        assertFalse(calls.contains("store"));
    }

    @Test
    public void levelSelectLocksLevelsPastTheUnlockedOneAndShowsStars() {
        PushGame game = start();
        // Two stars on rank 0 unlock rank 1 and are shown on its cell.
        game.getSettings().recordScore(0, 2);
        tap(button(stage(game), "Start"));
        assertEquals(LevelSelectScreen.class, game.getScreen().getClass());

        Table grid = (Table) find(stage(game), ScrollPane.class).getActor();
        assertTrue(grid.getChildren().size >= 500);
        assertEquals(2, starsShown((Table) grid.getChildren().get(0)));
        assertEquals(0, starsShown((Table) grid.getChildren().get(1)));
        // An open cell carries one listener and a locked cell none, which is how the test tells
        // them apart.
        assertEquals(1, grid.getChildren().get(1).getListeners().size);
        assertEquals(0, grid.getChildren().get(2).getListeners().size);

        // All 500 levels won: level 501 is open, in a row of its own.
        for (int i = 1; i < 500; i++) {
            game.getSettings().recordScore(i, 1);
        }
        ((LevelSelectScreen) game.getScreen()).populateLevels();
        // Child 500 is the 501st cell, opened once ranks 0 to 499 all have scores.
        assertEquals(1, grid.getChildren().get(500).getListeners().size);

        tap(grid.getChildren().get(1));
        assertEquals(LevelScreen.class, game.getScreen().getClass());
    }

    private int starsShown(Table cell) {
        int stars = 0;
        for (Actor actor : all(cell)) {
            // Only Images that hold a drawable count as shown stars.
            if (actor instanceof Image && ((Image) actor).getDrawable() != null) {
                stars++;
            }
        }
        return stars;
    }

    @Test
    public void tutorialOpensByItselfOnTheFirstStartOnly() {
        // Resets again, undoing the isNewUser flag set in setUp.
        freshInstall();
        PushGame game = start();
        assertEquals(TutorialScreen.class, game.getScreen().getClass());
        tap(button(game, "back"));
        assertEquals(MenuScreen.class, game.getScreen().getClass());

        PushGame again = start();
        // The second start on the same preferences opens the menu; the tutorial is then reached
        // only through its button.
        assertEquals(MenuScreen.class, again.getScreen().getClass());
        tap(button(stage(again), "Tutorial"));
        assertEquals(TutorialScreen.class, again.getScreen().getClass());
        tap(button(again, "back"));
        assertEquals(MenuScreen.class, again.getScreen().getClass());
    }
}
