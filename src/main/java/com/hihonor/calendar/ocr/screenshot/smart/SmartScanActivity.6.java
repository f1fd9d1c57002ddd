package com.hihonor.calendar.ocr.screenshot.smart;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.ColorChipView;
import com.android.calendar.DrawerState;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.month.FlowAnimationManager;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.event.DialogClickListener;
import com.hihonor.calendar.myday.review.ReviewModeCheckListener;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwdatepicker.widget.HwDatePickerDialog;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import subitem.listener.SubItemLifecycle;
import timeutil.TimeUtils;

/**
 * 智能扫描编辑 Activity
 */
public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    private String reminderText;
    private EditEventPresenter editPresenter;
    private RepeatEditEventItem repeatItem;
    private boolean processing;
    private int selectedReminderPosition;
    private HwTextView startTimeView;
    HwTextView reminderView;
    private HwTextView startDateView;
    private HwSwitch reminderSwitch;
    private HwTextView endTimeView;
    private CalendarEventModel eventModel;
    private HwTextView endDateView;
    private ProgressDialog progressDialog;
    ColorChipView colorChipView;
    private View contentView;
    private CalendarTime pickedTime;
    private View guideView;
    private View cardMiddle;
    private SmartScanActivity hostActivity;
    private HwTextView endDateLabel;
    private HwTextView endTimeLabel;
    private boolean isStrongReminder;
    private CalendarTime repeatEndTime;
    private CalendarTime startTime;
    private boolean savedReminderChecked;
    private int reminderMode;
    private CalendarTime endTime;
    private int savedReminderPosition;
    private String savedReminderText;
    private int currentIndex;
    private CalendarTime startTimeHolder;
    private View timeCard;
    private int previousIndex;
    private CalendarTime endTimeHolder;
    private HwSwitch allDaySwitch;
    protected View reminderCard;
    private String[] reminderLabels;
    private Uri imageUri;
    private CountdownBottomSheet bottomSheet;
    private HwTextView courseStartDateView;
    private Button actionButton;
    private AnalyzeData analyzeData;
    private HwTextView courseStartTimeView;
    private int conflictCount;
    private CustomHwDateAndTimePickerDialog dateTimeDialog;
    private View cardBody;
    private ConflictAdapter conflictAdapter;
    private View bottomSpacer;
    private HwDatePickerDialog datePickerDialog;
    private HwTextView courseEndDateView;
    private String dateHint;
    private View cardHeader;
    private CustomHwDateAndTimePickerDialog datePicker;
    private HwTextView courseEndTimeView;
    private HwToolbar toolbar;
    private HwRecyclerView resultList;
    private Intent intent;
    private boolean noTimeType;
    private HwRecyclerView suggestionList;
    private int selectedIndex;
    private HwSwitch importantCardSwitch;
    private HwSwitch courseAllDaySwitch;
    protected View cardRepeat;
    private int defaultHeight;
    private boolean allDay;
    private View cardAttach;
    private boolean isSheetReady;
    private CustomAutoCompleteTextView titleInput;
    private Handler handler;
    private View cardEnd;
    private int contentHeight;
    private View accountGroup;
    private View endDateArea;
    private HwTextView emptyTextView;
    AlertDialog calendarDialog;
    private View eventTitleImage;
    private HwImageView imageView;
    AlertDialog reminderDialog;
    private ScanResultAdapter resultAdapter;
    private FlowAnimationManager flowAnimationManager;
    ReminderAdapter reminderAdapter;
    private HwCustEditEventView custEditView = (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class,
            new Object[0]);
    private boolean isEditing = false;
    private String pickerField = null;
    private int pickerDay = -1;
    private List<AnalyzeData> analyzeDataList = new ArrayList<>();
    private ArrayList<StudyReminderBean> reminderBeans = new ArrayList<>();
    private HnBubbleView bubbleView = null;
    private com.hihonor.uikit.hnbubble.widget.HnBubbleView classifyBubble = null;
    private boolean clickedCapsule = false;

    /**
     * Applies the icon picked at index from images. Index 0 changes neither the icon nor the
     * classify type, but the bubble is still dismissed, so classifyBubble must be non-null.
     */
    public static void applyClassifyType(SmartScanActivity activity, List<Integer> images, int index) {
        activity.getClass();
        int img = images.get(index);
        if (index != 0) {
            activity.eventTitleImage.setBackgroundResource(img);
            // Maps the picked icon position to its classify type code
            String classify;
            switch (index) {
                case 1:
                    classify = "1";
                    break;
                case 2:
                    classify = "2";
                    break;
                case 3:
                    classify = "9";
                    break;
                case 4:
                    classify = "3";
                    break;
                case 5:
                    classify = "12";
                    break;
                case 6:
                    classify = "11";
                    break;
                case 7:
                    classify = "5";
                    break;
                case 8:
                    classify = "8";
                    break;
                case 9:
                    classify = "10";
                    break;
                case 10:
                    classify = "6";
                    break;
                case 11:
                    classify = "4";
                    break;
                case 12:
                    classify = "13";
                    break;
                case 13:
                    classify = "7";
                    break;
                default:
                    classify = "0";
                    break;
            }
            // The classify code goes to both the presenter's original model and analyzeData so the
            // two stay in step.
            EditEventPresenter presenter = activity.editPresenter;
            if (presenter != null) {
                presenter.getOriginalModel().mEventClassifyType = classify;
                activity.editPresenter.updateLayout();
            }
            AnalyzeData data = activity.analyzeData;
            if (data != null) {
                data.setEventClassifyType(classify);
            }
        }
        activity.classifyBubble.dismiss();
    }

    static HwTextView getEmptyTextView(SmartScanActivity activity) {
        return activity.emptyTextView;
    }

    /**
     * Distance between the first two pointers, so the event must hold at least two. Example: (0,
     * 0) and (3, 4) give 5.
     */
    private static float getFingerSpacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * Restores the saved reminder text, position and switch state. reminderSwitch and
     * editPresenter must also be set; they are not checked.
     */
    public static void resetToPreState(SmartScanActivity activity) {
        if (activity.reminderView != null && activity.reminderAdapter != null && activity.colorChipView != null) {
            activity.reminderText = activity.savedReminderText;
            // Position 0 is the no-reminder entry, so the switch is disabled and cleared. Any
            // other position restores the saved checked state.
            if ((activity.selectedReminderPosition = activity.savedReminderPosition) == 0) {
                activity.reminderSwitch.setEnabled(false);
                activity.reminderSwitch.setChecked(false);
            } else {
                activity.reminderSwitch.setEnabled(true);
                activity.reminderSwitch.setChecked(activity.savedReminderChecked);
            }
            activity.reminderAdapter.setSelectedIndex(activity.savedReminderPosition);
            activity.reminderAdapter.notifyDataSetChanged();
            activity.editPresenter.updateLayout();
        } else {
            CalendarLog.logWarn("SmartScanActivity", "resetToPreState params illegal");
        }
    }

    static CustomAutoCompleteTextView getTitleInput(SmartScanActivity activity) {
        return activity.titleInput;
    }

    private String formatDateAndTime(long millis) {
        CalendarTime time = TimeUtils.fromMillis(millis);
        CalendarTime now = new CalendarTime();
        now.set(System.currentTimeMillis());
        // 8 is DateUtils.FORMAT_NO_YEAR and 4 is FORMAT_SHOW_YEAR. The year is printed only for
        // dates outside the current year.
        int dateFlags = time.getYear() == now.getYear() ? 8 : 4;
        StringBuilder builder = new StringBuilder().append(DateUtils.formatDateTime(this, millis, dateFlags));
        // 129 is FORMAT_SHOW_TIME plus FORMAT_24HOUR; 1 alone leaves the 12-hour form. Date and
        // time are joined with a comma.
        int timeFlags = DateFormat.is24HourFormat(this) ? 129 : 1;
        return builder.append(", ").append(DateUtils.formatDateTime(this, millis, timeFlags)).toString();
    }

    /**
     * All-day is turned off before the calendar dialog is shown; the dialog is shown only if it
     * exists.
     */
    public static void closeEditorDialog(SmartScanActivity activity) {
        activity.editPresenter.onActivityResultData(1, null);
        activity.editPresenter.setAllDay(false);
        AlertDialog dialog = activity.calendarDialog;
        if (dialog != null) {
            activity.editPresenter.showDialog(dialog);
        }
    }

    static HwTextView getEndDateLabel(SmartScanActivity activity) {
        return activity.endDateLabel;
    }

    private void formatDateTimeLabel(long millis) {
        CalendarTime time = TimeUtils.fromMillis(millis);
        CalendarTime now = new CalendarTime();
        now.set(System.currentTimeMillis());
        DateUtils.formatDateTime(this, millis, time.getYear() == now.getYear() ? 8 : 4);
    }

    /**
     * Closes the screen when the privacy agreement has not been accepted.
     */
    private void finishIfNotAgreed(DialogInterface dialogInterface) {
        if (!PrivacyUtil.isUserAgreed()) {
            finish();
        }
    }

    public static void setAllDaySwitchChecked(SmartScanActivity activity, boolean checked) {
        activity.allDaySwitch.setChecked(checked);
    }

    static CalendarTime getRepeatEndTime(SmartScanActivity activity) {
        return activity.repeatEndTime;
    }

    private String buildRepeatRule() {
        EventRecurrence recurrence = new EventRecurrence();
        List<Integer> weekSet = repeatItem.getWeekSet();
        int[] days;
        if (weekSet.size() == 0) {
            days = new int[0];
        } else {
            days = new int[weekSet.size()];
            for (int i = 0; i < weekSet.size(); i++) {
                // weekSet holds 0 for Sunday through 6 for Saturday. Each maps to the
                // EventRecurrence day constant: SU is 0x10000, and each following day doubles it.
                // A value outside 0..6 leaves 0 in its slot.
                switch (weekSet.get(i).intValue()) {
                    case 0:
                        days[i] = 65536;
                        break;
                    case 1:
                        days[i] = 131072;
                        break;
                    case 2:
                        days[i] = 262144;
                        break;
                    case 3:
                        days[i] = 524288;
                        break;
                    case 4:
                        days[i] = 1048576;
                        break;
                    case 5:
                        days[i] = 2097152;
                        break;
                    case 6:
                        days[i] = 4194304;
                        break;
                    default:
                        break;
                }
            }
        }
        recurrence.byday = days;
        int length = days.length;
        // All ordinals stay 0, so every listed weekday of every week matches, not only e.g. the
        // first Monday.
        recurrence.bydayNum = new int[length];
        recurrence.bydayCount = length;
        // Week start follows the user's first-day-of-week setting.
        recurrence.wkst = EventRecurrence.timeDay2Day(com.android.calendar.CalendarUtils.getFirstDayOfWeek(hostActivity));
        // 5 is EventRecurrence.WEEKLY. With weekSet [1, 3] this gives a weekly rule on MO and WE.
        // An empty weekSet leaves byday empty.
        recurrence.freq = 5;
        // UNTIL is taken at 15:00:00 of the chosen end day. This changes the repeatEndTime field
        // itself, so later readers of it see the new time.
        repeatEndTime.setHour(15);
        repeatEndTime.setMinute(0);
        repeatEndTime.setSecond(0);
        recurrence.until = repeatEndTime.format2445();
        return recurrence.toString();
    }

    /**
     * Switches the editor between timed and all-day. Only allDaySwitch is null-checked; endTime,
     * startTime, both holders, eventModel and editPresenter must be set.
     */
    public static void applyAllDay(SmartScanActivity activity, boolean allDay) {
        if (activity.handler == null) {
            activity.handler = new Handler();
        }
        Switch allDaySwitch = activity.allDaySwitch;
        // The switch is moved only when it disagrees with the new state. The change is posted 50
        // ms later rather than applied inside the current callback.
        if (allDaySwitch != null && allDaySwitch.isChecked() != allDay) {
            ScanTaskRunnable runnable = new ScanTaskRunnable(0, activity, allDay);
            activity.handler.removeCallbacks(runnable);
            activity.handler.postDelayed(runnable, 50L);
        }
        CalendarReporter.reportAllDaySwitch(allDay);
        activity.allDay = allDay;
        activity.eventModel.mAllDay = allDay;
        long endMillis;
        if (allDay) {
            // Only endTime's hour and minute are copied, so the midnight check below depends on
            // those two fields alone.
            CalendarTime endOfDay = new CalendarTime(activity.endTime.getTimezone());
            endOfDay.setHour(activity.endTime.getHour());
            endOfDay.setMinute(activity.endTime.getMinute());
            endOfDay.toMillis();
            endOfDay.setTimeZone(activity.endTime.getTimezone());
            boolean dayDecreased;
            // An end at midnight belongs to the previous day
            if (endOfDay.getHour() == 0 && endOfDay.getMinute() == 0) {
                CalendarTime end = activity.endTime;
                end.setMonthDay(end.getMonthDay() - 1);
                dayDecreased = true;
            } else {
                dayDecreased = false;
            }
            endMillis = activity.endTime.toMillis();
            // sameDay covers an end pulled back onto the start's day. Example: start 10:00 on the
            // 5th, end 00:00 on the 6th; the end becomes 00:00 on the 5th, earlier than the start,
            // yet it is kept.
            boolean sameDay = dayDecreased && activity.endTime.getMonthDay() == activity.startTime.getMonthDay();
            // Any other end earlier than the start is clamped to the start.
            if (activity.endTime.isBefore(activity.startTime) && !sameDay) {
                activity.endTime.set(activity.startTime);
                endMillis = activity.endTime.toMillis();
            }
            activity.setDateText(activity.endDateView, endMillis, true);
            activity.setTimeText(activity.endTimeView, endMillis, true);
        } else {
            if (activity.endTime.getHour() == 0 && activity.endTime.getMinute() == 0
                    && activity.endTime.toMillis() != activity.startTime.toMillis()) {
                CalendarTime end = activity.endTime;
                end.setMonthDay(end.getMonthDay() + 1);
            }
            // The timed branch takes the end from endTimeHolder and copies it into endTime.
            // Turning all-day off therefore restores the end held there.
            endMillis = activity.endTimeHolder.getMillis();
            activity.endTime.set(activity.endTimeHolder);
            activity.setDateText(activity.endDateView, endMillis, false);
            activity.setTimeText(activity.endTimeView, endMillis, false);
        }
        // The start always comes from startTimeHolder, so toggling all-day never shifts the start.
        long startMillis = activity.startTimeHolder.getMillis();
        activity.setDateText(activity.startDateView, startMillis, activity.allDay);
        activity.setTimeText(activity.startTimeView, startMillis, activity.allDay);
        if (activity.allDay) {
            activity.updateEventTimes(getMorningMillis(startMillis), getMorningMillis(endMillis));
        } else {
            activity.updateEventTimes(startMillis, endMillis);
        }
        activity.editPresenter.onActivityResultData(4, null);
        activity.formatDateRangeText(activity.allDay, activity.startTime, activity.endTime, activity.startDateView,
                activity.endDateView);
    }

    static boolean isProcessing(SmartScanActivity activity) {
        return activity.processing;
    }

    /**
     * Records the AI schedule opt-in and resumes the animation. It then starts OCR on the
     * background executor, off the main thread.
     */
    public static void enableAiSchedule(SmartScanActivity activity) {
        activity.getClass();
        CalendarHelper2.putBooleanPreference(activity, "sp_key_ai_schedule", true);
        FlowAnimationManager manager = activity.flowAnimationManager;
        if (manager != null) {
            manager.resume();
        }
        BackgroundExecutor.getInstance().submit(new SmartScanOcrRunnable(activity, 1));
    }

    static HwTextView getEndTimeLabel(SmartScanActivity activity) {
        return activity.endTimeLabel;
    }

    private void hideReminderCard() {
        // 8 is View.GONE. With the reminder card gone the time card stands alone, so it takes the
        // single-card type and background.
        reminderCard.setVisibility(8);
        HnUtils.setCardType(timeCard, 0);
        timeCard.setBackgroundResource(R.drawable.scan_card_layout_single_background);
    }

    public static void requestImagePermission(SmartScanActivity activity) {
        // 0 is PackageManager.PERMISSION_GRANTED. Otherwise the permission is requested, and its
        // result arrives with request code 28.
        if (activity.checkSelfPermission("android.permission.READ_MEDIA_IMAGES") == 0) {
            activity.openPhotoEditor();
        } else {
            CalendarUtils.requestActivityPermissions(activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 28);
        }
    }

    static CalendarTime getPickedTime(SmartScanActivity activity) {
        return activity.pickedTime;
    }

    /**
     * The sheet opens anchored and cannot be closed by sliding. It does not dim the content behind
     * it (cover alpha 0). The close listener does nothing on a temporary close.
     */
    private void setupBottomSheet() {
        bottomSheet.addSheetSlideListener(new SmartScanSheetSlideListener(this));
        bottomSheet.setEnableMinibar(false);
        bottomSheet.setEnableSlideClose(false);
        bottomSheet.setCloseTempListener(new HwBottomSheet.CloseTempListener() {
            @Override
            public final void onCloseTemp() {
            }
        });
        bottomSheet.setEnableSafeHorizontal(false);
        bottomSheet.setEnableKeyboardListen(false);
        bottomSheet.setCoverAlphaColor(0);
        HwScrollView scrollView = (HwScrollView) findViewById(R.id.scan_view_scroll);
        bottomSheet.setScrollView(scrollView);
        bottomSheet.setSheetState(HwBottomSheet.SheetState.ANCHORED);
        bottomSheet.setDragViewBackgroundColor(getColor(R.color.scan_bottom_bg));
    }

    public static void showRepeatEndPicker(SmartScanActivity activity) {
        activity.showDatePicker(2, activity.repeatEndTime);
    }

    static ProgressDialog getProgressDialog(SmartScanActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Builds the reminder choices for the mode. All-day offers two entries; timed offers five:
     * none, on time, 5, 10 and 15 minutes. Each bean's id equals its position, so position 0
     * always means no reminder.
     */
    private void setupReminderList(boolean allDay) {
        if (allDay) {
            this.reminderLabels = new String[]{getString(R.string.no_reminder),
                    hostActivity.getResources().getStringArray(R.array.event_reminder_days_labels)[1]};
        } else {
            this.reminderLabels = new String[]{getString(R.string.no_reminder),
                    getString(R.string.on_time),
                    hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 5, Integer.valueOf(5)),
                    hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 10, Integer.valueOf(10)),
                    hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 15, Integer.valueOf(15))};
        }
        ArrayList<StudyReminderBean> beans = this.reminderBeans;
        // The same list instance is cleared and refilled. An adapter created on an earlier call
        // therefore shows the new labels after notifyDataSetChanged.
        beans.clear();
        int i = 0;
        String[] labels;
        while (true) {
            labels = this.reminderLabels;
            if (i >= labels.length) {
                break;
            }
            StudyReminderBean bean = new StudyReminderBean();
            bean.setTitle(this.reminderLabels[i]);
            bean.setStudyReminderId(i);
            beans.add(bean);
            i++;
        }
        // The default label is the second entry for all-day and the five-minute entry for timed.
        if (allDay) {
            reminderView.setText(labels[1]);
        } else {
            reminderView.setText(labels[2]);
        }
        // The dialog and adapter are built only once. Later calls replace the labels without
        // selecting a default, so callers select it themselves.
        if (reminderDialog == null) {
            reminderAdapter = new ReminderAdapter(hostActivity, beans);
            View view = LayoutInflater.from(hostActivity).inflate(R.layout.reminder_list_layout, null);
            reminderSwitch = (HwSwitch) view.findViewById(R.id.reminder_switch);
            reminderSwitch.setOnCheckedChangeListener(new ReviewModeCheckListener(this, 1));
            ListView listView = (ListView) view.findViewById(R.id.reminder_list_view);
            if (listView != null) {
                listView.setAdapter(reminderAdapter);
                listView.setSelection(selectedReminderPosition);
            }
            reminderAdapter.setReminders(beans);
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setTitle(R.string.event_info_reminders_label);
            builder.setPositiveButton(R.string.okay_action, new SmartScanOkClickListener(this));
            builder.setNegativeButton(R.string.discard_label, new DialogClickListener(this, 2));
            builder.setView(view);
            reminderDialog = builder.create();
            if (allDay) {
                onReminderSelected(1);
            } else {
                onReminderSelected(2);
            }
            reminderAdapter.setClickListener(new DrawerState(this, 6));
        }
        reminderAdapter.notifyDataSetChanged();
    }

    /**
     * Course-template counterpart of applyAllDay. Besides the times, it rebuilds the reminder
     * choices and resets the selection to the default of the new mode, dropping any earlier pick.
     */
    public static void applyCourseAllDay(SmartScanActivity activity, boolean allDay) {
        activity.allDay = allDay;
        activity.eventModel.mAllDay = allDay;
        if (activity.handler == null) {
            activity.handler = new Handler();
        }
        Switch courseSwitch = activity.courseAllDaySwitch;
        if (courseSwitch != null && courseSwitch.isChecked() != allDay) {
            Runnable runnable = () -> activity.courseAllDaySwitch.setChecked(allDay);
            activity.handler.removeCallbacks(runnable);
            activity.handler.postDelayed(runnable, 50L);
        }
        activity.setupReminderList(activity.allDay);
        if (activity.allDay) {
            activity.reminderText = activity.getReminderLabel(1);
            activity.onReminderSelected(1);
        } else {
            activity.reminderText = activity.getReminderLabel(2);
            activity.onReminderSelected(2);
        }
        // A strong reminder keeps its own text; otherwise the default label is shown.
        if (activity.isStrongReminder) {
            activity.updateStrongReminderText();
        } else {
            activity.reminderView.setText(activity.reminderText);
        }
        long startMillis = activity.startTimeHolder.getMillis();
        long endMillis;
        if (activity.allDay) {
            // All-day courses show no reminder card and count no conflicts, which hides
            // actionButton below.
            activity.hideReminderCard();
            activity.conflictCount = 0;
            activity.reminderMode = 1;
            CalendarTime endOfDay = new CalendarTime(activity.endTime.getTimezone());
            endOfDay.setHour(activity.endTime.getHour());
            endOfDay.setMinute(activity.endTime.getMinute());
            endOfDay.toMillis();
            endOfDay.setTimeZone(activity.endTime.getTimezone());
            boolean dayDecreased;
            // An end at midnight belongs to the previous day
            if (endOfDay.getHour() == 0 && endOfDay.getMinute() == 0) {
                CalendarTime end = activity.endTime;
                end.setMonthDay(end.getMonthDay() - 1);
                dayDecreased = true;
            } else {
                dayDecreased = false;
            }
            endMillis = activity.endTime.toMillis();
            boolean sameDay = dayDecreased && activity.endTime.getMonthDay() == activity.startTime.getMonthDay();
            if (activity.endTime.isBefore(activity.startTime) && !sameDay) {
                activity.endTime.set(activity.startTime);
                endMillis = activity.endTime.toMillis();
            }
            activity.setDateText(activity.courseEndDateView, endMillis, true);
            activity.setTimeText(activity.courseEndTimeView, endMillis, true);
        } else {
            activity.reminderMode = 2;
            activity.refreshCourseCards();
            if (activity.endTime.getHour() == 0 && activity.endTime.getMinute() == 0
                    && activity.endTime.toMillis() != activity.startTime.toMillis()) {
                CalendarTime end = activity.endTime;
                end.setMonthDay(end.getMonthDay() + 1);
            }
            endMillis = activity.endTime.getMillis();
            activity.endTime.set(activity.endTimeHolder);
            activity.setDateText(activity.courseEndDateView, endMillis, false);
            activity.setDateText(activity.courseStartDateView, startMillis, false);
            ConflictAdapter adapter = activity.conflictAdapter;
            // In timed mode actionButton shows only when the adapter reports conflicts. Without an
            // adapter the previous count stays.
            if (adapter != null) {
                activity.conflictCount = adapter.getConflictCount();
            }
        }
        if (activity.conflictCount == 0) {
            activity.actionButton.setVisibility(8);
        } else {
            activity.actionButton.setVisibility(0);
        }
        if (activity.allDay) {
            activity.updateEventTimes(getMorningMillis(startMillis), getMorningMillis(endMillis));
        } else {
            activity.updateEventTimes(startMillis, endMillis);
        }
        activity.formatDateRangeText(activity.allDay, activity.startTime, activity.endTime,
                activity.courseStartDateView, activity.courseEndDateView);
    }

    static String getPickerField(SmartScanActivity activity) {
        return activity.pickerField;
    }

    /**
     * Besides the toolbar, this re-sorts the results and collapses every item (expanded position
     * -1). It also shows the card header in place of the bottom spacer.
     */
    private void setupToolbar() {
        this.toolbar.setTitle(getString(R.string.smart_scan_edit_title));
        this.toolbar.setNavigationIcon(null);
        HwToolbar toolbar = this.toolbar;
        View.OnClickListener listener = this.toolbarClickListener;
        toolbar.setStartIcon(true, null, listener);
        this.toolbar.setEndIcon(true, null, listener);
        analyzeDataList.sort(Comparator.comparingInt(new SuggestEventComparator(0)));
        resultAdapter.setExpandedPosition(-1);
        resultAdapter.notifyDataSetChanged();
        resultList.setNestedScrollingEnabled(true);
        bottomSpacer.setVisibility(8);
        cardHeader.setVisibility(0);
    }

    /**
     * Templates 1 and 2 get priority 2; all others get 0. eventModel and data are set together so
     * they do not diverge. Null data is logged and skipped.
     */
    private void resetAnalyzeDataPriority(AnalyzeData data) {
        if (data == null) {
            CalendarLog.logError("SmartScanActivity", " analyzeData is null");
            return;
        }
        if (data.getTemplateType() != 1 && data.getTemplateType() != 2) {
            eventModel.setEventPriority(0);
            data.setEventPriority(0);
        } else {
            eventModel.setEventPriority(2);
            data.setEventPriority(2);
        }
    }
}
