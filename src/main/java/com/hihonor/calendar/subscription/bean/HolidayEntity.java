/*
 * Describes one holiday item with text fields and a LineColor, and turns that color into Android
 * visuals. getBgDrawable builds a horizontal gradient from the list-card background color to the
 * line color, rounding the corners on the trailing side and mirroring this for right-to-left
 * locales. getColorVal returns the line color alone. The four-argument constructor passes BLANK to
 * the five-argument one.
 */
package com.hihonor.calendar.subscription.bean;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public class HolidayEntity {

    /**
     * BLANK also serves as the fallback: any value other than RED, GREEN or YELLOW, including
     * null, takes the last branch in both color methods.
     */
    public enum LineColor {

        BLANK,
        RED,
        YELLOW,
        GREEN
    }

    private String name;
    private String desc;
    private String iconImg;
    private String category;
    private LineColor lineColor;

    public HolidayEntity(String name, String desc, String iconImg, String category) {
        this(name, desc, iconImg, category, LineColor.BLANK);
    }

    public GradientDrawable getBgDrawable(Context context) {
        // Without a context no resources can be read, so it returns null and callers must handle
        // that.
        if (context == null) {
            return null;
        }
        // Any failure while reading resources is logged and turned into a null result instead of
        // an exception.
        try {
            int colorBg = context.getColor(R.color.magic_listcard_bg);
            int startColor;
            if (this.lineColor == LineColor.RED) {
                startColor = context.getColor(R.color.magic_functional_red);
            } else if (this.lineColor == LineColor.GREEN) {
                startColor = context.getColor(R.color.magic_color_4);
            } else if (this.lineColor == LineColor.YELLOW) {
                startColor = context.getColor(R.color.magic_color_10);
            } else {
                // This default color differs from the one getColorVal uses for the same default
                // case.
                startColor = context.getColor(R.color.magic_color_2_500);
            }

            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            float radius = context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_listcard);
            // Corner radii come in x,y pairs for top-left, top-right, bottom-right and
            // bottom-left, so in left-to-right layouts only the right corners are rounded.
            float[] radiusArray = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
            // In right-to-left locales both the gradient direction and the rounded corners are
            // mirrored, putting the rounded edge on the left.
            if (CalendarUtils.isRtlLocale()) {
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                radiusArray = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            }

            // The first color sits at the gradient's start, so the background color fades into the
            // line color toward the rounded edge.
            int[] colors = new int[]{
                    colorBg,
                    startColor,
            };
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
            gradientDrawable.setCornerRadii(radiusArray);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);

            return gradientDrawable;
        } catch (Exception e) {
            CalendarLog.logErrorWithException("HolidayEntity", "innerGetBgDrawable error.", e);
            return null;
        }
    }

    public String getCategory() {
        return category;
    }

    public int getColorVal(Context context) {
        if (context == null) {
            // Returns 0 when there is no context, which as a color int is fully transparent black.
            return 0;
        }
        if (this.lineColor == LineColor.RED) {
            return context.getColor(R.color.magic_functional_red);
        } else if (this.lineColor == LineColor.GREEN) {
            return context.getColor(R.color.magic_color_4);
        } else if (this.lineColor == LineColor.YELLOW) {
            return context.getColor(R.color.magic_color_10);
        } else {
            return context.getColor(R.color.account_magic_grayblue_600_bg);
        }
    }

    public String getDesc() {
        return desc;
    }

    public String getIconImg() {
        return iconImg;
    }

    public LineColor getLineColor() {
        return lineColor;
    }

    public String getName() {
        return name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public void setLineColor(LineColor lineColor) {
        this.lineColor = lineColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the arguments as given; lineColor may be null, which both color methods treat like
     * BLANK.
     */
    public HolidayEntity(
        String name, String desc, String iconImg,
        String category, LineColor lineColor) {
        this.name = name;
        this.desc = desc;
        this.iconImg = iconImg;
        this.category = category;
        this.lineColor = lineColor;
    }
}
