/*
 * Base activity that re-applies the full-screen window layout on create, resume, configuration
 * change and multi-window change. It refreshes system UI flags on all of these except create. On
 * create it also sets curved-screen window flags when CurvedScreenUtils reports such a device. It
 * builds an orientation listener that stores the display rotation in lastRotation when the
 * rotation has changed and isNotPcMode returns false. The listener is enabled on resume only if
 * the device can detect orientation, and disabled on destroy.
 */
package com.hihonor.calendar.task.common.baseactivity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.OrientationEventListener;

import androidx.activity.ComponentActivity;

import com.google.android.material.internal.c_2;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;

public class BaseActionbarActivity extends ComponentActivity {
    /**
     * Holds a Surface.ROTATION_* value read from the default display. It is 0 until the listener
     * first records a change.
     */
    private int lastRotation;
    private OrientationEventListener orientationListener;

    /**
     * Static accessors through which the anonymous orientation listener reads and writes the
     * private field.
     */
    static int getLastRotation(BaseActionbarActivity baseActionbarActivity) {
        return baseActionbarActivity.lastRotation;
    }

    static void setLastRotation(BaseActionbarActivity baseActionbarActivity, int rotation) {
        baseActionbarActivity.lastRotation = rotation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CalendarClipUtils.updateFullScreenWindow(this);
        com.google.android.material.internal.c_2.updateSystemUiFlags(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarClipUtils.updateFullScreenWindow(this);
        // A rate of 3 is SensorManager.SENSOR_DELAY_NORMAL. The listener is only created here and
        // is not enabled until onResume.
        this.orientationListener = new OrientationEventListener(this, 3) {
            @Override
            public final void onOrientationChanged(int orientation) {
                BaseActionbarActivity baseActionbarActivity = BaseActionbarActivity.this;
                int rotation = baseActionbarActivity.getWindowManager().getDefaultDisplay().getRotation();
                // The rotation is recorded only when it differs from the stored value and
                // isNotPcMode is false.
                if (BaseActionbarActivity.getLastRotation(baseActionbarActivity) != rotation && !CalendarClipUtils.isNotPcMode(baseActionbarActivity)) {
                    BaseActionbarActivity.setLastRotation(baseActionbarActivity, rotation);
                }
            }
        };
        if (CurvedScreenUtils.isCurvedScreenDevice()) {
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
        }
    }

    @Override
    protected void onDestroy() {
        // Null until onCreate has run, hence the check before disabling.
        OrientationEventListener orientationEventListener = this.orientationListener;
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        CalendarClipUtils.updateFullScreenWindow(this);
        com.google.android.material.internal.c_2.updateSystemUiFlags(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CalendarClipUtils.updateFullScreenWindow(this);
        com.google.android.material.internal.c_2.updateSystemUiFlags(this);
        if (this.orientationListener != null) {
            // Where no orientation sensor is available, the listener is kept disabled instead of
            // being enabled.
            if (this.orientationListener.canDetectOrientation()) {
                this.orientationListener.enable();
            } else {
                this.orientationListener.disable();
            }
        }
    }
}
