/*
 * Prepares the window of every activity that extends it, before that activity sets its content.
 * After the standard creation, it asks for wide color on wide-gamut screens, adds system UI
 * visibility bits and a window flag, sets the display cutout mode and, on curved-side displays, a
 * side display mode.
 */
package com.hihonor.calendar.ocr.screenshot;

import app.calendar.util.DisplayHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.calendar.common.utils.CalendarLog;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CalendarLog.logWarnDetail("BaseActivity", "onCreate.");
        super.onCreate(savedInstanceState);
        CalendarLog.logInfoDetail("BaseActivity", "setDisplayCutout LayoutParams");
        Window window = getWindow();
        if (window != null) {
            if (getResources().getConfiguration().isScreenWideColorGamut()) {
                window.setColorMode(1);
            }
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 1028);
            window.addFlags(1024);
            // The cutout and side modes are set on this attributes object, and they take effect
            // only when setAttributes writes it back below.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = 1;
            if (DisplayHelper.isCurvedSide()) {
                new WindowManagerEx.LayoutParamsEx(layoutParams).setDisplaySideMode(1);
            }
            window.setAttributes(layoutParams);
        }
    }
}
