/*
 * Syncs one slice of a server calendar's event list into the local Android calendar as a fork/join
 * task. Ranges above THRESHOLD are split in two and the halves' SyncStats are summed. A leaf range
 * first deletes server-deleted entries locally. It then sorts the rest, by matching the URI to
 * local sync IDs, into inserts (no local row) or updates (ETag changed on a non-exception row).
 * Inserts go in ContentProviderOperation batches and updates go one by one, after which the extra
 * components of multi-component events are updated, inserted, or have their local exception rows
 * removed.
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

import com.dorbebex.calendar.caldav.databases.DatabaseInterface;
import com.dorbebex.calendar.caldav.databases.DatabaseManager;
import com.dorbebex.calendar.caldav.model.CaldavProtocolException;
import com.dorbebex.calendar.caldav.model.CaldavSyncInterface;
import com.dorbebex.calendar.caldav.model.bean.AndroidEvent;
import com.dorbebex.calendar.caldav.model.bean.CalendarEvent;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;
import com.dorbebex.calendar.caldav.model.bean.Event;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveTask;

import net.fortuna.ical4j.model.Component;

/**
 * Because this is a RecursiveTask, the SyncStats that compute returns is what invoke or join hands
 * back to the caller or the parent task.
 */
public class SyncRecursiveTask extends RecursiveTask<SyncStats> {
    /**
     * Bounds are 1-based and inclusive. Ranges wider than 30 are split in half; for example
     * (1, 100) becomes (1, 50) and (51, 100), which split again into 25-wide pieces.
     */
    private static final int THRESHOLD = 30;

    /**
     * First index handled, 1-based and inclusive; compute reads list position start - 1.
     */
    private final int start;

    /**
     * Last index handled, inclusive; it must not exceed the event list size, or get throws and the
     * outer catch counts one IO exception.
     */
    private final int end;

    /**
     * Holds the calendars and sync manager; every subtask receives this same instance, so all of
     * them work on shared objects, possibly from several threads at once.
     */
    static class TaskRequest {
        private final DavCalendar androidCalendar;

        private final DavCalendar serverCalendar;

        private final CaldavSyncInterface caldavSyncManager;

        public TaskRequest(DavCalendar androidCalendar,
                DavCalendar serverCalendar, CaldavSyncInterface caldavSyncManager) {
            this.androidCalendar = androidCalendar;
            this.serverCalendar = serverCalendar;
            this.caldavSyncManager = caldavSyncManager;
        }
    }

    private final TaskRequest taskRequest;

    private final static String TAG = "SyncRecursiveTask";
    /**
     * When this is null, compute skips the account check and syncs anyway.
     */
    private AccountManager mAccountManager;

    /**
     * Constructor for a root task; it looks up the AccountManager from the context once.
     */
    SyncRecursiveTask(int start, int end, TaskRequest _taskRequest, Context context) {
        this.start = start;
        this.end = end;
        this.taskRequest = _taskRequest;
        mAccountManager = AccountManager.get(context);
    }

    /**
     * Constructor used for subtasks, so each child reuses its parent's AccountManager and needs no
     * Context.
     */
    SyncRecursiveTask(int start, int end, TaskRequest _taskRequest,AccountManager accountManager) {
        this.start = start;
        this.end = end;
        this.taskRequest = _taskRequest;
        mAccountManager = accountManager;
    }

    @Override
    protected SyncStats compute() {

        int iDelete = 0;
        SyncStats syncStats = new SyncStats();
        DavCalendar serverCalendar = taskRequest.serverCalendar;
        DavCalendar androidCalendar = taskRequest.androidCalendar;
        CaldavSyncInterface caldavSyncManager = taskRequest.caldavSyncManager;

        // Every task, including each subtask, repeats this check; if the account has no username
        // user data, it returns empty stats before touching any data.
        if (mAccountManager != null) {
            Account account = caldavSyncManager.getAccount();
            String accountName = mAccountManager.getUserData(account, "USER_DATA_USERNAME");
            if (accountName == null) {
                Log.w(TAG, "account maybe delet before synced");
                return syncStats;
            }
        }

        try {
            // Split the range into two halves while it is larger than THRESHOLD
            if ((end - start) > THRESHOLD) {
                // For example, start 1 and end 61 give mid 31: (1, 31) and (32, 61).
                int mid = (start + end) / 2;
                SyncRecursiveTask firstHalf = new SyncRecursiveTask(start, mid, taskRequest, mAccountManager);
                SyncRecursiveTask secondHalf = new SyncRecursiveTask(mid + 1, end, taskRequest, mAccountManager);
                // invokeAll runs both halves and waits for them, so the join calls below only
                // collect results that are already computed.
                invokeAll(firstHalf, secondHalf);
                SyncStats firstStats = firstHalf.join();
                SyncStats secondStats = secondHalf.join();
                syncStats.numInserts += (firstStats.numInserts + secondStats.numInserts);
                syncStats.numUpdates += (firstStats.numUpdates + secondStats.numUpdates);
                syncStats.numDeletes += (firstStats.numDeletes + secondStats.numDeletes);
                syncStats.numSkippedEntries += (firstStats.numSkippedEntries + secondStats.numSkippedEntries);
                syncStats.numIoExceptions += (firstStats.numIoExceptions + secondStats.numIoExceptions);
                syncStats.numEntries += (firstStats.numEntries + secondStats.numEntries);
                return syncStats;
            }

            // Collects the non-deleted server events in this range; deleted ones are handled right
            // away in the loop.
            ArrayList<CalendarEvent> addList = new ArrayList<>();
            for (int i = start - 1; i < end; i++) {
                CalendarEvent calendarEvent = serverCalendar.getCalendarEvents().get(i);
                // Entries whose URI ends with "primary/" are skipped entirely and counted nowhere.
                if (calendarEvent.getUri().toString().endsWith("primary/")) {
                    continue;
                }

                // Rows whose original sync ID matches are removed first, then rows whose sync ID
                // matches; only the second call's return value is added to iDelete.
                if (calendarEvent.isDelete()) {
                    try {
                        androidCalendar.deleteEventsByOriginSyncId(calendarEvent.getUri().toString());
                        iDelete += androidCalendar.deleteEventsBySyncId(calendarEvent.getUri().toString());
                    } catch (RemoteException e) {
                        Log.e(TAG, "server deleted has exception");
                    }
                    // A partial value; it is overwritten by the final total at the end, or
                    // returned as-is if the task stops early.
                    syncStats.numDeletes = iDelete;
                } else {
                    addList.add(calendarEvent);
                }
            }
            // A range made only of deletions reports the delete count as its entry count.
            if (addList.size() == 0) {
                syncStats.numEntries = iDelete;
                return syncStats;
            }

            try {
                // Runs once on the whole add list before the local query; an exception abandons
                // the range, keeping deletions already made and counting one IO exception.
                CalendarEventManager.getInstance().createAndroidEvent(addList);
            } catch (IOException | CaldavProtocolException e) {
                Log.i(TAG, "IO Exception");
                syncStats.numIoExceptions += 1;
                return syncStats;
            }

            DatabaseInterface databaseManager = DatabaseManager
                    .getInstance();
            List<AndroidEvent> queryAndroidEvents = null;
            try {
                // Fetches the local rows that match addList; a RemoteException ends the task with
                // one IO exception, while the deletions already done stay in numDeletes.
                queryAndroidEvents = databaseManager.queryAndroidEventsByServer(
                        caldavSyncManager.getProvider(), androidCalendar, addList);
            } catch (RemoteException e) {
                syncStats.numIoExceptions += 1;
                return syncStats;
            }

            final ArrayList<Pair<CalendarEvent, AndroidEvent>> updateList = new ArrayList<>();
            final List<CalendarEvent> insertList = new ArrayList<>();

            if (queryAndroidEvents.size() == 0) {
                for (CalendarEvent event : addList) {
                    if (event.getUri().toString().endsWith("primary/")) {
                        continue;
                    }
                    insertList.add(event);
                }
            } else {
                // Scans local rows for one whose sync ID equals the event URI. The first match
                // decides: the event becomes an update only if the ETags differ and that row has
                // no recurrence ID. A match on an exception row adds the event to neither list. A
                // null local ETag counts as "", so a server ETag "abc" against it is a change.
                for (CalendarEvent event : addList) {
                    if (event.isDelete()) {
                        continue;
                    }
                    boolean isHadInserted = false;
                    for (AndroidEvent androidEvent : queryAndroidEvents) {
                        String localETag = androidEvent.getETag();
                        if (localETag == null) {
                            localETag = "";
                        }
                        isHadInserted = TextUtils
                                .equals(event.getUri().toString(),
                                        androidEvent.getSyncID());
                        if (isHadInserted) {
                            boolean isNeedUpdate = false;
                            if (!TextUtils.equals(localETag, event.getETag()) && TextUtils
                                    .isEmpty(androidEvent.getRecurrenceId())) {
                                isNeedUpdate = true;
                            }
                            if (isNeedUpdate) {
                                updateList.add(new Pair<CalendarEvent, AndroidEvent>(
                                        event, androidEvent));
                            }
                            break;
                        }
                    }
                    // No local row matched this URI, so the event is new.
                    if (!isHadInserted) {
                        insertList.add(event);
                    }
                }
            }

            for (CalendarEvent event : addList) {
                if (event.isDelete()) {
                    try {
                        androidCalendar.deleteEventsByOriginSyncId(event.getUri()
                                .toString());
                        iDelete += androidCalendar.deleteEventsBySyncId(event.getUri()
                                .toString());
                    } catch (RemoteException e) {
                        Log.w(TAG, "delet has exception");
                    }
                    syncStats.numDeletes = iDelete;
                }
            }

            // Local exception instances, meaning rows with a recurrence ID. They are used later to
            // match by sync ID when deleting and by recurrence ID when updating.
            ArrayList<AndroidEvent> recurrenceEvents = new ArrayList<>();
            for (AndroidEvent androidEvent : queryAndroidEvents) {
                if (!TextUtils.isEmpty(androidEvent.getRecurrenceId())) {
                    recurrenceEvents.add(androidEvent);
                }
            }

            Log.i(TAG, "compute addList size:" + insertList.size() + " update: "
                    + updateList.size());
            ArrayList<ContentProviderOperation> operationsList = new ArrayList<ContentProviderOperation>();
            // Inserted events whose readContentValues returned true; the final loop inserts their
            // extra components.
            ArrayList<CalendarEvent> isNeedUpdate = new ArrayList<CalendarEvent>();

            for (CalendarEvent calendarEvent : insertList) {
                // Moves to the first component so that readContentValues reads the main event, not
                // an exception instance.
                calendarEvent.changeToFirst();
                if (calendarEvent.isDelete()) {
                    continue;
                }
                boolean isNeedUpdateContenEvent = calendarEvent.readContentValues(true, true);
                // Once more than 400 operations have built up, the batch is applied before the
                // next event is added. A failure is only logged, and the list is replaced either
                // way.
                if (operationsList.size() > 400) {
                    try {
                        caldavSyncManager.getProvider().applyBatch(operationsList);
                    } catch (OperationApplicationException | RemoteException e) {
                        Log.e(TAG, "add event has exception");
                    }
                    operationsList = new ArrayList<>();
                }
                // Receives the current operationsList, so this event's insert is queued into the
                // batch that gets applied later.
                databaseManager.bulkInsertAndroidEvent(caldavSyncManager
                        .getProvider(), caldavSyncManager.getAccount(),
                        calendarEvent, androidCalendar, operationsList);

                if (isNeedUpdateContenEvent) {
                    isNeedUpdate.add(calendarEvent);
                }
            }

            int iInsert = 0;
            int iUpdate = 0;
            int skippedCount = 0;
            try {
                // Inserts are counted all or nothing: every event in insertList is counted as
                // inserted or as skipped, according to this last batch alone.
                caldavSyncManager.getProvider().applyBatch(operationsList);
                iInsert += insertList.size();
            } catch (OperationApplicationException | RemoteException e) {
                Log.w(TAG, "applyBatch exception");
                skippedCount += insertList.size();
            }

            List<CalendarEvent> calendarEvents = new ArrayList<>();
            // Each update reads the first component and writes it over its matched local row; a
            // RemoteException counts as skipped rather than updated.
            for (Pair<CalendarEvent, AndroidEvent> pair : updateList) {
                pair.first.changeToFirst();
                boolean isNeedUpdateContentValues = pair.first
                        .readContentValues(true, false);
                try {
                    pair.first.updateAndroidEvent(pair.second);
                    iUpdate += 1;
                } catch (RemoteException e) {
                    skippedCount++;
                }

                // With no extra content to apply, or at most one component, the local exception
                // rows sharing this URI are deleted, and each true return counts as a delete.
                // Otherwise the event goes to calendarEvents for per-component handling.
                if (!isNeedUpdateContentValues || pair.first.getComponentArrayList().size() <= 1) {
                    for (AndroidEvent androidEvent : recurrenceEvents) {
                        boolean bIsEqual = TextUtils.equals(
                                androidEvent.getSyncID(), pair.first.getUri()
                                        .toString());
                        if (!bIsEqual) {
                            continue;
                        }
                        try {
                            boolean isDelete = databaseManager
                                    .deleteLocalExDateRuleEvent(caldavSyncManager
                                                    .getProvider(),
                                            caldavSyncManager.getAccount(), pair.first
                                                    .getUri().toString(),
                                            androidEvent.getRecurrenceId());
                            if (isDelete) {
                                iDelete += 1;
                            }
                        } catch (RemoteException e) {
                            Log.e(TAG, "repeate event has exception");
                        }
                    }
                } else {
                    calendarEvents.add(pair.first);
                }
            }

            // Updated events with exception instances: update, insert or drop each instance
            for (CalendarEvent calendarEvent : calendarEvents) {
                if (calendarEvent.isDelete()) {
                    continue;
                }

                // minInsertTime starts at the first component's create time and is moved back
                // whenever a later component is earlier, tracking the earliest time seen so far.
                String createTime = calendarEvent.getCreateTime();
                Time minInsertTime = calendarEvent.getFormatTime(createTime);
                ArrayList<Component> components = calendarEvent.getComponentArrayList();

                // Index 0 is the main event, already written, so only components from 1 upward are
                // exception instances.
                for (int j = 1; j < components.size(); j++) {
                    calendarEvent.changeToPosition(j);
                    String rRule = calendarEvent.getRRule();
                    String nextCreateTime = calendarEvent.getCreateTime();
                    Time nextTime = calendarEvent.getFormatTime(nextCreateTime);
                    String recurrenceID = calendarEvent.getRecurrenceID();
                    // Content values are read before the skip checks below, so skipped components
                    // still load their values here.
                    calendarEvent.readContentValues(false, true);
                    boolean exDateHadInter = false;
                    // A year of 0 or less means no usable time, so exDateHadInter stays false.
                    // Otherwise, if minInsertTime is before nextTime, the component is marked
                    // later than the earliest; if not, minInsertTime moves to nextTime and the
                    // component is treated as not later.
                    if (minInsertTime.year > 0) {
                        if (minInsertTime.before(nextTime)) {
                            exDateHadInter = true;
                        } else {
                            minInsertTime.set(nextTime);
                        }
                    }
                    // Components with their own RRULE, or with the same create time as the first
                    // component, are left alone.
                    if (!TextUtils.isEmpty(rRule)
                            || TextUtils.equals(createTime, nextCreateTime)) {
                        continue;
                    }
                    // A component that is not later than the earliest causes every local exception
                    // row for this URI to be deleted; with several such components, this can run
                    // more than once.
                    if (!exDateHadInter) {
                        for (AndroidEvent androidEvent : recurrenceEvents) {
                            if (TextUtils.equals(androidEvent.getSyncID(),
                                    calendarEvent.getUri().toString())) {
                                try {
                                    boolean isDelete = databaseManager
                                            .deleteLocalExDateRuleEvent(caldavSyncManager
                                                            .getProvider(),
                                                    caldavSyncManager.getAccount(), calendarEvent
                                                            .getUri().toString(),
                                                    androidEvent.getRecurrenceId());
                                    if (isDelete) {
                                        iDelete += 1;
                                    }
                                } catch (RemoteException e) {
                                    Log.e(TAG, "update event has exception");
                                }
                            }
                        }
                        continue;
                    }

                    // Looks for a local exception row with the same recurrence ID; this search is
                    // not limited to this event's sync ID. A match is updated, and no match leads
                    // to an insert.
                    boolean isupdate = false;
                    for (int k = 0; k < recurrenceEvents.size(); k++) {
                        AndroidEvent androidEvent = recurrenceEvents
                                .get(k);
                        if (TextUtils.equals(recurrenceID, androidEvent
                                .getRecurrenceId())) {
                            try {
                                calendarEvent.updateAndroidEvent(androidEvent);
                                iUpdate++;
                            } catch (RemoteException e) {
                                skippedCount++;
                            }
                            isupdate = true;
                            break;
                        }
                    }
                    if (!isupdate) {
                        // The recurrence ID is put into the content values by hand so the inserted
                        // row is stored as an exception instance.
                        calendarEvent.mContentValues.put(Event.RECURRENCE_ID, calendarEvent.getRecurrenceID());
                        try {
                            databaseManager.insertAndroidEvent(caldavSyncManager.getProvider(), caldavSyncManager.getAccount(),
                                    calendarEvent, androidCalendar);
                            iInsert++;
                        } catch (RemoteException e) {
                            skippedCount++;
                        }
                    }
                }
            }

            // Newly inserted events with exception instances: insert each instance
            for (CalendarEvent calendarEvent : isNeedUpdate) {
                String createTime = calendarEvent.getCreateTime();
                Time minInsertTime = calendarEvent.getFormatTime(createTime);
                ArrayList<Component> components = calendarEvent.getComponentArrayList();

                for (int i = 1; i < components.size(); i++) {
                    calendarEvent.changeToPosition(i);
                    String rRule = calendarEvent.getRRule();
                    String nextCreateTime = calendarEvent.getCreateTime();
                    Time nextTime = calendarEvent
                            .getFormatTime(nextCreateTime);
                    boolean exDateHadInter = false;
                    if (minInsertTime.year > 0) {
                        if (minInsertTime.before(nextTime)) {
                            exDateHadInter = true;
                        } else {
                            minInsertTime.set(nextTime);
                        }
                    }
                    if (!TextUtils.isEmpty(rRule)
                            || TextUtils.equals(createTime, nextCreateTime) || !exDateHadInter) {
                        continue;
                    }
                    calendarEvent.readContentValues(false, true);
                    calendarEvent.mContentValues.put(Event.RECURRENCE_ID,
                            calendarEvent.getRecurrenceID());

                    try {
                        databaseManager.insertAndroidEvent(caldavSyncManager
                                        .getProvider(), caldavSyncManager.getAccount(),
                                calendarEvent, androidCalendar);
                        iInsert++;
                    } catch (RemoteException e) {
                        Log.w(TAG, "insert exdate event exception");
                        skippedCount++;
                    }
                }
            }

            // The final totals replace any partial values set earlier; numEntries is the sum of
            // inserts, updates and deletes, while numIoExceptions stays at whatever was set
            // before.
            syncStats.numInserts = iInsert;
            syncStats.numUpdates = iUpdate;
            syncStats.numDeletes = iDelete;
            syncStats.numSkippedEntries = skippedCount;
            syncStats.numEntries = syncStats.numInserts + syncStats.numUpdates
                    + syncStats.numDeletes;
            return syncStats;
        } catch (Exception e) {
            Log.e(TAG, "sync task has exception");
            syncStats.numIoExceptions += 1;
        }
        return syncStats;
    }
}
