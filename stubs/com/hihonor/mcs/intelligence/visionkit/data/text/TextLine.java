// Stand-in for the vision kit's OCR text line: the text and its four corner points.
package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Point;

public class TextLine {
    private String value;
    private Point[] cornerPoints;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    public void setCornerPoints(Point[] cornerPoints) {
        this.cornerPoints = cornerPoints;
    }
}
