/*
 * Collects the countdown feature's shared constants: string keys under which values such as a
 * widget id, event title, background and start and end times are stored and read, numeric codes
 * for the use case and fold state, bitmap compression and crop sizes, background alpha levels and
 * text alignment values. Most are literal constants, which Java inlines into the code that reads
 * them, so changing one means rebuilding that code as well. The three lists and their two counts
 * are built by static blocks instead. These blocks run in textual order when the class is first
 * initialized, and the colour list's order depends on an API-level check made at that moment.
 */
package com.hihonor.calendar.countdown;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.ArrayList;

/**
 * CountDown Constant variable.
 */
public class CountDownConstant {
    /**
     * Widget id.
     */
    public static final String COUNTDOWN_WIDGET_ID = "widget_id";
    /**
     * Create widget data bean key.
     */
    public static final String COUNTDOWN_EVENT_TITLE = "event_title";
    /**
     * Create widget data bean key.
     */
    public static final String COUNTDOWN_EVENT_BACKGROUND = "event_background";
    /**
     * Create widget data bean key.
     */
    public static final String COUNTDOWN_EVENT_ID = "event_id";
    /**
     * Create widget data bean key.
     */
    public static final String COUNTDOWN_FRAGMENT_DEFAULT = "count_down_fragment_default";
    /**
     * Create widget data bean key.
     */
    public static final String COUNTDOWN_EVENT_START_TIME = "event_start_time";
    /**
     * Create widget data bean key.
     */
    public static final String COUNTDOWN_EVENT_END_TIME = "event_end_time";
    /**
     * Create widget data bean key.
     */
    public static final String IS_BIRTHDAY = "is_birthday";
    /**
     * Create widget data bean key.
     */
    public static final String IS_LUNAR = "is_lunar";
    /**
     * Create widget data bean key.
     */
    public static final String EVENT_START_DATE = "event_start_date";
    /**
     * Create widget data bean key.
     */
    public static final String EVENT_HAVE_NO_YEAR = "event_have_no_year";
    /**
     * Create widget data bean key.
     */
    public static final String COUNTDOWN_EVENT_IS_AUTO = "event_is_auto";
    /**
     * Create widget data bean key.
     */
    public static final String COUNTDOWN_IS_EMPTY = "count_down_is_empty";
    /**
     * Prefix of a preset background.
     */
    public static final String PRESET_BACKGROUND_START = "preset";
    /**
     * Prefix of a gallery background.
     */
    public static final String GALLERY_BACKGROUND_START = "gallery";
    /**
     * Invalid widget id.
     */
    public static final int INVALID_WIDGET_ID = -1;
    /**
     * Use case key.
     */
    public static final String USE_CASE = "use_case";
    /**
     * New use case.
     */
    public static final int COUNTDOWN_USE_CASE_NEW = 1100;
    /**
     * Edit from countdown activity.
     */
    public static final int COUNTDOWN_USE_CASE_EDIT_ACTIVITY = 1101;
    /**
     * Edit from event list.
     */
    public static final int COUNTDOWN_USE_CASE_EDIT_EVENT = 1102;
    /**
     * Edit from holiday list.
     */
    public static final int COUNTDOWN_USE_CASE_EDIT_HOLIDAY = 1103;
    /**
     * Edit from desktop card.
     */
    public static final int COUNTDOWN_USE_CASE_EDIT_EDIT = 1104;
    /**
     * Edit from desktop card.
     */
    public static final int COUNTDOWN_USE_CASE_DESKTOP = 1105;
    /**
     * Edit from desktop card.
     */
    public static final int COUNTDOWN_USE_CASE_DESKTOP_EMPTY = 1106;
    // 活动前页面叠页类型

    /**
     * activity fold state none.
     */
    public static final int FOLD_NONE = 0;
    /**
     * activity fold state fold.
     */
    public static final int FOLD_FOLD = 2;
    /**
     * activity fold state expand.
     */
    public static final int FOLD_EXPAND = 1;

    /**
     * App widget text color.
     */
    public static final String APPWIDGET_TEXT_COLOR = "text_color";

    /**
     * App widget show age.
     */
    public static final String APPWIDGET_SHOW_AGE = "show_age";

    /**
     * App widget style color.
     */
    public static final String APPWIDGET_STYLE_COLOR = "style_color";

    /**
     * App widget style text color.
     */
    public static final String APPWIDGET_STYLE_TEXT_COLOR = "widget_data2";

    /**
     * App widget style layout.
     */
    public static final String APPWIDGET_STYLE_LAYOUT = "style_layout";

    /**
     * App widget style image.
     */
    public static final String APPWIDGET_STYLE_IMAGE = "style_image";

    /**
     * App widget style image set fail.
     */
    public static final String APPWIDGET_STYLE_IMAGE_SET_FAIL = "image_set_fail";

    /**
     * Appwidget content type.
     */
    public static final String CONTENT_TYPE_IMAGE = "image/*";

    /**
     * The result code.
     */
    public static final int COUNTDOWN_RESULT_CODE = 0;
    /**
     * The countdown bitmap compress width.
     */
    public static final int COUNTDOWN_BITMAP_COMPRESS_WIDTH = 400;
    /**
     * The countdown bitmap compress height.
     */
    public static final int COUNTDOWN_BITMAP_COMPRESS_HEIGHT = 400;
    /**
     * The countdown bitmap compress quality.
     */
    public static final int COUNTDOWN_BITMAP_COMPRESS_QUALITY = 50;
    /**
     * The countdown bitmap quality without compression.
     */
    public static final int COUNTDOWN_BITMAP_NO_COMPRESS_QUALITY = 100;

    /**
     * The countdown home widget style edit action.
     */
    public static final String COUNTDOWN_STYLE_EDIT_ACTION = "com.hihonor.action.COUNTDOWN_STYLE_EDIT_ACTION";

    /**
     * The date format.
     */
    public static final String PHOTO_DATE_FORMAT = "'IMG'_yyyyMMdd_HHmmss";

    /**
     * The background purity.
     */
    public static final String BACKGROUND_PURITY = "background_purity";

    /**
     * The countdown ALIGN_TYPE_LEFT.
     */
    public static final int ALIGN_TYPE_LEFT = 0;

    /**
     * The countdown ALIGN_TYPE_CENTER.
     */
    public static final int ALIGN_TYPE_CENTER = 1;

    /**
     * The countdown ALIGN_TYPE_RIGHT.
     */
    public static final int ALIGN_TYPE_RIGHT = 2;

    /**
     * The crop intent const.
     */
    public static final String ACTION_PHOTO_CROP = "com.android.camera.action.CROP";
    /**
     * The asp x.
     */
    public static final int PHOTO_CROP_ASPECT_X = 960;
    /**
     * The asp y.
     */
    public static final int PHOTO_CROP_ASPECT_Y = 961;
    /**
     * The out put x.
     */
    public static final int PHOTO_CROP_OUTPUT_X = 960;
    /**
     * The out y.
     */
    public static final int PHOTO_CROP_OUTPUT_Y = 960;

    /**
     * The background image alpha.
     */
    public static final int COUNTDOWN_BG_IMAGE_ALPHA = 26;

    /**
     * The increased background image alpha.
     */
    public static final int COUNTDOWN_BG_IMAGE_ALPHA_INCREASE = 52;

    /**
     * The declined background image alpha.
     */
    public static final int COUNTDOWN_BG_IMAGE_ALPHA_DECLINE = 13;

    /**
     * The background count.
     */
    public static final int BACKGROUND_DARKER_COLOR_COUNT = 6;

    /**
     * The division constant.
     */
    public static final float DIVISION_CONSTANT_2 = 2.0f;

    /**
     * The color is light purple.
     */
    public static final int LIGHT_COLOR_PURPLE_POSITION = 6;

    /**
     * The color is light yellow.
     */
    public static final int LIGHT_COLOR_YELLOW_POSITION = 10;

    /**
     * The color is white.
     */
    public static final int LIGHT_COLOR_WHITE_POSITION = 13;

    /**
     * The color is red.
     */
    public static final int LIGHT_COLOR_RED_POSITION = 12;

    /**
     * The countdown bg color list.
     */
    public static final ArrayList<CountdownColorBean> COUNTDOWN_COLOR_LIST =
            new ArrayList<>();

    /**
     * The countdown bg color list count.
     */
    public static final int BACKGROUND_COLOR_COUNT;

    static {
        // The check runs once, during class initialization, so the chosen order stays fixed for
        // the life of the process. Both branches add the same fourteen CountdownColorBean entries
        // and differ only in order. Here the six entries that reuse countdown_bg_image_color come
        // first, while the else branch puts them last and moves the color7_1 entry to the front. A
        // position saved as an index therefore names a different palette per branch: index 6, for
        // example, is the color1_1 entry here but the color6_1 entry below.
        if (CalendarHelper2.isApiLevel34()) {
            // Index 0 in this branch and index 8 in the else branch. Each CountdownColorBean takes
            // five colour resource ids, passing the _end gradient colour before the _start one.
            // This entry, like the next five, uses the same countdown_bg_image_color for image and
            // text and repeats its start gradient colour as the button colour.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color2_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color2_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color2_start_custom_theme));         //按钮色
            // Index 1 here and index 9 in the else branch, built the same way as the entry above
            // from the color5 gradient pair.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color5_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color5_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color5_start_custom_theme));         //按钮色
            // Index 2 here and index 10 in the else branch, using the color6 gradient pair, with
            // its start colour doubling as the button colour.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color6_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color6_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color6_start_custom_theme));         //按钮色
            // Index 3 here and index 11 in the else branch, from the color8 gradient pair.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color8_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color8_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color8_start_custom_theme));         //按钮色
            // Index 4 here and index 12 in the else branch, from the color1 gradient pair; these
            // are different resources from the color1_1 entry at index 6.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color1_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color1_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color1_start_custom_theme));         //按钮色
            // Index 5 here and index 13 in the else branch. It is the last of the six entries
            // whose image and text colours are both countdown_bg_image_color, and it takes the
            // gray1 gradient pair.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_gray1_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_gray1_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_gray1_start_custom_theme));         //按钮色
            // Index 6 here and index 1 in the else branch. From this entry on, each palette has
            // its own image colour, its own title text colour and a dedicated btn colour resource,
            // rather than reusing the gradient start colour for the button.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color1_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color1_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_6_400_custom_theme,                                         // 背景图片色
                    R.color.card_title_text_color_6_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color1_1_custom_theme));            // 按钮色
            // Index 7 here and index 2 in the else branch; the color2_1 set with its matching
            // colour 1 image and title text resources.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color2_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color2_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_1_600_custom_theme,                                         // 背景图片色
                    R.color.card_title_text_color_1_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color2_1_custom_theme));            // 按钮色
            // Index 8 here and index 3 in the else branch; the color3_1 set.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color3_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color3_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_3_400_custom_theme,                                         // 背景图片色
                    R.color.card_title_text_color_3_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color3_1_custom_theme));           // 按钮色
            // Index 9 here and index 4 in the else branch; the color4_1 set.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color4_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color4_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_4_500_custom_theme,                                         // 背景图片色
                    R.color.card_title_text_color_4_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color4_1_custom_theme));           // 按钮色
            // Index 10 here and index 5 in the else branch; the color5_1 set, paired with the
            // colour 11 image and title text resources.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color5_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color5_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_11_400_custom_theme,                                        // 背景图片颜色
                    R.color.card_title_text_color_11_custom_theme,                                  // 字体颜色
                    R.color.calendar_launchercard_public_btn_color5_1_custom_theme));           // 按钮色
            // Index 11 here and index 6 in the else branch; the color6_1 set, paired with the
            // colour 10 image and title text resources.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color6_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color6_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_10_500_custom_theme,                                        // 背景图片色
                    R.color.card_title_text_color_10_custom_theme,                                  // 字体颜色
                    R.color.calendar_launchercard_public_btn_color6_1_custom_theme));           // 按钮色
            // Index 12 here but index 0 in the else branch. This color7_1 entry moves furthest
            // between the two orders, and it heads the list only when the check returns false.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color7_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color7_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_8_600_custom_theme,                                         // 背景图片颜色
                    R.color.card_title_text_color_8_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color7_1_custom_theme));           // 按钮色
            // Index 13, the last entry here and index 7 in the else branch. Its gradient resources
            // carry no number in their names, and it pairs them with the grayblue image colour and
            // the gray title text colour.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color_end_custom_theme,                 // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color_start_custom_theme,               // 背景渐变色
                    R.color.magic_grayblue_600_custom_theme,                                        // 背景图片色
                    R.color.card_title_text_color_gray_custom_theme,                                // 字体颜色
                    R.color.calendar_launchercard_public_btn_color8_1_custom_theme));           // 按钮色
        } else {
            // Index 0 when the API-level check returns false, holding the same color7_1 resources
            // as index 12 of the branch above. In this order, indexes 0 to 7 hold the eight
            // dedicated-colour palettes and 8 to 13 hold the six shared-colour ones.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color7_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color7_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_8_600_custom_theme,                                         // 背景图片颜色
                    R.color.card_title_text_color_8_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color7_1_custom_theme));           // 按钮色
            // Index 1 here, matching index 6 of the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color1_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color1_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_6_400_custom_theme,                                         // 背景图片色
                    R.color.card_title_text_color_6_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color1_1_custom_theme));           // 按钮色
            // Index 2 here, matching index 7 of the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color2_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color2_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_1_600_custom_theme,                                         // 背景图片色
                    R.color.card_title_text_color_1_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color2_1_custom_theme));            // 按钮色
            // Index 3 here, matching index 8 of the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color3_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color3_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_3_400_custom_theme,                                         // 背景图片色
                    R.color.card_title_text_color_3_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color3_1_custom_theme));           // 按钮色
            // Index 4 here, matching index 9 of the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color4_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color4_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_4_500_custom_theme,                                         // 背景图片色
                    R.color.card_title_text_color_4_custom_theme,                                   // 字体颜色
                    R.color.calendar_launchercard_public_btn_color4_1_custom_theme));           // 按钮色
            // Index 5 here, matching index 10 of the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color5_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color5_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_11_400_custom_theme,                                        // 背景图片颜色
                    R.color.card_title_text_color_11_custom_theme,                                  // 字体颜色
                    R.color.calendar_launchercard_public_btn_color5_1_custom_theme));           // 按钮色
            // Index 6 here, matching index 11 of the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color6_1_end_custom_theme,              // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color6_1_start_custom_theme,            // 背景渐变色
                    R.color.magic_color_10_500_custom_theme,                                        // 背景图片色
                    R.color.card_title_text_color_10_custom_theme,                                  // 字体颜色
                    R.color.calendar_launchercard_public_btn_color6_1_custom_theme));           // 按钮色
            // Index 7, the last dedicated-colour palette in this order, matching index 13 of the
            // branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color_end_custom_theme,                 // 背景渐变色
                    R.color.calendar_launchercard_public_bg_color_start_custom_theme,               // 背景渐变色
                    R.color.magic_grayblue_600_custom_theme,                                        // 背景图片色
                    R.color.card_title_text_color_gray_custom_theme,                                // 字体颜色
                    R.color.calendar_launchercard_public_btn_color8_1_custom_theme));           // 按钮色
            // Index 8, the first of the six entries that reuse countdown_bg_image_color for image
            // and text; it is index 0 in the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color2_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color2_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color2_start_custom_theme));         //按钮色
            // Index 9 here, index 1 in the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color5_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color5_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color5_start_custom_theme));         //按钮色
            // Index 10 here, index 2 in the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color6_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color6_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color6_start_custom_theme));         //按钮色
            // Index 11 here, index 3 in the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color8_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color8_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color8_start_custom_theme));         //按钮色
            // Index 12 here, index 4 in the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_color1_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_color1_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_color1_start_custom_theme));         //按钮色
            // Index 13, the final entry in this order, and index 5 in the branch above.
            COUNTDOWN_COLOR_LIST.add(new CountdownColorBean(
                    R.color.calendar_launchercard_public_bg_gray1_end_custom_theme,                //背景渐变色
                    R.color.calendar_launchercard_public_bg_gray1_start_custom_theme,               //背景渐变色
                    R.color.countdown_bg_image_color,                                               //背景图片色
                    R.color.countdown_bg_image_color,                                               //字体颜色
                    R.color.calendar_launchercard_public_bg_gray1_start_custom_theme));         //按钮色
        }

        // Set after the if/else so it reflects whichever branch ran. Each branch makes fourteen
        // adds, so the value is 14 and the valid indexes are 0 to 13. The size is read only once,
        // here, so the constant does not follow entries later added to or removed from the public
        // list.
        BACKGROUND_COLOR_COUNT = COUNTDOWN_COLOR_LIST.size();
    }

    /**
     * Text color total counts.
     */
    public static final int BACKGROUND_TEXT_COLOR_COUNT;
    /**
     * The countdown text color list.
     */
    public static final ArrayList<Integer> COUNTDOWN_TEXT_COLOR_LIST =
            new ArrayList<>();

    static {
        // The list field is declared after BACKGROUND_TEXT_COLOR_COUNT, but its initializer sits
        // earlier in the text than this block, so it runs first and the adds below never see a
        // null list. Index 0 is color_white_only, followed by the five card_custom_bg_text_color
        // entries.
        COUNTDOWN_TEXT_COLOR_LIST.add(R.color.color_white_only);
        // Index 1. This list is filled in one fixed order with no API-level check, so each text
        // colour keeps the same index on every device.
        COUNTDOWN_TEXT_COLOR_LIST.add(R.color.card_custom_bg_text_color_blue);
        COUNTDOWN_TEXT_COLOR_LIST.add(R.color.card_custom_bg_text_color_green);
        COUNTDOWN_TEXT_COLOR_LIST.add(R.color.card_custom_bg_text_color_brown);
        COUNTDOWN_TEXT_COLOR_LIST.add(R.color.card_custom_bg_text_color_red);
        COUNTDOWN_TEXT_COLOR_LIST.add(R.color.card_custom_bg_text_color_gray);
        // Equals 6 after the six adds above, so valid text colour indexes run from 0 to 5. Like
        // the background count, it is fixed at initialization and does not track later changes to
        // the list.
        BACKGROUND_TEXT_COLOR_COUNT = COUNTDOWN_TEXT_COLOR_LIST.size();
    }

    /**
     * The first preset image.
     */
    public static final String PRESET_BACKGROUND_ONE = "preset_background_1";
    /**
     * The second preset image.
     */
    public static final String PRESET_BACKGROUND_TWO = "preset_background_2";

    /**
     * The background preset image list.
     */
    public static final ArrayList<String> BACKGROUND_PRESET_IMAGE_LIST =
            new ArrayList<>();

    static {
        // Index 0. Both preset names begin with PRESET_BACKGROUND_START, so a startsWith test
        // against that prefix is true for either one and false for names beginning with
        // GALLERY_BACKGROUND_START.
        BACKGROUND_PRESET_IMAGE_LIST.add(PRESET_BACKGROUND_ONE);
        // Index 1. No count constant is kept for this list, so its size must be read from the list
        // itself, and it is 2 once this block finishes.
        BACKGROUND_PRESET_IMAGE_LIST.add(PRESET_BACKGROUND_TWO);
    }
}
