/*
 * Holds a view's position and size in six public ints that the constructor stores in argument
 * order; nothing derives the centre from the other values, so callers must pass it.
 */
package com.priredex.blelight_ch.data.bean;

/**
 * A view's place in its window, in pixels.
 */
public class ViewLocation {
    public int x;
    public int y;
    public int centerX;
    public int centerY;
    public int width;
    public int height;

    public ViewLocation(int x, int y, int centerX, int centerY, int width, int height) {
        this.x = x;
        this.y = y;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }
}
