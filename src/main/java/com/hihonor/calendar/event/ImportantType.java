/*
 * Static helpers for an event's priority, which is stored as the integer column "conflict_tag" on
 * the Events row: 2 means important, 1 means ignored, and any other value means general. Priority
 * spinners list their items in a different order (0 important, 1 general, 2 ignored), so
 * toSpinnerPosition and savePriority convert between the two forms. Writes are built as
 * ContentProviderOperation lists: an update of conflict_tag and, for accounts that MeetingUtils
 * reports as exchange accounts, a "categories" extended-property row. The remaining helpers read
 * display-range preferences that decide whether ignored events are filtered, build titles prefixed
 * with an importance icon, and set text and visibility on widget RemoteViews.
 */
package com.hihonor.calendar.event;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RemoteViews;

import app.common.CommonUtils;
import app.text.CenteredImageSpan;
import calendar.meeting.launch.MeetingUtils;
import com.android.calendar.CalendarUtils;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.view.ViewEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.calendar.blur.BlurView;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;
import widget.list.OnPrioritySelectedListener;
import widget.list.PaddedArrayAdapter;
import widget.list.SelectionCallbacks;

import java.util.ArrayList;

public final class ImportantType
{
    /**
     * Used as the ExtendedProperties NAME both when inserting the category row and in the
     * selection that deletes it, so both sides must keep the same value.
     */
    private static final String CATEGORY = "categories";

    private static final String TAG = "ImportantType";

    /**
     * 【功能简述】创建事件优先级dialog.
     *
     * @param context   上下文
     * @param type      选择类型
     * @param callbacks 弹窗回调
     *
     * @return alertDialog 弹窗
     */
    public static AlertDialog createPriorityDialog(final Context context, final int type, final SelectionCallbacks callbacks)
    {
        // 创建修改事件优先级弹窗，根据不同场景加载不同的text。
        int priorityArrId;
        // The checks run in this order, so when isReady() is true the task array is used whatever
        // isScrolling() returns.
        if (callbacks.isReady())
        {
            priorityArrId = R.array.task_priority_spinner_item;
        }
        else if (callbacks.isScrolling())
        {
            priorityArrId = R.array.event_new_priority_spinner_item;
        }
        else
        {
            priorityArrId = R.array.priority_spinner_item;
        }
        final SingleChoiceAdapter<String> adapter =
            new SingleChoiceAdapter<>(context, EventViewUtils.loadStringList(context.getResources(), priorityArrId), type);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.event_priority);
        builder.setPositiveButton(android.R.string.cancel, null);
        // type is both the checked index into the loaded array and the adapter's own argument, so
        // it must be a valid position in that array.
        builder.setSingleChoiceItems(adapter, type, new DialogClickListener(callbacks, 0));
        return builder.create();
    }

    /**
     * 更新CATEGORIES字段信息，以重要事件作为标志.
     *
     * @param eventId  事件ID
     * @param category 更新内容
     * @param email 账户名称
     * @param accountType 账户类型
     * @param ops  更新操作
     * @param newEvent 是否新增事件
     * @param eventIdIndex eventIdIndex
     */
    public static void buildCategoriesOperation(final long eventId, final String category, final String email, final String accountType, ArrayList<ContentProviderOperation> ops, boolean newEvent, int eventIdIndex)
    {
        // Accounts that are not exchange accounts get no category operations and ops is left
        // unchanged; for the rest, every operation goes to a URI marked caller_is_syncadapter and
        // carrying the account name and type.
        if (MeetingUtils.isHonorExchangeAccount(email, accountType)) {
            //交换账户：新增事件直接插入Category，已有事件先删除Category，后再插入Category
            Uri eventsURI = ExtendedProperties.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", email)
                .appendQueryParameter("account_type", accountType)
                .build();
            if(newEvent) {
                ContentValues values = new ContentValues();
                values.put(ExtendedProperties.NAME, CATEGORY);
                values.put(ExtendedProperties.VALUE, category);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(eventsURI)
                    .withValues(values);
                // The event id comes from the result of the operation at eventIdIndex in the same
                // batch, so the event insert must already sit at that index in ops; the eventId
                // argument is not used on this path.
                builder.withValueBackReference(ExtendedProperties.EVENT_ID, eventIdIndex);
                ops.add(builder.build());
            } else {
                // Deleting before inserting in the same batch means the old category row for this
                // event is removed and the new row is not, leaving exactly one row with this name.
                String[] whereArgs = {CATEGORY, String.valueOf(eventId)};
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(eventsURI);
                builder.withSelection(ExtendedProperties.NAME + " =? And " + ExtendedProperties.EVENT_ID + "=?", whereArgs);
                ops.add(builder.build());
                ContentValues values = new ContentValues();
                values.put(ExtendedProperties.EVENT_ID, eventId);
                values.put(ExtendedProperties.NAME, CATEGORY);
                values.put(ExtendedProperties.VALUE, category);
                ops.add(ContentProviderOperation.newInsert(eventsURI).withValues(values).build());
            }
        }
    }

    /**
     * 【功能简述】获取事件显示类型.
     *
     * @param activity 活动场景
     *
     * @return 事件显示类型
     */
    public static int getEventDisplayRange(Context activity)
    {
        // Returns 1 when the preference has never been stored.
        return CalendarHelper2.getIntPreference(activity, 1, "EVENT_DISPLAY_RANGE");
    }

    /**
     * 【功能简述】获取事件重要程度.
     *
     * @param cursor Event Cursor.
     *
     * @return 事件重要程度
     */
    public static int getConflictTag(final Cursor cursor)
    {
        // Stays 0 (general) when the cursor has no conflict_tag column, because
        // getColumnIndexOrThrow then throws IllegalArgumentException and the warning path returns
        // the default.
        int conflictTag = 0;
        try
        {
            conflictTag = cursor.getInt(cursor.getColumnIndexOrThrow("conflict_tag"));
        }
        catch (IllegalArgumentException exp)
        {
            CalendarLog.logWarnMessage(TAG, " IMPORTANT_TYPE column exception");
        }
        return conflictTag;
    }

    /**
     * Build operations for updating priority
     *
     * @param eventId	event id.
     * @param conflictTag	priority of event.
     * @param category	categories of event.
     * @param email	the account name.
     * @param accountType	the account type.
     * @return ContentProviderOperations.
     */
    public static ArrayList<ContentProviderOperation> buildConflictUpdateOperations(final long eventId,
        final int conflictTag, final String category, final String email, final String accountType)
    {
        // The caller is expected to apply the returned list as one batch: the conflict_tag update
        // comes first, then any category delete and insert. newEvent is false, so the -1
        // back-reference index is never read.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
        ContentValues updateConflict = new ContentValues();
        updateConflict.put("conflict_tag", conflictTag);
        operations.add(ContentProviderOperation.newUpdate(uri).withValues(updateConflict).build());
        buildCategoriesOperation(eventId, category, email, accountType, operations, false, -1);
        return operations;
    }

    /**
     * Example: a tag of 2 gives position 0, a tag of 1 gives position 2, and a tag of 0 or any
     * other value, such as 5, gives position 1.
     */
    public static int toSpinnerPosition(final int passivePosition) {
        // 重要(2)->0，忽略(1)->2，其他->1
        if (passivePosition == 2)
        {
            return 0;
        }
        else if (passivePosition == 1)
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    /**
     * Any tag other than 2 or 1 keeps the general label.
     */
    public static String getPriorityLabel(final int conflictTag)
    {
        String priority = CalendarUtils.getAppContext().getString(R.string.event_general_priority);
        if (conflictTag == 2)
        {
            priority = CalendarUtils.getAppContext().getString(R.string.important);
        }
        else if (conflictTag == 1)
        {
            priority = CalendarUtils.getAppContext().getString(R.string.ignore_this_event);
        }
        return priority;
    }

    /**
     * The adapter and the initial selection are set before the permission check, so a read-only
     * spinner still shows the event's current priority.
     */
    public static void setupPrioritySpinner(final Context context, final HwSpinner prioritySpinner,
                                             final OnPrioritySelectedListener listener, final int conflictTag, final long eventId,
                                             final String email, final String accountType) {
        String[] elementList = context.getResources().getStringArray(R.array.priority_spinner_item);
        ArrayAdapter<String> priorityAdapter = new PaddedArrayAdapter<>(context,
                R.layout.hwspinner_item, elementList);
        priorityAdapter.setDropDownViewResource(R.layout.hwspinner_dropdown_item);
        prioritySpinner.setAdapter(priorityAdapter);
        prioritySpinner.setSelection(toSpinnerPosition(conflictTag));
        if (BlurAbility.isBlurEnabled()) {
            ViewEx.setMenuBlurEnabled(prioritySpinner, true);
        }

        // Read-only accounts lose the spinner background and get a TouchConsumer. The method
        // returns before an item-selected listener is attached, so no selection is reported for
        // them.
        if (!HnUtils.isCanModifyReminderOrPriorityByAccountInfo(accountType, email)) {
            // 已经禁用则取消背景设置
            prioritySpinner.setBackground(null);
            prioritySpinner.setOnTouchListener(new TouchConsumer());
            return;
        }

        // Removes a TouchConsumer that an earlier call may have placed on this same spinner, so an
        // editable account can open it again.
        prioritySpinner.setOnTouchListener(null);

        prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id)
            {
                // The first argument is the spinner position of the conflictTag captured when the
                // spinner was set up, not the new selection; the newly selected position is passed
                // separately as pos.
                int priority = toSpinnerPosition(conflictTag);
                listener.onPriorityItemSelected(priority, view, pos, id, eventId, email, accountType);
                androidx.appcompat.widget.c_2.g(pos, " onPriorityItemSelected pos:", TAG);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * Works like setupPrioritySpinner but uses the task item list and reports selections to
     * blurView through PriorityItemSelectedListener. Calendars recognised as education calendars
     * by name get no background and no listener, and, unlike setupPrioritySpinner, no touch
     * listener is set for them.
     */
    public static void setupTaskPrioritySpinner(final Context context, final HwSpinner prioritySpinner,
                                         final BlurView blurView, final int conflictTag, final String accountName, final String accountType, final long eventId) {
        String[] elementList = context.getResources().getStringArray(R.array.task_priority_spinner_item);
        ArrayAdapter<String> priorityAdapter = new PaddedArrayAdapter<>(context,
                R.layout.hwspinner_item, elementList);
        priorityAdapter.setDropDownViewResource(R.layout.hwspinner_dropdown_item);
        prioritySpinner.setAdapter(priorityAdapter);
        prioritySpinner.setSelection(toSpinnerPosition(conflictTag));
        if (BlurAbility.isBlurEnabled()) {
            ViewEx.setMenuBlurEnabled(prioritySpinner, true);
        }
        // 根据日历名称判断是否可修改重要性
        if (EduCalendarUtils.isEduCalendarByName(accountName)) {
            // 已经禁用则取消背景设置
            prioritySpinner.setBackground(null);
            return;
        }
        prioritySpinner.setOnItemSelectedListener(new PriorityItemSelectedListener(blurView, conflictTag, eventId, accountName, accountType));
    }

    /**
     * True only when the stored range is 3. Missing preferences or a missing key fall back to 1,
     * which gives false.
     */
    public static boolean isDisplayRangeFull(Context activity) {
        SharedPreferences prefs = CalendarHelper2.getPreferences(activity);
        int mEventDisplayRange;
        if (prefs == null)
        {
            CalendarLog.logWarnMessage(TAG, " preferences is null");
            mEventDisplayRange = 1;
        }
        else
        {
            mEventDisplayRange = prefs.getInt("EVENT_DISPLAY_RANGE", 1);
        }
        if (mEventDisplayRange == 3) {
            return true;
        }
        return false;
    }

    public static boolean isPriorityImportant(int priority) {
        return priority == 2;
    }

    /**
     * True only when MYDAY_EVENT_DISPLAY_RANGE is 2. Missing preferences return false and a
     * missing key defaults to 1, which also gives false.
     */
    public static boolean isMyDayHidingIgnored(Context context) {
        SharedPreferences prefs = CalendarHelper2.getPreferences(context);
        if (prefs == null)
        {
            CalendarLog.logWarnMessage(TAG, " isMyDayHideIgnoredEvent context is null");
            return false;
        }
        int tmpPriority = prefs.getInt("MYDAY_EVENT_DISPLAY_RANGE", 1);
        if (tmpPriority == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This is the inverse of toSpinnerPosition for positions 0 to 2; for example, position 2 gives
     * tag 1. The database write runs later on the thread pool, so the returned tag is known before
     * the update has been stored.
     */
    public static int savePriority(final int tmpSpinnerPostion, final long eventId, final Context context, final String email, final String accountType) {
        // 下拉框位置转换为重要程度：0->重要(2)，2->忽略(1)，其他->0
        int tmpPriority = 0;
        if (tmpSpinnerPostion == 0)
        {
            tmpPriority = 2;
        }
        else if (tmpSpinnerPostion == 2)
        {
            tmpPriority = 1;
        }
        else
        {
            tmpPriority = 0;
        }
        CalendarReporter.reportAgendaImportant(2, tmpPriority);
        ThreadPoolManager.getInstance().execute(new PriorityUpdateTask(tmpPriority,
                eventId, context, email, accountType));
        return tmpPriority;
    }

    /**
     * 设置RemoteView的显示状态.
     *
     * @param remoteViews 桌面视图
     * @param viewId      视图ID
     * @param visible     显示状态
     */
    public static void setViewVisible(final RemoteViews remoteViews, final int viewId, final boolean visible) {
        if (visible)
        {
            remoteViews.setViewVisibility(viewId, View.VISIBLE);
        }
        else
        {
            remoteViews.setViewVisibility(viewId, View.GONE);
        }
    }

    /**
     * 【功能简述】构建添加重要性title内容.
     *
     * @param title 原title内容
     *
     * @return 处理后的title内容
     */
    public static SpannableStringBuilder buildImportantTitle(final String title, final int drawableBound, final boolean addSym, final boolean isList)
    {
        // With addSym, a "+" is placed at index 0 and an image span covers only that character,
        // followed by a space and then the title with its notice prefix removed. Example: "Meet"
        // becomes icon, space, "Meet". Without addSym, only the stripped title is returned, or an
        // empty builder if it is empty.
        Context context = CalendarUtils.getAppContext();
        final SpannableStringBuilder modifiyTile = new SpannableStringBuilder();
        String newTitle = CommonUtils.removeNoticePrefix(0, title, isList);
        if (addSym)
        {
            Drawable drawable = context.getDrawable(R.drawable.ic_notepad_importance);
            modifiyTile.append("+");
            // The icon is drawn as a square with sides of drawableBound pixels.
            drawable.setBounds(0, 0, drawableBound, drawableBound);
            CenteredImageSpan span = new CenteredImageSpan(drawable);
            modifiyTile.append(" ");
            modifiyTile.setSpan(span, 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(newTitle))
        {
            modifiyTile.append(new SpannableStringBuilder(newTitle));
        }
        return modifiyTile;
    }

    /**
     * 【功能简述】构建在列表中显示title内容.
     *
     * @param title     原title内容
     * @param addSym    是否添加前缀标志
     *
     * @return 处理后的title内容
     */
    public static SpannableStringBuilder buildImportantTitleForList(final String title, final boolean addSym) {
        // The list variant fixes the icon size at 16dp and strips notice prefixes in list mode.
        Resources resources = CalendarUtils.getAppContext().getResources();
        int drawableBound = resources.getDimensionPixelSize(R.dimen.dimen_16dp);
        return buildImportantTitle(title, drawableBound, addSym, true);
    }

    /**
     * 桌面事件为空时，显示空事件提示
     *
     * @param remoteViews 桌面视图
     */
    public static void setEmptyTodayText(final Context context, final int viewId, final RemoteViews remoteViews)
    {
        remoteViews.setTextViewText(viewId, context.getResources().getString(R.string.today_event_empty));
    }

    /**
     * Ignored (conflict-tagged) events are left out when the display range is not "all".
     */
    public static boolean isConflictFilterEnabled(Context context) {
        // Any stored display range other than 3 turns filtering on.
        return !isDisplayRangeFull(context);
    }

    /**
     * Returns the same value as isConflictFilterEnabled.
     */
    public static boolean isFilterConflictEvents(Context context) {
        return !isDisplayRangeFull(context);
    }

    public static String getImportanceString(int importance) {
        return getPriorityLabel(importance);
    }
}
