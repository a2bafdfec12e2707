/*
 * Holds a mutable integer grid coordinate that callers shift in place with add, subtract and
 * copyFrom. It can be tested against rectangles and neighbours, used as a hash key, and serialized
 * with libGDX Json under keys x and y.
 */
package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class Point implements Json.Serializable {

	public Point() {
		this(0, 0);
	}

    public boolean isInside(int x, int y, int w, int h) {
        // The bounds are half-open: with x=0 and w=11, this.x passes only for 0 through 10.
        return x <= this.x && this.x < x+w &&
                y <= this.y && this.y < y+h;
    }

    /**
     * True only for the four orthogonal neighbours; the same point or a diagonal one returns
     * false.
     */
    public boolean isAdjacent(Point other) {
        if (x == other.x && (y == other.y - 1 || y == other.y + 1)) {
            return true;
        }

        if (y == other.y && (x == other.x - 1 || x == other.x + 1)) {
            return true;
        }
        return false;
    }

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public Point(Point other) {
		copyFrom(other);
	}
	
	public int x;
	public int y;

	public void copyFrom(Point other) {
		this.x = other.x;
		this.y = other.y;
	}

	public void subtract(Point point) {
		this.x -= point.x;
		this.y -= point.y;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		
		Point point = (Point) o;
		
		return !(x != point.x || y != point.y);
		
	}
	
	@Override
	public int hashCode() {
		// Packs the low 16 bits of y above the low 16 bits of x; for (3,5) this gives 5<<16 | 3 =
		// 327683.
		return ((y & 0xFFFF) << 16) | (x & 0xFFFF);
	}

	@Override
	public void write(Json json) {
		json.writeValue("x", x);
		json.writeValue("y", y);
	}

	@Override
	public void read(Json json, JsonValue jsonData) {
		x = jsonData.getInt("x", 0);
		y = jsonData.getInt("y", 0);
	}
	
	@Override
	public String toString() {
		return "{" + x + ","  + "  " + y + "}";
	}

	public void add(Point point) {
		this.x += point.x;
		this.y += point.y;
	}

}
