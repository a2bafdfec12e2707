package com.pelvivex.pushtetro.sim;

import java.util.ArrayList;

/**
 * The block shapes, by type, and the pieces that every level starts with besides its own.
 */
public class PieceLibrary {

	/**
	 * The cells of each shape as x,y pairs from its bottom-left cell. The index is the shape's type.
	 * A long side lies on offset 1, the line that a centred drop shares with its exit cell, so every
	 * drop meets its exit before it leaves the board.
	 */
	static final int[][] SHAPES = {
		{0,0, 1,0, 2,0},        // bar, wide
		{0,0, 0,1, 0,2},        // bar, tall
		{0,0, 1,0, 0,1, 1,1},   // square
		{0,0, 0,1, 1,1, 2,1},   // L, wide
		{0,0, 1,0, 1,1, 1,2},   // L, tall
		{1,0, 0,1, 1,1, 2,1},   // T, wide
		{0,1, 1,0, 1,1, 1,2},   // T, tall
		{0,0, 1,0},             // domino, wide
		{0,0, 0,1},             // domino, tall
	};

	/**
	 * Each piece as type, x, y. They lie off the lanes that drops travel (columns and rows 4 to 6).
	 */
	public static final int[][] standardSet = {
		{2, 2, 1},
		{0, 8, 9},
		{1, 9, 0},
	};

	/**
	 * One offset list per type, shared by every poly of that type.
	 */
	private static final ArrayList<ArrayList<Point>> shapes = new ArrayList<ArrayList<Point>>();

	static {
		for (int[] cells : SHAPES) {
			ArrayList<Point> offsets = new ArrayList<Point>();
			for (int i = 0; i < cells.length; i += 2) {
				offsets.add(new Point(cells[i], cells[i + 1]));
			}
			shapes.add(offsets);
		}
	}

	static ArrayList<Point> getShape(int type) {
		return shapes.get(type);
	}

	public static ArrayList<Poly> createPolys(int[][] set) {
		ArrayList<Poly> polys = new ArrayList<Poly>();
		for (int[] piece : set) {
			Poly poly = new Poly(piece[0]);
			poly.translate(new Point(piece[1], piece[2]));
			polys.add(poly);
		}
		return polys;
	}
}
