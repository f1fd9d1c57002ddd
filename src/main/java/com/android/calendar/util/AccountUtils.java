/*
 * Creates the two local calendars, for birthdays and for important days, moves events from one
 * calendar to another, and sizes a label/value pair of text views to the usable screen width. The
 * account-creation and account-update entry points hand their provider writes to the shared thread
 * pool and return at once. The insert paths keep the new calendar's row id in preferences, and the
 * update path runs its work through batchUpdate. getRealWidth supplies the pixel width that
 * setWidthWhenPortrait splits between the two text views, and setTextViewMaxWidth picks between
 * that split and a fixed landscape cap.
 */
package com.android.calendar.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDoneException;
import android.graphics.Paint;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.util.DisplayMetrics;

import androidx.annotation.WorkerThread;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.TimeZone;

public class AccountUtils {
    private static final String TAG = "AccountUtils";
    private static final int MAX_REMINDERS = 5;
    /**
     * Both selections match the calendar_uuid column. A uuid, not an account name, identifies the
     * calendar on both the Events and Calendars sides.
     */
    private static final String UPDATE_OR_DELETE_CALENDAR_SELECTIONS = "calendar_uuid = ? ";
    private static final String UPDATE_EVENT_BY_CALENDAR = "calendar_uuid = ? ";
    /**
     * Added before the int cast in getRealWidth so the width rounds to the nearest pixel instead
     * of truncating.
     */
    private static final float HALF_SCREEN_WIDTH = 0.5f;
    private static final int THREE_MARGINS_IN_ITEM = 3;
    private static final int TWO_MARGINS_IN_ITEM = 2;
    /**
     * LEFT_RATIO and RIGHT_RATIO add up to 1, so splitting the available width by them uses all of
     * it.
     */
    private static final float LEFT_RATIO = 0.67f;
    private static final float RIGHT_RATIO = 0.33f;

    /**
     * add birth to local db
     *
     * @param context context
     */
    public static void addBirthAccountToDb(Context context) {
        CalendarLog.logInfo(TAG, "addBirthAccountToDb");
        // The insert runs on the pool thread, so the caller returns before the row or the stored
        // id exists.
        ThreadPoolManager.getInstance().execute(() -> addBirthAccountToDbNow(context));
    }

    /**
     * add important to local db
     *
     * @param context context
     */
    public static void addImportantAccountToDb(Context context) {
        CalendarLog.logInfo(TAG, "addImportantAccountToDb");
        ThreadPoolManager.getInstance().execute(() -> addImportantAccountToDbNow(context));
    }

    @WorkerThread
    private static void batchUpdate(ArrayList<ContentProviderOperation> operations, Context context) {
        // A null or empty list is logged and skipped, so applyBatch is never called with nothing
        // to do.
        if (operations == null || operations.isEmpty()) {
            CalendarLog.logError(TAG, "batchUpdate: no data to copy.");
            return;
        }
        CalendarLog.logInfo(TAG, "batchUpdate: operations " + operations.size());
        ContentProviderResult[] batchResult = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // applyBatch runs the operations in list order. Any of the caught exceptions leaves
            // batchResult null, which falls through to the empty-result log below, so failures are
            // only logged and never rethrown.
            batchResult = contentResolver.applyBatch(CalendarContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException | UnsupportedOperationException
            | SQLiteDoneException e) {
            CalendarLog.logError(TAG, "batchUpdate: copy data have exception ");
        }
        if (batchResult != null && batchResult.length != 0) {
            CalendarLog.logInfo(TAG, "batchUpdate: the result is " + batchResult.length);
        } else {
            CalendarLog.logError(TAG, "batchUpdate: the result of batch update operation is empty.");
        }
    }

    @WorkerThread
    private static void addImportantAccountToDbNow(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Inserting into Calendars needs the sync-adapter flag plus a matching account name and
        // type in the URI. These values equal the ACCOUNT_NAME and ACCOUNT_TYPE put into the
        // ContentValues.
        Uri target = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, "Phone")
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.hihonor.phone").build();
        Uri uri = CalendarPrefs.insertSafely(contentResolver, target, getImportantContentValues(context));
        // A null uri means the insert did not happen, so no id is stored and the preference keeps
        // any earlier value.
        if (uri == null) {
            CalendarLog.logError(TAG, "addImportantAccountToDb fail");
            return;
        }

        // parseId takes the trailing row id of the returned content uri and stores it under
        // important_account_id for later lookups.
        CalendarPrefs.putLongPreference(context, ContentUris.parseId(uri), "important_account_id");
    }

    @WorkerThread
    private static void addBirthAccountToDbNow(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri target = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, "Phone")
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.hihonor.phone").build();
        Uri uri = CalendarPrefs.insertSafely(contentResolver, target, getBirthContentValues(context));
        if (uri == null) {
            CalendarLog.logError(TAG, "addBirthAccountToDb fail");
            return;
        }
        // Same as the important-day path, but the id is stored under birth_account_id.
        CalendarPrefs.putLongPreference(context, ContentUris.parseId(uri), "birth_account_id");
    }

    /**
     * Apart from the colour, the display name and the calendar_uuid suffix, these values match
     * getImportantContentValues, so both calendars land in the same local account with owner
     * access and a five-reminder limit.
     */
    private static ContentValues getBirthContentValues(Context context) {
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, "Phone");
        values.put(Calendars.ACCOUNT_TYPE, "com.android.hihonor.phone");
        values.put(Calendars.CALENDAR_COLOR, HSVUtils.getBirthDefaultColor(context));
        values.put(Calendars.CALENDAR_DISPLAY_NAME, context.getResources()
                .getString(R.string.birthday_event));
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.SYNC_EVENTS, 1);
        values.put("calendar_uuid", "Phone_com.android.hihonor.phone_birthday");
        values.put(Calendars.CAN_MODIFY_TIME_ZONE, 0);
        values.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
        values.put("maxReminders", MAX_REMINDERS);
        values.put("mutators", context.getPackageName());
        values.put(Calendars.OWNER_ACCOUNT, "Phone");
        values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // DIRTY is set so the new calendar row is marked as locally changed.
        values.put(Calendars.DIRTY, 1);
        return values;
    }

    private static ContentValues getImportantContentValues(Context context) {
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, "Phone");
        values.put(Calendars.ACCOUNT_TYPE, "com.android.hihonor.phone");
        values.put(Calendars.CALENDAR_COLOR, HSVUtils.getImportantDefaultColor(context));
        values.put(Calendars.CALENDAR_DISPLAY_NAME, context.getResources().
                getString(R.string.important_day));
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.SYNC_EVENTS, 1);
        values.put("calendar_uuid", "Phone_com.android.hihonor.phone_important");
        values.put(Calendars.CAN_MODIFY_TIME_ZONE, 0);
        values.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
        values.put("maxReminders", MAX_REMINDERS);
        values.put("mutators", context.getPackageName());
        values.put(Calendars.OWNER_ACCOUNT, "Phone");
        values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(Calendars.DIRTY, 1);
        return values;
    }

    /**
     * get the usable screen width, also in a multi window context
     *
     * @param resources resources
     * @param context context
     * @param activity activity
     * @return int
     */
    public static int getRealWidth(Resources resources, Context context, Activity activity) {
        int singleWidth;
        // A freeform window with a phone layout takes its width from the configuration. For
        // example, 360 dp at density 3.0 gives 1080 + 0.5, which casts to 1080 px.
        if (MultiWindowUtil.isFreeformContext(context) && DeviceUtils.isPhoneLayout(context)) {
            if (resources == null || resources.getConfiguration() == null
                || resources.getDisplayMetrics() == null) {
                // A null resources, configuration or metrics object yields width 0 instead of
                // failing.
                singleWidth = 0;
            } else {
                singleWidth = (int) (resources.getConfiguration().screenWidthDp
                    * resources.getDisplayMetrics().density + HALF_SCREEN_WIDTH);
            }
            return singleWidth;
        } else {
            if (activity == null) {
                CalendarLog.logWarn(TAG, "activity is null");
                // Without an activity the display cannot be queried, so 0 is returned. Callers
                // then compute from a zero width.
                return 0;
            }
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            // The full physical display width, minus the curved edge strips on both sides, gives
            // the usable width.
            singleWidth = outMetrics.widthPixels - CurvedScreenUtils.getLeftSideWidth()
                - CurvedScreenUtils.getRightSideWidth();
        }
        return singleWidth;
    }

    /**
     * set text View maxWidth and return text
     *
     * @param text string
     * @param context context
     * @param textView1 HwTextView
     * @param textView2 HwTextView
     * @param activity activity
     * @return string
     */
    public static String setTextViewMaxWidth(String text, Context context, HwTextView textView1,
            HwTextView textView2, Activity activity) {
        // A null context returns an empty string, while a null text passes through unchanged in
        // the later branches.
        if (context == null) {
            return "";
        }
        // Landscape outside a phone multi-window gives both views the same fixed cap, and the text
        // is not measured.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            && !MultiWindowUtil.isMultiWindowPhoneContext(context)) {
            int maxWidth = context.getResources().getDimensionPixelSize(
                R.dimen.max_portrait_calendar_controls_width);
            textView1.setMaxWidth(maxWidth);
            textView2.setMaxWidth(maxWidth);
        } else if (text != null) {
            setWidthWhenPortrait(text, context, textView1, textView2, activity);
        } else {
            CalendarLog.logWarn(TAG, "string is null, no need set width");
        }
        return text;
    }

    /**
     * set width when portrait
     *
     * @param text string
     * @param context context
     * @param textView1 HwTextView
     * @param textView2 HwTextView
     * @param activity activity
     */
    public static void setWidthWhenPortrait(String text, Context context, HwTextView textView1,
            HwTextView textView2, Activity activity) {
        // The label text is measured at body1 size and the value text at body2. The label width
        // sets textView2 and the value width sets textView1.
        String info = context.getResources().getString(
            R.string.edit_event_calendar_selector_label);
        int screenWidth = getRealWidth(context.getResources(), context, activity);
        final float scale = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        float dimension1 = context.getResources().getDimension(R.dimen.magic_text_size_body2);
        float textSize = context.getResources().getDimension(R.dimen.magic_text_size_body1);
        paint.setTextSize(textSize);
        // Every width from here on is in dp, found by dividing pixels by density. Each setMaxWidth
        // multiplies back by scale to get pixels.
        float textLength = paint.measureText(info) / scale;
        paint.setTextSize(dimension1);
        float totalValueWidth = paint.measureText(text) / scale;
        float width = context.getResources().getDimension(
            R.dimen.magic_dimens_element_horizontal_small) / scale;
        // The arrow button plus its large horizontal spacing make up the fixed icon width, in
        // pixels.
        float iconWidth = context.getResources().getDimensionPixelOffset(R.dimen.arrow_btn_width)
            + context.getResources().getDimensionPixelOffset(
            R.dimen.magic_dimens_element_horizontal_large);
        // three margins, the fixed width views and two dot views with their spacing
        float totalWidthWithoutStringLength = HnUtils.getDefaultMargin(
            context, context.getResources()) * THREE_MARGINS_IN_ITEM + iconWidth
            + TWO_MARGINS_IN_ITEM * (context.getResources()
            .getDimensionPixelOffset(R.dimen.dot_view_size)
            + context.getResources().getDimensionPixelOffset(
            R.dimen.magic_dimens_element_horizontal_small));
        // For example, screen 1080 px, fixed parts 300 px and scale 3 give availableWidth 260 dp.
        float availableWidth = (screenWidth - totalWidthWithoutStringLength) / scale;
        // Each view also gets the small spacing `width`. With label 60, value 150 and width 8, the
        // sum 210 is under 252, so the value view caps at (150+8)*3 = 474 px and the label at
        // (60+8)*3 = 204 px.
        if (textLength + totalValueWidth < availableWidth - width) {
             // both labels can display
            textView1.setMaxWidth((int) ((totalValueWidth + width) * scale));
            textView2.setMaxWidth((int) ((textLength + width) * scale));
        } else if (textLength > availableWidth * LEFT_RATIO) {
            // label is longer than 2/3, allocated by the ratio
            textView1.setMaxWidth((int) ((availableWidth * RIGHT_RATIO - width) * scale));
            textView2.setMaxWidth((int) ((availableWidth * LEFT_RATIO - width) * scale));
        } else {
            // label is shorter than 2/3, the value gets the rest
            textView2.setMaxWidth((int) ((textLength + width) * scale));
            textView1.setMaxWidth((int) ((availableWidth - textLength - width) * scale));
        }
    }

    /**
     * move events to another calendar uuid, then delete or update the old calendar
     *
     * @param context context
     * @param accountName accountName
     * @param calUuid calUuid
     * @param isDeleteAction whether the old calendar is deleted
     */
    public static void updateAccount(final Context context, final String accountName,
            final String calUuid, final boolean isDeleteAction) {
        CalendarLog.logInfo(TAG, "updateAccount " + accountName + " calUuid " + calUuid
            + " op delete: " + isDeleteAction);
        // All work runs on the pool thread, and updateAccount returns before the provider changes
        // are applied.
        ThreadPoolManager.getInstance().execute(() -> {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // should update calendar_uuid firstly
            ContentValues values = new ContentValues();
            values.put("calendar_uuid", calUuid);
            // Events whose calendar_uuid equals accountName are moved to calUuid. This step sits
            // first in the list so the events are moved before the old calendar row is deleted or
            // rewritten.
            ContentProviderOperation.Builder op1 = ContentProviderOperation
                    .newUpdate(Events.CONTENT_URI)
                    .withSelection(UPDATE_EVENT_BY_CALENDAR, new String[]{accountName})
                    .withValues(values);
            operations.add(op1.build());

            if (isDeleteAction) {
                // Deletes every calendar row whose calendar_uuid equals accountName.
                ContentProviderOperation.Builder op2 = ContentProviderOperation
                        .newDelete(Calendars.CONTENT_URI)
                        .withSelection(UPDATE_OR_DELETE_CALENDAR_SELECTIONS,
                                new String[]{accountName});
                operations.add(op2.build());
            } else {
                // The update goes through the sync-adapter URI. That URI names the local account,
                // and the values also set the same account type.
                Uri accountUri = Calendars.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(Calendars.ACCOUNT_NAME, "Phone")
                        .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.hihonor.phone")
                        .build();
                ContentValues values2 = new ContentValues();
                values2.put(Calendars.ACCOUNT_TYPE, "com.android.hihonor.phone");
                values2.put("calendar_uuid", calUuid);
                // Keeps the old calendar row but changes its uuid to calUuid and its account type
                // to the local one.
                ContentProviderOperation.Builder op2 = ContentProviderOperation.newUpdate(
                        accountUri)
                        .withSelection(UPDATE_OR_DELETE_CALENDAR_SELECTIONS, new String[]{accountName})
                        .withValues(values2);
                operations.add(op2.build());
            }
            // Both operations go to the provider in one applyBatch call.
            batchUpdate(operations, context);
        });
    }

}
