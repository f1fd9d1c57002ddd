// Stand-in for the UI kit bubble styles (vendor SDK, served by no registry).
package com.hihonor.uikit.hnbubble.widget;

public class HnBubbleStyle {
    /** Which side of the bubble its arrow points out of; AUTO picks by the room around the anchor. */
    public enum ArrowDirection {
        AUTO, TOP, BOTTOM
    }
}
