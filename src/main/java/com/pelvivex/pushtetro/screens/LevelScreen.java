/*
 * Runs one playable level: the constructor loads the level's JSON layout into a Board, builds the
 * board view, side panels and a tap backdrop, and opens an intro window that holds render back
 * from the game until Go is pressed. After that, each frame render advances the board and copies
 * its state into the drop preview, life bar, score header and goal panel, checking for a loss
 * before a win. Either end state removes the tap listener and sets finished, after which only
 * board animations keep running. The result dialog's button replaces this screen with a new
 * LevelScreen for the same level or the next one.
 */
package com.pelvivex.pushtetro.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.hud.BoardView;
import com.pelvivex.pushtetro.hud.HeroPanel;
import com.pelvivex.pushtetro.hud.NextPreview;
import com.pelvivex.pushtetro.hud.PolyActor;
import com.pelvivex.pushtetro.hud.ScoreBar;
import com.pelvivex.pushtetro.hud.StarBurst;
import com.pelvivex.pushtetro.hud.TargetPanel;
import com.pelvivex.pushtetro.sim.Board;
import com.pelvivex.pushtetro.sim.Level;
import com.pelvivex.pushtetro.sim.Level.Goal;
import com.pelvivex.pushtetro.sim.PieceLibrary;
import com.pelvivex.pushtetro.sim.Point;
import com.pelvivex.pushtetro.sim.Poly;
import com.pelvivex.pushtetro.sim.Spawn;

import java.util.ArrayList;

public class LevelScreen extends BaseScreen {

    /**
     * Set once the level is lost or won. After that, render keeps board animations going but stops
     * updating the world, and both end checks are skipped, so each end state fires at most once.
     */
    private boolean finished = false;
    /**
     * True until the intro window's Go button is pressed. While it is true, render returns right
     * after the stage update, so the world does not advance.
     */
    private boolean introActive = true;
    private NextPreview dropZone = new NextPreview();
    private Level levelData = new Level();
    private ScoreBar levelHeader = new ScoreBar();

    /** Overflow piece that is currently bouncing, or null when there is none. */
    private PolyActor bouncingPiece = null;

    /**
     * Highest danger step the alarm has already announced. It is reset to 0 when the board leaves
     * danger, so the alarm can sound again on the next rise.
     */
    private int alarmedStep = 0;
    private int levelNumber;
    private Image touchArea;
    private Board world;
    private BoardView boardView;

    /**
     * Tap listener on the touch backdrop that moves the pusher to the tapped
     * cell. It is removed once the level is {@link #finished}.
     */
    private final ClickListener touchListener;

    private TargetPanel infoPanel;
    private ProgressBar lifeBar;
    private Label moveLabel;
    private HeroPanel sideHint;

    public LevelScreen(ScreenStackGame game, int levelIndex) {
        super(game);
        levelNumber = levelIndex;

        // Touch backdrop. Taps walk the pusher to the tapped cell.
        touchArea = addBackdrop(((PushGame) game).getSkin());

        Table rootTable = new Table();
        rootTable.setFillParent(true);
        stage.addActor(rootTable);

        // Back button
        Button backButton =
                new Button(PushGame.instance.getSkin().get("back", Button.ButtonStyle.class));
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goBack();
                ((PushGame) getGame()).getSound().playClick();
            }
        });

        // top row: back + score header
        Table topRow = new Table();
        rootTable.add(topRow).pad(10, 15, 10, 35).expand().fillX().height(100).top();

        levelHeader.setLevel(levelIndex);
        topRow.add(backButton).size(100, 110).padRight(192);
        topRow.add(levelHeader).expand().fillX().height(60);

        // Load level layout from disk.
        Json json = new Json();
        // Level files repeat every 500 indices: index 503 loads data/level/3.json. The real index
        // is then set back on the loaded level.
        levelData =
                json.fromJson(Level.class, Gdx.files.internal("data/level/"
                        + levelIndex % 500 + ".json"));

        levelData.setLevelIndex(levelIndex);
        world = new Board();
        world.loadLevel(levelData);

        // Add all pieces except the first one (index 0) as player ammo.
        ArrayList<Poly> ammo = PieceLibrary.createPolys(PieceLibrary.standardSet);
        // Starts at 1, so the first piece of the standard set is never handed to the board.
        for (int i = 1; i < ammo.size(); i++) {
            world.addPoly(ammo.get(i));
        }

        // The last argument is true for every goal except PUZZLE, which matches the checks in
        // render that skip the drop preview for puzzles.
        boardView = new BoardView(
                world,
                ((PushGame) game).getSkin().getRegion("white"),
                !levelData.getGoal().equals(Goal.PUZZLE));
        // Centers the board on a 768 by 1280 layout; a 600-wide board gets x = 84.
        boardView.setPosition((768 - boardView.getWidth()) / 2, (1280 - boardView.getHeight()) / 2);
        stage.addActor(boardView);
        // Assigned here because it captures touchArea, boardView and world, which must already
        // exist. The Point and Vector2 are reused across taps rather than allocated per tap.
        touchListener = new ClickListener() {
            Point tile = new Point();
            Point lastTappedCell = new Point(tile);
            Vector2 v = new Vector2();

            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The tap arrives in backdrop coordinates. It is lifted to stage space, then
                // brought into board space, before GridUtil turns the pixels into a cell for
                // movePusher.
                v.set(x, y);
                touchArea.localToStageCoordinates(v);
                boardView.stageToLocalCoordinates(v);
                tile.x = GridUtil.pixelToCellX(v.x);
                tile.y = GridUtil.pixelToCellY(v.y);
                world.movePusher(tile);
                Gdx.app.log("touch", tile.toString());
                ((PushGame) getGame()).getSound().playTap();
            }
        };

        // Disable manually
        boardView.setTouchable(Touchable.disabled);
        touchArea.addListener(touchListener);

        infoPanel = new TargetPanel();
        infoPanel.setBounds(10, 10, 286, 236);
        infoPanel.refresh(world, levelData);

        Table sideRight = new Table();
        // The range is 0 to 100 so that render can feed it the danger ratio times 100.
        lifeBar = new ProgressBar(0, 100, 1, false, ((PushGame) getGame()).getSkin().get("life-bar-scale", ProgressBar.ProgressBarStyle.class));
        sideRight.add(lifeBar).size(204, 40).row();
        sideRight.add(dropZone).size(196, 196).center().row();
        sideRight.setBounds(320, 10, 204, 240);
        stage.addActor(sideRight);

        moveLabel = new Label("0", PushGame.instance.getSkin());
        moveLabel.setWrap(true);
        stage.addActor(infoPanel);
        // Built after the board and panels, so its opaque background and window sit above them on
        // the stage. sideHint is added later, which puts it above the window, so it stays hidden
        // until Go.
        buildIntroWindow();

        sideHint = new HeroPanel();
        sideHint.setBounds(550, 10, 200, 200);
        stage.addActor(sideHint);
        sideHint.setVisible(false);
    }

    @Override
    public void hide() {
        super.hide();
        ((PushGame) getGame()).getSound().stopMusic();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        if (introActive) {
            return;
        }

        // Matches are resolved when the view reports a board update or when the world is flagged
        // over. The over flag is cleared right away so the same resolve does not repeat next
        // frame.
        if (boardView.updateBoard() || world.isOver()) {
            world.resolveMatches();
            world.setOver(false);
        }

        // Runs before the finished check, so a moving piece still completes its animation after
        // the level ends.
        boardView.updateMovingActor();

        if (finished) {
            return;
        }

        boardView.refreshSelector();
        world.update(delta);

        Spawn nextSpawn = world.getPendingSpawn();
        // Mirror the world's "next piece" into the drop zone preview.
        if (!levelData.getGoal().equals(Goal.PUZZLE)) {
            // Only non-puzzle levels get a preview. A null spawn leaves the previous preview
            // showing.
            if (nextSpawn != null) {
                dropZone.showSpawn(nextSpawn);
            }
        }

        // When the world has flagged the urgent piece, throw the preview
        // actor at the board with a sequenced scale-up + fly-out action.
        if (!levelData.getGoal().equals(Goal.PUZZLE)
                && world.isUrgent()
                && dropZone.getPreview() != null) {

            // Converting the zero vector gives the preview's origin in stage space. Setting that
            // as its position before stage.addActor keeps the piece from jumping when it leaves
            // the drop zone.
            PolyActor preview = dropZone.getPreview();
            Vector2 v = new Vector2();
            preview.localToStageCoordinates(v);

            Point cell = preview.getPoly().getPosition();
            preview.setPosition(v.x, v.y);

            // The target is the piece's board cell, converted to board pixels and then to stage
            // space. Over 2 s the piece doubles in size for 1 s and shrinks back for 1 s while
            // flying there, then removes itself.
            v.set(GridUtil.cellToPixelX(cell.x), GridUtil.cellToPixelY(cell.y));
            boardView.localToStageCoordinates(v);
            preview.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.sequence(Actions.scaleTo(2, 2, 1), Actions.scaleTo(1, 1, 1)),
                            Actions.moveTo(v.x, v.y, 2)),
                    Actions.removeActor()));

            // Cleared so the next urgent frame does not throw the same preview again.
            dropZone.clearPreview();
            stage.addActor(preview);
        }

        // --- Danger level & life bar ---
        if (world.isDanger()) {
            // Splits the danger ratio into steps: a ratio of 0.5 gives (int) 1.5 + 1 = 2. The
            // alarm plays only when the step rises above the last announced one, so a steady ratio
            // sounds once.
            int dangerStep = (int) (world.getDangerRatio() * 3) + 1;
            if (dangerStep > alarmedStep) {
                alarmedStep = dangerStep;
                PushGame.instance.getSound().playAlarm();
            }
        } else {
            alarmedStep = 0;
        }
        lifeBar.setValue(world.getDangerRatio() * 100);
        levelHeader.setScore(world.getScore());

        // Bounce the overflow piece and highlight the cells while there is one.
        if (world.getOverflowPoly() != null) {
            // startBounce and highlightCells are called on every frame an overflow piece exists.
            // The actor is kept so that the else branch can stop the bounce and dim the cells
            // once, then clear it.
            bouncingPiece = boardView.getActor(world.getOverflowPoly());
            if (bouncingPiece != null) {
                bouncingPiece.startBounce();
                boardView.highlightCells();
            }
        } else {
            if (bouncingPiece != null) {
                bouncingPiece.stopBounce();
                boardView.dimCells();
                bouncingPiece = null;
            }
        }

        // --- Failure check ---
        if ((world.isLose() || levelData.isLost()) && !finished) {
            // Runs before goal evaluation and the win check. Because it sets finished, a level
            // that is lost and won in the same frame counts as lost.
            touchArea.removeListener(touchListener);
            finished = true;
            showLoseDialog();
            boardView.shakeBoard();
        }

        // --- Goal evaluation ---
        levelData.update(delta, world);
        moveLabel.setText(levelData.getStatusText());
        infoPanel.update(world, levelData, delta);
        // --- Win check ---
        if (levelData.isWon() && !finished) {
            touchArea.removeListener(touchListener);
            finished = true;
            // Stars are computed and saved immediately; only the dialog waits 2 s, through a stage
            // action.
            final int stars = levelData.computeScore(world);
            PushGame.instance.getSettings().recordScore(levelNumber, stars);

            stage.addAction(Actions.delay(2f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    showWinDialog(stars);
                }
            })));
        }
    }

    @Override
    public void show() {
        super.show();
        ((PushGame) getGame()).getSound().playMusic();
    }

    // region: dialogs

    /**
     * Intro dialog: opaque background, level goal description and a "Go"
     * button that starts the level via {@link #introActive}.
     */
    private void buildIntroWindow() {
        // Full-screen background in the skin's background-up color that covers the board until Go
        // is pressed. It then fades out over 1 s and is removed, while the window is removed at
        // once.
        Image background = new Image(PushGame.instance.getSkin().getRegion("white"));
        background.setColor(PushGame.instance.getSkin().getColor("background-up"));
        background.setFillParent(true);
        Window window = new Window(levelData.getTitle(), PushGame.instance.getSkin().get("gold", Window.WindowStyle.class));
        stage.addActor(background);
        stage.addActor(window);
        window.getTitleLabel().setAlignment(Align.center);
        // The window spans the middle 80% of the 768 width, from 76.8 to 691.2, and is 512 high
        // starting at y 384.
        window.setBounds(76.8f, 384, 614.4f, 512);
        window.padTop(110);

        Table table = new Table();
        window.add(table).expand().fill();

        Label levelName = new Label(levelData.getTitle(), PushGame.instance.getSkin().get("title", Label.LabelStyle.class));
        Label description = new Label(levelData.describeGoal(), PushGame.instance.getSkin());
        TextButton start = new TextButton("Go", ((PushGame) getGame()).getSkin().get("general", TextButton.TextButtonStyle.class));

        levelName.setWrap(true);
        levelName.setAlignment(Align.center);
        description.setWrap(true);
        description.setAlignment(Align.center);

        table.add(description).expand().fill().center().row();
        table.add(start).size(300, 120).expand().row();

        start.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clearing this lets render start advancing the world on the next frame.
                introActive = false;
                sideHint.setVisible(true);
                window.remove();
                background.addAction(Actions.sequence(Actions.fadeOut(1f), Actions.removeActor()));
                ((PushGame) getGame()).getSound().onLevelStart(stage);
            }
        });

        // Reported when the intro is built, not when Go is pressed.
        PushGame.instance.levelStart(levelNumber + "");
    }

    private void showLoseDialog() {
        ((PushGame) getGame()).getSound().stopMusic();
        ((PushGame) getGame()).getSound().playLose();
        // A lost level passes nextLevel false and zero stars, so the button retries this level and
        // no star row is drawn.
        buildResultDialog("PUSH OVER", "Retry", false, 0);
        PushGame.instance.levelFailed(levelNumber + "");
    }

    private void showWinDialog(int stars) {
        ((PushGame) getGame()).getSound().stopMusic();
        ((PushGame) getGame()).getSound().playWin();
        buildResultDialog("PUSH WIN", "Next", true, stars);
        PushGame.instance.levelFinished(levelNumber + "");
    }

    /**
     * Builds the end overlay: a title, an optional star row and one button, in a full-screen table
     * that starts 1280 below and bounces up over 2 s.
     */
    private void buildResultDialog(String title, String buttonTitle, final boolean nextLevel, int stars) {
        Table resultTable = new Table();
        resultTable.setFillParent(true);
        Image backDrop = new Image(PushGame.instance.getAtlas().findRegion("background-star"));
        backDrop.setFillParent(true);
        resultTable.addActor(backDrop);
        stage.addActor(resultTable);

        Label levelName = new Label(title, PushGame.instance.getSkin().get("large-gold", Label.LabelStyle.class));
        levelName.setWrap(true);
        levelName.setFontScale(2f);
        levelName.setAlignment(Align.center);

        TextButton nextButton = new TextButton(buttonTitle, ((PushGame) getGame()).getSkin().get("general", TextButton.TextButtonStyle.class));
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens a fresh LevelScreen rather than resetting this one, using levelNumber + 1
                // after a win.
                replaceScreen(new LevelScreen(PushGame.instance, nextLevel ? levelNumber + 1 : levelNumber));
            }
        });

        final Table table = new Table();
        table.add(levelName).width(768).row();
        if (nextLevel) {
            StarBurst.startStarShower(resultTable);
            final Table starTable = new Table();
            table.add(starTable).size(600, 240).pad(15).row();
            // Three gray stars are laid out. For each star earned, a colored copy appears after i
            // + 1 seconds: with stars = 2 the first lights at 1 s, the second at 2 s, and the
            // third stays gray.
            for (int i = 0; i < 3; i++) {
                final Image star = new Image(PushGame.instance.getAtlas().findRegion("star"));
                star.setColor(Color.GRAY);
                if (i < stars) {
                    final Image starTemp = new Image(PushGame.instance.getAtlas().findRegion("star"));
                    star.addAction(Actions.delay(i + 1, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            starTable.addActor(starTemp);
                            // The copy takes its bounds from the gray star when the delayed action
                            // runs, not when it is scheduled. It then scales from 0.1 to 3 over
                            // 0.5 s and back to 1 over 1 s.
                            starTemp.setBounds(star.getX(), star.getY(), star.getWidth(), star.getHeight());
                            starTemp.setScale(0.1f);
                            starTemp.addAction(
                                    Actions.parallel(
                                            Actions.sequence(
                                                    Actions.moveTo(starTable.getWidth() / 2, starTable.getHeight() / 2, 0.5f),
                                                    Actions.moveTo(star.getX(), star.getY())
                                            ),
                                            Actions.sequence(
                                                    Actions.scaleTo(3f, 3f, 0.5f),
                                                    Actions.scaleTo(1f, 1f, 1f)
                                            )));
                        }
                    })));
                }
                starTable.add(star).size(120).pad(15);
            }
        }
        table.add(nextButton).size(300, 120).pad(15);
        resultTable.add(table).expand().fill();
        // The first moveBy has no duration, so the table drops 1280 at once before the 2 s
        // bouncing climb back.
        resultTable.addAction(Actions.sequence(
                Actions.moveBy(0, -1280),
                Actions.moveBy(0, +1280, 2, Interpolation.bounce)
        ));
        PushGame.instance.showInterstitial();
    }

    // endregion
}
