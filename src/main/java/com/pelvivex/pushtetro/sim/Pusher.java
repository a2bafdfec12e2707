package com.pelvivex.pushtetro.sim;

import java.util.ArrayList;

public class Pusher {
	private Point position=new Point(1,0);

	public Point getPosition() {
		return position;
	}

	public Direction getDirection() {
		return direction;
	}

	private Direction direction;
	private Point target;
	private boolean moving=false;

	public Pusher(){
		target=new Point(position);
	}

	public boolean isArrived(){
		return position.equals(target);
	}

	/**
	 * @return true if the pusher has arrived at a target where it met a block
	 */
	public boolean isFinished(){
		// This is false whenever the last moveToward found no object, even if the pusher stands on
		// its target.
		if(!moving)return false;
		return position.equals(target);
	}

	/**
	 * A diagonal target is reduced to the axis with the larger distance, and a tie keeps the
	 * vertical one. For example, from (1,0) to (4,2), dx=3 and dy=2, so the pusher moves RIGHT
	 * over (2,0), (3,0) and (4,0). Returns true only when a placed poly or the drop lies on that
	 * line.
	 */
	public boolean moveToward(Board board,Point t) {
		{
			int dx=t.x-position.x;
			int dy=t.y-position.y;
			//only support 1 direction
			if(dx!=0 && dy!=0){
				if (Math.abs(dx) >Math.abs(dy))dy=0;
				else
					dx=0;
			}
			direction=Direction.directionFromInts(dx,dy);
			ArrayList<Point> steps = new ArrayList<Point>();
			switch (direction) {
			case UP:
				for (int i = 1; i <= dy; i++) {
					steps.add(new Point(0, i));
				}
				break;
			case DOWN:
				for (int i = 1; i <= -dy; i++) {
					steps.add(new Point(0, -i));
				}
				break;
			case LEFT:
				for (int i = 1; i <= -dx; i++) {
					steps.add(new Point(-i, 0));
				}
				break;
			case RIGHT:
				for (int i = 1; i <= dx; i++) {
					steps.add(new Point(i, 0));
				}
				break;
			}
			moving=false;
			// A tap on the pusher's own cell scans nothing, so it must not keep walking to an old target.
			target=new Point(position);
			for (int i = 0; i < steps.size(); i++) {
				Point p = new Point(position);
				p.add(steps.get(i));
				// The target becomes the last cell scanned, or the first cell holding an object if
				// the scan stops early.
				target=p;
				//if we reaches one object
				if ((board.polyAt(p)!=null) || board.isDropAt(p)) {
					moving=true;
					break;
				}
			}
			//take one step toward the target
			step(board);
			return moving;
		}
	}

	/**
	 * Moves one cell toward the target. The pusher never enters the drop's cell; it flags the next
	 * drop step to fail instead.
	 */
	public boolean step(Board board){
		if(position.equals(target))return false;
		Point next=new Point(position);
		switch (direction){
			case DOWN: next.y-=1;break;
			case UP: next.y+=1;break;
			case LEFT:next.x-=1;break;
			case RIGHT: next.x+=1;break;
			default:break;
		}
		if(board.isDropAt(next)){
			//stop
			board.blockDrop(direction);
			return false;
		}
		switch (direction){
			case DOWN: position.y-=1;break;
			case UP: position.y+=1;break;
			case LEFT:position.x-=1;break;
			case RIGHT: position.x+=1;break;
		}
		return true;
	}
	//call after a succeed step
	public void settle(Board board){
		if(!moving)return;
		//only pusher push object when it really arrives
		if(position.equals(target)) {
			moving=false;
			board.pushAt(target,direction);
		}
	}
}
