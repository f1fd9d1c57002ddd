/*
 * Routes a share intent that carries an image or plain text to one of three handlers, chosen once
 * in onCreate: the SmartScanActivity screen, the SmartScanService foreground service, or a direct
 * create-event screen when OCR is not available. The service route runs a chain of checks in
 * order: privacy welcome, notification permission, notification channel importance, then calendar
 * permission. Each async answer (onActivityResult, onRequestPermissionsResult) re-enters the chain
 * where it stopped and ends in startScanService. The two permission flags hold the latest check
 * results. The shared WeakActivityHandler lets helpers close the activity by posting any message.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.calendar.RingtoneLauncher;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.extend.ExtendUtils;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanService;

import java.lang.ref.WeakReference;

import logging.LogFormat;

public class CalendarRouterActivity extends Activity {
    /**
     * Read once when the class loads, so the routing choice in onCreate stays fixed for the
     * process. Any nonzero value counts as supported, and a missing property falls back to 0,
     * meaning not supported.
     */
    private static final boolean capsuleSupported = SystemPropertiesEx.getInt("msc.dynamic_display.capsule_support", 0) != 0;
    /**
     * Latest results of the calendar and notification checks. Each check or permission callback
     * overwrites them.
     */
    private boolean calendarAllowed;
    private boolean notificationAllowed;
    /**
     * Created with the activity, so it exists before onCreate passes it to the permission helper
     * and to the notification dialog.
     */
    private final WeakActivityHandler handler = new WeakActivityHandler(this);
    private SmartScanController scanPermissionHelper;

    /**
     * Holds the activity weakly so queued or delayed messages do not keep a finished activity
     * alive. Any message finishes the activity if it still exists, whatever its what code.
     */
    static class WeakActivityHandler extends Handler {
        private final WeakReference<CalendarRouterActivity> activityRef;

        WeakActivityHandler(CalendarRouterActivity calendarRouterActivity) {
            this.activityRef = new WeakReference<>(calendarRouterActivity);
        }

        @Override
        public final void handleMessage(Message message) {
            CalendarRouterActivity calendarRouterActivity = this.activityRef.get();
            if (calendarRouterActivity != null && message != null) {
                calendarRouterActivity.finishWithReason("handleMessage");
            }
        }
    }

    /**
     * finish() only schedules teardown, so callers such as startScanService keep running the lines
     * that follow it.
     */
    private void finishWithReason(String str) {
        CalendarLog.logInfoDetail("CalendarRouterActivity", "finishTransActivity called: " + str);
        finish();
    }

    private Uri getImageUri(Intent intent) {
        if (getIntent().getType() == null || !"image/*".equals(intent.getType())) {
            return null;
        }
        return (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
    }

    /**
     * Returns an empty string rather than null for any type other than text/plain. Callers test
     * the result with TextUtils.isEmpty.
     */
    private String getSharedText(Intent intent) {
        if (getIntent().getType() == null || !"text/plain".equals(intent.getType())) {
            return "";
        }
        return IntentUtils.getStringExtra(intent, "android.intent.extra.TEXT");
    }

    /**
     * Copies the launching intent into an explicit SmartScanService intent with the smartScan
     * action and starts it as a foreground service. An image Uri takes priority over text. The
     * activity is finished first on every path.
     */
    private void startScanService(String str) {
        finishWithReason(str);
        Intent intent = getIntent();
        Intent intent2 = new Intent(intent);
        intent2.setAction("com.hihonor.calendar.action.smartScan");
        intent2.setData(intent.getData());
        intent2.setClass(this, SmartScanService.class);
        Uri uri = getImageUri(intent);
        String sharedText;
        if (uri != null) {
            CalendarLog.logInfo("CalendarRouterActivity", "startService received image uri");
            intent2.setType("image/*");
            intent2.putExtra("android.intent.extra.STREAM", uri);
            intent2.addFlags(1);
            // The image path carries no text. The check below still passes because uri is
            // non-null.
            sharedText = "";
        } else {
            sharedText = getSharedText(intent);
            // For a non-text share this branch still runs with an empty string. The emptiness
            // check below decides whether anything starts.
            if (sharedText != null) {
                CalendarLog.logInfo("CalendarRouterActivity", "startService received text");
                intent2.setType("text/plain");
                intent2.putExtra("android.intent.extra.TEXT", sharedText);
            }
        }
        // Example: an image/png share gives no Uri and an empty text, so no service starts and the
        // second finish call only logs again.
        if (uri != null || !TextUtils.isEmpty(sharedText)) {
            startForegroundService(intent2);
        } else {
            finishWithReason("no imageUri or text");
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        CalendarLog.logInfoDetail("CalendarRouterActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // Only request 77 with result 79 is handled here. Any other pair is logged and ignored,
        // and the activity stays open.
        if (requestCode == 77 && resultCode == 79) {
            if (!IntentUtils.getBooleanExtra(intent, "user_privacy_cancel", false)) {
                // Unless the privacy step reports a cancel, the notification and calendar checks
                // rerun after 100 ms on the main handler, stopping at the first that fails. A
                // cancel finishes the activity.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        CalendarRouterActivity.this.notificationAllowed = CalendarRouterActivity.this.scanPermissionHelper.checkNotificationPermission(CalendarRouterActivity.this, CalendarRouterActivity.this.handler, true);
                        if (CalendarRouterActivity.this.notificationAllowed) {
                            CalendarRouterActivity.this.calendarAllowed = CalendarRouterActivity.this.scanPermissionHelper.checkCalendarPermission(CalendarRouterActivity.this, CalendarRouterActivity.this.handler, true);
                            if (CalendarRouterActivity.this.calendarAllowed) {
                                CalendarRouterActivity.this.startScanService("onActivityResult start service");
                            }
                        }
                    }
                }, 100);
            } else {
                finishWithReason("user privacy cancel");
            }
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.scanPermissionHelper = new SmartScanController();
        // Three routes. If isInChina() is false, capsule support is off, or the API level is below
        // 35, the scan screen opens as an activity. Otherwise, if OCR is available, the permission
        // chain leads to the scan service. Otherwise the share becomes a one-hour new event.
        if (!CalendarHelper2.isInChina() || !capsuleSupported || Build.VERSION.SDK_INT < 35) {
            ActivityOptions makeBasic = ActivityOptions.makeBasic();
            ActivityManagerEx.setLaunchWindowingMode(makeBasic, 102, this);
            // The copy is edited so that getIntent() keeps its original action and flags.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, SmartScanActivity.class);
            intent.setAction("android.intent.action.SEND");
            intent.setFlags(268468224);
            Uri imageUri = getImageUri(intent);
            String sharedText = getSharedText(intent);
            if (imageUri != null) {
                intent.setType("image/*");
                // SmartScanActivity receives the payload under content, with content_type 1 for an
                // image Uri and 2 for text. The image wins when both are present.
                intent.putExtra("content", imageUri);
                intent.putExtra("content_type", 1);
            } else if (!TextUtils.isEmpty(sharedText)) {
                intent.setType("text/plain");
                intent.putExtra("content", sharedText);
                intent.putExtra("content_type", 2);
            }
            try {
                // An empty share only logs a warning, and any launch failure is logged. The
                // activity finishes in every case.
                if (imageUri == null && TextUtils.isEmpty(sharedText)) {
                    CalendarLog.logWarnDetail("CalendarRouterActivity", "not startSmartScanActivity no imageUri or text");
                } else {
                    startActivity(intent, makeBasic.toBundle());
                }
            } catch (ActivityNotFoundException e) {
                CalendarLog.logWarnMessage("CalendarRouterActivity", "SmartScanActivity not found: " + e.getMessage());
            } catch (Exception e2) {
                CalendarLog.logWarnMessage("CalendarRouterActivity", "Unexpected error while starting SmartScanActivity: " + e2.getMessage());
            }
            finishWithReason("start smart activity");
        } else if (HnUtils.isOcrAbilityAvailable()) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("calendar_notification_main_channel_id");
            // The null test uses the value read before the channel is created. For a channel made
            // just now, notificationChannel stays null, so the importance test below skips it.
            if (notificationChannel == null) {
                RingtoneLauncher.initNotificationChannel(this);
            }
            // While the privacy welcome is shown, the activity stays open and no permission check
            // runs yet.
            if (PrivacyUtil.isShowPrivacyWelcome()) {
                ExtendUtils.startPrivacyWelcome(this);
                return;
            }
            // A false result stops the chain here. Request 22 in onRequestPermissionsResult later
            // sets this flag and continues from this point.
            this.notificationAllowed = this.scanPermissionHelper.checkNotificationPermission(this, this.handler, true);
            if (this.notificationAllowed) {
                NotificationChannel laterChannel = notificationManager.getNotificationChannel("calendar_notification_later_channel_id");
                // Importance 0 on either channel counts as alerts off. A dialog is shown instead
                // of the calendar check, and the activity stays open.
                if ((laterChannel != null && laterChannel.getImportance() == 0) || (notificationChannel != null && notificationChannel.getImportance() == 0)) {
                    CalendarLog.logWarnDetail("CalendarRouterActivity", "alert preference is OFF can not start service");
                    PermissionUtils.showNotificationPermissionDialog(getFragmentManager(), this.handler);
                    return;
                }
                this.calendarAllowed = this.scanPermissionHelper.checkCalendarPermission(this, this.handler, true);
                if (this.calendarAllowed) {
                    startScanService("start service");
                }
            }
        } else {
            // Without OCR, the share opens event creation from now to 3,600,000 ms (one hour)
            // later, e.g. a share at 10:00 gives 10:00 to 11:00. An empty share skips this, and
            // the activity finishes either way.
            long currentTimeMillis = System.currentTimeMillis();
            long endMillis = currentTimeMillis + 3600000L;
            Intent intent = getIntent();
            Uri imageUri = getImageUri(intent);
            String sharedText = getSharedText(intent);
            if (imageUri != null || !TextUtils.isEmpty(sharedText)) {
                SmartScanController.launchCreateEvent(this, currentTimeMillis, endMillis, imageUri, sharedText);
            }
            finishWithReason("no support ocr");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogFormat.appendAndLog(androidx.appcompat.widget.c_2.f(requestCode, "onRequestPermissions requestCode:", " grantResults"), grantResults.length,
                "CalendarRouterActivity");
        // Request 22 is the notification result. Granted (0) moves on to the calendar check and,
        // if that passes, starts the service. Denied reruns the notification check with false as
        // its last argument. An empty array only logs.
        if (requestCode == 22) {
            if (grantResults.length == 0) {
                CalendarLog.logError("CalendarRouterActivity", "post notification result is 0");
            } else if (grantResults[0] == 0) {
                this.notificationAllowed = true;
                boolean checkCalendarPermission = this.scanPermissionHelper.checkCalendarPermission(this, this.handler, true);
                this.calendarAllowed = checkCalendarPermission;
                if (checkCalendarPermission) {
                    startScanService("request notify permission");
                } else {
                    this.calendarAllowed = this.scanPermissionHelper.checkCalendarPermission(this, this.handler, true);
                }
            } else {
                this.notificationAllowed = this.scanPermissionHelper.checkNotificationPermission(this, this.handler, false);
            }
        } else if (requestCode == 20) {
            if (grantResults.length == 0) {
                CalendarLog.logError("CalendarRouterActivity", "post calendar result is 0");
            } else if (grantResults[0] == 0) {
                this.calendarAllowed = true;
                startScanService("request calendar permission");
            } else {
                this.calendarAllowed = this.scanPermissionHelper.checkCalendarPermission(this, this.handler, false);
            }
        }
    }
}
