package com.android.calendar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.attachment.AttachmentBase;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.editevent.FloatEditEventActivity;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.reminder.ReminderCallback;
import java.util.ArrayList;
import java.util.Formatter;
import notepad.NotePadCallback;
import subitem.listener.SubItemLifecycle;
import widget.list.SelectionCallbacks;

// *** 作用 ***: 事件信息 Fragment
public class EventInfoFragment extends DialogFragment
    implements RadioGroup.OnCheckedChangeListener,
        CalendarController.EventHandler,
        DialogHelper.DialogResultListener,
        SubItemLifecycle,
        NotePadCallback,
        SelectionCallbacks,
        ReminderCallback {

    private static final String[] CALENDAR_PROJECTION;
    private static final String[] EVENT_PROJECTION;
    private static final String[] EVENT_PROJECTION_WITH_DATA3;
    private static final String[] EVENT_PROJECTION_WITH_VIP;
    private static final String[] EVENT_PROJECTION2;

    private static int dialogWidth;
    private static int dialogHeight;
    private static int dialogTopMargin;

    private EventInfoHandler queryHandler;

    private MatrixCursor attendeeCursor;
    private MatrixCursor attendeeCursor3;
    private int displayColorIndex;

    private String calendarName;
    private String organizer;

    private boolean isAllDay;

    private String allDayLabel;
    private String endDateLabel;
    private boolean dirty;
    private Formatter formatter;

    private ArrayList<Attachment> attachments;
    private Activity hostActivity;
    private Activity contextActivity;

    private long startMillis;
    private long endMillis;
    private long eventId2;
    private Uri eventUri;
    private String accountName2;
    private int accessibilityFlags = 0;

    private boolean isEditing = false;

    private ObjectAnimator alphaAnimator;

    private MatrixCursor attendeeCursor4;

    private String filterText = "";

    private boolean deleteDialogVisible = false;

    private ArrayList<CalendarEventModel.Attendee> allAttendees = new ArrayList<>();

    /**
     * The default background uses the first preset image, so the preset list must not be empty
     * when the fragment is constructed.
     */
    private BackgroundData backgroundData =
        new BackgroundData(
            0,
            CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0),
            0
        );

    private final Runnable refreshRunnable =
            new Runnable() {
                @Override
                public final void run() {
                    EventInfoFragment fragment = EventInfoFragment.this;
                    EventInfoFragment.bindHeader(fragment, EventInfoFragment.getRootView(fragment));
                }
            };

    private boolean isDialog = false;

    private int anchorX = -1;
    private int anchorY = -1;
    private boolean isAddCardVisible = true;
    private int currentTabIndex = -1;
    private void startEditEvent() {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId2);
        Intent intent = new Intent(Intent.ACTION_EDIT, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("beginTime", startMillis);
        intent.putExtra("endTime", endMillis);
        intent.putExtra("allDay", isAllDay);
        intent.putParcelableArrayListExtra("toEditFrom", attachments);
        intent.putExtra("editMode", true);
        intent.putExtra("extra_event_template", displayColorIndex);
        intent.setClass(hostActivity, EditEventActivity.class);
        // A floating host swaps in the floating editor and passes along whether it is currently
        // floating.
        if (hostActivity instanceof FloatViewActivity) {
            boolean isShowFloat = ((FloatViewActivity) hostActivity).isFloatView();
            intent.putExtra("isFloatView", isShowFloat);
            intent.setClass(hostActivity, FloatEditEventActivity.class);
        } else if (hostActivity instanceof AllInOneActivity) {
            intent.setClass(hostActivity, EditEventActivity.class);
            intent.putExtra("isFromAllInOne", false);
        }
        // -1 means no tab was chosen, so the repeat-edit extras are only sent once a tab is
        // selected.
        if(currentTabIndex != -1){
            intent.putExtra("modefy_type", currentTabIndex);
            intent.putExtra("is_first_repeat", isAddCardVisible);
        }
        try {
            Activity activity = getActivity();
            // startActivityForResult needs the fragment to be attached. Request code 2 identifies
            // the edit result when it comes back.
            if(activity != null&&this.isAdded()){
                startActivityForResult(intent, 2);
            }
        } catch (ActivityNotFoundException e) {
            CalendarLog.logWarn("EventInfoFragment","onMapClick  ActivityNotFoundException!!!");
        }
    }

    static ObjectAnimator getAlphaAnimator(EventInfoFragment fragment) {
        return fragment.alphaAnimator;
    }

    static void setAttendeeCursor4(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.attendeeCursor4 = cursor;
    }

    private void addIfSameEmail(String email, ArrayList<String> list) {
        // The list grows only when CalendarUtils.isNonGoogleCalendar accepts the email for this
        // event's account. Otherwise it is left unchanged.
        if (CalendarUtils.isNonGoogleCalendar(email,accountName2)) {
            list.add(email);
        }
    }

    static Cursor getAttendeeCursor3(EventInfoFragment fragment) {
        return fragment.attendeeCursor3;
    }

    static void setAttendeeCursor(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.attendeeCursor = cursor;
    }

    private void applyDialogWindow() {
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, so there is no window to
        // size.
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.addFlags(2);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.4f;
        int width = dialogWidth;
        attributes.width = width;
        int height = dialogHeight;
        attributes.height = height;
        int i = anchorY;
        int i2 = anchorX;
        // Center the dialog on the anchor point, but never above the top edge
        if (i2 != -1 || i != -1) {
            // This centers the dialog on the anchor. For example, an anchor of (500, 300) with a
            // 400 x 800 dialog gives x = 300 and y = -100.
            attributes.x = i2 - (width / 2);
            attributes.y = i - (height / 2);
            // A negative y is not clamped to 0. It is replaced by dialogTopMargin, so the dialog
            // starts a fixed distance below the top.
            if (attributes.y < 0) {
                attributes.y = dialogTopMargin;
            }
            attributes.gravity = 8388659;
        }
        window.setAttributes(attributes);
    }

    private void startQueryData() {
        CalendarLog.logInfoDetail("EventInfoFragment", "startQueryData");
        // Attachment support takes priority over every other capability. Without it, clock-alarm
        // support picks the VIP-based projections, and cloud data3 support then picks the variant
        // that includes data3.
        String[] projection = HnUtils.isSupportAttachment() ? AttachmentBase.getEventProjection() : HnUtils.isSupportClockAlarm() ?
            HnUtils.isSupportCalCloudData3() ? EVENT_PROJECTION2 : EVENT_PROJECTION_WITH_VIP :
            HnUtils.isSupportCalCloudData3() ? EVENT_PROJECTION_WITH_DATA3 : EVENT_PROJECTION;
        // Token 0x01 marks this as the event query when the handler's completion callback runs.
        // The whole event row is read, with no selection.
        queryHandler.startQuery(0x01, null, eventUri, projection, null, null, null);
    }

    static ArrayList getAllAttendees(EventInfoFragment fragment) {
        return fragment.allAttendees;
    }

    static void setAccessibilityFlags(EventInfoFragment fragment, int flags) {
        fragment.accessibilityFlags = flags;
    }

    static BackgroundData getBackgroundData(EventInfoFragment fragment) {
        return fragment.backgroundData;
    }

    static void clearDeleteDialogVisible(EventInfoFragment fragment) {
        fragment.deleteDialogVisible = false;
    }

    // Rounds the current time up to the next half hour and requests a new event there
    private void createEventAtNextSlot() {
        CalendarController calendarController = CalendarController.getInstance(getActivity());
        CalendarTime calendarTime = new CalendarTime(CalendarUtils.getTimeZoneId(contextActivity,null));
        calendarTime.set(calendarController.getTime());
        // Minutes past 30 roll to the next full hour, so 10:45 becomes 11:00. At 23:45 the hour
        // becomes 24, and normalize() below carries that into the next day.
        if (calendarTime.getMinute() > 30) {
            calendarTime.setHour(calendarTime.getHour() + 1);
            calendarTime.setMinute(0);
        } else if (calendarTime.getMinute() <= 0 || calendarTime.getMinute() >= 30) {
            CalendarLog.logDebug("EventInfoFragment", "t.getMinute() == -1");
        } else {
            calendarTime.setMinute(30);
        }
        calendarTime.setSecond(0);
        // Must run after the hour change so that an out-of-range hour is folded into a valid date
        // before toMillis().
        calendarTime.normalize();
        calendarController.sendEvent(this, 1L, -1L, calendarTime.toMillis(), 0L, 0, 0, CalendarController.EventInfo.buildViewExtraLong(0, false), -1L);
    }
}
