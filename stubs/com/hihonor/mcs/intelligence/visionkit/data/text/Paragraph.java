// Stand-in for the vision kit's OCR paragraph: its text lines.
package com.hihonor.mcs.intelligence.visionkit.data.text;

import java.util.ArrayList;
import java.util.List;

public class Paragraph {
    private final List<TextLine> textLines = new ArrayList<>();

    public List<TextLine> getTextLines() {
        return textLines;
    }
}
