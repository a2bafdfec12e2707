/*
 * Displays a progress bar while the shared AssetManager loads, then hands over to the menu. The
 * constructor asks the game to start loading. Each render clears and draws the stage; from the
 * third frame on it advances the manager and draws an outline plus a fill proportional to its
 * progress. Once loading completes it calls finishLoading and replaces itself with a new
 * MenuScreen, which disposes this screen.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.pelvivex.pushtetro.PushGame;

public class LoadingScreen extends BaseScreen {

    private ShapeRenderer progressRenderer;
    private int frames = 0;
    private final Color barColor = new Color( 0x4048ccff );
    private AssetManager assets;
    private PushGame pushGame;

    public LoadingScreen(PushGame game,AssetManager asset){
        super(game);
        pushGame = game;
        assets = asset;
        game.startLoading();
    }

    @Override
    public void dispose(){
        super.dispose();
        // The renderer exists only from the second frame on, hence the null check.
        if(progressRenderer != null)
            progressRenderer.dispose();
    }
    @Override
    public void hide() {

    }

    /**
     * Overrides show without calling super, so this screen never becomes the input processor.
     */
    @Override
    public void show() {

    }

    @Override
    public void render( float delta ) {
        super.render(delta);

        // Created one frame before its first use, since drawing starts only once frames exceeds 1.
        if (frames == 1) { // the ShapeRenderer is created on the second frame
            progressRenderer = new ShapeRenderer();
        }

        if(frames > 1 && !assets.update()) {

            //update progress bar
            int width = (int)(Math.min(getStage().getHeight() * 0.8f, getStage().getWidth() * 0.8));
            // With the default 768 × 1280 stage, 0.8 × 768 = 614.4 is the smaller term, giving a
            // 614-wide bar starting at x = 77, y = 384.
            Vector2 topLeft = new Vector2((int)(getStage().getWidth() / 2f - width / 2f), (int)(getStage().getHeight() * 0.3f));
            Vector2 bottomRight = new Vector2(width, topLeft.y + 20);
            int borderSize = 5;
            // At progress 0.5, w = 307, and after the border inset the fill is 307 - 11 = 296
            // units wide.
            int w = (int)(width * assets.getProgress());
            progressRenderer.setColor(barColor);
            progressRenderer.setProjectionMatrix(stage.getCamera().combined);
            progressRenderer.begin(ShapeRenderer.ShapeType.Line);
            progressRenderer.rect(topLeft.x,topLeft.y,width,20);
            progressRenderer.end();
            progressRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // Inset 5 px inside the 20 px outline, which leaves a 9 px tall fill; near 0 the fill is empty.
            progressRenderer.rect(topLeft.x + borderSize, topLeft.y + 1 + borderSize,Math.max(0, w-borderSize*2-1), bottomRight.y - topLeft.y - borderSize * 2 - 1);
            progressRenderer.end();

        }
        if(frames > 1 && assets.update())
        {
            pushGame.finishLoading();
            pushGame.replaceScreen(new MenuScreen(pushGame));
        }

        frames++;
    }

}
