package com.hihonor.calendar.ocr.screenshot.smart;
import android.app.AlertDialog;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.Button;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.LocalAttachment;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.ReminderEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hwdatepicker.widget.HwDatePickerDialog;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePickerDialog;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import subitem.listener.SubItemLifecycle;

public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    public static final int[] reminderOffsets = {-1001,0,5,10,15};
    private LocalAttachment attachmentHelper;
    private ArrayList attachments;
    private HwImageView imageView;
    private Uri imageUri2;
    private ArrayList<StudyReminderBean> reminderBeans = new ArrayList<>();
    private AnalyzeData analyzeData;

    private String classifyType;
    private ScanResultAdapter resultAdapter;
    private CalendarEventModel eventModel;

    private SmartScanController scanService;
    private AlertDialog alertDialog;
    private EditEventPresenter editPresenter;
    private SmartScanActivity hostActivity;
    private CategoryAdapter mAnalyzeAdapter;
    private boolean isEditing;
    private boolean dateSet = false;
    private int defaultHeight;
    private int defaultRepeatIndex;
    private int contentHeight;

    private CustomAutoCompleteTextView titleInput;
    private View locationGroup;
    private View accountGroup;
    private View allDayRowSubject;
    private HwSwitch allDaySwitch;
    private HwSwitch educationSwitch;
    private HwSwitch reminderSwitch;
    private HwTextView startDateView;
    private HwTextView dateView;
    private HwTextView startDateText;
    private HwTextView endDateText;
    private HwTextView dateLabel;
    private HwTextView endDateLabel;
    private HwTextView endTimeLabel;
    private HwTextView endDateSubject;

    private PointF midPoint = new PointF();
    private float oldDistance;
    private CountdownBottomSheet bottomSheet;
    private boolean clickedCapsule = false;
    private LocationEditEventItem locationItem;
    private RepeatEditEventItem repeatItem;
    private ReminderEditEventItem reminderItem;
    private LocationEditEventItem endLocationItem;

    private CustomHwDateAndTimePickerDialog dateTimeDialog;
    private HwTimePickerDialog timePickerDialog;
    private HwDatePickerDialog datePickerDialog;
    private HwTextView footerView2;
    private float scale;
    private boolean allDay;
    private Matrix matrix = new Matrix();
    private Matrix currentMatrix = new Matrix();
    private int colorIndex;
    private int colorIndex2;
    private int[] margins;
    private String[] eduSourceText;
    protected View guideView;
    private boolean noTimeType = false;
    private HwRecyclerView recyclerView;

    private String[] accountSelectionArgs = new String[]{
            "com.hihonor.education.calendar", "Study Calendar"
    };
    private ConflictDialogHelper mCalendarSelectorPresenter;

    private CalendarTime startTime;
    private CalendarTime endTime2;
    private CalendarTime endTimeHolder;
    private CalendarTime rangeEnd;
    private CalendarTime endDateHolder;

    private float fabOffset = -1;
    HwTextView calendarSelectorLabel;

    private int conflictCount;
    private View cardTop;
    private View cardMiddle;
    private View cardBottom;
    private View cardSuggest;
    private View cardReminder;
    private View cardHeader;
    private View cardSingle;
    private View cardRow;
    private View cardEnd;
    private View cardRepeat;
    private View cardAttach;
    private View cardRecurrence;
    private View cardFooter;
    private View cardExtra;
    private View cardBody;
    private View cardLocation;

    private int pickerMode = 0;
    private HwImageView imageView2;
    private Button button;

    /**
     * Both uses in applyPickedDate check this for null before calling it.
     */
    private HwCustEditEventView customEditView =
            (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class, new Object[0]);
    private com.hihonor.uikit.hnbubble.widget.HnBubbleView bubbleView = null;

    /**
     * 根据内容切换卡片状态
     */
    private void refreshScanLayout(int conflictCount) {
        View  reminderFirstItem = findViewById(R.id.reminder_first_row);
        if (reminderFirstItem == null) {
            return;
        }
        // conflictCount selects the layout template. Values 0, 1, 2 and 4 are also written to the
        // model with setEventTemplate, while 3 leaves the model's template as it was. Any value
        // above 4 is handled as template 0.
        switch (conflictCount) {
            case 3:
                // Card types pair with backgrounds throughout this method: 0 single, 1 top, 3
                // bottom.
                HnUtils.setCardType(reminderFirstItem, 0);
                reminderFirstItem.setVisibility(View.VISIBLE);
                reminderFirstItem.setBackgroundResource(R.drawable.scan_card_layout_single_background);
                break;
            case 4:
                reminderFirstItem.setVisibility(View.GONE);
                break;
            default:
                reminderFirstItem.setVisibility(View.VISIBLE);
                HnUtils.setCardType(reminderFirstItem, 1);
                reminderFirstItem.setBackgroundResource(R.drawable.scan_card_layout_top_background);
        }
        switch (conflictCount) {
            case 0:
                // Template 0 reads allDay from allDaySwitch and restores start and end from
                // rangeEnd and endTimeHolder, dropping edits made under another template.
                allDay = allDaySwitch.isChecked();
                startTime.set(rangeEnd);
                endTime2.set(endTimeHolder);
                setDateText(startDateView, startTime.getTimeMillis(), allDay);
                setDateText(dateView, endTime2.getTimeMillis(), allDay);
                setTimeText(startDateText, startTime.getTimeMillis(), allDay);
                setTimeText(endDateText, endTime2.getTimeMillis(), allDay);
                break;
            case 4:
                // Template 4 takes all-day from educationSwitch, not allDaySwitch. All-day shows
                // the single card; timed shows the suggest card with its date labels.
                allDay = educationSwitch.isChecked();
                startTime.set(rangeEnd);
                endTime2.set(endTimeHolder);
                if (allDay) {
                    showSingleCard();
                } else {
                    showSuggestCard();
                    setDateText(footerView2, startTime.getTimeMillis(), allDay);
                    setDateText(endTimeLabel, endTime2.getTimeMillis(), allDay);
                }
                break;
            default:
                // Templates 1 and 2 force all-day; template 3 keeps the current allDay value.
                if (conflictCount == 1 || conflictCount == 2) {
                    allDay = true;
                }
                applyDateFields(startTime.getYear(), startTime.getMonth(), startTime.getMonthDay());
        }
        switch (conflictCount) {
            case 1:
                eventModel.mAllDay = true;
                eventModel.mRrule = null;
                eventModel.setEventPriority(2);
                eventModel.setEventTemplate(1);
                eventModel.mEventCalendar = 0;
                if (this.analyzeData != null) {
                    String location = this.analyzeData.getLocation();
                    // Only the text before the first ASCII comma, full-width comma or enumeration
                    // comma is kept, so "A、B" gives "A".
                    String firstLocation = !TextUtils.isEmpty(location) ? location.split("[,，、]")[0] : location;
                    eventModel.mLocation = firstLocation;
                    this.analyzeData.setEventPriority(2);
                }
                updateStudyConflictText();
                break;
            case 2:
                eventModel.mAllDay = true;
                eventModel.setEventPriority(2);
                EventRecurrence recurrenceRule = new EventRecurrence();
                // eventModel always gets the default rule. analyzeData keeps a rule that came from
                // the analysis and takes the default only when it has none.
                EventModelUtils.applyDefaultRecurrence(eventModel, recurrenceRule);
                eventModel.mRrule = recurrenceRule.toString();
                eventModel.setEventTemplate(2);
                if (this.analyzeData != null && TextUtils.isEmpty(this.analyzeData.getrRule())) {
                    this.analyzeData.setRrule(recurrenceRule.toString());
                }
                updateStudyConflictText();
                break;
            case 3:
                eventModel.mRrule = null;
                eventModel.mEventCalendar = 0;
                updateStudyConflictText();
                break;
            case 4:
                syncEndTime(startTime, endTime2);
                setDateText(endTimeLabel,endTime2.getAllDayMillis(), false);
                setDateText(footerView2,startTime.getAllDayMillis(), false);
                eventModel.setEventTemplate(4);
                updateRecurrence();
                setTemplateType(mCalendarSelectorPresenter.getSelectedIndex());
                break;
            default:
                eventModel.setEventTemplate(0);
                allDay = allDaySwitch.isChecked();
                eventModel.mRrule = null;
                eventModel.mAllDay = allDay;
                eventModel.mEventCalendar = 0;
                startTime.set(rangeEnd);
                endTime2.set(endTimeHolder);
                updateStudyConflictText();
        }
        // The repeat item gets the model only after the template and rule above are final, so
        // updateTemplate reads the new values.
        this.repeatItem.setModel(eventModel);
        this.repeatItem.updateTemplate();
        if (this.analyzeData != null) {
            // allDay is pushed to analyzeData before applyDefaultReminders, so the default
            // reminders match the final all-day state; reminderItem then redraws them.
            this.analyzeData.setAllDay(allDay);
            SmartScanController.applyDefaultReminders(this.analyzeData, this);
        }
        this.reminderItem.refreshView();
        this.cardTop.setVisibility(conflictCount == 0 ? View.VISIBLE : View.GONE);
        this.cardMiddle.setVisibility(conflictCount == 0 ? View.GONE : View.VISIBLE);
        this.cardRow.setVisibility(conflictCount == 4 ? View.GONE : View.VISIBLE);
        this.cardLocation.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        this.endDateLabel.setVisibility(conflictCount == 4 ? View.GONE : View.VISIBLE);
        this.endDateSubject.setVisibility(conflictCount == 4 ? View.GONE : View.VISIBLE);
        this.cardRecurrence.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        this.accountGroup.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        this.cardAttach.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        this.cardFooter.setVisibility(conflictCount == 4 ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.cardBottom.getLayoutParams();
        int dpToPx3;
        if (conflictCount == 4) {
            // Overrides the VISIBLE set above for template 4, where cardBottom becomes the top
            // card with a 12 dp gap.
            this.cardMiddle.setVisibility(View.GONE);
            dpToPx3 = CalendarClipUtils.dpToPx(hostActivity, 12);
            lp.topMargin = dpToPx3;
            this.cardBottom.setLayoutParams(lp);
            HnUtils.setCardType(this.cardBottom, 1);
            this.cardBottom.setBackgroundResource(R.drawable.scan_card_layout_top_background);
            this.cardSuggest.setVisibility(View.GONE);
        } else if (conflictCount == 3) {
            this.cardSuggest.setVisibility(View.VISIBLE);
            HnUtils.setCardType(this.cardSuggest, 0);
            this.cardSuggest.setBackgroundResource(R.drawable.scan_card_layout_single_background);
            dpToPx3 = CalendarClipUtils.dpToPx(hostActivity, 0);
            lp.topMargin = dpToPx3;
            this.cardBottom.setLayoutParams(lp);
            HnUtils.setCardType(this.cardBottom, 3);
            this.cardBottom.setBackgroundResource(R.drawable.scan_card_layout_bottom_background);
        } else {
            dpToPx3 = CalendarClipUtils.dpToPx(hostActivity, 0);
            lp.topMargin = dpToPx3;
            this.cardBottom.setLayoutParams(lp);
            HnUtils.setCardType(this.cardBottom, 3);
            this.cardBottom.setBackgroundResource(R.drawable.scan_card_layout_bottom_background);
            this.cardSuggest.setVisibility(View.VISIBLE);
            HnUtils.setCardType(this.cardSuggest, 0);
            this.cardSuggest.setBackgroundResource(R.drawable.scan_card_layout_single_background);
        }
    }

    /**
     * Stores the index before onReminderSelected runs, so the field is current during that call.
     */
    public static void setReminderMinutes(SmartScanActivity scanActivity, int index) {
        scanActivity.defaultRepeatIndex = index;
        scanActivity.onReminderSelected(index);
    }

    /**
     * These static helpers let listeners and runnables in this package reach private state; they
     * add no logic of their own.
     */
    static HwImageView getImageView(SmartScanActivity scanActivity) {
        return scanActivity.imageView;
    }

    static void resetSuggestions(SmartScanActivity scanActivity) {
        scanActivity.processScanResult();
    }

    private void updateLocationGroup(int conflictCount) {
        View locationView = this.findViewById(R.id.location_group);
        if (locationView == null) {
            return;
        }
        // Only template 0, or any value outside 1–4, shows the location group.
        switch (conflictCount) {
            case 1:
            case 2:
            case 3:
            case 4:
                locationView.setVisibility(View.GONE);
                break;
            default:
                // Suggestion text comes from the "location" key of the first attachment Bundle; a
                // null or empty list gives "".
                String location2 = (attachments == null || attachments.isEmpty()) ? ""
                        : ((Bundle) attachments.get(0)).getString("location", "");
                View whereRowContainer2 = locationView.findViewById(R.id.where_row_container);
                View suggestRowContainer2 = locationView.findViewById(R.id.suggest_row_container);
                if (TextUtils.isEmpty(location2)) {
                    CalendarLog.logInfoDetail("SmartScanActivity", "no location suggestion.");
                    this.setCardStyle(whereRowContainer2, suggestRowContainer2, true);
                } else {
                    // Built once; later calls keep the first suggestion text and listener and only
                    // restyle the card.
                    if (this.endLocationItem == null) {
                        this.endLocationItem = new LocationEditEventItem(this, true);
                        this.endLocationItem.setScanLocationView(this.locationGroup);
                        this.endLocationItem.setEditEventPresenter(this.editPresenter);
                        String location3 = this.getString(R.string.suggest_loaction_s);
                        // Locale.ROOT keeps the formatted text independent of the device locale.
                        this.endLocationItem.showSuggestions(String.format(Locale.ROOT, location3, location2), this.attachments);
                        this.endLocationItem.setLocationCancelListener(new SmartScanTaskRunnable(this, whereRowContainer2, suggestRowContainer2, 0));
                    }
                    this.setCardStyle(whereRowContainer2, suggestRowContainer2, false);
                }
                locationView.setVisibility(View.VISIBLE);
                if (this.analyzeData != null) {
                    String location4 = this.analyzeData.getLocation();
                    if (!TextUtils.isEmpty(location4)) {
                        location4 = location4.split("[,，、]")[0];
                    }
                    this.eventModel.mLocation = location4;
                    this.locationItem.setModel(this.eventModel);
                    this.locationItem.setScanLocationString(location4);
                    this.locationItem.setLocationCancelListener(new com.android.calendar.month.eventholder.ActionRunnable(
                            this, 3, whereRowContainer2, suggestRowContainer2));
                }
        }
    }

    public static void onDragEvent(SmartScanActivity scanActivity, MotionEvent event) {
        // ImageView applies setImageMatrix only in ScaleType.MATRIX, so the pan and zoom below are
        // visible only with this set.
        scanActivity.imageView.setScaleType(ImageView.ScaleType.MATRIX);

        // The AND yields the same value as getActionMasked(), since the masked bits are a subset
        // of getAction(). This drops the pointer index and leaves the MotionEvent constants used
        // below: 0 down, 1 up, 2 move, 5 second pointer down, 6 pointer up.
        int actionCode = event.getAction() & event.getActionMasked();
        PointF point = scanActivity.midPoint;
        Matrix matrix = scanActivity.matrix;
        Matrix currentMatrix = scanActivity.currentMatrix;


        // colorIndex holds the gesture mode here. It is 1 after the first finger goes down (pan)
        // and 2 after a second finger goes down (pinch). It returns to 0 once any finger lifts, so
        // later moves leave the image unchanged.
        switch (actionCode) {
            case 0:
                // The base matrix comes from the view on first touch, so a new gesture continues
                // from what is on screen.
                matrix.set(scanActivity.imageView.getImageMatrix());
                point.set(event.getX(), event.getY());
                scanActivity.colorIndex = 1;
                break;
            case 5:
                // The pinch starts from currentMatrix, keeping any pan done before the second
                // finger landed.
                matrix.set(currentMatrix);
                scanActivity.oldDistance = getFingerSpacing(event);
                scanActivity.colorIndex = 2;
                break;
            case 1:
            case 6:
                scanActivity.colorIndex = 0;
                break;
            case 2:
                int colorIndexValue = scanActivity.colorIndex;
                if (colorIndexValue == 1) {
                    // Each move rebuilds from the base matrix plus the total offset since
                    // touch-down, so offsets are never added twice. Moving from (100,200) to
                    // (130,180) translates by (30,-20).
                    currentMatrix.set(matrix);
                    currentMatrix.postTranslate(event.getX() - point.x, event.getY() - point.y);
                } else if (colorIndexValue == 2) {
                    // Scale is relative to the spacing when the second finger landed: 100 px
                    // growing to 150 px gives 1.5. The pivot is point, which still holds the first
                    // finger's down position.
                    scanActivity.scale = getFingerSpacing(event) / scanActivity.oldDistance;
                    currentMatrix.set(matrix);
                    float scaleValue = scanActivity.scale;
                    currentMatrix.postScale(scaleValue, scaleValue, point.x, point.y);
                }
                break;
        }

        // Runs for every action, including down and up, so the view always shows currentMatrix.
        scanActivity.imageView.setImageMatrix(currentMatrix);
    }

    static boolean isAllDay(SmartScanActivity scanActivity) {
        return scanActivity.allDay;
    }

    static void refreshRepeatItem(SmartScanActivity scanActivity) {
        scanActivity.updateRecurrence();
    }

    static boolean isSuggestionShown(SmartScanActivity scanActivity) {
        return scanActivity.isEditing;
    }

    static void applyEndDate(SmartScanActivity scanActivity, int year, int month, int day) {
        scanActivity.applyDateFields(year, month, day);
    }

    private void showSuggestCard() {
        HnUtils.setCardType(this.allDayRowSubject, 1);
        this.allDayRowSubject.setBackgroundResource(R.drawable.scan_card_layout_top_background);
        this.guideView.setVisibility(View.VISIBLE);
    }

    static boolean isDirty(SmartScanActivity scanActivity) {
        return scanActivity.noTimeType;
    }

    static void applyPickedDate(SmartScanActivity scanActivity, int spinnerId, int yr, int mo, int day) {
        long newEndMs;
        long originalStart;
        // The start picker is told apart from the end picker by comparing the id passed in with
        // startDateView's id.
        if (scanActivity.startDateView.getId() == spinnerId) {
            // The end moves by the same year, month and day difference, so the span is kept: start
            // on the 3rd, end on the 5th, new start on the 10th gives an end on the 12th. These
            // sums are not range-checked here, so a day of 30 plus 2 gives 32.
            int dYear = scanActivity.endTime2.getYear() - scanActivity.startTime.getYear();
            int dMonth = scanActivity.endTime2.getMonth() - scanActivity.startTime.getMonth();
            int dDay = scanActivity.endTime2.getMonthDay() - scanActivity.startTime.getMonthDay();

            scanActivity.endTime2.setYear(dYear + yr);
            scanActivity.endTime2.setMonth(dMonth + mo);
            scanActivity.endTime2.setMonthDay(dDay + day);
            scanActivity.startTime.setYear(yr);
            scanActivity.startTime.setMonth(mo);
            scanActivity.startTime.setMonthDay(day);

            originalStart = scanActivity.startTime.toMillis();
            // The original model's start is written before the validity check, which only receives
            // copies.
            scanActivity.editPresenter.getOriginalModel().mStart = originalStart;

            if (scanActivity.customEditView != null) {
                Time startForCheck = new Time();
                startForCheck.year = scanActivity.startTime.getYear();
                startForCheck.month = scanActivity.startTime.getMonth();
                startForCheck.monthDay = scanActivity.startTime.getMonthDay();
                Time endForCheck = new Time();
                endForCheck.year = scanActivity.endTime2.getYear();
                endForCheck.month = scanActivity.endTime2.getMonth();
                endForCheck.monthDay = scanActivity.endTime2.getMonthDay();
                // Years are clamped to 1970–2035 only on the Time copies passed to checkTimeValid;
                // startTime and endTime2 keep the picked years.
                if (startForCheck.year < 1970) {
                    startForCheck.year = 1970;
                } else if (startForCheck.year > 2035) {
                    startForCheck.year = 2035;
                }
                if (endForCheck.year < 1970) {
                    endForCheck.year = 1970;
                } else if (endForCheck.year > 2035) {
                    endForCheck.year = 2035;
                }
                scanActivity.customEditView.checkTimeValid(scanActivity.editPresenter.getActivity(),
                        startForCheck, endForCheck, true);
            }

            CalendarTime temp = new CalendarTime(scanActivity.endTime2.toTimeObject());
            temp.setLimits(0, 59, 23, 31, 11, 5000);
            // When normalizeFrom returns true, the date and time fields of temp replace those of
            // endTime2.
            if (scanActivity.endTime2.normalizeFrom(temp)) {
                scanActivity.endTime2.setYear(temp.getYear());
                scanActivity.endTime2.setMonth(temp.getMonth());
                scanActivity.endTime2.setMonthDay(temp.getMonthDay());
                scanActivity.endTime2.setHour(temp.getHour());
                scanActivity.endTime2.setMinute(temp.getMinute());
            }

            newEndMs = scanActivity.endTime2.toMillis();
            scanActivity.editPresenter.getOriginalModel().mEnd = newEndMs;
        } else {
            originalStart = scanActivity.startTime.getTimeMillis();
            scanActivity.endTime2.setYear(yr);
            scanActivity.endTime2.setMonth(mo);
            scanActivity.endTime2.setMonthDay(day);

            newEndMs = scanActivity.endTime2.toMillis();

            if (scanActivity.customEditView != null) {
                scanActivity.customEditView.checkTimeValid(scanActivity.editPresenter.getActivity(),
                        scanActivity.startTime, scanActivity.endTime2, false);
            }

            // An end picked before the start is pulled back to the start, so the stored range is
            // never inverted.
            if (scanActivity.endTime2.isBefore(scanActivity.startTime)) {
                scanActivity.endTime2.set(scanActivity.startTime);
                newEndMs = originalStart;
            }

            scanActivity.editPresenter.getOriginalModel().mEnd = newEndMs;
        }

        // Both labels are first set in all-day style, then passed to formatDateRangeText with the
        // actual allDay value.
        scanActivity.setDateText(scanActivity.dateView, newEndMs, true);
        scanActivity.setDateText(scanActivity.startDateView, originalStart, true);
        scanActivity.formatDateRangeText(
                scanActivity.allDay, scanActivity.startTime, scanActivity.endTime2,
                scanActivity.startDateView, scanActivity.dateView);
    }

    private void showDatePicker(final int id, CalendarTime time) {
        SmartScanDatePickerCallback datePickerCallback = new SmartScanDatePickerCallback(this, id);
        java.util.GregorianCalendar temp = new java.util.GregorianCalendar(
                time.getYear(), time.getMonth(), time.getMonthDay());
        datePickerDialog = new HwDatePickerDialog(this, R.style.Widget_Magic_HwDatePickerDialogStyle, datePickerCallback, temp);
        // pickerMode 4 hides the lunar switch and titles the dialog by id: 1 start date, 2 until
        // date, 3 effective date. Other modes offer the lunar switch.
        if (pickerMode == 4) {
            datePickerDialog.setLunarSwitch(false);
            if (id == 1) {
                datePickerDialog.setDialogTitle(hostActivity.getString(R.string.accessibility_pick_start_date));
            } else if (id == 2) {
                datePickerDialog.setDialogTitle(hostActivity.getString(R.string.until_date));
            } else if (id == 3) {
                datePickerDialog.setDialogTitle(hostActivity.getString(R.string.recurrence_effective_date));
            }
        } else {
            datePickerDialog.setLunarSwitch(true);
        }
        // Always opens on the solar calendar, whatever the switch allows.
        datePickerDialog.setIsLunarTime(false);
        datePickerDialog.setShowAllYears(true);
        // Touching outside the dialog does not dismiss it.
        datePickerDialog.setCanceledOnTouchOutside(false);
        DialogUtils.safeDialogShow(this, datePickerDialog, true, false);
    }

    public static void refreshToolbar(SmartScanActivity scanActivity) {
        scanActivity.setupToolbar();
    }

    static boolean isDateSet(SmartScanActivity scanActivity) {
        return scanActivity.dateSet;
    }

    static void applySingleDate(SmartScanActivity scanActivity, long millis, int yr, int mo, int day) {
        if (scanActivity.editPresenter.getOriginalModel().mAllDay) {
            // The zone is set before setTimeInMillis, so the millis are read in UTC for all-day
            // events and in the device zone otherwise.
            scanActivity.startTime.setTimeZoneId("UTC");
            scanActivity.startTime.setHour(0);
            scanActivity.startTime.setMinute(0);
        } else {
            scanActivity.startTime.setTimeZone(TimeZone.getDefault());
        }
        scanActivity.startTime.setTimeInMillis(millis);
        scanActivity.startTime.setYear(yr);
        scanActivity.startTime.setMonth(mo);
        scanActivity.startTime.setMonthDay(day);
        scanActivity.startTime.setSecond(0);

        CalendarTime tempTime = new CalendarTime(scanActivity.startTime.toTimeObject());
        tempTime.setLimits(0, 59, 23, 31, 11, 5000);
        if (scanActivity.startTime.normalizeFrom(tempTime)) {
            scanActivity.startTime.setYear(tempTime.getYear());
            scanActivity.startTime.setMonth(tempTime.getMonth());
            scanActivity.startTime.setMonthDay(tempTime.getMonthDay());
            scanActivity.startTime.setHour(tempTime.getHour());
            scanActivity.startTime.setMinute(tempTime.getMinute());
        }

        long newTimeMillis = scanActivity.startTime.toMillis();
        // Start and end get the same instant, giving a zero-length range.
        scanActivity.editPresenter.getOriginalModel().mStart = newTimeMillis;
        scanActivity.editPresenter.getOriginalModel().mEnd = newTimeMillis;
        scanActivity.setDateText(scanActivity.dateLabel, newTimeMillis, scanActivity.allDay);
    }

    private void showDateTimePicker(final View anchorView, CalendarTime time) {
        CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener listener = new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
            @Override
            public void onNegativeButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
                // 空实现
            }

            @Override
            public void onPositiveButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
                // A null picker is logged and ignored, leaving the dates unchanged.
                if (customHwDateAndTimePicker == null) {
                    CalendarLog.logWarn("SmartScanActivity", "time dialog is null");
                    return;
                }

                // A picker with time switched off means all-day.
                boolean allDayValue = !customHwDateAndTimePicker.isTimeEnabled();
                SmartScanActivity.setRepeatSwitchState(SmartScanActivity.this, allDayValue);
                int templateType = SmartScanActivity.getTemplateTypeOf(SmartScanActivity.this);

                // Template 0 goes through applyPickedDate, which tells start from end by
                // anchorView's id. Other templates set the date fields through applyEndDate.
                if (templateType == 0) {
                    SmartScanActivity.applyPickedDate(SmartScanActivity.this, anchorView.getId(), customHwDateAndTimePicker.getYear(),
                            customHwDateAndTimePicker.getMonth(), customHwDateAndTimePicker.getDayOfMonth());
                } else {
                    SmartScanActivity.applyEndDate(SmartScanActivity.this, customHwDateAndTimePicker.getYear(),
                            customHwDateAndTimePicker.getMonth(), customHwDateAndTimePicker.getDayOfMonth());
                }

                // For all-day, both bounds pass through getMorningMillis before updateDateRange.
                if (SmartScanActivity.isAllDay(SmartScanActivity.this)) {
                    long dayStartMs = SmartScanActivity.getMorningMillis(SmartScanActivity.getEndHolderOf(SmartScanActivity.this).getTimeMillis());
                    long dayEndMs = SmartScanActivity.getMorningMillis(SmartScanActivity.getEndDateTime(SmartScanActivity.this).getTimeMillis());
                    SmartScanActivity.updateDateRange(SmartScanActivity.this, dayStartMs, dayEndMs);
                } else {
                    long startMs = SmartScanActivity.getEndHolderOf(SmartScanActivity.this).getTimeMillis();
                    long endMs = SmartScanActivity.getEndDateTime(SmartScanActivity.this).getTimeMillis();
                    SmartScanActivity.updateDateRange(SmartScanActivity.this, startMs, endMs);
                }
            }
        };
        final java.util.Calendar calendar = new GregorianCalendar(time.getYear(), time.getMonth(), time.getMonthDay());
        dateTimeDialog = new CustomHwDateAndTimePickerDialog(this, calendar.getTimeInMillis(), !SmartScanActivity.isAllDay(this), listener);
        // Overrides the time-enabled flag given to the constructor, so the dialog always opens
        // date-only.
        dateTimeDialog.setTimeEnabled(false);
        dateTimeDialog.setCanceledOnTouchOutside(false);
        String str = hostActivity.getString(R.string.pick_title_date);
        String str2 = hostActivity.getResources().getString(com.hihonor.calendar.R.string.when_label);
        dateTimeDialog.setLabels(str, str2);
        // Lunar display is offered only when editing a new event.
        if (editPresenter.isNewEvent()) {
            dateTimeDialog.setLunarVisible(true);
        }
        DialogUtils.safeDialogShow(this, dateTimeDialog, true, false);
    }

}
