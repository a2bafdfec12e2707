/*
 * Checks RatePrompt's due rules, driven by the stored first-launch time, the count of checks and
 * the declines, and checks Settings score storage, with preferences reset before each test. Each
 * shouldPrompt call counts as a check, so repeated calls advance the counter. Scores are read back
 * through a new Settings to show they were stored.
 */
package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.Preferences;
import org.junit.Before;
import org.junit.Test;

import static com.pelvivex.pushtetro.GameHarness.freshInstall;
import static com.pelvivex.pushtetro.GameHarness.prefs;
import static org.junit.Assert.*;

public class SettingsRulesTest {
    private static final long HOUR = 60 * 60 * 1000L;

    private Preferences prefs;

    @Before
    public void setUp() {
        freshInstall();
        prefs = prefs();
    }

    @Test
    public void promptIsDueAfterThreeDaysOrAtTheFourthCheck() {
        // 71 hours is under three days, so only the fourth check is due; at 73 hours the first
        // check already is.
        prefs.putLong("dateFirstLaunch", System.currentTimeMillis() - 71 * HOUR);
        RatePrompt prompt = new RatePrompt(prefs);
        assertFalse(prompt.shouldPrompt());
        assertFalse(prompt.shouldPrompt());
        assertFalse(prompt.shouldPrompt());
        assertTrue(prompt.shouldPrompt());

        freshInstall();
        prefs.putLong("dateFirstLaunch", System.currentTimeMillis() - 73 * HOUR);
        assertTrue(new RatePrompt(prefs).shouldPrompt());
    }

    @Test
    public void twoDeclinesStartOverAndRatedNeverPrompts() {
        prefs.putLong("dateFirstLaunch", System.currentTimeMillis() - 73 * HOUR);
        RatePrompt prompt = new RatePrompt(prefs);
        // One decline still leaves the prompt due; the second stops it.
        prompt.declineRating();
        assertTrue(prompt.shouldPrompt());
        prompt.declineRating();
        assertFalse(prompt.shouldPrompt());
        // The clock starts again at once, so the prompt is due neither later on nor at the next start.
        assertFalse(prompt.shouldPrompt());
        RatePrompt next = new RatePrompt(prefs);
        assertTrue(prefs.getLong("dateFirstLaunch") > System.currentTimeMillis() - HOUR);
        assertFalse(next.shouldPrompt());

        next.markRated();
        // Once rated, even the oldest first-launch time gives no prompt.
        prefs.putLong("dateFirstLaunch", 1).flush();
        assertFalse(new RatePrompt(prefs).shouldPrompt());
    }

    @Test
    public void scoresAreAppendedRaisedOnlyAndReadBack() {
        Settings settings = new Settings();
        settings.recordScore(0, 2);
        settings.recordScore(1, 3);
        settings.recordScore(0, 1);
        settings.recordScore(1, 3);
        // Rank 0 ends at 3: the 1 recorded after 2 did not lower it.
        settings.recordScore(0, 3);
        // A rank past the end goes to the end.
        settings.recordScore(7, 1);

        // A new Settings reads three stored scores, the rank-7 entry being the third.
        Settings reread = new Settings();
        assertEquals(3, reread.getScoreCount());
        assertEquals(3, reread.getScore(0));
        assertEquals(3, reread.getScore(1));
        assertEquals(1, reread.getScore(2));
    }
}
