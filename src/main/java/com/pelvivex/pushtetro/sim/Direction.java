/*
 * Four grid directions with y pointing up, built from input deltas or at random, and turned into
 * one-cell offsets.
 */
package com.pelvivex.pushtetro.sim;

import com.badlogic.gdx.math.MathUtils;

public enum Direction {

    UP,DOWN,LEFT,RIGHT;

    public static Direction directionFromFloats(float directionX,
                                                float directionY){
        // Horizontal input takes priority over vertical, and (0,0) falls through to DOWN; e.g.
        // (0.5,-2) gives RIGHT.
        if(directionX>0)
            return RIGHT;
        else
        if(directionX<0)
            return LEFT;
        else
        if(directionY>0)
            return UP;
        else
            return DOWN;
    }

    public static Direction random() {

        // libGDX MathUtils.random(int,int) includes both bounds, so each of the four values can
        // come up.
        int i = MathUtils.random(0, values().length - 1);
        return values()[i];
    }

    /**
     *
     * @param dx > 0 RIGHT
     *           < 0 LEFT
     *           else
     *           dy > 0 UP
     *           else
     *           DOWN
     * @return
     */
    public static Direction directionFromInts(int dx, int dy) {
        if(dx>0)
            return RIGHT;
        else
            if(dx<0)
                return LEFT;
            else
                if(dy>0)
                    return UP;
                else
                    return DOWN;
    }

    public Point toOffset(){
        // UP adds 1 to y, which matches the board, where row 0 is printed at the bottom.
        Point offset=new Point(0,0);
        switch(this){
            case DOWN:offset.y=-1;break;
            case UP:offset.y=1;break;
            case LEFT:offset.x=-1;break;
            case RIGHT:offset.x=1;
        }
        return offset;
    }
}
