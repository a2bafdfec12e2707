/*
 * Draws the board and keeps its actors in step with the Board model: a framed backdrop, an 11x11
 * grid of cell frames clipped to the playing area, one actor per placed poly, one for the active
 * drop, the pusher marker, and effects on top. Callers poll updateBoard and updateMovingActor.
 * These compare the model with the actors, add bursts, score popups, a shake and a sound for
 * removed pieces, and report whether an actor is still animating. Children draw in the order they
 * are added, so pieceGroup and effectGroup come last.
 */
package com.pelvivex.pushtetro.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.pelvivex.pushtetro.PushGame;
import com.pelvivex.pushtetro.screens.GridUtil;
import com.pelvivex.pushtetro.sim.Board;
import com.pelvivex.pushtetro.sim.MatchRegion;
import com.pelvivex.pushtetro.sim.Point;
import com.pelvivex.pushtetro.sim.Poly;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BoardView extends Table {
	/**
	 * Holds only placed polys, keyed by id; the active drop's actor lives in movingActor and never
	 * enters this map.
	 */
	HashMap<Integer, PolyActor> polyActors = new HashMap<Integer, PolyActor>();
	PolyActor movingActor = null;
	PusherMarker selector = null;

	private Table gridTable = new Table();
	private Group pieceGroup = new Group();
	private Group effectGroup = new Group();
	private StarField starField = new StarField();
	
	
	private Color dimColor = new Color(1, 1, 1, 0.2f);
	
	private Image innerFrame;
	private Image [][] cellFrames;

	Board board;

	public BoardView(Board board, TextureRegion bg, boolean requestFirstDrop) {
		this.board = board;
		
		
		Image bgImage = new Image(bg);
		bgImage.setColor(new Color(Color.WHITE));
		addActor(bgImage);
		bgImage.setBounds(19.2f, 19.2f, 489.6f, 489.6f);
		
		Image frameImage = new Image(PushGame.instance.getAtlas().findRegion("boarder-gold"));
		
		addActor(frameImage);
		frameImage.setBounds(-115.2f, -105.6f, 758.4f, 739.2f);
	
		addActor(starField);
		
		innerFrame = new Image(bg);
		innerFrame.setColor(new Color(Color.BLACK));
		addActor(innerFrame);
		innerFrame.setBounds(24, 24, 480, 480);
		
		// Indexed [row][column] with row 0 at the top of the table, so row j shows board y = 10 -
		// j, which highlightCells relies on.
		cellFrames = new Image[11][11];
		
		for (int i=0; i<11; i++) {
			for (int j=0; j<11; j++) {
				Image cellFrame = new Image(PushGame.instance.getAtlas().findRegion("block-frame"));
				cellFrame.setColor(1, 1, 1, 0.2f);
				gridTable.stack(cellFrame).size(48).pad(0);
				cellFrames[i][j] = cellFrame;
			}
			gridTable.row();
		}
		
		Table gridClip = new Table();
		gridClip.setPosition(24, 24);
		gridClip.addActor(gridTable);
		gridClip.setClip(true);
		addActor(gridClip);
		gridClip.setWidth(480);
		gridClip.setHeight(480);
		
		// Eleven 48px cells make 528px, half a cell wider on each side than the 480px clip, so
		// shifting by -24 leaves half of each edge cell cut off.
		gridTable.setPosition(-24, -24);
		gridTable.setWidth(528);
		gridTable.setHeight(528);

		for (Poly poly : board.getPlacements().keySet()) {
			addPolyActor(poly);
		}
		
		
		selector = new PusherMarker(board.getPusher());
		// The size must be set before update, which centres the marker with its width: (48 - 36) /
		// 2 puts it 6px into its cell.
		selector.setSize(36, 36);
		selector.update(board);
		pieceGroup.addActor(selector);
		
		addActor(pieceGroup);
		addActor(effectGroup);
		
		setWidth(528);
		setHeight(528);

		if (requestFirstDrop) {
			// ask the board for the first drop
			board.requestDrop();
		}
	}
	
	private PolyActor createActor(Poly poly, boolean transientPoly) {
		HashMap<Poly, Point> placements = board.getPlacements();
		PolyActor actor = new PolyActor(poly);
		// A transient drop is not in the placements map, so its own position is used.
		Point p = transientPoly ? poly.getPosition() : placements.get(poly);
		actor.setPosition(GridUtil.cellToPixelX(p.x), GridUtil.cellToPixelY(p.y));
		pieceGroup.addActor(actor);
		if (!transientPoly) {
			polyActors.put(poly.getId(), actor);
		}
		return actor;
	}

	private PolyActor addPolyActor(Poly poly) {
		return createActor(poly, false);
	}
	
	public boolean updateMovingActor() {
		// Returns true on the frame a drop's actor is created, or while that actor reports it is
		// still advancing; when the drop ends the actor is removed.
		if (movingActor == null && board.getActiveDrop() != null) {
			movingActor = createActor(board.getActiveDrop().getPoly(), true);
			System.out.println("movingActor new:" + movingActor.getPoly());
			return true;
		} else if (movingActor != null && board.getActiveDrop() == null) {
			movingActor.remove();
			System.out.println("movingActor delete:" + movingActor.getPoly());
			movingActor = null;
		}
		if (movingActor != null && movingActor.advanceState()) {
			System.out.println("movingActor update");
			return true;
		}
		return false;
	}
	
	public void refreshSelector() {
		selector.update(board);
	}

	public boolean updateBoard() {
		HashSet<Poly> drawnPolys = new HashSet<Poly>();
		
		for (PolyActor actor : polyActors.values()) {
			drawnPolys.add(actor.getPoly());
		}
		
		Set<Poly> targetPolys = board.getPlacements().keySet();
		
		// The comparison is by Poly object: actors whose poly left the placements are deleted, and
		// placed polys without an actor get one.
		Set<Poly> toDeletePolys = new HashSet<Poly>(drawnPolys);
		toDeletePolys.removeAll(targetPolys);
		Set<Poly> toAddPolys = new HashSet<Poly>(targetPolys);
		toAddPolys.removeAll(drawnPolys);
		
		for (Poly p : toDeletePolys) {
			System.out.println("to remove:" + (char) (p.getId() + 'A'));
		}
		
		for (Poly p : toAddPolys) {
			System.out.println("to add:" + (char) (p.getId() + 'A'));
		}

		MatchRegion matches = board.getMatches();
		
		for (Poly p : toDeletePolys) {
			PolyActor polyActor = polyActors.remove(p.getId());
			polyActor.remove();
			System.out.println("removed:" + (char) (p.getId() + 'A'));
			
			ArrayList<Point> coords = p.getOffsets();
			
			// Only cells inside the matched region burst, each at the actor's corner plus its
			// offset times the 48px cell.
			for (int i=0; i<coords.size(); i++) {
				if (matches.containsCell(p.getCell(i))) {
					Actor burst = new BlockBurst();
					burst.setPosition(polyActor.getX() +
							coords.get(i).x * 48,
								polyActor.getY() +
								coords.get(i).y * 48);
					effectGroup.addActor(burst);
				}
			}
		}

		// Score and popup need both a removal and matched regions; the popup sits at the first
		// bottom-left cell, 192px being four cells.
		if (toDeletePolys.size() > 0 && matches.hasRegions()) {
			int fromCells = matches.getScore();
			int bonus = matches.getBonus();
			board.addScore(fromCells + bonus);
			
			Actor popup = new BonusPopup(matches);
			Point placement = matches.getBottomLefts().get(0);
			popup.setPosition(placement.x * 48, placement.y * 48);
			popup.setSize(192, 192);
			effectGroup.addActor(popup);
		}
		
		if (toDeletePolys.size() > 0) {
			shakeBoard();
			PushGame.instance.getSound().playClear();
		}
		
		for (Poly p : toAddPolys) {
			addPolyActor(p);
			System.out.println("added:" + (char) (p.getId() + 'A'));
		}
		
		// start any animations that are still necessary
		
		boolean res = false;
		// If any placed actor reports it is still advancing, the board's over flag is set and the
		// method returns true.
		for (PolyActor actor : polyActors.values()) {
			if (actor.advanceState()) {
				board.setOver(true);
				res = true;
			}
		}
		
		return res;
	}
	
	public void dimCells() {

		for (int i=0; i<11; i++) {
			for (int j=0; j<11; j++) {
				// The delay grows along the diagonals: cell (0,0) dims at once and (10,10) after 2
				// seconds.
				cellFrames[i][j].addAction(Actions.delay((i + j) * 0.1f, Actions.color(dimColor)));
			}
		}
	}
	
	public void highlightCells() {
		float ratio = board.getDangerRatio();
		Poly overflow = board.getOverflowPoly();
		int sx,sy;
		
		if (overflow != null) {
			sx = overflow.getPosition().x;
			sy = overflow.getPosition().y;
		} else {
			sx = sy = 0;
		}


		for (int i=0; i<11; i++) {
			for (int j=0; j<11; j++) {
				int dx = sx - i;
				int dy = sy - (10-j);
				int threshold = 338;
				// With ratio 0.5 the bound is 84.5, so cells within 9 cells of the centre (81 <
				// 84.5) turn red; with ratio 1 the bound is 338, above the largest in-grid
				// distance squared of 200, so the whole grid lights when the centre lies in the
				// grid.
				boolean highlight = (dx*dx + dy*dy) < threshold * ratio * ratio;

				if (highlight) {
					cellFrames[j][i].setColor(1, 0, 0, 1f);
				} else {
					cellFrames[j][i].setColor(1, 1, 1, 0.2f);
				}
			}
		}
	}

	public void shakeBoard() {

		float dur = 0.1f;
		float ldur = 0.2f;
		float f1 = 48f;
		float f2 = 96f;

		// The moves sum to zero (48 - 96 + 48 + 24 - 48 + 24 + 12 - 24 + 12), so the black inner
		// frame ends where it began after 0.7 seconds; the pieces do not move.
		innerFrame.addAction(Actions.sequence(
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

	/**
	 * Returns null for the active drop's poly, since transient actors are never stored.
	 */
	public PolyActor getActor(Poly poly) {
		return polyActors.get(poly.getId());
	}

	public void clearActors() {
		// The board is reset first. Only placed pieces are removed here; the moving actor and
		// selector stay.
		board.reset();
		for (Actor actor : polyActors.values()) {
			actor.remove();
		}
		
		polyActors.clear();
	}
}
