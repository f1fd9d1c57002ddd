package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.ColorChipView;
import com.android.calendar.CalendarUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.month.FlowAnimationManager;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.ActivityCallback;
import com.hihonor.calendar.attachment.AttachmentManager;
import com.hihonor.calendar.calendars.CalendarListAdapter;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.PriorityEditEventItem;
import com.hihonor.calendar.editevent.eventitem.ReminderEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.smart.service.ScanData;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hwdatepicker.widget.HwDatePickerDialog;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePicker;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePickerDialog;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import dialog.DialogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import subitem.listener.SubItemLifecycle;

/**
 * Screen that shows data from a smart scan and lets the user edit and save it. The static getXOf
 * and setXOf helpers below let the anonymous listeners and other classes in this package reach
 * private state through an explicit activity argument.
 */
public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    /**
     * Static, so one value is shared by every instance of this activity and outlives any single
     * one; it starts as an empty string.
     */
    public static String callerPackage = "";

    /**
     * 默认提醒设定
     */
    public static final int[] reminderOffsets = {-1001, 0, 5, 10, 15};

    private int contentHeight;

    private int selectionMode;

    private String eventTitle;

    private String locationName;

    private EditEventPresenter editPresenter;

    private int bubbleOffsetX;

    private RepeatEditEventItem repeatItem;

    private int bubbleOffsetY;

    private boolean isLandscape;

    private ReminderEditEventItem reminderItem;

    private int windowWidth;

    private View rootView;

    private PriorityEditEventItem priorityItem;

    HwTextView calendarNameText;

    private View contentView;

    private LocationEditEventItem locationItem;

    HwTextView colorNameText;

    private HwTextView titleTextView;

    private LocationEditEventItem endLocationItem;

    HwTextView subjectText;

    private HwTextView descriptionTextView;

    private ArrayList reminderList;

    private HwSwitch importantSwitch;

    private HwTextView dateTextView;

    private CalendarEventModel eventModel;

    ColorChipView calendarColorChip;

    private HwTextView timeTextView;

    private ProgressDialog progressDialog;

    ColorChipView colorChipPreview;

    private View titleLayout;

    private View colorLayout;

    private View dateLayout;

    private int screenWidth;

    private View subjectLayout;

    private View timeLayout;

    private CalendarTime startDateTime;

    private View locationLayout;

    private CalendarTime endDateTime;

    private HwTimePickerDialog timePickerDialog;

    private View reminderLayout;

    private float oldDistance;

    HwTextView repeatText;

    private SmartScanActivity hostActivity;

    private View repeatLayout;

    private float scale;

    private AttachmentManager attachmentManager;

    private AlertDialog calendarDialog;

    private View priorityLayout;

    private boolean isDialogShowing;

    private HwTextView firstTimeText;

    private View descriptionLayout;

    private HwTextView secondTimeText;

    private View calendarLayout;

    private long eventId;

    private HwTextView thirdTimeText;

    private boolean isEditMode;

    private CalendarTime reminderTime;

    private View allDayLayout;

    private boolean isSaved;

    private int reminderIndex;

    private HwTextView dateTimeText;

    private int colorIndex;

    private CalendarTime displayTime;

    private String ocrText;

    private CalendarTime linkedTime;

    private View importantLayout;

    private CalendarTime startTime;

    private String subjectName;

    private CalendarTime endTime;

    private View emptyView;

    private int imageWidth;

    private long startMillis;

    private CalendarTime rangeStart;

    private int imageHeight;

    private CalendarTime rangeEnd;

    private HwSwitch allDaySwitch;

    private String eduCalendarName;

    private Uri imageUri;

    private View loadingView;

    private Bitmap bitmap;

    protected View guideView;

    private String[] subjectNames;

    private Uri croppedImageUri;

    private View bottomView;

    private HwImageView imageView;

    private View toolbarContainer;

    private BroadcastReceiver receiver;

    private HwTextView startDateText;

    private int educationCount;

    private CountdownBottomSheet bottomSheet;

    private HwTextView endDateText;

    private Button saveButton;

    private View imageContainer;

    private AnalyzeData selectData;

    private HwTextView reminderText;

    private int calendarSelection;

    private CustomHwDateAndTimePickerDialog startDateTimeDialog;

    private View descriptionContainer;

    private CalendarPresenter calendarPresenter;

    private View previewLayout;

    private HwDatePickerDialog datePickerDialog;

    private HwTextView priorityText;

    private String selectedCalendarName;

    private View cardLayout;

    private CustomHwDateAndTimePickerDialog endDateTimeDialog;

    private HwTextView locationText;

    private HwToolbar toolbar;

    private HwRecyclerView dataRecyclerView;

    private Intent intent;

    private boolean isFromEducation;

    private HwRecyclerView dataRecyclerViewLand;

    private int orientation;

    private HwSwitch reminderSwitch;

    private HwRecyclerView templateRecyclerView;

    private HwSwitch countdownSwitch;

    protected View maskView;

    private int selectedColor;

    private HwFloatingActionButton fab;

    private boolean isAllDay;

    private View colorLayoutContainer;

    private boolean isColorChanged;

    private CustomAutoCompleteTextView titleInput;

    private Handler handler;

    private View endTimeLayout;

    private int pendingColorIndex;

    private View startTimeLayout;

    private View dividerView;

    private int selectedColorIndex;

    private View locationIcon;

    private HwTextView emptyTextView;

    AlertDialog reminderDialog;

    private SmartScanController scanService;

    private View attachmentLayout;

    private String description;

    AlertDialog colorDialog;

    private HwImageView attachmentImage;

    AlertDialog subjectDialog;

    private AnalyzeDataAdapter analyzeDataAdapter;

    private LinearLayout mainContainer;

    CalendarListAdapter calendarListAdapter;

    private TemplateAdapter templateAdapter;

    private FlowAnimationManager flowAnimationManager;

    ColorAdapter colorAdapter;

    private int[] colorValues;

    private View headerView;

    ScanDialogHelper dialogHelper;

    private int[] colorResIds;

    private int navigationBarHeight;

    private String colorName;

    private HwCustEditEventView custEditView = (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class,
            new Object[0]);

    private float[] lastLocation = {-1.0F, -1.0F};

    private float fabOffset = -1.0F;

    private boolean isInitialized = false;

    private int templateType = 0;

    private String pickerField = null;

    private int pickerYear = -1;

    private int pickerMonth = -1;

    private int pickerDay = -1;

    private int pickerHour = -1;

    private int pickerMinute = -1;

    private List<AnalyzeData> analyzeDataList = new ArrayList<>();

    private boolean isZooming = false;

    private int defaultRepeatIndex = 1;

    private EntityTask entityTask = new EntityTask();

    private Matrix matrix = new Matrix();

    private Matrix savedMatrix = new Matrix();

    private PointF midPoint = new PointF();

    private boolean isImageLoaded = false;

    private boolean isBubbleShown = false;

    private boolean isPendingUpdate = false;

    /**
     * The two "?" placeholders are bound in order from eduSelectionArgs: account_type first, then
     * account_name. Adding or reordering a placeholder means changing the array to match.
     */
    private String eduSelection = "account_type =? AND account_name =? AND visible =1 ";

    private String[] eduSelectionArgs = {"com.hihonor.education.calendar", "Study Calendar"};

    private ArrayList templateTypes = new ArrayList<>();

    private ArrayList<StudyReminderBean> studyReminders = new ArrayList<>();

    private HnBubbleView bubbleView = null;

    private com.hihonor.uikit.hnbubble.widget.HnBubbleView guideBubbleView = null;

    private final ScanData dataCallback = new ScanSaveCallback(0);

    private boolean isSimpleMode = false;

    private boolean isRestored = false;

    private CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener pickerListener = new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
        @Override
        public void onNegativeButtonClick(CustomHwDateAndTimePicker hwTimePicker) {
            CalendarReporter.reportEvent126();
            SmartScanActivity.dismissReminderDialog(SmartScanActivity.this);
        }

        @Override
        public void onPositiveButtonClick(CustomHwDateAndTimePicker hwTimePicker) {
            // A picker that hides its time part is read as an all-day choice, and the repeat
            // switch is updated with that before the picked values are applied.
            boolean isAllDaySet = !hwTimePicker.isTimeShown();
            SmartScanActivity activity = SmartScanActivity.this;
            SmartScanActivity.setRepeatSwitchState(activity, isAllDaySet);
            CalendarReporter.reportEvent126();
            int year = hwTimePicker.getYear();
            int month = hwTimePicker.getMonth();
            int day = hwTimePicker.getDayOfMonth();
            int hour = hwTimePicker.getHour();
            int minute = hwTimePicker.getMinute();
            SmartScanActivity.applyPickedTime(SmartScanActivity.this, year, month, day, hour, minute);
            // Which status gets reported depends on the current display text. Only
            // "set_time_start" and "set_time_end" report, passing the all-day flag; any other
            // value just logs.
            if ("set_time_start".equals(SmartScanActivity.getDisplayText(activity))) {
                CalendarReporter.reportStatus67(!hwTimePicker.isTimeShown());
            } else if ("set_time_end".equals(SmartScanActivity.getDisplayText(activity))) {
                CalendarReporter.reportStatus70(!hwTimePicker.isTimeShown());
            } else {
                CalendarLog.logDebugPrefixed("SmartScanActivity", "no need to report point");
            }
        }
    };

    private final View.OnClickListener actionBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            SmartScanActivity activity = SmartScanActivity.this;
            Resources resources = activity.getResources();
            // Both ids are looked up by name in the framework "android" package at runtime.
            // getIdentifier returns 0 when a name is not found.
            int saveMenuOptionItem = resources.getIdentifier("icon1", "id", "android");
            int doneMenuOptionItem = resources.getIdentifier("icon2", "id", "android");

            // The done icon is checked before the save icon. A click on any other view only logs.
            if (view.getId() == doneMenuOptionItem) {
                // The wait dialog is stored in the field rather than a local, so it stays
                // reachable through the accessors while saveAnalyzedData runs with dataCallback.
                SmartScanActivity.setProgressDialogOf(activity, new ProgressDialog(activity));
                DialogUtils.showWaitDialog(SmartScanActivity.getProgressDialogOf(activity), activity,
                        com.hihonor.calendar.R.string.save_to_calendar);
                SmartScanActivity.getScanServiceOf(activity)
                        .saveAnalyzedData(SmartScanActivity.getAnalyzeDataListOf(activity), activity,
                                SmartScanActivity.getDataCallbackOf(activity));
            } else if (view.getId() == saveMenuOptionItem) {
                // The all-in-one screen is launched first and this activity is finished right
                // after.
                SmartScanActivity.openAllInOne(activity);
                activity.finish();
            } else {
                CalendarLog.logInfoDetail("SmartScanActivity", "onActionBarItemSelected : no such case!");
            }
        }
    };

    HwTimePickerDialog.OnButtonClickCallback endTimeCallback = new HwTimePickerDialog.OnButtonClickCallback() {
        @Override
        public void onNegativeButtonClick(HwTimePicker hwTimePicker) {
            SmartScanActivity activity = SmartScanActivity.this;
            if (SmartScanActivity.getTimePickerDialogOf(activity) != null
                    && SmartScanActivity.getTimePickerDialogOf(activity).isShowing()) {
                // 点击取消按钮消失dialog
                SmartScanActivity.getTimePickerDialogOf(activity).dismiss();
            }
        }

        @Override
        public void onPositiveButtonClick(HwTimePicker hwTimePicker) {
            SmartScanActivity activity = SmartScanActivity.this;
            // Only hour and minute change here; the date parts of the end time stay as they were.
            SmartScanActivity.getEndTimeOf(activity).setHour(hwTimePicker.getHour());
            SmartScanActivity.getEndTimeOf(activity).setMinute(hwTimePicker.getMinute());
            // syncEndTime runs before any text is set, so both labels and the time range show the
            // values after any adjustment. The end and start dates are then copied from the final
            // times. The start callback below follows the same order.
            SmartScanActivity.syncEndTime(SmartScanActivity.getStartTimeOf(activity),
                    SmartScanActivity.getEndTimeOf(activity));
            activity.setDateText(SmartScanActivity.getEndTimeTextOf(activity),
                    SmartScanActivity.getEndTimeOf(activity).getMillis(), false);
            activity.setDateText(SmartScanActivity.getStartTimeTextOf(activity),
                    SmartScanActivity.getStartTimeOf(activity).getMillis(), false);
            SmartScanActivity.updateTimeRange(activity,
                    SmartScanActivity.getStartTimeOf(activity).getMillis(),
                    SmartScanActivity.getEndTimeOf(activity).getMillis());
            SmartScanActivity.getStartDateOf(activity).set(SmartScanActivity.getStartTimeOf(activity).getMillis());
            SmartScanActivity.getEndDateOf(activity).set(SmartScanActivity.getEndTimeOf(activity).getMillis());

            SmartScanActivity.refreshRepeatItem(activity);
            activity.setTemplateType(SmartScanActivity.getCalendarPresenterOf(activity).getSelectedIndex());
        }
    };

    HwTimePickerDialog.OnButtonClickCallback startTimeCallback = new HwTimePickerDialog.OnButtonClickCallback() {
        @Override
        public void onNegativeButtonClick(HwTimePicker hwTimePicker) {
            SmartScanActivity activity = SmartScanActivity.this;
            if (SmartScanActivity.getTimePickerDialogOf(activity) != null
                    && SmartScanActivity.getTimePickerDialogOf(activity).isShowing()) {
                // 点击取消按钮消失dialog
                SmartScanActivity.getTimePickerDialogOf(activity).dismiss();
            }
        }

        @Override
        public void onPositiveButtonClick(HwTimePicker hwTimePicker) {
            SmartScanActivity activity = SmartScanActivity.this;
            // Mirrors the end-time callback, except that the picked hour and minute go into the
            // start time.
            SmartScanActivity.getStartTimeOf(activity).setHour(hwTimePicker.getHour());
            SmartScanActivity.getStartTimeOf(activity).setMinute(hwTimePicker.getMinute());
            SmartScanActivity.syncEndTime(SmartScanActivity.getStartTimeOf(activity),
                    SmartScanActivity.getEndTimeOf(activity));
            activity.setDateText(SmartScanActivity.getEndTimeTextOf(activity),
                    SmartScanActivity.getEndTimeOf(activity).getMillis(), false);
            activity.setDateText(SmartScanActivity.getStartTimeTextOf(activity),
                    SmartScanActivity.getStartTimeOf(activity).getMillis(), false);
            SmartScanActivity.updateTimeRange(activity,
                    SmartScanActivity.getStartTimeOf(activity).getMillis(),
                    SmartScanActivity.getEndTimeOf(activity).getMillis());
            SmartScanActivity.getStartDateOf(activity).set(SmartScanActivity.getStartTimeOf(activity).getMillis());
            SmartScanActivity.getEndDateOf(activity).set(SmartScanActivity.getEndTimeOf(activity).getMillis());

            SmartScanActivity.refreshRepeatItem(activity);
            activity.setTemplateType(SmartScanActivity.getCalendarPresenterOf(activity).getSelectedIndex());
        }
    };

    static int getCalendarSelectionOf(SmartScanActivity activity) {
        return activity.calendarSelection;
    }

    static void setProgressDialogOf(SmartScanActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
    }

    /**
     * Builds the template type list and sets up all three recycler views. Simple mode clears the
     * list first and keeps only [0, 3]. Otherwise the list is not cleared, and [0, 3, 2, 1] is
     * appended to whatever it already holds.
     */
    private void initTemplateLists() {
        boolean simpleMode = this.isSimpleMode;
        ArrayList types = this.templateTypes;
        if (simpleMode) {
            types.clear();
        }
        types.add(Integer.valueOf(0));
        types.add(Integer.valueOf(3));
        if (!this.isSimpleMode) {
            types.add(Integer.valueOf(2));
            types.add(Integer.valueOf(1));
            // With at least one education calendar and exactly one analyzed item, 4 goes in at
            // index 2, giving [0, 3, 4, 2, 1].
            if (educationCount > 0 && this.analyzeDataList.size() == 1) {
                types.add(2, Integer.valueOf(4));
            }
        }
        // selectData must be set up before its template type is read on the next lines.
        initSelectedData();
        templateType = selectData.getTemplateType();
        // The int is boxed to Integer, so indexOf matches by value. If the selected type is not in
        // the list, for example 4 when it was not added, the adapter gets -1.
        int indexOf = types.indexOf(selectData.getTemplateType());
        CalendarLog.logInfoDetail("SmartScanActivity",
                "defaultSelectIndex: " + indexOf + " mSelectData getTemplateType: " + selectData.getTemplateType());
        ActivityCallback callback = new ActivityCallback(this, 3);
        templateAdapter = new TemplateAdapter(this, types, indexOf, callback);
        RecyclerView templateList = this.templateRecyclerView;
        Pattern pattern = CalendarUtils.PATTERN;
        // The same 12dp spacing is converted separately for the template list and for both data
        // lists.
        float spacingDp = 12;
        int templateSpacing = CalendarClipUtils.dpToPx(this, spacingDp);
        TemplateItemDecoration decoration = new TemplateItemDecoration();
        decoration.spacing = templateSpacing;
        // addItemDecoration adds to the decorations already on a view, so running this method
        // again stacks another spacing decoration on each list.
        templateList.addItemDecoration(decoration);
        this.templateRecyclerView.setAdapter(templateAdapter);
        if (this.analyzeDataList != null) {
            RecyclerView dataList = dataRecyclerView;
            int dataSpacing = CalendarClipUtils.dpToPx(this, spacingDp);
            List<AnalyzeData> dataItems = this.analyzeDataList;
            // Portrait and landscape lists get decorations over the same list object and, below,
            // the same adapter, so they always show the same items.
            dataList.addItemDecoration(new AnalyzeItemDecoration(dataSpacing, dataItems));
            RecyclerView dataListLand = this.dataRecyclerViewLand;
            int dataSpacingLand = CalendarClipUtils.dpToPx(this, spacingDp);
            List<AnalyzeData> dataItemsLand = this.analyzeDataList;
            dataListLand.addItemDecoration(new AnalyzeItemDecoration(dataSpacingLand, dataItemsLand));
        }
        dataRecyclerView.setAdapter(analyzeDataAdapter);
        this.dataRecyclerViewLand.setAdapter(analyzeDataAdapter);
    }

    static int getDefaultRepeatIndexOf(SmartScanActivity activity) {
        return activity.defaultRepeatIndex;
    }

    static void enableSelectionMode(SmartScanActivity activity) {
        activity.selectionMode = 1;
    }

    /**
     * Sets three column values on a ConstraintLayout according to device shape and orientation.
     * Other views, or a null hostActivity, are left untouched.
     */
    private void updateColumnWeights(View view, int firstId, int secondId, int thirdId) {
        if (view instanceof ConstraintLayout) {
            Context context = hostActivity;
            if (context != null) {
                int orientation = context.getResources().getConfiguration().orientation;
                int wideLayout = 0;
                // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
                int landscape = orientation == 2 ? 1 : 0;
                ConstraintSet constraintSet = new ConstraintSet();
                ConstraintLayout layout = (ConstraintLayout) view;
                // Cloning copies the layout's current constraints, so only the three values set
                // below change when applyTo writes them back.
                constraintSet.clone(layout);
                int foldLayout;
                // && binds tighter than ||. The fold layout applies on a fold device that is
                // either not expanded, or half folded while in landscape.
                if (DeviceUtils.isFoldDevice() && (!ValmeBexUtil.isExpanded(hostActivity)
                        || ValmeBexUtil.isHalfFolded(this) && orientation == 2)) {
                    foldLayout = 1;
                } else {
                    foldLayout = 0;
                }
                // The wide layout needs a tablet or a non-phone device, in landscape, and not
                // expanded.
                if ((DeviceUtils.isTablet(hostActivity) || !DeviceUtils.isPhone()) && landscape != 0
                        && !ValmeBexUtil.isExpanded(hostActivity)) {
                    wideLayout = 1;
                }
                // wider screens give the first column more room
                constraintSet.v(foldLayout == 0 && wideLayout == 0 ? 1.0F : 2.0F, firstId);
                // Default values for first, second and third are 1.0, 1.6 and 1.0. With the fold
                // or wide layout they become 2.0, 1.0 and 1.0.
                constraintSet.v(foldLayout == 0 && wideLayout == 0 ? 1.6F : 1.0F, secondId);
                constraintSet.v(1.0F, thirdId);
                constraintSet.applyTo(layout);
            }
        }
    }

    public static void onColorConfirmed(SmartScanActivity activity, String[] colorNames, int[] colors) {
        // The adapter's selected position must be a valid index into colorNames.
        String name = activity.colorName = colorNames[activity.colorAdapter.getSelectedPosition()];
        activity.colorNameText.setText(name);
        activity.isColorChanged = true;
        activity.onColorSelected(activity.pendingColorIndex, colors);
        // The colour is read from the preview chip only after onColorSelected has run. Moving this
        // line above that call changes which colour is stored.
        activity.selectedColor = activity.colorChipPreview.getColor();
        activity.selectedColorIndex = activity.pendingColorIndex;
        // colorDialog must be non-null when this runs; it is dismissed only after all fields are
        // updated.
        activity.colorDialog.dismiss();
    }

    static String getColorNameOf(SmartScanActivity activity) {
        return activity.colorName;
    }

    static void openAllInOne(SmartScanActivity activity) {
        activity.launchAllInOne();
    }

    /**
     * Without selected data, nothing changes, not even linkedTime.
     */
    private void setDate(int year, int month, int monthDay) {
        if (selectData == null) {
            return;
        }
        // linkedTime gets the raw date and is not clamped; only displayTime is limited below.
        linkedTime.setYear(year);
        linkedTime.setMonth(month);
        linkedTime.setMonthDay(monthDay);
        displayTime.setYear(year);
        displayTime.setMonth(month);
        displayTime.setMonthDay(monthDay);
        // keep the date within the latest supported moment
        CalendarTime maxTime = new CalendarTime(displayTime.getTimezone());
        // The cap is built from the fixed values in this call. Hour and minute are copied as well,
        // so a clamped date also takes the cap's time of day.
        maxTime.setDateTime(0, 59, 23, 31, 11, 5000);
        // Only dates after the cap are changed; there is no lower bound.
        if (displayTime.isAfter(maxTime)) {
            displayTime.setYear(maxTime.getYear());
            displayTime.setMonth(maxTime.getMonth());
            displayTime.setMonthDay(maxTime.getMonthDay());
            displayTime.setHour(maxTime.getHour());
            displayTime.setMinute(maxTime.getMinute());
        }
        // Millis are taken only after all fields are set, and after any clamp.
        long millis = displayTime.normalizeMillis();
        // Template type 3 shows nothing when the data has no time, and a task-style time
        // otherwise. Every other type shows the date text.
        if (selectData.getTemplateType() != 3) {
            setDateText(dateTimeText, millis, true);
        } else if (selectData.getNoTimeType()) {
            dateTimeText.setText("");
        } else {
            showTaskTime(millis, isAllDay);
        }
    }

    public static void onColorClicked(SmartScanActivity activity, int[] colors, int position) {
        activity.onColorSelected(position, colors);
    }

    static float getFabOffsetOf(SmartScanActivity activity) {
        return activity.fabOffset;
    }

    static void openEduCalendar(SmartScanActivity activity, long millis) {
        activity.backToEduCalendar(millis);
    }

    /**
     * Same clamping as setDate, applied to any time pair. linked may be null and is never clamped.
     */
    private void applyDateToField(CalendarTime time, CalendarTime linked, int year, int month, int monthDay,
            int fieldIndex) {
        if (linked != null) {
            linked.setYear(year);
            linked.setMonth(month);
            linked.setMonthDay(monthDay);
        }
        time.setYear(year);
        time.setMonth(month);
        time.setMonthDay(monthDay);
        // keep the date within the latest supported moment
        CalendarTime maxTime = new CalendarTime(time.getTimezone());
        maxTime.setDateTime(0, 59, 23, 31, 11, 5000);
        if (time.isAfter(maxTime)) {
            time.setYear(maxTime.getYear());
            time.setMonth(maxTime.getMonth());
            time.setMonthDay(maxTime.getMonthDay());
            time.setHour(maxTime.getHour());
            time.setMinute(maxTime.getMinute());
        }
        long millis = time.normalizeMillis();
        // fieldIndex 1 to 3 selects a time label; any other value falls back to dateTimeText.
        if (fieldIndex == 1) {
            setDateText(firstTimeText, millis, true);
        } else if (fieldIndex == 2) {
            setDateText(secondTimeText, millis, true);
        } else if (fieldIndex == 3) {
            setDateText(thirdTimeText, millis, true);
        } else {
            setDateText(dateTimeText, millis, true);
        }
    }

    public static void onDateTimeClicked(SmartScanActivity activity, View view) {
        AnalyzeData data = activity.selectData;
        // Without selected data, this only logs and no picker opens.
        if (data == null) {
            CalendarLog.logError("SmartScanActivity", "mSelectData is null");
        } else if (data.getTemplateType() == 3) {
            // Template type 3 gets the combined date and time dialog, with the time part shown
            // unless the event is all-day. Every other type gets the plain date picker.
            CustomHwDateAndTimePickerDialog dialog = new CustomHwDateAndTimePickerDialog(activity,
                    activity.displayTime.getMillis(), !activity.isAllDay, new DisplayTimePickerListener(activity));
            dialog.setTitles(activity.hostActivity.getString(com.hihonor.calendar.R.string.pick_title_date),
                    activity.hostActivity.getResources().getString(com.hihonor.calendar.R.string.when_label));
            dialog.setTaskMode(activity.selectData.getTemplateType() == 0);
            dialog.setDateVisible(true);
            dialog.setTimeVisible(true);
            // Lunar display is only switched on here and never explicitly turned off.
            if (activity.editPresenter.isLunarShown()) {
                dialog.setLunarShown(true);
            }
            dialog.show();
        } else {
            activity.showDatePicker(view, activity.displayTime);
        }
    }

    static EditEventPresenter getEditPresenterOf(SmartScanActivity activity) {
        return activity.editPresenter;
    }

    static void openCalendarAtStartTime(SmartScanActivity activity) {
        activity.launchCalendarAtStartTime();
    }

    public static void showFirstTimePicker(SmartScanActivity activity) {
        activity.showTimePicker(1, activity.endDateTime);
    }

    static HwFloatingActionButton getFabOf(SmartScanActivity activity) {
        return activity.fab;
    }
}
