// Stand-in for the map library's line options (map SDK, served by no registry): a builder the plain map keeps.
package com.hihonor.maplibapi.model;

import java.util.ArrayList;
import java.util.List;

public class HnPolylineOptions {
    private final List<HnLatLng> mPoints = new ArrayList<>();

    private List<Integer> mColorValues = new ArrayList<>();

    private int mColor;

    private float mWidth;

    public HnPolylineOptions add(HnLatLng point) {
        mPoints.add(point);
        return this;
    }

    public HnPolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public HnPolylineOptions colorValues(List<Integer> colors) {
        mColorValues = colors;
        return this;
    }

    public HnPolylineOptions width(float width) {
        mWidth = width;
        return this;
    }
}
