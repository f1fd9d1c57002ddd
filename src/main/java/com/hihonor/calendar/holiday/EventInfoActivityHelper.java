package com.hihonor.calendar.holiday;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;

/**
 * EventInfoActivityHelper
 */
public class EventInfoActivityHelper {
    /**
     * setView
     *
     * @param viewStub viewStubEventInfo
     * @param viewStubFloat viewStubEventInfoFloat
     * @param hwToolbar toolbar
     * @param screenWidth screenWidth
     */
    public void setView(ViewStub viewStub, ViewStub viewStubFloat, HwToolbar hwToolbar, int screenWidth) {
        // Only the float stub is hidden here. The other stub, the toolbar and the screen width are
        // left as they are.
        viewStubFloat.setVisibility(View.GONE);
    }

    /**
     * setToolbarTitle
     *
     * @param context context
     * @param hwToolbar toolbar
     */
    public void setToolbarTitle(Context context, HwToolbar hwToolbar) {
        // Uses the same agenda_view_new string as setActionBarTitle, so both bars show one title.
        hwToolbar.setTitle(context.getResources().getString(R.string.agenda_view_new));
    }

    /**
     * setActionBarTitle
     *
     * @param context context
     * @param actionBar actionBar
     */
    public void setActionBarTitle(Context context, ActionBar actionBar) {
        actionBar.setTitle(context.getResources().getString(R.string.agenda_view_new));
    }

    /**
     * initHolidayDetailsData
     *
     * @param context context
     * @param instanceId instanceId
     */
    public void initHolidayDetailsData(Context context, String instanceId) {
    }

    /**
     * isSupportHolidayDetails
     *
     * @param context context
     * @return false
     */
    public boolean isSupportHolidayDetails(Context context) {
        // Always false, so holiday details count as unsupported for every context.
        return false;
    }

    /**
     * isFloatView
     *
     * @param content content
     * @param isViewFloat isViewFloat
     * @return false
     */
    public boolean isFloatView(Context content, boolean isViewFloat) {
        // Always false, whatever isViewFloat is passed in.
        return false;
    }

    /**
     * setContentView
     *
     * @param context context
     * @param isViewFloat isViewFloat
     * @param hasOnlyPC isHaveOnlyPC
     */
    public View setContentView(Context context, boolean isViewFloat, boolean hasOnlyPC) {
        // The inward layout is used only when isViewFloat is true, and hasOnlyPC has no effect on
        // the choice. The view is inflated with no parent, so the caller must attach it.
        View view = isViewFloat
                ? View.inflate(context, R.layout.event_info_activity_inward, null)
                : View.inflate(context, R.layout.event_info_activity, null);
        return view;
    }
}
