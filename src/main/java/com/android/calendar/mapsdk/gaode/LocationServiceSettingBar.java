/*
 * Shows a banner that asks the user to turn on the system location service and handles its two
 * buttons. The constructor inflates the banner layout into this view, and initViews sets the
 * title, message and button labels and attaches the click listeners. Confirm opens the system
 * location settings screen. Cancel writes false under the public preference key. Both buttons then
 * hide the banner by setting it GONE, and nothing in this class shows it again.
 */
package com.android.calendar.mapsdk.gaode;

import com.android.calendar.mapsdk.R;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.calendar.mapsdk.StringResourceIds;
import com.android.calendar.mapsdk.ViewIds;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 提示开启系统定位服务的横幅
 */

public class LocationServiceSettingBar extends LinearLayout {

    /**
     * Public preference key; handleCancelBtn writes false under it on the application context.
     */
    public static final String USER_AGREE_OPEN_SYSTEM_LOCATION_SERVICE_BUTTON =
            "user_agree_open_system_location_service_button";
    private static final String TAG = "LocationServiceSettingBar";
    /**
     * Kept from the constructor for launching the settings screen, writing the preference and
     * resolving strings; each handler and initViews stop early if it is null.
     */
    private final Context mContext;

    public LocationServiceSettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Because a non-null parent is passed, the inflated children are attached to this view and
        // the returned root is this view itself, so initViews finds the banner's children through
        // it.
        View root = LayoutInflater.from(context).inflate(R.layout.network_remind_bar, this);
        initViews(root);
    }

    /**
     * GONE rather than INVISIBLE, so the banner stops taking up layout space once either button is
     * pressed.
     */
    private void dismissNetworkBar() {
        this.setVisibility(View.GONE);
    }

    private void handleAgreeBtn() {
        if (mContext == null) {
            CalendarLog.logWarnMessage(TAG, "handleAgreeBtn, the context is null.");
            return;
        }
        Intent locationSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when mContext is not an
        // Activity context; setPackage limits intent resolution to the system settings package.
        locationSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        locationSettingIntent.setPackage("com.android.settings");
        CalendarPrefs.startActivitySafely(mContext, TAG, locationSettingIntent);
        // The banner is hidden as soon as the launch is requested, whether or not the user then
        // turns location on.
        dismissNetworkBar();
    }

    private void handleCancelBtn() {
        if (mContext == null) {
            CalendarLog.logWarnMessage(TAG, "handleCancelBtn, the context is null.");
            return;
        }
        // if user click cancel button, then will banned.
        CalendarPrefs.putBooleanPreference(mContext.getApplicationContext(),
                LocationServiceSettingBar.USER_AGREE_OPEN_SYSTEM_LOCATION_SERVICE_BUTTON, false);
        // The preference is written before hiding, so the choice is stored even though the banner
        // disappears immediately.
        dismissNetworkBar();
    }

    private void initViews(View rootView) {
        // If either is missing, nothing is bound: the banner keeps its layout's default texts and
        // neither button responds.
        if (rootView == null || mContext == null) {
            CalendarLog.logWarnMessage(TAG, " initViews fail! has no inflate root view or "
                    + "context is null");
            return;
        }
        HwTextView viewTitle =
                (HwTextView) rootView.findViewById(ViewIds.hnbannerpattern_tip_title);
        // The title is looked up by resource name at runtime, while the message and both button
        // labels use resource ids directly.
        viewTitle
                .setText(ResourceUtils.getStringByName(mContext, "lcoation_service_setting_bar_title"));
        HwTextView contentTitle =
                (HwTextView) rootView.findViewById(ViewIds.hnbannerpattern_tip_content);
        contentTitle.setText(StringResourceIds.lcoation_service_setting_bar_content2);

        TextView agreeText =
                (HwTextView) rootView.findViewById(ViewIds.hnbannerpattern_tip_confirm);
        agreeText.setText(StringResourceIds.network_remind_bar_access);
        // The listener only forwards to handleAgreeBtn, which does its own null check on the
        // context.
        agreeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAgreeBtn();
            }
        });
        TextView canceText =
                (HwTextView) rootView.findViewById(ViewIds.hnbannerpattern_tip_cancel);
        canceText.setText(StringResourceIds.float_dialog_cancel);
        canceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCancelBtn();
            }
        });
    }
}
