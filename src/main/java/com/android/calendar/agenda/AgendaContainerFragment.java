/*
 * Hosts the agenda list fragment on the left side of a split container and an event detail
 * fragment on the right. Callbacks, key events and calendar events are passed on to the list
 * fragment when it exists, and are otherwise logged or dropped. showEventInfo and
 * showEventInfoByTime decide whether to build, refresh or keep the detail fragment, and
 * hideEventInfo swaps the right side for an empty fragment. The savedState and stopped flags
 * follow the lifecycle, and savedState blocks adding or removing the detail fragment.
 */
package com.android.calendar.agenda;

import app.database.StringUtils2;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarController;
import com.android.calendar.EventInfoFragment;
import com.android.calendar.container.BaseContainerFragment;
import com.hihonor.calendar.R;
import com.hihonor.calendar.blur.BlurFragment;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

public class AgendaContainerFragment extends BaseContainerFragment implements CalendarController.CalendarEventHandler, AgendaCallback {
    /**
     * Assigned only in the three-argument constructor. The no-argument constructor leaves it null,
     * which is why most delegating methods check it first.
     */
    private AgendaFragment agendaFragment;
    /**
     * Only stored and returned here, through its getter and setter. No method in this class acts
     * on it.
     */
    private boolean forceRefresh;
    /**
     * Null until an event is first shown. hideEventInfo sets it back to null only when it actually
     * removes the fragment.
     */
    private EventInfoFragment eventInfoFragment;
    /**
     * Set by onPause, onSaveInstanceState and onStop, and cleared by onCreate, onActivityCreated
     * and onResume. While it is set, no detail fragment is placed into or swapped out of the right
     * container.
     */
    private boolean savedState;
    /**
     * Set by onStop and onDestroy, and cleared by onCreate, onActivityCreated, onPause and
     * onResume.
     */
    private boolean stopped;

    public AgendaContainerFragment() {
    }

    @Override
    public final void onDismiss() {
        AgendaFragment agendaFragment2 = this.agendaFragment;
        if (agendaFragment2 != null) {
            agendaFragment2.onDismiss();
        } else {
            CalendarLog.logErrorDetail("AgendaContainerFragment", "reQueryData() mMainFragment is null.");
        }
    }

    @Override
    public final void onSelected(String str) {
        AgendaFragment agendaFragment2 = this.agendaFragment;
        if (agendaFragment2 != null) {
            agendaFragment2.onSelected(str);
        } else {
            CalendarLog.logErrorDetail("AgendaContainerFragment", "search, mMainFragment is null.");
        }
    }

    public final boolean getForceRefresh() {
        return this.forceRefresh;
    }

    @Override
    public final long getSupportedEventTypes() {
        // getClass throws NullPointerException when agendaFragment is null, so this method needs a
        // list fragment even though the mask it returns is fixed.
        this.agendaFragment.getClass();
        return 4256;
    }

    public final HwFloatingActionButton getTodayBt() {
        // The list fragment is read as a BlurFragment to reach its go-to-today button field. The
        // result is null when there is no list fragment.
        BlurFragment blurFragment = this.agendaFragment;
        if (blurFragment != null) {
            return blurFragment.mGoTodayBt;
        }
        return null;
    }

    @Override
    protected final String getTrackId() {
        return "AgendaFragment";
    }

    public final boolean getStopped() {
        return this.stopped;
    }

    @Override
    public void handleEvent(CalendarController.EventInfo eventInfo) {
        if (eventInfo == null) {
            CalendarLog.logErrorDetail("AgendaContainerFragment", " handleEvent() event is null");
            return;
        }
        AgendaFragment agendaFragment2 = this.agendaFragment;
        if (agendaFragment2 != null) {
            agendaFragment2.handleEvent(eventInfo);
        }
    }

    public final void dispatchKeyEvent(KeyEvent keyEvent) {
        AgendaFragment agendaFragment2 = this.agendaFragment;
        if (agendaFragment2 != null) {
            agendaFragment2.dispatchKeyEventToList(keyEvent);
        }
    }

    public final void refreshEventInfo() {
        EventInfoFragment eventInfoFragment2 = this.eventInfoFragment;
        if (eventInfoFragment2 != null) {
            eventInfoFragment2.queryEvents();
        }
    }

    public final void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Uses the same split mode and selected container as the show methods, but refreshes the
     * layout only after any swap.
     */
    final void hideEventInfo() {
        this.mFragmentContainer.setSplitMode(3);
        this.mFragmentContainer.setSelectedContainer(0);
        EventInfoFragment eventInfoFragment2 = this.eventInfoFragment;
        // The dialog is dismissed and the fragment replaced only when the fragment exists, has a
        // fragment manager, and state is not saved. Otherwise the reference is kept.
        if (!(eventInfoFragment2 == null || eventInfoFragment2.getFragmentManager() == null || this.savedState)) {
            DialogUtils.safeDialogDismiss(getActivity(), this.eventInfoFragment.getDialog());
            // An empty Fragment takes the detail fragment's place on the right.
            openRightContainer(new Fragment());
            this.eventInfoFragment = null;
        }
        this.mFragmentContainer.refreshLayout();
    }

    /**
     * getId() is compared as the shown event id, getBegin() as its begin and getEnd() as its
     * end. A new detail fragment is built when none exists or the id differs. An
     * existing one for the same id is refreshed only when refresh is set or begin or end changed.
     */
    final void showEventInfo(AgendaEventInfo agendaEventInfo, boolean refresh) {
        boolean recreate;
        boolean changed;
        long id = agendaEventInfo.getId();
        long begin = agendaEventInfo.getBegin();
        long end = agendaEventInfo.getEnd();
        this.mFragmentContainer.setSplitMode(3);
        this.mFragmentContainer.setSelectedContainer(0);
        this.mFragmentContainer.refreshLayout();
        EventInfoFragment eventInfoFragment2 = this.eventInfoFragment;
        if (eventInfoFragment2 == null || id != eventInfoFragment2.getEventId()) {
            recreate = true;
        } else {
            recreate = false;
        }
        if (!refresh) {
            EventInfoFragment eventInfoFragment3 = this.eventInfoFragment;
            // For example, with the same id 42, a begin time moved from 1000 to 2000 gives changed
            // true, so the existing fragment is refreshed in place instead of rebuilt.
            if (eventInfoFragment3 == null || id != eventInfoFragment3.getEventId() || (begin == this.eventInfoFragment.getStartMillis() && end == this.eventInfoFragment.getEndMillis())) {
                changed = false;
            } else {
                changed = true;
            }
        } else {
            changed = true;
        }
        CalendarLog.logInfoDetail("AgendaContainerFragment",
                StringUtils2.appendFlag(" showEventInfoFragment() reCreate:", ", mIsSavedState:", recreate).append(this.savedState)
                .append(" eventId:").append(id).append(" isChanged:").append(changed).append(" mEventInfoFragment:")
                .append(this.eventInfoFragment).toString());
        // With recreate false the fragment was not null before, so the else branch can call its
        // methods directly.
        if (recreate) {
            this.eventInfoFragment = new EventInfoFragment(this.mContext, agendaEventInfo);
        } else {
            CalendarLog.logInfoDetail("AgendaContainerFragment", " showEventInfoFragment() mEventInfoFragment:" + this.eventInfoFragment.isAdded());
            if (changed) {
                this.eventInfoFragment.refreshEventInColumnMode(id, begin, end);
            }
        }
        // While savedState is set, a new fragment is stored but not placed in the right container.
        if (recreate && !this.savedState) {
            initRightContainer(this.eventInfoFragment);
        }
    }

    /**
     * Same rules as showEventInfo, with the given id, begin and end. Id 0 is rejected and logged
     * as a holiday event.
     */
    final void showEventInfoByTime(String calendarInterface, long eventId, long begin, long end, boolean refresh) {
        boolean recreate;
        boolean changed;
        if (eventId == 0) {
            CalendarLog.logErrorDetail("AgendaContainerFragment", "agenda not support holiday event.");
            return;
        }
        this.mFragmentContainer.setSplitMode(3);
        this.mFragmentContainer.setSelectedContainer(0);
        this.mFragmentContainer.refreshLayout();
        EventInfoFragment eventInfoFragment2 = this.eventInfoFragment;
        if (eventInfoFragment2 == null || eventId != eventInfoFragment2.getEventId()) {
            recreate = true;
        } else {
            recreate = false;
        }
        EventInfoFragment eventInfoFragment3;
        if (!refresh && (eventInfoFragment3 = this.eventInfoFragment) != null) {
            // A missing fragment leaves changed equal to refresh. Recreation then happens anyway,
            // since recreate is true.
            changed = eventId == eventInfoFragment3.getEventId() && (begin != this.eventInfoFragment.getStartMillis() || end != this.eventInfoFragment.getEndMillis());
        } else {
            changed = refresh;
        }
        CalendarLog.logInfoDetail("AgendaContainerFragment",
                StringUtils2.appendFlag(" showEventInfoFragment() reCreate:", ", mIsSavedState:", recreate).append(this.savedState)
                .append(" eventId:").append(eventId).append(" isChanged:").append(changed).append(" mEventInfoFragment:")
                .append(this.eventInfoFragment).toString());
        if (recreate) {
            // This is built from the raw id, times and calendarInterface rather than from an
            // AgendaEventInfo.
            this.eventInfoFragment = new EventInfoFragment(this.mContext, eventId, begin, end, calendarInterface);
        } else {
            CalendarLog.logInfoDetail("AgendaContainerFragment", " showEventInfoFragment() mEventInfoFragment:" + this.eventInfoFragment.isAdded());
            if (changed) {
                this.eventInfoFragment.refreshEventInColumnMode(eventId, begin, end);
            }
        }
        // The same savedState rule as in showEventInfo decides whether the new fragment is placed.
        if (recreate && !this.savedState) {
            initRightContainer(this.eventInfoFragment);
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.savedState = false;
        this.stopped = false;
        // The local copy is used below even when it is null, in which case openLeftContainer
        // receives null.
        AgendaFragment agendaFragment2 = this.agendaFragment;
        if (agendaFragment2 != null) {
            agendaFragment2.setContainerFragment(this);
        }
        // Only a fresh start with no bundle opens the list on the left. With a saved bundle, only
        // a debug line is logged.
        if (bundle == null) {
            openLeftContainer(agendaFragment2);
            // Split mode 1 is applied only when one-column layout is not supported.
            if (!CalendarApplication.isOneColumnSupported()) {
                this.mFragmentContainer.setSplitMode(1);
            }
        } else {
            CalendarLog.logDebugPrefixed("AgendaContainerFragment", "onActivityCreated, the savedInstanceState is not null.");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is the context later passed to every new EventInfoFragment.
        this.mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Each lifecycle log prints the flag's value before it is overwritten.
        androidx.concurrent.futures.b_2.g("AgendaContainerFragment", new StringBuilder("onCreate mIsSavedState:"), this.savedState);
        this.savedState = false;
        this.stopped = false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.agenda_container_fragment, viewGroup, false);
        // The base class view is added inside this layout's container FrameLayout, and the outer
        // inflated view is returned.
        FrameLayout frameLayout = (FrameLayout) inflate.findViewById(com.tencent.cos.xml.R.id.container);
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        frameLayout.addView(onCreateView);
        return inflate;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.stopped = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        androidx.concurrent.futures.b_2.g("AgendaContainerFragment", new StringBuilder("onPause mSavedState:"), this.savedState);
        // Pausing marks state as saved and clears stopped. stopped is set only by onStop and
        // onDestroy.
        this.savedState = true;
        this.stopped = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        androidx.concurrent.futures.b_2.g("AgendaContainerFragment", new StringBuilder("onResume mSavedState:"), this.savedState);
        this.savedState = false;
        this.stopped = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        androidx.concurrent.futures.b_2.g("AgendaContainerFragment",
                new StringBuilder("onSaveInstanceState mSavedState:"), this.savedState);
        // Sets savedState but leaves stopped as it was.
        this.savedState = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        androidx.concurrent.futures.b_2.g("AgendaContainerFragment", new StringBuilder("onStop mSavedState:"), this.savedState);
        this.savedState = true;
        this.stopped = true;
    }

    @Override
    public final void setReminderTimePickerActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result goes only to the detail fragment. It is dropped when no detail fragment is
        // shown.
        EventInfoFragment eventInfoFragment2 = this.eventInfoFragment;
        if (eventInfoFragment2 != null) {
            eventInfoFragment2.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Builds the list fragment from the given arguments, and isSearch also sets search mode.
     */
    public AgendaContainerFragment(String query, long time, boolean isSearch) {
        this.agendaFragment = new AgendaFragment(query, time, isSearch);
        // The search flag is stored on the base class as well as being passed to the list
        // fragment.
        this.mIsSearchMode = isSearch;
    }
}
