/*
 * Bootstraps the game and holds its shared objects. create makes the settings and an asset manager
 * and shows the loading screen. startLoading queues the atlas, skin and sounds, and finishLoading
 * takes them out of the manager and builds the GameSound, so getAtlas, getSkin and getSound return
 * null until finishLoading has run. Level, store and ad calls pass straight to the
 * PlatformServices given at construction.
 */
package com.pelvivex.pushtetro;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;
import com.pelvivex.pushtetro.screens.LoadingScreen;
import com.pelvivex.pushtetro.screens.ScreenStackGame;
import com.pelvivex.pushtetro.sim.Settings;

/**
 * The game: it loads the assets behind the loading screen, keeps the settings and the sounds, and
 * hands store, analytics and ad calls to the platform's services.
 */
public class PushGame extends ScreenStackGame {
    /**
     * Set by each constructor call, so it points at the most recently built game; actors such as
     * the board view reach the atlas and sounds through it.
     */
    public static PushGame instance;

    private static final String ATLAS = "data/ui.atlas";
    private static final String SKIN = "data/ui.json";

    private final PlatformServices services;
    private AssetManager assets;
    private Settings settings;
    private TextureAtlas atlas;
    private Skin skin;
    private GameSound sound;

    public PushGame(PlatformServices services) {
        this.services = services;
        instance = this;
    }

    @Override
    public void create() {
        settings = new Settings();
        assets = new AssetManager();
        setScreen(new LoadingScreen(this, assets));
    }

    /**
     * Queues the atlas, the skin and the sounds; the loading screen's assets.update() loads them.
     */
    public void startLoading() {
        assets.load(ATLAS, TextureAtlas.class);
        // libGDX's own font, at twice its size for the 1280-high stage.
        BitmapFont font = new BitmapFont();
        font.getData().setScale(2f);
        ObjectMap<String, Object> fonts = new ObjectMap<String, Object>();
        fonts.put("default-font", font);
        // The skin is read with the atlas as its region source and the scaled font registered
        // under "default-font", so a skin entry can refer to the font by that name.
        assets.load(SKIN, Skin.class, new SkinLoader.SkinParameter(ATLAS, fonts));
        GameSound.load(assets);
    }

    public void finishLoading() {
        atlas = assets.get(ATLAS, TextureAtlas.class);
        skin = assets.get(SKIN, Skin.class);
        // Built here rather than in create because its constructor fetches the music from the
        // manager, which must already hold it loaded.
        sound = new GameSound(assets, settings);
    }

    public Skin getSkin() {
        return skin;
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }

    public GameSound getSound() {
        return sound;
    }

    public Settings getSettings() {
        return settings;
    }

    public void openStore() {
        services.openStore();
    }

    public void levelStart(String level) {
        services.logEvent("level_start", level);
    }

    public void levelFailed(String level) {
        services.logEvent("level_failed", level);
    }

    public void levelFinished(String level) {
        services.logEvent("level_finished", level);
    }

    public void showInterstitial() {
        services.showInterstitial();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Disposing the manager releases every asset it loaded, including the atlas, skin, sounds
        // and music handed out above.
        assets.dispose();
    }
}
