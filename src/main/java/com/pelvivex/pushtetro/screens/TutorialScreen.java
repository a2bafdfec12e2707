/*
 * Shows the rules screen: a gold title above a wrapped rules text in a full-screen table, with a
 * back button at a fixed spot in the top-left. Tapping back returns to the previous screen and
 * plays the click sound.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.pelvivex.pushtetro.PushGame;

/**
 * The rules of play, with a back button to the previous screen.
 */
public class TutorialScreen extends BaseScreen {

    /**
     * One label holds all the rules. The double newlines make the blank lines between paragraphs,
     * and the label wraps the rest to its width.
     */
    private static final String RULES =
            "Tap a cell in line with the pusher: it walks there, or up to the first block in that"
            + " line, and pushes that block one cell, with every block it runs into.\n\n"
            + "Fill a 3x3 square with blocks to clear it and score. Several squares at once earn a"
            + " bonus.\n\n"
            + "Drops come in from the edges; the preview beside the board shows the next one and"
            + " its side. Walk into a drop to stop it.\n\n"
            + "A block left hanging outside the board flashes, and after a few seconds the level"
            + " is lost.\n\n"
            + "Targets: survive for the level's time, clear all blocks, or clear all blocks with one"
            + " big clean.";

    public TutorialScreen(final PushGame game) {
        super(game);
        addBackdrop(game.getSkin());

        Table rootTable = new Table();
        rootTable.setFillParent(true);
        stage.addActor(rootTable);

        Button backButton = new Button(game.getSkin().get("back", Button.ButtonStyle.class));
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
                ((PushGame) getGame()).getSound().playClick();
            }
        });

        Label title = new Label("How to play", game.getSkin().get("large-gold", Label.LabelStyle.class));
        Label rules = new Label(RULES, game.getSkin());
        rules.setWrap(true);
        rules.setAlignment(Align.topLeft);
        rootTable.add(title).padTop(140).row();
        // Wrapping needs the fixed 668 width; expand with top keeps the text right under the title
        // rather than centred in the space left.
        rootTable.add(rules).width(668).expand().top().pad(30, 50, 50, 50);

        backButton.setSize(100, 100);
        // Added as a plain child, not a table cell, so its set size and position survive layout;
        // 1160 plus its 100 height reaches 1260 on the 1280-high stage.
        backButton.setPosition(20, 1160);
        rootTable.addActor(backButton);
    }
}
