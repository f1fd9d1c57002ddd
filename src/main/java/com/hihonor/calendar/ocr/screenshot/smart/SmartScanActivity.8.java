package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.LocationClickListener;
import com.android.calendar.month.FlowAnimationManager;
import com.android.calendar.util.AccountUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.attachment.LocalAttachment;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.calendars.CalendarListAdapter;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.LocationEditEventItem;
import com.hihonor.calendar.editevent.eventitem.PriorityEditEventItem;
import com.hihonor.calendar.editevent.eventitem.ReminderEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.nlu.NluResult;
import com.hihonor.calendar.ocr.screenshot.smart.service.RiskChecker;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import calendar.nlu.NluProxy;
import org.json.JSONException;
import subitem.listener.SubItemLifecycle;
import app.util.CommonUtils;

/**
 * 智能扫码卡片界面活动类，允许用户对智能扫码结果进行编辑并创建日程.
 */
public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    private static final String EVENT_DESC_KEY = "subject";

    /**
     * Request code matched in onActivityResult for a returned title.
     */
    private static final int KEEP_TITLE_ID = 2;

    AlertDialog calendarDialog;

    HwTextView calendarSelectorLabel;

    /**
     * Stays 0 until onEventLoaded receives a non-empty cursor.
     */
    private int calendarCount;

    CalendarListAdapter calendarAdapter;

    ReminderAdapter reminderAdapter;

    private int mCalendarId;

    private int contentHeight;

    private boolean dateSet = false;

    private String dateHint;

    private AnalyzeData analyzeData;

    private List<AnalyzeData> analyzeDataList = new ArrayList<>();

    private Bitmap bitmap;

    private int[] segmentResult;

    private int[] margins;

    private ArrayList attachments;

    private String ocrText;

    private int pickerMode = 0;

    private int defaultHeight;

    private int lastIndex = -1;

    private ScanResultAdapter resultAdapter;

    private boolean noTimeType =  false;

    private ConflictDialogHelper mCalendarSelectorPresenter;

    private LocalAttachment attachmentHelper;

    private float[] lastLocation = new float[] {-1f, -1f};

    private int columnCount = 1;

    /**
     * Static, so it is shared by every instance and outlives a recreated activity within the
     * process.
     */
    public static String callerPackage = "";

    private int conflictCount;

    private HwToolbar toolbar;

    private Uri imageUri;

    private Uri imageUri2;

    private EditEventPresenter editPresenter;

    private SmartScanActivity hostActivity;

    private CalendarTime startTime;

    private CalendarTime endTime;

    private CalendarTime endTime2;

    /**
     * Stays -1 until processScanResult handles a result.
     */
    private float fabOffset = -1f;

    private CustomAutoCompleteTextView titleInput;

    private View cardSingle;

    private View cardLocation;

    private View cardRepeat;

    private View cardEnd;
    private int calendarSelection;

    private SmartScanController scanService;

    private boolean faceBallShown = false;

    private BroadcastReceiver scanReceiver;

    private String descriptionText;

    private long eventTimeMillis;

    private String[] extraTexts;

    private LocationEditEventItem locationItem;

    private PriorityEditEventItem priorityItem;

    private HwRecyclerView recyclerView;

    protected View contentView;

    private View dueTimeCancel;

    private HwSwitch allDaySwitch;

    private Button actionButton;

    private int mode;
    private FlowAnimationManager faceBallCapsule;
    private HwFloatingActionButton fab;
    private HwImageView imageView;
    private View bottomSpacer;
    private View cardHeader;
    private CountdownBottomSheet bottomSheet;

    private boolean isDragging = false;

    private boolean isTextMode = false;
    private int mSelectedIndex;

    private boolean isPendingUpdate = false;

    private HnBubbleView bubbleView = null;
    private CalendarTime endDateHolder;

    private ReminderEditEventItem reminderItem;

    private RepeatEditEventItem repeatItem;

    HwTextView calendarsSpinner;
    private HwTextView labelView;

    private HwTextView dateLabel;
    private Handler handler;

    private HwRecyclerView firstList;

    private Intent intent;

    private CalendarTime pickedTime;
    private com.hihonor.uikit.hnbubble.widget.HnBubbleView dialogBubble = null;
    private HwTextView dateView;

    private void processScanResult() {
        androidx.concurrent.futures.b_2.g("SmartScanActivity",
                new StringBuilder(" scanSuccess has data ").append(intent != null).append(" mIsStartCapsule "),
                faceBallShown);
        dateSet = true;
        if (!faceBallShown) {
            if (faceBallCapsule != null) {
                faceBallCapsule.isLeadingAligned();
            }
        }
        // This check comes after dateSet and the capsule step, so those two still happen on a
        // finishing activity. All the view work below is skipped.
        if (isFinishing() || isDestroyed()) {
            CalendarLog.logInfoDetail("SmartScanActivity", "activity is finish or destroy");
            return;
        }
        imageView.setOnTouchListener(new SmartScanDragTouchListener(this));

        Bundle ocrResultData = null;
        // The launching intent's bundle is only read while faceBallShown is true. Otherwise only
        // the intent field can supply data.
        if (faceBallShown && getIntent() != null) {
            ocrResultData = getIntent().getBundleExtra("ocr_data");
        }
        if (intent != null || ocrResultData != null) {
            // The bottom sheet height is 0 before it has been laid out, so defaultHeight is used
            // in that case.
            fabOffset = bottomSheet.getHeight();
            if (fabOffset == 0) {
                fabOffset = defaultHeight;
            }
            // Drops every pending message and runnable on handler, so nothing queued earlier runs
            // against the new result.
            handler.removeCallbacksAndMessages(null);
            fab.setVisibility(View.VISIBLE);
            if (intent != null) {
                // When both sources exist, the bundle from the intent field replaces the one taken
                // from the launching intent.
                ocrResultData = IntentUtils.getBundleExtra(intent, "ocr_data");
            }
            if (ocrResultData != null) {
                ocrText = CommonUtils.getString(
                        ocrResultData, "ocr_text");
                segmentResult = CommonUtils.getIntArray(
                        ocrResultData, "segment_result");
                margins = CommonUtils.getIntArray(
                        ocrResultData, "row_result");
                // A model_type of 0 is parsed as an NluResult with Gson. Any other value goes
                // through parseJsonToAnalyzeData together with the "subject" text.
                mode = CommonUtils.getInt(ocrResultData, "model_type", 0);
                String nlpInference = CommonUtils.getString(ocrResultData, "nlp_result");
                Gson gson;
                try {
                    if (mode == 0) {
                        gson = new Gson();
                        NluResult rawResult = gson.fromJson(
                                nlpInference, NluResult.class);
                        // Gson returns null for null or empty input, so a missing nlp_result ends
                        // up in the no-time branch instead of throwing.
                        if (rawResult != null && rawResult.getData() != null && rawResult.getData().size() > 0) {
                            analyzeDataList = rawResult.getData();
                            analyzeData = rawResult.getData().get(0);
                            // Only the first 7 results are kept: with 10 results, entries 7 to 9
                            // are dropped before filtering. Null entries are then left out, and a
                            // risky title is blanked but its entry is kept.
                            if (analyzeDataList.size() > 1) {
                                analyzeDataList = analyzeDataList.subList(0,
                                        Math.min(7, analyzeDataList.size()));
                                ArrayList<AnalyzeData> filtered = new ArrayList<>();
                                for (AnalyzeData data : analyzeDataList) {
                                    scanService.initAnalyzeData(data);
                                    if (data != null) {
                                        boolean isRisky = RiskChecker.isRisky(data.getTitle());
                                        if (isRisky) {
                                            data.setTitle("");
                                        }
                                        filtered.add(data);
                                        // isPendingUpdate is ORed here, so one risky title
                                        // anywhere in the list keeps it true. The single-result
                                        // branch below assigns it instead.
                                        isPendingUpdate = isPendingUpdate || isRisky;
                                    }
                                }
                                analyzeDataList = filtered;
                                cardHeader.setVisibility(View.VISIBLE);
                                bottomSpacer.setVisibility(View.GONE);
                                if (toolbar != null) {
                                    toolbar.setTitle(getString(R.string.smart_scan_edit_title));
                                }
                                // This is reported after filtering, so the count excludes null
                                // entries. This path reports 0 and the small-model path reports 5.
                                CalendarReporter.reportEntryResult(callerPackage,
                                        columnCount, 0, analyzeDataList.size());
                                scanService.sortByDataType(analyzeDataList);
                            } else {
                                scanService.initAnalyzeData(analyzeData);
                                if (analyzeData != null) {
                                    isPendingUpdate = RiskChecker.isRisky(analyzeData.getTitle());
                                    if (isPendingUpdate) {
                                        analyzeData.setTitle("");
                                    }
                                }
                            }
                        } else {
                            // Every fallback path reads get(0), so it depends on the scanService
                            // call adding at least one entry.
                            analyzeDataList = new ArrayList<>();
                            noTimeType = true;
                            scanService.addNoTimeAnalyzeData(analyzeDataList);
                            analyzeData = analyzeDataList.get(0);
                        }
                    } else {
                        analyzeDataList = new ArrayList<>();
                        String descText = ocrResultData.getString(EVENT_DESC_KEY);
                        // A blank entry is set up before parsing. If parseJsonToAnalyzeData throws
                        // JSONException, analyzeData still holds that entry and is non-null.
                        scanService.addBlankAnalyzeData(analyzeDataList);
                        analyzeData = analyzeDataList.get(0);
                        try {
                            NluResult result = new NluResult();
                            ArrayList<AnalyzeData> parsedData = new ArrayList<>();
                            scanService.parseJsonToAnalyzeData(parsedData, nlpInference, descText);
                            if (parsedData.size() > 0) {
                                result.setData(parsedData);
                                analyzeDataList = result.getData();
                                analyzeData = result.getData().get(0);
                                CalendarReporter.reportEntryResult(
                                        callerPackage, columnCount, 5,
                                        analyzeDataList.size());
                            } else {
                                analyzeDataList = new ArrayList<>();
                                new AnalyzeData();
                                scanService.addDefaultAnalyzeData(analyzeDataList);
                                analyzeData = analyzeDataList.get(0);
                                noTimeType = true;
                                analyzeData.setNoTimeType(true);
                            }
                        } catch (JSONException e) {
                            CalendarLog.logErrorDetail("SmartScanActivity", "JSONException in analyze small model");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    CalendarLog.logErrorDetail("SmartScanActivity", " analyze data exception");
                }
            } else {
                analyzeDataList = new ArrayList<>();
                scanService.addDefaultAnalyzeData(analyzeDataList);
                analyzeData = analyzeDataList.get(0);
                noTimeType = true;
                analyzeData.setNoTimeType(true);
            }

            hideProgress();

            // The fields and layout are only filled from analyzeData when there is exactly one
            // result. A multi-result list is shown only through the adapter.
            if (analyzeDataList == null) {
                CalendarLog.logErrorDetail("SmartScanActivity", " anlyzeDataList is null");
            } else if (analyzeDataList.size() == 1) {
                initEventInfo(analyzeData);
                if (analyzeData != null) {
                    pickerMode = analyzeData.getTemplateType();
                }
                refreshScanLayout(pickerMode);
            }
            resultAdapter = new ScanResultAdapter(this, analyzeDataList, isTextMode, isDragging,
                    new ScanResultItemClick(this));
            // A single result is shown already expanded. A list starts with every row collapsed.
            if (analyzeDataList.size() == 1) {
                resultAdapter.setExpandedPosition(0);
            }
            dueTimeCancel.setOnClickListener(new ScanActionClickListener(this, 1));
            updateListView();
            initStudyEventInfo(analyzeData);
            startBehaviorAnalysis(analyzeData);
            attachments = NluProxy.getLearningLocationSuggestions(this.analyzeData);
            updateLocationGroup(pickerMode);
            showGuideHints();
        }
    }

    /**
     * Returns endDateHolder, not startTime.
     */
    static CalendarTime getEventStartTime(SmartScanActivity smartScanActivity) {
        return smartScanActivity.endDateHolder;
    }

    /**
     * isDragging is passed to ScanResultAdapter only when it is built, so this flag only affects
     * adapters created after the call.
     */
    static void markKeepTitle(SmartScanActivity smartScanActivity) {
        smartScanActivity.isDragging = true;
    }

    /**
     * Does nothing until onEventLoaded has seen at least one calendar. An empty week set sends no
     * rule and endTime2. Otherwise endTime gets endTime2's hour and minute, keeps its own date,
     * and is sent with the built rule.
     */
    private void updateRecurrence() {
        if (calendarCount <= 0) {
            return;
        }
        if (repeatItem.getWeekSet().size() == 0) {
            dateHint = null;
            mCalendarSelectorPresenter.selectConflictData(null, startTime,
                    endTime2, pickedTime);
        } else {
            String newDate = buildRepeatRule();
            dateHint = newDate;
            endTime.setHour(endTime2.getHour());
            endTime.setMinute(endTime2.getMinute());
            mCalendarSelectorPresenter.selectConflictData(newDate,
                    startTime, endTime, pickedTime);
        }
    }

    /**
     * 填充时间文本.
     *
     * @param dateText 时间文本视图
     * @param longTime 时间时间戳
     * @param gone 是否隐藏
     */
    public final void setTimeText(HwTextView dateText, long longTime, boolean gone) {
        // Only date flags are used, so no time is shown despite the method name. Right-to-left
        // languages and English or Chinese use FORMAT_SHOW_DATE; other languages use the numeric
        // form.
        boolean rtl = CalendarHelper2.isRtlLanguage();
        int dateFlag;
        if (rtl) {
            dateFlag = DateUtils.FORMAT_SHOW_DATE;
        } else {
            dateFlag = DateUtils.FORMAT_NUMERIC_DATE;
        }
        if (CalendarUtils.isEnglishOrChinese()) {
            dateFlag = DateUtils.FORMAT_SHOW_DATE;
        }

        if (!gone) {
            String str = "" + DateUtils.formatDateTime(this, longTime, dateFlag);
            dateText.setText(str);
            dateText.setContentDescription(str);
            dateText.setVisibility(View.VISIBLE);
        } else {
            // Hiding leaves the previous text in place.
            dateText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置日期文本.
     *
     * @param dateText 日期文本框
     * @param longTime 时间戳
     * @param gone 是否要隐藏
     */
    public final void setDateText(HwTextView dateText, long longTime, boolean gone) {
        int dateFlag;
        boolean rtl = CalendarHelper2.isRtlLanguage();
        if (rtl) {
            dateFlag = DateUtils.FORMAT_SHOW_DATE;
        } else {
            dateFlag = DateUtils.FORMAT_NUMERIC_DATE;
        }
        if (CalendarUtils.isEnglishOrChinese()) {
            dateFlag = DateUtils.FORMAT_NO_YEAR;
        }
        // Unlike setTimeText, gone never hides the view here. It switches from time text to date
        // text.
        String str = "";
        if (!gone) {
            // For Portuguese, dateView shows the time alone when the start and end keys compare
            // equal. In every other case a combined date and time is used.
            if (androidx.core.app.m_2.h("pt")
                    || androidx.core.app.m_2.h("pt_PT")) {
                int index = CalendarTime.compareKeys(endTime2.getDateKey(), endTime2.getTimeKey());
                str = CalendarTime.compareKeys(startTime.getDateKey(), startTime.getTimeKey()) == index
                        && dateText.getId() == dateView.getId()
                        ? DateUtils.formatDateTime(
                        this, longTime, DateFormat.is24HourFormat(this) ? (DateUtils.FORMAT_24HOUR
                                | DateUtils.FORMAT_SHOW_TIME) : DateUtils.FORMAT_SHOW_TIME)
                        : formatDateAndTime(longTime);
            } else {
                str = str + CalendarUtils.formatDateRange(hostActivity, longTime, longTime,
                        DateFormat.is24HourFormat(this) ? (DateUtils.FORMAT_24HOUR
                                | DateUtils.FORMAT_SHOW_TIME) : DateUtils.FORMAT_SHOW_TIME,
                        CalendarUtils.getTimeZoneId(hostActivity, null));
            }
        } else {
            // The year is left out only when longTime falls in the current calendar year. English
            // and Chinese then use FORMAT_NO_YEAR, and other years always use FORMAT_SHOW_DATE.
            str = str + DateUtils.formatDateTime(this, longTime, new Date(
                    System.currentTimeMillis()).getYear() == new Date(longTime).getYear()
                    ? dateFlag : DateUtils.FORMAT_SHOW_DATE);
        }
        dateText.setText(str);
        // The trailing space is intentional and matches setDateLabel.
        dateText.setContentDescription(str + " ");
    }

    /**
     * Right-to-left shows the date only, and other layouts add the time. For today, left-to-right
     * adds FORMAT_NO_NOON and FORMAT_NO_MIDNIGHT, while right-to-left adds the 2576 flags instead.
     */
    public final void setDateLabel(long longTime, boolean rtl) {
        int flag;
        if (rtl) {
            flag = DateUtils.FORMAT_SHOW_DATE;
        } else {
            flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        int flag3 = DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
        int flag4;
        if (DateUtils.isToday(longTime)) {
            if (rtl) {
                flag4 = 2576;
                flag = flag | flag4;
            } else {
                flag = flag | flag3;
            }
        } else if (!com.google.android.exoplayer2.util.j_2.q(longTime) || DateUtils.isToday(longTime)) {
            if (com.google.android.exoplayer2.util.j_2.o(longTime)) {
                flag4 = flag3 | DateUtils.FORMAT_SHOW_YEAR;
                flag = flag | flag4;
            } else {
                flag = flag | flag3;
            }
        } else {
            flag = flag | flag3;
        }
        // The 24-hour flag follows the system setting. The time zone comes from
        // CalendarUtils.getTimeZoneId, not from the device default.
        if (DateFormat.is24HourFormat(this)) {
            flag = flag | DateUtils.FORMAT_24HOUR;
        }
        SmartScanActivity context = hostActivity;
        String text = CalendarUtils.formatDateRange(
                context, longTime, longTime, flag, CalendarUtils.getTimeZoneId(context, null));
        dateLabel.setText(text);
        // 不要移除末尾添加的空格
        String contentDescription = text + " ";
        dateLabel.setContentDescription(contentDescription);
    }

    /**
     * Stores the conflict count and drives the conflict button. A count of 0 hides it and a
     * positive count shows it. The plural form and the number in the text both come from
     * countDown, so 3 gives the plural text filled with 3.
     */
    public final void setTemplateType(int countDown) {
        this.conflictCount = countDown;
        if (countDown > 0 && actionButton.getVisibility() != View.VISIBLE) {
            actionButton.setVisibility(View.VISIBLE);
        } else if (countDown == 0 && actionButton.getVisibility() == View.VISIBLE) {
            actionButton.setVisibility(View.GONE);
        }
        actionButton.setText(CalendarUtils.getAppContext().getResources()
                .getQuantityString(R.plurals.button_conflict, countDown, countDown));
        updateStudyConflictText();
    }

    @Override
    public final int getViewMode() {
        return pickerMode;
    }

    @Override
    public final Fragment getFragment() {
        return null;
    }

    @Override
    public final boolean isEditable() {
        return false;
    }

    @Override
    public final void setEditable(boolean editable) {
    }

    @Override
    public final void refreshView() {
    }

    public final LocalAttachment getAttachmentHelper() {
        return attachmentHelper;
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    /**
     * Any touch dismisses bubbleView and clears the field so it is not dismissed twice.
     * dialogBubble only receives the coordinates. The event always continues to super, so the
     * touch still reaches the views.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        com.hihonor.uikit.hnbubble.widget.HnBubbleView hnBubbleView = bubbleView;
        if (hnBubbleView != null && hnBubbleView.isShowing()) {
            this.bubbleView.dismiss();
            this.bubbleView = null;
        }
        com.hihonor.uikit.hnbubble.widget.HnBubbleView dialogBubbleView = dialogBubble;
        if (dialogBubbleView != null) {
            dialogBubbleView.setTouchOutsideDismiss(ev.getX(), ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onEventLoaded(Cursor cursor, int dataType) {
        CalendarLog.logInfoDetail("SmartScanActivity", cursor != null ? "" + cursor.getCount()
                : "onQueryComplete-> cursor is null");
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        calendarCount = cursor.getCount();
        calendarAdapter = new CalendarListAdapter(this, cursor, pickerMode);
        final View layout = LayoutInflater.from(this).inflate(
                com.hihonor.calendar.R.layout.calendars_account, null);
        ListView calendarListView = (ListView) layout.findViewById(com.hihonor.calendar.R.id.list_view);
        if (calendarListView != null) {
            calendarListView.setAdapter(calendarAdapter);
            calendarListView.setSelection(calendarSelection);
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle(R.string.edit_event_calendar_selector_label);
        builder2.setPositiveButton(android.R.string.cancel, null);
        builder2.setView(layout);
        calendarDialog = builder2.create();
        // The first calendar is selected as soon as the list is available.
        onCalendarSelected(0);
        calendarAdapter.setClickListener(new LocationClickListener(this, 7));
    }

    /**
     * 获取当前游标检索到的日历列表的指定项的日历名称.
     *
     * @param position AdapterView中的项目位置
     * @return 当前游标的日历名称
     */
    public final String getCalendarDisplayName(int position) {
        if (calendarAdapter != null && calendarAdapter.getCount() > position) {
            CalendarItem curosr = calendarAdapter.getItem(position);
            if (curosr == null) {
                androidx.constraintlayout.motion.widget.h_2.f(position,
                        "getCursorCalendarDisplayName->curosr is null, position = ", "SmartScanActivity");
                return "";
            }
            String calendarName = curosr.getDisPlayName();
            if ("Phone".equals(calendarName)) {
                calendarName = String.valueOf(R.string.my_calendar);
                // For accounts of type CalendarUtils.TAG, the classic ID display name overrides
                // the substitute.
                if (CalendarUtils.TAG.equals(curosr.getAccountType())) {
                    calendarName = ClassicIdManager.getInstance(this).getDisplayAccountName();
                }
            } else if (calendarName != null && calendarName.equals(curosr.getAccountName())) {
                calendarName = String.valueOf(R.string.schedule_view);
            }
            return calendarName;
        } else {
            androidx.constraintlayout.motion.widget.h_2.f(position,
                    "getCursorCalendarDisplayName->adapter is null, position = ", "SmartScanActivity");
            return "";
        }
    }

    @Override
    public final void onStart2() {
    }

    @Override
    public final void dismissDialogs() {
    }

    @Override
    public final void startEditEvent(Activity activity, long begin, long end, boolean allDay) {
    }

    /**
     * Gets the title of the study reminder at the given position.
     *
     * @param position reminder index
     * @return reminder title, or an empty string if there is none
     */
    public final String getModeLabel(int position) {
        String remainderTextMode;
        if (reminderAdapter != null && reminderAdapter.getCount() > position) {
            StudyReminderBean item = (StudyReminderBean) reminderAdapter.getItem(position);
            if (item == null) {
                androidx.constraintlayout.motion.widget.h_2.f(position,
                        "getStudyReminderName->adapter is null, position = ", "SmartScanActivity");
                return "";
            }
            remainderTextMode = item.getTitle();
        } else {
            androidx.constraintlayout.motion.widget.h_2.f(position,
                    "getStudyReminderName->adapter is null, position = ", "SmartScanActivity");
            return "";
        }
        return remainderTextMode;
    }

    @Override
    protected final void onActivityResult(int requestCode,  int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // KEEP_TITLE_ID returns the edited title. Every other OK result is handled by
            // locationItem.
            if (requestCode == KEEP_TITLE_ID && data != null) {
                titleInput.setText(IntentUtils.getStringExtra(data, "key_title_text"));
            } else {
                locationItem.onActivityResult(requestCode, resultCode, data);
                // Falls back to the location already on analyzeData when the location item has
                // none.
                String newAddress = locationItem.getLocationOrDefault(analyzeData.getLocation());
                double latitude = locationItem.getLatitude();
                // The card style and the trimming happen only for a non-empty address whose
                // latitude differs from -10000.0.
                if (!TextUtils.isEmpty(newAddress) && latitude != -10000.0d) {
                    View locationCard = this.findViewById(
                            com.hihonor.calendar.R.id.location_group);
                    if (locationCard != null) {
                        setCardStyle(locationCard.findViewById(
                                com.hihonor.calendar.R.id.where_row_container),
                                locationCard.findViewById(
                                        com.hihonor.calendar.R.id.suggest_row_container), true);
                    }
                    // Only the first line of a multi-line address is kept: "A\nB" becomes "A".
                    String[] addressArray = newAddress.split(System.lineSeparator());
                    if (addressArray.length > 1) {
                        newAddress = addressArray[0];
                    }
                }
                // The address is stored only once the adapter exists, and then the expanded row is
                // refreshed.
                if (resultAdapter != null) {
                    analyzeData.setLocation(newAddress);
                    resultAdapter.notifyItemChanged(resultAdapter.getExpandedPosition());
                }
            }
        } else if (resultCode == 410 && requestCode == 101) {
            reminderItem.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // launchAllInOne still runs after the default back handling.
        super.onBackPressed();
        launchAllInOne();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // dialogBubble is dismissed on every configuration change.
        if (dialogBubble != null) {
            dialogBubble.dismiss();
        }
        if (cardSingle != null) {
            bindTimeRow(cardSingle, R.id.start_time_txt,
                    R.id.start_date, R.id.start_time);
        }
        if (cardRepeat != null) {
            bindTimeRow(cardRepeat, R.id.end_time_txt,
                    R.id.end_date, R.id.end_time);
        }
        // Runs 100 ms later instead of during this callback.
        bottomSheet.postDelayed(new SmartScanScanRunnable(this, 1), 100);
        AccountUtils.setTextViewMaxWidth(null, hostActivity, calendarsSpinner,
                calendarSelectorLabel, editPresenter.getActivity());
        if (labelView != null) {
            // The label may use two thirds of the screen width minus 84 dp. On a 1080 px wide
            // screen at density 3 this is 720 - 252 = 468 px.
            labelView.setMaxWidth(
                    DeviceUtils.getScreenWidth() * 2 / 3 -
                            (int) CalendarHelper2.dpToPx(this, 84.0f));
        }
    }

}
