// Stand-in for the vendor framework's curved-side region (ROM extension API, served by no
// registry): a plain screen's sides are flat, so every side is 0 wide.
package com.hihonor.android.view;

import android.graphics.Rect;

public class DisplaySideRegionEx {
    private final Rect sides = new Rect();

    /** The width of side 0 (left), 1 (top), 2 (right) or 3 (bottom). */
    public int getSideWidth(int side) {
        switch (side) {
            case 0:
                return sides.left;
            case 1:
                return sides.top;
            case 2:
                return sides.right;
            default:
                return sides.bottom;
        }
    }
}
