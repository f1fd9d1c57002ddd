/*
 * Synchronizes one slice of a remote CalDAV calendar's event list into the local Android calendar
 * as a fork/join task, returning SyncStats counts for that slice. compute first checks that the
 * account still stores a user name, then either splits its index range into two subtasks and sums
 * their stats, or handles a small range directly. The direct path deletes the events the server
 * marks deleted, parses the rest, and looks up local rows by sync ID. It then batch-inserts new
 * events, updates rows whose ETag changed, and reconciles recurrence exception rows. Every subtask
 * shares one TaskRequest, so all read the same remote event list and write through the same
 * provider.
 */
package com.dorbebex.calendar.caldav.view.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncStats;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.Pair;

import com.dorbebex.calendar.caldav.databases.DatabaseManager;
import com.dorbebex.calendar.caldav.model.CaldavProtocolException;
import com.dorbebex.calendar.caldav.model.CaldavSyncManager;
import com.dorbebex.calendar.caldav.model.bean.AndroidEvent;
import com.dorbebex.calendar.caldav.model.bean.CalendarEvent;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;
import com.dorbebex.calendar.caldav.model.bean.Event;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.RecursiveTask;

/**
 * 日历同步 递归任务
 */
public class CalendarSyncTask extends RecursiveTask<SyncStats> {

    private static final String TAG = "SyncRecursiveTask";

    /**
     * Splitting happens only when end - start exceeds this value, so a range from 1 to 31
     * (difference 30) stays whole and one leaf handles 31 events.
     */
    private static final int THRESHOLD = 30;
    /**
     * start and end are 1-based inclusive positions in the remote calendar's event list; the leaf
     * loop reads list indices start - 1 through end - 1, so range 1..31 reads indices 0..30.
     */
    private final int start;
    private final int end;
    private final CalendarSyncTask.TaskRequest taskRequest;
    /**
     * When this is null the user-name check in compute is skipped and syncing proceeds anyway.
     */
    private AccountManager mAccountManager;

    /**
     * Immutable holder for the two calendars and the sync manager, passed unchanged to every
     * subtask.
     */
    static final class TaskRequest {
        private final DavCalendar localCalendar;
        private final DavCalendar remoteCalendar;
        private final CaldavSyncManager syncManager;
        public TaskRequest(DavCalendar localCalendar, DavCalendar remoteCalendar, CaldavSyncManager syncManager) {
            this.localCalendar = localCalendar;
            this.remoteCalendar = remoteCalendar;
            this.syncManager = syncManager;
        }
    }

    /**
     * Builds the AccountManager from a Context; subtasks use the other constructor and reuse their
     * parent's manager.
     */
    CalendarSyncTask(int start, int end, TaskRequest taskRequest, Context context) {
        this.start = start;
        this.end = end;
        this.taskRequest = taskRequest;
        this.mAccountManager = AccountManager.get(context);
    }

    CalendarSyncTask(int start, int end, TaskRequest taskRequest, AccountManager mAccountManager) {
        this.start = start;
        this.end = end;
        this.taskRequest = taskRequest;
        this.mAccountManager = mAccountManager;
    }

    @Override
    protected SyncStats compute () {
        final SyncStats syncStats = new SyncStats();
        DavCalendar remoteCalendar = taskRequest.remoteCalendar;
        DavCalendar localCalendar = taskRequest.localCalendar;
        CaldavSyncManager syncManager = taskRequest.syncManager;

        // Runs before any splitting, so every subtask repeats the check. A null user name for the
        // account returns empty stats without touching either calendar.
        if (null != mAccountManager) {
            Account account = syncManager.getAccount();
            String userName = mAccountManager.getUserData(account, "USER_DATA_USERNAME");
            if (null == userName) {
                Log.w(TAG, "account maybe delet before synced");
                return syncStats;
            }
        }
        try {
            // Ranges wider than THRESHOLD are halved and run as two forked subtasks until each
            // leaf spans at most 30. Bounds are 1-based and inclusive: [start, middle] and
            // [middle + 1, end].
            if (end - start > THRESHOLD) {
                //日历数据大于30时再拆分
                int middle = (end + start) / 2;
                // Worked split for 1..100: middle is 50, giving 1..50 and 51..100; since 50 - 1 =
                // 49 > 30, these split again into 1..25, 26..50, 51..75 and 76..100, which are
                // leaves.
                CalendarSyncTask leftTask = new CalendarSyncTask(start, middle, taskRequest, mAccountManager);
                CalendarSyncTask rightTask = new CalendarSyncTask(middle + 1, end, taskRequest, mAccountManager);
                // invokeAll forks both halves and waits for them, so the joins below only collect
                // results that are already computed.
                invokeAll(leftTask, rightTask);

                SyncStats leftSyncStats = leftTask.join();
                SyncStats rightSyncStats = rightTask.join();
                // Only these six counters are summed from the halves.
                syncStats.numInserts = leftSyncStats.numInserts + rightSyncStats.numInserts;
                syncStats.numUpdates = leftSyncStats.numUpdates + rightSyncStats.numUpdates;
                syncStats.numDeletes = leftSyncStats.numDeletes + rightSyncStats.numDeletes;
                syncStats.numSkippedEntries = leftSyncStats.numSkippedEntries + rightSyncStats.numSkippedEntries;
                syncStats.numEntries = leftSyncStats.numEntries + rightSyncStats.numEntries;
                syncStats.numIoExceptions = leftSyncStats.numIoExceptions + rightSyncStats.numIoExceptions;
            } else {
                //同步
                ArrayList<CalendarEvent> mCalendarevents = new ArrayList<>();
                // Per-leaf counters, copied into syncStats together at the end of the leaf path.
                int delet_num = 0;
                int updateNum = 0;
                int addNum = 0;
                int skipNum = 0;
                int allNum = 0;
                ArrayList<AndroidEvent> androidEvents;
                ArrayList<Pair<CalendarEvent, AndroidEvent>> updateList;
                //合并和删除
                for (int i = start - 1; i < end; i++) {
                    CalendarEvent calendarEvent = remoteCalendar.getCalendarEvents().get(i);
                    // Entries whose URI ends with "primary/" are neither deleted nor merged; the
                    // add list below applies the same test again.
                    if (calendarEvent.getUri().toString().endsWith("primary/")) {
                        continue;
                    }
                    // For a server-deleted event, rows tied to it by origin sync ID are removed
                    // first, then rows with that sync ID; only the second call's returned count
                    // goes into delet_num. A RemoteException is logged and the loop moves on.
                    if (calendarEvent.isDelete()) {
                        //服务器删除
                        try {
                            localCalendar.deleteEventsByOriginSyncId(calendarEvent.getUri().toString());
                            delet_num += localCalendar.deleteEventsBySyncId(calendarEvent.getUri().toString());
                        } catch (RemoteException e) {
                            Log.e(TAG, "server deleted has exception");
                        }
                        syncStats.numDeletes = delet_num;
                    } else {
                        //添加到合并列表
                        mCalendarevents.add(calendarEvent);
                    }
                }
                // With nothing left to merge, only deletions occurred, so the entry count equals
                // the delete count.
                if (mCalendarevents.size() == 0) {
                    syncStats.numEntries = delet_num;
                    return syncStats;
                }

                //对合并的数据进行解析
                try {
                    //解析会对event里的component进行组装
                    IcsParser.getInstance().parseEvents(mCalendarevents);
                } catch (IOException | CaldavProtocolException e) {
                    // A parse failure ends this leaf early: deletions already made stay applied,
                    // and the returned stats hold the IO exception plus whatever numDeletes was
                    // set in the loop above.
                    Log.i(TAG, "IO Exception");
                    syncStats.numIoExceptions++;
                    return syncStats;
                }

                DatabaseManager databaseManager = DatabaseManager.getInstance();
                try {
                    // Fetches the local rows that correspond to the merged events; these drive the
                    // add/update split below, and a RemoteException ends the leaf the same way as
                    // a parse failure.
                    androidEvents = databaseManager.queryAndroidEvents(syncManager.getProvider(), mCalendarevents);
                } catch (RemoteException e) {
                    syncStats.numIoExceptions++;
                    return syncStats;
                }

                //安卓中没有相同SyncID的就直接新增否则更新
                updateList = new ArrayList<>();
                ArrayList<CalendarEvent> addList = new ArrayList<>();
                // With no local rows at all, every merged event that has content is treated as
                // new.
                if (androidEvents.size() == 0) {
                    for (CalendarEvent item : mCalendarevents) {
                        if (item.hasContent()) {
                            if (item.getUri().toString().endsWith("primary/")) {
                                continue;
                            }
                            addList.add(item);
                        }
                    }
                } else {
                    for (CalendarEvent calendarEvent : mCalendarevents) {
                        //服务器删除的步走以下操作
                        if (calendarEvent.isDelete()) {
                            continue;
                        }
                        if (!calendarEvent.hasContent()) {
                            continue;
                        }
                        boolean isMatch = false;
                        // A local row matches when its sync ID equals the remote URI. A null local
                        // ETag is compared as "", so local null against remote "abc" counts as
                        // changed. Only rows with an empty recurrence ID are paired for update,
                        // but a match on an exception row still sets isMatch and stops the search,
                        // so the event is neither added nor updated. A match with an equal ETag is
                        // likewise left alone.
                        for (AndroidEvent androidEvent : androidEvents) {
                            String eTag = androidEvent.getETag() == null ? "" : androidEvent.getETag();
                            boolean bool = TextUtils.equals(calendarEvent.getUri().toString(), androidEvent.getSyncID());
                            if (bool) {
                                isMatch = true;
                                if (!TextUtils.equals(eTag, calendarEvent.getETag())) {
                                    if (TextUtils.isEmpty(androidEvent.getRecurrenceId())) {
                                        updateList.add(new Pair<>(calendarEvent, androidEvent));
                                    }
                                }
                                break;
                            }
                        }
                        if (!isMatch) {
                            addList.add(calendarEvent);
                        }
                    }
                }

                //服务器删除同步
                for (CalendarEvent calendarEvent : mCalendarevents) {
                    if (calendarEvent.isDelete()) {
                        try {
                            localCalendar.deleteEventsByOriginSyncId(calendarEvent.getUri().toString());
                            delet_num += localCalendar.deleteEventsBySyncId(calendarEvent.getUri().toString());
                        } catch (RemoteException e) {
                            Log.w(TAG, "delet has exception");
                        }
                        syncStats.numDeletes = delet_num;
                    }
                }
                //带recurrenceID的安卓数据
                ArrayList<AndroidEvent> androidRecurrenceEvents = new ArrayList<>();
                // Exception rows (non-empty recurrence ID) are set aside once here and reused by
                // the update and recurrence passes below.
                for (AndroidEvent AndroidEvent : androidEvents) {
                    String recurrenceId = AndroidEvent.getRecurrenceId();
                    if (!TextUtils.isEmpty(recurrenceId)) {
                        androidRecurrenceEvents.add(AndroidEvent);
                    }
                }
                Log.i(TAG, "compute addList size:" + addList.size() + " update: " + updateList.size());
                ArrayList<CalendarEvent> mCalendarEventNeedRecurrence = new ArrayList<>();
                ArrayList<ContentProviderOperation> addBatch = new ArrayList<>();
                int batchEventNum = 0;
                for (CalendarEvent calendarEvent : addList) {
                    // changeToFirst selects the first component before its values are read;
                    // readContentValues reports whether the event needs recurrence handling, and
                    // such events are queued for exception insertion after their master rows are
                    // written.
                    calendarEvent.changeToFirst();
                    if (calendarEvent.isDelete()) {
                        continue;
                    }
                    boolean isRecurrence = calendarEvent.readContentValues(true, true);
                    // The threshold counts pending operations, not events; the pending batch is
                    // flushed before the current event's operations are collected. batchEventNum
                    // counts the events in that batch, so a failed flush adds that many to
                    // skipNum.
                    if (addBatch.size() > 400) {
                        try {
                            syncManager.getProvider().applyBatch(addBatch);
                        } catch (OperationApplicationException | RemoteException e) {
                            Log.e(TAG, "add event has exception");
                            skipNum += batchEventNum;
                        }
                        addBatch = new ArrayList<>();
                        batchEventNum = 0;
                    }
                    //获取provider
                    syncManager.getProvider();
                    //通过批量插入
                    databaseManager.collectEventInsertOps(syncManager.getAccount(), calendarEvent, localCalendar, addBatch);
                    // Reset to zero at each flush, so after the loop it holds only the events in
                    // the final, still unapplied batch.
                    batchEventNum++;
                    if (isRecurrence) {
                        mCalendarEventNeedRecurrence.add(calendarEvent);
                    }
                }

                //执行批量插入
                try {
                    // Applies the remaining operations. Events whose batch failed are counted as
                    // skipped and the rest of the add list as inserted.
                    syncManager.getProvider().applyBatch(addBatch);
                } catch (OperationApplicationException | RemoteException e) {
                    Log.w(TAG, "applyBatch exception");
                    skipNum += batchEventNum;
                }
                // Worked example: 10 events in addList, with a final batch of 4 events failing,
                // gives skipNum 4 and addNum 6.
                addNum = addList.size() - skipNum;

                ArrayList<CalendarEvent> repeateEvents = new ArrayList<>();
                for (Pair<CalendarEvent, AndroidEvent> item : updateList) {
                    item.first.changeToFirst();
                    // The first component's values are written onto the matched local row; a
                    // RemoteException counts the event as skipped rather than updated.
                    boolean isRecurrence = item.first.readContentValues(true, false);
                    try {
                        item.first.updateAndroidEvent(item.second);
                        updateNum++;
                    } catch (RemoteException e) {
                        skipNum++;
                    }
                    // Recurring events with more than one component are deferred to the
                    // per-component pass below. Otherwise every local exception row sharing the
                    // event's sync ID is deleted, and each successful deletion counts once.
                    if (isRecurrence) {
                        if (item.first.getComponentArrayList().size() > 1) {
                            repeateEvents.add(item.first);
                            continue;
                        }
                    }
                    for (int i = 0; i < androidRecurrenceEvents.size(); i++) {
                        AndroidEvent androidRecurrenceEvent = androidRecurrenceEvents.get(i);
                        if (TextUtils.equals(androidRecurrenceEvent.getSyncID(), item.first.getUri().toString())) {
                            try {
                                delet_num += databaseManager.deleteEventBySyncId(syncManager.getProvider(), syncManager.getAccount(), item.first.getUri().toString(), androidRecurrenceEvent.getRecurrenceId()) ? 1 : 0;
                            } catch (RemoteException e) {
                                Log.e(TAG, "repeate event has exception");
                            }
                        }
                    }
                }

                //处理重复事件更新
                for (CalendarEvent item : repeateEvents) {

                    if (item.isDelete()) {
                        continue;
                    }
                    // time starts as the master component's creation time and is moved back
                    // whenever a later component is not newer, so each component is compared with
                    // the earliest creation time seen so far. If the master's time has no positive
                    // year, isLater stays false.
                    String createTime = item.getCreateTime();
                    Time time = item.getFormatTime(createTime);
                    ArrayList<?> componentArrayList = item.getComponentArrayList();
                    boolean isLater;
                    for (int i = 1; i < componentArrayList.size(); i++) {
                        item.changeToPosition(i);
                        String rrule = item.getRRule();
                        String recurrenceId;
                        String componentCreateTime = item.getCreateTime();
                        Time time1 = item.getFormatTime(componentCreateTime);
                        recurrenceId = item.getRecurrenceID();
                        item.readContentValues(false, true);
                        isLater = false;
                        if (time.year > 0) {
                            if (time.before(time1)) {
                                isLater = true;
                            } else {
                                time.set(time1);
                            }
                        }
                        // Components carrying their own RRULE, or created at the same time as the
                        // master, are not treated as exceptions.
                        if (!TextUtils.isEmpty(rrule) || TextUtils.equals(createTime, componentCreateTime)) {
                            continue;
                        }
                        // For a component that is not newer, all local exception rows for this URI
                        // are deleted and nothing is inserted for it.
                        if (!isLater) {
                            // 删除本地该事件带recurrenceID的数据
                            for (int num = 0; num < androidRecurrenceEvents.size(); num++) {
                                AndroidEvent androidRecurrenceEvent = androidRecurrenceEvents.get(num);
                                if (TextUtils.equals(androidRecurrenceEvent.getSyncID(), item.getUri().toString())) {
                                    try {
                                        if (databaseManager.deleteEventBySyncId(syncManager.getProvider(), syncManager.getAccount(), item.getUri().toString(), androidRecurrenceEvent.getRecurrenceId())) {
                                            delet_num++;
                                        }
                                    } catch (RemoteException e) {
                                        Log.e(TAG, "update event has exception");
                                    }
                                }
                            }
                            continue;
                        }
                        boolean isMatch = false;
                        // Exception rows are matched here by sync ID and recurrence ID; the first
                        // match is updated.
                        for (int num = 0; num < androidRecurrenceEvents.size(); num++) {
                            AndroidEvent androidRecurrenceEvent = androidRecurrenceEvents.get(num);
                            // An exception row must match both the event URI and this component's
                            // recurrence ID.
                            if (TextUtils.equals(androidRecurrenceEvent.getSyncID(), item.getUri().toString())
                                    && TextUtils.equals(recurrenceId, androidRecurrenceEvent.getRecurrenceId())) {
                                isMatch = true;
                                //更新
                                try {
                                    item.updateAndroidEvent(androidRecurrenceEvent);
                                    updateNum++;
                                } catch (RemoteException e) {
                                    skipNum++;
                                }
                                break;
                            }
                        }
                        // With no matching exception row, the component is inserted as a new row
                        // with its recurrence ID set in the content values.
                        if (!isMatch) {
                            //添加
                            item.mContentValues.put(Event.RECURRENCE_ID, item.getRecurrenceID());
                            try {
                                databaseManager.insertEvent(syncManager.getProvider(), syncManager.getAccount(), item, localCalendar);
                                addNum++;
                            } catch (RemoteException e) {
                                skipNum++;
                            }
                        }
                    }

                }

                //要求插入的例外日期事件
                for (CalendarEvent exDateEvent : mCalendarEventNeedRecurrence) {
                    // Newly added recurring events get their later components inserted as
                    // exception rows, using the same timing rule as the update pass. Example:
                    // master created at 10:00; a component at 11:00 is newer and is inserted,
                    // while a component at 09:00 moves time back to 09:00 and is skipped, so later
                    // components are compared with 09:00.
                    String createTime = exDateEvent.getCreateTime();
                    Time time = exDateEvent.getFormatTime(createTime);
                    ArrayList<?> componentArrayList = exDateEvent.getComponentArrayList();
                    for (int i = 1; i < componentArrayList.size(); i++) {
                        exDateEvent.changeToPosition(i);
                        String rrule = exDateEvent.getRRule();
                        String componentCreateTime = exDateEvent.getCreateTime();
                        Time time1 = exDateEvent.getFormatTime(componentCreateTime);
                        boolean isLater = false;
                        if (time.year > 0) {
                            if (time.before(time1)) {
                                isLater = true;
                            } else {
                                time.set(time1);
                            }
                        }
                        if (!TextUtils.isEmpty(rrule) || TextUtils.equals(createTime, componentCreateTime) || !isLater) {
                            continue;
                        }
                        // Values are read only after the checks pass, so skipped components leave
                        // the event's content values untouched.
                        exDateEvent.readContentValues(false, true);
                        //添加
                        exDateEvent.mContentValues.put(Event.RECURRENCE_ID, exDateEvent.getRecurrenceID());
                        try {
                            databaseManager.insertEvent(syncManager.getProvider(), syncManager.getAccount(), exDateEvent, localCalendar);
                            addNum++;
                        } catch (RemoteException e) {
                            Log.w(TAG, "insert exdate event exception");
                            skipNum++;
                        }

                    }
                }
                // numEntries is the sum of inserts, updates and deletes; skipped entries are not
                // part of it.
                allNum = addNum + updateNum + delet_num;
                syncStats.numInserts = addNum;
                syncStats.numUpdates = updateNum;
                syncStats.numDeletes = delet_num;
                syncStats.numSkippedEntries = skipNum;
                syncStats.numEntries = allNum;
            }
        } catch (Exception e) {
            // Any other exception counts as one IO exception. The local counters are not copied to
            // syncStats here, so the result holds only counters already written, such as
            // numDeletes from the delete loop.
            Log.e(TAG, "sync task has exception" + e.getMessage());
            syncStats.numIoExceptions++;
        }
        return syncStats;
    }

}
