/*
 * Shows the location-privacy consent dialog built by MapSupport for one activity and keeps at most
 * one instance of it. showDialog dismisses any dialog still showing before it builds a new one.
 * close dismisses the dialog and drops the activity. The listener must be set before showDialog,
 * because it is captured when the dialog is built.
 */
package com.hihonor.calendar.map;

import android.app.Activity;
import android.app.AlertDialog;

import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.floatingview.FloatViewActivity;

public class LocationPrivacyDialog {

    private Activity mActivity;
    private MapSupport.OnLocationAgreeListener mOnLocationAgreeListener;
    AlertDialog mLocationDialog;

    public LocationPrivacyDialog(Activity activity) {
        mActivity = activity;
    }

    public void setLocationListener(MapSupport.OnLocationAgreeListener listener) {
        mOnLocationAgreeListener = listener;
    }

    /**
     * Show location privacy dialog
     */
    public void showDialog() {
        // Dismissing first means repeated showDialog calls replace the dialog rather than stacking
        // a second one on top.
        if (mLocationDialog != null && mLocationDialog.isShowing()) {
            mLocationDialog.dismiss();
        }

        mLocationDialog = MapSupport.getLocationPrivacyDialog(mActivity, mOnLocationAgreeListener);

        if (mLocationDialog == null) {
            return;
        }
        // A finishing activity gets no dialog. In floating-window mode the dialog is also
        // registered with the activity and sized to its content view.
        if (!mActivity.isFinishing()) {
            HnDialogUtils.safeDialogShow(mActivity, mLocationDialog);
            if (mActivity instanceof FloatViewActivity && ((FloatViewActivity) mActivity).isFloatView()) {
                ((FloatViewActivity) mActivity).setDialog(mLocationDialog);
                FloatWindowUtil.setDialogWidthForFloatActivity(mLocationDialog, ((FloatViewActivity) mActivity).getContentView(),
                        mActivity);
            }
        }
    }

    public void close() {
        if (mLocationDialog != null) {
            mLocationDialog.dismiss();
            mLocationDialog = null;
        }
        // close ends this object's use: showDialog dereferences mActivity, so it must not be
        // called after close.
        mActivity = null;
    }
}
