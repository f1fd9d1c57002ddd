/*
 * Hosts the month screen as two panes: the month grid fragment on the left and a schedule fragment
 * on the right. The two-argument constructor builds the month fragment. onCreateView inflates the
 * layout, embeds the base container view and gives the month fragment GetRightValue callbacks that
 * forward to the right pane. It then opens both panes. The remaining public methods pass calendar
 * events and queries to the month fragment, and several of them return a default when it is
 * absent.
 */
package com.android.calendar.month.eventholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.calendar.CalendarController;
import com.android.calendar.container.BaseContainerFragment;
import com.android.calendar.month.EventView;
import com.android.calendar.month.MonthAllView;
import com.android.calendar.month.MonthFragment;
import com.android.calendar.month.MonthView;
import com.android.calendar.month.MonthViewSwitcher;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.util.List;

import app.calendar.event.GotoListener;

public class MonthContainerFragment extends BaseContainerFragment
        implements CalendarController.CalendarEventHandler {
    /**
     * Set from the constructor argument, where 0 means the current time.
     */
    private final CalendarTime mSelectedTime = new CalendarTime();
    private long myInitialTime;
    private GotoListener myGotoDayViewListener;
    private View view;
    private MonthFragment monthFragment;
    private MonthRightScheduleFragment monthRightScheduleFragment;

    /**
     * Lets the month fragment push data and view updates into the right pane through this
     * container without holding that fragment itself.
     */
    public interface GetRightValue {
        void getList();

        void getValue(String value, int choose);

        void initMessageCardView();

        void setSwitcher(MonthViewSwitcher monthViewSwitcher);

        void updateEmptyViewText();

        void updateMonthEventView(List<Object> objectList, int start, int end);
    }

    /**
     * The no-argument constructor leaves monthFragment null. onCreateView then returns the layout
     * without either pane, and the null-checked methods become no-ops or return defaults.
     */
    public MonthContainerFragment() {

    }

    public MonthContainerFragment(long initialTime, GotoListener gotoDayViewListener){
        myInitialTime = initialTime;
        myGotoDayViewListener = gotoDayViewListener;
        if (myInitialTime == 0L) {
            mSelectedTime.setToNow();
        } else {
            mSelectedTime.set(myInitialTime);
        }
        monthFragment = new MonthFragment(myInitialTime);
    }

    /**
     * Either pane may be missing, because the right one is created only in onCreateView.
     */
    public void eventsChanged() {
        if (monthFragment!=null){
            monthFragment.eventsChanged();
        }

        if (monthRightScheduleFragment!=null){
            monthRightScheduleFragment.eventsChanged();
        }
    }

    @Override
    public long getSupportedEventTypes() {
        if (monthFragment!=null){
            return 4256L;
        }
        return 0L;
    }

    @Override
    protected String getTrackId() {
        return "MonthFragment";
    }

    @Override
    public void handleEvent(CalendarController.EventInfo eventInfo) {
        if (monthFragment==null){
            return;
        }
        monthFragment.handleEvent(eventInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.month_container_fragment,
                               container, false);
		FrameLayout monthContainer = view.findViewById(R.id.month_container_frag);
		if (monthContainer != null) {
            // The base container view is attached only if the inflated layout has the month frame.
            monthContainer.addView(super.onCreateView(inflater, container, savedInstanceState));
        }
        if (monthFragment == null) {
            return view;
        }
        // Each callback looks up the right fragment when it is called. That fragment is assigned a
        // few lines below, so the callbacks must not fire before that assignment.
        monthFragment.setGetRightValue(new GetRightValue() {
            @Override
            public void getList() {
                getRightScheduleFragment().getList();
            }

            @Override
            public void getValue(String value, int choose) {
                getRightScheduleFragment().setRightFragmentData(value, choose);
            }

            @Override
            public void initMessageCardView() {
                getRightScheduleFragment().initMessageCardView();
            }

            @Override
            public void setSwitcher(MonthViewSwitcher monthViewSwitcher) {
                getRightScheduleFragment().setViewSwitcher(monthViewSwitcher);
            }


            @Override
            public void updateEmptyViewText() {
                getRightScheduleFragment().updateEmptyViewText();
            }

            @Override
            public void updateMonthEventView(List<Object> objectList, int start, int end) {
                getRightScheduleFragment().updateMonthEventView(objectList,start,end);
            }
        });

		// Opens the left pane first, then creates, initializes and opens the right pane, and
		// finally hands the goto listener to the month fragment.
		openLeftContainer(monthFragment);
		monthRightScheduleFragment = new MonthRightScheduleFragment();
		initRightContainer(monthRightScheduleFragment);
		openRightContainer(monthRightScheduleFragment);
		monthFragment.getGotoListener(myGotoDayViewListener);
        return view;
    }

    /**
     * Null until onCreateView has built the right pane.
     */
    private MonthRightScheduleFragment getRightScheduleFragment() {
        return monthRightScheduleFragment;
    }

    /**
     * isLeft is passed unchanged to the month view to choose the paging direction.
     */
    public void showNextView(boolean isLeft) {
        if (null == monthFragment) {
            return;
        }
        CalendarLog.logInfoDetail("MonthFragment", "showNextView");
        MonthView monthView = monthFragment.getMonthView2();
        if(monthView!=null){
            monthView.showNextView(isLeft);
        }
    }

    public void updateMonthViewSubItem() {
        if (null == monthFragment) {
            return;
        }
        monthFragment.updateMonthViewSubItem();
    }

    /**
     * Unlike the null-checked methods, this calls monthFragment directly, so it requires the
     * fragment built by the two-argument constructor.
     */
    public EventView getCurrentEventView() {
        return monthFragment.getCurrentEventView();
    }

    public MonthAllView getCurrentView() {
        return monthFragment.getCurrentView();
    }

    public HwFloatingActionButton getTodayBt() {
        if (monthFragment!=null){
            return monthFragment.mGoTodayBt;
        }
        return null;
    }

    public View getLableView() {
        return monthFragment.getLableView();
    }


    /**
     * Returns false when there is no month fragment to decide.
     */
    public boolean isSendGotoEvent(CalendarTime goTime) {
        if (monthFragment==null){
            return false;
        }
        return monthFragment.isSendGotoEvent(goTime);
    }
}
