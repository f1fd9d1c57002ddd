/*
 * Runs the repeat row of a task editor. It shows the current repetition as text and opens a
 * single-choice dialog of fixed options, an optional lunar yearly row and a custom entry. The
 * chosen option is written back into the presenter's model as a recurrence rule. The rule string
 * mRrule and its parsed EventRecurrence are the shared state: setModel, start-time and suggestion
 * events, and the custom picker's result each reparse or adjust them, then call populateRepeats.
 * That call rebuilds the option lists, the selected position, the dialog and the label. After most
 * changes the save button is enabled or disabled by comparing the start time with the supported
 * limit and the rule's end date.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.Utils;
import com.android.calendar.event.EditEventHelper;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.recurrencepicker.RecurrencePickerActivity;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;
import com.hihonor.calendar.event.CalendarArrayAdapter;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Optional;
import java.util.TimeZone;

/**
 * Edit item for choosing how a task repeats.
 */
public class RepeatEditTaskItem extends EditEventItem {
    /**
     * Latest start time in milliseconds that can still be saved.
     */
    public static final long MAX_SUPPORT_MILLIS = 95649091200000L;

    private static final String TAG = "RepeatEditEventItem";

    /**
     * Rebuilt by every populateRepeats call and null until the first one, so a click on the row
     * before the model is set shows nothing.
     */
    AlertDialog mRepeatsAlertDialog;

    /**
     * Labels shown in the dialog; position i here always pairs with the recurrence code at
     * position i of mRecurrenceIndexes.
     */
    ArrayList<String> mRepeatArrays;

    /**
     * Position in the dialog lists, not a recurrence code; -1 means no position has been chosen
     * yet and lets initSelectPosition start from the "does not repeat" row.
     */
    public int mRepeatsSelectPosition = -1;

    /**
     * Recurrence codes in dialog order, filled by initRepeatArray; indexOf on this list turns a
     * code into a dialog position and returns -1 when the code is not offered.
     */
    private ArrayList<Integer> mRecurrenceIndexes = new ArrayList<Integer>(0);

    /**
     * Raw rule string kept alongside mEventRecurrence; it may be null or empty, which means the
     * task does not repeat.
     */
    private String mRrule;

    private HwTextView mRepeatsButton;

    private Resources mResources;

    private EventRecurrence mEventRecurrence = new EventRecurrence();

    /**
     * Set from the picker's result and read by isCustomRecurrence to decide whether a one-day
     * weekly rule counts as custom.
     */
    private boolean mIsRecurrencePicker = false;

    /**
     * Kept at 0 or 1; it is 1 only while the lunar yearly option (code 11) is the chosen one.
     */
    private int mEventCalendar = 0;

    private boolean mIsDisplayLunar;

    public RepeatEditTaskItem(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The other three constructors chain into this one, so resources are always captured here.
        mResources = context.getResources();
        category = 3;
    }

    public RepeatEditTaskItem(Context context) {
        this(context, null);
    }

    public RepeatEditTaskItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepeatEditTaskItem(Context context, AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @Override
    public void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_repeat, this, true);
        
        // Sends event 1 to the presenter first, then shows the dialog only if populateRepeats has
        // already built it.
        itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendEvent(1, null);
                if (mRepeatsAlertDialog != null) {
                    presenter.showDialog(mRepeatsAlertDialog);
                }
            }
        };
        setOnClickListener(itemClickListener);

        mCardView = this.findViewById(R.id.repeats_row);
        mRepeatsButton = (HwTextView) this.findViewById(R.id.repeats);

        itemName =  context.getString(R.string.repeats_label);
        itemDrawable = context.getDrawable(R.drawable.ic_public_list_cycle);

        // Any change to the label text, whether from a dialog choice or a repopulate, makes the
        // presenter recheck whether the event can be saved.
        mRepeatsButton.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2,
                    int arg3) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                presenter.notifyEditEventSaveState();
            }
        });
    }

    /**
     * Builds the single-choice dialog listing the repeat options.
     */
    public AlertDialog createRepeatsDialog(ListAdapter adapter, int selectID) {
        // The positive button only closes the dialog; a choice takes effect as soon as a row is
        // tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.repeats_label);
        builder.setPositiveButton(android.R.string.cancel, null);
        builder.setSingleChoiceItems(adapter, selectID, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectID) {
                // Cleared on each tap so that only a tap on the lunar row leaves the lunar flag
                // set.
                mEventCalendar = 0;
                mRepeatsSelectPosition = selectID;
                // Code 9 is the custom row: the label is not changed here, and the new rule
                // arrives later through onActivityResult with request code 99.
                if (mRecurrenceIndexes.get(selectID) == 9) {
                    Bundle recurrenceBundle = new Bundle();

                    CustTime widgetTime = presenter.getStartTime();
                    // The picker receives the start time, its time zone and the current rule so it
                    // can open on the existing settings.
                    long recurrenceDate = widgetTime.toMillis(false);
                    recurrenceBundle.putLong("bundle_event_start_time", recurrenceDate);
                    recurrenceBundle.putString("bundle_event_time_zone",
                            widgetTime.getTimeZone().getID());
                    recurrenceBundle.putString("bundle_event_rrule", mRrule);

                    Intent recurrence = new Intent(context, RecurrencePickerActivity.class);
                    recurrence.putExtras(recurrenceBundle);

                    try {
                        presenter.getActivity()
                                .startActivityForResult(recurrence, 99);
                    } catch (ActivityNotFoundException ex) {
                        Log.error(TAG, " createRepeatsDialog startActivityForResult "
                                + "ActivityNotFoundException");
                    }
                } else {
                    // Positions depend on whether the lunar row exists, so the lunar code is
                    // looked up by indexOf rather than by a fixed position.
                    if (mRecurrenceIndexes.indexOf(11)
                            == selectID) {
                        mEventCalendar = 1;
                    }
                    mRepeatsButton.setText(mRepeatArrays.get(selectID));
                    mRepeatsButton.setContentDescription(mRepeatArrays.get(selectID));
                    // Writes the plain choice into the model right away; the custom path writes
                    // only after the picker returns.
                    updateModel();
                }
                CalendarReporter.reportCreateEventRecurrenceRepeatType(selectID);
                presenter.notifyEditEventSaveState();
                dialog.dismiss();
                // Choosing "does not repeat" toggles the item status when it is 1, and any other
                // choice toggles it when it is 2, so repeated taps in the same group do not toggle
                // it twice.
                if (selectID == mRecurrenceIndexes.indexOf(0)) {
                    if (itemStatus == 1) {
                        onItemStatusChange();
                    }
                } else {
                    if (itemStatus == 2) {
                        onItemStatusChange();
                    }
                }
            }
        });
        return builder.create();
    }

    /**
     * Writes the selected repeat option into the model's recurrence rule.
     */
    private void updateModel() {
        // An out-of-range position, such as -1 before any choice, falls back to code 0, so the
        // rule is updated as "does not repeat".
        mEventRecurrence = EditEventHelper.updateRecurrenceRule(
                (mRepeatsSelectPosition < 0 || mRecurrenceIndexes.size() <= mRepeatsSelectPosition) ? 0
                        : mRecurrenceIndexes.get(mRepeatsSelectPosition),
                presenter.getModel(),
                mRrule, Utils.getFirstDayOfWeek(presenter.getActivity()),
                mEventRecurrence, context);
    }

    /**
     * Initialize the repeats divButton and its onclick pop-up dialog
     *
     */
    private void populateRepeats() {
        // Order matters: the code lists must exist before initSelectPosition looks codes up in
        // them, and the position must be known before the adapter and dialog are built with it.
        initRepeatArray();
        boolean customRecurrence = initSelectPosition();
        CalendarArrayAdapter<String> calendarArrayAdapter = new CalendarArrayAdapter<String>(
                        context, R.layout.select_dialog_singlechoice, mRepeatArrays,
                        mRepeatsSelectPosition);
        calendarArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mRepeatsAlertDialog = createRepeatsDialog(calendarArrayAdapter, mRepeatsSelectPosition);
        CommonUtils.repaintDialogInLandScreen(TAG, mRepeatsAlertDialog);
        // A custom rule is shown as formatted rule text instead of the plain list label.
        if (customRecurrence) {
            String repeatString = EventRecurrenceFormatter.formatRepeatRule(context, mResources,
                    mEventRecurrence);
            mRepeatsButton.setText(repeatString);
            mRepeatsButton.setContentDescription(repeatString);
        } else if (mRepeatsSelectPosition >= 0 && mRepeatArrays.size() > mRepeatsSelectPosition) {
            mRepeatsButton.setText(mRepeatArrays.get(mRepeatsSelectPosition));
            mRepeatsButton.setContentDescription(mRepeatArrays.get(mRepeatsSelectPosition));
        }

        CalendarEventModel model = presenter.getModel();
        if (model != null && model.mOriginalSyncId != null) {
            // Right now RRULE is not editable. so can't repeat event.
            mRepeatsButton.setEnabled(false);
        }
    }

    /**
     * Picks the selected list position from the current rule; returns whether
     * the rule is shown as a custom recurrence.
     */
    private boolean initSelectPosition() {
        int index = mRepeatsSelectPosition;
        boolean customRecurrence = false;
        // When a position is already held and the rule is empty, that earlier position is kept.
        if (index == -1) {
            index = mRecurrenceIndexes.indexOf(0);
        }
        customRecurrence = isCustomRecurrence();
        // The lunar flag wins over any parsed rule, but only in the Chinese region; outside it the
        // rule decides.
        if (mEventCalendar == 1
                && Utils.isChineseRegion(context)) {
            index = mRecurrenceIndexes.indexOf(11);
            customRecurrence = false;
        } else if (!TextUtils.isEmpty(mRrule)) {
            if (customRecurrence) {
                index = mRecurrenceIndexes.indexOf(9);
            } else {
                // Frequencies without a row (hourly, minutely, secondly) leave the position
                // unchanged.
                switch (mEventRecurrence.freq) {
                    case EventRecurrence.DAILY:
                        index = mRecurrenceIndexes.indexOf(1);
                        break;
                    case EventRecurrence.WEEKLY:
                        index = mRecurrenceIndexes.indexOf(4);
                        break;
                    case EventRecurrence.MONTHLY:
                        index = mRecurrenceIndexes.indexOf(7);
                        break;
                    case EventRecurrence.YEARLY:
                        index = mRecurrenceIndexes.indexOf(8);
                        break;
                    case EventRecurrence.HOURLY:
                    case EventRecurrence.MINUTELY:
                    case EventRecurrence.SECONDLY:
                    default:
                        break;
                }
            }
        }
        mRepeatsSelectPosition = index;
        return customRecurrence;
    }

    /**
     * Initialize repeat pop-up dialog array for repeats button
     *
     */
    private void initRepeatArray() {
        // Built into local lists and assigned at the end, so the fields are never seen
        // half-filled.
        ArrayList<String> repeatArrays = new ArrayList<String>(0);
        ArrayList<Integer> recurrenceIndexes = new ArrayList<Integer>(0);

        repeatArrays.add(mResources.getString(R.string.does_not_repeat_new));
        recurrenceIndexes.add(0);

        repeatArrays.add(mResources.getString(R.string.daily));
        recurrenceIndexes.add(1);

        repeatArrays.add(mResources.getString(R.string.weekly_plain));
        recurrenceIndexes.add(4);

        repeatArrays.add(mResources.getString(R.string.monthly));
        recurrenceIndexes.add(7);

        repeatArrays.add(mResources.getString(R.string.yearly_plain));
        recurrenceIndexes.add(8);

        // The lunar row is optional, so the custom row sits at position 5 without it and at
        // position 6 with it.
        long millisTime = presenter.getStartTime().getTimeInMillis();
        // Lunar yearly repeat is offered only within the supported lunar date range.
        if (Utils.isChineseRegion(context) &&
            millisTime > -2206425600000L &&
            millisTime < 4136326439415L) {
            repeatArrays.add(mResources.getString(R.string.eu3_calendar_other_lunaryearlyrepeat));
            recurrenceIndexes.add(11);
        }

        repeatArrays.add(mResources.getString(R.string.custom_repeat_recurrence));
        recurrenceIndexes.add(9);

        mRecurrenceIndexes = recurrenceIndexes;
        mRepeatArrays = repeatArrays;
    }

    /**
     * Used to tell whether the current event recurrence is an repetitious
     * custom event For example: FREQ=MONTHLY;COUNT=2;INTERVAL=2;BYDAY=1SU;
     * FREQ=MONTHLY;BYMONTHDAY=12,13;INTERVAL=2;
     */
    private boolean isCustomRecurrence() {
        // A frequency of 0 means no rule was parsed, which is shown as a plain option.
        if (mEventRecurrence.freq == 0) {
            return false;
        }
        // An end date, an occurrence count or an interval such as every 2 weeks cannot be shown by
        // a plain row, so the rule is custom.
        if ((mEventRecurrence.until != null) || (mEventRecurrence.count != 0)) {
            return true;
        }
        if (mEventRecurrence.interval > 1) {
            return true;
        }
        switch (mEventRecurrence.freq) {
            case EventRecurrence.DAILY:
                return false;
            case EventRecurrence.WEEKLY:
                // A weekly rule on one day counts as custom only when the picker reported it so,
                // and never when no start time is set; a rule on two or more days is always
                // custom.
                if (mEventRecurrence.bydayCount == 1) {
                    if (presenter.getStartTime() == null) {
                        return false;
                    }
                    return mIsRecurrencePicker;
                }
                return true;
            case EventRecurrence.MONTHLY:
                // A monthly rule is plain only with no weekday part and either one positive month
                // day (e.g. BYMONTHDAY=12) or no month day at all; FREQ=MONTHLY;BYDAY=1SU is
                // custom.
                if (mEventRecurrence.bydayCount == 0
                        && ((mEventRecurrence.bymonthdayCount == 1
                                && mEventRecurrence.bymonthday[0] > 0)
                                || (mEventRecurrence.bymonthday == null
                                        && mEventRecurrence.bymonthdayCount == 0))) {
                    return false;
                }
                return true;
            case EventRecurrence.YEARLY:
                return false;
            case EventRecurrence.HOURLY:
            case EventRecurrence.MINUTELY:
            case EventRecurrence.SECONDLY:
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the recurrence to the current start time.
     */
    private void refreshRepeat() {
        CustTime startTime = presenter.getStartTime();
        // Reanchors the parsed rule on the current start date before any further formatting or
        // serializing.
        mEventRecurrence.setStartDate(startTime.toTime());
        // A monthly rule on the n-th weekday follows the new start date;
        // a fifth week becomes the last week of the month.
        if (mEventRecurrence.repeatsMonthlyOnDayCount()) {
            int weekDayIndex = startTime.getWeekDay();
            mEventRecurrence.byday[0] = EventRecurrence.timeDay2Day(weekDayIndex);
            // Turns the month day into a week number: day 8 gives (8+6)/7 = 2, and day 29 gives
            // 35/7 = 5, which becomes -1.
            int weekOfMonth = (startTime.getMonthDay() + 7 - 1) / 7;
            if (weekOfMonth >= 5) {
                weekOfMonth = -1;
            }
            mEventRecurrence.bydayNum[0] = weekOfMonth;
            // Only this branch rewrites mRrule; other rules keep their string and only move their
            // start date.
            mRrule = mEventRecurrence.toString();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int index;
        // Works out the position the current rule should show, with the same order as
        // initSelectPosition, except that an empty rule always maps to the "does not repeat" row.
        index = mRecurrenceIndexes.indexOf(0);
        if (mEventCalendar == 1
                && Utils.isChineseRegion(context)) {
            index = mRecurrenceIndexes.indexOf(11);
        } else if (TextUtils.isEmpty(mRrule)) {
            index = mRecurrenceIndexes.indexOf(0);
        } else if (isCustomRecurrence()) {
            index = mRecurrenceIndexes.indexOf(9);
        } else {
            switch (mEventRecurrence.freq) {
                case EventRecurrence.DAILY:
                    index = mRecurrenceIndexes.indexOf(1);
                    break;
                case EventRecurrence.WEEKLY:
                    index = mRecurrenceIndexes.indexOf(4);
                    break;
                case EventRecurrence.MONTHLY:
                    index = mRecurrenceIndexes.indexOf(7);
                    break;
                case EventRecurrence.YEARLY:
                    index = mRecurrenceIndexes.indexOf(8);
                    break;
                default:
                    break;
            }
        }
        // Rebuilds the dialog and label only when the shown position no longer matches the rule,
        // for example after the region or the rule changed while paused.
        if (index != mRepeatsSelectPosition) {
            populateRepeats();
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        mRrule = model.mRrule;
        if (!TextUtils.isEmpty(mRrule)) {
            // The start date is set before parsing so the parsed rule is tied to the task's start
            // time; a parse failure is only logged, and the recurrence keeps its earlier fields.
            mEventRecurrence.setStartDate(presenter.getStartTime().toTime());
            try {
                mEventRecurrence.parse(mRrule);
            } catch (EventRecurrence.InvalidFormatException e) {
                Log.error(TAG, "EventRecurrence parse Exception");
            }
        }
        mEventCalendar = model.mEventCalendar;
        // Values other than 0 and 1 are treated as 0, so only 1 selects the lunar row.
        if (mEventCalendar != 1
                && mEventCalendar != 0) {
            mEventCalendar = 0;
        }
        populateRepeats();
        setSaveButtonStatus();
        // A loaded task that repeats toggles the item status unless it is already 1.
        if (mRepeatsSelectPosition != mRecurrenceIndexes
                .indexOf(0)
                && itemStatus != 1) {
            onItemStatusChange();
        }
    }

    @Override
    public void updateView(int status) {
        if (presenter == null || presenter.getModel() == null) {
            return;
        }
        CalendarEventModel model = presenter.getModel();
        // only support to inflate repeat event for event with add and modify status.
        if (status == 0
                || !EditEventHelper.canModifyEvent(model)) {
            mRepeatsButton.setEnabled(false);
        } else {
            if (model.mOriginalSyncId == null) {
                mRepeatsButton.setEnabled(true);
            } else {
                // Right now RRULE is not editable. so can't
                // repeat
                // event.
                mRepeatsButton.setEnabled(false);
            }
        }
    }

    @Override
    public int getSupportEvent() {
        return 104;
    }

    @Override
    public void handleEvent(int eventType) {
        // Event 32 leads to the start-time handling and event 8 to the suggestion handling; every
        // other event is ignored.
        switch (eventType) {
            case 32:
                handleTimeChanged();
                break;
            case 8:
                handleSuggestItemSelect();
                break;
            default:
                break;
        }
    }

    private void handleTimeChanged() {
        // The rule is moved to the new start date before repopulating so that the label and
        // position match it, and the save state is checked last because it compares the end date
        // with the new start.
        refreshRepeat();
        populateRepeats();
        setSaveButtonStatus();
    }

    private void handleSuggestItemSelect() {
        if (presenter == null) {
            return;
        }
        CalendarEventModel model = presenter.getModel();
        if (model == null) {
            return;
        }
        // An empty rule in the model does not clear the current one; only a non-empty rule
        // replaces it.
        if (!TextUtils.isEmpty(model.mRrule)) {
            mRrule = model.mRrule;
        }
        if (!TextUtils.isEmpty(mRrule)) {
            mEventRecurrence.setStartDate(presenter.getStartTime().toTime());
            try {
                mEventRecurrence.parse(mRrule);
            } catch (EventRecurrence.InvalidFormatException e) {
                Log.error(TAG, "EventRecurrence parse Exception");
            }
        }
        // Unlike setModel, the rule is also aligned to the start date here, which may rewrite a
        // monthly n-th weekday rule.
        refreshRepeat();
        populateRepeats();
    }

    @Override
    public void initItemProperty() {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setSaveButtonStatus();
    }

    public void setSaveButtonStatus() {
        // Leaves the save button untouched when there is no recurrence, context or start time.
        if (mEventRecurrence == null || context == null) {
            return;
        }

        CustTime widgetStartTime = presenter.getStartTime();
        if (null == widgetStartTime) {
            return;
        }

        boolean isSaveButtonEnabled = false;
        // A copy is moved to the device time zone so the widget's own start time is not changed by
        // the limit check.
        CustTime startShadow = new CustTime(widgetStartTime);
        startShadow.switchTimezone(TimeZone.getDefault().getID());
        // Start times past the supported range cannot be saved
        if (startShadow.normalize(true) > MAX_SUPPORT_MILLIS) {
            isSaveButtonEnabled = false;
        } else if (TextUtils.isEmpty(mEventRecurrence.until)) {
            isSaveButtonEnabled = true;
        } else {
            long widgetStartMillis = widgetStartTime.normalize(true);
            CalendarEventModel model = presenter.getModel();
            String modelTimezone = model.mTimezone;
            // A missing model time zone is filled with the app's zone and written back into the
            // model, so this check also changes the model.
            if (TextUtils.isEmpty(modelTimezone)) {
                modelTimezone = Utils.getTimeZone(context, null);
                model.mTimezone = modelTimezone;
            }
            CustTime until = new CustTime(modelTimezone);
            // The end date is read in the model's time zone and compared with the start time in
            // its own zone: an end at or before the start disables saving.
            until.parse(mEventRecurrence.until);
            long untilMillis = until.normalize(true);
            // end time should be larger than start time
            isSaveButtonEnabled = untilMillis > widgetStartMillis;
        }
        changeSaveButtonStatus(isSaveButtonEnabled);
    }

    private void changeSaveButtonStatus(boolean status) {
        // When no button is found, neither the view nor the presenter's saved state is changed.
        Optional<View> iconViewOpt = getSaveButton();
        if (iconViewOpt.isPresent()) {
            View iconView = iconViewOpt.get();
            iconView.setEnabled(status);
            iconView.setClickable(status);
            presenter.setSetSaveButtonStatus(status);
        }
    }

    private Optional<View> getSaveButton() {
        Activity mActivity = presenter.getActivity();
        if (mActivity == null) {
            Log.w(TAG, "activity is null");
            return Optional.empty();
        }
        // The button is looked up by the platform id "icon2" in the activity window's view tree.
        final View decorView = mActivity.getWindow().getDecorView();
        if (decorView == null) {
            return Optional.empty();
        }
        return Optional.of(decorView.findViewById(mResources.getIdentifier(
                    "icon2", "id", "android")));
    }

    public void setRecurrence(String rrule) {
        mRrule = rrule;

        // A null rule skips parsing and only refreshes the row; an empty string still goes through
        // parsing.
        if (mRrule != null) {
            CustTime startTime = presenter.getStartTime();
            mEventRecurrence.setStartDate(startTime.toTime());
            mEventRecurrence.parse(mRrule);

            String repeatString = EventRecurrenceFormatter
                    .formatRepeatRule(context, mResources, mEventRecurrence);
            // With the lunar flag set, the label is the lunar month and day of the start date; the
            // month is passed plus one.
            if (mEventCalendar == 1) {
                final String lunar = mResources.getString(
                      R.string.eu3_calendar_other_lunaryearlyrepeat_item);
                LunarCalendar mLunarDate = new LunarCalendar(context);
                mLunarDate.setLunarDate(
                        startTime.getYear(), startTime.getMonth() + 1, startTime.getMonthDay());
                String text = mLunarDate.getChineseMonthDay();
                repeatString = String.format(lunar, text);
            }
            // A rule that formats to no text is dropped, and the recurrence is reset to an empty
            // one.
            if (repeatString == null || "".equals(repeatString)) {
                mRrule = null;
                mEventRecurrence = new EventRecurrence();
            }
        }
        // Repopulate first so the position matches the new rule, then check the save state, then
        // write the rule into the model.
        populateRepeats();
        setSaveButtonStatus();
        updateModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 99 is the request code used when the custom picker was started from the dialog.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String rrule = data.getStringExtra("recurrence_result");
                    // The picker flag is stored before setRecurrence, because that call reads it
                    // through isCustomRecurrence.
                    mIsRecurrencePicker = data.getBooleanExtra(
                            "recurrence_state", false);
                    setRecurrence(rrule);
                }
            } else {
                // On cancel the rule stays unchanged. The position, which the dialog click set to
                // the custom row, is taken from the rule again, as at the first populate.
                mRepeatsSelectPosition = -1;
                populateRepeats();
                presenter.notifyEditEventSaveState();
            }
        }
    }
}
