/*
 * Maps a countdown card's numeric style (1 or 0 for the plain card, 11, 16 or 17) plus a selection
 * index to layout, drawable and color resource ids, and applies the chosen background to a
 * widget's RemoteViews. Layout choice also depends on the ZhiZhen theme flag, which selects
 * between two parallel layout maps with the same keys. The count methods report how many entries a
 * style offers, which is the bound an index must stay below. The lookup and setter methods index
 * the static arrays directly, so an index out of that range throws ArrayIndexOutOfBoundsException.
 * The maps and arrays are never modified within this class after it loads.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import androidx.appcompat.view.menu.a_2;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CountdownCardUtils {

    private static final String TAG = "CountdownCardUtils";

    /** Default magical pure color */
    public static final int BACKGROUND_TYPE_PURITY = 1;

    /** New fixed style number 11 */
    public static final int BACKGROUND_NEW_TYPE_ONE = 11;

    /** Fixed style number - six */
    public static final int BACKGROUND_NEW_TYPE_SIX = 16;

    /** Fixed style number - seven */
    public static final int BACKGROUND_NEW_TYPE_SEVEN = 17;

    /** New front card layout configuration array */
    private static final Map<Integer, Pair> CARD_LAYOUT_MAP = new HashMap<Integer, Pair>() {
        {
            // Style 11 holds two layouts: the first is the default, and the second is used only
            // when getLayoutId receives index COUNT_STYLE_INDEX_IN_LIST.
            put(BACKGROUND_NEW_TYPE_ONE, new Pair<>(R.layout.first_set_of_card_layout_one,
                    R.layout.first_set_of_card_layout_two));
            // A null second element means styles 16 and 17 have a single layout; getLayoutId reads
            // second only for style 11.
            put(BACKGROUND_NEW_TYPE_SIX, new Pair<>(R.layout.sixth_set_of_card_layout, null));
            put(BACKGROUND_NEW_TYPE_SEVEN, new Pair<>(R.layout.seventh_set_of_card_layout, null));
        }
    };

    /** New front card layout configuration array Zhi Zhen Ui */
    private static final Map<Integer, Pair> CARD_LAYOUT_MAP_ZHIZHEN = new HashMap<Integer, Pair>() {
        {
            put(BACKGROUND_NEW_TYPE_ONE, new Pair<>(R.layout.first_set_of_card_layout_one_zhizhen,
                    R.layout.first_set_of_card_layout_two_zhizhen));
            put(BACKGROUND_NEW_TYPE_SIX, new Pair<>(R.layout.sixth_set_of_card_layout_zhizhen, null));
            // Style 17 uses the same layout under both themes, unlike styles 11 and 16.
            put(BACKGROUND_NEW_TYPE_SEVEN, new Pair<>(R.layout.seventh_set_of_card_layout, null));
        }
    };

    /** Front cards supported by style 1-3 */
    public static final int[] ORIGIN_CARD_IMAGE_MAP = {
            R.drawable.ic_bg_purity,
            R.drawable.ic_bg_preview_1,
            R.drawable.ic_bg_preview_2
    };

    /** Introduce the first group of front cards with 1-3 styles */
    public static final int[] FIRST_CARD_IMAGE_MAP = {
            R.drawable.first_set_of_card_resources_one,
            R.drawable.first_set_of_card_resources_three,
            R.drawable.first_set_of_card_resources_two
    };

    /** Introduce the first set of front-end drawables */
    private static final int[] FIRST_CARD_PATTERN_MAP = {
            R.drawable.count_down_first_one,
            R.drawable.count_down_first_two,
            R.drawable.count_down_first_three
    };

    /** No. 6 front card drawables */
    public static final int[] SIXTH_CARD_IMAGE_MAP = {
            R.drawable.sixth_set_of_card_resources_one,
            R.drawable.sixth_set_of_card_resources_two,
            R.drawable.sixth_set_of_card_resources_three,
            R.drawable.sixth_set_of_card_resources_four,
            R.drawable.sixth_set_of_card_resources_five,
            R.drawable.sixth_set_of_card_resources_six
    };

    /** No. 6 introduces front drawables */
    private static final int[] SIXTH_CARD_PATTERN_MAP = {
            R.drawable.count_down_six_one,
            R.drawable.count_down_six_two,
            R.drawable.count_down_six_three,
            R.drawable.count_down_six_four,
            R.drawable.count_down_six_five,
            R.drawable.count_down_six_six
    };

    /** The drawable of the sixth card to select cells */
    public static final int[] SIXTH_CARD_BG_DRAWABLE_MAP = {
            R.drawable.sixth_set_of_card_resources_bg_one,
            R.drawable.sixth_set_of_card_resources_bg_two,
            R.drawable.sixth_set_of_card_resources_bg_three,
            R.drawable.sixth_set_of_card_resources_bg_four,
            R.drawable.sixth_set_of_card_resources_bg_five,
            R.drawable.sixth_set_of_card_resources_bg_six
    };

    /** Card No. 6 selects the background color of the cell */
    public static final int[] SIXTH_CARD_BG_COLOR_MAP = {
            R.color.sixth_card_bg_1,
            R.color.sixth_card_bg_2,
            R.color.sixth_card_bg_3,
            R.color.sixth_card_bg_4,
            R.color.sixth_card_bg_5,
            R.color.sixth_card_bg_6
    };

    /** The textcolor of the sixth card to select cells */
    public static final int[] SIXTH_CARD_TEXT_COLOR_MAP = {
            R.color.sixth_card_text_1,
            R.color.sixth_card_text_2,
            R.color.sixth_card_text_3,
            R.color.sixth_card_text_4,
            R.color.sixth_card_text_5,
            R.color.sixth_card_text_6
    };

    /** The No. 7 card selects the background color of the cell */
    public static final int[] SEVENTH_CARD_BG_COLOR_MAP = {
            R.color.seventh_card_bg_1,
            R.color.seventh_card_bg_2,
            R.color.seventh_card_bg_3,
            R.color.seventh_card_bg_4,
            R.color.seventh_card_bg_5,
            R.color.seventh_card_bg_6
    };

    /** Card No. 7 picture drawables */
    public static final int[] SEVENTH_CARD_IMAGE_MAP = {
            R.drawable.seventh_set_of_card_resources_bg_one,
            R.drawable.seventh_set_of_card_resources_bg_two,
            R.drawable.seventh_set_of_card_resources_bg_three,
            R.drawable.seventh_set_of_card_resources_bg_four,
            R.drawable.seventh_set_of_card_resources_bg_five,
            R.drawable.seventh_set_of_card_resources_bg_six
    };

    /** The No. 7 card selects the background texture of the cell */
    public static final int[] SEVENTH_CARD_PATTERN_MAP = {
            R.drawable.seventh_set_of_card_resources_bg_one,
            R.drawable.seventh_set_of_card_resources_bg_two,
            R.drawable.seventh_set_of_card_resources_bg_three,
            R.drawable.seventh_set_of_card_resources_bg_four,
            R.drawable.seventh_set_of_card_resources_bg_five,
            R.drawable.seventh_set_of_card_resources_bg_six
    };

    /** Styles 11 The second card layout is the position corresponding to the number selected */
    public static final int COUNT_STYLE_INDEX_ONE_IN_LIST = 1;

    public static final int COUNT_STYLE_ALL_COUNT = 5;

    /** Index that selects the second card layout of style 11 */
    public static final int COUNT_STYLE_INDEX_IN_LIST = 1;

    public static final int COUNT_STYLE_INDEX_SIX = 6;

    public static final int COUNT_STYLE_INDEX_SEVEN = 7;

    /**
     * Returns 6 for styles 16 and 17, taken from their color array lengths. Style 11 and any other
     * value give 0, meaning the style has no selectable colors.
     */
    public static int getColorCountInStyle(int style) {
        int cnt = 0;
        switch (style) {
            case BACKGROUND_NEW_TYPE_SIX:
                cnt = SIXTH_CARD_BG_COLOR_MAP.length;
                break;
            case BACKGROUND_NEW_TYPE_SEVEN:
                cnt = SEVENTH_CARD_BG_COLOR_MAP.length;
                break;
            case BACKGROUND_NEW_TYPE_ONE:
            default:
                break;
        }
        return cnt;
    }

    /**
     * Style 16 reads the text-color array, while style 17 reads the background-color array. Style
     * 11 and unknown styles return 0. For 16 and 17, select must be in 0..5.
     */
    public static int getColorIdByStyleAndSelect(int style, int select) {
        int colorId = 0;
        switch (style) {
            case BACKGROUND_NEW_TYPE_SIX:
                colorId = SIXTH_CARD_TEXT_COLOR_MAP[select];
                break;
            case BACKGROUND_NEW_TYPE_SEVEN:
                colorId = SEVENTH_CARD_BG_COLOR_MAP[select];
                break;
            case BACKGROUND_NEW_TYPE_ONE:
            default:
                break;
        }
        return colorId;
    }

    /**
     * Returns 3 for styles 1 and 11, which share the first pattern array, 6 for styles 16 and 17,
     * and 0 for any other style.
     */
    public static int getImageCountInStyle(int style) {
        int cnt = 0;
        switch (style) {
            case BACKGROUND_NEW_TYPE_ONE:
            case BACKGROUND_TYPE_PURITY:
                cnt = FIRST_CARD_PATTERN_MAP.length;
                break;
            case BACKGROUND_NEW_TYPE_SIX:
                cnt = SIXTH_CARD_PATTERN_MAP.length;
                break;
            case BACKGROUND_NEW_TYPE_SEVEN:
                cnt = SEVENTH_CARD_PATTERN_MAP.length;
                break;
            default:
                break;
        }
        return cnt;
    }

    /**
     * Returns the pattern drawable at index for styles 11 (index 0..2), 16 and 17 (index 0..5).
     * Style 1 and unknown styles return 0.
     */
    public static int getImageDrawableId(int style, int index) {
        int id = 0;
        switch (style) {
            case BACKGROUND_NEW_TYPE_ONE:
                id = FIRST_CARD_PATTERN_MAP[index];
                break;
            case BACKGROUND_NEW_TYPE_SIX:
                id = SIXTH_CARD_PATTERN_MAP[index];
                break;
            case BACKGROUND_NEW_TYPE_SEVEN:
                id = SEVENTH_CARD_PATTERN_MAP[index];
                break;
            case BACKGROUND_TYPE_PURITY:
            default:
                break;
        }
        return id;
    }

    /**
     * The map lookup runs first, but its result is used only outside the empty-layout branch.
     * Styles 0 and 1 ignore the maps and index and choose an empty layout by position: 0 gives
     * left, 1 gives center, and any other value, including a negative one, gives right. For
     * example, style 11 with index 1 and no ZhiZhen theme gives first_set_of_card_layout_two.
     */
    public static int getLayoutId(int style, int index, int position, boolean isZhiZhen) {

        Pair<Integer, Integer> pair;
        if (isZhiZhen) {
            pair = CARD_LAYOUT_MAP_ZHIZHEN.get(style);
        } else {
            pair = CARD_LAYOUT_MAP.get(style);
        }

        Integer target;
        // Styles 0 and 1 use the empty widget layouts, chosen by position
        if (style == BACKGROUND_TYPE_PURITY || style == 0) {
            if (position == 0) {
                target = R.layout.countdown_event_widget_empty_left;
            } else if (position == 1) {
                target = R.layout.countdown_event_widget_empty_center;
            } else {
                target = R.layout.countdown_event_widget_empty_right;
            }
        } else {
            switch (style) {
                case BACKGROUND_NEW_TYPE_ONE:
                    // COUNT_STYLE_INDEX_IN_LIST is 1, so index 1 selects the second layout of the
                    // pair, while indexes 0 and 2 select the first.
                    target = (index == COUNT_STYLE_INDEX_IN_LIST) ? pair.second : pair.first;
                    break;
                default:
                    target = pair.first;
                    break;
            }
        }
        // When the chosen pair element is null, this falls back to the first style-11 layout
        // instead of returning null.
        return target != null ? target : R.layout.first_set_of_card_layout_one;
    }

    /**
     * For styles 11, 16 and 17, parses a date written in the year/month/day pattern yyyy年M月d日 and
     * rewrites it as yyyy.M.d. Other styles get the input back unchanged. If time is null or does
     * not match the pattern, a warning is logged and the original string is returned.
     */
    public static String getSimpleDate(String time, int style, int imageIndex) {
        String resultTime = time;
        switch (style) {
            case BACKGROUND_NEW_TYPE_ONE:
            case BACKGROUND_NEW_TYPE_SIX:
            case BACKGROUND_NEW_TYPE_SEVEN:
                // Both formatters are created on each call because SimpleDateFormat is not
                // thread-safe. Both use the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.M.d");
                try {
                    Date date = sdf.parse(time);
                    resultTime = sdf1.format(date);
                } catch (Exception e) {
                    CalendarLog.logWarn(TAG, "time parse error");
                }
                break;
            default:
                break;
        }
        return resultTime;
    }

    /**
     * Returns null for a null or empty string. Because the object is created before parsing,
     * malformed JSON or a missing key is logged and yields a WidgetData5 with null or partly set
     * fields, not null. getString also accepts numeric values and returns them as text.
     */
    public static WidgetData5 getWidgetData5(String json) {
        WidgetData5 data5 = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                data5 = new WidgetData5();
                JSONObject jsonObject = new JSONObject(json);
                data5.setStyle(jsonObject.getString(WidgetData5.KEY_STYLE));
                data5.setImageIndex(jsonObject.getString(WidgetData5.KEY_IMAGE));
            }
        } catch (Exception e) {
            CalendarLog.logWarn(TAG, "json: " + e.getMessage());
        }
        return data5;
    }

    /**
     * Returns true only for 11, 16 and 17, the keys of the layout map. Style 1 counts as not new.
     * The ZhiZhen map has the same keys, so the theme does not change the answer.
     */
    public static boolean isNewTypeCardStyle(int style) {
        return CARD_LAYOUT_MAP.containsKey(style);
    }

    /**
     * set card bg color.
     *
     * @param context the context.
     * @param rv      the remote views.
     * @param style   the style.
     * @param select  bg color
     *
     */
    public static void setCardBgColor(Context context, RemoteViews rv, int style, int select) {
        // Nothing is set when either argument is null. The context is not otherwise used in this
        // method.
        if (context == null || rv == null) {
            return;
        }
        int res = 0;
        boolean setResource = false;
        boolean isZhiZhenTheme = HnUtils.isZhiZhenTheme();
        a_2.j("isZhiZhenTheme: ", TAG, isZhiZhenTheme);
        // Style 16 takes a drawable and style 17 takes a color resource, both indexed by select in
        // 0..5. Style 11 ignores select and picks a dark or light color depending on the theme.
        switch (style) {
            case BACKGROUND_NEW_TYPE_SIX:
                res = SIXTH_CARD_BG_DRAWABLE_MAP[select];
                setResource = true;
                break;
            case BACKGROUND_NEW_TYPE_SEVEN:
                res = SEVENTH_CARD_BG_COLOR_MAP[select];
                setResource = true;
                break;
            case BACKGROUND_NEW_TYPE_ONE:
                res = isZhiZhenTheme ? R.color.magic_card_bg_2_dark : R.color.magic_card_bg_2;
                setResource = true;
                break;
            default:
                break;
        }
        // For unhandled styles res stays 0, and this flag keeps that 0 from being written into the
        // view.
        if (setResource) {
            rv.setImageViewResource(R.id.countdown_card_bg, res);
        }
    }

    /**
     * set card bg image.
     *
     * @param rv     the remote views.
     * @param style  the style.
     * @param select the index.
     *
     */
    public static void setCardBgImage(RemoteViews rv, int style, int select) {
        // Style 11 accepts select 0..2, and styles 16 and 17 accept 0..5. Any other style leaves
        // countdown_card_bg_image unchanged.
        if (rv == null) {
            return;
        }
        int res = 0;
        boolean setResource = false;
        switch (style) {
            case BACKGROUND_NEW_TYPE_ONE:
                res = FIRST_CARD_IMAGE_MAP[select];
                setResource = true;
                break;
            case BACKGROUND_NEW_TYPE_SIX:
                res = SIXTH_CARD_IMAGE_MAP[select];
                setResource = true;
                break;
            case BACKGROUND_NEW_TYPE_SEVEN:
                res = SEVENTH_CARD_IMAGE_MAP[select];
                setResource = true;
                break;
            default:
                break;
        }
        // As in setCardBgColor, the flag keeps unknown styles from writing the 0 placeholder.
        if (setResource) {
            rv.setImageViewResource(R.id.countdown_card_bg_image, res);
        }
    }
}
