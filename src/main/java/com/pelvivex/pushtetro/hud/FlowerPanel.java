/*
 * A 2x2 grid of 24-pixel cells, each padded by 12 on every side, that holds two animated flowers.
 * The flowers are built by splitting the atlas "flower" frames into a first half and a second
 * half. setDirection places them in two of the three referenced cells, and the fourth cell stays
 * empty. It can be called repeatedly because it detaches both flowers first.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.sim.Direction;

public class FlowerPanel extends Table {
	private AnimatedActor flowerFirst;
	private AnimatedActor flowerSecond;
	private final Cell upperLeftCell;
	private final Cell upperRightCell;
	private final Cell lowerLeftCell;
	
	/**
	 * Same panel with looping playback.
	 */
	public FlowerPanel(float frameDuration) {
		this(frameDuration, Animation.PlayMode.LOOP);
	}
	
	public void setDirection(Direction direction) {
		// Detaching both flowers first means a flower that is not placed again leaves no stale
		// copy in its previous cell.
		flowerFirst.remove();
		flowerSecond.remove();
		
		// UP and DOWN use the left column as a vertical pair, and LEFT and RIGHT use the top row.
		// Each pair is swapped between its two directions.
		switch (direction) {
		case UP:
			upperLeftCell.setActor(flowerFirst);
			lowerLeftCell.setActor(flowerSecond);
			break;
		case DOWN:
			lowerLeftCell.setActor(flowerFirst);
			upperLeftCell.setActor(flowerSecond);
			break;
		case LEFT:
			upperLeftCell.setActor(flowerFirst);
			upperRightCell.setActor(flowerSecond);
			break;
		case RIGHT:
			upperRightCell.setActor(flowerFirst);
			upperLeftCell.setActor(flowerSecond);
			break;
		
		}
		
		// Placing actors in cells does not trigger a new layout on its own, so the panel is marked
		// for re-layout.
		invalidate();
	}

	
	public FlowerPanel(float frameDuration, Animation.PlayMode playMode) {
		Array<AtlasRegion> regions = PushGame.instance.getAtlas().findRegions("flower");
		Array<AtlasRegion> regionsUpLeft = new Array<>();
		Array<AtlasRegion> regionsDownRight = new Array<>();
		
		int totalSize = regions.size;
		// With an odd frame count the extra frame goes to the second flower. For example, 5 frames
		// give frames 0-1 to flowerFirst and 2-4 to flowerSecond.
		for (int i=0; i<totalSize/2; i++) {
			regionsUpLeft.add(regions.get(i));
		}
		
		for (int i=totalSize/2; i<totalSize; i++) {
			regionsDownRight.add(regions.get(i));
		}
		
		flowerFirst = new AnimatedActor(frameDuration, regionsUpLeft, playMode);
		flowerSecond = new AnimatedActor(frameDuration, regionsDownRight, playMode);
		
		// The cell references are kept so that setDirection can fill the cells after construction.
		upperLeftCell = add().size(24, 24).pad(12, 12, 12, 12);
		upperRightCell = add().size(24, 24).pad(12, 12, 12, 12);
		row();
		lowerLeftCell = add().size(24, 24).pad(12, 12, 12, 12);
		// The unreferenced fourth cell completes the grid so that both rows have the same width.
		add().size(24, 24).pad(12, 12, 12, 12);
	}
}
