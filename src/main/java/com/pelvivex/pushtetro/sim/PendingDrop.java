/*
 * Pairs the sliding shape with its travel direction and marks the shape as dropping when
 * constructed.
 */
package com.pelvivex.pushtetro.sim;

public class PendingDrop {

	Poly poly;
	Direction direction;

	public Direction getDirection() {
		return direction;
	}

	public Poly getPoly() {
		return poly;
	}

	public PendingDrop(Poly poly, Direction direction){
		this.poly=poly;
		this.direction=direction;
		poly.setDropping(true);
	}
}
