package com.hihonor.calendar.holiday;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.EventInfoFragment;
import com.hihonor.calendar.R;

/**
 * EventInfoFragmentHelper
 */
public class EventInfoFragmentHelper {

    /**
     * setViewVisibility
     */
    public void setViewVisibility() {
    }

    /**
     * reloadFragment
     *
     * @param activity activity
     */
    public void reloadFragment(Fragment activity) {
    }

    /**
     * inflateView
     *
     * @param inflater inflater
     * @param container container
     * @param context context
     * @param isFloatView isFloatView
     * @return view
     */
    public View inflateView(LayoutInflater inflater, ViewGroup container, Context context, boolean isFloatView) {
        // attachToRoot is false, so the container only supplies layout params. The caller must add
        // the returned view itself. The inward layout is used only for float views.
        return isFloatView
                ? inflater.inflate(R.layout.holiday_info_inward, container, false)
                : inflater.inflate(R.layout.holiday_info, container, false);
    }

    /**
     * inflateView
     *
     * @param inflater inflater
     * @param container container
     * @param context context
     * @return view
     */
    public View inflateView(LayoutInflater inflater, ViewGroup container, Context context) {
        // Without the float flag this always inflates the plain holiday_info layout.
        return inflateView(inflater, container, context, false);
    }

    /**
     * judgmentEventData
     *
     * @param rlEventInfo view
     * @param color color
     * @param colorPickerDialogIndex colorPickerDialogIndex
     * @param mHandler mHandler
     * @param mActivity mActivity
     * @param mEventInfoFragment mEventInfoFragment
     * @param viewName viewName
     */
    public void judgmentEventData(View rlEventInfo, String color, int colorPickerDialogIndex, Handler mHandler,
            Context mActivity, EventInfoFragment mEventInfoFragment, String viewName) {
    }
}
