/*
 * A framed 3x3 table that previews the next spawn at 40% scale. The piece goes in the edge slot
 * opposite its travel direction, around a black center box. showSpawn only adds a new PolyActor to
 * a slot, so clearPreview has to run between spawns to keep a single piece shown. getPreview
 * exposes the current actor, or null once it has been cleared.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.sim.Direction;
import com.pelvivex.pushtetro.sim.Poly;
import com.pelvivex.pushtetro.sim.Spawn;

public class NextPreview extends Table {
	private Table downSlot = new Table();
	private Table upSlot = new Table();
	private Table rightSlot = new Table();
	private Table leftSlot = new Table();
	private Table centerSlot = new Table();
	
	private PolyActor preview;
	private Direction direction;
	
	public NextPreview() {
		AtlasRegion border = PushGame.instance.getAtlas().findRegion("boarder-blue");
		Image innerFrame = new Image(border);
		innerFrame.setFillParent(true);

		Image outerFrame = new Image(border);
		outerFrame.setFillParent(true);
		
		// addActor, rather than add, keeps the frame outside the cell layout, and the cells added
		// afterwards are drawn over it.
		addActor(outerFrame);

		// slots are named after the direction the previewed piece moves in,
		// so each sits on the opposite side of the center
		add().size(48, 48);
		add(downSlot);
		add().size(48, 48).row();
		add(rightSlot);
		add(centerSlot).expand().fill();
		add(leftSlot).row();
		add().size(48, 48);
		add(upSlot);
		add().size(48, 48);
		
		Actor background = new Image(PushGame.instance.getSkin().getRegion("white"));
		background.setColor(Color.BLACK);
		
		Image whiteBox = new Image(PushGame.instance.getSkin().getRegion("white"));
		whiteBox.setColor(Color.BLACK);
		whiteBox.setFillParent(true);
		
		centerSlot.addActor(innerFrame);
		// The 20-pixel pad leaves a margin of the inner frame visible around the black box.
		centerSlot.add(background).expand().fill().pad(20);
	}
	
	public void showSpawn(Spawn spawn) {
		preview = new PolyActor(spawn.getShape());
		preview.setTransform(true);
		// Transform has to be on for the scale to affect drawing. The layout still uses the
		// unscaled size, so the cell size is set from the scaled size below.
		preview.setScale(0.4f);
		
		Poly shape = spawn.getShape();
		// The unscaled size is 48 pixels per column and per row. For example, maxX 3 and maxY 0
		// give 192 by 48, which is 76.8 by 19.2 at scale 0.4.
		float w = 48 * (shape.getMaxX() + 1);
		float h = 48 * (shape.getMaxY() + 1);
		
		float scaleX = preview.getScaleX();
		float scaleY = preview.getScaleY();
				
		direction = spawn.getDirection();
		
		switch (direction) {
		case UP:
		{
			Cell cell = upSlot.add(preview);
			// The slots above and below the center align the piece to the left, while the side
			// slots leave it centered.
			cell.size(w * scaleX, h * scaleY).left();
			break;
		}
		case DOWN:
		{
			Cell cell = downSlot.add(preview);
			cell.size(w * scaleX, h * scaleY).left();
			break;
		}
		case LEFT:
		{
			Cell cell = leftSlot.add(preview);
			cell.size(w * scaleX, h * scaleY);
			break;
		}
		case RIGHT:
		{
			Cell cell = rightSlot.add(preview);
			cell.size(w * scaleX, h * scaleY);
			break;
		}
		
		}
	}
	
	public void clearPreview() {
		// The center slot is not cleared, so the frame and black box survive.
		downSlot.clear();
		upSlot.clear();
		rightSlot.clear();
		leftSlot.clear();
		preview = null;
	}
	
	public PolyActor getPreview() {
		return preview;
	}
}
