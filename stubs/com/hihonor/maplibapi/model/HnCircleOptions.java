// Stand-in for the map library's circle options (map SDK, served by no registry): a builder the plain map keeps.
package com.hihonor.maplibapi.model;

public class HnCircleOptions {
    private HnLatLng mCenter;

    private double mRadius;

    private int mFillColor;

    private int mStrokeColor;

    private float mStrokeWidth;

    public HnCircleOptions center(HnLatLng center) {
        mCenter = center;
        return this;
    }

    public HnCircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public HnCircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public HnCircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public HnCircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}
