/*
 * A base activity for calendar screens. It launches the privacy welcome when needed, applies
 * density and curved-screen window adjustments, handles predictive back on newer SDKs and reports
 * page exposure time. onResume records a start time and onPause reports the elapsed time under the
 * subclass's track id, so each resume and pause pair yields one duration. On SDK 34 and above,
 * onCreate registers a back callback that calls onBackPressed, and onDestroy unregisters it.
 */
package com.hihonor.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.FragmentActivity;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.extend.ExtendUtils;
import com.hihonor.calendar.welcome.WelcomeActivity;

import calendar.analytics.LaunchStatistics;

public abstract class CalendarActivity extends FragmentActivity {
    /**
     * Subclasses set this to true to stop onCreate from starting the privacy welcome.
     */
    protected boolean mIsPrivacyWelcomeShowing;
    private OnBackInvokedCallback mOnBackInvokedCallback;
    /**
     * Zero until the first onResume. trackExposure measures from this value.
     */
    private long exposureStartTime = 0L;

    private void registerBackPressed() {
        if (CalendarUtils.isSdkAtLeast34()) {
            // The lambda is kept in a field so onDestroy can unregister the same instance.
            mOnBackInvokedCallback = () -> onBackPressed();
            // 调用系统注册的分发器来为activity设置回调事件。
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, mOnBackInvokedCallback);
        }
    }

    /**
     * 在弯折屏设备上为窗口内容设置填充
     */
    private void setPaddingOnCurvedScreen(){
        View content = findViewById(android.R.id.content);
        if (content != null) {
            // Each insets change recomputes the side widths and reapplies padding. The listener
            // returns the insets unchanged.
            content.setOnApplyWindowInsetsListener((view, insets) -> {
                CurvedScreenUtils.updateSideWidths(insets);
                CurvedScreenUtils.applySinglePadding(this, content);
                return insets;
            });
        }

        // Padding is applied at once with the current side widths, without waiting for the next
        // insets pass.
        CurvedScreenUtils.setCurvedWindowFlags(this,getWindow());
        CurvedScreenUtils.applySinglePadding(this, content);
    }

    /**
     * 上报页面曝光时长，时长从onResume开始计算
     */
    private void trackExposure() {
        String str = getTrackId();
        // The base getTrackId returns null, so screens that do not override it report nothing.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // For example, resuming at 1000 ms and pausing at 6000 ms reports 5000 ms.
        LaunchStatistics.reportDuration(System.currentTimeMillis() - exposureStartTime, str);
    }

    /**
     * Subclasses overwrite to support tracking
     *
     * @return track ID
     */
    protected String getTrackId() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 欢迎界面点击返回退出
        if (PrivacyUtil.isShowPrivacyWelcome() && requestCode == 77 && resultCode == 79 && IntentUtils.getBooleanExtra(data, "user_privacy_cancel", false)) {
            finish();
        } else if (requestCode == 77 && resultCode == 79 && !IntentUtils.getBooleanExtra(data, "user_privacy_cancel", true)
                && CalendarHelper2.getBooleanPreference(this, CommonUtils.FIRST_OPEN, true)) {
            // The first open after consent goes on to the intro pages.
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity is recreated only when the density compatibility step reports a change.
        if (MultiWindowUtil.applyDensityCompat(this)) {
            recreate();
        }

        // 防遮挡：弯折屏设备更新窗口flag以及padding
        if(CurvedScreenUtils.isCurvedScreenDevice()){
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
            setPaddingOnCurvedScreen();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Here the result is ignored, unlike in onConfigurationChanged, because the activity is
        // being created anyway.
        MultiWindowUtil.applyDensityCompat(this);
        if (!mIsPrivacyWelcomeShowing && PrivacyUtil.isShowPrivacyWelcome()) {
            ExtendUtils.startPrivacyWelcome(this);
            // Zero animations make the switch to the welcome screen instant.
            overridePendingTransition(0, 0);
        }
        // 关闭导航栏对比度的强制设置
        getWindow().setNavigationBarContrastEnforced(false);
        // Registration happens after the welcome launch, so it runs even when the welcome screen
        // opens.
        registerBackPressed();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // 防遮挡：弯折屏设备更新窗口flag以及padding
        if(CurvedScreenUtils.isCurvedScreenDevice()){
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
            setPaddingOnCurvedScreen();
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same SDK check as registration. The null check covers the case where
        // registration never ran.
        if (CalendarUtils.isSdkAtLeast34() && mOnBackInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(mOnBackInvokedCallback);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // The activity is recreated on a multi-window change only when the display is scaled or
        // the curved screen is active.
        if (CalendarHelper2.isDisplayScaled() || DeviceUtils.isCurvedScreenActive()) {
            recreate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.trackExposure();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.exposureStartTime = System.currentTimeMillis();
    }
}
