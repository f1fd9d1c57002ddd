/*
 * Builds the color tables used to draw events on print pages, reading theme and resource colors
 * once in the constructor. An event color is looked up in mColorMap to get a slot from 0 to 7, and
 * that slot then indexes the three parallel 8-entry arrays for background color, background alpha
 * and text color. Only the alphas depend on whether a black theme is active. Every other value is
 * the same in both themes.
 */
package com.android.calendar.print;

import android.content.Context;
import android.content.res.Resources;

import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.HashMap;

public class PrintColors {

    // Maps event colors to their palette index
    public final HashMap<Integer, Integer> mColorMap = new HashMap<Integer, Integer>();

    // Background colors
    public final int[] mBackgroundColors = new int[8];
    // Text colors
    public final int[] mTextColors = new int[8];
    // Background alphas
    public final int[] mBackgroundAlphas = new int[8];
    /**
     * Accent color from HnUtils, read once, so a later theme change is not reflected.
     */
    public int mAccentColor;

    public int mTextColorInverse;

    /**
     * Package-private, so the tables can only be built from code in this package.
     */
    PrintColors(Context context) {
        super();
        Resources resources = context.getResources();

        mAccentColor = HnUtils.getColorAccent(context);
        CalendarHelper2.getThemeColor(context,
                android.R.attr.colorAccent, "EventColors");
        mTextColorInverse = resources.getColor(R.color.magic_text_primary_inverse, context.getTheme());

        // Lookup a map version of the colors
        mColorMap.put(context.getColor(R.color.magic_color_1_translucent), 0);
        // The translucent and dark forms of each palette color go to the same slot, so an event in
        // either form gets the same print colors. If two resources resolve to the same int, the
        // later put overwrites the earlier slot.
        mColorMap.put(context.getColor(R.color.magic_color_6_translucent), 1);
        mColorMap.put(context.getColor(R.color.magic_color_4_translucent), 2);
        mColorMap.put(context.getColor(R.color.magic_color_10_translucent), 3);
        mColorMap.put(context.getColor(R.color.magic_color_3_translucent), 4);
        mColorMap.put(context.getColor(R.color.magic_color_11_translucent), 5);
        mColorMap.put(context.getColor(R.color.magic_color_8_translucent), 6);
        mColorMap.put(context.getColor(R.color.magic_grayblue_600_translucent), 7);
        mColorMap.put(context.getColor(R.color.magic_color_1_dark), 0);
        mColorMap.put(context.getColor(R.color.magic_color_6_dark), 1);
        mColorMap.put(context.getColor(R.color.magic_color_4_dark), 2);
        mColorMap.put(context.getColor(R.color.magic_color_10_dark), 3);
        mColorMap.put(context.getColor(R.color.magic_color_3_dark), 4);
        mColorMap.put(context.getColor(R.color.magic_color_11_dark), 5);
        mColorMap.put(context.getColor(R.color.magic_color_8_dark), 6);
        mColorMap.put(context.getColor(R.color.magic_grayblue_600_dark), 7);
        // Background colors
        mBackgroundColors[0] = context.getColor(R.color.day_view_event_background_Color1_light);
        mBackgroundColors[1] = context.getColor(R.color.day_view_event_background_Color2_light);
        mBackgroundColors[2] = context.getColor(R.color.day_view_event_background_Color3_light);
        mBackgroundColors[3] = context.getColor(R.color.day_view_event_background_Color4_light);
        mBackgroundColors[4] = context.getColor(R.color.day_view_event_background_Color5_light);
        mBackgroundColors[5] = context.getColor(R.color.day_view_event_background_Color6_light);
        mBackgroundColors[6] = context.getColor(R.color.day_view_event_background_Color7_light);
        mBackgroundColors[7] = context.getColor(R.color.day_view_event_background_Color8_light);
        // Alphas are on the 0 to 255 scale. In light themes 204 is 80% opaque, and slot 5 gets
        // 229, about 90%. In black themes 51 is 20%, and slot 5 gets 38, about 15%.
        boolean blackThemes = HSVUtils.isBlackThemes(context);
        if (!blackThemes) {
            mBackgroundAlphas[0] = 204;
            mBackgroundAlphas[1] = 204;
            mBackgroundAlphas[2] = 204;
            mBackgroundAlphas[3] = 204;
            mBackgroundAlphas[4] = 204;
            mBackgroundAlphas[5] = 229;
            mBackgroundAlphas[6] = 204;
            mBackgroundAlphas[7] = 204;
        } else {
            mBackgroundAlphas[0] = 51;
            mBackgroundAlphas[1] = 51;
            mBackgroundAlphas[2] = 51;
            mBackgroundAlphas[3] = 51;
            mBackgroundAlphas[4] = 51;
            mBackgroundAlphas[5] = 38;
            mBackgroundAlphas[6] = 51;
            mBackgroundAlphas[7] = 51;
        }
        // Text colors
        mTextColors[0] = context.getColor(R.color.day_view_event_textColor1_light);
        mTextColors[1] = context.getColor(R.color.day_view_event_textColor2_light);
        mTextColors[2] = context.getColor(R.color.day_view_event_textColor3_light);
        mTextColors[3] = context.getColor(R.color.day_view_event_textColor4_light);
        mTextColors[4] = context.getColor(R.color.day_view_event_textColor5_light);
        mTextColors[5] = context.getColor(R.color.day_view_event_textColor6_light);
        mTextColors[6] = context.getColor(R.color.day_view_event_textColor7_light);
        mTextColors[7] = context.getColor(R.color.day_view_event_textColor8_light);
    }
}
