/*
 * Receives handoff launch intents, stores the sending node id on the shared HandOffManager, and
 * either forwards an app-launch action to AllInOneActivity or closes itself. It never stays around
 * long: it removes its task on every stop, on resume in a finished, failed or ended handoff state,
 * and on any action other than app launch. A main-looper handler also closes the task on message
 * 1, and several close paths drop a pending message 1 first.
 */
package com.hihonor.calendar.handover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.widget.c_2;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Entry activity for handoff intents
 */
public class HandOffActivity extends Activity {
    private static final String TAG = "HandOffActivity";

    /**
     * Bound to the main looper, so finishAndRemoveTask runs on the UI thread.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finishAndRemoveTask();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarLog.logInfoDetail(TAG, "onCreate");
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int handoffState = HandOffManager.getInstance().getState();
        c_2.g(handoffState, "onResume ", TAG);
        // These three are the terminal states; any other state, such as START, keeps the activity
        // open until onStop.
        if (handoffState == HandOffManager.HANDOFF_STATE_FINISH || handoffState == HandOffManager.HANDOFF_STATE_FAILED
            || handoffState == HandOffManager.HANDOFF_STATE_ENDED) {
            messageHandler.removeMessages(1);
            finishAndRemoveTask();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        int state = HandOffManager.getInstance().getState();
        c_2.g(state, "onStop state", TAG);
        messageHandler.removeMessages(1);
        // Closes on every stop whatever the state, so this activity does not stay in the recents
        // list after leaving the screen.
        finishAndRemoveTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CalendarLog.logInfoDetail(TAG, "onDestroy");
    }

    private void handleIntent(Intent intent) {
        // When handoff is unsupported only finish is called, unlike the other early exits, which
        // also remove the task.
        if (intent == null || !HandOffManager.getInstance().isSupported()) {
            CalendarLog.logWarnMessage(TAG, "intent is null or handoff is disabled");
            finish();
            return;
        }

        String nodeId = IntentUtils.getStringExtra(intent, HandOffManager.EXTRA_NODE_ID);
        // Without a node id the intent did not come from a handoff, so the task is removed.
        if (TextUtils.isEmpty(nodeId)) {
            CalendarLog.logWarnMessage(TAG, "this is not a handoff");
            finishAndRemoveTask();
            return;
        }

        // Stored before acting on the action, so messages the manager builds later carry this node
        // id.
        HandOffManager.getInstance().setNodeId(nodeId);
        String launchType = intent.getAction();
        CalendarLog.logInfoDetail(TAG, "handleIntent " + launchType);
        if ("com.hihonor.handover.ACTION_LAUNCH_APP".equals(launchType)) {
            Intent launchAppIntent = new Intent(launchType);
            launchAppIntent.setClass(this, AllInOneActivity.class);
            // NEW_TASK starts it in its own task; CLEAR_TOP removes activities above an existing
            // AllInOneActivity.
            launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CalendarHelper2.startActivitySafely(this, TAG, launchAppIntent);
        } else if ("com.hihonor.handover.ACTION_APP_DATA_HANDOVER".equals(launchType)) {
            // A data handover needs no screen here, so the task is closed at once.
            messageHandler.removeMessages(1);
            finishAndRemoveTask();
        } else {
            CalendarLog.logWarnMessage(TAG, "unknown action");
            messageHandler.removeMessages(1);
            finishAndRemoveTask();
        }
    }
}
