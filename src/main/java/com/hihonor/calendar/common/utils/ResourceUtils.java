/*
 * String, colour and span helpers over the app's resources. The name-based lookups resolve a
 * string resource by its identifier name in this package and return an empty string when the
 * context is null or the name is unknown. setKeywordBold styles the first occurrence of a keyword
 * inside a SpannableString. The methods at the end are aliases that forward to these helpers under
 * other names.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;

/**
 * ResourceUtils.
 */
public final class ResourceUtils {
    /**
     * Get the string by id.
     *
     * @param id id
     * @return string
     */
    public static String getStringById(int id, Context context) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(id);
    }

    public static String getStringByName(Context context, String idName) {
        if (context == null) {
            return "";
        }
        Resources resource = context.getResources();
        // getIdentifier returns 0 for an unknown name, and getString(0) throws
        // Resources.NotFoundException, which is logged and turned into an empty string. For
        // example, a missing name "foo" yields "".
        int id = resource.getIdentifier(idName, "string", context.getPackageName());
        String result = "";
        try {
            result = resource.getString(id);
        } catch (Resources.NotFoundException e) {
            CalendarLog.logWarn("ResourceUtils", "getString id name " + idName + " exception");
        }
        return result;
    }

    public static String getStringByNameWithArgs(Context context, String idName, Object... formatArgs) {
        if (context == null) {
            return "";
        }
        Resources resource = context.getResources();
        int id = resource.getIdentifier(idName, "string", context.getPackageName());
        String result = "";
        try {
            // Resources.getString applies the format arguments, and a missing name still yields ""
            // instead of an exception.
            result = resource.getString(id, formatArgs);
        } catch (Resources.NotFoundException e) {
            CalendarLog.logWarn("ResourceUtils", "getString formatArgs id name " + idName + " exception");
        }
        return result;
    }

    /**
     * Set the key words bold.
     *
     * @param keyWords keyWords
     * @param text     text
     * @param wrapper  the string be modified
     */
    public static void setKeywordBold(Context context, String keyWords, String text, SpannableString wrapper) {
        if (TextUtils.isEmpty(keyWords) || TextUtils.isEmpty(text)) {
            CalendarLog.logInfo("ResourceUtils", "setKeyWordsBold : input parameter is null");
            return;
        }
        // Only the first occurrence is styled: keyword "meet" in "team meeting" gives index 5 and
        // a span from 5 to 9. The offsets come from text but are applied to wrapper, so wrapper
        // must hold the same characters at the same positions.
        int index = text.indexOf(keyWords);
        if (index < 0) {
            CalendarLog.logInfo("ResourceUtils", "setKeyWordsBold : index is illegality");
            return;
        }
        wrapper.setSpan(new CharacterStyle() {
                            @Override
                            public void updateDrawState(TextPaint tp) {
                                // The colour is resolved from the theme's textColorPrimary each
                                // time the span draws, so it follows the theme at draw time, and
                                // underlining is turned off.
                                TypedValue themeTypeValue = new TypedValue();
                                Resources.Theme theme = context.getTheme();
                                theme.resolveAttribute(android.R.attr.textColorPrimary, themeTypeValue, true);
                                int themeValue = themeTypeValue.resourceId;
                                tp.setColor(context.getResources().getColor(themeValue, theme));
                                tp.setUnderlineText(false);
                            }
                        },
                index, index + keyWords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second span over the same range sets the "HnChinese-medium" typeface family.
        wrapper.setSpan(new TypefaceSpan("HnChinese-medium"),
                index, index + keyWords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // ---- The lookups above under the other names the screens call them ----

    public static String getString(Context context, int id) {
        return getStringById(id, context);
    }

    public static String getString(Context context, String idName) {
        return getStringByName(context, idName);
    }

    public static String getString(Context context, String idName, Object... formatArgs) {
        return getStringByNameWithArgs(context, idName, formatArgs);
    }

    public static String getFeatureString(Context context, String idName) {
        return getStringByName(context, idName);
    }

    public static int getColorById(Context context, int id) {
        // Unlike the string lookups this has no null check, so the context must not be null.
        return context.getColor(id);
    }

    public static void setKeyWordsBold(Context context, String keyWords, String text,
            android.text.SpannableString wrapper) {
        setKeywordBold(context, keyWords, text, wrapper);
    }
}
