package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.screens.GridUtil;
import com.pelvivex.pushtetro.sim.Board;
import com.pelvivex.pushtetro.sim.Point;
import com.pelvivex.pushtetro.sim.Pusher;

/**
 * The marker that shows the pusher, centred in its 48px cell. It also walks the pusher: once the
 * marker has caught up with the pusher's cell, the pusher settles there, pushing if it has reached
 * its block, and steps one more cell toward its target.
 */
public class PusherMarker extends Image {
	/** Seconds the marker takes to cross one cell. */
	private static final float STEP_TIME = 0.1f;

	private Pusher pusher;

	public PusherMarker(Pusher pusher) {
		super(PushGame.instance.getAtlas().findRegion("pusher"));
		this.pusher = pusher;
	}

	public void update(Board board) {
		// A running action is the walk to the last cell; the next step waits for it.
		if (getActions().size > 0) {
			return;
		}
		Point cell = pusher.getPosition();
		float x = GridUtil.cellToPixelX(cell.x) + (48 - getWidth()) / 2;
		float y = GridUtil.cellToPixelY(cell.y) + (48 - getHeight()) / 2;
		if (x != getX() || y != getY()) {
			addAction(Actions.moveTo(x, y, STEP_TIME));
		} else {
			pusher.settle(board);
			pusher.step(board);
		}
	}
}
