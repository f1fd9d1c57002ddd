package com.hihonor.calendar.task.alert.screenreminder;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.AlarmRingPlayer;
import com.hihonor.calendar.clock.BallFrameView;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;

import app.alert.schedule.TaskNotificationManager;
import app.threads.ThreadManager;
import calendar.analytics.ActionRunnable;
import reminder2.AlertDataHelper;

/**
 * Full-screen to-do reminder over the lock screen, started by the notification of a to-do with an
 * alarm clock. It rings until the to-do is completed, snoozed or slid away, or until three
 * minutes pass.
 */
public class TaskLockFullScreenActivity extends Activity {
    public static final int ZERO = 0;

    private static final String TAG = "TaskLockFullScreenActivity";

    private static final long AUTO_CLOSE_DELAY = 180000L;

    private MainHandler mainHandler;

    private AlarmRingPlayer ringPlayer;

    private EntityAlert alert;

    private long notificationId;

    private FoldDisplayListener foldDisplayListener;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalendarLog.logInfo(TAG, "close on " + intent.getAction());
            finish();
        }
    };

    /**
     * The slide-to-close ball reports here; so does the auto-close.
     */
    public static final class MainHandler extends Handler {
        public final Activity activity;

        MainHandler(Activity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LockUtils.MSG_LOCK_SUCESS && activity instanceof TaskLockFullScreenActivity) {
                TaskLockFullScreenActivity screen = (TaskLockFullScreenActivity) activity;
                ThreadManager.getInstance().postToWorker(new ActionRunnable(4, screen, screen.alert));
                screen.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        String taskUuid = intent.getStringExtra(LockUtils.NotiIntent.TASK_UUID);
        if (TextUtils.isEmpty(taskUuid)) {
            CalendarLog.logWarn(TAG, "no task, finish");
            finish();
            return;
        }
        setContentView(R.layout.activity_task_lock_full);
        notificationId = intent.getLongExtra(LockUtils.NotiIntent.NOTIFY_ID, 0L);
        int type = intent.getIntExtra(LockUtils.NotiIntent.TYPE, 1);
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra(LockUtils.NotiIntent.BODY));
        ((TextView) findViewById(R.id.event_time_info)).setText(intent.getStringExtra(LockUtils.NotiIntent.CONTENT));
        mainHandler = new MainHandler(this);
        BallFrameView ballFrameView = findViewById(R.id.close_layout);
        ballFrameView.setMainHandler(mainHandler);
        ballFrameView.setCoverViewWidth(getResources().getDisplayMetrics().widthPixels);
        CurvedScreenUtils.applyCurvedInsetsListener(findViewById(R.id.task_lock_root), this);
        if (ValmeBexUtil.isFolded()) {
            foldDisplayListener = new FoldDisplayListener(this);
            HwFoldScreenManagerEx.registerFoldDisplayMode(foldDisplayListener);
        }

        ThreadManager.getInstance().postToWorker(() -> {
            EntityAlert found = AlertDataHelper.getAlertByTaskUuidAndType(type, taskUuid);
            runOnUiThread(() -> bindAlert(found));
        });
        IntentFilter filter = new IntentFilter("TASK_COMPLETE_ACTION_FULL");
        filter.addAction("TASK_LATER_ACTION_FULL");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        mainHandler.postDelayed(new CloseReminderRunnable(mainHandler), AUTO_CLOSE_DELAY);
        ringPlayer = new AlarmRingPlayer(this);
    }

    /**
     * Complete and snooze act on the reminder's alert once it is loaded.
     */
    private void bindAlert(EntityAlert found) {
        if (found == null || isFinishing()) {
            return;
        }
        alert = found;
        View complete = findViewById(R.id.task_complete_tip);
        complete.setOnClickListener(view -> send(TaskNotificationManager.createCompleteIntent(this, alert,
                notificationId, true)));
        TextView snooze = findViewById(R.id.snooze_pause_tip);
        snooze.setText(getResources().getQuantityString(R.plurals.btn_noti_reminder_minutes, 5, 5));
        snooze.setOnClickListener(view -> send(TaskNotificationManager.createSnoozeIntent(this, alert,
                notificationId, true)));
    }

    private void send(PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            CalendarLog.logWarn(TAG, "pending intent canceled");
        }
        finish();
    }

    /**
     * The reminder was slid away: its alert counts as seen and its notification goes.
     */
    public static void callUpdateTaskTable(TaskLockFullScreenActivity activity, EntityAlert alert) {
        if (alert == null) {
            return;
        }
        alert.state = 1;
        alert.receivedTime = System.currentTimeMillis();
        AlertDataHelper.updateAlert(activity, alert);
        TaskNotificationManager.cancelNotification(activity.notificationId, activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ringPlayer.play(mainHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ringPlayer != null) {
            ringPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainHandler == null) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        if (foldDisplayListener != null) {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldDisplayListener);
        }
    }
}
