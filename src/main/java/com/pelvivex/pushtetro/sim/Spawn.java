/*
 * Creates pieces placed just off one side of the play area, and keeps a static queue, shared by
 * all callers, topped up to three random spawns so the next one can be previewed. peekNext and
 * takeNext both refill first, so peekNext shows the spawn that the following takeNext returns.
 */
package com.pelvivex.pushtetro.sim;

import java.util.LinkedList;
import java.util.Queue;

public class Spawn {
	
	static Queue<Spawn> spawnQueue = new LinkedList<Spawn>();

	private Direction direction;
	private Poly shape;

    public Spawn(Direction direction, Poly shape) {
        this.direction = direction;
        this.shape = shape;
    }

    public static void fillQueue() {
        while (spawnQueue.size() < 3) {
            spawnQueue.add(Spawn.createRandom());
        }
    }

    public static Spawn peekNext() {
        fillQueue();
        return spawnQueue.peek();
    }

	public static Spawn takeNext() {
		fillQueue();
		return spawnQueue.poll();
	}

	public static Spawn createRandom() {
		return Spawn.create(Direction.random());
	}

	public Direction getDirection() {
		return direction;
	}

	public Poly getShape() {
		return shape;
	}

	public static Spawn create(Direction d) {
		Point offset = new Point();
		Poly p = PolyFactory.create(d.equals(Direction.DOWN) || d.equals(Direction.UP));
		// centre the piece, then place it just outside the side it enters from
		offset.x = (11 - p.getWidth() - 1) / 2;
		offset.y = (11 - p.getHeight() - 1) / 2;
		
		switch (d) {
		case UP:
			// Only the axis of entry is overwritten; the other axis keeps its centred value.
			offset.y = -1 - p.getHeight();
			break;
		case DOWN:
			offset.y = 11;
			break;
		case LEFT:
			offset.x = 11;
			break;
		case RIGHT:
			offset.x = -1 - p.getWidth();
			break;
        default:
            break;
		}
		
		p.translate(offset);
		
		return new Spawn(d, p);
	}
}
