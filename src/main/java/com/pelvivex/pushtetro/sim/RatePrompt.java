package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.Preferences;

public class RatePrompt {
    private Preferences prefs;

    private static int daysUntilPrompt = 3;
    private static int judgeThreshold = 4;

    private long firstLaunch;
    private int judgeCount;

    private int declinedCount;

    private boolean rated;

    private boolean forceDue = false; // set to true for debugging

    public RatePrompt(Preferences prefs) {
        this.prefs = prefs;

        firstLaunch = prefs.getLong("dateFirstLaunch", 0);
        judgeCount = prefs.getInteger("judgeCount", 0);
        declinedCount = prefs.getInteger("declinedCount", 0);
        rated = prefs.getBoolean("isRated", false);

        // Zero means unset, so the first run stores the current time.
        if (firstLaunch == 0) {
            // set the date on the first run submission and save it
            firstLaunch = System.currentTimeMillis();

            save();
        }
    }

    private int getDeclinedCount() {
        return declinedCount;
    }

    private boolean isRated() {
        return rated;
    }

    public void declineRating() {
        declinedCount++;

        save();
    }

    public boolean checkDue() {

        if (forceDue) {
            // hack bad way to test
            firstLaunch = System.currentTimeMillis() - (daysUntilPrompt * 24 * 60 * 60 * 1000) - 1000;
        }

        // Every call counts as one judgement and is saved, even when the time condition alone
        // already makes the prompt due.
        judgeCount++;

        save();

        // With daysUntilPrompt at 3 the window is 3 * 24 hours = 72 hours, 259,200,000 ms, which
        // still fits in an int.
        if (System.currentTimeMillis() >= firstLaunch + (daysUntilPrompt * 24 * 60 * 60 * 1000)) {
            return true;
        }

        // Otherwise the prompt is due from the fourth counted judgement onward.
        return judgeCount >= judgeThreshold;
    }

    public boolean shouldPrompt() {
        // Once rated, this never prompts again and counts nothing more.
        if (isRated()) {
            return false;
        } else {
            // if the user declined twice, reset the counters and start over
            // declineCount >= 2? judgeCount = 0, dateFirstLaunch = now, declineCount = 0
            if (getDeclinedCount() >= 2) {
                // The clock restarts now, so the next check is not due at once.
                firstLaunch = System.currentTimeMillis();
                declinedCount = judgeCount = 0;
                save();
                return false;
            } else if (checkDue()) {
                return true;
            }
        }

        return false;
    }

    public void markRated() {
        rated = true;
        save();
    }

    public void save() {
        prefs.putLong("dateFirstLaunch", firstLaunch);
        prefs.putInteger("judgeCount", judgeCount);
        prefs.putInteger("declinedCount", declinedCount);
        prefs.putBoolean("isRated", rated);
        prefs.flush();
    }
}
