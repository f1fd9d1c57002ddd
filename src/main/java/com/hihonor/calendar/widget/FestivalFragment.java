/*
 * Builds the festival picker list shown inside EditPadgeActivity. onCreateView loads the festival
 * names from FestivalDates and formats a days-until line for each one. It then puts a
 * nearest-festival line at row 0 and preselects the row that matches the activity's current event
 * title. Taps are handled by FestivalItemClickListener, which reads and writes the selection
 * through the static accessors. WidgetCardUpdater later reads that selection on a worker thread.
 * onCreate must run before onCreateView, because the view code reads the widget id and title from
 * the activity.
 */
package com.hihonor.calendar.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;

public class FestivalFragment extends Fragment {
    /**
     * Row names copied from FestivalDates.festivalNames; a name's index is its row position and
     * the index passed to the adapter.
     */
    private ArrayList<String> festivalNames;
    /**
     * Row texts built in onCreateView; index 0 is the nearest-festival line inserted after the
     * loop, which shifts every per-festival line down one row.
     */
    private ArrayList<String> festivalDescriptions;
    private CardEventAdapter adapter;

    private View contentView;

    private View emptyView;

    /**
     * listView is null until onCreateView runs, which selectItem checks; activity is captured in
     * onCreate.
     */
    private ListView listView;    private EditPadgeActivity activity;


    private int appWidgetId;
    private String initialTitle;
    /**
     * selectedTitle and selectedTime are written by the click listener and read by
     * WidgetCardUpdater, not set in this class.
     */
    private String selectedTitle;

    private long selectedTime;
    /**
     * These static accessors let FestivalItemClickListener and WidgetCardUpdater reach private
     * selection state and the host activity.
     */
    static EditPadgeActivity getHostActivity(FestivalFragment festivalFragment) {
        return festivalFragment.activity;
    }

    static int getAppWidgetId(FestivalFragment festivalFragment) {
        return festivalFragment.appWidgetId;
    }

    static CardEventAdapter getAdapter(FestivalFragment festivalFragment) {
        return festivalFragment.adapter;
    }

    static String getSelectedTitle(FestivalFragment festivalFragment) {
        return festivalFragment.selectedTitle;
    }

    static long getSelectedTime(FestivalFragment festivalFragment) {
        return festivalFragment.selectedTime;
    }

    static void setSelectedTitle(FestivalFragment festivalFragment, String title) {
        festivalFragment.selectedTitle = title;
    }

    static void setSelectedTime(FestivalFragment festivalFragment, long time) {
        festivalFragment.selectedTime = time;
    }

    public final ListView getListView() {
        return this.listView;
    }

    public final void selectItem(String title) {
        ArrayList<String> arrayList;
        // Returns silently before the view exists or when there are no names, so an early call is
        // a no-op rather than an error.
        if (this.listView == null || (arrayList = this.festivalNames) == null || arrayList.size() <= 0) {
            return;
        }
        CalendarLog.logWarnMessage("FestvialFragment", "setSelctItem");
        // Builds the adapter lazily, using the current names and descriptions.
        if (this.adapter == null) {
            this.adapter = new CardEventAdapter(getContext(), this.festivalNames,
                    this.festivalDescriptions);
        }
        // Both the highlighted row and the scroll position follow title. indexOf gives -1 for a
        // name not in the list.
        this.adapter.setSelectedPosition(this.festivalNames.indexOf(title));
        this.listView.setAdapter(this.adapter);
        this.listView.setSelection(this.festivalNames.indexOf(title));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (EditPadgeActivity) getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        CalendarLog.logInfoDetail("FestvialFragment", "onCreateView");
        this.contentView = layoutInflater.inflate(R.layout.fragment_event, viewGroup, false);
        this.appWidgetId = this.activity.getWidgetIdValue();
        this.initialTitle = this.activity.getEventTitleText();
        View view = this.contentView;
        this.emptyView = view.findViewById(R.id.agenda_empty_layout);
        this.listView = (ListView) view.findViewById(R.id.edittags_drag_list);
        ((CustomBottomSheet) this.activity.findViewById(R.id.edit_tag_root_view)).setListView(this.listView);
        // Fills FestivalDates' static names and map, which are read right below.
        FestivalDates.initFestivalMap(CalendarUtils.getAppContext());
        this.festivalNames = new ArrayList<>();
        this.festivalNames.addAll(FestivalDates.festivalNames);
        this.festivalDescriptions = new ArrayList<>();
        long todayZero = ImportantEventWidgetProvider.getTodayZero();
        String nearestDescription = "";
        // A festival becomes the nearest one only if its distance is below 365. The strict < keeps
        // the earliest-listed of equal distances, and nearestDescription stays empty if none
        // qualifies.
        long minDistance = 365;
        for (String name : this.festivalNames) {
            Long festivalTime = FestivalDates.festivalMap.get(name);
            // A name with no time in festivalMap gets no description line, so it adds no entry to
            // festivalDescriptions.
            if (festivalTime == null) {
                continue;
            }
            long timeDistance = ImportantEventWidgetProvider.getTimeDistance(todayZero, festivalTime);
            // The day count is narrowed to int for the plural lookup and the format argument.
            int days = (int) timeDistance;
            ArrayList<String> arrayList = this.festivalDescriptions;
            EditPadgeActivity editPadgeActivity = this.activity;
            Object[] formatArgs = new Object[2];
            formatArgs[0] = name;
            formatArgs[1] = editPadgeActivity.getResources().getQuantityString(R.plurals.birthday_day,
                    days, Integer.valueOf(days));
            arrayList.add(editPadgeActivity.getString(R.string.count_down_event_hyphen, formatArgs));
            if (timeDistance < minDistance) {
                // nearestDescription already holds a full name-plus-days line and is nested again
                // at index 0 below.
                nearestDescription = this.activity.getString(R.string.count_down_event_hyphen, name,
                        this.activity.getResources().getQuantityString(R.plurals.birthday_day,
                                days, Integer.valueOf(days)));
                minDistance = timeDistance;
            }
        }
        this.festivalDescriptions.add(0, this.activity.getString(R.string.count_down_event_hyphen,
                this.festivalNames.get(0), nearestDescription));
        // Picks the empty layout or the list.
        if (this.festivalNames.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
        this.adapter = new CardEventAdapter(getContext(), this.festivalNames, this.festivalDescriptions);
        // Preselects the row whose name equals the saved title, or -1 for no row. If row 0's text
        // contains the title, row 0 wins instead, so a saved festival that is currently the
        // nearest highlights the top row.
        int indexOf = this.festivalNames.indexOf(this.initialTitle);
        if (this.festivalDescriptions.size() > 0 && this.festivalDescriptions.get(0).contains(this.initialTitle)) {
            indexOf = 0;
        }
        this.adapter.setSelectedPosition(indexOf);
        this.listView.setAdapter(this.adapter);
        this.listView.setSelection(indexOf);
        // Value 1 is ListView's single-choice mode.
        this.listView.setChoiceMode(1);
        this.listView.setOnItemClickListener(new FestivalItemClickListener(this));
        return this.contentView;
    }
}
