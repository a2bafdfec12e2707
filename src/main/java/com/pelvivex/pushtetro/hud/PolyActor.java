/*
 * Draws a Poly as a grid of 48-pixel blocks and animates it toward the poly's grid position. The
 * caller polls advanceState, which moves through STABLE, TRANSITION and TRANSITION_TO_STABLE and
 * back to STABLE. It returns true only on the poll after a move finishes. startBounce and
 * stopBounce add and remove a looping jitter that runs separately from the moves.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.screens.GridUtil;
import com.pelvivex.pushtetro.sim.Point;
import com.pelvivex.pushtetro.sim.Poly;

public class PolyActor extends Table {
	enum MoveState {
		STABLE,
		TRANSITION,
		TRANSITION_TO_STABLE
	};

	/**
	 * The block color is chosen by poly id modulo 6. For example, id 8 gives index 2,
	 * "block-blue".
	 */
	static final String[] blockRegionNames = {
		"block-green",
		"block-yellow",
		"block-blue",
		"block-navy",
		"block-red",
		"block-purple",
	};
	
	private MoveState state = MoveState.STABLE;
	private boolean animating = false;
	private Poly poly;
	private Action bounceAction;
	
	public PolyActor(Poly poly) {
		this.poly = poly;

		// The content is anchored bottom-left, so extra space in the table never shifts the blocks
		// away from the actor's position.
		bottom().left();
		// The grid is indexed [y][x] and true marks an empty cell. Every offset has to lie within
		// 0..maxX and 0..maxY, or the index fails.
		boolean[][] grid = new boolean[poly.getMaxY()+1][poly.getMaxX()+1];
		for (int i=0; i<poly.getMaxY()+1; i++) {
			for (int j=0; j<poly.getMaxX()+1; j++) {
				grid[i][j] = true;
			}
		}
		
		for (int i=0; i<poly.getOffsets().size(); i++) {
			Point p = poly.getOffsets().get(i);
			grid[p.y][p.x] = false;
		}
		
		TextureAtlas.AtlasRegion region = PushGame.instance.getAtlas().findRegion(blockRegionNames[poly.getId() % blockRegionNames.length]);
		
		int rows = poly.getMaxY() + 1;
		int cols = poly.getMaxX() + 1;
		
		// Table rows are added top to bottom while y grows upward, so table row 0 reads
		// grid[rows-1]. For example, with rows 2 the first table row shows y 1.
		for (int row=0; row<rows; row++) {
			for (int col=0; col<cols; col++) {
				if (grid[rows-1-row][col]) {
					// Empty cells keep their 48-pixel size so that the remaining blocks stay in
					// place.
					add().size(48);
				} else {
					add(new Image(region)).size(48);
				}
			}
			row();
		}
	}
	
	/**
	 * The moves in one pass add up to zero (1-2+1+0.5-1+0.5+0.25-0.5+0.25 times f1, on both axes),
	 * so the forever loop never drifts. One pass takes 0.35 seconds.
	 */
	private Action createBounceAction() {
		final float dur = 0.05f;
		final float ldur = 0.1f;
		final float f1 = 9.6f;
		final float f2 = 19.2f;

		return Actions.forever(Actions.sequence(
				Actions.moveBy(f1, f1, dur, Interpolation.bounce),
				Actions.moveBy(-f2, -f2, ldur, Interpolation.bounce),
				Actions.moveBy(f1, f1, dur, Interpolation.bounce),
				Actions.moveBy(f1 * 0.5f, f1 * 0.5f, dur/2, Interpolation.bounce),
				Actions.moveBy(-f1, -f1, dur, Interpolation.bounce),
				Actions.moveBy(f1 * 0.5f, f1 * 0.5f, dur/2, Interpolation.bounce),
				Actions.moveBy(f1 * 0.25f, f1 * 0.25f, dur/4, Interpolation.bounce),
				Actions.moveBy(-f1 * 0.5f, -f1 * 0.5f, dur/2, Interpolation.bounce),
				Actions.moveBy(f1 * 0.25f, f1 * 0.25f, dur/4, Interpolation.bounce)
			));
	}

	private void startTransition() {
		Point np = poly.getPosition();
		float x = GridUtil.cellToPixelX(np.x);
		float y = GridUtil.cellToPixelY(np.y);
		// The move duration is the Manhattan pixel distance divided by 432, so a 96-pixel move
		// takes about 0.22 seconds.
		float dx = Math.abs(x - getX());
		float dy = Math.abs(y - getY());

		addAction(Actions.sequence(Actions.moveTo(x, y, (dx+dy)/432f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// Runs only after moveTo completes, so the next advanceState can report
						// the arrival.
						state = MoveState.TRANSITION_TO_STABLE;
					}
				})
				));
	}
	
	public void startBounce() {
		// The guard keeps a second bounce from being added while one runs. Removing an action
		// returns it to its pool, so every start takes a new one.
		if (animating) {
			return;
		}
		animating = true;
		bounceAction = createBounceAction();
		addAction(bounceAction);
	}
	
	public boolean advanceState() {
		boolean res = false;
		switch (state) {
		case STABLE:
			Point np = poly.getPosition();
			int xi = GridUtil.pixelToCellX(getX());
			int yi = GridUtil.pixelToCellY(getY());
			// A move starts only when the poly's cell differs from the cell under the actor's
			// current pixel position.
			if (np.x != xi || np.y != yi) {
				state = MoveState.TRANSITION;
				startTransition();
			}
			break;
		case TRANSITION_TO_STABLE:
			state = MoveState.STABLE;
			res = true;
			break;
		// While the move runs, polls change nothing and return false.
		case TRANSITION:
			break;
		}
		return res;
	}
	
	public void stopBounce() {
		// Clearing the flag lets a later startBounce add a fresh loop.
		animating = false;
		removeAction(bounceAction);
	}

	public Poly getPoly() {
		return poly;
	}
}
