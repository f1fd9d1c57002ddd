package com.hihonor.calendar.common.view.uiMode;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.hihonor.calendar.common.R;

/**
 * Maps a background index to colour resource ids. Indexes below 9, including the -1 defaults, are
 * normal; 9 and 10 are blue; 11 and above are dark. 9 and above counts as business.
 */
public class ColorSelectController {
    /**
     * Default color id.
     */
    public static final int DEFAULT_COLOR_ID = -1;

    /**
     * default background index.
     */
    public static final int DEFAULT_BACKGROUND_INDEX = -1;

    /**
     * default DEFAULT_MODEL_COLOR.
     */
    public static final String DEFAULT_MODEL_COLOR = "#191919";

    /**
     * default DARK_MODEL_COLOR.
     */
    public static final String DARK_MODEL_COLOR = "#ffffffe6";

    /**
     * Business min index.
     */
    private static final int BUSINESS_MIN_INDEX = 9;

    /**
     * Blue model index.
     */
    public static final int BLUE_MODEL_INDEX = 9;

    /**
     * Green model index.
     */
    public static final int GREEN_MODEL_INDEX = 10;

    /**
     * Dark model min index.
     */
    public static final int DARK_MODEL_MIN_INDEX = 11;

    /**
     * Judge backgroud model is dark or not.
     *
     */
    public static final boolean getIdDark(final int index) {
        // Same result as isDarkBg.
        if (isDarkBg(index)) {
            return true;
        }
        return false;
    }

    /**
     * Get the icon primary color id.
     * @return the icon primary color id.
     */
    protected static final int getIconPrimaryColorResourceId(final int index) {
        // Dark is tested first, but the dark and blue ranges do not overlap, so the order does not
        // change the result.
        if (isDarkBg(index)) {
            return R.color.magic_color_primary_dark;
        } else if (isBlueBg(index)) {
            return R.color.magic_theme_color;
        }
        return R.color.magic_color_primary;
    }

    /**
     * Get the icon secondary color id.
     * @return the icon secondary color id.
     */
    protected static int getIconSecondaryColorResourceId(final int index) {
        return getSecondaryColorResourceId(index);
    }

    /**
     * Get the primary color id.
     * @return the primary color id.
     */
    protected static final int getPrimaryColorResourceId(final int index) {
        // Blue and dark backgrounds share the theme text colour.
        if (isDarkBg(index)) {
            return R.color.magic_theme_text_color;
        } else if (isBlueBg(index)) {
            return R.color.magic_theme_text_color;
        }
        return R.color.magic_text_primary;
    }

    /**
     * Get the secondary color id.
     * @return the secondary color id.
     */
    protected static final int getSecondaryColorResourceId(final int index) {
        if (isDarkBg(index)) {
            return R.color.magic_color_text_secondary_dark;
        } else if (isBlueBg(index)) {
            return R.color.magic_color_text_secondary_dark;
        }
        return R.color.magic_color_text_secondary;
    }

    /**
     * Get the tertiary color id.
     * @return the tertiary color id.
     */
    protected static final int getTertiaryColorResourceId(final int index) {
        // A blue background ends up with the same tertiary colour as a normal one.
        if (isDarkBg(index)) {
            return R.color.magic_color_text_tertiary_dark;
        } else if (isBlueBg(index)) {
            return R.color.magic_color_text_tertiary;
        }
        return R.color.magic_color_text_tertiary;
    }

    /**
     * Get the disabled color id.
     * @return the disabled color id.
     */
    protected static int getDisabledColorResourceId(final int index) {
        return getTertiaryColorResourceId(index);
    }

    /**
     * Get the text hint color id.
     * @return the text hint color id.
     */
    protected static int getTextHintColorResourceId(final int index) {
        return getSecondaryColorResourceId(index);
    }

    /**
     * Get the highlight color id.
     * @return the highlight color id.
     */
    public static int getHighLightColorResourceId(final int index) {
        // The index is ignored, so every background and every method that delegates here gets the
        // same id.
        return R.color.magic_theme_text_color;
    }

    /**
     * Get the highlight color id.
     * @return the highlight color id.
     */
    public static int getHighBlueColorResourceId(final int index) {
        return getHighLightColorResourceId(index);
    }

    /**
     * Get the text highlight color id.
     * @return the text highlight color id.
     */
    public static int getTextHighlightColorResourceId(final int index) {
        return getHighLightColorResourceId(index);
    }

    /**
     * Get the select icon color id.
     * @return the select icon color id.
     */
    public static int getIconSelectColorResourceId(final int index,
                                                   final boolean isDarkModeGreenBg) {
        // Both parameters are ignored.
        return R.color.magic_theme_color;
    }

    /**
     * Get the icon enable color id.
     * @return the icon enable color id.
     */
    public static int getIconEnableColorResourceId(final int index,
                                                   boolean isButtonEnabled) {
        // Only the enabled flag matters; the index is ignored.
        return isButtonEnabled ? R.color.magic_text_primary : R.color.magic_color_text_tertiary;
    }

    /**
     * Get the divider line color id.
     * @return the divider line color id.
     */
    protected static int getDividerLineColorResourceId(final int index) {
        return R.color.magic_color_divider_horizontal;
    }

    /**
     * Get magic appbar icon color.
     * @return magic appbar icon color id.
     */
    protected static int getMagicAppbarIconColorResourceId(final int index) {
        return getIconPrimaryColorResourceId(index);
    }

    /**
     * <br> Get drawable highlight color </br.
     *
     * @param index background index
     * @return drawable highlight color
     */
    public static int getDrawableHighlightColor(final int index) {
        return getHighLightColorResourceId(index);
    }

    /**
     * Get the info
     * @return info .
     */
    protected static int getDrawableLayerColorInfo1(final int index) {
       // Only the dark background gets a different colour; blue matches normal.
       if (isDarkBg(index)) {
           return R.color.magic_color_bg_dark;
       } else if (isBlueBg(index)) {
           return R.color.magic_color_bg;
       }
        return R.color.magic_color_bg;
    }


    /**
     * Get current Theme Context
     */
    public static Context getCurThemeContext(final int index, final Context context) {
        // theme resource ids of the system theme package
        int resID;
        if (isDarkBg(index)) {
            // The hard-coded ids must exist in the theme package on the device. Dark indexes get
            // the first id, and all others get the second.
            resID = 33947853;
        } else {
            resID = 33947656;
        }
        // A new wrapper is built on every call; nothing is cached.
        Context themeContext = new ContextThemeWrapper(context, resID);
        return themeContext;
    }

    /**
     *BackGroundModel.
     */
    public enum BackGroundModel {
        IS_DARK,
        IS_BLUE,
        IS_NORMAL
    }

    /**
     * background model
     */
    public static BackGroundModel getBackgroundModel(int index) {
        if (isDarkBg(index)) {
            return BackGroundModel.IS_DARK;
        } else if (isBlueBg(index)) {
            return BackGroundModel.IS_BLUE;
        } else {
            return BackGroundModel.IS_NORMAL;
        }
    }

    /**
     * Judge background model is blue or green or not.
     */
    public static boolean isBlueBg(final int index) {
        // Green (10) counts as blue here.
        return (index == BLUE_MODEL_INDEX || index == GREEN_MODEL_INDEX);
    }

    /**
     * Judge background model is business background.
     */
    public static boolean isBusinessBg(final int index) {
        // Includes the blue indexes and every dark index, but not the -1 defaults.
        return index >= BUSINESS_MIN_INDEX;
    }

    /**
     * Judge background model is dark mode or not.
     */
    public static boolean isDarkBg(final int index) {
        // There is no upper bound, so any index from 11 up counts as dark.
        return index >= DARK_MODEL_MIN_INDEX;
    }

}
