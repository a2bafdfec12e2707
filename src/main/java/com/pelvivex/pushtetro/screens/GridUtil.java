/*
 * Converts between pixel coordinates and 48-pixel grid cells; floor maps negative pixels to
 * negative cells, e.g. x = -1 gives cell -1.
 */
package com.pelvivex.pushtetro.screens;

public class GridUtil {
    public static  int pixelToCellX ( float x ) {
        return (int) (Math.floor( x / 48f  ));
    }
    public static int pixelToCellY ( float y ) {
        return (int) (Math.floor( y / 48f  ));
    }
    public static float cellToPixelX (int x ) {
        return x * 48;
    }
    public static float cellToPixelY ( int y ) {
        return y * 48;
    }
}
