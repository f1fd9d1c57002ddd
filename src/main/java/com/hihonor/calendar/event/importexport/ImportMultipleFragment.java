/*
 * Fragment that shows several events to import, either as a scrollable list with a scrollbar or,
 * when there are none, as an empty-state view. The events come in through the one-argument
 * constructor. onCreate captures the host activity, and onCreateView uses it to attach an
 * ImportAgendaAdapter, switch visibility between the list and the empty layout, and apply insets.
 * onConfigurationChanged applies the insets again so the padding follows fold and orientation
 * changes.
 */
package com.hihonor.calendar.event.importexport;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;

/**
 * 多个事件导入显示界面.
 *
 */
public class ImportMultipleFragment extends Fragment {
    private static final String TAG = "ImportMultipleFragment";

    private HwScrollbarView scrollbar;

    private HwRecyclerView listView;

    /**
     * Set only by the one-argument constructor. When the framework recreates the fragment it uses
     * the no-argument constructor, so this stays null and the empty state is shown.
     */
    private ArrayList items;

    private FragmentActivity activity;

    public ImportMultipleFragment(ArrayList events) {
        this.items = events;
    }

    public ImportMultipleFragment() {
    }

    /**
     * On an expanded foldable, the list keeps its top and bottom padding while its left and right
     * padding are set to 0. Otherwise the list and scrollbar receive notch padding from the host
     * activity, and then the scrollbar gets its own padding. Both paths read listView and
     * scrollbar, so this must run after onCreateView has assigned them.
     */
    private void applyLayoutInsets() {
        if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) {
            if (listView != null) {
                int paddingTop = listView.getPaddingTop();
                int paddingBottom = listView.getPaddingBottom();
                listView.setPadding(0, paddingTop, 0, paddingBottom);
            }
        } else {
            FragmentActivity hostActivity = activity;
            if (hostActivity != null) {
                ArrayList<View> mNotchAdapterViews = new ArrayList<View>(2);
                mNotchAdapterViews.add(listView);
                mNotchAdapterViews.add(scrollbar);
                if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) {
                    NotchUtils.clearNotchPadding(mNotchAdapterViews);
                } else {
                    NotchUtils.applyNotchPaddingToList(hostActivity, mNotchAdapterViews);
                }
                NotchUtils.applyPadding(activity, scrollbar);
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayoutInsets();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CalendarLog.logInfoDetail(TAG, "create");

        // onCreateView relies on this; if the fragment has no activity here, the list gets no
        // layout manager or adapter.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        CalendarLog.logInfoDetail(TAG, "create view");

        View layout = inflater.inflate(R.layout.improt_multiple_events_layout, container, false);
        scrollbar = (HwScrollbarView) layout.findViewById(R.id.scrollbar);
        listView = (HwRecyclerView) layout.findViewById(R.id.list_holder);
        final FragmentActivity activityFrag = activity;

        ArrayList events = items;

        // initialize list view
        if (activityFrag != null)
        {
            CalendarLog.logInfoDetail(TAG, "init list view");
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            listView.setLayoutManager(linearLayoutManager);
            final ImportAgendaAdapter adapter = new ImportAgendaAdapter(activity, events);
            listView.setAdapter(adapter);
        }

        // Only a non-empty list makes the list visible and binds the scrollbar to it. A null or
        // empty list shows the empty layout instead.
        if (events != null && events.size() > 0) {
            View alertDisplay = layout.findViewById(R.id.agenda_empty_layout);
            if (alertDisplay != null) {
                alertDisplay.setVisibility(View.GONE);
            }
            View listDisplay = layout.findViewById(R.id.list_holder);
            if (listDisplay != null) {
                listDisplay.setVisibility(View.VISIBLE);
            }
            HwScrollbarHelper.bindRecyclerView(listView, scrollbar);
        } else {
            CalendarLog.logInfoDetail(TAG, "events is null.");
            View listDisplay = layout.findViewById(R.id.list_holder);
            if (listDisplay != null) {
                listDisplay.setVisibility(View.GONE);
            }
            View alertDisplay = layout.findViewById(R.id.agenda_empty_layout);
            if (alertDisplay != null) {
                alertDisplay.setVisibility(View.VISIBLE);
            }
        }

        // Runs after listView and scrollbar are assigned, which applyLayoutInsets needs.
        applyLayoutInsets();

        return layout;
    }
}
