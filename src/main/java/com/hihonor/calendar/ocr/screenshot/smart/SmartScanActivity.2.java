package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.ColorChipView;
import com.android.calendar.agenda.ActionDispatcher;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.month.FlowAnimationManager;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.boom.BoomActivity;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverseaProcesser;
import com.hihonor.calendar.ocr.screenshot.nlu.oversea.NluOverseaResponse;
import com.hihonor.calendar.ocr.screenshot.smart.service.RiskChecker;
import com.hihonor.calendar.ocr.screenshot.smart.service.ScanData;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePickerDialog;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import calendar.nlu.NluProxy;
import subitem.listener.SubItemLifecycle;
import app.database.StringUtils2;

public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    public static String callerPackage = "";
    /**
     * Read by getReminderMinutes, index-aligned with its five reminder labels. Index 0 pairs with
     * the no-reminder label.
     */
    public static final int[] YEAR_OFFSETS = {-1001, 0, 5, 10, 15};
    private String defaultLocationText;
    private String ocrText;
    private EditEventPresenter editPresenter;
    private RepeatEditEventItem repeatItem;
    private View rootView;
    HwTextView reminderTextView;
    private HwTextView startDateText;
    private LocationEditEventItem locationItem;
    HwTextView defaultLocationView;
    private HwTextView startDateView;
    private ArrayList attachments;
    private HwSwitch reminderSwitch;
    private HwTextView endDateText;
    private CalendarEventModel eventModel;
    ColorChipView colorChipView;
    private HwTextView dateView;
    private ProgressDialog progressDialog;
    ColorChipView accountColorChip;
    private View cardMiddle;
    private View bottomPanel;
    private View dateStartTimeImage;
    private int selectedColor;
    private View endDateRow;
    private View dueTimeCancel;
    private CalendarTime pickedTime;
    private View cardTop;
    private View cardBottom;
    private HwTimePickerDialog timePickerDialog;
    private View cardReminder;
    private SmartScanActivity hostActivity;
    private View cardLocation;
    private View cardBody;
    private boolean eventChanged;
    private CalendarTime startTime;
    private CalendarTime endTime2;
    private View cardExtra;
    private int defaultHeight;
    private CalendarTime rangeEnd;
    private int contentHeight;
    private CalendarTime endTimeHolder;
    private Uri imageUri;
    private View footerView;
    private Bitmap bitmap;
    private String[] eduSourceText;
    private HwImageView imageView;
    private BroadcastReceiver scanReceiver;
    private CountdownBottomSheet bottomSheet;
    private HwTextView endTimeLabel;
    private View anchorView;
    private AnalyzeData analyzeData;
    private CustomHwDateAndTimePickerDialog datePicker;
    private ConflictDialogHelper mCalendarSelectorPresenter;
    private View bottomSpacer;
    private HwTextView titleLabel;
    private View cardHeader;
    private HwToolbar toolbar;
    private HwRecyclerView resultListView;
    private int selectedIndex;
    private int pageSize;
    private HwFloatingActionButton fab;
    private boolean allDay;
    private CustomAutoCompleteTextView titleInput;
    private Handler handler;
    private View headerView;
    private View contentView;
    private SmartScanController scanService;
    private String screenshotName;
    private HwImageView previewImageView;
    AlertDialog alertDialog;
    private ScanResultAdapter resultAdapter;
    private FlowAnimationManager faceBallCapsule;
    private int[] segmentResult;
    private int[] margins;
    private int mSelectedIndex;
    private HwCustEditEventView custEditView = (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class,
            new Object[0]);
    private float[] lastLocation = {-1.0F, -1.0F};
    private float fabOffset = -1.0F;
    private boolean noTimeType = false;
    private int pickerMode = 0;
    private String pickerField = null;
    private int pickerYear = -1;
    private int lastIndex = -1;
    private int pickerDay = -1;
    private int pickerHour = -1;
    private int pickerMinute = -1;
    private List<AnalyzeData> analyzeDataList = new ArrayList<>();
    private boolean dateSet = false;
    private int columnCount = 1;
    private EntityTask entityTask = new EntityTask();
    private Matrix matrix = new Matrix();
    private boolean isDragging = false;
    private boolean isTextMode = false;
    private final ScanData scanCallback = new ScanCallbackAdapter(0);
    private boolean faceBallShown = false;

    // Maps the selected reminder label to its minutes; falls back to a default by all-day state.
    static int getReminderMinutes(SmartScanActivity activity) {
        String[] reminderLabels = {activity.hostActivity.getString(R.string.no_reminder),
                activity.hostActivity.getString(R.string.on_time),
                activity.hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 5, Integer.valueOf(5)),
                activity.hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 10, Integer.valueOf(10)),
                activity.hostActivity.getResources().getQuantityString(R.plurals.Nminutes_1, 15, Integer.valueOf(15))};
        // The bound 5 must match the length of both reminderLabels and YEAR_OFFSETS.
        for (int index = 0; index < 5; index++) {
            // The first exact label match wins. A null or unknown text falls through to the
            // default.
            if (Objects.equals(activity.defaultLocationText, reminderLabels[index])) {
                return YEAR_OFFSETS[index];
            }
        }
        // All-day events default to index 1 (0). Others default to index 2 (5).
        return activity.allDay ? YEAR_OFFSETS[1] : YEAR_OFFSETS[2];
    }

    public static void setEventChanged(SmartScanActivity activity, boolean changed) {
        activity.eventChanged = changed;
    }

    static CalendarTime getEndTime(SmartScanActivity activity) {
        return activity.endTime2;
    }

    static Uri getImageUri(SmartScanActivity activity) {
        return activity.imageUri;
    }

    public static void startOverseaOcr(SmartScanActivity activity) {
        Uri imageUri = activity.imageUri;
        String str = activity.screenshotName;
        CalendarLog.logInfoDetail("SmartScanActivity", "startImgOcrForOversea");
        activity.imageUri = imageUri;
        NluOverseaProcesser overseaProcesser = new NluOverseaProcesser();
        // The callback holds both the activity and the processor, so results come back through
        // OverseaScanCallback.
        overseaProcesser.analyze(activity.imageUri, str, new OverseaScanCallback(activity, overseaProcesser));
    }

    static CalendarEventModel getCurrentEvent(SmartScanActivity activity) {
        return activity.eventModel;
    }

    static EntityTask getTaskEntity(SmartScanActivity activity) {
        return activity.entityTask;
    }

    private void updateCardLayout(boolean single) {
        if (single) {
            // Visibility 8 is GONE and 0 is VISIBLE. The single card hides both time icons, the
            // bottom card and the reminder card.
            dueTimeCancel.setVisibility(8);
            dateStartTimeImage.setVisibility(8);
            cardBottom.setVisibility(8);
            cardReminder.setVisibility(8);
            HnUtils.setCardType(cardMiddle, 0);
            cardMiddle.setBackgroundResource(R.drawable.scan_card_layout_single_background);
        } else {
            // Template type 3 shows the due-time cancel control in place of the start-time image.
            if (analyzeData.getTemplateType() == 3) {
                dueTimeCancel.setVisibility(0);
                dateStartTimeImage.setVisibility(8);
            } else {
                dueTimeCancel.setVisibility(8);
                dateStartTimeImage.setVisibility(0);
            }
            HnUtils.setCardType(cardMiddle, 1);
            cardMiddle.setBackgroundResource(R.drawable.scan_card_layout_top_background);
            cardBottom.setVisibility(0);
            cardReminder.setVisibility(0);
        }
    }

    private void updateRepeatCardLayout() {
        // Only mode 4 shows the repeat rows. Every other mode hides all three.
        if (pickerMode == 4) {
            // With no repeats, the footer alone acts as the bottom card and the end-date row stays
            // hidden.
            if (repeatItem.getRepeatSize() == 0) {
                footerView.setVisibility(0);
                HnUtils.setCardType(footerView, 3);
                footerView.setBackgroundResource(R.drawable.scan_card_layout_bottom_background);
                bottomPanel.setVisibility(8);
                endDateRow.setVisibility(8);
                return;
            }
            endDateRow.setVisibility(0);
            bottomPanel.setVisibility(0);
            footerView.setVisibility(8);
            HnUtils.setCardType(bottomPanel, 2);
            bottomPanel.setBackgroundResource(R.drawable.scan_card_layout_middle_background);
            HnUtils.setCardType(endDateRow, 3);
            endDateRow.setBackgroundResource(R.drawable.scan_card_layout_bottom_background);
            return;
        }
        footerView.setVisibility(8);
        bottomPanel.setVisibility(8);
        endDateRow.setVisibility(8);
    }

    private void updateStudyConflictText() {
        if (resultAdapter == null) {
            CalendarLog.logErrorDetail("SmartScanActivity", "setStudyConflictText-> mScanResultAdapter is null");
            return;
        }
        // Conflict highlighting applies only in mode 4. Any other mode resets it to 0.
        if (pickerMode == 4) {
            resultAdapter.setHighlightMode(mCalendarSelectorPresenter.getConflictCount());
        } else {
            resultAdapter.setHighlightMode(0);
        }
    }

    static void applyPickedTime(SmartScanActivity activity, int year, int month, int day, int hour, int minute) {
        activity.pickerYear = year;
        activity.lastIndex = month;
        activity.pickerDay = day;
        activity.pickerHour = hour;
        activity.pickerMinute = minute;
        if (activity.datePicker != null) {
            activity.datePicker.dismiss();
        }
        String field = activity.pickerField;
        // With no field set, the picked values are only stored and the dialog dismissed. No time
        // or label changes.
        if (!TextUtils.isEmpty(field)) {
            int pickYear = activity.pickerYear;
            int pickMonth = activity.lastIndex;
            int pickDay = activity.pickerDay;
            int pickHour = activity.pickerHour;
            int pickMinute = activity.pickerMinute;
            CalendarTime startTime = activity.startTime;
            CalendarTime endTime = activity.endTime2;
            long startMillis;
            long endMillis;
            if ("set_time_start".equals(field)) {
                // Measure the duration before the start is overwritten, so moving the start shifts
                // the end by the same amount. Example: 10:00–11:30 with a picked start of 14:00
                // gives an end of 15:30.
                long diff = activity.endTime2.toMillis() - activity.startTime.toMillis();
                // Arguments run second, minute, hour, day, month, year, so seconds are always
                // zeroed.
                startTime.setDateTime(0, pickMinute, pickHour, pickDay, pickMonth, pickYear);
                startMillis = startTime.toMillis();
                endTime.setTimeInMillis(diff + startMillis);
                CalendarTime maxBoundary = new CalendarTime(activity.endTime2.getTimezone());
                // The end is capped at a boundary built from year 5000, month index 11, with hour
                // and minute 0. Shifting the start by the kept duration can push the end past it.
                maxBoundary.setDateTime(0, 0, 0, 0, 11, 5000);
                // Only year, month, day, hour and minute are copied from the boundary, so the
                // end's seconds stay as they were.
                if (activity.endTime2.after(maxBoundary)) {
                    activity.endTime2.setYear(maxBoundary.getYear());
                    activity.endTime2.setMonth(maxBoundary.getMonth());
                    activity.endTime2.setMonthDay(maxBoundary.getMonthDay());
                    activity.endTime2.setHour(maxBoundary.getHour());
                    activity.endTime2.setMinute(maxBoundary.getMinute());
                }
                // The end millis are read after the cap, so the labels and event times show the
                // capped value.
                endMillis = endTime.toMillis();
            } else {
                startMillis = startTime.toMillis();
                endTime.setDateTime(0, pickMinute, pickHour, pickDay, pickMonth, pickYear);
                // The custom check sees the new end before the end-before-start clamp below runs.
                if (activity.custEditView != null) {
                    activity.custEditView.checkTimeValid(activity, activity.startTime, activity.endTime2, false);
                }
                // An end picked before the start collapses to the start, which leaves a
                // zero-length range instead of a negative one.
                if (endTime.before(startTime)) {
                    endTime.set(startTime);
                }
                endMillis = endTime.toMillis();
            }
            activity.setTimeText(activity.startDateText, startMillis, activity.allDay);
            activity.setTimeText(activity.endDateText, endMillis, activity.allDay);
            activity.setDateText(activity.startDateView, startMillis, activity.allDay);
            activity.setDateText(activity.dateView, endMillis, activity.allDay);
            activity.updateEventTimes(startMillis, endMillis);
            // rangeEnd receives the start instant and endTimeHolder the end instant.
            activity.rangeEnd.set(startMillis);
            activity.endTimeHolder.set(endMillis);
        }
    }

    static void dismissReminderDialog(SmartScanActivity activity) {
        if (activity.datePicker != null && activity.datePicker.isShowing()) {
            activity.datePicker.dismiss();
        }
    }

    static int getSelectedIndex(SmartScanActivity activity) {
        return activity.selectedIndex;
    }

    private void updateStrongReminderText() {
        String reminderText = StringUtils2.concat(defaultLocationText, "\n", hostActivity.getString(R.string.strong_reminder));
        defaultLocationView.setText(reminderText);
    }

    public static void onItemClickHandler(SmartScanActivity activity, View view, int position) {
        activity.onAnalyzeItemSelected(position, view);
    }

    static HwTimePickerDialog getTimePickerDialog(SmartScanActivity activity) {
        return activity.timePickerDialog;
    }

    static void setRepeatSwitchState(SmartScanActivity activity, boolean enabled) {
        // Acts only when isNewEvent differs from the requested state. Otherwise nothing is
        // refreshed.
        if (activity.editPresenter.isNewEvent() != enabled) {
            activity.editPresenter.setReadOnly(enabled);
            if (activity.repeatItem != null) {
                activity.repeatItem.refreshAfterSwitch();
            }
        }
    }

    public static void onSheetTouch(SmartScanActivity hostActivity, MotionEvent event) {
        // Only ACTION_UP (1) expands the sheet. Down and move events are ignored.
        if (event.getAction() == 1 && hostActivity.bottomSheet != null) {
            hostActivity.bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        }
    }

    static void registerStudyReceiver(SmartScanActivity activity) {
        // The receiver is created and registered once. Later calls reuse it.
        if (activity.scanReceiver == null) {
            activity.scanReceiver = new SaveStudyEventReceiver(activity);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hihonor.calendar.ADD_EVENT_FOR_STUDY");
            LocalBroadcastManager.getInstance(activity.hostActivity).registerReceiver(activity.scanReceiver, filter);
        }
        // This delayed task is posted on every call, including repeat calls.
        activity.handler.postDelayed(new androidx.room.a_2(activity, 8), 2000L);
    }

    static void initWithTime(SmartScanActivity activity, CalendarTime time) {
        activity.init(time);
    }

    public static void onDialogDismiss(SmartScanActivity activity, DialogInterface dialog) {
        activity._lambda$initViewParams$13(dialog);
    }

    static String getStudyRemindText(SmartScanActivity activity) {
        return activity.buildRepeatRule();
    }

    public static void openBoomActivity(SmartScanActivity activity) {
        activity.mSelectedIndex = 1;
        CalendarReporter.reportEntryDetail(callerPackage);
        // Both OCR text and segment results are required. margins may still be passed as null.
        if (!TextUtils.isEmpty(activity.ocrText) && activity.segmentResult != null) {
            Intent boomIntent = new Intent(activity, BoomActivity.class);
            if (activity.titleInput != null) {
                // An empty title is sent as "" rather than omitted. With no title field, the extra
                // is not set at all.
                boomIntent.putExtra("eventTitle", TextUtils.isEmpty(activity.titleInput.getText()) ? "" : activity.titleInput.getText().toString());
            }
            boomIntent.putExtra("ocrText", activity.ocrText);
            boomIntent.putExtra("ocrResults", activity.segmentResult);
            boomIntent.putExtra("rowResults", activity.margins);
            // Request code 2 identifies this result in the activity's result handling.
            activity.startActivityForResult(boomIntent, 2);
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", "segment results is null");
        }
    }

    public static void hideCardDividers(SmartScanActivity activity, View insideTop, View insideBottom) {
        // The activity argument is unused. Dividers are always hidden by passing true.
        setCardStyle(insideTop, insideBottom, true);
    }

    static Bitmap getBitmap2(SmartScanActivity activity) {
        return activity.bitmap;
    }

    public static void syncEndTime(CalendarTime startTime, CalendarTime endTime) {
        // The end is on a different day from the start, so it is moved onto the start's date
        // first.
        if (endTime.getYear() != startTime.getYear() || endTime.getMonth() != startTime.getMonth()
                || endTime.getMonthDay() != startTime.getMonthDay()) {
            endTime.setYear(startTime.getYear());
            endTime.setMonth(startTime.getMonth());
            endTime.setMonthDay(startTime.getMonthDay());
            // An end still later than the start after the move is stretched to 23:59 of that day.
            // Example: start day 5 09:00, end day 7 10:00 gives end day 5 23:59.
            if (endTime.toMillis() > startTime.toMillis()) {
                endTime.setHour(23);
                endTime.setMinute(59);
                return;
            } else if (endTime.getHour() < startTime.getHour()
                    || (endTime.getHour() == startTime.getHour() && endTime.getMinute() <= startTime.getMinute())) {
                // A start in hour 23 cannot take a plus-one-hour end on the same day, so the end
                // becomes 23:59. A start of 23:59 drops to 23:00 so the range is not empty.
                if (startTime.getHour() == 23) {
                    if (startTime.getMinute() == 59) {
                        startTime.setMinute(0);
                    }
                    endTime.setHour(23);
                    endTime.setMinute(59);
                    return;
                }
                // Otherwise the end is one hour after the start. Example: start 14:20 gives end
                // 15:20.
                endTime.setHour(startTime.getHour() + 1);
                endTime.setMinute(startTime.getMinute());
                return;
            } else {
                return;
            }
        }
        // Same day, but the end is not after the start: it becomes start plus one hour. The block
        // below corrects hour 23, where this would give hour 24.
        if (endTime.getHour() < startTime.getHour()
                || (endTime.getHour() == startTime.getHour() && endTime.getMinute() <= startTime.getMinute())) {
            endTime.setHour(startTime.getHour() + 1);
            endTime.setMinute(startTime.getMinute());
        }
        // Any start in hour 23 pins the end to 23:59 of the start's day, even when the end was
        // already valid.
        if (startTime.getHour() == 23) {
            endTime.setYear(startTime.getYear());
            endTime.setMonth(startTime.getMonth());
            endTime.setMonthDay(startTime.getMonthDay());
            if (startTime.getMinute() == 59) {
                startTime.setMinute(0);
            }
            endTime.setHour(23);
            endTime.setMinute(59);
        }
    }

    static void onOverseaScanFinish(SmartScanActivity activity, List<NluOverseaResponse.Schedule> list) {
        CalendarLog.logInfo("SmartScanActivity", "onOverseaScanFinish");
        // Set before the finishing check, so it is recorded even when the screen is closing.
        activity.dateSet = true;
        if (!activity.faceBallShown && activity.faceBallCapsule != null) {
            activity.faceBallCapsule.isLeadingAligned();
        }
        // Everything below touches views, so a finishing or destroyed activity stops here.
        if (activity.isFinishing() || activity.isDestroyed()) {
            CalendarLog.logInfoDetail("SmartScanActivity", "activity is finish or destroy");
            return;
        }
        activity.imageView.setOnTouchListener(new SmartScanDragTouchListener(activity));
        activity.fabOffset = activity.bottomSheet.getHeight();
        // A sheet that has not been laid out reports height 0, so the default height is used
        // instead.
        if (activity.fabOffset == 0.0f) {
            activity.fabOffset = activity.defaultHeight;
        }
        // An empty or null result still yields one untitled, no-time placeholder lasting one hour
        // (3600000 ms) from now. This keeps the get(0) below valid.
        if (list == null || list.size() == 0) {
            activity.analyzeDataList = new ArrayList<>();
            activity.noTimeType = true;
            AnalyzeData analyzeData = new AnalyzeData();
            analyzeData.setTitle("");
            long currentTime = System.currentTimeMillis();
            analyzeData.setStartTimeStamp(String.valueOf(currentTime));
            analyzeData.setEndTimeStamp(String.valueOf(currentTime + 3600000));
            analyzeData.setNoTimeType(true);
            activity.analyzeDataList.add(analyzeData);
        } else {
            // Pending handler work is dropped only when real results arrived. The empty path keeps
            // it.
            activity.handler.removeCallbacksAndMessages(null);
            activity.fab.setVisibility(View.VISIBLE);
            // Both formats use the device's default time zone and locale, so date and time strings
            // are local renderings of the timestamps.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            List<AnalyzeData> results = new ArrayList<>();
            for (NluOverseaResponse.Schedule item : list) {
                AnalyzeData analyzeData = new AnalyzeData();
                Date startDate = NluOverseaProcesser.extractTimestamp(item.getStartTime());
                Date endDate = NluOverseaProcesser.extractTimestamp(item.getEndTime());
                // A missing start also clears notice and rule, but both are assigned again from
                // the item after the title check.
                if (startDate == null) {
                    analyzeData.setStartTimeStamp(null);
                    analyzeData.setStartDate(null);
                    analyzeData.setStartTime(null);
                    analyzeData.setNotice(null);
                    analyzeData.setRrule(null);
                } else {
                    analyzeData.setStartTimeStamp(String.valueOf(startDate.getTime()));
                    analyzeData.setStartDate(dateFormat.format(startDate));
                    analyzeData.setStartTime(timeFormat.format(startDate));
                }
                if (endDate == null) {
                    analyzeData.setEndTimeStamp(null);
                    analyzeData.setEndDate(null);
                    analyzeData.setEndTime(null);
                } else {
                    analyzeData.setEndTimeStamp(String.valueOf(endDate.getTime()));
                    analyzeData.setEndDate(dateFormat.format(endDate));
                    analyzeData.setEndTime(timeFormat.format(endDate));
                }
                String title = item.getTitle();
                analyzeData.setLocation(item.getLocation());
                // A title flagged by RiskChecker is blanked rather than dropping the whole item.
                if (RiskChecker.isRisky(title)) {
                    title = "";
                }
                analyzeData.setTitle(title);
                analyzeData.setNotice(item.getNotice());
                analyzeData.setRrule(item.getRepetitionPeriod());
                results.add(analyzeData);
            }
            activity.analyzeDataList = results;
        }
        // The current item is taken before truncation and sorting. With several results,
        // sortByDataType reorders the list afterwards, so this item need not stay at index 0.
        activity.analyzeData = activity.analyzeDataList.get(0);
        // At most 7 results are kept. subList returns a view backed by the list built above.
        activity.analyzeDataList = activity.analyzeDataList.subList(0, Math.min(7, activity.analyzeDataList.size()));
        for (AnalyzeData analyzeData : activity.analyzeDataList) {
            activity.scanService.initAnalyzeData(analyzeData);
        }
        // Only a multi-item result shows the header, switches the toolbar title, reports the count
        // and sorts.
        if (activity.analyzeDataList.size() > 1) {
            activity.cardHeader.setVisibility(View.VISIBLE);
            activity.bottomSpacer.setVisibility(View.GONE);
            activity.toolbar.setTitle(activity.getString(R.string.smart_scan_edit_title));
            CalendarReporter.reportEntryResult(callerPackage, activity.columnCount, 0, activity.analyzeDataList.size());
            activity.scanService.sortByDataType(activity.analyzeDataList);
        }
        activity.hideProgress();
        if (activity.analyzeDataList != null) {
            // A single result fills the edit form directly and takes its layout mode from that
            // item's template type.
            if (activity.analyzeDataList.size() == 1) {
                activity.initEventInfo(activity.analyzeData);
                if (activity.analyzeData != null) {
                    activity.pickerMode = activity.analyzeData.getTemplateType();
                }
                activity.refreshScanLayout(activity.pickerMode);
            }
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", " anlyzeDataList is null");
        }

        activity.resultAdapter = new ScanResultAdapter(activity, activity.analyzeDataList, activity.isTextMode, activity.isDragging, new ActionDispatcher(activity));
        // A single result is shown already expanded.
        if (activity.analyzeDataList.size() == 1) {
            activity.resultAdapter.setExpandedPosition(0);
        }
        activity.dueTimeCancel.setOnClickListener(new SmartScanClickListener(activity));
        activity.updateListView();
        activity.initStudyEventInfo(activity.analyzeData);
        activity.startBehaviorAnalysis(activity.analyzeData);
        activity.attachments = NluProxy.getLearningLocationSuggestions(activity.analyzeData);
        activity.updateLocationGroup(activity.pickerMode);
        activity.showGuideHints();
    }
}
