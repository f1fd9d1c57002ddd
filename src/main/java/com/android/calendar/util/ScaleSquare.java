package com.android.calendar.util;

import android.graphics.Rect;

/**
 * 局部放大的方框
 */
public class ScaleSquare {
    private static final int HALF_NUMBER = 2;

    /**
     * 相对位置
     */
    private int x;
    private int y;

    /**
     * 边长
     */
    private int side;

    /**
     * The same Rect instance is overwritten and returned by every getRect call; copy it if it must
     * be kept.
     */
    private Rect rect;

    /**
     * 局部放大方框构造
     *
     * @param x    落点x坐标
     * @param y    落点y坐标
     * @param side 边长
     */
    public ScaleSquare(int x, int y, int side) {
        this.x = x;
        this.y = y;
        this.side = side;
        this.rect = new Rect();
    }

    /**
     * The square is centred on (x, y) using integer halves. For example x=100, y=50, side=41 gives
     * 80..120 by 30..70, which is one pixel short for odd sides. After resetSide the square
     * collapses to a point.
     */
    public Rect getRect() {
        rect.left = x - side / HALF_NUMBER;
        rect.right = x + side / HALF_NUMBER;
        rect.top = y - side / HALF_NUMBER;
        rect.bottom = y + side / HALF_NUMBER;
        return rect;
    }

    public void resetSide() {
        this.side = 0;
    }

    /**
     * 缩放时更新坐标
     *
     * @param x 触点x坐标
     * @param y 触点y坐标
     */
    public void updateXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 滑动时更新像素坐标和边长
     *
     * @param scaleMode    模式
     * @param x x坐标
     * @param y y坐标
     * @param side 边长
     */
    public void updateXYAndSide(boolean scaleMode, int x, int y, int side) {
        // Position and side updates are ignored while in scale mode.
        if (!scaleMode) {
            this.x = x;
            this.y = y;
            this.side = side;
        }
    }
}
