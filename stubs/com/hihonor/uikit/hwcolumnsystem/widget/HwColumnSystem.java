// Stand-in for the UI kit column grid (vendor SDK, served by no registry). The window width, less
// two margins, is split into columns with gutters between them. A column type picks the count,
// margin and gutter (in dp) for phones, small tablets and large tablets, either as a spec such as
// "c4m24g24-c8m24g24-c12m24g24" or as a number of phone columns.
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HwColumnSystem {
    private static final Pattern SPEC = Pattern.compile("c(\\d+)m(\\d+)g(\\d+)");

    private static final int DEFAULT_MARGIN_DP = 24;

    private static final int DEFAULT_GUTTER_DP = 24;

    private int totalColumns;

    private int margin;

    private int gutter;

    private float singleColumnWidth;

    public HwColumnSystem(Context context, int columnType) {
        int[] counts = {4, 8, 12};
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sizeClass = sizeClass(metrics);
        setUp(metrics, columnType > 0 && sizeClass == 0 ? columnType : counts[sizeClass], DEFAULT_MARGIN_DP,
                DEFAULT_GUTTER_DP);
    }

    public HwColumnSystem(Context context, String columnType) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String[] specs = columnType == null ? new String[0] : columnType.split("-");
        int sizeClass = sizeClass(metrics);
        Matcher matcher = specs.length == 0 ? null : SPEC.matcher(specs[Math.min(sizeClass, specs.length - 1)]);
        if (matcher != null && matcher.matches()) {
            setUp(metrics, Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                    Integer.parseInt(matcher.group(3)));
        } else {
            setUp(metrics, new int[] {4, 8, 12}[sizeClass], DEFAULT_MARGIN_DP, DEFAULT_GUTTER_DP);
        }
    }

    private static int sizeClass(DisplayMetrics metrics) {
        float widthDp = metrics.widthPixels / metrics.density;
        return widthDp < 600 ? 0 : widthDp < 840 ? 1 : 2;
    }

    private void setUp(DisplayMetrics metrics, int columns, int marginDp, int gutterDp) {
        totalColumns = Math.max(columns, 1);
        margin = (int) (marginDp * metrics.density);
        gutter = (int) (gutterDp * metrics.density);
        singleColumnWidth = (metrics.widthPixels - 2f * margin - (totalColumns - 1f) * gutter) / totalColumns;
    }

    /** The width of a view spanning columnCount columns (capped at the total), in pixels. */
    public static int getSuggestWidth(Context context, int columnCount) {
        HwColumnSystem system = new HwColumnSystem(context, 0);
        int columns = Math.min(columnCount, system.totalColumns);
        return (int) (columns * system.singleColumnWidth + (columns - 1) * system.gutter);
    }

    public int getTotalColumnCount() {
        return totalColumns;
    }

    public float getSingleColumnWidth() {
        return singleColumnWidth;
    }

    public int getGutter() {
        return gutter;
    }

    public int getMargin() {
        return margin;
    }
}
