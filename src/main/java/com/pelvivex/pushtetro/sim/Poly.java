package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * A block of cells: a position on the board and the offsets of its cells from that position, each
 * within 0..maxX and 0..maxY.
 */
public class Poly implements Json.Serializable {

	/**
	 * Every poly gets the next id, so ids are unique and never negative.
	 */
	private static int nextId = 0;

	private int id = nextId++;
	private int type;
	private Point position = new Point();
	private ArrayList<Point> offsets;
	private int maxX;
	private int maxY;
	private boolean movable = false;
	private boolean dropping = false;

	/**
	 * For JSON: read sets the type and the position.
	 */
	public Poly() {
	}

	/**
	 * A poly of the library shape with this type, at (0,0).
	 */
	public Poly(int type) {
		setShape(type, PieceLibrary.getShape(type));
	}

	private Poly(int type, ArrayList<Point> offsets, Point position) {
		setShape(type, offsets);
		this.position.copyFrom(position);
	}

	private void setShape(int type, ArrayList<Point> offsets) {
		this.type = type;
		this.offsets = offsets;
		maxX = maxY = 0;
		for (Point offset : offsets) {
			maxX = Math.max(maxX, offset.x);
			maxY = Math.max(maxY, offset.y);
		}
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	/**
	 * The same object for every poly made from one library shape.
	 */
	public Object getShape() {
		return offsets;
	}

	public Point getPosition() {
		return position;
	}

	public void translate(Point offset) {
		position.add(offset);
	}

	public ArrayList<Point> getOffsets() {
		return offsets;
	}

	public int getCellCount() {
		return offsets.size();
	}

	/**
	 * The board cell of offset i.
	 */
	public Point getCell(int i) {
		Point cell = new Point(position);
		cell.add(offsets.get(i));
		return cell;
	}

	public ArrayList<Point> getCells() {
		ArrayList<Point> cells = new ArrayList<Point>();
		for (int i = 0; i < offsets.size(); i++) {
			cells.add(getCell(i));
		}
		return cells;
	}

	public int getMaxX() {
		return maxX;
	}

	public int getMaxY() {
		return maxY;
	}

	/**
	 * The largest x offset, so position plus (width, height) is the far corner cell.
	 */
	public int getWidth() {
		return maxX;
	}

	public int getHeight() {
		return maxY;
	}

	public boolean contains(Point p) {
		for (Point offset : offsets) {
			if (position.x + offset.x == p.x && position.y + offset.y == p.y)
				return true;
		}
		return false;
	}

	public boolean overlaps(Poly other) {
		for (int i = 0; i < offsets.size(); i++) {
			if (other.contains(getCell(i)))
				return true;
		}
		return false;
	}

	public boolean intersects(MatchRegion matches) {
		for (int i = 0; i < offsets.size(); i++) {
			if (matches.containsCell(getCell(i)))
				return true;
		}
		return false;
	}

	/**
	 * The cells that lie outside the matched squares.
	 */
	public ArrayList<Point> remainingCells(MatchRegion matches) {
		ArrayList<Point> cells = new ArrayList<Point>();
		for (int i = 0; i < offsets.size(); i++) {
			Point cell = getCell(i);
			if (!matches.containsCell(cell))
				cells.add(cell);
		}
		return cells;
	}

	/**
	 * Groups the board cells into 4-connected pieces and makes a poly of this type for each.
	 */
	public ArrayList<Poly> split(ArrayList<Point> cells) {
		ArrayList<Poly> pieces = new ArrayList<Poly>();
		ArrayList<Point> left = new ArrayList<Point>(cells);
		while (!left.isEmpty()) {
			ArrayList<Point> piece = new ArrayList<Point>();
			piece.add(left.remove(0));
			// The piece grows by every cell left that touches a cell already in it.
			for (int i = 0; i < piece.size(); i++) {
				for (int j = left.size() - 1; j >= 0; j--) {
					if (piece.get(i).isAdjacent(left.get(j)))
						piece.add(left.remove(j));
				}
			}
			Point corner = new Point(piece.get(0));
			for (Point cell : piece) {
				corner.x = Math.min(corner.x, cell.x);
				corner.y = Math.min(corner.y, cell.y);
			}
			ArrayList<Point> pieceOffsets = new ArrayList<Point>();
			for (Point cell : piece) {
				Point offset = new Point(cell);
				offset.subtract(corner);
				pieceOffsets.add(offset);
			}
			pieces.add(new Poly(type, pieceOffsets, corner));
		}
		return pieces;
	}

	public boolean isMovable() {
		return movable;
	}

	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	public void setDropping(boolean dropping) {
		this.dropping = dropping;
	}

	/**
	 * A poly is written by its library type, as level files give their born polys.
	 */
	@Override
	public void write(Json json) {
		json.writeValue("type", type);
		json.writeValue("x", position.x);
		json.writeValue("y", position.y);
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		type = jsonData.getInt("type");
		setShape(type, PieceLibrary.getShape(type));
		position.x = jsonData.getInt("x", 0);
		position.y = jsonData.getInt("y", 0);
	}

	@Override
	public String toString() {
		return "Poly{" + (char) ('A' + type) + " at " + position + (dropping ? " dropping" : "") + "}";
	}
}
