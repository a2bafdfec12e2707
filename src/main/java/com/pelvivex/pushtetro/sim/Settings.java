/*
 * Keeps the sound, music and new-user flags and one best score per level in the libGDX preferences
 * named pushpjt, reading them once when constructed. Every setter writes its key and flushes at
 * once, so there is no separate save step. Scores live in memory as a list and on disk as one
 * string under the key score, which saveScores rebuilds in full after each change. Rating prompts
 * are handed to a RatePrompt built on the same preferences object.
 */
package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

/**
 * Saves and loads settings like high score, music, sound effect status.
 */
public class Settings {

    /**
     * Scores are kept in level order by index; recordScore and getScore address entries by that
     * index.
     */
    private ArrayList<Integer> scores = new ArrayList<Integer>();

    private boolean soundEnabled = true;
    private boolean musicEnabled = true;
    private boolean newUser = true;

    private Preferences prefs;
    private RatePrompt ratePrompt;

    public Settings() {

        prefs = Gdx.app.getPreferences("pushpjt");
        // Gdx.app must exist before this runs; on a first launch the RatePrompt constructor also
        // stores the current time.
        ratePrompt = new RatePrompt(prefs);

        soundEnabled = prefs.getBoolean("isSoundEnabled", true);
        musicEnabled = prefs.getBoolean("isMusicEnabled", true);
        newUser = prefs.getBoolean("isNewUser", true);

        String scoreString = prefs.getString(scoreKey(), "");

        // Skipping the empty string matters: splitting it yields one empty token, which
        // Integer.parseInt would reject with a NumberFormatException.
        if (!scoreString.isEmpty()) {
            loadScores(scoreString);
        }
    }

    private ArrayList<Integer> getScores() {
        return scores;
    }

    private void saveScores() {
        ArrayList<Integer> scores = getScores();

        StringBuilder sb = new StringBuilder();

        // Joins with dashes, so scores 120, 45 and 300 are stored as 120-45-300.
        for (int i = 0; i < scores.size(); i++) {
            sb.append(scores.get(i));
            if (i != scores.size() - 1) {
                sb.append("-");
            }
        }

        // store
        prefs.putString(scoreKey(), sb.toString());
        prefs.flush();
    }

    public void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        prefs.putBoolean("isMusicEnabled", musicEnabled);
        prefs.flush();

    }

    public int getScoreCount() {
        return scores.size();
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        prefs.putBoolean("isSoundEnabled", soundEnabled);
        prefs.flush();
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean shouldPromptRating() {
        // Each call has side effects: it may bump and save the RatePrompt check counter, or reset
        // its counters after two declines.
        return ratePrompt.shouldPrompt();
    }

    public void markRated() {
        ratePrompt.markRated();
    }

    private void addScore(int score) {
        getScores().add(score);
        saveScores();
    }

    private void loadScores(String scoreString) {
        ArrayList<Integer> scores = getScores();
        scores.clear();

        String[] scoreTokens = scoreString.split("-");
        for (int i = 0 ; i < scoreTokens.length; i++) {
            // Any token that is not a number throws NumberFormatException out of the constructor.
            scores.add(Integer.parseInt(scoreTokens[i]));
        }
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    private String scoreKey() {
        return "score";
    }

    private void raiseScore(int level, int score) {
        // set the score, and save
        ArrayList<Integer> scores = getScores();

        // recordScore only calls this with level below the list size, so get does not go out of
        // range.
        if (score > scores.get(level)) {
            scores.set(level, score);

            saveScores();
        }
    }

    public void recordScore(int level, int score) {

        // A level at or past the end appends the score at the end, not at that index; an existing
        // level's score can only be raised.
        if (getScoreCount() <= level) {
            addScore(score);
        }
        else {
            raiseScore(level, score);
        }
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;

        prefs.putBoolean("isNewUser", this.newUser);
        prefs.flush();
    }

    public int getScore(int i) {
       return getScores().get(i);
    }

    public void declineRating() {
        ratePrompt.declineRating();
    }
}
