/*
 * Maps an event or account color to theme-specific agenda card resources and hands out unused
 * account colors. Most lookups resolve the light, dark and translucent palettes from
 * AccountColorUtils through the Context. They find the first index whose resolved color equals the
 * input and use that index into an eight-entry table chosen by theme mode. Some methods return
 * drawable or color resource ids, others return resolved color ints, so callers must know which
 * they get. A static eight-slot usage array is shared by compareColor (marks slots already taken),
 * getNearColor (picks and marks the next free slot) and resetState (clears it), so callers reset,
 * then mark, then pick.
 */
package com.android.calendar.util;

import android.content.Context;
import android.graphics.Color;

import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountColorUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

public class HSVUtils {

    /**
     * Index that getColorIndex returns for colors outside the palette; it equals the table length,
     * so it is one past the last valid index and must not be used to index any table here.
     */
    public static final int OTHER_COLOR = 8;

    private static final String TAG = "HSVUtils";

    // agenda 区下划线颜色，正常模式和纯净模式使用
    private static final int[] OTHER_ACCOUNT_COLORS_LINE =
            new int[] {
                R.color.yoyo_card_account_color_1_inner_customtheme,
                R.color.yoyo_card_account_color_2_inner_customtheme,
                R.color.yoyo_card_account_color_3_inner_customtheme,
                R.color.yoyo_card_account_color_4_inner_customtheme,
                R.color.yoyo_card_account_color_5_inner_customtheme,
                R.color.yoyo_card_account_color_6_inner_customtheme,
                R.color.yoyo_card_account_color_7_inner_customtheme,
                R.color.yoyo_card_account_color_8_inner_customtheme};

    // agenda 区下划线颜色，透明模式使用
    private static final int[] OTHER_ACCOUNT_COLORS_TONGTOU_LINE =
            new int[] {
                R.color.yoyo_card_account_color_1_tongtou,
                R.color.yoyo_card_account_color_2_tongtou,
                R.color.yoyo_card_account_color_3_tongtou,
                R.color.yoyo_card_account_color_4_tongtou,
                R.color.yoyo_card_account_color_5_tongtou,
                R.color.yoyo_card_account_color_6_tongtou,
                R.color.yoyo_card_account_color_7_tongtou,
                R.color.yoyo_card_account_color_8_tongtou};

    // agenda 区下划线颜色，炫彩模式使用
    private static final int[] OTHER_ACCOUNT_COLORS_ZHIZHEN_LINE =
            new int[] {
                R.color.yoyo_card_account_color_1_zhizhen_inner_customtheme,
                R.color.yoyo_card_account_color_2_zhizhen_inner_customtheme,
                R.color.yoyo_card_account_color_3_zhizhen_inner_customtheme,
                R.color.yoyo_card_account_color_4_zhizhen_inner_customtheme,
                R.color.yoyo_card_account_color_5_zhizhen_inner_customtheme,
                R.color.yoyo_card_account_color_6_zhizhen_inner_customtheme,
                R.color.yoyo_card_account_color_7_zhizhen_inner_customtheme,
                R.color.yoyo_card_account_color_8_zhizhen_inner_customtheme};

    /**
     * Meeting icon drawables, one per palette index, read by changeAgendaMeetingButton1Drawable;
     * like every table here it holds eight entries, so the palette loop bound must not exceed
     * eight.
     */
    private static final int[] OTHER_EVENT_MEETING_COLORS_BTN =
            new int[] {
                R.drawable.ic_meeting_icon_card_1,
                R.drawable.ic_meeting_icon_card_2,
                R.drawable.ic_meeting_icon_card_3,
                R.drawable.ic_meeting_icon_card_4,
                R.drawable.ic_meeting_icon_card_5,
                R.drawable.ic_meeting_icon_card_6,
                R.drawable.ic_meeting_icon_card_7,
                R.drawable.ic_meeting_icon_card_8};

    // agenda 区 会议链接按钮1图片颜色，正常模式和纯净模式使用
    private static final int[] OTHER_EVENT_MEETING_COLORS_BTN_ZHIZHEN =
            new int[] {
                R.drawable.ic_meeting_icon_card_1_zhizhen,
                R.drawable.ic_meeting_icon_card_2_zhizhen,
                R.drawable.ic_meeting_icon_card_3_zhizhen,
                R.drawable.ic_meeting_icon_card_4_zhizhen,
                R.drawable.ic_meeting_icon_card_5_zhizhen,
                R.drawable.ic_meeting_icon_card_6_zhizhen,
                R.drawable.ic_meeting_icon_card_7_zhizhen,
                R.drawable.ic_meeting_icon_card_8_zhizhen};

    // agenda 区 会议链接按钮2图片颜色，炫彩模式使用
    private static final int[] OTHER_EVENT_MEETING_COLORS_2_BTN =
            new int[] {
                    R.drawable.link_button_icon_1,
                    R.drawable.link_button_icon_2,
                    R.drawable.link_button_icon_3,
                    R.drawable.link_button_icon_4,
                    R.drawable.link_button_icon_5,
                    R.drawable.link_button_icon_6,
                    R.drawable.link_button_icon_7,
                    R.drawable.link_button_icon_8};

    // agenda 区 会议链接按钮2图片颜色，正常模式和纯净模式使用
    private static final int[] OTHER_EVENT_MEETING_COLORS_2_BTN_ZHIZHEN =
            new int[] {
                    R.drawable.link_button_icon_1_zhizhen,
                    R.drawable.link_button_icon_2_zhizhen,
                    R.drawable.link_button_icon_3_zhizhen,
                    R.drawable.link_button_icon_4_zhizhen,
                    R.drawable.link_button_icon_5_zhizhen,
                    R.drawable.link_button_icon_6_zhizhen,
                    R.drawable.link_button_icon_7_zhizhen,
                    R.drawable.link_button_icon_8_zhizhen};

    // agenda卡片 背景颜色，正常模式和纯净模式这2个用
    private static final int[] OTHER_ACCOUNT_COLORS_BG =
            new int[] {
                R.drawable.card_event_item_bg_1,
                R.drawable.card_event_item_bg_2,
                R.drawable.card_event_item_bg_3,
                R.drawable.card_event_item_bg_4,
                R.drawable.card_event_item_bg_5,
                R.drawable.card_event_item_bg_6,
                R.drawable.card_event_item_bg_7,
                R.drawable.card_event_item_bg_8
            };

    // agenda 卡片 背景颜色
    private static final int[] OTHER_ACCOUNT_COLORS_BG_INNERCUSTOMTHEME =
            new int[] {
                R.drawable.card_event_item_bg_1_inner_customtheme,
                R.drawable.card_event_item_bg_2_inner_customtheme,
                R.drawable.card_event_item_bg_3_inner_customtheme,
                R.drawable.card_event_item_bg_4_inner_customtheme,
                R.drawable.card_event_item_bg_5_inner_customtheme,
                R.drawable.card_event_item_bg_6_inner_customtheme,
                R.drawable.card_event_item_bg_7_inner_customtheme,
                R.drawable.card_event_item_bg_8_inner_customtheme
            };

    // agenda 卡片 背景颜色，透明模式这个
    private static final int[] OTHER_ACCOUNT_COLORS_BG_TONGTOU =
            new int[] {
                R.drawable.card_event_item_bg_1_tongtou,
                R.drawable.card_event_item_bg_2_tongtou,
                R.drawable.card_event_item_bg_3_tongtou,
                R.drawable.card_event_item_bg_4_tongtou,
                R.drawable.card_event_item_bg_5_tongtou,
                R.drawable.card_event_item_bg_6_tongtou,
                R.drawable.card_event_item_bg_7_tongtou,
                R.drawable.card_event_item_bg_8_tongtou
            };

    // agenda 卡片title 颜色
    private static final int[] OTHER_CARD_TITLE_COLOR_BG =
            new int[] {
                R.color.yoyo_card_title_color_1_inner_customtheme,
                R.color.yoyo_card_title_color_2_inner_customtheme,
                R.color.yoyo_card_title_color_3_inner_customtheme,
                R.color.yoyo_card_title_color_4_inner_customtheme,
                R.color.yoyo_card_title_color_5_inner_customtheme,
                R.color.yoyo_card_title_color_6_inner_customtheme,
                R.color.yoyo_card_title_color_7_inner_customtheme,
                R.color.yoyo_card_title_color_8_inner_customtheme
            };

    // agenda 卡片title 颜色
    private static final int[] OTHER_CARD_TITLE_COLOR_BG_INNERCUSTOMTHEME =
            new int[] {
                R.color.yoyo_card_title_color_1_zhizhen_inner_customtheme,
                R.color.yoyo_card_title_color_2_zhizhen_inner_customtheme,
                R.color.yoyo_card_title_color_3_zhizhen_inner_customtheme,
                R.color.yoyo_card_title_color_4_zhizhen_inner_customtheme,
                R.color.yoyo_card_title_color_5_zhizhen_inner_customtheme,
                R.color.yoyo_card_title_color_6_zhizhen_inner_customtheme,
                R.color.yoyo_card_title_color_7_zhizhen_inner_customtheme,
                R.color.yoyo_card_title_color_8_zhizhen_inner_customtheme
            };

    // agenda 卡片locaton 颜色
    private static final int[] OTHER_CARD_LOCATION_COLOR_BG =
            new int[] {
                R.color.yoyo_card_location_color_1_inner_customtheme,
                R.color.yoyo_card_location_color_2_inner_customtheme,
                R.color.yoyo_card_location_color_3_inner_customtheme,
                R.color.yoyo_card_location_color_4_inner_customtheme,
                R.color.yoyo_card_location_color_5_inner_customtheme,
                R.color.yoyo_card_location_color_6_inner_customtheme,
                R.color.yoyo_card_location_color_7_inner_customtheme,
                R.color.yoyo_card_location_color_8_inner_customtheme
            };

    // agenda 卡片locaton 颜色
    private static final int[] OTHER_CARD_LOCATION_COLOR_BG_INNERCUSTOMTHEME =
            new int[] {
                R.color.yoyo_card_location_color_1_zhizhen_inner_customtheme,
                R.color.yoyo_card_location_color_2_zhizhen_inner_customtheme,
                R.color.yoyo_card_location_color_3_zhizhen_inner_customtheme,
                R.color.yoyo_card_location_color_4_zhizhen_inner_customtheme,
                R.color.yoyo_card_location_color_5_zhizhen_inner_customtheme,
                R.color.yoyo_card_location_color_6_zhizhen_inner_customtheme,
                R.color.yoyo_card_location_color_7_zhizhen_inner_customtheme,
                R.color.yoyo_card_location_color_8_zhizhen_inner_customtheme
            };

    // 账号颜色使用状态
    private static boolean[] sIsAccountColorStates = {
            false, false, false, false, false, false, false, false};

    private HSVUtils() {
    }

    /**
     * changeColor
     *
     * @param context context
     * @param colorRGB colorRGB
     * @return colorRGB
     */
    public static int changeColor(Context context, int colorRGB) {
        // A null context cannot resolve palette colors, so the input comes back untouched.
        if (context == null) {
            CalendarLog.logInfo(TAG, "changeColor context is null");
            return colorRGB;
        }
        // Only light and dark entries are compared, not translucent ones, and the first match
        // wins; e.g. an input equal to the resolved darkColors[2] returns the resolved
        // lightColors[2], so dark-theme colors normalize to their light twin. Unmatched inputs
        // return unchanged. darkColors must be at least as long as lightColors.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB == context.getColor(AccountColorUtils.lightColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.darkColors[i])) {
                colorRGB = context.getColor(AccountColorUtils.lightColors[i]);
                return colorRGB;
            }
        }
        return colorRGB;
    }

    /**
     * changeAgendaBgDrawable
     *
     * @param context context
     * @param colorRGB colorRGB
     * @return int
     */
    public static int changeAgendaBgDrawable(Context context, int colorRGB) {
        // 换主题及条目颜色用
        if (context == null) {
            CalendarLog.logInfo(TAG, "changeAgendaBgColor context is null");
            return colorRGB;
        }
        // Light, dark and translucent entries at the same index all map to one background, and the
        // result is a drawable resource id, not a color.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB == context.getColor(AccountColorUtils.lightColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.darkColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.translucentColors[i])) {
                // The ZhiZhen theme picks the inner-custom-theme background, any other mode the
                // plain one; e.g. a match at index 4 in ZhiZhen mode returns
                // card_event_item_bg_5_inner_customtheme, since the drawable names count from 1.
                colorRGB =
                        HnUtils.isZhiZhenTheme()
                                ? OTHER_ACCOUNT_COLORS_BG_INNERCUSTOMTHEME[i]
                                : OTHER_ACCOUNT_COLORS_BG[i];

                return colorRGB;
            }
        }
        // Colors outside the palette fall back to the first plain background whatever the theme.
        return OTHER_ACCOUNT_COLORS_BG[0];
    }

    /**
     * changeAgendaLocationColor
     *
     * @param context context
     * @param colorRGB colorRGB
     * @return int
     */
    public static int changeAgendaLocationColor(Context context, int colorRGB) {
        // 换主题及条目颜色用
        if (context == null) {
            CalendarLog.logInfo(TAG, "changeAgendaBgColor context is null");
            return colorRGB;
        }

        // Non-matching indexes are skipped, and the first matching index decides the result, with
        // modes checked in order: transparent, then ZhiZhen, then default. Every path returns a
        // color resource id that the caller still has to resolve.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB != context.getColor(AccountColorUtils.lightColors[i])
                    && colorRGB != context.getColor(AccountColorUtils.darkColors[i])
                    && colorRGB != context.getColor(AccountColorUtils.translucentColors[i])) {
                continue;
            }
            // In transparent mode the index is ignored and the same white color resource id is
            // returned for every palette color.
            if (HnUtils.isTongTouMode(context)) {
                colorRGB = R.color.color_white_only;
            } else if (HnUtils.isZhiZhenTheme()) {
                colorRGB = OTHER_CARD_LOCATION_COLOR_BG_INNERCUSTOMTHEME[i];
                return colorRGB;
            } else {
                colorRGB = OTHER_CARD_LOCATION_COLOR_BG[i];
                return colorRGB;
            }

            return colorRGB;
        }
        // Unmatched colors get the first default location color id without any mode check.
        return OTHER_CARD_LOCATION_COLOR_BG[0];
    }

    /**
     * changeAgendaLineColor
     *
     * @param context context
     * @param colorRGB colorRGB
     * @return int
     */
    public static int changeAgendaLineColor(Context context, int colorRGB) {
        // 换主题及条目颜色用
        if (context == null) {
            CalendarLog.logInfo(TAG, "changeAgendaLineColor context is null");
            return colorRGB;
        }

        // Unlike the location and title lookups, this one resolves the chosen resource through the
        // context, so it returns a color int.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB != context.getColor(AccountColorUtils.lightColors[i])
                    && colorRGB != context.getColor(AccountColorUtils.darkColors[i])
                    && colorRGB != context.getColor(AccountColorUtils.translucentColors[i])) {
                continue;
            }
            // Transparent mode takes priority over the ZhiZhen theme, which takes priority over
            // the default table; all three tables are indexed by the same palette index.
            if (HnUtils.isTongTouMode(context)) {
                colorRGB = context.getColor(OTHER_ACCOUNT_COLORS_TONGTOU_LINE[i]);
            } else if (HnUtils.isZhiZhenTheme()) {
                colorRGB = context.getColor(OTHER_ACCOUNT_COLORS_ZHIZHEN_LINE[i]);
            } else {
                colorRGB = context.getColor(OTHER_ACCOUNT_COLORS_LINE[i]);
            }
            return colorRGB;
        }
        // Unmatched colors get the resolved magic_color_1 in every mode.
        return context.getColor(R.color.magic_color_1);
    }

    /**
     * changeAgendaMeetingButton1Drawable
     *
     * @param context context
     * @param colorRGB colorRGB
     * @return int
     */
    public static int changeAgendaMeetingButton1Drawable(Context context, int colorRGB) {
        // 会议按钮
        if (context == null) {
            CalendarLog.logInfo(TAG, "changeAgendaLineColor context is null");
            return colorRGB;
        }

        // Matches use the same three-way palette test; the ZhiZhen flag selects one of two
        // eight-entry drawable tables, and the result is a drawable id.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB == context.getColor(AccountColorUtils.lightColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.darkColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.translucentColors[i])) {
                colorRGB =
                        HnUtils.isZhiZhenTheme()
                                ? OTHER_EVENT_MEETING_COLORS_BTN[i]
                                : OTHER_EVENT_MEETING_COLORS_BTN_ZHIZHEN[i];
                return colorRGB;
            }
        }
        // Colors outside the palette get the single generic meeting icon drawable.
        return R.drawable.ic_meeting_icon_card;
    }

    /**
     * changeAgendaMeetingButton2Drawable
     *
     * @param context context
     * @param colorRGB colorRGB
     * @return int
     */
    public static int changeAgendaMeetingButton2Drawable(Context context, int colorRGB) {
        // 会议链接按钮
        if (context == null) {
            CalendarLog.logInfo(TAG, "changeAgendaLineColor context is null");
            return colorRGB;
        }

        // Same matching as the first meeting button; the ZhiZhen flag selects between the two
        // link-icon tables, and the result is a drawable id.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB == context.getColor(AccountColorUtils.lightColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.darkColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.translucentColors[i])) {
                colorRGB =
                        HnUtils.isZhiZhenTheme()
                                ? OTHER_EVENT_MEETING_COLORS_2_BTN[i]
                                : OTHER_EVENT_MEETING_COLORS_2_BTN_ZHIZHEN[i];
                return colorRGB;
            }
        }
        // Colors outside the palette get the single generic link button drawable.
        return R.drawable.link_button_icon;
    }

    /**
     * changeAgendaTitleColor
     *
     * @param context context
     * @param colorRGB colorRGB
     * @return colorRGB
     */
    public static int changeAgendaTitleColor(Context context, int colorRGB) {
        // 换主题及条目颜色用
        if (context == null) {
            CalendarLog.logInfo(TAG, "changeAgendaBgColor context is null");
            return colorRGB;
        }

        // The result is a color resource id from the ZhiZhen or default title table, picked by
        // palette index.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB == context.getColor(AccountColorUtils.lightColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.darkColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.translucentColors[i])) {
                colorRGB =
                        HnUtils.isZhiZhenTheme()
                                ? OTHER_CARD_TITLE_COLOR_BG_INNERCUSTOMTHEME[i]
                                : OTHER_CARD_TITLE_COLOR_BG[i];
                return colorRGB;
            }
        }
        // The fallback is the first default title color id, independent of theme.
        return OTHER_CARD_TITLE_COLOR_BG[0];
    }

    /**
     * 判断颜色是否是预定义颜色
     *
     * @param context context
     * @param colorRGB 颜色RGB值
     * @return 判断是否是预定义颜色
     */
    public static boolean colorIsNormalized(Context context, int colorRGB) {
        // Without a context the palette cannot be resolved, so the color is reported as not
        // predefined.
        if (context == null) {
            return false;
        }
        // Uses the same light, dark or translucent test as the agenda lookups, so true here means
        // those methods find a table index rather than falling back.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB == context.getColor(AccountColorUtils.lightColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.darkColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.translucentColors[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * compareColor
     *
     * @param context context
     * @param colorRGB colorRGB
     * @param tag tag
     */
    public static void compareColor(Context context, int colorRGB, String tag) {
        if (context == null) {
            return;
        }
        // Marks every index whose light or dark color equals the input; a translucent variant
        // marks nothing. Flags are only set here and cleared by resetState, so calling this once
        // per existing account before getNearColor keeps those colors from being handed out.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB == context.getColor(AccountColorUtils.lightColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.darkColors[i])) {
                sIsAccountColorStates[i] = true;
            }
        }
    }

    /**
     * getAccountColor
     *
     * @param context context
     * @param i i
     * @return int
     */
    private static int getAccountColor(Context context, int i) {
        // Indexes outside the light palette log a warning and yield 0, which as a color int is
        // fully transparent.
        if (i < 0 || i >= AccountColorUtils.lightColors.length) {
            CalendarLog.logWarnMessage(TAG, "array out of bound.");
            return 0;
        }
        int color = context.getColor(AccountColorUtils.lightColors[i]);

        // Starts from the light color and swaps in the dark one at the same index when
        // isBlackThemes reports a non-white background.
        if (isBlackThemes(context)) {
            color = context.getColor(AccountColorUtils.darkColors[i]);
        }
        return color;
    }

    /**
     * getBirthDefaultColor
     *
     * @param context context
     * @return int
     */
    public static int getBirthDefaultColor(Context context) {
        // Without a context the fallback is Color.WHITE rather than a themed color.
        if (context == null) {
            return Color.WHITE;
        }
        return context.getColor(R.color.magic_color_8);
    }

    /**
     * getColorIndex
     *
     * @param context context
     * @param colorRGB colorRGB
     * @return int
     */
    public static int getColorIndex(Context context, int colorRGB) {
        if (context == null) {
            CalendarLog.logInfo(TAG, "changeColor context is null");
            return colorRGB;
        }
        // Returns the first index whose light, dark or translucent color equals the input; e.g. a
        // match on translucentColors[5] returns 5.
        for (int i = 0; i < AccountColorUtils.lightColors.length; i++) {
            if (colorRGB == context.getColor(AccountColorUtils.lightColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.darkColors[i])
                    || colorRGB == context.getColor(AccountColorUtils.translucentColors[i])) {
                return i;
            }
        }
        // 不是预定义的颜色
        return OTHER_COLOR;
    }

    /**
     * getColorUsedStatus
     *
     * @return StringBuffer
     */
    private static StringBuffer getColorUsedStatus() {
        // Builds a space-separated line of the usage flags, e.g. "true false false ...", consumed
        // by the end-of-call log in getNearColor.
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = sIsAccountColorStates.length; i < length; i++) {
            sb.append(sIsAccountColorStates[i]).append(" ");
        }
        return sb;
    }

    /**
     * getImportantDefaultColor
     *
     * @param context context
     * @return int
     */
    public static int getImportantDefaultColor(Context context) {
        // Without a context the fallback is Color.WHITE rather than the themed magic_color_10.
        if (context == null) {
            return Color.WHITE;
        }
        return context.getColor(R.color.magic_color_10);
    }

    /**
     * getNearColor
     *
     * @param context context
     * @return int
     */
    public static int getNearColor(Context context) {
        // Returns -1 and leaves the usage flags unchanged.
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "getNearColor context is null");
            return -1;
        }
        CalendarLog.logInfo(TAG, "begin getNearColor.");
        int oldMinIndex = 0;
        int minIndex = 0;

        int colorRGB;
        // 默认从0开始
        if (sIsAccountColorStates[0]) {
            // oldMinIndex is only reported in the log and does not affect which color is chosen.
            oldMinIndex = 0;
            // Scans from slot 1 upward for the first unused slot; e.g. flags true, true, false,
            // ... give minIndex 2. If every slot from 1 onward is used, minIndex stays 0 and the
            // first color is handed out again.
            for (int i = 0; i < AccountColorUtils.lightColors.length - 1; i++) {
                if (!sIsAccountColorStates[i + 1]) {
                    minIndex = i + 1;
                    break;
                }
            }

            // getAccountColor applies the dark variant when the theme is dark.
            colorRGB = getAccountColor(context, minIndex);

            if (minIndex < sIsAccountColorStates.length) {
                // Marking the chosen slot makes the next call move on to a different color until
                // resetState runs.
                sIsAccountColorStates[minIndex] = true;
            }
        } else {
            // When slot 0 is free it is always chosen first, even if later slots are taken; it is
            // then marked used, so the next call scans from slot 1.
            colorRGB = context.getColor(AccountColorUtils.lightColors[0]);

            if (isBlackThemes(context)) {
                colorRGB = context.getColor(AccountColorUtils.darkColors[0]);
            }
            sIsAccountColorStates[0] = true;
        }
        CalendarLog.logInfo(
                TAG,
                "end "
                        + "oldMinIndex:"
                        + oldMinIndex
                        + " minIndex "
                        + minIndex
                        + " endStatus:"
                        + getColorUsedStatus());
        return colorRGB;
    }

    /**
     * isBlackThemes
     *
     * @param context context
     * @return 颜色主题是否为暗色调
     */
    public static boolean isBlackThemes(Context context) {
        if (context == null) {
            return false;
        }
        // Any theme whose magic_color_bg differs from white counts as dark, including a non-white
        // light background.
        return context.getResources().getColor(R.color.magic_color_bg)
                != context.getResources().getColor(R.color.color_white_only);
    }

    /** Reset State */
    public static void resetState() {
        // Replaces the array with eight fresh false flags, so the next getNearColor call starts
        // again from slot 0.
        sIsAccountColorStates = new boolean[] {
                false, false, false, false, false, false, false, false};
    }
}
