/*
 * A fragment that shows agenda events, lets the user pick up to MAX_SHARE_EVENT_COUNT of them, and
 * hands the picks back to the calling activity as its result. onAttach stores the host activity
 * and onCreate creates the selection set. onCreateView builds the list and starts the agenda
 * loader once privacy consent exists; otherwise it shows a consent dialog. onLoadFinished fills
 * the adapter and scrolls toward today, onItemClick toggles picks, and doClick returns either
 * event content URIs or exported .vcs file URIs before finishing the activity.
 */
package com.android.calendar.hap.textcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import com.android.calendar.ActionDispatcher;
import com.android.calendar.DialogCancelListener;
import com.android.calendar.agenda.AgendaEventAdapter;
import com.android.calendar.agenda.AgendaEventLoader;
import com.android.calendar.agenda.SelectEventInfo;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.hap.vcalendar.CalendarBuilder;
import com.android.calendar.hap.vcalendar.CalendarFactory;
import com.android.calendar.hap.vcalendar.CalendarInfo;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TextCalendarFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<ArrayList<SelectEventInfo>>, AdapterView.OnItemClickListener {
    /**
     * Boolean extra read only when the launching intent's action equals REQUEST_VCALENDAR_ACTION;
     * when true, doClick exports .vcs files instead of returning event URIs.
     */
    private static final String KEY_REQUEST_VCS_FILE = "request_vcs_file";

    private static final String REQUEST_VCALENDAR_ACTION = "com.hihonor.action.MESSAGE_EVENTS";

    private static final String TAG = "TextCalendarFragment";

    private static final int LOAD_ID = 0;

    /**
     * Upper bound on simultaneous picks, enforced only in onItemClick; removing a pick is never
     * blocked by it.
     */
    private static final int MAX_SHARE_EVENT_COUNT = 20;

    public static final String MMS_PACKAGE = "com.hihonor.mms";

    private AgendaEventAdapter mAdapter;

    private View mEmptyView = null;

    private ListView mAxisListView;

    private Activity mActivity;

    private AlertDialog mUserDialog;

    /**
     * IDs of the picked events, created in onCreate, so onItemClick and doClick rely on onCreate
     * having run first; being a set, it holds each ID at most once.
     */
    private HashSet<Long> mSelectedEventIdSet;

    /**
     * Row position of today's day header; it is only meaningful while hasToday is true after
     * getEventIndexForToday runs.
     */
    private int index;

    private int mSelectCount = 0;

    /**
     * Maps the row position of each day header that is not today to the absolute millisecond
     * distance between now and that row's begin time; it is cleared and rebuilt on every
     * getEventIndexForToday call.
     */
    private HashMap<Integer, Long> indexMapForOther = new HashMap<Integer, Long>();

    private boolean hasToday = false;

    /**
     * Static entry point that starts the selection loader on the given instance, the same loader
     * onCreateView starts when consent already exists.
     */
    public static void startLoader(TextCalendarFragment instance) {
        instance.initLoaderForSelection();
    }

    /**
     * Turns a cache file path into a content URI through the "com.android.calendar.files"
     * FileProvider authority and grants read access on it to MMS_PACKAGE, so the receiving app can
     * open each file.
     */
    private void addUriList(Context context, String fileName, ArrayList<Uri> list) {
        File file = new File(fileName);
        Uri uri = FileProvider.getUriForFile(context, "com.android.calendar.files", file);
        context.grantUriPermission(MMS_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        list.add(uri);
    }

    public static void closeActivity(TextCalendarFragment instance) {
        instance.finishActivity();
    }

    /**
     * Writes one .vcs file per picked event into the sharing cache directory and puts every
     * resulting URI list into EXTRA_STREAM. An event whose query returns null or no row is logged
     * and skipped, so the list can be shorter than the selection, or empty.
     */
    private void exportVcalFile(Intent intent) {
        Context context = getContext();
        // A single EventInfo is reused across iterations; set() refills it from each event's
        // cursor before it is written.
        EventInfo eventInfo = new EventInfo();
        String fileName;
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        // Clears the sharing directory first, so files from an earlier export do not remain next
        // to this batch.
        ShareEventHelper.deleteCachedSharingFileDir(context);
        for (Long id : mSelectedEventIdSet) {
            Cursor mCursor = queryEvent(id.longValue(),getContext());

            if (mCursor != null && mCursor.moveToFirst()) {
                eventInfo.set(mCursor,getContext());
                CalendarInfo calendarInfo = new CalendarInfo(
                        eventInfo.getTz(), "1.0");
                CalendarBuilder builder = CalendarFactory
                        .getCalendarBuilder(calendarInfo);

                // The cursor is closed as soon as eventInfo has been filled, before any file I/O
                // happens.
                mCursor.close();

                //get the SharingFileName
                fileName = ShareEventHelper
                        .getAbsoluteSharingFileName(context,
                                context.getString(R.string.honor_calendar) + "_"
                                        + id, ".vcs");
                OutputStream stream = null;
                try {
                    stream = new BufferedOutputStream(new FileOutputStream(fileName));
                    builder.setOutputStream(stream);
                    // Header, event and footer must be written in this order onto the stream set
                    // just before them.
                    builder.writeHeader(calendarInfo.getTimezone());
                    builder.writeEvent(eventInfo);
                    builder.writeFooter();

                    File writtenFile = new File(fileName);
                    // Passing true for ownerOnly restricts the readable bit to the file owner;
                    // other apps reach the file through the granted content URI instead.
                    if (!writtenFile.setReadable(true, true)) {
                        CalendarLog.logError("TextCalendarFragment","set the file readalbe failed!");
                    }

                    if (!writtenFile.setWritable(true, true)) {
                        CalendarLog.logError("TextCalendarFragment","set the file writable failed!");
                    }

                } catch (FileNotFoundException e) {
                    CalendarLog.logError("TextCalendarFragment","exportVcalFile:cannot find file");
                } catch (IOException e1) {
                    CalendarLog.logError("TextCalendarFragment","exportVcalFile:write file error");
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e1) {
                            CalendarLog.logError("TextCalendarFragment",
                                    "close file stream error");
                        }
                    }

                    // Runs in finally, after the stream has been closed.
                    addUriList(context, fileName, uriList);
                }
            } else {
                if (null != mCursor) {
                    mCursor.close();
                }
                CalendarLog.logWarnMessage("TextCalendarFragment","cursor error, Event data could not be added to msg");
            }
        }
        intent.putExtra(Intent.EXTRA_STREAM, uriList);
    }

    /**
     * Collects every key whose value equals the given value, in HashMap iteration order, so
     * several headers with the same distance all come back and the caller's choice of the first
     * one among them depends on that order.
     */
    private static ArrayList<Integer> fromValueGetKey(
            HashMap<Integer, Long> data, Object value) {
        Set<Map.Entry<Integer, Long>> set = data.entrySet();
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        for (Map.Entry<Integer, Long> entry : set) {
            if (entry.getValue().equals(value)) {
                indexList.add(entry.getKey());
            }
        }
        return indexList;
    }

    /**
     * Picks the list row to scroll to: today's day header if one exists, otherwise the header
     * whose begin time is nearest to now. Example: headers at rows 0 and 5 beginning 3 h ago and 1
     * h ahead give distances 10,800,000 and 3,600,000 ms, so row 5 is chosen. Returns 0 for a null
     * list.
     */
    private int getEventIndexForToday(ArrayList<SelectEventInfo> days) {
        if (days == null) {
            return 0;
        }
        CalendarTime currentTime = new CalendarTime();
        currentTime.setToNow();
        // Today's Julian day is derived from the current millis and the local GMT offset, so the
        // day comparison follows the device time zone.
        int todayJulianDay = CalendarTime.getJulianDay(
                System.currentTimeMillis(), currentTime.getGmtOffset());
        int dayNum = days.size();
        hasToday = false;
        indexMapForOther.clear();
        for (int i = 0; i < dayNum; i++) {
            if (days.get(i).isSetDayHead()) {
                // If several headers match today, the last one wins because index is overwritten
                // on each match.
                if (days.get(i).compareDay(todayJulianDay)) {
                    hasToday = true;
                    index = i;
                } else {
                    indexMapForOther.put(
                            i,
                            Math.abs(System.currentTimeMillis()
                                    - days.get(i).getBegin()));
                }
            }
        }
        if (hasToday) {
            return index;
        } else {
            // Looks up which header rows carry the smallest distance in the map.
            ArrayList<Integer> indexArr = fromValueGetKey(indexMapForOther,
                    getMinValue(indexMapForOther));
            if (indexArr != null && indexArr.size() > 0) {
                return indexArr.get(0);
            } else {
                return 0;
            }
        }
    }

    /**
     * Sorts a copy of the map's values ascending and returns the first, that is the smallest
     * distance; a null map yields Integer 0.
     */
    public static Object getMinValue(HashMap<Integer, Long> hm) {
        if (hm == null) {
            return 0;
        }
        Object[] t = hm.values().toArray();
        Arrays.sort(t);
        return t[0];
    }

    /**
     * initLoader reuses an existing loader with LOAD_ID instead of creating a second one.
     */
    private void initLoaderForSelection() {
        getLoaderManager().initLoader(LOAD_ID, null, this);
    }

    private void finishActivity() {
        mActivity.finish();
    }

    /**
     * Queries the Events table for one row by _id, passed as a selection argument; it returns null
     * when the context is null or the query throws SQLException, and the caller owns and must
     * close the returned cursor.
     */
    private Cursor queryEvent(long id, Context context) {
        if (context != null) {
            try {
                return context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, "_id = ?",
                        new String[] {String.valueOf(id)}, null);
            } catch (SQLException e) {
                CalendarLog.logError("TextCalendarFragment", "queryEvent Call:_query error!");
            }
        }
        return null;
    }

    /**
     * Every change to the pick count goes through here, so the title and end icon always follow
     * mSelectCount.
     */
    private void setSelectCount(int selectedCount) {
        mSelectCount = selectedCount;
        updateTitle(mSelectCount);
    }

    /**
     * The end icon is enabled only while the count is above zero; the title then reads from the
     * events_selected_item plural using mSelectCount, and at zero falls back to
     * title_delete_multiple.
     */
    private void updateTitle(int selectedCount) {
        if (mActivity instanceof TextCalendarActivity) {
            TextCalendarActivity delActivity = (TextCalendarActivity) mActivity;
            delActivity.setEndIconEnable(selectedCount > 0);
            String title;
            if (selectedCount > 0) {
                title = mActivity.getResources().getQuantityString(
                        R.plurals.events_selected_item,
                        mSelectCount,
                        mSelectCount);
            } else {
                title = mActivity.getString(R.string.title_delete_multiple);
            }
            delActivity.setTitle(title);
        }
    }

    /**
     * Does nothing unless at least one event is picked and an activity is attached; otherwise sets
     * RESULT_OK with the built intent and finishes the activity.
     */
    public void doClick() {
        if (mSelectedEventIdSet != null && mSelectedEventIdSet.size() > 0
                && mActivity != null) {
            boolean isVcsRequest = false;
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = getActivity().getIntent();
                if (intent != null && REQUEST_VCALENDAR_ACTION.equals(intent.getAction())) {
                    isVcsRequest = IntentUtils.getBooleanExtra(intent, KEY_REQUEST_VCS_FILE, false);
                }
            }

            Intent intent = new Intent();

           // Event URIs are the default result; the .vcs path is taken only for the
           // REQUEST_VCALENDAR_ACTION launch carrying KEY_REQUEST_VCS_FILE set to true.
           if (!isVcsRequest) {
                ArrayList<Uri> listUri = new ArrayList<Uri>();
                for (Long id : mSelectedEventIdSet) {
                    // For ID 42 this yields Events.CONTENT_URI with "/42" appended.
                    Uri uri = Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI,
                            Uri.encode(String.valueOf(id)));
                    if (uri != null) {
                        listUri.add(uri);
                    }
                }
                intent.putExtra("hw_eventsurl_list", listUri);
           } else {
                exportVcalFile(intent);
           }
            IntentExEx.addHwFlags(intent, 16);

            mActivity.setResult(Activity.RESULT_OK, intent);
            CalendarHelper2.finishActivitySafely(mActivity, TAG);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CalendarLog.logDebug(TAG, "DeleteMultipleFragment onAttach to activity");
        mActivity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the current count so the title is rebuilt from the resources of the new
        // configuration.
        setSelectCount(mSelectCount);
    }

    @Override
    public void onCreate(Bundle bundle) {
        CalendarLog.logDebug(TAG, "DeleteMultipleFragment onCreate");
        // Created here rather than at declaration, so every fragment instance starts with an empty
        // selection.
        mSelectedEventIdSet = new HashSet<Long>();
        super.onCreate(bundle);
    }

    @Override
    public Loader<ArrayList<SelectEventInfo>> onCreateLoader(int id,Bundle arg1) {
        // Only LOAD_ID is served; the loader is built on the application context and switched to
        // agenda mode before being returned.
        if (id == LOAD_ID) {
            AgendaEventLoader loader = new AgendaEventLoader(mActivity.getApplicationContext());
            loader.requestAgendaMode();
            return loader;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        CalendarLog.logDebug(TAG, "DeleteMultipleFragment onCreateView");
        View view = inflater.inflate(R.layout.select_event_layout, container, false);
        mAxisListView = (ListView) view.findViewById(R.id.listholder);
        mEmptyView = view.findViewById(R.id.agenda_empty_layout);
        if (mActivity != null) {
            mAdapter = new AgendaEventAdapter(mActivity);
            mAxisListView.setAdapter(mAdapter);
            mAxisListView.setOnItemClickListener(this);

            // The event loader starts only after consent; without it a consent dialog is shown,
            // with cancel and action listeners that receive this fragment.
            if (PrivacyUtil.isUserAgreed()) {
                getLoaderManager().initLoader(LOAD_ID, null, this);
            } else {
                mUserDialog = PrivacyUtil.buildAgendaSummaryDialog(mActivity,
                        new DialogCancelListener(this, 1),
                        new ActionDispatcher(this, 3));
                DialogUtils.safeDialogShow(mActivity, mUserDialog, true, false);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is destroyed here and again in onDetach.
        getLoaderManager().destroyLoader(LOAD_ID);

        if (mAdapter != null) {
            mAdapter.unregisterRefreshListener();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DialogUtils.safeDialogDismiss(mActivity, mUserDialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getLoaderManager().destroyLoader(LOAD_ID);
        CalendarLog.logDebug(TAG, "DeleteMultipleFragment onDetach to activity");
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        SelectEventInfo event = (SelectEventInfo)mAdapter.getSelectEventInfo(position);

        // Deselecting is always allowed; a new selection is accepted only while the current count
        // is below MAX_SHARE_EVENT_COUNT. mSelectCount and mSelectedEventIdSet are updated
        // together here so they stay in step.
        if (event.getSelected() || mSelectCount < MAX_SHARE_EVENT_COUNT) {
            event.setSelected(!event.getSelected());
            if (event.getSelected()) {
                mSelectedEventIdSet.add(event.getId());
                setSelectCount(mSelectCount + 1);
            } else {
                mSelectedEventIdSet.remove(event.getId());
                setSelectCount(mSelectCount - 1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<SelectEventInfo>> loader) {
           //Do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are re-read on every resume, and the count is re-applied to refresh the title.
        mAdapter.refreshSettings();
        setSelectCount(mSelectCount);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SelectEventInfo>> loader,
            ArrayList<SelectEventInfo> list) {
        // Shows the empty layout whenever the loader or list is null or the list has no rows, and
        // the list otherwise.
        if (((loader != null) && (list != null)) && (list.size() > 0)) {
            mEmptyView.setVisibility(View.GONE);
            mAxisListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mAxisListView.setVisibility(View.GONE);
        }

        // The adapter receives the list even when it is null or empty, so stale rows are replaced.
        mAdapter.setAgendaEvents(list);
        // Nothing to scroll to in an empty result, so getEventIndexForToday is not run.
        if (list ==null || list.size() == 0) {
            return;
        }

        // Scroll to today line or header, if available.
        mAxisListView.setSelection(getEventIndexForToday(list));
    }
}
