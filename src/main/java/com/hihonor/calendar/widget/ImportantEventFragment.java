package com.hihonor.calendar.widget;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.calendar.event.EventModelUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;

/**
 * One list page of the countdown card editor (EditPadgeActivity): the coming week's events of one
 * kind (argument "type": none = all events, "1" = important days, "2" = birthdays). Header and
 * footer rows load the earlier and the later events; picking a row puts that event on the card.
 */
public class ImportantEventFragment extends Fragment {
    private static final String TAG = "ImportantEventFragment";

    /**
     * Instances columns the event lists read: the first four by position, the rest by name.
     */
    public static final String[] PROJECTION = {
        CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.END, "dtstart", "cloudData1", "account_name", "account_type", "cloudData2",
        "calendar_id", "rrule", "event_calendar_type", "displayColor", "cloudData7"
    };

    public static final String[] EVENT_PROJECTION = PROJECTION;

    public static final String[] INSTANCE_PROJECTION = PROJECTION;

    public static final String[] IMPORTANT_EVENT_PROJECTION = PROJECTION;

    /**
     * The events a countdown card can follow: important days (template 1) and birthdays (template
     * 2, or the birthday account).
     */
    public static final String IMPORTANT_EVENT_SELECTION =
        "(cloudData2 = 1 OR cloudData2 = 2 OR account_type = 'com.android.hihonor.birthday')";

    private static final int QUERY_WEEK = 3;

    private EditPadgeActivity activity;

    private ListView eventListView;

    private View emptyView;

    private TextView seeMoreButton;

    private TextView seeNextButton;

    private ImportantEventAdapter eventAdapter;

    private ArrayList<ImportantEvent> eventList = new ArrayList<>();

    private EventIdList idList;

    private String filterString;

    private int widgetId;

    private int queryType = QUERY_WEEK;

    private long todayZero;

    private long selectedEventId = -1;

    private long eventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (EditPadgeActivity) getActivity();
        Bundle arguments = getArguments();
        filterString = arguments == null ? "" : arguments.getString("type", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);
        widgetId = activity.getWidgetIdValue();
        emptyView = rootView.findViewById(R.id.agenda_empty_layout);
        eventListView = rootView.findViewById(R.id.edittags_drag_list);
        seeMoreButton = (TextView) inflater.inflate(R.layout.important_event_more, eventListView, false);
        seeMoreButton.setText(R.string.important_event_see_earlier);
        seeMoreButton.setOnClickListener(new SuggestEventComparator(this));
        seeNextButton = (TextView) inflater.inflate(R.layout.important_event_more, eventListView, false);
        seeNextButton.setText(R.string.important_event_see_later);
        seeNextButton.setOnClickListener(new ClassicIdManager(this));
        eventListView.addHeaderView(seeMoreButton);
        eventListView.addFooterView(seeNextButton);
        eventListView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof ImportantEvent) {
                onEventPicked((ImportantEvent) item, position - eventListView.getHeaderViewsCount());
            }
        });
        ThreadPoolManager.getInstance().execute(() -> {
            selectedEventId = queryCardEventId();
            queryEvents(this, QUERY_WEEK, () -> BackgroundTaskUtils.postMain(this::showEvents));
        });
        return rootView;
    }

    public ListView getEventListView() {
        return eventListView;
    }

    private long queryCardEventId() {
        try (Cursor cursor = getHostContext(this).getContentResolver().query(EventModelUtils.eventUri,
            new String[] {"event_id"}, "widget_id=?", new String[] {String.valueOf(widgetId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            CalendarLog.logErrorDetail(TAG, "query card event failed");
        }
        return -1;
    }

    private void showEvents() {
        if (getEditActivity(this) == null || eventListView == null) {
            return;
        }
        eventAdapter = new ImportantEventAdapter(activity, eventList);
        for (int i = 0; i < eventList.size(); i++) {
            if (eventList.get(i).getId() == selectedEventId) {
                eventAdapter.setCurrentCardPosition(i);
                eventAdapter.setCheckedPosition(i);
                break;
            }
        }
        emptyView.setVisibility(eventList.isEmpty() ? View.VISIBLE : View.GONE);
        eventListView.setAdapter(eventAdapter);
    }

    private void onEventPicked(ImportantEvent event, int position) {
        eventAdapter.setCheckedPosition(position);
        eventAdapter.notifyDataSetChanged();
        eventId = event.getId();
        activity.setEventId(eventId);
        activity.clearCardStatus();
        activity.setBirthday(event.isBirthday());
        activity.setEventTimeAndTitle(event.getStart(), event.getEnd(), event.getTitle());
        activity.setOnActivityResultInfo(event.getEventStart());
        CalendarReporter.reportImportantCardOperate(2, queryType);
        ThreadPoolManager.getInstance().execute(new KeyValueRule(this));
    }

    static void queryEvents(ImportantEventFragment fragment, int type, CardEventCallback callback) {
        BackgroundTaskUtils.postBackground(new ImportantEventLoader(fragment, type, callback));
    }

    static void setQueryType(ImportantEventFragment fragment, int type) {
        fragment.queryType = type;
    }

    static EditPadgeActivity getActivity(ImportantEventFragment fragment) {
        return fragment.activity;
    }

    static EditPadgeActivity getEditActivity(ImportantEventFragment fragment) {
        return fragment.isAdded() ? fragment.activity : null;
    }

    static Context getHostContext(ImportantEventFragment fragment) {
        return fragment.activity;
    }

    static ListView getEventListView(ImportantEventFragment fragment) {
        return fragment.eventListView;
    }

    static View getEmptyView(ImportantEventFragment fragment) {
        return fragment.emptyView;
    }

    static View getSeeMoreButton(ImportantEventFragment fragment) {
        return fragment.seeMoreButton;
    }

    static View getSeeNextButton(ImportantEventFragment fragment) {
        return fragment.seeNextButton;
    }

    static ImportantEventAdapter getEventAdapter(ImportantEventFragment fragment) {
        return fragment.eventAdapter;
    }

    static void setEventAdapter(ImportantEventFragment fragment, ImportantEventAdapter adapter) {
        fragment.eventAdapter = adapter;
    }

    static ArrayList<ImportantEvent> getEventList(ImportantEventFragment fragment) {
        return fragment.eventList;
    }

    static void setCardEvents(ImportantEventFragment fragment, ArrayList<ImportantEvent> events) {
        fragment.eventList = events;
    }

    static EventIdList getIdList(ImportantEventFragment fragment) {
        return fragment.idList;
    }

    static void setIdList(ImportantEventFragment fragment, EventIdList ids) {
        fragment.idList = ids;
    }

    static long getTodayZero(ImportantEventFragment fragment) {
        return fragment.todayZero;
    }

    static void setTodayZero(ImportantEventFragment fragment, long time) {
        fragment.todayZero = time;
    }

    static String getFilterString(ImportantEventFragment fragment) {
        return fragment.filterString;
    }

    static int getWidgetId(ImportantEventFragment fragment) {
        return fragment.widgetId;
    }

    static long getSelectedEventId(ImportantEventFragment fragment) {
        return fragment.selectedEventId;
    }

    static long getEventId(ImportantEventFragment fragment) {
        return fragment.eventId;
    }

    /**
     * An event of the list, with the start of its series (dtstart) beside the instance's start.
     */
    public static class ImportantEvent extends ImportantEventWidgetProvider.ImportantEvent {
        private long eventStart;

        public long getEventStart() {
            return eventStart;
        }

        public void setEventStart(long eventStart) {
            this.eventStart = eventStart;
        }
    }
}
