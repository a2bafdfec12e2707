package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.pushtetro.PushGame;

/**
 * Rating prompt. Both buttons record the choice through the settings, then return to the
 * previous screen.
 */
public class RateScreen extends BaseScreen {

    /**
     * Kept as PushGame so the button listeners can reach openStore and the settings without
     * casting.
     */
    private PushGame game;

    /**
     * Rating prompt screen: a background with a window that slides in from
     * below. Both of its buttons go back to the previous screen.
     */
    public RateScreen(final PushGame game) {
        super(game);
        this.game = game;

        addBackdrop(game.getSkin());


        Table rateWindow = buildRateWindow();
        stage.addActor(rateWindow);
    }

    /**
     * Builds the rating widget: a row of 5 stars, a prompt message,
     * and two buttons ("Rate" opens the store, "Later" dismisses).
     */
    private Table buildRateWindow() {
        Window table = new Window("", PushGame.instance.getSkin().get("wood", Window.WindowStyle.class));
        TextButton actionButton = new TextButton("Rate", PushGame.instance.getSkin().get("general", TextButton.TextButtonStyle.class));
        TextButton cancelButton = new TextButton("Later", PushGame.instance.getSkin().get("general", TextButton.TextButtonStyle.class));
        Label label = new Label("We need your support." +
                "If you like our game, please give us a 5 star rate:) Thank you very much!",
                PushGame.instance.getSkin());
        label.setAlignment(Align.center);
        label.setWrap(true);

        Table starTable = new Table();

        Image[] stars = new Image[5];

        for (int i = 0; i < 5; i++) {
            Image star = new Image(PushGame.instance.getAtlas().findRegion("star"));
            starTable.add(star).size(64).pad(5);
            stars[i] = star;
        }
        Table buttonTable = new Table();
        buttonTable.add(actionButton).size(250, 125).pad(10);
        buttonTable.add(cancelButton).size(250, 125).pad(10);
        table.add(starTable).expandX().fillX().pad(50).row();
        table.add(label).expand().fill().pad(10, 50, 10, 50).row();
        table.add(buttonTable).expandX().fillX().pad(10, 10, 75, 10).row();
        actionButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The store is opened and the rated flag stored before leaving, so the choice is
                // kept even though the screen closes right away.
                RateScreen.this.game.openStore();
                RateScreen.this.game.getSettings().markRated();

                goBack();
            }
        });
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Postpones the prompt instead of marking the game as rated.
                RateScreen.this.game.getSettings().declineRating();
                goBack();
            }
        });

        // Needed so the window can start below the stage at y -576. With the default, a Window is
        // clamped back into view.
        table.setKeepWithinStage(false);
        table.setSize(614.4f, 576);
        table.setPosition(76.8f, -576);
        // Slides up over 1 s to x 76.8, y 384, which centres 614.4 x 576 horizontally on the
        // 768-wide stage.
        table.addAction(Actions.moveTo(76.8f, 384, 1, Interpolation.fastSlow));
        return table;
    }
}
