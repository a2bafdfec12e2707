/*
 * Shows a back button and two toggles, one for music and one for sound, over a backdrop. Each
 * toggle starts from the stored setting and writes its checked state back to the settings whenever
 * it changes. The back button returns to the previous screen and plays a click.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.pelvivex.pushtetro.PushGame;

/**
 * Music and sound toggles. Each change is written to the settings at once, with no separate save
 * step.
 */
public class SettingsScreen extends BaseScreen {

    public SettingsScreen(final PushGame game) {
        super(game);
        addBackdrop(game.getSkin());

        Table rootTable = new Table();
        rootTable.setFillParent(true);
        stage.addActor(rootTable);

        // back
        Button backButton =
                new Button(PushGame.instance.getSkin().get("back", Button.ButtonStyle.class));
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
                ((PushGame) getGame()).getSound().playClick();
            }
        });


        // settings
        final Button musicButton = new Button(game.getSkin().get("music", Button.ButtonStyle.class));
        Label enableMusicLabel = new Label("Music", game.getSkin().get("large-gold", Label.LabelStyle.class));
        // The checked state is set before the listener is attached, so setting the initial value
        // does not write back to the settings.
        musicButton.setChecked(PushGame.instance.getSettings().isMusicEnabled());
        musicButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // By the time the change event fires, isChecked already holds the new state, so
                // unchecking the button turns music off in the settings.
                PushGame.instance.getSettings().setMusicEnabled(musicButton.isChecked());
            }
        });

        final Button soundButton = new Button(game.getSkin().get("sound", Button.ButtonStyle.class));
        Label enableSoundLabel = new Label("Sound", game.getSkin().get("large-gold", Label.LabelStyle.class));
        soundButton.setChecked(PushGame.instance.getSettings().isSoundEnabled());
        soundButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                PushGame.instance.getSettings().setSoundEnabled(soundButton.isChecked());
            }
        });
        // Two rows, each a 120-square toggle followed by a 400 by 120 label.
        rootTable.add(musicButton).size(120, 120).pad(20);
        rootTable.add(enableMusicLabel).size(400, 120).pad(20).row();

        rootTable.add(soundButton).size(120, 120).pad(20);
        rootTable.add(enableSoundLabel).size(400, 120).pad(20).row();


        // Added with addActor instead of as a table cell, so the table layout ignores it and the
        // fixed position near the top of the 1280-high layout holds.
        backButton.setSize(100, 100);
        backButton.setPosition(20, 1160);
        rootTable.addActor(backButton);
    }
}
