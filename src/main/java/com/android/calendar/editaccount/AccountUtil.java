/*
 * Static helpers for calendar accounts: recognising a LOCAL-type account by a name prefix,
 * choosing localized display names for two account types, picking a default color by account type
 * and name, queuing a color change for one Calendars row, and comparing colors. Colors are treated
 * as packed ints whose low three bytes are red, green and blue, and the top byte is masked away in
 * every color method. Apart from the volatile flag, the class holds no mutable state, so its
 * methods can be called in any order.
 */
package com.android.calendar.editaccount;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;

import com.android.calendar.AsyncQueryService;
import com.android.calendar.R;
import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;

public class AccountUtil {
    public static final int DELAY_TIME = 200;
    public static final String THIRD_ACCOUNT = "com.dorbebex.calendar.caldav";
    public static final String DISPLAY_NAME = "displayName";
    public static final String OWNER_ACCOUNT = "ownerAccount";
    public static final String CP_ACCOUNT_SEQ = "cp_account_seq";
    public static final String SERVICE_KEY = "cal_sync4";
    public static final String SERVICE_ID = "service_id";
    public static final String PHONE_ACCOUNT_UUID = "Phone_com.android.hihonor.phone_Phone";
    public static final String CALENDAR_UUID = "calendar_uuid";
    public static final String SELECTED_CALENDAR_ROW = "selected_calendar_row";
    public static final String MANUAL_SYNC = "manual_sync";
    public static final String EMAIL_HONOR = "dorbebex.com";
    public static final String LOCAL_ACCOUNT = "LOCAL";
    public static final String WE_LINK = "ObreVo";
    public static final String OUTLOOK_ACCOUNT = "outlook.com";
    public static final String EMAIL_ACCOUNT = "com.android.email.exchange";
    public static final String HONOR_E = "HONOR E";
    public static final String MESSAGE_ACCOUNT = "Message";
    public static final String MESSAGE_ACCOUNT_TYPE = "com.android.hihonor.message";
    public static final String OTHER_SUBSCRIPTION_ACCOUNT_TYPE = "com.hihonor.subscription.other";
    /*
     * account cp_account_seq
     */
    public static final String FEI_SHU_KEY = "feishu";
    public static final String DING_TALK_KEY = "dingtalk";

    /*
     *  account Group
     */

    public static final int EXCHANGE_GROUP = 2;
    public static final int LOCAL_GROUP = 1;
    public static final int DING_TALK_GROUP = 3;
    public static final int LARK_GROUP = 4;
    public static final int KING_SOFT_GROUP = 5;
    public static final int OTHER_GROUP = 6;

    /**
     * Holiday account
     */
    public static final String HOLIDAY_ACCOUNT_NAME = "Holiday";
    public static final String HOLIDAY_ACCOUNT_TYPE = "com.hihonor.calendar.holiday";
    public static final String HOLIDAY_NAME = "cn_holiday";
    public static final String HOLIDAY_DISPLY_NAME = "中国节假日";

    private static final String TAG = "AccountUtil";
    /**
     * Volatile so a value written on one thread is seen by reads on other threads; no method in
     * this class reads or writes it.
     */
    public static volatile boolean isExistHonorEInDb = false;

    /**
     * A ObreVo account is a LOCAL-type account whose name starts with "ObreVo". The prefix match
     * is case-sensitive.
     */
    public static boolean isObrevoAccount(String accountType, String accountName) {
        // A null or empty type or name returns false up front, which also keeps startsWith from
        // being called on null.
        if (TextUtils.isEmpty(accountType) || TextUtils.isEmpty(accountName)) {
            return false;
        }
        boolean isLocal = TextUtils.equals(LOCAL_ACCOUNT, accountType);
        boolean isObrevoAccount = accountName.startsWith(WE_LINK);
        return isLocal && isObrevoAccount;
    }

    /**
     * Only two cases return a localized string: the birthday type whose default name is exactly
     * "Birthday calendar", and the message type whatever its default name. Any other input,
     * including a null context or an empty type, returns defaultName unchanged.
     */
    public static String getDisplayName(Context context, String accountType, String defaultName) {
        if (context == null) {
            return defaultName;
        }
        if (TextUtils.isEmpty(accountType)) {
            return defaultName;
        }
        String name;
        if ("com.android.hihonor.birthday".equals(accountType)) {
            if ("Birthday calendar".equals(defaultName)) {
                name = context.getResources().getString(R.string.account_birthday);
            } else {
                return defaultName;
            }
        } else if ("com.android.hihonor.message".equals(accountType)) {
            name = context.getResources().getString(R.string.account_messase_name);
        } else {
            return defaultName;
        }
        return name;
    }

    /**
     * Targets the single row Calendars.CONTENT_URI/<id> and sets only CALENDAR_COLOR; the update
     * is handed to the async service with a fresh token, no cookie, selection or arguments and 0L
     * as the last argument, so the method returns before the row changes and reports no result.
     */
    public static void updateAccountColor(AsyncQueryService mAsyncQueryService, long id, int color) {
        Uri uri = ContentUris.withAppendedId(Calendars.CONTENT_URI, id);
        ContentValues values = new ContentValues();
        values.put(Calendars.CALENDAR_COLOR, color);
        mAsyncQueryService.startUpdate(mAsyncQueryService.getNextToken(), null,
                uri, values, null, null, 0L);
    }

    /**
     * type must not be null: OLD_PHONE_TYPE.equals handles null, but the switch on a String throws
     * NullPointerException for it.
     */
    public static int getAccountDefaultColor(String type, int group, String accountName) {
        if (Utils.OLD_PHONE_TYPE.equals(type)) {
            return Utils.getRedDefaultColor(Utils.getAppContext());
        }
        // Only the caldav type looks at accountName; every other type, named here or not, gets the
        // blue default.
        switch (type) {
            case "com.android.hihonor.phone":
            case "com.android.email.exchange":
            case "com.android.hihonor.birthday":
                return Utils.getBlueDefaultColor(Utils.getAppContext());
            case "com.dorbebex.calendar.caldav":
                return getThirdAppAccountColor(accountName, Utils.getAppContext());
            case "LOCAL":
            default:
                return Utils.getBlueDefaultColor(Utils.getAppContext());
        }
    }

    /**
     * Maps caldav account names to colors: "calendar_lark" gives the lark default,
     * "calendar_kingsoft" the red one, and "calendar_dingtalk", an empty name or any other name
     * the blue default.
     */
    private static int getThirdAppAccountColor(String accountName, Context context) {
        if (TextUtils.isEmpty(accountName)) {
            return Utils.getBlueDefaultColor(context);
        }
        switch (accountName) {
            case "calendar_dingtalk":
                return Utils.getBlueDefaultColor(context);
            case "calendar_lark":
                return Utils.getLarkDefaultColor(context);
            case "calendar_kingsoft":
                return Utils.getRedDefaultColor(context);
            default:
                return Utils.getBlueDefaultColor(context);
        }
    }

    /**
     * Euclidean distance over the red, green and blue bytes, ranging from 0 to about 441.7; for
     * example 0xFFFF0000 against 0xFF00FF00 gives differences 255, 255 and 0, and sqrt(130050) ≈
     * 360.6.
     */
    public static double calculateColorDistance(int color1, int color2) {
        // Shift then mask with 0xFF so the sign bits left by the arithmetic shift of an opaque
        // color are dropped.
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        return Math.sqrt(Math.pow(r1 - r2, 2) + Math.pow(g1 - g2, 2) + Math.pow(b1 - b2, 2));
    }

    /**
     * judge two color similarity.
     *
     * @param color1    color1
     * @param color2    color2
     * @param threshold color distance,when less, two color similarity.
     * @return boolean two color similarity ?
     */
    public static boolean isSimilarColor(int color1, int color2, int threshold) {
        // Unlike calculateColorDistance, each channel is tested on its own and the bound is
        // inclusive: with threshold 10, 0x102030 and 0x1A2A3A differ by 10 per channel and count
        // as similar, though their Euclidean distance is about 17.3.
        final int[] color1RGB = getRGB(color1);
        final int[] color2RGB = getRGB(color2);
        final int rDelta = Math.abs(color1RGB[0] - color2RGB[0]);
        final int gDistance = Math.abs(color1RGB[1] - color2RGB[1]);
        final int bDistance = Math.abs(color1RGB[2] - color2RGB[2]);
        // Logs the three channel differences at info level on every call.
        Log.i(TAG, "dr:" + rDelta + " dg" + gDistance + " db" + bDistance);
        return rDelta <= threshold && gDistance <= threshold && bDistance <= threshold;
    }

    private static int[] getRGB(int color) {
        final int r = (color >> 16) & 0xFF;
        final int g = (color >> 8) & 0xFF;
        final int b = color & 0xFF;
        return new int[]{r, g, b};
    }

    /**
     * Uses a per-channel tolerance of 10.
     */
    public static boolean isSimilarColor(int color1, int color2) {
        return isSimilarColor(color1, color2, 10);
    }

}
