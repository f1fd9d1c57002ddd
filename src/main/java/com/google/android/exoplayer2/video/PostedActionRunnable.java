package com.google.android.exoplayer2.video;

import android.app.AlertDialog;
import android.view.View;

import com.hihonor.calendar.clock.ring.RingListLoader;
import com.hihonor.calendar.myday.view.MydayFragment;
import com.hihonor.calendar.subscription.SubWebViewActivity;

import org.json.JSONObject;

/**
 * Runs one of several posted actions that take a target and an argument, selected by kind.
 */
public final class PostedActionRunnable implements Runnable {
    /**
     * 2, 4 and 5 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public PostedActionRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each branch casts target and argument to its own types, so a mismatched pairing throws
        // ClassCastException when run.
        switch (kind) {
            case 2:
                RingListLoader.showStyledDialog((RingListLoader) target, (AlertDialog.Builder) argument);
                return;
            case 4:
                MydayFragment.blurViewInBackground((MydayFragment) target, (View) argument);
                return;
            case 5:
                SubWebViewActivity.updateAlmanacFortune((SubWebViewActivity) target, (JSONObject) argument);
                return;
            default:
                return;
        }
    }
}
