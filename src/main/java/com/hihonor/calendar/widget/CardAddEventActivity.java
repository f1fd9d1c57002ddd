/*
 * Shows an editable event form inside a bottom sheet for a card and hands the edited event back to
 * the caller. onCreate copies intent extras into originalEvent before initView runs, because
 * initView seeds the title, location, times, repeat rule, priority and all-day switch from it.
 * Picker dialogs, the repeat dialog and the priority dialog report back through the anonymous
 * picker listener, the static helpers and setMode. These update startTime, endTime, repeatPosition
 * and eventModel, then refresh the labels, the recurrence and the countdown suffix on the title.
 * The repeat option lists are rebuilt often, so repeatPosition is recomputed after each rebuild,
 * and the confirm icon saves through EventModelUtils only when the form differs from originalEvent
 * before finishing with a result intent.
 */
package com.hihonor.calendar.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.log.ActionDispatcher;

import com.android.calendar.AppContext;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.ViewClickDispatcher;
import com.android.calendar.ViewClickDispatcher2;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.view.CustomAutoCompleteTextView;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.countdown.CountdownBottomSheet;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.SingleChoiceAdapter;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import widget.list.SelectionCallbacks;
import style.ButtonStyleHelper;

/**
 * Implements View.OnClickListener for the sheet clicks handled in onClick, and SelectionCallbacks,
 * whose setMode applies a chosen priority row.
 */
public class CardAddEventActivity extends CalendarActivity implements View.OnClickListener, SelectionCallbacks {
    private static final String TAG = "CardAddEventActivity";

    private static final String TIME_PICKER_TAG_START = "set_time_start";

    private static final String TIME_PICKER_TAG_END = "set_time_end";

    /**
     * Used as the year field of the latest end time the pickers allow; applyPickedTime and
     * applyDateChange cap endTime at a limit built from it.
     */
    private static final int DEFAULT_ALTER_TIME = 5000;

    /**
     * Result code set on the result intent when the confirm icon closes the form.
     */
    private static final int AGENDA_ADD_EVENT_RESULT_CODE = 1021;

    /**
     * One minute in milliseconds; it is the tolerance when comparing start and end against
     * originalEvent and the unit for the default one-hour end.
     */
    private static final long ONE_MINUTES = 60 * 1000;

    /**
     * Horizontal chain weights used by applyConstraints for the label, date and time columns.
     */
    private static final float MUL_TWO = 2.0F;

    private static final float MUL_ONE = 1.0F;

    /**
     * Initial start in epoch milliseconds, read only inside initView to seed startTime and the
     * first labels; later edits live in startTime.
     */
    private long startMillis;

    /**
     * Initial end; initView picks it so that it is always later than startMillis.
     */
    private long endMillis;

    private boolean allDayFlag = false;

    /**
     * Live start of the event being edited; the pickers, the all-day switch and the recurrence
     * builder all read and write this object.
     */
    private CalendarTime startTime;

    private CalendarTime endTime;

    /**
     * Repeat selection dialog; rebuilt by rebuildRepeatDialog and showRepeatDialog each time the
     * option lists may have changed.
     */
    AlertDialog repeatDialog;

    /**
     * Date-only picker opened by showStartPicker when the all-day switch is on; showEndPicker and
     * showPickerDialog dismiss it before showing another dialog.
     */
    private CustomHwDateAndTimePickerDialog startDialog;

    /**
     * Set by markUserChanged; lets getRepeatIndex use the repeat position even on the cancel path.
     */
    private boolean userChanged;

    private String timeZoneId;

    /**
     * Current RRULE string; seeded from the card's event and kept equal to eventModel.mRrule by
     * syncRecurrence.
     */
    private String eventRrule;

    /**
     * Snapshot of the card's event from the intent; null only when no intent was given, in which
     * case confirm always saves.
     */
    private CalendarEventModel originalEvent;

    /**
     * The event being built; mRrule, priority, mAllDay and mEventCalendar are written as the user
     * edits, and title, location and times on confirm.
     */
    private CalendarEventModel eventModel;

    /**
     * Optional customisation object; each use in this class checks it for null first.
     */
    private HwCustEditEventView custEditView = (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class, new Object[0]);

    /**
     * Parsed form of eventRrule; replaced with the result of EventModelUtils.buildRecurrence after
     * each repeat or time change.
     */
    private EventRecurrence recurrenceRule = new EventRecurrence();

    /**
     * Index into both repeatOptions and repeatValues, or -1 while unset; indexOf lookups can also
     * leave it at -1 when the wanted entry is absent from the current lists.
     */
    public int repeatPosition = -1;

    /**
     * Repeat values read at the same index as repeatOptions; positions are found by value (0, 1,
     * 4, 7, 8 or 11) rather than kept as fixed indexes, because the list changes with the all-day
     * state and the region.
     */
    private ArrayList<Integer> repeatValues = new ArrayList<>(0);

    /**
     * Labels for the repeat dialog and the repeat text; the yearly and lunar-yearly entries are
     * also looked up here by their label text.
     */
    ArrayList<String> repeatOptions;

    /**
     * Set to 1 by the picker when it returns with time disabled and to 0 otherwise; 1 switches
     * date labels to lunar text and selects the lunar branch when choosing the repeat entry.
     */
    private int calendarType = 0;

    /**
     * Stored priority code as mapped by setMode, not the spinner row.
     */
    private int priority = 0;

    /**
     * Priority labels indexed by spinner row, loaded from the priority array resource.
     */
    private ArrayList<String> priorityLabels;

    private AlertDialog priorityDialog;

    /**
     * Which side the open picker edits: TIME_PICKER_TAG_START, TIME_PICKER_TAG_END, or null before
     * any field is tapped; applyPickedTime only stores values when it is empty.
     */
    private String timePickerTag = null;

    /**
     * Last values from a confirmed picker, kept by applyPickedTime; -1 until then.
     */
    private int years = -1;

    private int months = -1;

    private int days = -1;

    private int hours = -1;

    private int minutes = -1;

    private HwToolbar toolbar;

    private View rootView;

    /**
     * Sheet container; its state decides whether clicks finish the activity.
     */
    private CountdownBottomSheet bottomSheet;

    private CustomAutoCompleteTextView titleInput;

    private HwEditText locationInput;

    private HwSwitch allDaySwitch;

    private HwTextView priorityText;

    View fromRow;

    View toRow;

    View repeatsRow;

    private View allDayRow;

    private View priorityRow;

    HwTextView startDateText;

    HwTextView startTimeText;

    HwTextView endDateText;

    HwTextView endTimeText;

    HwTextView repeatText;

    /**
     * Accessibility prefixes placed before the date text in the start and end date views' content
     * descriptions.
     */
    private String startTimeDesc;

    private String endTimeDesc;

    private int styleColor;

    private String styleImage;

    /**
     * Card identifier from the intent, -1 when absent, passed to the save call together with
     * cardStatus.
     */
    private int cardId;

    private boolean cardStatus;

    /**
     * Date-and-time picker opened by showEndPicker when the all-day switch is off; its buttons go
     * to pickerButtonClickListener.
     */
    private CustomHwDateAndTimePickerDialog datePicker;

    private CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener pickerButtonClickListener = new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
        // On confirm, takes all-day from the picker's time switch, moves the repeat choice so it
        // stays valid for the new option list, then applies the picked date and time.
        @Override
        public void onPositiveButtonClick(CustomHwDateAndTimePicker dialog) {
            int pos;
            CalendarReporter.reportEvent126();
            // A picker returned with its time part disabled counts as an all-day pick.
            boolean allDay = !dialog.isTimeEnabled();
            // allDayFlag must be set before buildRepeatOptions, which reads it to decide which
            // entries to request.
            allDayFlag = allDay;
            if (allDay) {
                // A yearly choice does not survive all-day, since buildRepeatOptions leaves out
                // the values 1, 4, 7 and 8 when allDayFlag is set; the lists are rebuilt and the
                // value-11 entry is selected. Where that entry is not offered, indexOf gives -1
                // and applyRepeatText logs and changes nothing.
                if (repeatPosition == repeatValues.indexOf(8)) {
                    buildRepeatOptions();

                    pos = repeatValues.indexOf(11);
                    repeatPosition = pos;
                } else if (repeatPosition != repeatValues.indexOf(11)) {
                    // Any other choice except the value-11 entry falls back to the value-0 entry.
                    pos = repeatValues.indexOf(0);
                    repeatPosition = pos;
                }

                CalendarLog.i(TAG, "mRepeatsSelectPosition: " + repeatPosition);

                // calendarType 1 makes setDateLabel and setTimeLabel use lunar text.
                calendarType = 1;
                applyRepeatText(CardAddEventActivity.this);
            } else {
                calendarType = 0;
                // Leaving all-day while the value-11 entry is chosen: the rebuilt lists offer the
                // timed entries again, and the yearly entry is found by its label text.
                if (repeatPosition == repeatValues.indexOf(11)) {
                    buildRepeatOptions();

                    String yearItem = AppContext.getAppContext().getString(R.string.yearly_plain);
                    repeatPosition = repeatOptions.indexOf(yearItem);

                    applyRepeatText(CardAddEventActivity.this);
                }
            }

            // The month is passed on as the picker returns it; applyPickedTime hands it to
            // CalendarTime.setFields unchanged.
            int year = dialog.getYear();
            int month = dialog.getMonth();
            int day = dialog.getDayOfMonth();
            int hour = dialog.getHour();
            int min = dialog.getMinute();
            applyPickedTime(CardAddEventActivity.this, year, month, day, hour, min);
            // The reported status is true when the picker returned without time.
            if (TIME_PICKER_TAG_START.equals(timePickerTag)) {
                CalendarReporter.reportStatus67(!dialog.isTimeEnabled());
            } else if (TIME_PICKER_TAG_END.equals(timePickerTag)) {
                CalendarReporter.reportStatus70(!dialog.isTimeEnabled());
            } else {
                CalendarLog.d(TAG, "no need to report point");
            }
        }

        // Cancel only closes the picker; times and repeat choice stay as they were.
        @Override
        public void onNegativeButtonClick(CustomHwDateAndTimePicker dialog) {
            CalendarReporter.reportEvent126();
            dismissDatePicker(CardAddEventActivity.this);
        }
    };

    /**
     * Reads the card's event and style from the intent before initView, which depends on
     * originalEvent.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarLog.i(TAG, "CardAddEventActivity OnCreate");
        setContentView(R.layout.add_event_sheet);
        Intent intent = getIntent();
        if (intent != null) {
            cardId = IntentUtils.getIntExtra(intent, "cardId", -1);
            styleColor = IntentUtils.getIntExtra(intent, "style_color", 0);
            styleImage = IntentUtils.getStringExtra(intent, "style_image");
            // With no image given, the first preset background is used; a gallery background
            // clears the colour.
            if (TextUtils.isEmpty(styleImage)) {
                styleImage = CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0);
            } else if (CountdownUtils.isGalleryBg(styleImage)) {
                styleColor = 0;
            } else {
                CalendarLog.i(TAG, "color: " + styleColor + " image: " + styleImage);
            }
            IntentUtils.getIntExtra(intent, "style_layout", 0);
            IntentUtils.getIntExtra(intent, "widget_data2", 0);
            cardStatus = IntentUtils.getBooleanExtra(intent, "cardStatus", false);
            // The defaults given here (false, 0) are the values initView treats as not provided: a
            // start of 0 becomes now and a priority of 0 keeps the default label.
            originalEvent = new CalendarEventModel();
            originalEvent.mTitle = IntentUtils.getStringExtra(intent, "eventTitle");
            originalEvent.mLocation = IntentUtils.getStringExtra(intent, "eventLocation");
            originalEvent.mAllDay = IntentUtils.getBooleanExtra(intent, "allDay", false);
            originalEvent.mStart = IntentUtils.getLongExtra(intent, "eventStart", 0L);
            originalEvent.mEnd = IntentUtils.getLongExtra(intent, "eventEnd", 0L);
            originalEvent.mRrule = IntentUtils.getStringExtra(intent, "eventRrule");
            originalEvent.setEventPriority(IntentUtils.getIntExtra(intent, "eventPriority", 0));
        }
        // eventModel starts empty and is filled as the user edits and on confirm.
        eventModel = new CalendarEventModel();
        initView();
    }

    /**
     * Binds views, seeds them from originalEvent and wires listeners; the order matters because
     * the repeat dialog and the countdown suffix read startTime, endTime and recurrenceRule set up
     * earlier in this method.
     */
    private void initView() {
        CalendarLog.info(TAG, "initView");
        bottomSheet = findViewById(R.id.edit_tag_root_view);
        bottomSheet.setIsShrinkToBottom(true);
        // The sheet's height gap is 40dp plus the system status bar height, looked up by resource
        // name; -1 replaces the bar height only when getResources() returns null.
        bottomSheet.setHeightGap(getResources().getDimensionPixelSize(R.dimen.dimen_40dp)
                + (getResources() != null ? getResources().getDimensionPixelSize(getResources().
                getIdentifier("status_bar_height", "dimen", "android")) : -1));
        // Slide listener object built with this activity.
        bottomSheet.addSheetSlideListener(new DiscountRule(this));
        View dragView = findViewById(R.id.dragView);
        // rootView is the drag handle's parent when that parent is a View; otherwise it stays
        // null.
        if (dragView.getParent() instanceof View) {
            rootView = (View) dragView.getParent();
        }
        HwScrollView scrollView = findViewById(R.id.add_event_sheet_view_scroll);
        // The scroll view is attached to the sheet only when both were found.
        if (bottomSheet != null && scrollView != null) {
            bottomSheet.setScrollView(scrollView);
        }
        setupToolbar();
        titleInput = findViewById(R.id.header_title);
        ButtonStyleHelper.applyStyle(titleInput);
        // The form starts from the card's event that the caller hands over.
        if (originalEvent != null && !TextUtils.isEmpty(originalEvent.mTitle)) {
            titleInput.setText(originalEvent.mTitle);
        }
        locationInput = findViewById(R.id.location_address);
        if (originalEvent != null && !TextUtils.isEmpty(originalEvent.mLocation)) {
            locationInput.setText(originalEvent.mLocation);
        }
        allDayRow = findViewById(R.id.all_day_row);
        allDaySwitch = findViewById(R.id.is_all_day);
        startDateText = findViewById(R.id.start_date);
        startTimeText = findViewById(R.id.start_time);
        startTimeDesc = getString(R.string.accessibility_pick_start_time);
        endTimeDesc = getString(R.string.accessibility_pick_end_time);
        // The card's event times when given; otherwise start now and end one hour later (60 × 60,000 =
        // 3,600,000 ms).
        startMillis = originalEvent != null && originalEvent.mStart > 0
                ? originalEvent.mStart : System.currentTimeMillis();
        // Both CalendarTime objects use the app's time zone, so the labels and pickers in this
        // form work in that zone.
        timeZoneId = AppContext.getTimeZoneId(this, null);
        startTime = new CalendarTime(timeZoneId);
        endTime = new CalendarTime(timeZoneId);
        setDateLabel(startDateText, startMillis);
        setTimeLabel(startTimeText, startMillis);
        endDateText = findViewById(R.id.end_date);
        endTimeText = findViewById(R.id.end_time);
        endMillis = originalEvent != null && originalEvent.mEnd > startMillis
                ? originalEvent.mEnd : startMillis + ONE_MINUTES * 60;
        // From here on startTime and endTime are the working values; startMillis and endMillis are
        // not read outside initView.
        startTime.set(startMillis);
        endTime.set(endMillis);
        setDateLabel(endDateText, endMillis);
        setTimeLabel(endTimeText, endMillis);
        fromRow = (View) findViewById(R.id.from_row_parent);
        toRow = (View) findViewById(R.id.to_row_parent);
        // Sets the column weights of the From and To rows for the current orientation and display
        // mode.
        applyConstraints(fromRow, R.id.start_time_txt, R.id.start_date, R.id.start_time);
        applyConstraints(toRow, R.id.end_time_txt, R.id.end_date, R.id.end_time);
        // Date and time views of a row share one listener type; onClick chooses the start or end
        // side from the clicked view's id.
        startDateText.setOnClickListener(new CardAddEventActivity.DateFieldClickListener(this.startTime));
        startTimeText.setOnClickListener(new CardAddEventActivity.DateFieldClickListener(this.startTime));
        endDateText.setOnClickListener(new CardAddEventActivity.DateFieldClickListener(this.endTime));
        endTimeText.setOnClickListener(new CardAddEventActivity.DateFieldClickListener(this.endTime));

        repeatsRow = (View) findViewById(R.id.repeats_row);
        repeatText = (HwTextView) findViewById(R.id.repeats);
        // An incoming rule is parsed so rebuildRepeatDialog can select the matching entry from its
        // frequency.
        if (originalEvent != null && !TextUtils.isEmpty(originalEvent.mRrule)) {
            eventRrule = originalEvent.mRrule;
            eventModel.mRrule = eventRrule;
            recurrenceRule.parse(eventRrule);
        }
        // Builds the repeat dialog without showing it, which also sets repeatPosition and the
        // repeat text.
        rebuildRepeatDialog();
        repeatsRow.setOnClickListener(new ExchangeUtils(this));

        priorityText = (HwTextView) findViewById(R.id.priority_edit_default);
        priorityLabels = EventViewUtils.loadStringList(getResources(), R.array.priority_spinner_item);
        priorityRow = findViewById(R.id.edit_event_priority_layout_first);
        priorityRow.setOnClickListener(new ExclusionFilter(this));
        // Priority 0 keeps the layout's default text; other values are shown by converting the
        // priority to its spinner row.
        if (originalEvent != null && originalEvent.getEventPriority() != 0) {
            priority = originalEvent.getEventPriority();
            eventModel.setEventPriority(priority);
            priorityText.setText(priorityLabels.get(ImportantType.toSpinnerPosition(priority)));
        }

        // The listener is attached before setChecked, so an all-day card event goes through the
        // same handler as a user toggle.
        allDaySwitch.setOnCheckedChangeListener(new CardAddEventCheckedListener(this));
        if (originalEvent != null && originalEvent.mAllDay) {
            allDaySwitch.setChecked(true);
        }

        // Computed after the times and the recurrence rule are set, since the day count depends on
        // both.
        updateCountdownSuffix();


        // Clicks on the content root, the sheet's parent and the drag indicator are each given a
        // dispatcher object built with this activity.
        View rootHwCardActivity = findViewById(android.R.id.content);
        System.currentTimeMillis();
        if (null != rootHwCardActivity) {
            rootHwCardActivity.setOnClickListener(new ViewClickDispatcher(this, 12));
        }
        View bubbleLayout = findViewById(R.id.edit_tag_root_view);
        ViewParent listViewParent = bubbleLayout.getParent();
        if (listViewParent instanceof ViewGroup) {
            ViewGroup listViewParentGroup = (ViewGroup) listViewParent;
            listViewParentGroup.setOnClickListener(new EventSyncTask(this));
        }
        View mBarDragView = findViewById(R.id.sheet_indicate);
        mBarDragView.setOnClickListener(new ViewClickDispatcher2(this, 8));
        SystemBarUtils.setupSystemBars(this, null, false, false);
    }

    /**
     * Any configuration change closes the form instead of rebuilding it, so unsaved input is
     * dropped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        finish();
    }

    /**
     * Only ConstraintLayout rows are adjusted; the weights go into a cloned ConstraintSet that is
     * applied back to the row. Example: a portrait phone gives label, date and time weights of 1,
     * 2 and 1, a landscape phone 2, 2 and 1, PC mode 2, 1 and 1.
     */
    private void applyConstraints(View parent, int textId, int dateId, int timeId) {
        if (!(parent instanceof ConstraintLayout)) {
            return;
        }
        boolean isLand = getResources().getConfiguration().orientation == 2;
        float textRatio = DeviceUtils.isPcDisplayMode() || isLand ? MUL_TWO : MUL_ONE;
        float secRatio = DeviceUtils.isPcDisplayMode() ? MUL_ONE : MUL_TWO;
        ConstraintSet constraintSet = new ConstraintSet();
        ConstraintLayout constraintLayout = (ConstraintLayout) parent;
        constraintSet.clone(constraintLayout);
        constraintSet.setHorizontalWeight(textId, textRatio);
        constraintSet.setHorizontalWeight(dateId, secRatio);
        constraintSet.setHorizontalWeight(timeId, MUL_ONE);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Refreshes the labels from startTime and endTime. With lunar display on, an all-day event
     * writes the lunar dates into the time views because setAllDayState hides the date views; a
     * timed event writes them into the date views and leaves the time labels as they are.
     */
    public final void updateDateLabels() {
        long startMillis = this.startTime.getMillis();
        long endMillis = this.endTime.getMillis();
        if (HnUtils.isShowLunarDate(this.calendarType)) {
            String startDateTime = HnUtils.getLunarDate(this.startTime.getMillis(), true, true);
            String endDateTime = HnUtils.getLunarDate(this.endTime.getMillis(), true, true);
            if (this.eventModel.mAllDay) {
                this.startTimeText.setText(startDateTime);
                this.endTimeText.setText(endDateTime);
            } else {
                this.startDateText.setText(startDateTime);
                this.endDateText.setText(endDateTime);
            }
        } else {
            setDateLabel(this.startDateText, startMillis);
            setDateLabel(this.endDateText, endMillis);
            setTimeLabel(this.startTimeText, startMillis);
            setTimeLabel(this.endTimeText, endMillis);
        }
    }

    /**
     * Rebuilds the repeat lists from scratch and replaces both fields, so a stored repeatPosition
     * may point at a different entry afterwards; the callers in this class reselect it.
     */
    private void buildRepeatOptions() {
        ArrayList<String> options = new ArrayList<>(0);
        ArrayList<Integer> values = new ArrayList<>(0);
        Resources resources = AppContext.getAppContext().getResources();
        // Each call receives a label resource, the two lists and a repeat value: 0 in every case,
        // and 1, 4, 7 and 8 only when allDayFlag is false.
        androidx.appcompat.view.menu.a_2.i(resources, R.string.does_not_repeat_new, options, 0, values);
        if (!this.allDayFlag) {
            androidx.appcompat.view.menu.a_2.i(resources, R.string.daily, options, 1, values);
            androidx.appcompat.view.menu.a_2.i(resources, R.string.weekly_plain, options, 4, values);
            androidx.appcompat.view.menu.a_2.i(resources, R.string.monthly, options, 7, values);
            androidx.appcompat.view.menu.a_2.i(resources, R.string.yearly_plain, options, 8, values);
        }
        // The lunar-yearly label with value 11 is requested only in the Chinese region and when
        // the start lies strictly between the two millisecond bounds.
        long startMillis = this.startTime.getMillis();
        if (AppContext.isChineseRegion(AppContext.getAppContext()) && startMillis > -2206425600000L
                && startMillis < 4136326439415L) {
            androidx.appcompat.view.menu.a_2.i(resources, R.string.eu3_calendar_other_lunaryearlyrepeat, options, 11, values);
        }


        this.repeatValues = values;
        this.repeatOptions = options;
    }

    /**
     * Persists eventModel for this card through EventModelUtils, passing cardId and cardStatus.
     */
    protected final void saveEventModel() {
        new EventModelUtils(this).saveEvent(eventModel, cardId, cardStatus);
    }

    /**
     * Sets up the toolbar: the navigation icon closes without saving and the end icon confirms.
     */
    private void setupToolbar() {
        this.toolbar = findViewById(R.id.hwtoolbar);
        setActionBar(this.toolbar);
        this.toolbar.setTitle(R.string.widget_select_classify);
        this.toolbar.setFocusable(true);
        Drawable previousDrawable = getDrawable(R.drawable.icsvg_public_toolbar_previous);
        previousDrawable.setAutoMirrored(true);
        this.toolbar.setNavigationIcon(previousDrawable);
        this.toolbar.setNavigationContentDescription(R.string.calendar_talkback_action_bar_up);
        // Back navigation finishes through hideBottomSheet; nothing is saved.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheet != null) {
                    hideBottomSheet();
                }
            }
        });
        Drawable confirmNormal = getDrawable(R.drawable.icsvg_public_confirm_normal);
        this.toolbar.setEndIcon(true, confirmNormal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the form. mRrule and the priority were already written into eventModel
                // from the card's event and by the repeat and priority handlers.
                eventModel.mTitle = titleInput.getPrefixText();
                // The title above comes from getPrefixText, while updateCountdownSuffix writes the
                // day count with setSuffixText.
                eventModel.mLocation = locationInput.getText().toString();
                eventModel.mAllDay = allDaySwitch.isChecked();
                eventModel.mStart = startTime.getMillisValue();
                eventModel.mEnd = endTime.getMillisValue();
                // The save is skipped when every compared field matches originalEvent, with start
                // and end allowed to differ by up to ONE_MINUTES. Example: an original start of
                // 10:00:00 and a form start of 10:00:30 differ by 30,000 ms and count as
                // unchanged.
                if (!(originalEvent == null || eventModel == null)) {
                    boolean isSameNewEvent =
                            TextUtils.equals(originalEvent.mTitle, eventModel.mTitle) && Math.abs(originalEvent.mStart - eventModel.mStart) <= ONE_MINUTES && Math.abs(originalEvent.mEnd - eventModel.mEnd) <= ONE_MINUTES && TextUtils.equals(originalEvent.mLocation, eventModel.mLocation) && TextUtils.equals(originalEvent.mRrule, eventModel.mRrule) && originalEvent.getEventPriority() == eventModel.getEventPriority() && originalEvent.mAllDay == eventModel.mAllDay;
                    if (!isSameNewEvent) {
                        CalendarLog.i(TAG, "isSameNewEvent false");
                        saveEventModel();
                    }
                } else {
                    saveEventModel();
                }
                // The result is set whether or not a save happened, carrying the form's title,
                // start and end.
                Intent intent = new Intent();
                intent.putExtra("key_event_title", eventModel.mTitle);
                intent.putExtra("key_event_start", eventModel.mStart);
                intent.putExtra("key_event_end", eventModel.mEnd);
                setResult(AGENDA_ADD_EVENT_RESULT_CODE, intent);
                finish();
            }
        });
        ActionBarEx.setStartIcon(getActionBar(), this.toolbar, false, null, null);
    }

    /**
     * Closes the form by finishing the activity; does nothing before the sheet view has been
     * bound.
     */
    public final void hideBottomSheet() {
        if (bottomSheet == null) {
            return;
        }
        finish();
    }

    /**
     * Tests run in order: a click on anything but bubble_layout while the sheet is hidden or
     * collapsed finishes; otherwise a click on anything but the sheet root while expanded closes
     * it; otherwise a toolbar click closes it. bottomSheet must already be bound.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.bubble_layout && (bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN || bottomSheet.getSheetState() == HwBottomSheet.SheetState.COLLAPSED)) {
            CalendarLog.i(TAG, "clickOutSide");
            finish();
        } else if (id != R.id.edit_tag_root_view && bottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED) {
            hideBottomSheet();
        } else if (id == R.id.hwtoolbar) {
            hideBottomSheet();
        }
    }

    /**
     * Recomputes repeatPosition from the current rule, rebuilds the repeat dialog without showing
     * it, then shows the chosen label in repeatText.
     */
    private void rebuildRepeatDialog() {
        buildRepeatOptions();
        int mEventCalendar = 0;
        // Starts from the stored position, or from the value-0 entry when none has been chosen.
        int selectPosition = this.repeatPosition == -1 ? this.repeatValues.indexOf(0) : this.repeatPosition;
        // The lunar branch applies only when calendarType is 1 and the region is Chinese;
        // otherwise the rule's frequency maps to the timed entries.
        boolean isChineseCalendar = this.calendarType == 1 && AppContext.isChineseRegion(this);
        if (!isChineseCalendar) {
            // Frequency codes 4, 5, 6 and 7 select the entries with values 1, 4, 7 and 8; any
            // other code keeps the starting position. In an all-day list those entries are absent
            // and indexOf yields -1.
            if (!TextUtils.isEmpty(this.eventRrule)) {
                switch (this.recurrenceRule.freq) {
                    case 4:
                        selectPosition = this.repeatValues.indexOf(1);
                        break;
                    case 5:
                        selectPosition = this.repeatValues.indexOf(4);
                        break;
                    case 6:
                        selectPosition = this.repeatValues.indexOf(7);
                        break;
                    case 7:
                        selectPosition = this.repeatValues.indexOf(8);
                        break;
                    default:
                        break;
                }
            }
        } else if (!TextUtils.isEmpty(this.eventRrule) && this.recurrenceRule != null) {
            // Under the lunar branch only frequency 7 maps to the lunar-yearly label; any other
            // rule falls back to the value-0 entry.
            if (this.recurrenceRule.freq == 7) {
                selectPosition = this.repeatOptions.indexOf(AppContext.getAppContext().getString(R.string.eu3_calendar_other_lunaryearlyrepeat));
            } else {
                selectPosition = this.repeatValues.indexOf(mEventCalendar);
            }
        }
        this.repeatPosition = selectPosition;
        int shownPosition = selectPosition;
        // The adapter and the click listener both receive the chosen position, so the dialog opens
        // with that row checked.
        SingleChoiceAdapter<String> items = new SingleChoiceAdapter<>(this, this.repeatOptions, this.repeatPosition);
        items.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AlertDialog.Builder eventBuilder = new AlertDialog.Builder(this);
        eventBuilder.setTitle(R.string.repeats_label);
        eventBuilder.setPositiveButton(android.R.string.cancel, null);
        eventBuilder.setSingleChoiceItems(items, shownPosition, new RepeatChoiceClickListener(this, shownPosition));
        this.repeatDialog = eventBuilder.create();
        // A -1 or out-of-range position leaves the previous repeat text in place.
        if (shownPosition >= 0 && this.repeatOptions.size() > shownPosition) {
            this.repeatText.setText(this.repeatOptions.get(shownPosition));
            this.repeatText.setContentDescription(this.repeatOptions.get(shownPosition));
        }
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final boolean isScrolling() {
        return false;
    }

    /**
     * Receives the chosen priority row; nothing changes when it equals the current priority's
     * spinner row. Row 0 stores priority 2, row 2 stores 1 and any other row stores 0, while the
     * label is taken by row index. The priority dialog is dismissed in every case.
     */
    @Override
    public final void setMode(int newMode) {
        if (newMode != ImportantType.toSpinnerPosition(this.eventModel.getEventPriority())) {
            int i = newMode == 0 ? 2 : newMode == 2 ? 1 : 0;
            this.priority = i;
            this.eventModel.setEventPriority(i);
            this.priorityText.setText(this.priorityLabels.get(newMode));
            CalendarReporter.reportAgendaImportant(0, this.eventModel.getEventPriority());
        }
        DialogUtils.safeDialogDismiss(this, this.priorityDialog);
    }

    private final class DateFieldClickListener implements View.OnClickListener {

        DateFieldClickListener(CalendarTime date) {
            CalendarTime endDate = new CalendarTime(date);
            if (endDate.getMillisValue() < -62135800612713L) {
                endDate.setJulianDay(1721424);
            } else if (endDate.getMillisValue() > 95649120000000L) {
                endDate.setJulianDay(3547272);
            }
        }

        /**
         * The tag is set before a picker opens because the picker labels and applyPickedTime read
         * it to know which side is edited. With the all-day switch on, a date-only dialog opens;
         * otherwise a date-and-time dialog.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_date:
                case R.id.start_time:
                    timePickerTag = TIME_PICKER_TAG_START;
                    CalendarReporter.reportEvent65();

                    CalendarReporter.reportEvent193();
                    if (allDaySwitch.isChecked()) {
                        showStartPicker(CardAddEventActivity.this, v, startTime);
                    } else {
                        showEndPicker(CardAddEventActivity.this, v, startTime);
                    }
                    break;
                case R.id.end_date:
                case R.id.end_time:
                    timePickerTag = TIME_PICKER_TAG_END;
                    CalendarReporter.reportEvent92();
                    if (allDaySwitch.isChecked()) {
                        showStartPicker(CardAddEventActivity.this, v, endTime);
                    } else {
                        showEndPicker(CardAddEventActivity.this, v, endTime);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Expands the sheet from collapsed or anchored and finishes from any other state; does nothing
     * while the sheet is disabled or not accepting touch. bottomSheet must already be bound.
     */
    public static void toggleBottomSheet(CardAddEventActivity where) {
        HwBottomSheet.SheetState state = where.bottomSheet.getSheetState();
        ViewGroup v = where.bottomSheet;
        if (v != null && v.isEnabled() && where.bottomSheet.isTouchEnabled()) {
            if (state == HwBottomSheet.SheetState.COLLAPSED) {
                where.bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            } else if (state == HwBottomSheet.SheetState.ANCHORED) {
                where.bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            } else {
                where.hideBottomSheet();
            }
        }
    }

    /**
     * Finishes only when the sheet is hidden or collapsed, so a click while it is expanded or
     * anchored is ignored.
     */
    public static void finishIfOutside(CardAddEventActivity where) {
        if (where.bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN || where.bottomSheet.getSheetState() == HwBottomSheet.SheetState.COLLAPSED) {
            CalendarLog.i(TAG, "clickOutSide");
            where.finish();
        }
    }

    /**
     * Applies the same hidden-or-collapsed test as finishIfOutside.
     */
    public static void finishOnOutsideClick(CardAddEventActivity where) {
        if (where.bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN || where.bottomSheet.getSheetState() == HwBottomSheet.SheetState.COLLAPSED) {
            CalendarLog.i(TAG, "clickOutSide");
            where.finish();
        }
    }

    /**
     * Dismisses the date-only dialog, if showing, before showing the given dialog.
     */
    public final void showPickerDialog(AlertDialog pickerDialog) {
        if (this.startDialog != null && this.startDialog.isShowing()) {
            this.startDialog.dismiss();
        }
        DialogUtils.safeDialogShow(this, pickerDialog, true, false);
    }

    /**
     * Rewrites the recurrence after the start has moved so a rule tied to the start date follows
     * it, then rebuilds it through EventModelUtils.
     */
    private void syncRecurrence() {
        this.recurrenceRule.startDate = this.startTime.toTime();
        // When the condition holds, the first BYDAY entry becomes the start's weekday and its
        // number the week of the month, (day + 6) / 7. Example: day 15 gives 21 / 7 = 3; days 29
        // to 31 give 5, which is stored as -1, the last such weekday of the month.
        if (this.recurrenceRule.i()) {
            this.recurrenceRule.byday[0] = EventRecurrence.timeDay2Day(this.startTime.getDayOfWeek());
            this.recurrenceRule.bydayNum[0] = (this.startTime.getDay() + 6) / 7;
            if (this.recurrenceRule.bydayNum[0] >= 5) {
                this.recurrenceRule.bydayNum[0] = -1;
            }
            this.eventRrule = this.recurrenceRule.toString();
        }
        // Passes false, so the value at the current repeat position is used even if the user never
        // changed the repeat.
        int typePosition = getRepeatIndex(false);
        this.eventModel.mStart = this.startTime.getMillis();
        this.recurrenceRule = EventModelUtils.buildRecurrence(typePosition, this.eventModel, this.eventRrule, AppContext.getFirstDayOfWeek2(this), this.recurrenceRule, this);
        // eventRrule is read back from eventModel.mRrule after the call, keeping the two equal.
        this.eventRrule = this.eventModel.mRrule;
    }

    /**
     * Returns the repeat value at repeatPosition, or 0 when the position is out of range or when
     * called for cancel before markUserChanged. Example: with repeatValues 0, 1, 4, 7, 8 and
     * position 2 it returns 4.
     */
    private int getRepeatIndex(boolean isCancel) {
        return (this.userChanged || !isCancel) && this.repeatPosition >= 0 && this.repeatValues.size() > this.repeatPosition ? this.repeatValues.get(this.repeatPosition).intValue() : 0;
    }

    /**
     * Appends a day-count text to the title. getDayCount works from start, end, rule and calendar
     * type; a positive count uses one plural resource, a negative count the other with the count
     * made positive, and zero the today string.
     */
    private void updateCountdownSuffix() {
        CalendarTime latestEventInstance;
        CalendarTime eventStart = this.startTime;
        CalendarTime mNow = new CalendarTime(this.timeZoneId);
        mNow.setToNow();
        String rrule = this.recurrenceRule.toString();
        int difference = ImportantEventWidgetProvider.getDayCount(this.startTime.getMillis(), this.endTime.getMillis(), rrule, this.calendarType);
        if (this.endTime.isBefore(mNow)) {
            latestEventInstance = this.endTime;
        } else {
            latestEventInstance = eventStart;
        }
        String beforeOrAfter = "";
        // Years are counted against the end when the event has already ended, otherwise against
        // the start.
        int yearCount = mNow.getYear() - latestEventInstance.getYear();
        if (difference > 0) {
            beforeOrAfter = beforeOrAfter + getResources().getQuantityString(R.plurals.eu3_calendar_title_afterdaycount, difference, Integer.valueOf(difference));
        } else if (difference < 0) {
            // For a negative count, a date whose month and day match today in an earlier year gets
            // the anniversary text for yearCount instead. Example: an event three years back on
            // today's month and day gives yearCount 3.
            if (yearCount <= 0 || latestEventInstance.getMonth() != mNow.getMonth() || latestEventInstance.getDay() != mNow.getDay()) {
                beforeOrAfter = beforeOrAfter + getResources().getQuantityString(R.plurals.calendar_title_beforedaycount, -difference, Integer.valueOf(-difference));
            } else {
                beforeOrAfter = beforeOrAfter + CountdownUtils.getCountdownAnniversary(this, yearCount);
            }
        } else {
            beforeOrAfter = beforeOrAfter + getResources().getString(R.string.today);
        }
        // The suffix is a middle dot between spaces, followed by the text.
        this.titleInput.setSuffixText(" \u00b7 " + beforeOrAfter);
    }

    /**
     * Applies the chosen repeat entry: updates the label, copies calendarType into
     * eventModel.mEventCalendar and rebuilds the recurrence. An out-of-range position is logged
     * and nothing changes.
     */
    static void applyRepeatText(CardAddEventActivity where) {
        int which = where.repeatPosition;
        if (which < 0 || which > where.repeatOptions.size() - 1) {
            CalendarLog.e(TAG, " out of bound which: " + which);
            return;
        }
        where.eventModel.mEventCalendar = where.calendarType;
        where.repeatText.setText(where.repeatOptions.get(which));
        where.repeatText.setContentDescription(where.repeatOptions.get(which));
        // Passes true, so until markUserChanged runs the value 0 is used whatever the position.
        int rruleType = where.getRepeatIndex(true);
        where.eventModel.mStart = where.startTime.getMillisValue();
        where.recurrenceRule = EventModelUtils.buildRecurrence(rruleType, where.eventModel, where.eventRrule, AppContext.getFirstDayOfWeek2(where), where.recurrenceRule, where.getApplicationContext());
        CalendarReporter.reportTypeNotice(which);
    }

    /**
     * Selects the position the same way as rebuildRepeatDialog, then builds and shows the dialog;
     * unlike rebuildRepeatDialog it leaves repeatText alone.
     */
    static void showRepeatDialog(CardAddEventActivity where) {
        where.buildRepeatOptions();
        int currRpt = 0;
        int which = where.repeatPosition == -1 ? where.repeatValues.indexOf(0) : where.repeatPosition;
        Context context = AppContext.getAppContext();
        CalendarLog.i(TAG, " mEventCalendar: " + where.calendarType + " mRrule: " + where.eventRrule);
        boolean isChineseCalendar = where.calendarType == 1 && AppContext.isChineseRegion(context);
        if (!isChineseCalendar) {
            if (!TextUtils.isEmpty(where.eventRrule)) {
                int i = where.recurrenceRule.freq;
                if (i == 4) {
                    which = where.repeatValues.indexOf(1);
                } else if (i == 5) {
                    which = where.repeatValues.indexOf(4);
                } else if (i == 6) {
                    which = where.repeatValues.indexOf(7);
                } else if (i == 7) {
                    which = where.repeatValues.indexOf(8);
                }
            }
        } else if (!TextUtils.isEmpty(where.eventRrule) && where.recurrenceRule != null) {
            if (where.recurrenceRule.freq == 7) {
                which = where.repeatOptions.indexOf(AppContext.getAppContext().getString(R.string.eu3_calendar_other_lunaryearlyrepeat));
            } else {
                which = where.repeatValues.indexOf(currRpt);
            }
        }
        where.repeatPosition = which;
        ArrayAdapter items = new SingleChoiceAdapter(where, where.repeatOptions, where.repeatPosition);
        items.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int selPos = where.repeatPosition;
        AlertDialog.Builder eventBuilder = new AlertDialog.Builder(where);
        eventBuilder.setTitle(R.string.repeats_label);
        eventBuilder.setPositiveButton(android.R.string.cancel, null);
        eventBuilder.setSingleChoiceItems(items, selPos, new RepeatChoiceClickListener(where, selPos));
        where.repeatDialog = eventBuilder.create();
        CalendarHelper2.showDialog(TAG, where.repeatDialog);
    }

    /**
     * Returns the repeat value list.
     */
    static ArrayList<Integer> eventModel(CardAddEventActivity where) {
        return where.repeatValues;
    }

    /**
     * Static access to buildRepeatOptions; the caller has to reselect repeatPosition afterwards.
     */
    static void buildRepeatOptions(CardAddEventActivity where) {
        where.buildRepeatOptions();
    }

    static int getEventCalendar(CardAddEventActivity where) {
        return where.calendarType;
    }

    /**
     * Sets calendarType, which the next label update and repeat selection read.
     */
    static void setRecurrenceState(CardAddEventActivity where, int calendarType) {
        where.calendarType = calendarType;
    }

    static boolean isAllDay(CardAddEventActivity where) {
        return where.allDayFlag;
    }

    static CalendarEventModel getEventModel(CardAddEventActivity where) {
        return where.eventModel;
    }

    /**
     * After this, getRepeatIndex uses repeatPosition on the cancel path too.
     */
    static void markUserChanged(CardAddEventActivity where) {
        where.userChanged = true;
    }

    static AlertDialog getPriorityDialog(CardAddEventActivity where) {
        return where.priorityDialog;
    }

    /**
     * Stores the priority dialog so setMode can dismiss it.
     */
    static void pickedMonth(CardAddEventActivity where, AlertDialog dialog) {
        where.priorityDialog = dialog;
    }

    /**
     * Recomputes the title's countdown suffix.
     */
    static void pickedHour(CardAddEventActivity where) {
        where.updateCountdownSuffix();
    }

    /**
     * Dismisses the date-and-time picker if it is showing.
     */
    static void dismissDatePicker(CardAddEventActivity where) {
        if (where.datePicker != null && where.datePicker.isShowing()) {
            where.datePicker.dismiss();
        }
    }

    /**
     * Applies a confirmed picker value to the side named by timePickerTag, then refreshes the
     * rule, the repeat dialog, all four labels and the countdown.
     */
    static void applyPickedTime(CardAddEventActivity where, int year, int month, int day, int hour, int min) {
        where.years = year;
        where.months = month;
        where.days = day;
        where.hours = hour;
        where.minutes = min;
        if (where.datePicker != null) {
            where.datePicker.dismiss();
        }
        String pickerTag = where.timePickerTag;
        // With no tag the values are only stored.
        if (!TextUtils.isEmpty(pickerTag)) {
            int pickedYear = where.years;
            int pickedMonth = where.months;
            int pickedDay = where.days;
            int pickedHour = where.hours;
            int pickedMinute = where.minutes;
            long startMillisValue;
            long endMillisValue;
            if (TIME_PICKER_TAG_START.equals(pickerTag)) {
                // Moving the start keeps the duration: start 10:00 and end 11:00 give 3,600,000
                // ms, so a new start of 14:00 puts the end at 15:00.
                long currTime = where.endTime.getMillis() - where.startTime.getMillis();
                where.startTime.setFields(0, pickedMinute, pickedHour, pickedDay, pickedMonth, pickedYear);
                startMillisValue = where.startTime.getMillis();
                where.endTime.setTimeInMillis(currTime + startMillisValue);
                // The shifted end is capped at a limit built with month index 11 and
                // DEFAULT_ALTER_TIME as the year; only date, hour and minute are copied from it.
                CalendarTime limitTime = new CalendarTime(where.endTime.getTimeZoneId());
                limitTime.setFields(0, 0, 0, 0, 11, DEFAULT_ALTER_TIME);
                if (where.endTime.isAfterLimit(limitTime)) {
                    where.endTime.setYear(limitTime.getYear());
                    where.endTime.setMonth(limitTime.getMonth());
                    where.endTime.setDay(limitTime.getDay());
                    where.endTime.setHour(limitTime.getHour());
                    where.endTime.setMinute(limitTime.getMinute());
                }
                endMillisValue = where.endTime.getMillis();
            } else {
                // Moving the end changes only the end; an end before the start is pulled back to
                // the start, giving a zero-length event.
                startMillisValue = where.startTime.getMillis();
                where.endTime.setFields(0, pickedMinute, pickedHour, pickedDay, pickedMonth, pickedYear);
                // The customisation check runs before the end-before-start reset.
                if (where.custEditView != null) {
                    where.custEditView.checkTimeValid(where, where.startTime, where.endTime, false);
                }
                if (where.endTime.isBefore(where.startTime)) {
                    where.endTime.set(where.startTime);
                }
                endMillisValue = where.endTime.getMillis();
            }
            where.syncRecurrence();
            where.rebuildRepeatDialog();
            where.setDateLabel(where.startDateText, startMillisValue);
            where.setDateLabel(where.endDateText, endMillisValue);
            where.setTimeLabel(where.startTimeText, startMillisValue);
            where.setTimeLabel(where.endTimeText, endMillisValue);
            where.updateCountdownSuffix();
        }
    }

    /**
     * Applies a date-only pick. When viewId is the start time view, the start takes the new date
     * and the end is shifted by the same year, month and day differences; otherwise only the end
     * date changes. Hours and minutes are kept in both cases.
     */
    static void applyDateChange(CardAddEventActivity where, int viewId, int year, int month, int day) {
        long currTime;
        long otherTime;
        if (where.startTimeText.getId() == viewId) {
            // Differences are taken field by field. Example: start March 10 and end March 12 give
            // a day difference of 2, so a new start of April 5 sets the end to April 7.
            int yearDiff = where.endTime.getYear() - where.startTime.getYear();
            int monthDiff = where.endTime.getMonth() - where.startTime.getMonth();
            int dayDiff = where.endTime.getDay() - where.startTime.getDay();
            where.endTime.setYear(yearDiff + year);
            where.endTime.setMonth(monthDiff + month);
            where.endTime.setDay(dayDiff + day);
            where.startTime.setYear(year);
            where.startTime.setMonth(month);
            where.startTime.setDay(day);
            // The start's millis are taken before the end is capped below.
            currTime = where.startTime.getMillisNormalized();
            // The customisation check gets android.text.format.Time copies with only year, month
            // and day set, their years held between 1970 and 2035.
            if (where.custEditView != null) {
                Time startTimeTemp = new Time();
                startTimeTemp.year = where.startTime.getYear();
                startTimeTemp.month = where.startTime.getMonth();
                startTimeTemp.monthDay = where.startTime.getDay();

                Time endTimeTemp = new Time();
                endTimeTemp.year = where.endTime.getYear();
                endTimeTemp.month = where.endTime.getMonth();
                endTimeTemp.monthDay = where.endTime.getDay();

                if (startTimeTemp.year < 1970) {
                    startTimeTemp.year = 1970;
                } else if (startTimeTemp.year > 2035) {
                    startTimeTemp.year = 2035;
                }

                if (endTimeTemp.year < 1970) {
                    endTimeTemp.year = 1970;
                } else if (endTimeTemp.year > 2035) {
                    endTimeTemp.year = 2035;
                }
                where.custEditView.checkTimeValid(where, startTimeTemp, endTimeTemp, true);
            }

            // The end is capped at 23:59 on day 31 of month index 11 in year DEFAULT_ALTER_TIME.
            CalendarTime limitTime = new CalendarTime(where.endTime.getTimeZoneId());
            limitTime.setFields(0, 59, 23, 31, 11, DEFAULT_ALTER_TIME);
            if (where.endTime.isAfterLimit(limitTime)) {
                where.endTime.setYear(limitTime.getYear());
                where.endTime.setMonth(limitTime.getMonth());
                where.endTime.setDay(limitTime.getDay());
                where.endTime.setHour(limitTime.getHour());
                where.endTime.setMinute(limitTime.getMinute());
            }
            otherTime = where.endTime.getMillisNormalized();
        } else {
            // The start is unchanged here, so its stored millis are reused for its labels.
            currTime = where.startTime.getMillisValue();
            where.endTime.setYear(year);
            where.endTime.setMonth(month);
            where.endTime.setDay(day);
            otherTime = where.endTime.getMillisNormalized();
            if (where.custEditView != null) {
                where.custEditView.checkTimeValid(where, where.startTime, where.endTime, false);
            }
            // An end date before the start is reset to the start, and the end labels then use the
            // start's millis.
            if (where.endTime.isBefore(where.startTime)) {
                CalendarTime calendarTime = where.startTime;
                where.endTime.set(calendarTime);
                otherTime = currTime;
            }
        }
        where.syncRecurrence();
        where.rebuildRepeatDialog();
        where.setDateLabel(where.startDateText, currTime);
        where.setDateLabel(where.endDateText, otherTime);
        where.setTimeLabel(where.endTimeText, otherTime);
        where.setTimeLabel(where.startTimeText, currTime);
        where.updateCountdownSuffix();
    }

    /**
     * Opens a date-only dialog built from midnight of the given day in the device's default time
     * zone; its result goes to a CardDatePickerCallback holding the tapped view. Labels follow
     * timePickerTag, lunar display is turned on when allDayFlag is set, and nothing is shown while
     * the activity is finishing.
     */
    static void showStartPicker(CardAddEventActivity where, View v, CalendarTime time) {
        CardDatePickerCallback onDateSetListener = new CardDatePickerCallback(where, v);
        Calendar calendar = new GregorianCalendar(time.getYear(), time.getMonth(), time.getDay());
        where.startDialog = new CustomHwDateAndTimePickerDialog(where, calendar.getTimeInMillis(), false, onDateSetListener);
        String startLabel = where.getResources().getString(R.string.accessibility_pick_start_date);
        String endLabel = where.getResources().getString(R.string.accessibility_pick_start_time);
        if (TextUtils.equals(TIME_PICKER_TAG_END, where.timePickerTag)) {
            startLabel = where.getResources().getString(R.string.accessibility_pick_end_date);
            endLabel = where.getResources().getString(R.string.accessibility_pick_end_time);
        }
        where.startDialog.setLabels(startLabel, endLabel);
        where.startDialog.setTimeEnabled(false);
        where.startDialog.setTimeOptional(false);
        where.startDialog.setCanceledOnTouchOutside(false);
        if (where.allDayFlag) {
            where.startDialog.setLunarVisible(true);
        }
        if (where.isFinishing()) {
            CalendarLog.e(TAG, "activity is finishing.");
        } else {
            DialogUtils.safeDialogShow(where, where.startDialog, true, false);
        }
    }

    /**
     * Opens the date-and-time dialog at the given time after closing any date-only dialog; its
     * buttons go to pickerButtonClickListener and cancelling goes to TimePickerCancelListener.
     */
    static void showEndPicker(CardAddEventActivity where, View v, CalendarTime time) {
        if (where.startDialog != null && where.startDialog.isShowing()) {
            where.startDialog.dismiss();
        }
        where.datePicker = new CustomHwDateAndTimePickerDialog(where, time.getMillis(), true, where.pickerButtonClickListener);
        String dateLabel = where.getResources().getString(R.string.accessibility_pick_start_date);
        String timeLabel = where.getResources().getString(R.string.accessibility_pick_start_time);
        if (TextUtils.equals(TIME_PICKER_TAG_END, where.timePickerTag)) {
            dateLabel = where.getResources().getString(R.string.accessibility_pick_end_date);
            timeLabel = where.getResources().getString(R.string.accessibility_pick_end_time);
        }
        int viewId = v.getId();
        // Tapping a time view sets selectTime true; tapping a date view sets it false.
        boolean selectTime = viewId != R.id.end_date && viewId != R.id.start_date;
        where.datePicker.setSelectTime(selectTime);

        where.datePicker.setLabels(dateLabel, timeLabel);
        where.datePicker.setTimeEnabled(true);
        where.datePicker.setTimeOptional(false);
        where.datePicker.setCanceledOnTouchOutside(false);
        if (where.allDayFlag) {
            where.datePicker.setLunarVisible(true);
        }
        where.datePicker.setOnCancelListener(new TimePickerCancelListener(where));
        if (!where.isFinishing()) {
            DialogUtils.safeDialogShow(where, where.datePicker, true, false);
        }
    }

    /**
     * Dismisses both picker dialogs if showing when the activity is destroyed.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (this.startDialog != null && this.startDialog.isShowing()) {
            this.startDialog.dismiss();
        }
        if (this.datePicker != null && this.datePicker.isShowing()) {
            this.datePicker.dismiss();
        }
    }

    /**
     * Reacts to the all-day switch by adjusting endTime, refreshing the time labels and hiding or
     * showing the date views. The end moves only when mAllDay differs from the new state, so a
     * repeat call with the same value leaves it alone.
     */
    protected final void setAllDayState(boolean isChecked) {
        long endMillisTemp;
        if (isChecked) {
            // The copy holds just the end's hour and minute and is read after switching it to UTC;
            // a reading of 00:00 moves the end back one day. Example: an end on March 6 becomes
            // March 5.
            CalendarTime endDate = new CalendarTime(this.endTime.getTimeZoneId());
            endDate.setHour(this.endTime.getHour());
            endDate.setMinute(this.endTime.getMinute());
            endDate.getMillisNormalized();
            endDate.setTimeZone(CalendarTime.UTC_TIME_ZONE);
            boolean subOneDay = false;
            if (endDate.getHour() == 0 && endDate.getMinute() == 0 && this.eventModel.mAllDay != isChecked) {
                this.endTime.setDay(this.endTime.getDay() - 1);
                endMillisTemp = this.endTime.getMillisNormalized();
                subOneDay = true;
            } else {
                endMillisTemp = this.endTime.getMillisNormalized();
            }
            boolean isSameDay = false;
            // If removing that day puts the end on the start's day of month, the end-before-start
            // reset below is skipped.
            if (subOneDay && this.endTime.getDay() == this.startTime.getDay()) {
                isSameDay = true;
            }
            // Otherwise an end before the start is set equal to the start.
            if (this.endTime.isBefore(this.startTime) && !isSameDay) {
                this.endTime.set(this.startTime);
                endMillisTemp = this.endTime.getMillisNormalized();
            }
            this.setTimeLabel(this.endTimeText, endMillisTemp);
        } else {
            // Turning all-day off moves a 00:00 end forward one day unless end and start are the
            // same instant. Example: an end at 00:00 on March 5 becomes March 6.
            if (this.endTime.getHour() == 0 && this.endTime.getMinute() == 0 && this.eventModel.mAllDay != isChecked && this.endTime.getMillisNormalized() != this.startTime.getMillisNormalized()) {
                this.endTime.setDay(this.endTime.getDay() + 1);
            }
            this.setTimeLabel(this.endTimeText, this.endTime.getMillis());
        }
        long startMillisTemp = this.startTime.getMillis();
        this.setTimeLabel(this.startTimeText, startMillisTemp);
        this.eventModel.mAllDay = isChecked;
        // Date views become GONE for all-day and VISIBLE otherwise; the time views then carry the
        // date, as setTimeLabel formats them.
        this.startDateText.setVisibility(isChecked ? 8 : 0);
        this.endDateText.setVisibility(isChecked ? 8 : 0);
    }

    /**
     * Writes a date into a date view: lunar text when calendarType is 1, otherwise formatted by
     * AppContext in timeZoneId with a flag set chosen by RTL or English/Chinese language. The
     * start and end date views get their accessibility prefix in the content description.
     */
    public final void setDateLabel(HwTextView view, long millis) {
        String dateStr;
        int flags = (CalendarHelper2.isRtlLanguage() || AppContext.isEnglishOrChinese()) ? 16 : 131072;
        if (this.calendarType == 1) {
            dateStr = HnUtils.getLunarDate(millis, true, true);
        } else {
            dateStr = AppContext.formatDateRange(this, millis, millis, flags, this.timeZoneId);
        }
        StringBuilder contentDescription = new StringBuilder();
        if (view == this.startDateText) {
            contentDescription.append(this.startTimeDesc);
        } else if (view == this.endDateText) {
            contentDescription.append(this.endTimeDesc);
        }
        contentDescription.append(dateStr);
        view.setText(dateStr);
        view.setContentDescription(contentDescription);
    }

    /**
     * Writes a time view. For all-day events it shows a date instead: lunar text when calendarType
     * is 1, otherwise DateUtils with a flag set chosen by whether the date falls in the current
     * calendar year. Timed events show the time, using the 24-hour variant when the system uses
     * 24-hour format.
     */
    public final void setTimeLabel(HwTextView view, long millis) {
        String timeString;
        int lunarFlags;
        int flags = 16;
        if (CalendarHelper2.isRtlLanguage() || AppContext.isEnglishOrChinese()) {
            lunarFlags = 16;
        } else {
            lunarFlags = 131072;
        }
        StringBuilder timeLabel = new StringBuilder();
        if (this.allDaySwitch.isChecked()) {
            long now = System.currentTimeMillis();
            if (this.calendarType == 1) {
                timeLabel.append(HnUtils.getLunarDate(millis, true, true));
            } else {
                Date startDate = new Date(now);
                Date endDate = new Date(millis);
                if (startDate.getYear() == endDate.getYear()) {
                    flags = lunarFlags;
                }
                timeLabel.append(DateUtils.formatDateTime(this, millis, flags));
            }
            timeString = timeLabel.toString();
        } else {
            // When either locale check passes, the text is a date, a comma and the time, with
            // different date flags for this year and for other years.
            if (androidx.core.app.m_2.h("pt") || androidx.core.app.m_2.h("pt_PT")) {
                CalendarTime labelTime = ActionDispatcher.timeFromMillis(millis);
                CalendarTime nowTime = new CalendarTime();
                nowTime.set(System.currentTimeMillis());
                int dateLen = labelTime.getYear() == nowTime.getYear() ? 8 : 4;
                StringBuilder buffer = new StringBuilder().append(DateUtils.formatDateTime(this, millis, dateLen));
                int timeLen = DateFormat.is24HourFormat(this) ? 129 : 1;
                timeString = buffer.append(", ").append(DateUtils.formatDateTime(this, millis, timeLen)).toString();
            } else {
                int timeLen = DateFormat.is24HourFormat(this) ? 129 : 1;
                timeString = timeLabel.append(AppContext.formatDateRange(this, millis, millis, timeLen, this.timeZoneId)).toString();
            }
        }
        view.setText(timeString);
        // The content description is the same text followed by a space.
        view.setContentDescription(timeString + " ");
    }
}
