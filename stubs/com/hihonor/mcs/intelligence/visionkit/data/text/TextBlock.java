// Stand-in for the vision kit's OCR text block: its paragraphs, id, text and corner points.
package com.hihonor.mcs.intelligence.visionkit.data.text;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class TextBlock {
    private final List<Paragraph> paragraphs = new ArrayList<>();
    private int blockId;
    private String value = "";
    private Point[] cornerPoints;

    public List<Paragraph> getParagraphs() {
        return paragraphs;
    }

    public int getBlockId() {
        return blockId;
    }

    public String getValue() {
        return value;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }
}
