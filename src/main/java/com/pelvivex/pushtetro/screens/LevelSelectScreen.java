/*
 * Shows a scrollable grid of level cells, four per row, under a title bar. Each cell is built from
 * the saved settings. Levels past the score count are locked and show a plain background; the rest
 * show their name and up to three earned stars. Tapping an unlocked cell plays a click and
 * replaces this screen with the level screen for that index. The constructor fills the grid
 * through populateLevels, which can be called again to rebuild it.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.pelvivex.pushtetro.PushGame;

public class LevelSelectScreen extends BaseScreen{

    private Table levelGrid = new Table();
    /**
     * Indexed by star position in the row and filled in reverse, so index 0 holds region "star2"
     * and index 2 holds "star0".
     */
    private TextureRegion[] starRegions = new TextureRegion[3];
    private Skin skin;
    private PushGame pushGame;
    public LevelSelectScreen(PushGame game)
    {
        // Uses its own 840 × 1080 virtual size instead of the default, so the 800-wide title and
        // four padded 188-wide cells fit across.
        super(game,840,1080);
        pushGame = game;
        Table table = new Table();
        table.setFillParent(true);
        for(int i=0;i < 3;i++){
            starRegions[ i ] = PushGame.instance.getAtlas().findRegion("star" + (2 -i));
        }


        Image background = new Image(PushGame.instance.getSkin().getRegion("white"));
        background.setColor( PushGame.instance.getSkin().getColor("background-up") );
        background.setFillParent(true);
        // Added before the layout table so it is drawn behind it.
        stage.addActor(background);
        stage.addActor(table);
        skin = PushGame.instance.getSkin();

        Table titleTable = new Table();
        Image titlebar = new Image(PushGame.instance.getAtlas().findRegion("title-bar"));
        titlebar.setScaling(Scaling.fit);
        Label title = new Label("Level", skin.get("large-gold", Label.LabelStyle.class) );
        title.setAlignment(Align.center);
        titleTable.stack(titlebar,title).expand().fill();
        ScrollPane sp = new ScrollPane(levelGrid);

        table.add(titleTable).padTop(20).size(800, 160).row();
        table.add(sp).expand().fill().pad(10);

        populateLevels();


    }

    public void populateLevels( )
    {
        // Clears earlier cells so a repeated call does not append a second grid.
        levelGrid.clear();

        // At least 500 cells, more once the unlocked level reaches 500, so its cell is always shown.
        int maxCount = Math.max(500, PushGame.instance.getSettings().getScoreCount() + 1);
        // 500 divides evenly into 125 rows; any larger count rounds up, e.g. 501 cells need
        // ceil(125.25) = 126 rows, with a partly filled last row.
        int rows = maxCount == 500 ? maxCount / 4 : (int) Math.ceil((double) maxCount / 4);
        int count = 0;
        for(int r = 0;r < rows;r++) {
            for (int c = 0; c < 4; c++) {
                // r*4 + c is the zero-based level index; levelName shows it one-based.
                Table table = buildLevelCell( r*4 + c,  skin);
                levelGrid.add(table).size(168, 176).pad(10);
                if( count >= maxCount){
                    return;
                }
                count++;
            }
            levelGrid.row();
        }

    }

    private String levelName(int i)
    {
        return "level "+ (i + 1);
    }



    private Table buildLevelCell(final int i, Skin skin) {
        final Table table = new Table();
        String name = levelName(i);
        // The level whose index equals the score count is the next playable one and stays
        // unlocked; with 3 scores, levels 0 to 3 are open and 4 onward are locked.
        final boolean locked = i > PushGame.instance.getSettings().getScoreCount();
        if(locked)
        {
            table.setBackground( new TextureRegionDrawable(PushGame.instance.getAtlas().findRegion("level-off")));
        }
        else
        {
            // Only unlocked cells are touchable and get the click listener, so locked cells ignore
            // taps.
            table.setTouchable(Touchable.enabled);
            Label label = new Label(name, skin.get("middle-gold-shadow", Label.LabelStyle.class));

            table.add(label).expandX().fillX().row();
            label.setAlignment(Align.center);
            table.setBackground( new TextureRegionDrawable(PushGame.instance.getAtlas().findRegion("level-on")));
            Table starTable = new Table();
            // The newest unlocked level has no saved score yet, so it shows zero stars instead of
            // reading getScore; stored values above 3 are clamped to 3.
            int starCount = i >= PushGame.instance.getSettings().getScoreCount() ? 0 : PushGame.instance.getSettings().getScore( i );
            if( starCount > 3){
                starCount = 3;
            }

            int j=0;
            for(;j<starCount;j++){
                Image star = new Image(starRegions[ j ]);
                // The middle star is drawn larger and raised; the two outer stars sit lower and
                // are inset toward the centre.
                if( j==1 ) {
                    starTable.add(star).size(56, 75).padTop(5).expandX();
                } else if( j== 0) {
                    starTable.add(star).padBottom(10).padLeft(18).size(44, 60).expandX();
                } else {
                    starTable.add(star).padBottom(10).padRight(18).size(44, 60).expandX();
                }
            }
            // empty placeholders keep the star row laid out
            for(;j<3;j++){
                Image emptyStar =  new Image();
                if (j==1){
                    starTable.add(emptyStar).size(56,80).expandX();
                } else {
                    starTable.add(emptyStar).size(62,70).expandX();
                }
            }
            table.add( starTable ).padBottom(0).padTop(0).height(95).expandX().fillX();


            table.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ((PushGame)getGame()).getSound().playClick();

                    // Goes through the BaseScreen guard to the game's replaceScreen, which
                    // disposes this screen and leaves the stack unchanged, so the level screen
                    // takes this screen's place.
                    replaceScreen(new LevelScreen(pushGame, i));
                }
            });
        }

        return table;
    }}
