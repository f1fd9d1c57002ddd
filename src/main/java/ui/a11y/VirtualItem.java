package ui.a11y;

import android.graphics.Rect;

/**
 * Holds one virtual view's rectangle and its spoken label.
 */
public final class VirtualItem {
    public Rect bounds;
    public String label;
}
