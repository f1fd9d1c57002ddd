/*
 * Shows a full-screen calendar alert over the lock screen that keeps ringing until a user or
 * system event stops it. onCreate sets up the window and layout, reads a NotificationHelper and
 * NotificationInfo from the intent in getDatas, registers receivers and listeners, and creates the
 * ring player that onResume starts with the shared AlertHandler. Hard keys, back, the home-key
 * system dialog broadcast, screen-off and a three-minute timer post STOP_RING_TYPE, which stops
 * the ring and finishes 100 ms later. A call-state change or a local done/later broadcast finishes
 * directly, and a CLOSE_BTN_TYPE message also marks the alert dismissed in the calendar provider.
 * onDestroy undoes what onCreate registered.
 */
package com.hihonor.calendar.clock;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.room.ScreenActionRunnable;

import com.android.calendar.CalendarUtils;
import com.android.calendar.alerts.AlertReceiver;
import com.android.calendar.alerts.AlertUtils;
import com.android.calendar.util.BlurUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.ScreenUtils;
import com.hihonor.android.app.StatusBarManagerEx;
import com.hihonor.android.app.WallpaperManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.log.ActionDispatcher;
import app.log.LogBuilder;
import app.obrevo.ObreVoUtils;
import calendar.meeting.launch.MeetingUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

public class LockFullScreenActivity extends Activity {
    public static final int ZERO = 0;
    /**
     * Message codes for AlertHandler: STOP_RING_TYPE stops the ring and then finishes, while
     * CLOSE_BTN_TYPE also dismisses the alert row and cancels the notification.
     */
    private static final int STOP_RING_TYPE = 1;
    private static final int CLOSE_BTN_TYPE = 2;
    /**
     * Holds the same value as CLOSE_BTN_TYPE, so handleMessage runs the close-button case for it:
     * the alert row is set dismissed, the notification is cancelled and the activity finishes.
     */
    private static final int MEETING_STATE = 2;
    /**
     * 180000 ms is three minutes, after which the timer calls dismissAlarm; INTERVAL is the
     * one-second tick, whose handler does nothing.
     */
    private static final int AUTO_CLOSE_DELAY_TIME = 180000;
    private static final int INTERVAL = 1000;
    /**
     * OR'd into the status bar disable request in onResume and masked out again in onStop, so both
     * places must use this same value.
     */
    private static final int STATUS_BAR_DISABLE_FLAGS = 0x210000;
    /**
     * Local broadcast actions; either one finishes the activity through EventActionReceiver.
     */
    private static final String EVENT_DONE_ACTION_FULL = "EVENT_DONE_ACTION_FULL";
    private static final String EVENT_LATER_ACTION_FULL = "EVENT_LATER_ACTION_FULL";
    private static final String TAG = "LockFullScreenActivity";
    /**
     * Event time data copied from NotificationInfo by getDatas and read by the time formatting and
     * getDateRangeText; they keep these defaults when the intent has no valid info.
     */
    private String eventTimeZone = "";
    private String eventEndTimeZone = "";
    private long startMillis = 0;
    private long endMillis = 0;
    private boolean allDay = false;
    /**
     * Receive broadcast.
     */
    private class EventActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
            // process reach it; both actions just finish, and the ring is then stopped by
            // onDestroy.
            if (EVENT_DONE_ACTION_FULL.equals(action) || EVENT_LATER_ACTION_FULL.equals(action)) {
                CalendarLog.logInfo(TAG, "action: to do done full");
                finishActivity();
            } else {
                CalendarLog.logInfo(TAG, "ignore receive");
            }
        }
    }
    private EventActionReceiver eventActionReceiver;
    /**
     * Main-thread handler holding this activity weakly; it is shared with the ring player and the
     * close ball view, and its messages are cleared in onDestroy.
     */
    private AlertHandler mainHandler;
    private AlarmRingPlayer alarmController;
    private NotificationManager notificationManager;
    private PendingIntent snoozeIntent;
    private View contentView;
    private HwImageView bgImageView;
    private NotificationInfo notificationInfo;
    /**
     * Base left margin for the snooze button and the close ball; adjustButtonMargins adds the fold
     * width to it.
     */
    private int startMargin;
    private NotificationHelper notificationHelper;
    private HwTextView animTextView, eventTimeView, eventEndTimeView, locationView, titleView;
    /**
     * These flags guard unregisterReceiver in onDestroy, which throws for a receiver that was
     * never registered.
     */
    private boolean systemReceiverRegistered = false;
    private BallFrameView ballFrameView;
    private boolean screenReceiverRegistered = false;
    private PowerManager powerManager;
    private FoldDisplayListener foldDisplayListener;
    private BackInvokeCallback backCallback;
    /**
     * Call state read in onCreate; the phone listener finishes only on a non-idle state that
     * differs from it.
     */
    private int callState;
    private TelephonyManager telephonyManager;
    /**
     * Created with the activity but only started by getDatas once valid notification data is read;
     * getDatas cancels it first, so each new intent restarts the full three minutes.
     */
    private CountDownTimer autoCloseTimer = new CountDownTimer(AUTO_CLOSE_DELAY_TIME, INTERVAL) {
        public void onTick(long millisUntilFinished) {
        }

        public final void onFinish() {
            dismissAlarm();
        }
    };
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CalendarLog.logDebug(TAG, "v.getId():" + v.getId());
            int id = v.getId();
            // Snooze: report, fire the snooze PendingIntent, then finish; the ring is stopped by
            // onDestroy rather than through STOP_RING_TYPE.
            if (id == R.id.snooze_pause_tip) {
                CalendarReporter.reportEvent230();
                CalendarReporter.reportScheduleNotice(String.valueOf(notificationInfo.getEventId()),
                        1, 1, 2);
                sendSnooze();
                finishActivity();
                return;
            } else if (id == R.id.obrevo_meeting_tip) {
                // Opens the link, then sends MEETING_STATE, which the handler treats as the
                // close-button case, so the alert is also dismissed and the activity finishes.
                openMeetingLink();
                mainHandler.sendEmptyMessage(MEETING_STATE);
                return;
            } else {
                return;
            }
        }
    };

    /**
     * listen phone call state.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Example: shown while idle, a ringing call finishes the activity; shown during a call
            // (off-hook), more off-hook reports are ignored but ringing still finishes it. A
            // return to idle never finishes it.
            if (state != TelephonyManager.CALL_STATE_IDLE && state != callState) {
                CalendarLog.logInfoDetail(TAG, "onCallStateChanged : stop alarm by callstate change");
                finishActivity();
            }
        }
    };
    /**
     * Registered in onCreate for close-system-dialog broadcasts at priority 999, and only from
     * senders that hold the inject-events permission.
     */
    private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            CalendarLog.logInfoDetail(TAG, "onReceive " + intent.getAction());
            handleHardKeyConflict(intent);
        }
    };
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Registered for both screen on and off, but only off is acted on; isInteractive is
            // checked again because the screen may be back on by the time the broadcast arrives,
            // and then the alarm keeps ringing.
            if (!TextUtils.isEmpty(action) && Intent.ACTION_SCREEN_OFF.equals(action)) {
                boolean isScreenOn = getSystemService(PowerManager.class).isInteractive();
                CalendarLog.logInfo(TAG, "onReceive screen off isScreenOn:" + isScreenOn);
                if (isScreenOn) {
                    return;
                }
                dismissAlarm();
            }
        }
    };
    /**
     * Main-thread handler that runs the stop and close actions; through the weak reference a
     * queued message finds the activity gone and does nothing.
     */
    static final class AlertHandler extends Handler {
        final WeakReference<LockFullScreenActivity> activityRef;

        AlertHandler(WeakReference activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public final void handleMessage(Message msg) {
            LockFullScreenActivity activity = activityRef.get();
            ActionDispatcher.logBoolean(TAG, new StringBuilder(" handleMessage activity "), activity == null);
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Stop the ring first, then finish 100 ms later through FinishActivityRunnable
                // rather than inside this message.
                case STOP_RING_TYPE:
                    if (activity.getHelper() != null) {
                        activity.getHelper().stop();
                    }
                    postDelayed(new FinishActivityRunnable(activity), 100L);
                    break;
                case CLOSE_BTN_TYPE:
                    // Marks the fired alert dismissed, then cancels the notification by the
                    // helper's id, reports, and finishes.
                    updateAlertState(activity);
                    activity.getNotificationManager().cancel(activity.
                            getNotificationHelper().getNotificationId());
                    CalendarReporter.reportScheduleNotice(String.valueOf
                            (activity.getNotificationInfo().getEventId()), 1, 4, 2);
                    CalendarReporter.reportEvent229();
                    activity.finishActivity();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

        /**
         * Sets STATE_DISMISSED only on the alert row that is still fired for this event and alarm
         * time, then removes the matching snooze entry from shared preferences. Missing info or an
         * event id of 0 or below does nothing; provider errors are logged and the close still goes
         * ahead.
         */
        private void updateAlertState(LockFullScreenActivity activity) {
            if (activity == null || activity.getNotificationInfo() == null) {
                return;
            }
            long eventId = activity.getNotificationInfo().getEventId();
            if (eventId > 0) {
                // Example: event 42 with alarm time T matches only rows whose state is fired,
                // event_id is 42 and alarmTime is T; rows in any other state are untouched.
                String[] whereArgs = {String.valueOf(CalendarContract.CalendarAlerts.STATE_FIRED),
                        String.valueOf(eventId),
                        String.valueOf(activity.getNotificationInfo().mAlarmTime)};
                ContentResolver contentResolver = activity.getContentResolver();
                Uri uri = CalendarContract.CalendarAlerts.CONTENT_URI;
                ContentValues values = new ContentValues();
                values.put(CalendarContract.CalendarAlerts.STATE,
                        CalendarContract.CalendarAlerts.STATE_DISMISSED);
                try {
                    contentResolver.update(uri, values,
                            "state =? AND event_id =? AND alarmTime =? ", whereArgs);
                    CalendarLog.logInfoDetail(TAG, "update alert state info " + eventId);
                    AlertUtils.removeSnoozeInSharedPrefs(activity, eventId,
                            activity.getNotificationInfo().mAlarmTime);
                } catch (SQLException | SecurityException | IllegalArgumentException e) {
                    CalendarLog.logErrorDetail(TAG, "Some permission or update error updateAlertState");
                }
            }
        }
    }

    /**
     * Shrinks the title when it would need more than two lines at screen width minus 24 dp on each
     * side. Example: a 1080 px screen at 3x density gives 1080 - 144 = 936 px per line, so text
     * wider than 1872 px is shrunk.
     */
    private void dynamicTextSize(HwTextView textView) {
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        int dimenDpToPx = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        int scrWidth = ScreenUtils.getScreenSize(this).x - dimenDpToPx * 2;
        // if width > 2 lines
        if (textWidth > scrWidth * 2) {
            // The target passed on is two line widths, so shrinking goes on until the text fits
            // two lines or reaches 18 sp.
            shrinkTextToFit(scrWidth * 2, textView, textWidth, 18);  // 18 is the min textSize sp
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    mainHandler.sendEmptyMessage(STOP_RING_TYPE);
                    CalendarReporter.reportEvent231();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Accessors used by the static AlertHandler on the activity it gets from its weak reference.
     */
    private AlarmRingPlayer getHelper() {
        return alarmController;
    }

    private NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    private NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    private NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Called from the handler, the receivers, the phone listener and FinishActivityRunnable;
     * finish only schedules the close, and stopping the ring and cleanup happen in onDestroy.
     */
    void finishActivity() {
        finish();
        CalendarLog.logInfo(TAG, "close full lock activity");
    }

    /**
     * Reads the helper and info parcelables and fills every view; it runs from onCreate and again
     * from onNewIntent. Each field is replaced only when the extra has the right type, so a later
     * intent missing one keeps the earlier value. If either is still null, nothing else runs and
     * the timer is not started.
     */
    private void getDatas(Intent intent) {
        if (intent == null) {
            return;
        }
        Parcelable helper = intent.getParcelableExtra("NotificationHelper");
        Parcelable info = intent.getParcelableExtra("NotificationInfo");
        if (helper instanceof NotificationHelper) {
            notificationHelper = (NotificationHelper) helper;
        }
        if (info instanceof NotificationInfo) {
            notificationInfo = (NotificationInfo) info;
        }
        if (notificationHelper == null || notificationInfo == null) {
            CalendarLog.logWarn(TAG, "notification info is null");
            return;
        }

        eventTimeZone = notificationInfo.getEventTimeZone();
        eventEndTimeZone = notificationInfo.getEventEndTimeZone();
        startMillis = notificationInfo.getStartMillis();
        endMillis = notificationInfo.getEndMillis();
        allDay = notificationInfo.getAllDay();
        // Set here and used by AlertHandler to cancel the notification on close.
        notificationManager = (NotificationManager) this.getSystemService(NotificationManager.class);
        autoCloseTimer.cancel();
        autoCloseTimer.start();
        // Snooze PendingIntent for this info and notification id, fired by sendSnooze when the
        // snooze button is pressed.
        snoozeIntent = AlertReceiver.createSnoozeIntent(this, notificationInfo,
                notificationHelper.getNotificationId(), true);

        // When the app is locked, the title becomes a generic notification string and the time is
        // cleared; location, conflict badge, meeting button and button sizing are skipped, but the
        // snooze button is still set up.
        boolean isAppLock = CalendarUtils.isAppLocked(getApplicationContext());
        if (isAppLock) {
            titleView.setText(getString(R.string.acessibility_cal_notification));
            eventTimeView.setText("");
        } else {
            eventEndTimeView.setVisibility(View.GONE);
            Resources resources = getResources();
            if (resources != null && eventTimeView != null) {
                // Clock icon sized as a square of the element dimen and moved down by 1 dp to line
                // up with the text.
                Drawable icon = resources.getDrawable(R.drawable.ic_calendar_clock_icon);
                int textMarginTop = resources.getDimensionPixelOffset(R.dimen.dimen_1dp);
                int clockHgrHeight = resources.getDimensionPixelOffset(R.dimen.
                        magic_dimens_element_horizontal_large);
                icon.setBounds(0, textMarginTop, clockHgrHeight, clockHgrHeight + textMarginTop);
                eventTimeView.setCompoundDrawables(icon, null, null, null);
            }
            String dateTime = CalendarUtils.getTimeZoneId(this, null);
            String startTimeOffset = "";
            // The offset text is only computed for timed events; when it is non-empty it is
            // appended in parentheses below.
            if (!allDay) {
                startTimeOffset =
                        CalendarUtils.getGmtOffsetIfDifferent(startMillis, dateTime, eventTimeZone);
            }
            if (!allDay && !TextUtils.isEmpty(eventEndTimeZone)) {
                TimeZone endTimeZone = TimeZone.getTimeZone(eventEndTimeZone);
                // the end time offset is not used
                CalendarUtils.formatGmtOffset(endMillis, endTimeZone);
            }
            // All-day: the relative day title followed by the localized all-day label.
            if (allDay) {
                StringBuilder founderSb = new StringBuilder(100).append(getDateRangeText()).
                        append(" ").append(getResources().getString(R.string.accessibility_all_day));
                eventTimeView.setText(founderSb);
            } else {
                // When start and end fall on different days in the device zone, each shows its
                // full weekday, date and time, on two separate views.
                if (!CalendarUtils.isSameDayInZone(startMillis, endMillis,
                        CalendarUtils.getTimeZoneId(getApplicationContext(), null))) {
                    Formatter textFormat = new Formatter(new StringBuilder(100), Locale.getDefault());
                    Formatter textEndFormat = new Formatter(new StringBuilder(100), Locale.getDefault());
                    String startTimeInfo = DateUtils.formatDateRange(getApplicationContext(), textFormat,
                            startMillis, startMillis, (DateUtils.FORMAT_SHOW_WEEKDAY
                                    | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE), dateTime).toString();
                    String endTimeInfo = DateUtils.formatDateRange(getApplicationContext(), textEndFormat,
                            endMillis, endMillis, (DateUtils.FORMAT_SHOW_WEEKDAY
                                    | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE), dateTime).toString();
                    if (!TextUtils.isEmpty(startTimeOffset)) {
                        endTimeInfo = androidx.concurrent.futures.b_2.c(endTimeInfo, " (", startTimeOffset, ")");
                    }
                    eventTimeView.setText(startTimeInfo);
                    eventEndTimeView.setText(endTimeInfo);
                    eventEndTimeView.setVisibility(View.VISIBLE);
                } else {
                    // Same-day event: times are formatted as h:mm in the device zone, and the
                    // AM/PM text is taken separately for start and end.
                    TimeZone timeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(getApplicationContext(), null));
                    GregorianCalendar end = new GregorianCalendar();
                    end.setTimeZone(timeZone);
                    end.setTimeInMillis(endMillis);
                    GregorianCalendar start = new GregorianCalendar();
                    start.setTimeZone(timeZone);
                    start.setTimeInMillis(startMillis);

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm");
                    simpleDateFormat.setTimeZone(timeZone);
                    simpleDateFormat.setTimeZone(timeZone);
                    String hours = simpleDateFormat.format(startMillis);
                    String minutes = CalendarUtils.getAmPmString(getApplicationContext(), start);
                    String hours_end = simpleDateFormat.format(endMillis);
                    String minutes_end = CalendarUtils.getAmPmString(getApplicationContext(), end);
                    String minutesFormatted = minutes;
                    String minutesEndFormatted = minutes_end;
                    // When start and end share the marker, it is printed only with the start time.
                    if (TextUtils.equals(minutesFormatted, minutes_end)) {
                        minutesEndFormatted = "";
                    }
                    // Index order is start marker, end marker, start time, end time; the English
                    // branch below reads them as time first, then marker.
                    String[] totalTimingArray = {minutesFormatted, minutesEndFormatted, hours, hours_end};
                    StringBuilder stringBuilder = new StringBuilder(100);
                    String eventDate = CalendarUtils.getDateRangeText(getApplicationContext(), startMillis,
                            endMillis, 1);
                    // In 24-hour mode the text is the date range from CalendarUtils plus any
                    // offset; the h:mm pieces are not used.
                    if (DateFormat.is24HourFormat(getApplicationContext())) {
                        if (!TextUtils.isEmpty(startTimeOffset)) {
                            LogBuilder.appendThree(" (", startTimeOffset, ")", stringBuilder);
                        }
                        stringBuilder.insert(0, eventDate);
                        String totalTiming = stringBuilder.toString();
                        eventTimeView.setText(totalTiming);
                    } else {
                        String language = getResources().getConfiguration().
                                locale.getLanguage();
                        // English outside China puts the upper-case marker after the time, e.g.
                        // "9:30 AM - 11:00 " when both markers match; other languages put the
                        // marker before the time.
                        final boolean ifEnglish = !CalendarHelper2.isInChina() && language.equals("en");
                        String temp = ifEnglish ? totalTimingArray[2] : totalTimingArray[0];
                        temp += " ";
                        temp += ifEnglish ? totalTimingArray[0].toUpperCase(Locale.ENGLISH) : totalTimingArray[2];

                        temp += " - ";

                        temp += ifEnglish ? totalTimingArray[3] : totalTimingArray[1];
                        temp += " ";
                        temp += ifEnglish ? totalTimingArray[1].toUpperCase(Locale.ENGLISH) : totalTimingArray[3];
                        // Relative day title, then the time range, then any offset in parentheses.
                        String accessibilityText = new StringBuilder(100).append(getDateRangeText()).append(" ").
                                append(temp).toString();
                        if (!TextUtils.isEmpty(startTimeOffset)) {
                            LogBuilder.appendThree(" (", startTimeOffset, ")", stringBuilder);
                        }
                        stringBuilder.insert(0, accessibilityText);
                        eventTimeView.setText(stringBuilder.toString());
                    }
                }
            }

            // An empty location hides the view rather than leaving a blank line.
            if (!TextUtils.isEmpty(notificationInfo.getLocation())) {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(notificationInfo.getLocation());
            } else {
                locationView.setVisibility(View.GONE);
            }

            int conflictSize = notificationInfo.getConflictSize();
            int dimenDpToPx = getResources().getDimensionPixelOffset(R.dimen.dimen_26dp);
            // With conflicts, the title gets an EventConflictSpan badge drawn over a space
            // character, sized by the span's own text width and height.
            if (conflictSize > 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.clock_conflict_background);
                SpannableStringBuilder sb;
                EventConflictSpan span = new EventConflictSpan(drawable);
                drawable.setBounds(0, 0, span.getTextWidth(), span.getTextHeight());
                // For important events, two spaces replace the character at index 1 and the badge
                // covers index 2; otherwise two spaces are prefixed and the badge covers index 0.
                if (notificationInfo.isImportantType()) {
                    boolean isImportant = notificationInfo.isImportantType();
                    sb = ImportantType.buildImportantTitle(notificationInfo.getEventName(),
                            dimenDpToPx, isImportant, true);
                    sb.replace(1, 2, "  ");
                    sb.setSpan(span, 2, 3, 33);
                } else {
                    sb = new SpannableStringBuilder("  " + notificationInfo.getEventName());
                    sb.setSpan(span, 0, 1, 33);
                }
                titleView.setText(sb);
            } else {
                if (!TextUtils.isEmpty(notificationInfo.getEventName())) {
                    boolean isImportant = notificationInfo.isImportantType();
                    SpannableStringBuilder sb = ImportantType.buildImportantTitle(
                            notificationInfo.getEventName(), dimenDpToPx, isImportant, true);
                    titleView.setText(sb);
                }
            }
            // Runs after the title text is final, because it measures that text.
            dynamicTextSize(titleView);

            HwButton obreVoBtn = findViewById(R.id.obrevo_meeting_tip);
            if (notificationInfo != null && obreVoBtn != null) {
                MeetingData meetingData = CalendarUtils.createMeetingData(notificationInfo.getDescription(),
                        notificationInfo.getEventName(), notificationInfo.getMeetingLink(),
                        notificationInfo.getEventId());
                // INVISIBLE rather than GONE keeps the button's layout space; the sizing loop
                // below only measures visible buttons.
                if (MeetingUtils.shouldShowMeeting(getApplicationContext(), meetingData,
                        notificationInfo.getStartMillis(), notificationInfo.getEndMillis(),
                        notificationInfo.getAccountName(), notificationInfo.getAccountType())) {
                    obreVoBtn.setVisibility(View.VISIBLE);
                } else {
                    obreVoBtn.setVisibility(View.INVISIBLE);
                }
                obreVoBtn.setOnClickListener(clickListener);
            }

            HwButton snoozePauseTip = findViewById(R.id.snooze_pause_tip);
            // set maxWidth start
            HwTextView[] textViews = {obreVoBtn, snoozePauseTip};
            int dimenDpToMinPx = getResources().getDimensionPixelSize(R.dimen.lock_button_min_width);

            int horizontalPadding = getResources().
                    getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
            int screenSafeWidth = ScreenUtils.getScreenSize(this).x;

            // horizontal margin taken from a system theme attribute
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(33620170, typedValue, true);
            int margin = getResources().getDimensionPixelSize(typedValue.resourceId);
            screenSafeWidth = screenSafeWidth - margin * 2;
            // Example: min width 300 px, snooze text 280 + 2*24 = 328 px, meeting button hidden:
            // both buttons get 328. A text wider than the safe width is shrunk down to 9 sp and
            // the width becomes the safe width.
            for (int index = 0; index < 2; index++) {
                HwTextView textView = textViews[index];
                if (textView != null && textView.getVisibility() == View.VISIBLE) {
                    float textWidth = textView.getPaint().measureText(textView.getText().toString())
                            + horizontalPadding * 2;
                    if (textWidth > screenSafeWidth) {
                        shrinkTextToFit(screenSafeWidth, textView, textWidth, 9);
                        dimenDpToMinPx = screenSafeWidth;
                    } else if (textWidth > dimenDpToMinPx) {
                        dimenDpToMinPx = (int) textWidth;
                    }
                }
            }
            // Applied to every non-null button, visible or not, but only when its layout params
            // are LinearLayout ones.
            for (int index = 0; index < 2; index++) {
                TextView textView = textViews[index];
                if (textView != null) {
                    ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                        params.width = dimenDpToMinPx;
                        textView.setLayoutParams(params);
                    }
                }
            }
        }

        // set snooze text and onclickListener
        HwButton snoozePauseTip = findViewById(R.id.snooze_pause_tip);
        // Snooze label uses the plural string for 5 minutes; it is set outside the app-lock check,
        // so it shows in both cases.
        snoozePauseTip.setText(getResources().getQuantityString(R.plurals.btn_noti_reminder_minutes,
                5, 5));
        snoozePauseTip.setOnClickListener(clickListener);
        CalendarLog.logInfo(TAG, " new id:" + notificationHelper.getNotificationId() + " id:" +
                notificationInfo.getEventId());
    }

    /**
     * A close-system-dialogs broadcast with reason "homekey" stops the ring as the hard keys do;
     * other reasons are only logged. Reading the extra can throw BadParcelableException on
     * malformed extras, and that is caught.
     */
    private void handleHardKeyConflict(Intent intent) {
        try {
            String reason = intent.getStringExtra("reason");
            CalendarLog.logInfoDetail(TAG, " handleHardKeyConflict reason " + reason);
            if ("homekey".equals(reason)) {
                mainHandler.sendEmptyMessage(STOP_RING_TYPE);
                CalendarReporter.reportEvent231();
            }
        } catch (BadParcelableException exp) {
            CalendarLog.logWarnMessage(TAG, "BadParcelableException");
        }
    }

    /**
     * Order matters: the dingtalk scheme is checked first, then ObreVo meeting URLs, and anything
     * else opens as a plain view intent. An empty link opens nothing.
     */
    private void openMeetingLink() {
        if (notificationInfo != null) {
            // Meeting data is rebuilt from the current info, so the link matches the data that
            // decided the button's visibility.
            MeetingData meetingData = CalendarUtils.createMeetingData(notificationInfo.getDescription(),
                    notificationInfo.getEventName(), notificationInfo.getMeetingLink(),
                    notificationInfo.getEventId());
            String meetingLink = meetingData.getLink();
            if (!TextUtils.isEmpty(meetingLink)) {
                if (meetingLink.startsWith("dingtalk:")) {
                    MeetingUtils.startRimetView(LockFullScreenActivity.this,
                            meetingLink, TAG);
                } else if (ObreVoUtils.isMeetingUrl(meetingLink)) {
                    ObreVoUtils.openObreVo(LockFullScreenActivity.this,
                            meetingLink, TAG);
                } else {
                    MeetingUtils.startViewIntent(LockFullScreenActivity.this,
                            meetingLink, TAG);
                }
            }
        }
    }

    /**
     * Fires the snooze PendingIntent; if it was cancelled, the activity finishes at once, and with
     * no intent nothing is sent.
     */
    private void sendSnooze() {
        CalendarLog.logInfo(TAG, "snooze pending intent");
        if (snoozeIntent != null) {
            try {
                snoozeIntent.send();
            } catch (PendingIntent.CanceledException e) {
                CalendarLog.logWarn(TAG, "snooze pending intent exception");
                finish();
                CalendarLog.logInfo(TAG, "close full lock activity");
            }
        }
    }

    /**
     * Same stop path as the hard keys; used by the auto-close timer and the screen-off receiver.
     */
    private void dismissAlarm() {
        mainHandler.sendEmptyMessage(STOP_RING_TYPE);
        CalendarReporter.reportEvent231();
    }

    /**
     * Lowers the text size 2 sp at a time and measures again until the text fits scrWidth.
     * Example: 60 px at scaled density 3 is 20 sp, then 18, 16 and so on. Once the size is at or
     * below mintextSize, it ellipsizes at the end instead; each shrink step clears ellipsizing.
     */
    private void shrinkTextToFit(int scrWidth, HwTextView textView, float textWidth, int mintextSize) {
        int currentSize;
        float textWidthMid = textWidth;
        while (textWidthMid > scrWidth) {
            // current text size in sp
            currentSize = (int) ((int) textView.getTextSize() / getResources().getDisplayMetrics().scaledDensity + 0.5f);
            // at the minimum text size, no longer shrink but ellipsize
            if (currentSize <= mintextSize) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            }
            textView.setTextSize(2, currentSize - 2);
            textWidthMid = textView.getPaint().measureText(textView.getText().toString());
            textView.setEllipsize(null);
        }
    }

    /**
     * Passes CalendarUtils.getRelativeDayTitle two Julian day numbers, today's and that of the
     * event start set to hour 0 minute 0, both in the device zone.
     */
    private String getDateRangeText() {
        String dateRangeText;

        int dateDiffentToday;
        int dateDiffentStart;
        CalendarTime calendarTime = new CalendarTime(CalendarTime.TIMEZONE_UTC);

        String timeZoneId = CalendarUtils.getTimeZoneId(getApplicationContext(), null);
        CalendarTime startDate = new CalendarTime(timeZoneId);
        startDate.setTimeInMillis(startMillis);
        startDate.setHour(0);
        startDate.setMinute(0);

        CalendarTime today = new CalendarTime(timeZoneId);
        today.setToNow();

        dateDiffentToday = CalendarTime.getJulianDay(today.toMillis(), today.getGmtOffset(),
                calendarTime);
        dateDiffentStart = CalendarTime.getJulianDay(startDate.toMillis(), startDate.getGmtOffset(),
                calendarTime);

        dateRangeText = CalendarUtils.getRelativeDayTitle(getApplicationContext(),
                dateDiffentToday, dateDiffentStart);
        return dateRangeText;
    }

    /**
     * Shift the snooze button and the close ball by the fold width.
     */
    public final void adjustButtonMargins() {
        if ((ValmeBexUtil.currentInfo != null) && (contentView != null) && (ValmeBexUtil.currentInfo.valid)) {
            HwButton snoozeButton = findViewById(R.id.snooze_pause_tip);
            View layoutButton = findViewById(R.id.ball_frame_layout);
            if (snoozeButton != null && layoutButton != null) {
                int foldWidth = ValmeBexUtil.getFoldWidth();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        snoozeButton.getLayoutParams();
                layoutParams.leftMargin = startMargin + foldWidth;
                snoozeButton.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParamsBallButton = (RelativeLayout.LayoutParams)
                        layoutButton.getLayoutParams();
                layoutParamsBallButton.leftMargin = startMargin + foldWidth;
                layoutButton.setLayoutParams(layoutParamsBallButton);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        mainHandler.sendEmptyMessage(STOP_RING_TYPE);
        CalendarReporter.reportEvent231();
    }

    /**
     * On API 34 and above, back also goes through the BackInvokeCallback registered here;
     * onDestroy unregisters it under the same check.
     */
    private void registerBackCallback() {
        if (!CalendarUtils.isSdkAtLeast34()) {
            return;
        }

        backCallback = new BackInvokeCallback(this);
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                backCallback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change, the close ball gets a ScreenActionRunnable posted 200 ms
        // later.
        super.onConfigurationChanged(newConfig);
        if (ballFrameView != null) {
            CalendarLog.logInfo("BallFrameView", "restoreAnimal");
            ballFrameView.postDelayed(new ScreenActionRunnable(ballFrameView, 5), 200L);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup before setContentView: draw into the short-edge cutout, translucent status
        // bar, no title; requestWindowFeature must come before content is set, or it throws.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Portrait is forced except in PC display mode.
        if (!DeviceUtils.isPcDisplayMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // On a folded device the decor mode is set through a wrapper of the window attributes, and
        // a fold listener is registered that onDestroy unregisters.
        if (ValmeBexUtil.isFolded()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            WindowManagerEx.LayoutParamsEx ex = new WindowManagerEx.LayoutParamsEx(lp);
            ex.setDisplayDecoMode(1);
            foldDisplayListener = new FoldDisplayListener(this);
            HwFoldScreenManagerEx.registerFoldDisplayMode(foldDisplayListener);
        }

        Intent intent = getIntent();
        // Without extras there is nothing to show, so the activity finishes before any handler,
        // receiver or listener is created; onDestroy's null and flag checks cover this path.
        if (intent == null || intent.getExtras() == null) {
            finish();
            CalendarLog.logInfo(TAG, "close full lock activity");
            CalendarLog.logWarn(TAG, "onCreate : Can't object serialization alarm, so finish self.");
            return;
        }
        this.powerManager = getSystemService(PowerManager.class);
        // Created before the views and listeners that use it.
        mainHandler = new AlertHandler(new WeakReference<>(this));
        try {
            telephonyManager = getSystemService(TelephonyManager.class);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
                // Baseline state for phoneStateListener. A SecurityException finishes the
                // activity, but setup continues below.
                callState = telephonyManager.getCallState();
            }
        } catch (IllegalStateException ise) {
            CalendarLog.logWarnMessage(TAG, "onCreate->PhoneStateListener failed : exception = ");
        } catch (SecurityException se) {
            CalendarLog.logWarnMessage(TAG, "onCreate->PhoneStateListener securityException");
            finish();
        }
        //show bg view
        LayoutInflater from = LayoutInflater.from(this);
        // Inward-folding devices use their own layout.
        if(ValmeBexUtil.isInwardFolded()){
            contentView = from.inflate(R.layout.activity_lock_full_inward_fold, null);
        }else{
            contentView = from.inflate(R.layout.activity_lock_full, null);
        }

        Window window = getWindow();
        // Lets the alert show over the lock screen, turn the screen on and keep it on, full
        // screen, with button backlight brightness 0.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        WindowManager.LayoutParams params = window.getAttributes();
        params.buttonBrightness = 0.0f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(contentView);
        bgImageView = contentView.findViewById(R.id.image_bg);

        animTextView = contentView.findViewById(R.id.anim_text);
        eventTimeView = contentView.findViewById(R.id.event_time_info);
        eventEndTimeView = contentView.findViewById(R.id.event_end_time);
        locationView = contentView.findViewById(R.id.event_location);
        titleView = contentView.findViewById(R.id.tv_title);

        //close
        ballFrameView = contentView.findViewById(R.id.close_layout);
        // The close ball shares mainHandler, and its cover width is the full display width in
        // pixels.
        ballFrameView.setMainHandler(mainHandler);
        ballFrameView.setCoverViewWidth(getResources().getDisplayMetrics().widthPixels);
        startMargin = getResources().getDimensionPixelOffset(R.dimen.magic_dimens_max_start);

        // Portrait tablets get a bottom margin on the animated text.
        if (HnUtils.isTablets() && !DeviceUtil.isLandscape(getApplicationContext())) {
            if (animTextView != null && animTextView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) animTextView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.alert_margin_bottom_pad_port));
                animTextView.setLayoutParams(layoutParams);
            }
        }

        //set bg
        Rect size = new Rect(0, 0, contentView.getMeasuredWidthAndState(), contentView.getMeasuredHeightAndState());
        Optional<Point> realPointSize = BlurUtils.getRealSizePoint(this);
        if (realPointSize.isPresent()) {
            size = new Rect(0, 0, realPointSize.get().x, realPointSize.get().y);
        }

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        Bitmap mIconBlur = WallpaperManagerEx.getBlurBitmap(wallpaperManager, size);

        if (bgImageView != null && mIconBlur != null) {
            bgImageView.setImageBitmap(mIconBlur);
        }

        // getDatas writes into the views found above, so it must come after them.
        getDatas(getIntent());
        if (eventActionReceiver == null) {
            eventActionReceiver = new EventActionReceiver();
        }
        // register receiver done or later ,finish the full activity
        IntentFilter intentFilterAction = new IntentFilter();
        intentFilterAction.addAction(EVENT_DONE_ACTION_FULL);
        intentFilterAction.addAction(EVENT_LATER_ACTION_FULL);
        LocalBroadcastManager.getInstance(this).registerReceiver(eventActionReceiver, intentFilterAction);

        // register receiver screen on/off
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Exported registration for screen broadcasts; the flag makes onDestroy unregister it
        // exactly once.
        registerReceiver(screenReceiver, screenFilter, RECEIVER_EXPORTED);
        screenReceiverRegistered = true;
        IntentFilter not = new IntentFilter();
        not.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        not.setPriority(999);
        registerReceiver(systemDialogReceiver, not,
                android.Manifest.permission.INJECT_EVENTS, null,
                RECEIVER_EXPORTED);
        systemReceiverRegistered = true;

        // Created after getDatas and before onResume, which calls play on it with mainHandler.
        alarmController = new AlarmRingPlayer(this);
        registerBackCallback();
        // Each insets pass refreshes fold info from the insets and then reapplies the fold
        // margins; onDestroy clears this listener.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                ValmeBexUtil.initFoldInfo(insets, LockFullScreenActivity.this);
                adjustButtonMargins();
                return insets;
            }
        });
    }

    @Override
    protected final void onDestroy() {
        // Cleanup mirrors onCreate: stop the ring, then drop the receivers, pending handler
        // messages (including a queued delayed finish), the timer, phone listening, the fold
        // listener, the back callback and the insets listener.
        super.onDestroy();
        if (alarmController != null) {
            alarmController.stop();
        }
        if (eventActionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(eventActionReceiver);
            eventActionReceiver = null;
        }
        if (screenReceiverRegistered) {
            unregisterReceiver(screenReceiver);
            screenReceiverRegistered = false;
        }
        if (systemReceiverRegistered) {
            unregisterReceiver(systemDialogReceiver);
            systemReceiverRegistered = false;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        autoCloseTimer.cancel();
        try {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (IllegalStateException ise) {
            CalendarLog.logWarnMessage(TAG, "onDestroy->PhoneStateListener failed : exception = ");
        }
        if (foldDisplayListener != null) {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldDisplayListener);
        }
        if (CalendarUtils.isSdkAtLeast34() && backCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Home is consumed here and stops the ring the same way as the other hard keys.
            case KeyEvent.KEYCODE_HOME:
                mainHandler.sendEmptyMessage(STOP_RING_TYPE);
                // report event
                CalendarReporter.reportEvent231();
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new alert reuses this activity: getDatas rebinds the views, rebuilds the snooze intent
        // and restarts the auto-close timer when the new data is valid.
        getDatas(intent);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Turns the screen on if it is off, then starts the ring with mainHandler; alarmController
        // exists here because onCreate creates it before returning normally.
        if (powerManager != null && !powerManager.isScreenOn()) {
            setTurnScreenOn(true);
        }

        alarmController.play(mainHandler);
        try {
            StatusBarManagerEx statusBarManagerEx = new StatusBarManagerEx();
            // Disable request built from the platform's none flag plus STATUS_BAR_DISABLE_FLAGS;
            // failures are logged and the alert still shows.
            int flag = StatusBarManagerEx.getDisableNoneFlag() | STATUS_BAR_DISABLE_FLAGS;
            statusBarManagerEx.disable(this, flag);
        } catch (Exception exception) {
            CalendarLog.logError(TAG, "hideSystemNavigationBar Exception:" + exception.getMessage());
        }
        // Added again on each resume, so screen-on and keep-screen-on hold whenever the alert
        // returns.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        CalendarLog.logInfoDetail(TAG, " onStop");
        synchronized (this) {
            try {
                StatusBarManagerEx statusBarManagerEx = new StatusBarManagerEx();
                // Clears STATUS_BAR_DISABLE_FLAGS from the none flag, undoing the onResume
                // request; this runs on every stop, not only when finishing.
                int flag = StatusBarManagerEx.getDisableNoneFlag() & ~STATUS_BAR_DISABLE_FLAGS;
                statusBarManagerEx.disable(this, flag);
            } catch (Exception exception) {
                CalendarLog.logError(TAG, "showSystemNavigationBar Exception:" + exception.getMessage());
            }
        }
    }
}
