// Stand-in for the vision kit's OCR result of one image: its blocks, its text and image type.
package com.hihonor.mcs.intelligence.visionkit.data.text;

import java.util.ArrayList;
import java.util.List;

public class Text {
    private final List<TextBlock> blocks = new ArrayList<>();
    private String value = "";
    private int imageType;

    public List<TextBlock> getBlocks() {
        return blocks;
    }

    public String getValue() {
        return value;
    }

    public int getImageType() {
        return imageType;
    }
}
