package com.pelvivex.pushtetro;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.pelvivex.pushtetro.sim.Settings;

/**
 * The game's sounds and music. Sounds play only while sound is enabled in the settings, and the
 * music only while music is enabled, both read at each call.
 */
public class GameSound {
    private static final String[] SOUNDS = {"click", "tap", "alarm", "clear", "win", "lose", "start"};
    private static final String MUSIC = "data/sound/music.wav";

    /** Seconds the start sound plays alone before the music comes back. */
    private static final float START_LENGTH = 1f;

    private final AssetManager assets;
    private final Settings settings;
    private final Music music;

    static void load(AssetManager assets) {
        for (String name : SOUNDS) {
            assets.load(soundPath(name), Sound.class);
        }
        assets.load(MUSIC, Music.class);
    }

    private static String soundPath(String name) {
        return "data/sound/" + name + ".wav";
    }

    GameSound(AssetManager assets, Settings settings) {
        this.assets = assets;
        this.settings = settings;
        music = assets.get(MUSIC, Music.class);
        music.setLooping(true);
    }

    private void play(String name) {
        if (settings.isSoundEnabled()) {
            assets.get(soundPath(name), Sound.class).play();
        }
    }

    public void playClick() {
        play("click");
    }

    public void playTap() {
        play("tap");
    }

    public void playAlarm() {
        play("alarm");
    }

    public void playClear() {
        play("clear");
    }

    public void playWin() {
        play("win");
    }

    public void playLose() {
        play("lose");
    }

    /**
     * The start sound plays alone; the music comes back after it, run by the level's stage so that
     * it does not outlive the level.
     */
    public void onLevelStart(Stage stage) {
        stopMusic();
        play("start");
        stage.addAction(Actions.delay(START_LENGTH, Actions.run(new Runnable() {
            @Override
            public void run() {
                playMusic();
            }
        })));
    }

    public void playMusic() {
        if (settings.isMusicEnabled()) {
            music.play();
        }
    }

    public void stopMusic() {
        music.stop();
    }
}
