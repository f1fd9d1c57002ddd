/*
 * Loads, once at construction, the colors for drawing event chips in the print views: three single
 * colors, a map from chip color to a palette index, and three eight-entry arrays of background
 * color, background alpha and text color. The colorMap values run from 0 to 7, matching the array
 * slots, so an index found through colorMap picks the same slot in backgroundColor,
 * backgroundAlpha and textColor. Both the translucent and the dark form of each chip color map to
 * the same index.
 */
package com.android.calendar.print;

import android.content.Context;

import com.android.calendar.R;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CommonUtils;

import java.util.HashMap;

/**
 * Store all colors for the events
 */
public class EventsColors {

    /**
     * Passed to CommonUtils.setSystemColor when moreEventsTextColor is resolved.
     */
    private static final String TAG = "EventColors";
    /**
     * Color of event chip color map
     */
    public final HashMap<Integer, Integer> colorMap = new HashMap<>();
    /**
     * White color
     */
    public int whiteColor;
    /**
     * Blue color
     */
    public int blueColor;
    /**
     * Text color
     */
    public int moreEventsTextColor;
    /**
     * event background color
     */
    public final int[] backgroundColor = new int[8];
    /**
     * background alpha
     */
    public final int[] backgroundAlpha = new int[8];
    /**
     * textColor
     */
    public final int[] textColor = new int[8];
    /**
     * Named palette slots 0 to 7; together they cover the eight entries of each array, so adding a
     * slot means growing all three arrays.
     */
    private interface Constant {
        int INT_0 = 0;
        int INT_1 = 1;
        int INT_2 = 2;
        int INT_3 = 3;
        int INT_4 = 4;
        int INT_5 = 5;
        int INT_6 = 6;
        int INT_7 = 7;
    }
    //context
    private final Context mContext;

    /**
     * Every value is resolved here from the given context's resources and theme; the fields are
     * not refreshed afterwards, so a later theme change is not reflected in this instance.
     */
    EventsColors(Context context) {
        mContext = context;
        initColors();
    }

    private void initColors() {
        whiteColor = mContext.getResources().getColor(R.color.magic_text_primary_inverse, mContext.getTheme());
        blueColor = HnUtils.getColorAccent(mContext);
        moreEventsTextColor = CommonUtils.setSystemColor(TAG, mContext, android.R.attr.colorAccent);


        //Translucent chip colors mapped to their color index
        colorMap.put(mContext.getColor(R.color.magic_color_1_translucent), Constant.INT_0);
        // Keys are resolved color ints, so if two resources share one value, the later put
        // replaces the earlier index for that key.
        colorMap.put(mContext.getColor(R.color.magic_color_6_translucent), Constant.INT_1);
        colorMap.put(mContext.getColor(R.color.magic_color_4_translucent), Constant.INT_2);
        colorMap.put(mContext.getColor(R.color.magic_color_10_translucent), Constant.INT_3);
        colorMap.put(mContext.getColor(R.color.magic_color_3_translucent), Constant.INT_4);
        colorMap.put(mContext.getColor(R.color.magic_color_11_translucent), Constant.INT_5);
        colorMap.put(mContext.getColor(R.color.magic_color_8_translucent), Constant.INT_6);
        colorMap.put(mContext.getColor(R.color.magic_grayblue_600_translucent), Constant.INT_7);

        //Dark chip colors mapped to the same color index
        colorMap.put(mContext.getColor(R.color.magic_color_1_dark), Constant.INT_0);
        // Dark entries are put after the translucent ones, so a dark color equal to some
        // translucent color of another slot ends up with the dark entry's index.
        colorMap.put(mContext.getColor(R.color.magic_color_6_dark), Constant.INT_1);
        colorMap.put(mContext.getColor(R.color.magic_color_4_dark), Constant.INT_2);
        colorMap.put(mContext.getColor(R.color.magic_color_10_dark), Constant.INT_3);
        colorMap.put(mContext.getColor(R.color.magic_color_3_dark), Constant.INT_4);
        colorMap.put(mContext.getColor(R.color.magic_color_11_dark), Constant.INT_5);
        colorMap.put(mContext.getColor(R.color.magic_color_8_dark), Constant.INT_6);
        colorMap.put(mContext.getColor(R.color.magic_grayblue_600_dark), Constant.INT_7);

        //Event block bg color for day view, and textColor
        backgroundColor[0] = mContext.getColor(R.color.day_view_event_background_Color1_light);
        // Only the light resource variants are read here, whatever the current theme; only the
        // alpha values below change between light and dark themes.
        backgroundColor[Constant.INT_1] = mContext.getColor(R.color.day_view_event_background_Color2_light);
        backgroundColor[Constant.INT_2] = mContext.getColor(R.color.day_view_event_background_Color3_light);
        backgroundColor[Constant.INT_3] = mContext.getColor(R.color.day_view_event_background_Color4_light);
        backgroundColor[Constant.INT_4] = mContext.getColor(R.color.day_view_event_background_Color5_light);
        backgroundColor[Constant.INT_5] = mContext.getColor(R.color.day_view_event_background_Color6_light);
        backgroundColor[Constant.INT_6] = mContext.getColor(R.color.day_view_event_background_Color7_light);
        backgroundColor[Constant.INT_7] = mContext.getColor(R.color.day_view_event_background_Color8_light);

        // Alphas are on the 0 to 255 scale: in light themes 204 is 204/255 = 80% opacity and slot
        // 5 gets 229, about 90%; in dark themes 51 is 20% and slot 5 gets 38, about 15%.
        if (!HSVUtils.isBlackThemes(mContext)) {
            backgroundAlpha[0] = 204;
            backgroundAlpha[Constant.INT_1] = 204;
            backgroundAlpha[Constant.INT_2] = 204;
            backgroundAlpha[Constant.INT_3] = 204;
            backgroundAlpha[Constant.INT_4] = 204;
            backgroundAlpha[Constant.INT_5] = 229;
            backgroundAlpha[Constant.INT_6] = 204;
            backgroundAlpha[Constant.INT_7] = 204;
        } else {
            backgroundAlpha[0] = 51;
            backgroundAlpha[Constant.INT_1] = 51;
            backgroundAlpha[Constant.INT_2] = 51;
            backgroundAlpha[Constant.INT_3] = 51;
            backgroundAlpha[Constant.INT_4] = 51;
            backgroundAlpha[Constant.INT_5] = 38;
            backgroundAlpha[Constant.INT_6] = 51;
            backgroundAlpha[Constant.INT_7] = 51;
        }

        // Filled in the same slot order as backgroundColor, so slot i of each array belongs to the
        // chip color that colorMap maps to i.
        textColor[0] = mContext.getColor(R.color.day_view_event_textColor1_light);
        textColor[Constant.INT_1] = mContext.getColor(R.color.day_view_event_textColor2_light);
        textColor[Constant.INT_2] = mContext.getColor(R.color.day_view_event_textColor3_light);
        textColor[Constant.INT_3] = mContext.getColor(R.color.day_view_event_textColor4_light);
        textColor[Constant.INT_4] = mContext.getColor(R.color.day_view_event_textColor5_light);
        textColor[Constant.INT_5] = mContext.getColor(R.color.day_view_event_textColor6_light);
        textColor[Constant.INT_6] = mContext.getColor(R.color.day_view_event_textColor7_light);
        textColor[Constant.INT_7] = mContext.getColor(R.color.day_view_event_textColor8_light);
    }
}
