package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.PriorityEditEventItem;
import com.hihonor.calendar.ocr.screenshot.PhotoEditorActivity;
import com.hihonor.calendar.ocr.screenshot.smart.service.ScanData;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import subitem.listener.SubItemLifecycle;

/*
 * 智能导入
 */
public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    public static final int[] reminderOffsets = {-1001, 0, 5, 10, 15};

    private String defaultLocationText;

    private EditEventPresenter editPresenter;

    private boolean scanAnimEnabled;

    private int mSelectedReminderPosition;

    private PriorityEditEventItem priorityItem;

    private LocationEditEventItem locationItem;

    private HwTextView startTimeView;

    HwTextView defaultLocationView;

    private HwTextView startDateView;

    private HwTextView endTimeView;

    private CalendarEventModel eventModel;

    private HwTextView endDateView;

    private View cardLocation;

    private CalendarTime pickedTime;

    private CalendarTime startTimeHolder;

    private SmartScanActivity hostActivity;

    private View bottomCard;

    private HwTextView labelView;

    private HwTextView dateLabel;

    private boolean isSheetReady;

    private CalendarTime referenceTime;

    private CalendarTime startTime;

    private boolean isAllDayFlag;

    private CalendarTime endTime;

    private int reminderIndex;

    private CalendarTime savedStartTime;

    private String classifyType;

    private CalendarTime savedEndTime;

    private View cardMiddle;

    private String mCalendarName;

    private int contentHeight;

    private CalendarTime displayStartTime;

    private View cardRecurrence;

    private long mCalendarId;

    private int defaultHeight;

    private CalendarTime displayEndTime;

    private HwSwitch reminderSwitch;

    private String mCalendarCloudData;

    private View cardRepeat;

    private Bitmap bitmap;

    protected View footerView;

    private String[] eduSourceText;

    private Uri imageUri;

    private View allDayRow;

    private View guideView;

    private HwTextView studyTimeLabel;

    private int calendarCount;

    private HwTextView studyStartDateView;

    private View anchorView;

    private AnalyzeData analyzeData;

    private HwTextView studyEndDateView;

    private Intent launchIntent;

    private HwRecyclerView recyclerView;

    private HwSwitch allDaySwitch;

    private HwFloatingActionButton fab;

    private boolean allDay;

    private CustomAutoCompleteTextView titleInput;

    private Handler handler;

    private int selectedSubjectIndex;

    private SmartScanController scanService;

    private View eventTitleImage;

    // 活动源文本
    private String eventSourceText;

    AlertDialog subjectDialog;

    private HwImageView imageView;

    AlertDialog optionDialog;

    private ScanResultAdapter resultAdapter;

    private CategoryAdapter categoryAdapter;

    SubjectAdapter subjectAdapter;

    private HwCustEditEventView custEditView = (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class,
            new Object[0]);

    /**
     * Kept equal to analyzeData's no-time flag wherever either one is changed.
     */
    private boolean noTimeType = false;

    private int spinnerDefaultIndex = 0;

    private int pickerYear = -1;

    private int pickerMonth = -1;

    private int pickerDay = -1;

    private int pickerHour = -1;

    private int pickerMinute = -1;

    /**
     * A size of exactly 1 selects single-item mode, which uses eventModel. Any other size uses
     * per-item AnalyzeData.
     */
    private List<AnalyzeData> analyzeDataList = new ArrayList<>();

    /**
     * The to-do placeholder title is applied only while this is 1.
     */
    private int columnCount = 1;

    private EntityTask entityTask = new EntityTask();

    private String accountSelection = "account_type =? AND account_name =? AND visible =1 ";

    /**
     * The order must match the placeholders in accountSelection: account type first, then account
     * name.
     */
    private String[] accountSelectionArgs = {"com.hihonor.education.calendar", "Study Calendar"};

    /**
     * Holds Integer template ids, indexed by category position.
     */
    private ArrayList templateTypes = new ArrayList<>();

    private ArrayList<StudyReminderBean> reminderBeans = new ArrayList<>();

    private HnBubbleView bubbleView = null;

    private com.hihonor.uikit.hnbubble.widget.HnBubbleView dialogBubble = null;

    /**
     * Created once and reused for every OCR start. It is exposed through getScanCallback.
     */
    private final ScanData scanCallback = new ScanCallbackAdapter(0);

    private boolean faceBallShown = false;

    /**
     * A missing view or empty type only logs. Codes "0" to "13" select an icon and any other code
     * gets the emoji icon. "13" is also used for the to-do template. hostActivity must be set
     * before this is called.
     */
    private void updateEventTypeIcon(String eventType) {
        if (null == eventTitleImage || TextUtils.isEmpty(eventType)) {
            CalendarLog.logErrorDetail("SmartScanActivity", "no eventType to update");
            return;
        }

        switch (eventType) {
            case "0":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_default_type));
                break;
            case "1":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_traffic_type));
                break;
            case "2":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_work_type));
                break;
            case "3":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_trip_type));
                break;
            case "4":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_food_type));
                break;
            case "5":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_rest_type));
                break;
            case "6":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_life_type));
                break;
            case "7":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_study_type));
                break;
            case "8":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_sports_type));
                break;
            case "9":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_payment_type));
                break;
            case "10":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_health_type));
                break;
            case "11":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_importantday_type));
                break;
            case "12":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_birthday_type));
                break;
            case "13":
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_todo_type));
                break;
            default:
                eventTitleImage.setBackground(hostActivity.getDrawable(R.drawable.ic_title_emoji));
                break;
        }
    }

    public static void showPickedTimePicker(SmartScanActivity activity) {
        activity.showTimePicker(3, activity.pickedTime);
    }

    static AnalyzeData getAnalyzeData(SmartScanActivity activity) {
        return activity.analyzeData;
    }

    /**
     * The animation runs only if the face ball is not shown and animation is enabled. The
     * disconnect task runs whenever the face ball is not shown, even with animation off. new
     * Handler() binds to the calling thread's looper, so this must be called from a looper thread.
     */
    static void runScanAnimation(SmartScanActivity activity) {
        if (!activity.faceBallShown && activity.scanAnimEnabled) {
            Handler handler = new Handler();
            String[] animationStrings = {activity.getResources().getString(R.string.ocr_scaning_text),
                    activity.getResources().getString(R.string.ocr_finish_scaning),
                    activity.getResources().getString(R.string.nlu_analysing_scaning),
                    activity.getResources().getString(R.string.nlu_create_event)};
            // A one-element array acts as a mutable counter that the re-posted runnable can
            // advance between posts.
            int[] index = {0};
            handler.post(new SmartScanOcrFaceBallAnimRunnable(activity, index, animationStrings, handler));
        }
        if (!activity.faceBallShown) {
            ThreadPoolManager.getInstance().execute(new SmartScanOcrDisconnectRunnable(activity, 1));
        }
    }

    /**
     * analyzeData must be non-null. The activity flag and analyzeData are both set so they stay in
     * sync. Only the expanded list row is refreshed, and only if the adapter exists.
     */
    public static void clearTitleForNoTime(SmartScanActivity activity) {
        activity.dateLabel.setText("");
        activity.noTimeType = true;
        activity.analyzeData.setNoTimeType(true);
        activity.updateCardLayout(true);
        ScanResultAdapter resultAdapter = activity.resultAdapter;
        if (resultAdapter != null) {
            resultAdapter.notifyItemChanged(resultAdapter.getExpandedPosition());
        }
    }

    static int getSpinnerDefaultIndex(SmartScanActivity activity) {
        return activity.spinnerDefaultIndex;
    }

    static void requestUpdateEventTimes(SmartScanActivity activity, long startMillis, long endMillis) {
        activity.updateEventTimes(startMillis, endMillis);
    }

    public static void startImgOcr(SmartScanActivity activity) {
        CalendarLog.logInfoDetail("SmartScanActivity", "startImgOcr");
        SmartScanController.startOcr(activity, activity.scanCallback, new ImgOcrCallback(activity));
    }

    static CalendarTime getDisplayEndTime(SmartScanActivity activity) {
        return activity.displayEndTime;
    }

    static void requestUpdateEventTypeIcon(SmartScanActivity activity, String eventType) {
        activity.updateEventTypeIcon(eventType);
    }

    /**
     * Copies the current selections into the fields read on confirm, then shows the option dialog.
     * Does nothing if the dialog was never created.
     */
    public static void dismissAlertState(SmartScanActivity activity) {
        if (activity.optionDialog == null) {
            return;
        }
        activity.isAllDayFlag = activity.isSheetReady;
        activity.reminderIndex = activity.mSelectedReminderPosition;
        activity.classifyType = activity.defaultLocationText;
        activity.editPresenter.showDialog(activity.optionDialog);
    }

    static CalendarTime getDisplayStartTime(SmartScanActivity activity) {
        return activity.displayStartTime;
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the current task, so the main calendar screen becomes its
     * root.
     */
    private void launchAllInOne() {
        Intent intent = new Intent();
        intent.setClass(this, AllInOneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CalendarHelper2.startActivitySafely(this, "SmartScanActivity", intent);
    }

    /**
     * Pending handler callbacks are dropped first so nothing queued runs against this activity
     * after finish(). The deep link carries eventModel.cloudData4 as bindUserId together with the
     * task id.
     */
    private void backToEduCalendar(long taskId) {
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setData(
                Uri.parse("example://home.example/deep_link?page_type=third_app&route_path=/family_app/eud_study_task&bindUserId=" +
                        eventModel.cloudData4 + "&taskId=" + taskId));
        CalendarHelper2.startActivitySafely(hostActivity, "SmartScanActivity", intent);
        finish();
    }

    /**
     * The card style changes even without an adapter. The location is cleared only when the
     * adapter exists.
     */
    public static void removeLocation(SmartScanActivity activity, View selectView, View unSelectView) {
        setCardStyle(selectView, unSelectView, true);
        if (activity.resultAdapter != null) {
            activity.analyzeData.setLocation("");
            ScanResultAdapter resultAdapter = activity.resultAdapter;
            resultAdapter.notifyItemChanged(resultAdapter.getExpandedPosition());
        }
    }

    static String getEventSourceText(SmartScanActivity activity) {
        return activity.eventSourceText;
    }

    private void launchCalendarAtStartTime() {
        long timeInMillsToOpen = 0;
        if (analyzeDataList.size() != 1) {
            for (AnalyzeData data : analyzeDataList) {
                if (data.getIsItemSelect()) {
                    timeInMillsToOpen = data.getStartTimeMillis();
                    break;
                }
            }
            CalendarLog.logInfoDetail("SmartScanActivity", "startTimeMillis: " + timeInMillsToOpen);
            CalendarHelper2.startActivitySafely(
                    this, "SmartScanActivity", CalendarUtils.buildCalendarViewIntent(timeInMillsToOpen));
            return;
        }
        if (spinnerDefaultIndex == 3 && noTimeType) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            ComponentName cn = new ComponentName("com.hihonor.calendar",
                    "com.android.calendar.AllInOneActivity");
            intent.setComponent(cn);
            String taskId = entityTask.uuid;
            intent.putExtra("VIEW", "TODO");
            intent.putExtra("task_uuid", taskId);
            CalendarHelper2.startActivitySafely(this, "SmartScanActivity", intent);
        } else {
            if (spinnerDefaultIndex == 3) {
                timeInMillsToOpen = entityTask.dueDate;
            } else {
                timeInMillsToOpen = (eventModel.mStart);
            }
            CalendarLog.logInfoDetail("SmartScanActivity", " mSpinnerDefaultIndex: " + spinnerDefaultIndex
                    + "startTimeMillis: " + timeInMillsToOpen);
            CalendarHelper2.startActivitySafely(
                    this, "SmartScanActivity", CalendarUtils.buildCalendarViewIntent(timeInMillsToOpen));
        }
    }

    public static void dispatchAnalyzeItemClick(SmartScanActivity activity, View view, int position) {
        activity.onAnalyzeItemClick(position, view);
    }

    static SmartScanController getScanService(SmartScanActivity activity) {
        return activity.scanService;
    }

    private static void clearClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    /**
     * optionDialog must be non-null here. The selection is applied when the sheet is ready,
     * otherwise the default location text is restored. The dialog is dismissed in both cases.
     */
    public static void onOptionDialogConfirm(SmartScanActivity activity) {
        if (activity.isSheetReady) {
            activity.applySheetSelection();
        } else {
            activity.defaultLocationView.setText(activity.defaultLocationText);
        }
        activity.optionDialog.dismiss();
    }

    static ScanData getScanCallback(SmartScanActivity activity) {
        return activity.scanCallback;
    }

    /**
     * When selected, this view becomes a single card and the other view is hidden. When not
     * selected, it takes the top-card background and the other view is shown.
     */
    private static void setCardStyle(View selectView, View unSelectView, boolean isSelect) {
        if (isSelect) {
            HnUtils.setCardType(selectView, 0);
            selectView.setBackgroundResource(R.drawable.scan_card_layout_single_background);
            unSelectView.setVisibility(View.GONE);
        } else {
            HnUtils.setCardType(selectView, 1);
            selectView.setBackgroundResource(R.drawable.scan_card_layout_top_background);
            unSelectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Template switch. templateTypes is a raw list indexed by adapter position and each entry is
     * cast to Integer, so position must be in range and every entry must be an Integer.
     * spinnerDefaultIndex is first reloaded from analyzeData, so the "unchanged" check compares
     * against the data's template, not the last UI value.
     */
    public static void onTemplateSelected(SmartScanActivity activity, View view, int position) {
        int templateType = (Integer) activity.templateTypes.get(position);
        activity.spinnerDefaultIndex = activity.analyzeData.getTemplateType();
        if (templateType == activity.spinnerDefaultIndex) {
            CalendarLog.logInfoDetail("SmartScanActivity", "template is not changed");
        } else {
            activity.spinnerDefaultIndex = templateType;
            // Template 3 is a to-do item, the others are events
            if (templateType == 3) {
                // Record the type and template on analyzeData before initStudyEventInfo runs,
                // because that method only fills fields when spinnerDefaultIndex is 4, and it is
                // already set here.
                activity.analyzeData.setDataType(1);
                activity.updateEventTypeIcon("13");
            } else {
                activity.analyzeData.setDataType(0);
                activity.updateEventTypeIcon(activity.analyzeData.getEventClassifyType());
            }
            activity.analyzeData.setTemplateType(templateType);
            CalendarLog.logInfoDetail("SmartScanActivity",
                    " position: " + position + " getSelectIndex: " + activity.categoryAdapter.getSelectIndex());
            // The no-time flag is cleared only when the tapped position differs from the category
            // adapter's selection. The activity flag and analyzeData are reset together so the
            // card layout and the data agree.
            if (position != activity.categoryAdapter.getSelectIndex()) {
                activity.noTimeType = false;
                activity.analyzeData.setNoTimeType(false);
                activity.updateCardLayout(activity.noTimeType);
            }
            activity.initStudyEventInfo(activity.analyzeData);
            activity.updateRepeatCardLayout();
            activity.updateLocationGroup(templateType);
            activity.updateReminderGroup(templateType);
            // For all-day items, both ends are moved through getMorningMillis before the times are
            // applied. Timed items keep their exact start and end.
            if (activity.allDay) {
                activity.updateEventTimes(getMorningMillis(activity.startTime.toMillis()),
                        getMorningMillis(activity.endTime.toMillis()));
            } else {
                activity.updateEventTimes(activity.startTime.toMillis(), activity.endTime.toMillis());
            }
            activity.resetAnalyzeDataPriority(activity.analyzeData);
            // A single scanned item keeps priority on eventModel. With several items, priority is
            // kept per AnalyzeData.
            if (activity.analyzeDataList.size() == 1) {
                activity.priorityItem.setModel(activity.eventModel);
            } else {
                activity.priorityItem.setScanAnalyzeData(activity.analyzeData);
            }
            activity.priorityItem.updatePriority(activity.editPresenter.getPriorityState());
            // Show the drag tip once when the study template is chosen
            if (activity.spinnerDefaultIndex == 4
                    && !CalendarHelper2.getBooleanPreference(activity.hostActivity, "study_calendar_has_shown_drag_tip", false)) {
                com.hihonor.uikit.hnbubble.widget.HnBubbleView bubbleView = activity.bubbleView;
                if (bubbleView == null || !bubbleView.isShowing()) {
                    (activity.bubbleView = new HnBubbleView(activity.hostActivity, 258)).setAnchorView(view);
                    String eventSource = EduCalendarUtils.getEventSource(activity.hostActivity, activity.mCalendarCloudData);
                    if (TextUtils.isEmpty(eventSource)) {
                        activity.bubbleView.setMessage(activity.getString(R.string.study_calendar_has_shown_drag_tip));
                    } else {
                        // The source name fills both placeholders of the format string.
                        activity.bubbleView.setMessage(activity.getString(R.string.study_calendar_has_shown_source_tip,
                                eventSource, eventSource));
                    }
                    activity.bubbleView.setArrowDirection(HnBubbleStyle.ArrowDirection.TOP).show();
                    CalendarHelper2.putBooleanPreference(activity.hostActivity, "study_calendar_has_shown_drag_tip", true);
                }
            }
        }
    }

    static HwTextView getLabelView(SmartScanActivity activity) {
        return activity.labelView;
    }

    /**
     * Does nothing without an image URI. The data is attached only when the URI string is
     * non-empty.
     */
    private void openPhotoEditor() {
        if (imageUri != null) {
            Intent intent = new Intent(this, PhotoEditorActivity.class);
            if (!TextUtils.isEmpty(imageUri.toString())) {
                intent.setData(imageUri);
            }
            CalendarHelper2.startActivitySafely(this, "SmartScanActivity", intent);
        }
    }

    /**
     * The last chosen subject is restored on the adapter before the dialog is shown, so the list
     * highlights it.
     */
    public static void showSubjectDialog(SmartScanActivity activity) {
        if (activity.subjectDialog != null) {
            activity.subjectAdapter.setSelectedPosition(activity.selectedSubjectIndex);
            activity.editPresenter.showDialog(activity.subjectDialog);
        }
    }

    static CalendarTime getStartTime(SmartScanActivity activity) {
        return activity.startTime;
    }

    /**
     * The calendar view is started before this activity finishes.
     */
    public static void saveAndFinish(SmartScanActivity activity) {
        activity.launchCalendarAtStartTime();
        activity.finish();
    }

    static HwTextView getStudyEndDateView(SmartScanActivity activity) {
        return activity.studyEndDateView;
    }

    /**
     * Returns null if the stream cannot be opened, if decoding fails, or if an IOException is
     * thrown. FileNotFoundException is an IOException, so it is caught here too.
     */
    public static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream stream = resolver.openInputStream(uri);
            if (stream != null) {
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            }
        } catch (IOException e) {
            CalendarLog.logErrorDetail("SmartScanActivity", "FileNotFoundException in getBit map");
        }
        return bitmap;
    }

    public static void requestExitSmartScan(SmartScanActivity activity) {
        activity.exitSmartScan();
    }

    static HwTextView getStudyStartDateView(SmartScanActivity activity) {
        return activity.studyStartDateView;
    }

    /**
     * Sets time to exactly 86400000 ms (24 h) after referenceTime, read back in the default time
     * zone. Seconds are not copied, and the month is the 0-based Calendar.MONTH value. Example:
     * 10:30 on the 5th gives 10:30 on the 6th. Across a daylight-saving change the wall-clock hour
     * can shift by one.
     */
    private void init(CalendarTime time) {
        Calendar instance = Calendar.getInstance();
        // one day after the reference time
        instance.setTimeInMillis(referenceTime.getTimeInMillis() + 86400000L);
        time.setYear(instance.get(Calendar.YEAR));
        time.setMonth(instance.get(Calendar.MONTH));
        time.setMonthDay(instance.get(Calendar.DAY_OF_MONTH));
        time.setHour(instance.get(Calendar.HOUR_OF_DAY));
        time.setMinute(instance.get(Calendar.MINUTE));
    }

    /**
     * Every time holder is set to the same start and end, so later edits and comparisons start
     * from one baseline. To-do templates (3) show a due date only when they have a time. Other
     * non-zero templates show a due date. Template 0 shows full start and end date and time text.
     */
    private void initEventInfo(AnalyzeData analyzeData) {
        if ((analyzeData == null) || (titleInput == null)) {
            CalendarLog.logErrorDetail("SmartScanActivity", " analyzeData is null");
            return;
        }

        titleInput.setText(analyzeData.getTitle());
        locationItem.setScanLocationString(analyzeData.getLocation());

        long startMills;
        long endMills;

        EventTimeInfo entity;
        if (analyzeData.getTemplateType() == 3) {
            entity = EventTimeInfo.fromToDoData(analyzeData);
            // The placeholder to-do title is applied only when no title was recognised and
            // columnCount is 1.
            if (TextUtils.isEmpty(analyzeData.getTitle()) && columnCount == 1) {
                titleInput.setText(R.string.ai_recognize_image_todo);
            }
        } else {
            entity = EventTimeInfo.fromAnalyzeData(analyzeData);
        }
        startMills = entity.getStartMillis();
        endMills = entity.getEndMillis();

        allDay = analyzeData.getAllDay();
        startTime.set(startMills);
        startTimeHolder.set(startMills);
        pickedTime.set(startMills);
        endTime.set(endMills);
        savedStartTime.set(startMills);
        savedEndTime.set(endMills);
        displayStartTime.set(startMills);
        displayEndTime.set(endMills);
        if (analyzeData.getTemplateType() == 3) {
            if (!analyzeData.getNoTimeType()) {
                updateDueDate(displayStartTime.getYear(), displayStartTime.getMonth(), displayStartTime.getMonthDay());
            }
            updateCardLayout(analyzeData.getNoTimeType());
            updateEventTypeIcon("13");
        } else if (analyzeData.getTemplateType() != 0) {
            updateCardLayout(false);
            updateDueDate(displayStartTime.getYear(), displayStartTime.getMonth(), displayStartTime.getMonthDay());
        } else {
            updateCardLayout(false);
            setDateText(startDateView, startMills, allDay);
            setDateText(endDateView, endMills, allDay);
            setTimeText(startTimeView, startMills, allDay);
            setTimeText(endTimeView, endMills, allDay);
        }
        allDaySwitch.setChecked(allDay);
        if (analyzeDataList.size() == 1) {
            priorityItem.setModel(eventModel);
        }
    }

    /**
     * Does nothing unless spinnerDefaultIndex is 4, so the caller must update that index before
     * calling. allDay here comes from EventTimeInfo, not from analyzeData.getAllDay().
     */
    private void initStudyEventInfo(AnalyzeData data) {
        if (data == null) {
            CalendarLog.logErrorDetail("SmartScanActivity", " analyzeData is null");
            return;
        }
        // Template 4 is the study calendar
        if (spinnerDefaultIndex == 4) {
            titleInput.setText(data.getTitle());
            locationItem.setScanLocationString(data.getLocation());
            EventTimeInfo entity = EventTimeInfo.fromAnalyzeData(data);
            long startMills = entity.getStartMillis();
            long endMills = entity.getEndMillis();
            allDay = entity.isAllDay();
            startTime.set(startMills);
            startTimeHolder.set(startMills);
            pickedTime.set(startMills);
            endTime.set(endMills);
            savedStartTime.set(startMills);
            savedEndTime.set(endMills);
            displayStartTime.set(startMills);
            displayEndTime.set(endMills);
            if (allDay) {
                hideStudyTimeViews();
            } else {
                showStudyTimeViews();
                setDateText(studyStartDateView, startMills, false);
                setDateText(studyEndDateView, endMills, false);
            }
            setupStudyTimeItem(startTime, endTime, displayStartTime.getYear(), displayStartTime.getMonth(),
                    displayStartTime.getMonthDay(), 1);
            setupStudyTimeItem(referenceTime, null, displayStartTime.getYear(), displayStartTime.getMonth() + 1,
                    displayStartTime.getMonthDay(), 2);
            setupStudyTimeItem(startTime, endTime, displayStartTime.getYear(), displayStartTime.getMonth(),
                    displayStartTime.getMonthDay(), 3);
            // The end time is synced last, after all three time items have been set up.
            syncEndTime(startTime, endTime);
        }
    }
}
