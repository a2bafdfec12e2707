/*
 * Collects the bottom-left corners of the fully occupied 3x3 squares found by Board.findMatches,
 * and derives from them the covered cells, the score, the bonus and a label.
 */
package com.pelvivex.pushtetro.sim;

import java.util.ArrayList;
import java.util.HashSet;

public class MatchRegion {

	private ArrayList<Point> bottomLefts =new ArrayList();
	private int squareSize=3;
	public MatchRegion(){

	}

	public void addBottomLeft(Point bl){
		bottomLefts.add(bl);
	}

	public void clearBottomLefts(){
		bottomLefts.clear();
	}
	public ArrayList<Point> getBottomLefts() {
		return bottomLefts;
	}
	public boolean hasRegions(){
		return bottomLefts.size()>0;
	}
	public int getScore(){
		// 10 points per distinct cell, so a single square is worth 90.
		return getCells().size()*10;

	}
	public int getBonus() {
		// Bonus and label grow with the number of squares, counting overlapping squares
		// separately: 2 gives 40 and "BIG", and five or more give 250 and "PERFECT".
		int nr=bottomLefts.size();
		if(nr<2)return 0;
		if(nr==2)return 40;
		if(nr==3)return 90;
		if(nr==4)return 160;
		return 250;
	}
	public int getRegionCount() {
		return bottomLefts.size();
	}
	public String getLabel() {
		int nr=bottomLefts.size();
		if(nr<2)return "";
		if(nr==2)return "BIG";
		if(nr==3)return "HUGE";
		if(nr==4)return "MEGA";
		return "PERFECT";
	}

	@Override
	public String toString() {
		return "MatchRegion{" +
				"bottomLefts=" + bottomLefts +
				", squareSize=" + squareSize +
				'}';
	}

	/**
	 * return all cells of the matched squares, without duplicates
	 * @return
	 */
	public HashSet<Point> getCells() {
		HashSet<Point> cells=new HashSet<Point>();
		for(int i=0;i<bottomLefts.size();i++) {
			for (int m = 0; m < squareSize; m++) {
				for (int n = 0; n < squareSize; n++) {
					cells.add(new Point(bottomLefts.get(i).x+ m,bottomLefts.get(i).y+n));
				}
			}
		}
		return cells;
	}

	public boolean containsCell(Point cell) {
		for (int i = 0; i < bottomLefts.size(); i++) {
				int xC=bottomLefts.get(i).x;
				int yC=bottomLefts.get(i).y;
				// The cell is tested against each square of side squareSize, starting from that
				// square's corner.
				if(cell.isInside(xC,yC,squareSize,squareSize))
					return true;

		}
		return false;
	}
}
