package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import attachment.AttachmentUtils;
import binder.IBitmapProvider;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.Button;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.secure.android.common.intent.SafeIntent;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePickerDialog;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import strings.StringAppender;
import subitem.listener.SubItemLifecycle;
import app.ui.tip.TipManager;

/**
 * Activity that shows the events recognized from a shared image or text.
 */
public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    /**
     * Static, so the value outlives this instance and is read without an activity reference. It is
     * overwritten on each intent parse.
     */
    public static String callerPackage = "";

    private int mode;

    private String defaultLocationText;

    private EditEventPresenter editPresenter;

    private RepeatEditEventItem repeatItem;

    private boolean showGuide;

    private LocationEditEventItem locationItem;

    HwTextView defaultLocationView;

    private HwSwitch reminderSwitch;

    private HwTimePickerDialog timePickerDialog;

    private View startTimeRow;

    private View endTimeRow;

    private boolean isFirstLayout;

    private HwTextView startDateView;

    private View allDayRow;

    private HwTextView endDateView;

    private HwTextView dateLabel;

    private long eventId;

    private HwTextView timeZoneView;

    private boolean isSheetReady;

    private CalendarTime editEndTime;

    private CalendarTime editStartTime;

    private boolean defaultAllDay;

    private int defaultRepeatIndex;

    private int windowWidth;

    private int windowHeight;

    private Uri imageUri;

    private Bitmap bitmap;

    protected View contentView;

    private Uri sourceImageUri;

    private View headerView;

    private HwImageView imageView;

    private int defaultHeight;

    private CountdownBottomSheet bottomSheet;

    private HwTextView footerText;

    private Button actionButton;

    private View anchorView;

    private AnalyzeData analyzeData;

    private CustomHwDateAndTimePickerDialog datePicker;

    private ConflictDialogHelper mCalendarSelectorPresenter;

    private View imageContainer;

    private String descriptionText;

    private View resultContainer;

    private HwRecyclerView firstList;

    private boolean isEditing;

    private HwRecyclerView recyclerView;

    private int selectedIndex;

    protected View guideView;

    private int calendarColor;

    private HwFloatingActionButton fab;

    private boolean allDay;

    private View dividerLine;

    private boolean isModified;

    private CustomAutoCompleteTextView titleInput;

    private View titleRow;

    private View bottomSpacer;

    private int calendarId;

    private View dateRow;

    private HwTextView hintText;

    private SmartScanController scanService;

    private String eventSource;

    private HwImageView imageView2;

    AlertDialog alertDialog;

    private ScanResultAdapter resultAdapter;

    private LinearLayout bottomContainer;

    private int[] margins;

    private String eventName;

    private HwCustEditEventView custEditView = (HwCustEditEventView) HwCustUtils.createObj(
            HwCustEditEventView.class);

    /**
     * Stays -1 until updateFabTranslation has measured the bottom sheet.
     */
    private float fabOffset = -1.0f;

    private boolean noTimeType = false;

    /**
     * Mode 4 makes onDateFieldClick use the time-only dialog instead of the date-and-time picker.
     */
    private int pickerMode = 0;

    private String pickerField = null;

    /**
     * The picker fields stay -1 until a picker has been opened.
     */
    private int pickerYear = -1;

    private int pickerMonth = -1;

    private int pickerDay = -1;

    private int pickerHour = -1;

    private int pickerMinute = -1;

    /**
     * One entry per recognized event. Exactly one entry is needed before the "goto" tip is
     * offered.
     */
    private List<AnalyzeData> analyzeDataList = new ArrayList<>();

    // 1 when an image is scanned, 2 when text is scanned
    private int columnCount = 1;

    private boolean isDragging = false;

    private boolean isTextMode = false;

    private boolean isPendingUpdate = false;

    private HnBubbleView bubbleView = null;

    private boolean faceBallShown = false;

    private boolean clickedCapsule = false;

    /**
     * Lifts the FAB by the sheet height minus the anchor's Y, plus selectedIndex. For example,
     * sheet height 600, anchor Y 100 and index 0 give a translation of -500, i.e. 500 px upward.
     * This also replaces the initial -1 in fabOffset.
     */
    public static void updateFabTranslation(SmartScanActivity activity) {
        activity.fabOffset = (float) activity.bottomSheet.getHeight();
        float translationY = -(activity.fabOffset - activity.anchorView.getY() + activity.selectedIndex);
        activity.fab.setTranslationY(translationY);
    }

    /**
     * Returns isSheetReady, which setSmartScanEnabled keeps equal to the switch state it sets.
     */
    static boolean isSwitchOn(SmartScanActivity activity) {
        return activity.isSheetReady;
    }

    static void applyDateRange(SmartScanActivity activity, CalendarTime startTime, CalendarTime endTime,
            int startYear, int startMonth, int startDay, int endYear) {
        activity.applyDateRangeValues(startTime, endTime, startYear, startMonth, startDay, endYear);
    }

    /**
     * The photo-edit tip is only for image scans (columnCount 1) with a FAB present. The "goto"
     * tip is only for the China region with exactly one recognized event. Both tips are queued now
     * and queued again 1200 ms later, just before showNext().
     */
    private void showGuideHints() {
        if (showGuide) {
            firstList.setVisibility(View.VISIBLE);
            TipManager tipManager = TipManager.getInstance();
            boolean flag = false;
            boolean showCardTip = false;
            if (fab != null) {
                if (columnCount == 1) {
                    fab.setVisibility(View.VISIBLE);
                    WeakReference<SmartScanActivity> weakReference = new WeakReference<>(this);
                    tipManager.addEditPhotoTip(fab, weakReference);
                    showCardTip = true;
                } else {
                    fab.setVisibility(View.GONE);
                }
            }
            if (CalendarHelper2.isInChina() && analyzeDataList.size() == 1) {
                WeakReference<SmartScanActivity> weakReference2 = new WeakReference<>(this);
                tipManager.addGotoBoomTip(imageView2, weakReference2);
                flag = true;
            }
            // Without imageView2 the delayed runnable is never posted, so showNext() is never
            // called here.
            if (imageView2 != null) {
                boolean finalShowCardTip = showCardTip;
                boolean finalShowGotoBoomTip = flag;
                imageView2.postDelayed(() -> {
                    if (finalShowCardTip) {
                        WeakReference<SmartScanActivity> weakReference3 = new WeakReference<>(SmartScanActivity.this);
                        tipManager.addEditPhotoTip(fab, weakReference3);
                    }
                    if (finalShowGotoBoomTip) {
                        WeakReference<SmartScanActivity> weakReference4 = new WeakReference<>(SmartScanActivity.this);
                        tipManager.addGotoBoomTip(imageView2, weakReference4);
                    }
                    tipManager.showNext();
                }, 1200L);
            }
        } else {
            firstList.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }
    }

    public static void scrollToTop(SmartScanActivity activity) {
        activity.mCalendarSelectorPresenter.scrollTo(0);
    }

    static LinearLayout getBottomContainer(SmartScanActivity activity) {
        return activity.bottomContainer;
    }

    static void hideDatePanel(SmartScanActivity activity) {
        activity.updateCardLayout(false);
    }

    /**
     * Moves the timestamp to 08:00:00.000 of the same calendar day in the default time zone. For
     * example, 23:15 becomes 08:00 that day and 06:30 becomes 08:00 that day, so the result can be
     * earlier or later than the input.
     */
    public static long getMorningMillis(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Marks both the activity and the current AnalyzeData as having no time. The expanded list row
     * is then rebound so it reflects the change.
     */
    public static void clearDateFields(SmartScanActivity activity) {
        activity.dateLabel.setText("");
        activity.noTimeType = true;
        activity.analyzeData.setNoTimeType(true);
        activity.updateCardLayout(true);
        if (activity.resultAdapter != null) {
            activity.resultAdapter.notifyItemChanged(activity.resultAdapter.getExpandedPosition());
        }
    }

    static LocationEditEventItem getLocationItem(SmartScanActivity activity) {
        return activity.locationItem;
    }

    static void refreshDateView(SmartScanActivity activity) {
        activity.updateRepeatCardLayout();
    }

    /**
     * Only timed events change the two labels. For an all-day event both views keep their previous
     * text.
     */
    private void formatDateRangeText(boolean isAllDay, CalendarTime startTime, CalendarTime endTime,
            HwTextView startText, HwTextView endText) {
        String currentTimezone = CalendarUtils.getTimeZoneId(this, null);
        if (!isAllDay) {
            StringBuilder dateRange = new StringBuilder();
            long startMillis = startTime.toMillis();
            // 131072 is DateUtils.FORMAT_NUMERIC_DATE.
            dateRange.append(DateUtils.formatDateTime(this, startMillis, 131072));
            dateRange.append(CalendarUtils.formatDateRange(this, startMillis, startMillis,
                    524290, currentTimezone));
            dateRange.append(" ");
            boolean use24Hour = DateFormat.is24HourFormat(this);
            // 129 is FORMAT_24HOUR (128) plus FORMAT_SHOW_TIME (1). Plain 1 lets the 12- or
            // 24-hour choice follow the default.
            int timeFormat = use24Hour ? 129 : 1;
            boolean inDst = startTime.isDaylightTime();
            String timezoneName = TimeZone.getTimeZone(currentTimezone).getDisplayName(inDst, TimeZone.SHORT,
                    Locale.getDefault());
            dateRange.append(CalendarUtils.formatDateRange(this, startMillis, startMillis, timeFormat,
                    currentTimezone));
            dateRange.append(" ");
            dateRange.append(timezoneName);
            // Portuguese language, or the pt_PT check, routes the labels through formatDateAndTime
            // instead of the time-only range text.
            boolean bPortugal = "pt".equals(Locale.getDefault().getLanguage())
                    || androidx.core.app.m_2.h("pt_PT");
            if (bPortugal) {
                formatDateTimeLabel(startMillis);
            }
            // The buffer is reset, so startText gets only the time text built next, not the date,
            // weekday and zone built above.
            dateRange.setLength(0);
            dateRange.append(CalendarUtils.formatDateRange(this, startMillis,
                    startMillis, 1, currentTimezone));
            if (bPortugal) {
                startText.setText(formatDateAndTime(startMillis));
            } else {
                startText.setText(dateRange.toString());
            }
            // Each Julian day uses its own time's GMT offset, so a DST change between start and
            // end does not move either day.
            int endJD = CalendarTime.getJulianDay(endTime.toMillis(), endTime.getGmtOffset());
            int startJD = CalendarTime.getJulianDay(startTime.toMillis(), startTime.getGmtOffset());
            long endMillis = endTime.toMillis();
            if (startJD != endJD) {
                dateRange.setLength(0);
                dateRange.append(CalendarUtils.formatDateRange(this, endMillis,
                        endMillis, 1, currentTimezone));
                if (bPortugal) {
                    endText.setText(formatDateAndTime(endMillis));
                } else {
                    endText.setText(dateRange.toString());
                }
            } else {
                endText.setText(CalendarUtils.formatDateRange(this, endMillis,
                        endMillis, 1, currentTimezone));
            }
            // When the end is on the other side of a DST change from the start, the short zone
            // name is looked up again for the end's offset.
            boolean endInDst = endTime.isDaylightTime();
            if (endInDst != inDst) {
                timezoneName = TimeZone.getTimeZone(currentTimezone).getDisplayName(endInDst, TimeZone.SHORT,
                        Locale.getDefault());
            }
            dateRange.setLength(0);
            dateRange.append(DateUtils.formatDateTime(this, endMillis, 131072));
            dateRange.append(CalendarUtils.formatDateRange(this, endMillis, endMillis,
                    524290, currentTimezone));
            dateRange.append(" ");
            StringAppender.appendAll(CalendarUtils.formatDateRange(this, endMillis, endMillis,
                    use24Hour ? 129 : 1, currentTimezone), " ", timezoneName, dateRange);
            if (bPortugal) {
                formatDateTimeLabel(startMillis);
            }
        }
    }

    /**
     * Turning on uses mode index 1 for all-day events. Timed events use defaultRepeatIndex, except
     * that 0 is replaced by 2. Turning off always goes back to defaultRepeatIndex, but the label
     * text is only recomputed for all-day events. isEditing and isSheetReady always hold the same
     * value after this call.
     */
    public static void setSmartScanEnabled(SmartScanActivity activity, boolean enabled) {
        activity.isEditing = enabled;
        activity.isSheetReady = enabled;
        if (enabled) {
            if (activity.allDay) {
                activity.defaultLocationText = activity.getModeLabel(1);
                activity.onReminderSelected(1);
                activity.updateStrongReminderText();
            } else {
                activity.defaultLocationText = activity.getModeLabel(activity.defaultRepeatIndex);
                activity.onReminderSelected(activity.defaultRepeatIndex);
                if (activity.defaultRepeatIndex == 0) {
                    activity.defaultLocationText = activity.getModeLabel(2);
                    activity.onReminderSelected(2);
                    activity.updateStrongReminderText();
                } else {
                    if (activity.isEditing) {
                        activity.updateStrongReminderText();
                    } else {
                        activity.defaultLocationView.setText(activity.defaultLocationText);
                    }
                }
            }
            activity.reminderSwitch.setChecked(true);
        } else {
            activity.reminderSwitch.setChecked(false);
            activity.setRepeatVisible(activity.allDay);
            activity.onReminderSelected(activity.defaultRepeatIndex);
            if (activity.allDay) {
                activity.defaultLocationText = activity.getModeLabel(activity.defaultRepeatIndex);
            }
            activity.defaultLocationView.setText(activity.defaultLocationText);
        }
    }

    static int getPendingType(SmartScanActivity activity) {
        return activity.mode;
    }

    static void updateRowView(SmartScanActivity activity, View v, CalendarTime time) {
        activity.showDateTimePicker(v, time);
    }

    /**
     * Reads the event source from one of three entry paths: a share (SEND), an atomic-capability
     * launch, or any other launch (capsule or plain data URI). Image types set columnCount to 1
     * and fill imageUri. Text types set it to 2 and fill eventSource. A type that is neither image
     * nor text leaves both unset.
     */
    private void parseIntentData() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                CalendarLog.w("SmartScanActivity", "getIntent is invalid.");
                return;
            }
            if ("android.intent.action.SEND".equals(intent.getAction())) {
                String contentType = IntentUtils.getStringExtra(intent, "content_type");
                String content = IntentUtils.getStringExtra(intent, "content");
                CalendarLog.i("SmartScanActivity", "contentType: " + contentType);
                if (intent.getType() != null && intent.getType().startsWith("image/")) {
                    hintText.setVisibility(View.GONE);
                    columnCount = 1;
                    hintText.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(content)) {
                        imageUri = Uri.parse(content);
                    } else {
                        // Image lookup order for a share: the "content" extra, then EXTRA_STREAM,
                        // then a bitmap fetched over a binder stored under "content" and saved to
                        // a URI, then the intent data.
                        Parcelable stream = IntentUtils.getParcelableExtra(intent, "android.intent.extra.STREAM");
                        if (stream != null) {
                            imageUri = Uri.parse(stream.toString());
                        } else if (intent.getExtras() != null) {
                            // The binder call can throw RemoteException, which falls to the first
                            // catch below. In that case imageUri stays null and the image is never
                            // shown.
                            bitmap = IBitmapProvider.Stub.asInterface(
                                    new SafeIntent(getIntent()).getExtras().getBinder("content")).getBitmap();
                            Context context = getApplicationContext();
                            imageUri = AttachmentUtils.saveBitmapToUri(bitmap, context);
                        } else {
                            imageUri = intent.getData();
                        }
                    }
                    sourceImageUri = imageUri;
                } else if (intent.getType() != null && intent.getType().startsWith("text/")) {
                    hintText.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    columnCount = 2;
                    // Text lookup order: the "content" extra, then EXTRA_TEXT, then the text read
                    // from the EXTRA_STREAM URI.
                    if (!TextUtils.isEmpty(content)) {
                        eventSource = content;
                    } else {
                        eventSource = IntentUtils.getStringExtra(intent, "android.intent.extra.TEXT");
                        if (TextUtils.isEmpty(eventSource)) {
                            Uri streamUri = (Uri) IntentUtils.getParcelableExtra(intent,
                                    "android.intent.extra.STREAM");
                            eventSource = SmartScanController.readTextFromUri(this, streamUri);
                        }
                    }
                    hintText.setText(eventSource);
                }
            } else if ("com.hihonor.android.intent.action.ATOMIC_CAPABILITY".equals(intent.getAction())) {
                boolean isMultipleFile = IntentUtils.getBooleanExtra(intent, "is_multiple_file", false);
                if (isMultipleFile) {
                    CalendarLog.e("SmartScanActivity", "Does not support multiple image recognition");
                    finish();
                }
                if (intent.getType() != null && intent.getType().startsWith("image/")) {
                    hintText.setVisibility(View.GONE);
                    columnCount = 1;
                    hintText.setVisibility(View.GONE);
                    Parcelable stream = IntentUtils.getParcelableExtra(intent, "android.intent.extra.STREAM");
                    if (stream != null) {
                        imageUri = Uri.parse(stream.toString());
                    } else {
                        imageUri = intent.getData();
                    }
                    sourceImageUri = imageUri;
                } else if (intent.getType() != null && intent.getType().startsWith("text/")) {
                    hintText.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    columnCount = 2;
                    eventSource = IntentUtils.getStringExtra(intent, "android.intent.extra.TEXT");
                    if (TextUtils.isEmpty(eventSource)) {
                        Uri streamUri = (Uri) IntentUtils.getParcelableExtra(intent, "android.intent.extra.STREAM");
                        eventSource = SmartScanController.readTextFromUri(this, streamUri);
                    }
                    hintText.setText(eventSource);
                }
            } else {
                // A capsule launch carries its source as "source_img_uri". With that URI the scan
                // is an image scan; without it, EXTRA_TEXT is used as a text scan.
                faceBallShown = IntentUtils.getBooleanExtra(intent, "from_smart_scan_capsule", false);
                clickedCapsule = IntentUtils.getBooleanExtra(intent, "click_smart_view_capsule", false);
                sourceImageUri = (Uri) IntentUtils.getParcelableExtra(intent, "source_img_uri");
                if (faceBallShown) {
                    callerPackage = IntentUtils.getStringExtra(intent, "call_smart_scan_from");
                    if (sourceImageUri != null) {
                        columnCount = 1;
                        imageUri = sourceImageUri;
                    } else {
                        eventSource = IntentUtils.getStringExtra(intent, "android.intent.extra.TEXT");
                        columnCount = 2;
                        hintText.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        hintText.setText(eventSource);
                    }
                } else {
                    imageUri = intent.getData();
                }
            }
            // Image mode with no URI found ends the activity with the no-content toast.
            if (imageUri == null && columnCount == 1) {
                CalendarLog.w("SmartScanActivity", "image url is invalid.");
                Toast.makeText(getApplicationContext(), R.string.no_content, Toast.LENGTH_LONG).show();
                finish();
            }
            if (TextUtils.isEmpty(eventSource) && columnCount == 2) {
                CalendarLog.w("SmartScanActivity", "text is empty.");
                Toast.makeText(getApplicationContext(), R.string.no_content, Toast.LENGTH_LONG).show();
                finish();
            } else {
                imageView.setImageBitmap(decodeBitmapFromUri(getContentResolver(), imageUri));
                CalendarLog.i("SmartScanActivity", "mImageUri:" + imageUri);
            }
            // For capsule launches callerPackage comes from the "call_smart_scan_from" extra;
            // otherwise the launching component's package replaces it.
            if (!faceBallShown && intent.getComponent() != null) {
                callerPackage = intent.getComponent().getPackageName();
            }
        } catch (BadParcelableException | RemoteException e) {
            CalendarLog.e("SmartScanActivity", "initDataParam BadParcelableException.");
        } catch (Exception e) {
            CalendarLog.e("SmartScanActivity", "initDataParam Exception:" + String.valueOf(e.getClass()));
        }
    }

    static RepeatEditEventItem getRepeatItem(SmartScanActivity activity) {
        return activity.repeatItem;
    }

    static void updateRepeatTime(SmartScanActivity activity, CalendarTime time) {
        activity.showDatePicker(-1, time);
    }

    /**
     * Writes the new range back into the current AnalyzeData as both strings and millis, then
     * rebinds the expanded row. Formatting uses the default time zone and locale. For example, a
     * start at 14:05 gives startTime "14:05:00" with 24-hour HH. It does nothing when no
     * AnalyzeData is selected.
     */
    private void updateEventTimes(final long newStartTimeMillis, final long newEndTimeMillis) {
        if (analyzeData != null) {
            Date startDate = new Date(newStartTimeMillis);
            Date endDate = new Date(newEndTimeMillis);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            String startDateStr = dateFormat.format(startDate);
            String startTimeStr = timeFormat.format(startDate);
            String endDateStr = dateFormat.format(endDate);
            String endTimeStr = timeFormat.format(endDate);
            analyzeData.setStartDate(startDateStr);
            analyzeData.setStartTime(startTimeStr);
            analyzeData.setEndDate(endDateStr);
            analyzeData.setEndTime(endTimeStr);
            // The all-day flag is copied from the activity, not derived from the two times.
            analyzeData.setAllDay(allDay);
            analyzeData.setStartTimeMillis(newStartTimeMillis);
            analyzeData.setEndTimeMillis(newEndTimeMillis);
            if (resultAdapter != null) {
                resultAdapter.notifyItemChanged(resultAdapter.getExpandedPosition());
            }
        }
    }

    public static void setPanelMode(SmartScanActivity activity, int mode) {
        activity.onCalendarSelected(mode);
    }

    static ScanResultAdapter getResultAdapter(SmartScanActivity activity) {
        return activity.resultAdapter;
    }

    /**
     * The from and to rows get a time-only picker bound to their own callbacks. The end date and
     * end time mark the edit as "set_time_end", and every other view as "set_time_start".
     */
    static void onDateFieldClick(SmartScanActivity activity, View target, CalendarTime time) {
        switch (target.getId()) {
            case R.id.default_from_row_parent_subject:
                activity.timePickerDialog = new HwTimePickerDialog(activity, activity.fromRowTimeCallback);
                break;
            case R.id.end_date:
            case R.id.end_time:
                activity.pickerField = "set_time_end";
                break;
            case R.id.to_row_parent_subject:
                activity.timePickerDialog = new HwTimePickerDialog(activity, activity.toRowTimeCallback);
                break;
            default:
                activity.pickerField = "set_time_start";
                break;
        }
        // pickerMode 4 shows the time-only dialog; any other mode builds a fresh combined
        // date-and-time picker.
        if (activity.pickerMode == 4) {
            activity.pickerYear = time.getYear();
            activity.pickerMonth = time.getMonth();
            activity.pickerDay = time.getMonthDay();
            activity.pickerHour = time.getHour();
            activity.pickerMinute = time.getMinute();
            activity.timePickerDialog.updateDate(activity.pickerYear,
                    activity.pickerMonth, activity.pickerDay,
                    activity.pickerHour, activity.pickerMinute);
            // Touches outside do not dismiss the dialog, so a cancel only comes through the cancel
            // listener.
            activity.timePickerDialog.setCanceledOnTouchOutside(false);

            activity.timePickerDialog.setOnCancelListener(
                    new TimePickerCancelListener(activity));
            // Dialogs are not shown once the activity is finishing.
            if (!activity.isFinishing()) {
                DialogUtils.safeDialogShow(activity, activity.timePickerDialog, true, false);
            }
        } else {
            activity.datePicker = new CustomHwDateAndTimePickerDialog(activity, time.toMillis(),
                    !activity.allDay, activity.dateTimePickerListener);
            activity.pickerYear = time.getYear();
            activity.pickerMonth = time.getMonth();
            activity.pickerDay = time.getMonthDay();
            activity.pickerHour = time.getHour();
            activity.pickerMinute = time.getMinute();
            activity.datePicker.setTimeEnabled(true);
            activity.datePicker.setTimeOptional(false);
            activity.datePicker.setDateTime(activity.pickerYear, activity.pickerMonth, activity.pickerDay,
                    activity.pickerHour, activity.pickerMinute);
            activity.datePicker.setLunarEnabled(true);
            activity.datePicker.setCanceledOnTouchOutside(false);
            activity.datePicker.setOnCancelListener(new GotoTimePickerCancelListener(activity));

            String startDateLabel = activity.getResources().getString(
                    R.string.accessibility_pick_start_date);
            String startTimeLabel = activity.getResources().getString(
                    R.string.accessibility_pick_start_time);
            // The accessibility labels switch to the end-date and end-time strings when the end
            // field was tapped.
            if (TextUtils.equals("set_time_end", activity.pickerField)) {
                startDateLabel = activity.getResources().getString(
                        R.string.accessibility_pick_end_date);
                startTimeLabel = activity.getResources().getString(
                        R.string.accessibility_pick_end_time);
            }
            boolean isSelectTime = true;
            int viewId = target.getId();
            // Tapping a date view opens the picker on the date page; any other view opens it on
            // the time page.
            if (viewId == R.id.end_date || viewId == R.id.start_date) {
                isSelectTime = false;
            }
            activity.datePicker.setSelectTime(isSelectTime);
            activity.datePicker.setLabels(startDateLabel, startTimeLabel);
            activity.datePicker.setTimeEnabled(true);
            // The lunar calendar option is visible only while creating a new event.
            activity.datePicker.setLunarVisible(activity.editPresenter.isNewEvent());
            if (!activity.isFinishing()) {
                DialogUtils.safeDialogShow(activity, activity.datePicker, true, false);
            }
        }
    }
}
