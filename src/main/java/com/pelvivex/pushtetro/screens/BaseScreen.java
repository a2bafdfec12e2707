/*
 * Provides the common scene2d screen that the game's screens extend. Each instance owns a Stage
 * drawn through a stretching viewport at a fixed virtual size. Every frame it clears to
 * clearColor, then acts and draws the stage, and it takes input when shown. The navigation helpers
 * forward to the ScreenStackGame only while this screen is the current one, so a screen that is no
 * longer on top cannot move the stack.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class BaseScreen implements Screen {
    private ScreenStackGame game;
    private ScalingViewport viewport;
    protected Stage stage;
    /**
     * A copy of black, so subclasses can change it without touching the shared Color constant.
     */
    protected Color clearColor;

    public BaseScreen(ScreenStackGame g)
    {
        // Default virtual size is 768 × 1280; the stretch scaling fills any window, ignoring
        // aspect ratio.
        this( g ,768,1280);
    }

    public ScreenStackGame getGame() {
        return game;
    }

    public Stage getStage() {
        return stage;
    }

    public void goBack()
    {
        // Only the visible screen may navigate, so a second tap arriving after this screen was
        // already covered or replaced is ignored.
        if(game.getScreen() == this)
        {
            game.popScreen();
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
        Gdx.app.log("screen", this.toString() + " disposed");
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera so world (0, 0) stays at the bottom-left corner after
        // a resize.
        viewport.update(width, height, true);
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // Each screen claims input when shown, so returning to a screen through popScreen also
        // restores its touch handling.
        Gdx.input.setInputProcessor(stage);
    }

    public BaseScreen(ScreenStackGame g,int width,int height)
    {
        super();
        game = g;
        viewport = new ScalingViewport(Scaling.stretch, width, height);
        stage = new Stage(viewport);
        Gdx.app.log("screen", this.toString() + " created");
        clearColor = new Color(Color.BLACK);

    }

    /**
     * The two-tone backdrop: the top colour fills the stage and takes touches; the bottom colour
     * covers the lower 640 px above it but is not touchable, so taps on it still reach the
     * full-stage part, which is returned.
     */
    protected Image addBackdrop(Skin skin) {
        Image touchArea = new Image(skin.getRegion("white"));
        touchArea.setColor(skin.getColor("background-up"));
        touchArea.setFillParent(true);
        stage.addActor(touchArea);
        touchArea.setTouchable(Touchable.enabled);

        Image bottomBackdrop = new Image(skin.getRegion("white"));
        bottomBackdrop.setColor(skin.getColor("background-bottom"));
        bottomBackdrop.setPosition(0, 0);
        bottomBackdrop.setSize(768, 640);
        stage.addActor(bottomBackdrop);
        bottomBackdrop.setTouchable(Touchable.disabled);
        return touchArea;
    }

    public void pushScreen(Screen s)
    {
        if(game.getScreen() == this)
        {
            game.pushScreen(s);
        }
    }

    public void replaceScreen(Screen s)
    {
        if(game.getScreen() == this)
        {
            game.replaceScreen(s);
        }
    }

}
