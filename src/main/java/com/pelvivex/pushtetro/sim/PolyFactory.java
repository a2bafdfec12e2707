package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.math.MathUtils;

public class PolyFactory {

	/**
	 * A random piece at (0,0), its long side along the way the drop travels: tall for a drop that
	 * travels up or down, wide for one that travels sideways. A square fits both.
	 */
	public static Poly create(boolean vertical) {
		Poly poly;
		do {
			poly = new Poly(MathUtils.random(PieceLibrary.SHAPES.length - 1));
		} while (vertical ? poly.getMaxX() > poly.getMaxY() : poly.getMaxY() > poly.getMaxX());
		return poly;
	}
}
