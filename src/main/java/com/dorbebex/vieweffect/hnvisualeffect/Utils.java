/*
 * Averages each ARGB channel over all the colors with integer division, which rounds down; for
 * opaque red and opaque blue the result is (255, 127, 0, 127).
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.Color;

public class Utils {
    private static final String TAG = "Utils";

    public static int averageColor(int[] colors) {
        int[] result = new int[4];
        for (int color:colors){
            result[0] += Color.red(color);
            result[1] += Color.green(color);
            result[2] += Color.blue(color);
            result[3] += Color.alpha(color);
        }
        // An empty array makes this division by zero throw an ArithmeticException.
        result[0] /= colors.length;
        result[1] /= colors.length;
        result[2] /= colors.length;
        result[3] /= colors.length;
        return Color.argb(result[3],result[0],result[1],result[2]);
    }
}
