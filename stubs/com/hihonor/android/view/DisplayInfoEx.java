// Stand-in for the vendor framework's display information (ROM extension API, served by no
// registry): the display's size and rotation.
package com.hihonor.android.view;

import android.graphics.Point;
import android.view.Display;

public class DisplayInfoEx {
    private int width;

    private int height;

    private int rotation;

    public static void getDisplayInfo(Display display, DisplayInfoEx info) {
        if (display == null || info == null) {
            return;
        }
        Point size = new Point();
        display.getRealSize(size);
        info.width = size.x;
        info.height = size.y;
        info.rotation = display.getRotation();
    }

    public int getLogicalWidth() {
        return width;
    }

    public int getLogicalHeight() {
        return height;
    }
}
