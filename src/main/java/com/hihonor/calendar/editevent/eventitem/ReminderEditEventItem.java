/*
 * Edit-screen row that keeps the event's reminder list in the presenter's original model and shows
 * it through an EventReminderHelper. Reminders reach the model from the reminder query cursor,
 * setModel, all-day and account changes, scan data or preference defaults, and most of these paths
 * end in refreshReminders, which adjusts the list and hands it to the helper. execute reads the
 * helper's rows back into the model. The row also handles the reminder-time picker result (request
 * 101) and the phone-state permission requests 23 and 24. initView must run with the presenter set
 * before any refresh, because the helper is created there.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.RingtoneLauncher;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.calendar.smartScan.AnalyzeData;

import java.util.ArrayList;
import java.util.Collections;

public class ReminderEditEventItem extends com.hihonor.calendar.editevent.eventitem.EditEventItem implements ReminderCallback {
    /**
     * Created in initView and null before it; it renders the reminder rows, and execute reads
     * reminders back from it.
     */
    private EventReminderHelper mReminderHelper;

    /**
     * In normal mode this is the inflated layout; in scan mode it is only what setScanReminderView
     * supplied.
     */
    private View mReminderView;

    /**
     * Becomes true on the first refresh from any source other than an account change; until then
     * handleAllDayChanged ignores all-day switches.
     */
    private boolean mRefreshed = false;

    private AnalyzeData mScanAnalyzeData;

    /**
     * Set only by the flag constructor; it selects the scan paths in initView, execute,
     * refreshReminders and handleAllDayChanged.
     */
    private boolean mIsScan;

    public ReminderEditEventItem(Context context) {
        this(context, null);
    }

    public ReminderEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderEditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.mIsScan = false;
        this.category = 5;
        this.itemId = 8;
    }

    /**
     * Creates the item for the scan flow, which supplies its own reminder view.
     */
    public ReminderEditEventItem(Context context, int flag) {
        this(context, null);
        this.mIsScan = true;
    }

    @Override
    public final void execute() {
        // Without a presenter nothing is written back, so the helper's rows are lost for this
        // call.
        if (this.presenter == null) {
            return;
        }
        this.presenter.getOriginalModel().mReminders = this.mReminderHelper.collectReminders();
        if (this.mIsScan && this.mScanAnalyzeData != null) {
            this.mScanAnalyzeData.mReminders = this.mReminderHelper.collectReminders();
        }
        this.presenter.updateLayout();
    }

    @Override
    public final void onEventChanged(int event) {
        // Event 2 refreshes for an account change only when the presenter exists and is valid, 4
        // goes to the all-day handler and 64 toggles the row; every other code is ignored.
        if (event != 2) {
            if (event != 4) {
                if (event == 64) {
                    updateVisibility();
                }
            } else {
                handleAllDayChanged();
            }
        } else if (this.presenter == null) {
            CalendarLog.logErrorDetail("ReminderEditEventItem", "when handleAccountChanged mEditEventPresenter is null");
        } else if (!this.presenter.isValid()) {
        } else {
            refreshReminders("handleAccountChanged");
        }
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void initView() {
        if (!this.mIsScan) {
            this.mReminderView = LayoutInflater.from(this.mContext).inflate(R.layout.edit_event_item_reminder, this, true);
        }
        // Scan mode inflates nothing, so setScanReminderView must have run first or the lookup has
        // no view. The helper mode is 4 for scan and otherwise 2 or 3 depending on whether the
        // presenter is valid.
        this.mReminderHelper = new EventReminderHelper(this.presenter.getActivity(), this.mReminderView.findViewById(R.id.event_custom_reminder_layout), this.mIsScan ? 4 : this.presenter.isValid() ? 2 : 3);
        this.mReminderHelper.setEditEventPresenter(this.presenter);
        this.mReminderHelper.setModifiedCallback(this);
        if (!this.mIsScan) {
            this.mReminderView.findViewById(R.id.event_custom_reminder_layout);
        }
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This invokes the base class implementation directly rather than this class's
                // override, which is the one that loads defaults or clears reminders.
                ReminderEditEventItem.super.updateVisibility();
            }
        };
        this.itemName = this.mContext.getString(R.string.title_time_remidner);
        this.itemDrawable = this.mContext.getDrawable(R.drawable.ic_public_notification);
    }

    @Override
    public int getSupportEvent() {
        // 70 is 2 + 4 + 64, the three codes onEventChanged acts on.
        return 70;
    }

    @Override
    public final void onRelease() {
        if (this.mReminderHelper != null) {
            this.mReminderHelper.clearFirstRowClick();
        }
    }

    @Override
    public final void updateVisibility() {
        // The status toggles between 3 and 1 and the presenter is told; a status of 2 becomes 3
        // like any other status that is not 3.
        if (this.itemStatus == 3) {
            this.itemStatus = 1;
            this.presenter.onItemVisibilityStatusChange(this);
        } else {
            this.itemStatus = 3;
            this.presenter.onItemVisibilityStatusChange(this);
        }
        // After the toggle the status is 1 or 3. For 3 the model's reminders are emptied and the
        // helper is not refreshed.
        if (this.itemStatus == 3 || this.itemStatus == 2) {
            if (this.presenter.getOriginalModel().mReminders != null) {
                this.presenter.getOriginalModel().mReminders.clear();
                return;
            }
            return;
        }
        SharedPreferences preferences = CalendarHelper2.getPreferences(this.mContext);
        // Turning the row on seeds at most one reminder from the all-day or the timed default
        // preference. For example, a stored "15" gives a single entry of 15, while the stored
        // default "-1" leaves the list empty.
        int intOrDefault = this.presenter.getOriginalModel().mAllDay ? CalendarUtils.parseIntOrDefault(-1, preferences.getString("preferences_default_reminder_allday", "-1")) : CalendarUtils.parseIntOrDefault(-1, preferences.getString("preferences_default_reminder", "-1"));
        ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList<>();
        if (intOrDefault != -1) {
            reminders.add(CalendarEventModel.ReminderEntry.valueOf(intOrDefault));
        }
        this.presenter.getOriginalModel().mReminders = reminders;
        refreshReminders("");
    }

    @Override
    public final void bindCursor(Cursor cursor, int token) {
        // Only query token 5 carries reminders; other tokens and a null cursor are ignored.
        if (token != 5) {
            return;
        }
        if (cursor == null) {
            return;
        }
        ArrayList reminders = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                // Columns 1 and 2 become the entry's two int values and column 3 its string, row
                // by row in cursor order.
                reminders.add(CalendarEventModel.ReminderEntry.valueOf(cursor.getInt(1), cursor.getInt(2), cursor.getString(3)));
            }
            // The finally block closes the cursor even if a read throws; in that case the
            // exception propagates before the model is touched.
            Collections.sort(reminders);
        } finally {
            cursor.close();
        }
        this.presenter.getOriginalModel().mReminders = reminders;
        refreshReminders("onQueryComplete");
    }

    @Override
    public final void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 23 only rechecks reminder switches on a grant. Code 24 may also chain into a new
        // phone-state request, and any other code is just logged.
        if (requestCode != 23) {
            if (requestCode == 24) {
                // 0 is PackageManager.PERMISSION_GRANTED, and only the first result is examined.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                    if (this.mReminderHelper != null) {
                        Activity activity = this.presenter.getActivity();
                        if (activity != null) {
                            boolean granted = ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == 0;
                            // Phone-state access is checked both through the activity and through
                            // ContextCompat, and both must report granted before the switches are
                            // checked.
                            if (activity.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0 && granted) {
                                EventReminderHelper eventReminderHelper = this.mReminderHelper;
                                if (eventReminderHelper != null) {
                                    eventReminderHelper.checkReminderSwitches();
                                }
                            } else {
                                String[] phonePermissions = {"android.permission.READ_PHONE_STATE"};
                                // The preference records that phone-state access was already
                                // requested once. The first time, the ungranted permission is
                                // requested and the flag set; later, either the phone-state
                                // permission dialog is shown (when no rationale should be shown)
                                // or the request is made again.
                                if (!CalendarHelper2.getBooleanPreference(activity, "phone_permission_status", false)) {
                                    String[] filterUngrantedPermissions = com.hihonor.calendar.common.utils.CalendarUtils.filterUngrantedPermissions(phonePermissions, activity);
                                    if (filterUngrantedPermissions != null && filterUngrantedPermissions.length > 0) {
                                        // Requesting with 23 brings the answer back into this
                                        // method's first branch, which then checks the reminder
                                        // switches.
                                        com.hihonor.calendar.common.utils.CalendarUtils.requestActivityPermissions(activity, filterUngrantedPermissions, 23);
                                        CalendarHelper2.putBooleanPreference(activity, "phone_permission_status", true);
                                    } else {
                                        CalendarLog.logInfoDetail("ReminderEditEventItem", "is has ReadPhone permission");
                                    }
                                } else if (!com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(activity, "android.permission.READ_PHONE_STATE")) {
                                    PermissionUtils.showPhoneStatePermissionDialog(activity.getFragmentManager(), null);
                                } else {
                                    com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(activity, new String[]{"android.permission.READ_PHONE_STATE"}, 23);
                                }
                            }
                        }
                    }
                    // This runs for every granted code-24 result, whether or not phone-state
                    // access was obtained.
                    RingtoneLauncher.setClockChannelSound(this.mContext);
                }
            } else {
                CalendarLog.logInfoDetail("ReminderEditEventItem", "onRequestPermissionsResult : default case!");
            }
        } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            EventReminderHelper eventReminderHelper2 = this.mReminderHelper;
            if (eventReminderHelper2 != null) {
                eventReminderHelper2.checkReminderSwitches();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 101) {
            if (intent == null) {
                return;
            }
            try {
                // Missing extras or any other exception while reading is only logged, and the pick
                // is dropped without touching the helper or the layout.
                Bundle extras = intent.getExtras();
                String string = extras.getString("response");
                CalendarLog.logInfoDetail("ReminderEditEventItem", string);
                int reminderTime = extras.getInt("reminderTime");
                boolean switchStatus = extras.getBoolean("switch_status");
                CalendarLog.logInfoDetail("ReminderEditEventItem", String.valueOf(reminderTime));
                int dayValue = intent.getIntExtra("dayValue", 0);
                int typeValue = intent.getIntExtra("typeValue", 0);
                // Absent keys fall back to 0 for day, type, minute and half-day type, and to 9 for
                // hour.
                int hourValue = intent.getIntExtra("hourValue", 9);
                int minuteValue = intent.getIntExtra("minuteValue", 0);
                int halfDayType = intent.getIntExtra("halfDayType", 0);
                this.mReminderHelper.onReminderTimePicked(string, reminderTime, switchStatus, dayValue, typeValue, hourValue, minuteValue, halfDayType);
                this.presenter.updateLayout();
            } catch (Exception e) {
                CalendarLog.logInfo("ReminderEditEventItem", "onActivityResult Exception");
            }
        }
    }

    @Override
    public final void onVisibilityChanged(int mode) {
        if (this.presenter == null) {
            return;
        }
        CalendarEventModel originalModel = this.presenter.getOriginalModel();
        if (originalModel == null) {
            CalendarLog.logWarn("ReminderEditEventItem", "model is null");
        } else if (mode == 0 || !EventModelUtils.canEditEvent(originalModel)) {
            Uri uri = EventModelUtils.CONTENT_URI;
            if (originalModel.mCalendarAccessLevel >= 200) {
                setVisibility(0);
            } else {
                setVisibility(8);
            }
        } else {
            setVisibility(0);
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        refreshReminders("setModel");
    }

    public void setScanAnalyzeData(AnalyzeData analyzeData) {
        this.mScanAnalyzeData = analyzeData;
        // Before initView there is no helper, so the data is only stored here and used by later
        // refreshes and by execute.
        if (!(this.mReminderHelper == null || this.mScanAnalyzeData == null)) {
            this.mReminderHelper.setScanAnalyzeData(this.mScanAnalyzeData);
            refreshReminders("setScanAnalyzeData");
        }
    }

    public void setScanReminderView(View view) {
        // In scan mode this must be called before initView.
        this.mReminderView = view;
    }

    public final void onAllDayChanged() {
        handleAllDayChanged();
    }

    private void handleAllDayChanged() {
        if (this.presenter == null) {
            return;
        }
        CalendarEventModel originalModel = this.presenter.getOriginalModel();
        if (originalModel == null) {
            return;
        }
        // Nothing happens until some non-account refresh has run. In scan mode the all-day flag is
        // taken from the scan data, and then the model adapts its reminders to the all-day state
        // before the rows are rebuilt.
        if (this.mRefreshed) {
            if (this.mIsScan && this.mScanAnalyzeData != null) {
                originalModel.mAllDay = this.mScanAnalyzeData.getAllDay();
            }
            originalModel.refreshModeWhenSwitchAllDay(originalModel.mAllDay, this.mContext);
            this.mReminderHelper.clearReminderViews();
            refreshReminders("handleAlldayChanged");
        }
    }

    public final void refreshReminders(String source) {
        // An account-change refresh leaves mRefreshed unset and is dropped while the presenter is
        // invalid.
        if (!TextUtils.equals(source, "handleAccountChanged")) {
            CalendarLog.logInfoDetail("ReminderEditEventItem", "refreshSource: ".concat(source));
            this.mRefreshed = true;
        } else if (!this.presenter.isValid()) {
            return;
        }
        CalendarEventModel originalModel = this.presenter.getOriginalModel();
        if (this.mIsScan && this.mScanAnalyzeData != null) {
            CalendarLog.logInfoDetail("ReminderEditEventItem", "set scan Reminders");
            // Scan mode replaces the model's reminders with at most one entry, built from only the
            // minutes of the first scan reminder, and then copies the scan's alarm-clock flag.
            originalModel.mReminders.clear();
            ArrayList<CalendarEventModel.ReminderEntry> scanReminders = this.mScanAnalyzeData.mReminders;
            if (scanReminders != null && scanReminders.size() > 0) {
                originalModel.mReminders.add(CalendarEventModel.ReminderEntry.valueOf(this.mScanAnalyzeData.mReminders.get(0).getMinutes()));
            }
            originalModel.setAlarmClock(this.mScanAnalyzeData.getIsAlarmClock());
        }
        if (originalModel != null) {
            ArrayList<CalendarEventModel.ReminderEntry> reminders = originalModel.mReminders;
            int size = reminders.size();
            int eventTemplate = originalModel.getEventTemplate();
            // For a template event (template not 0) with a valid presenter and a non-empty list,
            // entry 0 takes the default preference for the current all-day state and a second
            // value of 1, and keeps its frequency. For example, a default of "30" makes entry 0
            // (30, 1, its old frequency). Account-change refreshes skip this step.
            if (!(!this.presenter.isValid() || eventTemplate == 0 || size <= 0 || TextUtils.equals(source, "handleAccountChanged"))) {
                CalendarEventModel.ReminderEntry reminderEntry = reminders.get(0);
                SharedPreferences preferences = CalendarHelper2.getPreferences(this.mContext);
                int intOrDefault = CalendarUtils.parseIntOrDefault(-1, originalModel.mAllDay ? preferences.getString("preferences_default_reminder_allday", "-1") : preferences.getString("preferences_default_reminder", "-1"));
                if (reminderEntry != null) {
                    reminders.set(0, CalendarEventModel.ReminderEntry.valueOf(intOrDefault, 1, reminderEntry.getFrequency()));
                }
            }
            // The helper receives the alarm state first, then the full list together with the
            // model's all-day, allowed-reminder, account-type and alarm values.
            this.mReminderHelper.setClockAlarmState(originalModel.isAlarmClock(), originalModel.mAllDay);
            this.mReminderHelper.initReminders(reminders, originalModel.mAllDay, originalModel.mCalendarAllowedReminders, originalModel.mAccountType, originalModel.mHasAlarm, 0L);
        }
    }
}
