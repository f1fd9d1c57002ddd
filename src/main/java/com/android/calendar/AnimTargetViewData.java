/*
 * Holds a captured bitmap, its bounds and a corner radius as mutable state. The centre getters
 * derive from the bounds, and release drops the bitmap.
 */
package com.android.calendar;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Holds the snapshot bitmap, bounds and corner radius of a target view.
 */
public class AnimTargetViewData {
    private Bitmap targetBitmap;
    private Rect targetRect;
    private float radius;

    public AnimTargetViewData(Bitmap targetBitmap, Rect targetRect, int statusBarColor, float radius) {
        this.targetBitmap = targetBitmap;
        this.targetRect = targetRect;
        this.radius = radius;
    }

    public Bitmap getTargetBitmap() {
        return targetBitmap;
    }

    public void setTargetBitmap(Bitmap targetBitmap) {
        this.targetBitmap = targetBitmap;
    }

    public Rect getTargetRect() {
        return targetRect;
    }

    public void setTargetRect(Rect targetRect) {
        this.targetRect = targetRect;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Falls back to 0 when no bounds are set; for bounds (10, 20, 110, 60) this yields 60.
     */
    public int getCenterX() {
        return targetRect == null ? 0 : targetRect.centerX();
    }

    public int getCenterY() {
        return targetRect == null ? 0 : targetRect.centerY();
    }

    /**
     * Returns the same field as getRadius.
     */
    public float getCornerRadius() {
        return radius;
    }

    /**
     * Frees the snapshot; the data is not used afterwards.
     */
    public void release() {
        // The recycled check avoids recycling twice; nulling afterwards makes getTargetBitmap
        // return null, so repeat calls do nothing more.
        if (targetBitmap != null && !targetBitmap.isRecycled()) {
            targetBitmap.recycle();
        }
        targetBitmap = null;
    }
}
