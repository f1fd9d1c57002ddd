/*
 * Converts event and task importance between three forms: spinner or dialog positions, the integer
 * stored in the event's conflict_tag column or the task's importance column, and a display label.
 * It also keeps two display-range preferences, one for the main views and one for MyDay, that
 * decide whether ignored events are hidden, and asks a content provider for the widget's display
 * mode. The UI helpers build a title with an importance icon, a priority spinner and a priority
 * dialog, and report the user's choice through callbacks. Event priority changes are written on a
 * background thread as one provider batch that also rewrites a categories extended property for
 * some accounts; task changes are written synchronously.
 */
package com.hihonor.calendar.event;

import android.app.AlertDialog;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.Utils;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.view.ViewEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CompatUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.CenterAlignImageSpan;
import com.hihonor.calendar.event.meeting.MeetingUtils;
import com.hihonor.calendar.event.priority.IpriorityChangeCallBack;
import com.hihonor.calendar.event.priority.IpriorityDialogCallBack;
import com.hihonor.calendar.event.priority.SpinnerArrayAdapter;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

import java.util.ArrayList;

/**
 * 事件重要性事件逻辑处理类
 *
 */
public class ImportantTypeHelper {
    /**
     * Preference key for the MyDay display range; 1 shows all events and 2 hides ignored ones.
     */
    private static final String KEY_MYDAY_EVENT_RANGE = "MYDAY_EVENT_DISPLAY_RANGE";

    private static final String TAG = "ImportantType";

    /**
     * Preference key for the main display range; 1 shows all events and 3 hides ignored ones.
     */
    private static final String KEY_EVENT_RANGE = "EVENT_DISPLAY_RANGE";

    /**
     * Display-range modes and stored priorities are separate value sets: ranges use 1 and 3 (MyDay
     * 1 and 2), while conflict_tag stores 0 for default, 1 for ignored and 2 for important.
     */
    public static final int DISPLAY_MODE_ALL = 1;

    public static final int MYDAY_DISPLAY_MODE_ALL = 1;

    public static final int DISPLAY_IGNORE_EVENT_TYPE = 3;

    public static final int MYDAY_DISPLAY_IGNORE_EVENT_TYPE = 1 + DISPLAY_MODE_ALL;

    public static final int IMPORTANT_EVENT_TYPE = 2;

    public static final int DEFAULT_IMPORTANT_EVENT_TYPE = 0;

    /**
     * Positions in the priority spinner and dialog lists: 0 high, 1 default, 2 ignore;
     * getPrioritySelection and updatePriority convert between these and stored values.
     */
    public static final int PRIORITY_HIGH_POSITION = 0;

    public static final int PRIORITY_DEFAULT_POSITION = 1;

    public static final int PRIORITY_IGNORE_POSITION = 1 + PRIORITY_DEFAULT_POSITION;

    /**
     * Stored value 1 marks an ignored event; it is defined through DISPLAY_MODE_ALL, so changing
     * that constant also changes this stored value and DEL_IGNORED_WHERE_SQL.
     */
    public static final int DEFAULT_IGNORE_EVENT_TYPE = DISPLAY_MODE_ALL;

    /**
     * Evaluates to " AND conflict_tag!=1"; the leading AND means it can only be appended to an
     * existing selection.
     */
    public static final String DEL_IGNORED_WHERE_SQL = " AND "
            + "conflict_tag" + "!=" + DEFAULT_IGNORE_EVENT_TYPE;

    /**
     * Method name passed to the provider's call and the key read from the Bundle it returns, used
     * by the widget check.
     */
    public static final String DISPLAY_MODE_METHOD = "displayModeMethod";

    public static final String DISPLAY_MODE_KEY = "displayMode";

    /**
     * Provider asked for the widget's display mode through ContentProviderClient.call.
     */
    private static final String URI_IMPORTANT_PROVIDER = "content://com.android.calendar.Recess";

    public static void updateRemoteViewsImportant(RemoteViews rv, int viewId, boolean important) {
        rv.setViewVisibility(viewId, important ? View.VISIBLE : View.GONE);
    }

    public static void updateViewImportant(View view, boolean important) {
        view.setVisibility(important ? View.VISIBLE : View.GONE);
    }

    public static SpannableStringBuilder updateTitleImportant(boolean important, String title) {
        // Uses a 16dp icon and widget-style title matching.
        return updateTitleImportant(important, title, Utils.getAppContext()
                .getResources().getDimensionPixelSize(R.dimen.dimen_16dp), true);
    }

    /**
     * Builds a title whose first character is drawn as the importance icon when important is true;
     * pixel is the icon's width and height, and isWidget is passed on to the title matching.
     */
    public static SpannableStringBuilder updateTitleImportant(
            boolean important, String title, int pixel, boolean isWidget) {
        Context context = Utils.getAppContext();
        SpannableStringBuilder importantBuilder = new SpannableStringBuilder();
        String strTitle = com.hihonor.calendar.common.Utils.matchString(title, 0, isWidget);
        if (important) {
            Drawable importantDrawable = context.getDrawable(R.drawable.ic_notepad_importance);
            // The "+" is only a placeholder that the image span over range [0,1) draws on top of;
            // the space after it separates the icon from the title. For "Lunch" the text becomes
            // "+ Lunch" with the "+" shown as the icon.
            importantBuilder.append("+");
            // An image span takes its size from the drawable bounds, so without this the icon
            // would not get the requested square size.
            importantDrawable.setBounds(0, 0, pixel, pixel);
            CenterAlignImageSpan centerImageSpan = new CenterAlignImageSpan(importantDrawable);
            importantBuilder.append(" ");
            importantBuilder.setSpan(
                    centerImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // An empty title leaves only the icon and space when important, or an empty builder when
        // not.
        if (!TextUtils.isEmpty(strTitle)) {
            importantBuilder.append(new SpannableStringBuilder(strTitle));
        }
        return importantBuilder;
    }

    /**
     * A null preferences object falls back to showing all events.
     */
    private static int getFilterDisplayModePref(Context context) {
        SharedPreferences prefs = CommonUtils.getSharedPreferences(context);
        if (prefs == null) {
            Log.warning(TAG, " preferences is null");
            return DISPLAY_MODE_ALL;
        }
        return prefs.getInt(KEY_EVENT_RANGE, DISPLAY_MODE_ALL);
    }

    public static boolean isHideIgnoredEvent(Context context) {
        return getFilterDisplayModePref(context) == DISPLAY_IGNORE_EVENT_TYPE;
    }

    /**
     * 获取显示范围
     */
    public static int getDisplayRangeModePref(Context context) {
        // Reads the same key as getFilterDisplayModePref, with 1 (show all) as the default.
        return Utils.getSharedPreference(context, KEY_EVENT_RANGE, 1);
    }

    /**
     * 表示范围设置并通知
     *
     * @param context 上下文
     * @param showAllEvent 是否显示全部日程
     */
    public static void setDisplayRangeModePref(Context context, boolean showAllEvent) {
        SharedPreferences prefs = CommonUtils.getSharedPreferences(context);
        // Maps the flag to 1 or 3; any other range value is never written here.
        int mode = showAllEvent ? DISPLAY_MODE_ALL : DISPLAY_IGNORE_EVENT_TYPE;
        prefs.edit().putInt(KEY_EVENT_RANGE, mode).apply();
        // apply() updates the in-memory preferences at once, so readers in this process that react
        // to this notification see the new mode.
        CompatUtils.doSendUpdateNotification(context, "updateDisplayRange", mode);
        Log.info(TAG, " change display range notify");
    }

    /**
     * 获取mymday的显示范围
     */
    public static int getMyDayDisplayRangeModePref(Context context) {
        return Utils.getSharedPreference(context, KEY_MYDAY_EVENT_RANGE, 1);
    }

    /**
     * 是否屏蔽
     */
    public static boolean isMyDayHideIgnoredEvent(Context context) {
        SharedPreferences prefs = CommonUtils.getSharedPreferences(context);
        if (prefs == null) {
            Log.warning(TAG, " isMyDayHideIgnoredEvent context is null");
            return false;
        }
        // Only 2 counts as hiding; a missing key gives 1 and null preferences give false.
        return prefs.getInt(KEY_MYDAY_EVENT_RANGE, MYDAY_DISPLAY_MODE_ALL) == MYDAY_DISPLAY_IGNORE_EVENT_TYPE;
    }

    public static void setMyDayDisplayRangeModePref(Context context, boolean showAllEvent) {
        SharedPreferences prefs = CommonUtils.getSharedPreferences(context);
        int mode = showAllEvent ? MYDAY_DISPLAY_MODE_ALL : MYDAY_DISPLAY_IGNORE_EVENT_TYPE;
        prefs.edit().putInt(KEY_MYDAY_EVENT_RANGE, mode).apply();
        // Sends the same "updateDisplayRange" notification as the main setter, but with the MyDay
        // values 1 or 2.
        CompatUtils.doSendUpdateNotification(context, "updateDisplayRange", mode);
        Log.info(TAG, " setMyDayDisplayRangeModePref change display range notify");
    }

    /**
     * 日历小部件是否需要屏蔽
     */
    public static boolean isHideIgnoredEventWidget(Context context) {
        // Unlike isHideIgnoredEvent(Context), this reads the mode from the provider instead of
        // local preferences.
        return isSupportImportantType() && isHideIgnoredEvent(context,
                DISPLAY_MODE_KEY, DISPLAY_MODE_METHOD);
    }

    /**
     * Asks the provider for the display mode and returns true only when it reports 3; any null
     * input, unsupported device, missing provider, null Bundle or caught exception gives false.
     */
    private static boolean isHideIgnoredEvent(Context context, String key, String method) {
        if (context == null || key == null || method == null || !isSupportImportantType()) {
            return false;
        }
        Uri recessAndLocalDataUri = Uri.parse(URI_IMPORTANT_PROVIDER);
        ContentProviderClient clientRecess = null;
        try {
            if (recessAndLocalDataUri == null) {
                Log.error(TAG, "uri is null.");
                return false;
            }
            // No registered provider for the URI yields a null client, handled just below.
            clientRecess = context.getContentResolver().acquireContentProviderClient(recessAndLocalDataUri);
            if (clientRecess == null) {
                return false;
            }
            Bundle localAndRecessData =  clientRecess.call(method, null, null);
            if (localAndRecessData != null) {
                // A Bundle without the key is read as 1, so it shows all events.
                int mode = BundleUtils.getInt(localAndRecessData, key, DISPLAY_MODE_ALL);
                return mode == DISPLAY_IGNORE_EVENT_TYPE;
            } else {
                return false;
            }
        } catch (IllegalArgumentException iae) {
            Log.error(TAG, "getWidgetRecessAndLocalData IllegalArgumentException");
        } catch (RemoteException e) {
            Log.error(TAG, "getWidgetRecessAndLocalData RemoteException");
        } finally {
            // The finally block closes the client on every path, including the early returns
            // inside the try.
            if (clientRecess != null) {
                clientRecess.close();
            }
        }
        // Reached only after one of the caught exceptions.
        return false;
    }

    public static void updateWidgetNoEventText(Context context, RemoteViews rv, int viewId) {
        rv.setTextViewText(viewId, context.getResources().getString(R.string.today_event_empty));
    }

    public static boolean isSupportImportantType() {
        return HnUtils.isSupportConflictProcess(Utils.getAppContext());
    }

    /**
     * When unsupported it returns 0 without touching the cursor, so the index is not checked in
     * that case.
     */
    public static int getImportantValue(Cursor cursor, int index) {
        return isSupportImportantType()
                ? cursor.getInt(index) : DEFAULT_IMPORTANT_EVENT_TYPE;
    }

    public static int getImportantValue(Cursor cursor) {
        int importantValue = DEFAULT_IMPORTANT_EVENT_TYPE;
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no
            // conflict_tag column, which yields 0; this variant does not check device support.
            importantValue = cursor.getInt(cursor
                    .getColumnIndexOrThrow("conflict_tag"));
        } catch (IllegalArgumentException e) {
            Log.warning(TAG, " IMPORTANT_TYPE column exception");
        }
        return importantValue;
    }

    /**
     * On unsupported devices the values are left without a conflict_tag entry.
     */
    public static void putImportantValues(ContentValues values, CalendarEventModel eventModel) {
        if (isSupportImportantType()) {
            values.put("conflict_tag", eventModel.getEventPriority());
        }
    }

    /**
     * Fills an event priority spinner and selects the position for the stored priority; the
     * callback gets the original and the newly selected position only for accounts that may change
     * priority.
     */
    public static void inflatePriorityView(final Context context, HwSpinner spinner,
            final IpriorityChangeCallBack callBack, final int priority,
            final long eventId, final String accountName, final String accountType) {
        SpinnerArrayAdapter<CharSequence> adapter = SpinnerArrayAdapter
                .createFromResource(context, R.array.priority_spinner_item, R.layout.hwspinner_item);
        adapter.setDropDownViewResource(R.layout.hwspinner_dropdown_item);
        spinner.setAdapter(adapter);
        // For example stored 1 (ignored) selects position 2.
        int priorityPosition = getPrioritySelection(priority);
        spinner.setSelection(priorityPosition);
        if (BlurAbility.isBlurEnabled()) {
            ViewEx.setMenuBlurEnabled(spinner, true);
        }
        // For accounts that may not change priority the listener consumes every touch, so the
        // spinner never opens, and the method returns before any selection listener is set.
        if (!HnUtils.isCanModifyReminderOrPriorityByAccountInfo(accountType, accountName)) {
            spinner.setBackground(null);
            spinner.setOnTouchListener((v, event) -> true);
            return;
        }
        // Clears a touch blocker left on this spinner by an earlier call for a read-only account.
        spinner.setOnTouchListener(null);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {
                // The first argument is the position of the priority given at inflation, because
                // the captured value never changes, not the previous selection.
                callBack.onPriorityItemSelected(
                        getPrioritySelection(priority), view, position, id, eventId,
                        accountName, accountType);
                Log.info(TAG, " onPriorityItemSelected pos:" + position);
            }
        });

    }

    /**
     * Task version of inflatePriorityView using the task list; note that eventId comes last here.
     */
    public static void inflateTaskPriorityView(final Context context, HwSpinner spinner,
            final IpriorityChangeCallBack callBack, final int priority, final String accountName,
            final String accountType, final long eventId) {
        SpinnerArrayAdapter<CharSequence> adapter =
                SpinnerArrayAdapter.createFromResource(context,
                        R.array.task_priority_spinner_item, R.layout.hwspinner_item);
        adapter.setDropDownViewResource(R.layout.hwspinner_dropdown_item);
        spinner.setAdapter(adapter);
        int priorityPosition = getPrioritySelection(priority);
        spinner.setSelection(priorityPosition);
        if (BlurAbility.isBlurEnabled()) {
            ViewEx.setMenuBlurEnabled(spinner, true);
        }
        // Education calendar accounts lose the background and get no listener, but touches are not
        // blocked, so the spinner can still open.
        if (EduCalendarUtils.isEduCalendarByName(accountName)) {
            spinner.setBackground(null);
            return;
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            @Override
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {
                callBack.onPriorityItemSelected(
                        getPrioritySelection(priority), view, position, id, eventId,
                        accountName, accountType);
                Log.info(TAG, " onPriorityItemSelected pos:" + position);
            }
        });

    }

    /**
     * Builds, without showing, a single-choice priority dialog; the caller must show it.
     */
    public static AlertDialog createPriorityDialog(Context context, int checkedItem,
            IpriorityDialogCallBack callBack) {
        CalendarArrayAdapter<CharSequence> adapter = new CalendarArrayAdapter<CharSequence>(context,
                R.layout.select_dialog_singlechoice, new ArrayList<CharSequence>(EventViewUtils
                .loadStringList(context.getResources(), callBack.isTask() ?
                                R.array.task_priority_spinner_item : R.array.priority_spinner_item)),
                        checkedItem);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.event_priority);
        // The positive button is labelled cancel and has no listener, so it only closes the
        // dialog.
        builder.setPositiveButton(android.R.string.cancel, null);
        // checkedItem marks the current choice in both the adapter and the list; clicks go to the
        // callback.
        builder.setSingleChoiceItems(adapter, checkedItem, callBack::onPriorityDialogClick);
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Maps a stored value to its label: 2 important, 1 ignored, any other value the general label.
     */
    public static String getPriorityString(int priority) {
        String priorityString = Utils.getAppContext().getString(R.string.event_general_priority);
        if (priority == IMPORTANT_EVENT_TYPE) {
            priorityString = Utils.getAppContext().getString(R.string.important);
        } else if (priority == DEFAULT_IGNORE_EVENT_TYPE) {
            priorityString = Utils.getAppContext().getString(R.string.ignore_this_event);
        }
        return priorityString;
    }


    /**
     * Stores importantType unchanged as the event's conflict_tag and updates its categories; the
     * value is returned at once, before the write finishes.
     */
    public static int updateEventImportance(Context context, int importantType, long eventId,
            String accountName, String accountType) {
        CalendarReporter.reportAgendaImportant(2, importantType);
        // The batch runs on the pool thread, so the caller is not blocked and failures are only
        // logged.
        CalendarThreadPool.getInstance().execute(() -> {
            String categories = CategoryUtil.getCategoryName(importantType);
            ArrayList<ContentProviderOperation> operationList = getPriorityAndCategoriesOps(eventId,
                    importantType, categories, accountName, accountType);
            try {
                context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, operationList);
                // Category sync is scheduled only after applyBatch succeeds, since either
                // exception skips this line.
                CategoryUtil.scheduleCategorySync(context, accountName, accountType);
                Log.i(TAG, "updateEventImportance in calendar importanceType " + importantType);
            } catch (RemoteException e) {
                Log.e(TAG, "updateEventImportance RemoteException exception");
            } catch (OperationApplicationException e) {
                Log.e(TAG, "updateEventImportance OperationApplicationException exception");
            }
        });
        return importantType;
    }
    /**
     * Writes importantType unchanged to the task's importance column on the calling thread and
     * returns it.
     */
    public static int updateTaskImportance(int importantType, String taskId) {
        ContentValues values = new ContentValues();
        values.put("importance", importantType);
        TaskDataHelper.updateTask(values, taskId);
        return importantType;
    }

    /**
     * Takes a list position, not a stored value: 0 becomes 2, 2 becomes 1, and any other position
     * becomes 0; the mapped value is written in the background and returned immediately.
     */
    public static int updatePriority(Context context, int priority, long eventId,
            String accountName, String accountType) {
        final int finalPriority;
        if (priority == PRIORITY_HIGH_POSITION) {
            finalPriority = IMPORTANT_EVENT_TYPE;
        } else if (priority == PRIORITY_IGNORE_POSITION) {
            finalPriority = DEFAULT_IGNORE_EVENT_TYPE;
        } else {
            finalPriority = DEFAULT_IMPORTANT_EVENT_TYPE;
        }
        CalendarReporter.reportAgendaImportant(2, finalPriority);
        CalendarThreadPool.getInstance().execute(() -> {
            String categories = CategoryUtil.getCategoryName(finalPriority);
            ArrayList<ContentProviderOperation> operationList = getPriorityAndCategoriesOps(eventId,
                    finalPriority, categories, accountName, accountType);
            try {
                context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, operationList);
                CategoryUtil.scheduleCategorySync(context, accountName, accountType);
                Log.i(TAG, "updatePriority in calendar finalPriority " + finalPriority);
            } catch (RemoteException e) {
                Log.e(TAG, "updatePriority RemoteException exception");
            } catch (OperationApplicationException e) {
                Log.e(TAG, "updatePriority OperationApplicationException exception");
            }
        });
        return finalPriority;
    }

    /**
     * Tasks have no ignored state: only position 0 becomes 2 and every other position, including
     * 2, becomes 0.
     */
    public static int updateTaskPriority(int priority, String taskId) {
        final int finalPriority;
        if (priority == PRIORITY_HIGH_POSITION) {
            finalPriority = IMPORTANT_EVENT_TYPE;
        } else {
            finalPriority = DEFAULT_IMPORTANT_EVENT_TYPE;
        }
        ContentValues values = new ContentValues();
        values.put("importance", finalPriority);
        TaskDataHelper.updateTask(values, taskId);
        return finalPriority;
    }

    /**
     * The first operation updates conflict_tag on the event row; category operations, if any,
     * follow it in the same list.
     */
    public static ArrayList<ContentProviderOperation> getPriorityAndCategoriesOps(
            long eventId, int importantType, String categories,
            String accountName, String accountType) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        ContentValues values = new ContentValues();
        values.put("conflict_tag", importantType);
        operationList.add(ContentProviderOperation.newUpdate(uri).withValues(values).build());
        // false means the event already exists, so the back-reference index -1 is not used on this
        // path.
        ImportantTypeHelper.getCategoriesOps(eventId, categories,
                accountName, accountType, operationList, false, -1);
        return operationList;
    }

    /**
     * Appends category operations only when MeetingUtils.isHonorAccount accepts the account;
     * otherwise the list is left unchanged.
     */
    public static void getCategoriesOps(long eventId, String categories,
            String accountName, String accountType, ArrayList<ContentProviderOperation> operationList,
            boolean isInsetNew, int backIndex) {
        if (MeetingUtils.isHonorAccount(accountName, accountType)) {
            // CalendarContract accepts ExtendedProperties writes only from sync adapters, which
            // need the caller flag together with the account name and type.
            Uri extendedUri = CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon()
                    .appendQueryParameter(
                            android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                    .build();
            // For a new event, the event ID is not known yet, so it is taken from the result at
            // backIndex in the same batch, which must be the event insert.
            if (isInsetNew) {
                ContentValues extendedValue = new ContentValues();
                extendedValue.put(CalendarContract.ExtendedProperties.NAME,
                        "categories");
                extendedValue.put(CalendarContract.ExtendedProperties.VALUE, categories);
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(extendedUri).withValues(extendedValue);
                builder.withValueBackReference(CalendarContract.ExtendedProperties.EVENT_ID,
                        backIndex);
                operationList.add(builder.build());
            } else {
                // Deleting the old categories row before inserting keeps exactly one row per
                // event; reversing the two operations would delete the new row too.
                String where = CalendarContract.ExtendedProperties.NAME + " =? And "
                        + CalendarContract.ExtendedProperties.EVENT_ID + "=?";
                String[] selectionArgs = {"categories", String.valueOf(eventId)};
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(extendedUri);
                builder.withSelection(where, selectionArgs);
                operationList.add(builder.build());
                ContentValues extendedValue = new ContentValues();
                extendedValue.put(CalendarContract.ExtendedProperties.EVENT_ID, eventId);
                extendedValue.put(CalendarContract.ExtendedProperties.NAME,
                        "categories");
                extendedValue.put(CalendarContract.ExtendedProperties.VALUE, categories);
                operationList.add(ContentProviderOperation.newInsert(extendedUri).withValues(extendedValue).build());
            }
        }
    }

    /**
     * Inverse of the updatePriority mapping: 2 gives 0 and 1 gives 2; 0 and any unknown value give
     * 1.
     */
    public static int getPrioritySelection(int priority) {
        int priorityPosition;
        if (priority == IMPORTANT_EVENT_TYPE) {
            priorityPosition = PRIORITY_HIGH_POSITION;
        } else if (priority == DEFAULT_IGNORE_EVENT_TYPE) {
            priorityPosition = PRIORITY_IGNORE_POSITION;
        } else {
            priorityPosition = PRIORITY_DEFAULT_POSITION;
        }
        return priorityPosition;
    }

    public static boolean isDefault(int importantType) {
        return importantType == DEFAULT_IMPORTANT_EVENT_TYPE;
    }

    public static boolean isIgnored(int importantType) {
        return importantType == DEFAULT_IGNORE_EVENT_TYPE;
    }

    public static boolean isImportant(int importantType) {
        return importantType == IMPORTANT_EVENT_TYPE;
    }

    /**
     * True only for MyDay mode 1; mode 2 means ignored events are hidden.
     */
    public static boolean isMyDayShowAllEvent(int mydayImportantType) {
        return mydayImportantType == MYDAY_DISPLAY_MODE_ALL;
    }
}
