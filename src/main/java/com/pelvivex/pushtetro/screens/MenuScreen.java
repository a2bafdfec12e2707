/*
 * Builds the main menu: a background picture that slides in from the left, Start and Tutorial
 * buttons, and two side buttons. Start and Tutorial push the level-select and tutorial screens,
 * and the side buttons push the rating and settings screens. Every button also plays a click
 * sound. When shown, the menu sends a first-time user to the tutorial once. Otherwise it checks,
 * once per menu instance, whether to push the rating prompt.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.pelvivex.pushtetro.PushGame;

public class MenuScreen extends BaseScreen{
    /**
     * Kept per instance, so the rating prompt is considered at most once for this menu even though
     * show runs again each time a pushed screen is popped.
     */
    private boolean ratingChecked = false;
    public MenuScreen(ScreenStackGame game)
    {
        super( game );

        Table table = new Table();
        table.setFillParent(true);

        Button play = new TextButton("Start",PushGame.instance.getSkin().get("general", TextButton.TextButtonStyle.class) );

        play.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                // Pushing keeps this menu on the stack, so popping the pushed screen shows the
                // menu again.
                pushScreen(new LevelSelectScreen((PushGame)game));
                ((PushGame)getGame()).getSound().playClick();
            }
        });
        Button instruction = new TextButton("Tutorial",PushGame.instance.getSkin().get("general", TextButton.TextButtonStyle.class));

        instruction.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y) {
                pushScreen(new TutorialScreen((PushGame) game));
                ((PushGame)getGame()).getSound().playClick();

            }
        });


        Table t = new Table();
        t.add(play).size(300,120).pad(24).row();
        t.add(instruction).size(300,120).pad(24);
        // The 500-unit top padding places the two buttons in the lower part of the 1280-high
        // stage.
        table.add(t).expand().fill().center().padTop(500).row();

        addSideButtons(table);


        // Starts 150 units to the left and slides right over 5 seconds to x = 0; it is added
        // before the table so the buttons draw on top of it.
        Image menu = new Image(PushGame.instance.getAtlas().findRegion("home"));
        menu.setScaling(Scaling.fillY);
        menu.setFillParent(true);
        stage.addActor(menu);
        menu.setX(-150f);
        menu.addAction(Actions.moveBy( 150f,0,5 ));

        stage.addActor(table);

    }

    private void addSideButtons(Table table) {
        Table t = new Table();

        Button settings = new Button(PushGame.instance.getSkin().get("setting",Button.ButtonStyle.class));
        Button rankMe = new Button(PushGame.instance.getSkin().get("like",Button.ButtonStyle.class));

        // expandX with right() on the first button pushes both buttons to the right edge of their
        // row.
        t.add(rankMe).size(100).pad(15).expandX().right();
        t.add(settings).size(100).pad(15);

        table.add(t).expandX().fillX().padBottom(100).padRight(100);

        rankMe.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                pushScreen(new RateScreen(PushGame.instance));
                PushGame.instance.getSound().playClick();
            }
        });
        settings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                pushScreen(new SettingsScreen(PushGame.instance));
                PushGame.instance.getSound().playClick();
            }
        });
    }

    public void show()
    {
        super.show();
        if( PushGame.instance.getSettings().isNewUser()){
            // The flag is cleared before pushing the tutorial so later shows skip it; the rating
            // check then runs on the next show, e.g. when the tutorial is popped, because the else
            // branch was not taken this time.
            PushGame.instance.getSettings().setNewUser(false);
            pushScreen(new TutorialScreen(PushGame.instance));
        } else if( !ratingChecked){
            ratingChecked = true;
            if(PushGame.instance.getSettings().shouldPromptRating()){
                pushScreen( new RateScreen(PushGame.instance));
            }
        }
    }

}
