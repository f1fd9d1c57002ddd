package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import bitmap.BitmapBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.month.FlowAnimationManager;
import com.android.calendar.util.AccountUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.Button;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.calendars.CalendarListAdapter;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.ReminderEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.smart.service.ScanData;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.tasklist.services.TaskListLoader2;
import com.hihonor.rcmsdk.client.ScasCheckClient;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import java.util.ArrayList;
import subitem.listener.SubItemLifecycle;
import reminder2.TaskRepository;

/**
 * Screen that shows the result of a smart scan as an editable event or task card; it also acts as
 * the EventEditView for the edit presenter and hosts the Study Calendar query.
 */
public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    private static final String TAG = "SmartScanActivity";
    private static final String EMPTY_SELECTION_TEXT = "";
    private static final int TYPE_TASK = 3;
    private static final int IMAGE_PERMISSION_REQUEST_CODE = 28;
    private static final int MSG_CALENDAR_QUERY = 2097152;

    /**
     * Static, so all instances share the last title; every report call in this class passes it as
     * the entry title.
     */
    public static String sCurrentTitle = EMPTY_SELECTION_TEXT;
    private int scanType;
    private int templateType;
    private String eventSource;
    private EditEventPresenter editPresenter;
    private int calendarType;
    private RepeatEditEventItem repeatItem;
    private boolean isAllDayFlag;
    private ReminderEditEventItem reminderItem;
    HwTextView calendarAccountView;
    private View cardHeader;
    private LocationEditEventItem locationItem;
    HwTextView endDateView;
    private LocationEditEventItem taskLocationItem;
    HwTextView defaultLocationView;
    private ArrayList itemList;
    private CalendarEventModel currentEvent;
    private HwTextView dateView;
    private ProgressDialog progressDialog;
    private View cardBody;
    private int contentHeight;
    private View cardFooter;
    private CalendarTime startTime;
    private View anchorView;
    private float oldDistance;
    HwTextView calendarSelectorLabel;
    private float scale;
    private SmartScanActivity hostActivity;
    private View cardRecurrence;
    private AlertDialog privacyDialog;
    private boolean pendingResume;
    private long calendarId;
    private HwTextView calendarsSpinnerSubject;
    private boolean isDirtyFlag;
    private CalendarTime endTime;
    private CalendarTime selectedTime;
    private boolean isSuggestionShownFlag;
    private int dayOffset;
    private int selectedCalendarIndex;
    private String remindText;
    private int mode;
    private int dateFormatIndex;
    private HwSwitch educationSwitch;
    private Uri imageUri;
    private View cardRepeat;
    private Bitmap bitmap;
    protected View bottomCard;
    private Uri imageUri2;
    private HwImageView imageView;
    private View cardLocation;
    private View cardEnd;
    private BroadcastReceiver scanReceiver;
    private CountdownBottomSheet bottomSheet;
    private HwTextView calendarsSpinner;
    private Button actionButton;
    private View endDateRow;
    private AnalyzeData smartScanData;
    private View cardSingle;
    private ConflictDialogHelper conflictDialogHelper;
    private View timePanel;
    private View accountGroup;
    private HwRecyclerView recyclerView;
    private HwRecyclerView reminderRecyclerView;
    private HwFloatingActionButton fab;
    private View footerView;
    private CustomAutoCompleteTextView titleInput;
    private Handler handler;
    private View eventTitleImage;
    private View timeCard;
    private View subjectRow;
    private HwTextView emptyTextView;
    AlertDialog alertDialog;
    private SmartScanController scanService;
    private View cardTitle;
    private String calendarName;
    AlertDialog alertDialog2;
    private HwImageView imageView2;
    private ScanResultAdapter scanResultAdapter;
    private CategoryAdapter categoryAdapter;
    private FlowAnimationManager flowAnimationManager;
    StudyReminderAdapter reminderAdapter;
    private int[] viewLocation;
    private HwCustEditEventView custEditEventView = (HwCustEditEventView) HwCustUtils.createObj(
            HwCustEditEventView.class, new Object[0]);
    private float[] lastTouchPoint = {-1.0F, -1.0F};
    private float lastSpacing = -1.0F;
    private boolean isScaling = false;
    private int zoomMode = 1;
    private Matrix matrix = new Matrix();
    private PointF midPoint = new PointF();
    private boolean switchChecked = false;
    private boolean timeChanged = false;
    /**
     * The two placeholders are filled in order by calendarSelectionArgs: account type first, then
     * account name. Only visible calendars match.
     */
    private String calendarSelection = "account_type =? AND account_name =? AND visible =1 ";
    private String[] calendarSelectionArgs = {"com.hihonor.education.calendar", "Study Calendar"};
    private ArrayList attachments = new ArrayList<>();
    private ArrayList<StudyReminderBean> reminderBeans = new ArrayList<>();
    private HnBubbleView bubbleView = null;
    private boolean fromForegroundService = false;
    private boolean isAutoTriggered = false;
    CalendarListAdapter calendarListAdapter;

    @Override
    protected final void onDestroy() {
        // All listeners are cleared so that destroyed views no longer call back into this
        // activity.
        super.onDestroy();
        CalendarLog.logInfoDetail(TAG, " onDestroy");
        clearClickListener(cardHeader);
        clearClickListener(anchorView);
        clearClickListener(imageView2);
        clearClickListener(fab);
        clearClickListener(cardLocation);
        clearClickListener(cardSingle);
        clearClickListener(footerView);
        clearClickListener(cardFooter);
        clearClickListener(cardBody);
        clearClickListener(cardRepeat);
        clearClickListener(timeCard);
        clearClickListener(cardEnd);
        clearClickListener(actionButton);
        Handler handler = this.handler;
        if (handler != null) {
            // A null token removes every pending callback and message, so nothing posted earlier
            // runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        conflictDialogHelper = null;
        if (bubbleView != null) {
            bubbleView.dismiss();
        }
        LocationEditEventItem item = locationItem;
        if (item != null) {
            item.release();
        }
        LocationEditEventItem taskItem = taskLocationItem;
        if (taskItem != null) {
            taskItem.release();
        }
        FlowAnimationManager animationManager = this.flowAnimationManager;
        if (animationManager != null) {
            animationManager.release();
        }
        StudyReminderAdapter adapter = this.reminderAdapter;
        if (adapter != null) {
            adapter.setClickListener(null);
        }
        // This destroys the shared client instance, not a per-activity one.
        ScasCheckClient.getInstance().destroy();
        if (scanReceiver != null) {
            // The receiver is unregistered through hostActivity, so it stays registered if
            // hostActivity is null.
            SmartScanActivity activity = hostActivity;
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(scanReceiver);
            }
        }
        ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Goes through DialogUtils so that dismissing while the activity is going away is left to
        // that helper.
        DialogUtils.safeDialogDismiss(this, privacyDialog);
        if (bubbleView != null && bubbleView.isShowing()) {
            bubbleView.dismiss();
            bubbleView = null;
        }
    }

    @Override
    public void onItemVisibilityChange(EditEventItem item) {}

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared on every pause so that the next onResume neither reprocesses the scan result nor
        // suppresses the privacy dialog.
        pendingResume = false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == IMAGE_PERMISSION_REQUEST_CODE) {
            // Only the first result is checked; 0 is PackageManager.PERMISSION_GRANTED. An empty
            // or null result array counts as not granted.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                openPhotoEditor();
            } else if (permissions != null && permissions.length > 0
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                PermissionUtils.showImagePermissionDialog(getFragmentManager(), null);
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // The scan result is reprocessed only for service launches, and only while pendingResume
        // is still set from before the last pause.
        if (fromForegroundService && pendingResume) {
            processScanResult();
        }
        if (!PrivacyUtil.isPrivacyAgreed()) {
            // While pendingResume is set, the privacy dialog is held back even if consent is
            // missing.
            if (!pendingResume) {
                DialogUtils.safeDialogShow(this, privacyDialog, true, false);
            }
        } else {
            AlertDialog dialog = privacyDialog;
            // The calendar query runs only when consent was given while the dialog was still up.
            // Resuming with consent already given and no dialog showing skips it.
            if (dialog != null && dialog.isShowing()) {
                privacyDialog.dismiss();
                AsyncQueryHandler queryHandler = new CalendarQueryHandler(getContentResolver());
                Uri uri = CalendarContract.Calendars.CONTENT_URI;
                String[] projection = EventModelUtils.getCalendarsProjection();
                String[] selectionArgs = calendarSelectionArgs;
                // The result is delivered through CalendarQueryHandler on MSG_CALENDAR_QUERY,
                // sorted by account name.
                queryHandler.startQuery(MSG_CALENDAR_QUERY, null, uri, projection, calendarSelection,
                        selectionArgs, "account_name");
            }
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Any failure is only logged, so the rest of the instance state is still saved without the
        // bitmap.
        try {
            if (bitmap != null) {
                // Hands the bitmap over through a binder instead of copying it into the bundle.
                bundle.putBinder("bitmap", new BitmapBinder.Stub() {
                    @Override
                    public final Bitmap getBitmap() {
                        // The bitmap is read when the receiver calls getBitmap, not when the state
                        // is saved.
                        return SmartScanActivity.getBitmap2(SmartScanActivity.this);
                    }
                });
            }
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG, "RemoteException in putBinder");
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Runs on every start of a service-launched instance, not only the first.
        if (fromForegroundService) {
            Intent intent = new Intent();
            // Restricting the intent to this package keeps the stop request inside the app.
            intent.setPackage(getPackageName());
            intent.setAction("com.hihonor.calendar.action.smartScan.stopForeground");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // The third argument is 1 for an auto-triggered scan and 0 otherwise; the -1 values
            // are passed unchanged.
            CalendarReporter.reportScanStart(sCurrentTitle, -1, isAutoTriggered ? 1 : 0, -1);
        }
        CalendarLog.logInfoDetail(TAG, " onStart");
    }

    @Override
    protected final void onStop() {
        super.onStop();
        CalendarLog.logInfoDetail(TAG, " onStop");
    }

    @Override
    public final void updateCalendarAccountView() {
        // Returns quietly before the card is inflated. After that, editPresenter must be non-null.
        if (calendarAccountView == null) {
            return;
        }
        String displayName = getCalendarDisplayName(calendarType);
        // The width limit is applied before the text is set, so long names are constrained from
        // the first layout.
        AccountUtils.setTextViewMaxWidth(displayName, hostActivity, calendarAccountView, calendarSelectorLabel,
                editPresenter.getActivity());
        calendarAccountView.setText(displayName);
    }

    @Override
    public final void onContentChanged() {}

    @Override
    public final void updateView() {}

    @Override
    public final void onLayoutChanged() {}

    @Override
    public final void onModelUpdated(CalendarEventModel model) {}

    @Override
    public final void onItemChanged(int type) {
        // Type 4 refreshes reminders from the scan data and needs reminderItem to be set. Type 8
        // syncs the calendar picker with the model. Other types are ignored.
        if (type != 4) {
            if (type == 8) {
                EditEventPresenter presenter = editPresenter;
                if (presenter != null) {
                    CalendarEventModel model = presenter.getModel();
                    if (model != null) {
                        CalendarListAdapter adapter = this.calendarListAdapter;
                        if (adapter != null) {
                            int position = adapter.indexOfCalendar(model.mCalendarId);
                            // Only positions above 0 are applied, so the first entry and any
                            // negative result leave the selection unchanged.
                            if (position > 0) {
                                onCalendarSelected(position);
                            }
                        }
                    }
                }
            }
        } else {
            SmartScanController.updateReminders(smartScanData, this);
            reminderItem.refresh();
        }
    }

    @Override
    public final void onEditStateChanged(boolean changed) {}

    @Override
    public final boolean isEditing() {
        return false;
    }

    /**
     * Bridges the scan service to this activity. Every getter reads the activity's state at call
     * time, so values reflect the latest edits.
     */
    class ScanCallbackAdapter implements ScanData {
        /**
         * The flag is ignored; both constructors build the same object.
         */
        ScanCallbackAdapter(int flag) {
            this();
        }

        private ScanCallbackAdapter() {}

        @Override
        public final EntityTask getTaskEntity() {
            return SmartScanActivity.getTaskEntity(SmartScanActivity.this);
        }

        @Override
        public final void saveTask(Context context, EntityTask task, EntityTaskReminder reminder) {
            // The default title is set before the insert so the stored task never lacks one.
            TaskListLoader2.initTaskDefaultTitle(task);
            TaskRepository.insertTask(context, task, reminder);
            String currentTitle = SmartScanActivity.sCurrentTitle;
            int selection = SmartScanActivity.getSelectedIndex(SmartScanActivity.this);
            int i = SmartScanActivity.getTemplatePosition(SmartScanActivity.this);
            SmartScanActivity.getPendingType(SmartScanActivity.this);
            // Saved tasks are always reported with category "13".
            CalendarReporter.reportEntryEventType(selection, i, currentTitle, "13");
        }

        @Override
        public final void onEventSaved(CalendarEventModel event, AnalyzeData analyzeData) {
            // The save is handed to the main thread because this callback may arrive elsewhere.
            // analyzeData must be non-null for the report below.
            BackgroundTaskUtils.postMain(new ScanSaveEventRunnable(this, event));
            String currentTitle = SmartScanActivity.sCurrentTitle;
            int selection = SmartScanActivity.getSelectedIndex(SmartScanActivity.this);
            int i = SmartScanActivity.getTemplatePosition(SmartScanActivity.this);
            SmartScanActivity.getPendingType(SmartScanActivity.this);
            CalendarReporter.reportEntryEventType(selection, i, currentTitle, analyzeData.getEventClassifyType());
        }

        @Override
        public final void onTaskSaved() {
            // The count is always 1, so the toast uses the single-item plural form.
            Integer count = 1;
            SmartScanActivity activity = SmartScanActivity.this;
            int templateType = SmartScanActivity.getTemplateTypeOf(activity);
            // TYPE_TASK selects the to-do toast and the fixed "13" category. Every other template
            // is reported with the scan's classify type.
            if (templateType == TYPE_TASK) {
                String currentTitle = SmartScanActivity.sCurrentTitle;
                int selection = SmartScanActivity.getSelectedIndex(activity);
                int position = SmartScanActivity.getTemplatePosition(activity);
                SmartScanActivity.getPendingType(activity);
                CalendarReporter.reportEntryEventType(selection, position, currentTitle, "13");
                Toast.makeText(
                        activity,
                        activity.getResources().getQuantityString(
                                com.hihonor.calendar.R.plurals.ai_save_todo_succes, 1, count),
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                String currentTitle = SmartScanActivity.sCurrentTitle;
                int selection = SmartScanActivity.getSelectedIndex(activity);
                int position = SmartScanActivity.getTemplatePosition(activity);
                SmartScanActivity.getPendingType(activity);
                AnalyzeData data = SmartScanActivity.getAnalyzeDataOf(activity);
                // Without analyze data, the report falls back to an empty classify type instead of
                // failing.
                String classifyType = data == null ? EMPTY_SELECTION_TEXT : data.getEventClassifyType();
                CalendarReporter.reportEntryEventType(selection, position, currentTitle, classifyType);
                Toast.makeText(
                        activity,
                        activity.getResources().getQuantityString(
                                com.hihonor.calendar.R.plurals.ai_save_schedule_succes, 1, count),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public final void onRefresh() {
            SmartScanActivity.registerStudyReceiver(SmartScanActivity.this);
        }

        @Override
        public final void onCancel() {
            BackgroundTaskUtils.postMain(new ScanFinishRunnable(this));
        }

        @Override
        public final void onSaveDone() {
            SmartScanActivity.runScanAnimation(SmartScanActivity.this);
        }

        @Override
        public final void scheduleDelayedUpdate(int saveTargetKey, int scanType) {
            // Delayed by 300 ms and posted to the main thread.
            BackgroundTaskUtils.postMainDelayed(
                    new ScanResultToastRunnable(this, scanType, saveTargetKey),
                    300L);
        }

        @Override
        public final boolean isRepeatEnabled() {
            return SmartScanActivity.isSwitchOn(SmartScanActivity.this);
        }

        @Override
        public final boolean isEditMode() {
            return SmartScanActivity.isAllDay(SmartScanActivity.this);
        }

        @Override
        public final boolean isReminderEnabled() {
            return SmartScanActivity.isDirty(SmartScanActivity.this);
        }

        @Override
        public final boolean isAllDay() {
            return SmartScanActivity.isSuggestionShown(SmartScanActivity.this);
        }

        @Override
        public final String getTimeLabel() {
            return SmartScanActivity.getStudyRemindText(SmartScanActivity.this);
        }

        @Override
        public final int getContentType() {
            return SmartScanActivity.getContentTypeOf(SmartScanActivity.this);
        }

        @Override
        public final String getTitle() {
            CustomAutoCompleteTextView titleInput = SmartScanActivity.getTitleInput(
                    SmartScanActivity.this);
            // An empty title input yields an empty string, never null. titleInput itself must
            // already be inflated.
            boolean titleEmpty = TextUtils.isEmpty(titleInput.getText());
            SmartScanActivity activity = SmartScanActivity.this;
            if (titleEmpty) {
                return EMPTY_SELECTION_TEXT;
            }
            return SmartScanActivity.getTitleInput(activity).getText().toString();
        }

        @Override
        public final CalendarTime getCalendarTime() {
            return SmartScanActivity.getStartDateTime(SmartScanActivity.this);
        }

        @Override
        public final int getClassifyType() {
            return SmartScanActivity.getTemplateTypeOf(SmartScanActivity.this);
        }

        @Override
        public final int getFieldCount() {
            return SmartScanActivity.getReminderIndex(SmartScanActivity.this);
        }

        @Override
        public final String getCalendarTag() {
            return SmartScanActivity.getEventSourceOf(SmartScanActivity.this);
        }

        @Override
        public final RepeatEditEventItem getRepeatItem() {
            return SmartScanActivity.getRepeatItem(SmartScanActivity.this);
        }

        @Override
        public final CalendarTime getEndCalendarTime() {
            return SmartScanActivity.getEndDateTime(SmartScanActivity.this);
        }

        @Override
        public final ScanResultAdapter getScanState() {
            return SmartScanActivity.getResultAdapter(SmartScanActivity.this);
        }

        @Override
        public final AnalyzeData getAnalyzeData() {
            return SmartScanActivity.getAnalyzeDataOf(SmartScanActivity.this);
        }

        @Override
        public final Object getTaskData() {
            return SmartScanActivity.getTagOf(SmartScanActivity.this);
        }

        @Override
        public final String getSourceText() {
            return SmartScanActivity.getCalendarCloudData(SmartScanActivity.this);
        }

        @Override
        public final int getScanType() {
            return SmartScanActivity.getScanTypeOf(SmartScanActivity.this);
        }

        @Override
        public final String getRawText() {
            return SmartScanActivity.getCalendarName(SmartScanActivity.this);
        }

        @Override
        public final long getStartTime() {
            return SmartScanActivity.getCalendarId(SmartScanActivity.this);
        }

        @Override
        public final ConflictDialogHelper getScanController() {
            return SmartScanActivity.getCalendarPresenter(SmartScanActivity.this);
        }

        @Override
        public final CalendarEventModel getEventModel() {
            return SmartScanActivity.getCurrentEvent(SmartScanActivity.this);
        }

        @Override
        public final Uri getImageUri() {
            return SmartScanActivity.getImageUri(SmartScanActivity.this);
        }

        @Override
        public final LocationEditEventItem getLocationItem() {
            return SmartScanActivity.getLocationItem(SmartScanActivity.this);
        }
    }

    /**
     * Runs calendar queries off the main thread and routes results back into the activity by
     * token.
     */
    private final class CalendarQueryHandler extends AsyncQueryHandler {
        CalendarQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor only gets logged; the activity sees no result.
            if (cursor == null) {
                CalendarLog.logInfoDetail(TAG, "QueryHandler-> cursor is null");
                return;
            }
            SmartScanActivity activity = SmartScanActivity.this;
            // A finishing activity gets no result, but the cursor is still closed. Every non-null
            // path closes it exactly once.
            if (activity.isFinishing()) {
                CalendarLog.logInfoDetail(TAG, "Activity is null or finish");
                cursor.close();
                return;
            }
            switch (token) {
                case MSG_CALENDAR_QUERY:
                    // Results are passed on with item type 8, the same type onItemChanged uses to
                    // resync the calendar selection.
                    activity.onEventLoaded(cursor, 8);
                    break;
            }
            // Closed after onEventLoaded returns, so onEventLoaded must not keep the cursor.
            cursor.close();
        }
    }

    // Row click listener for the start/end date and time rows.
    private final class EditRowClickListener implements View.OnClickListener {

        EditRowClickListener(CalendarTime date) {
            SmartScanActivity.clearPendingHour(SmartScanActivity.this);
            // Clamps a copy of the date into the supported range.
            CalendarTime selectedDate = new CalendarTime(date);
            if (selectedDate.getMillis() < -62135800612713L) {
                selectedDate.setJulianDay(1721424);
            } else if (selectedDate.getMillis() > 95649120000000L) {
                selectedDate.setJulianDay(3547272);
            }
        }

        @Override
        public void onClick(View view) {
            // Every row click is reported, including clicks on ids that fall through to the
            // default case.
            CalendarReporter.reportEntry(SmartScanActivity.sCurrentTitle);
            SmartScanActivity activity = SmartScanActivity.this;
            switch (view.getId()) {
                case com.hihonor.calendar.R.id.default_from_row_parent_subject:
                    // For all-day events the from/to parent rows go to updateRepeatTime, while the
                    // date and time rows go to updateRowView. Timed events always go to
                    // onDateFieldClick.
                    if (SmartScanActivity.isAllDay(activity)) {
                        SmartScanActivity.updateRepeatTime(activity, SmartScanActivity.getStartDateTime(activity));
                        break;
                    }
                    SmartScanActivity.onDateFieldClick(activity, view, SmartScanActivity.getStartDateTime(activity));
                    break;
                // End date and end time share one path and both use the end time. Start date and
                // start time likewise share the start time.
                case com.hihonor.calendar.R.id.end_date:
                case com.hihonor.calendar.R.id.end_time:
                    CalendarReporter.reportEvent92();
                    if (SmartScanActivity.isAllDay(activity)) {
                        SmartScanActivity.updateRowView(activity, view, SmartScanActivity.getEndDateTime(activity));
                        break;
                    }
                    SmartScanActivity.onDateFieldClick(activity, view, SmartScanActivity.getEndDateTime(activity));
                    break;
                case com.hihonor.calendar.R.id.start_date:
                case com.hihonor.calendar.R.id.start_time:
                    CalendarReporter.reportEvent65();
                    CalendarReporter.reportEvent193();
                    if (SmartScanActivity.isAllDay(activity)) {
                        SmartScanActivity.updateRowView(activity, view, SmartScanActivity.getStartDateTime(activity));
                        break;
                    }
                    SmartScanActivity.onDateFieldClick(activity, view, SmartScanActivity.getStartDateTime(activity));
                    break;
                case com.hihonor.calendar.R.id.to_row_parent_subject:
                    if (SmartScanActivity.isAllDay(activity)) {
                        SmartScanActivity.updateRepeatTime(activity, SmartScanActivity.getEndDateTime(activity));
                        break;
                    }
                    SmartScanActivity.onDateFieldClick(activity, view, SmartScanActivity.getEndDateTime(activity));
                    break;
                default:
                    break;
            }
        }
    }
}
