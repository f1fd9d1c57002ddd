/*
 * Keeps an event's repeat rule in step with a repeat row in the event editor and with a choice
 * dialog. Most callers go through refreshView: buildRepeatOptions fills parallel label and code
 * lists, updateSelectedIndex maps the current rrule onto one entry, and showDialog rebuilds the
 * dialog from that selection. Picks and pushed changes reach saveRecurrence and
 * syncModelFromRecurrence, which write the rule and calendar type back into the presenter's
 * original model and, when present, into the scan data. Presenter mode 4 uses a separate
 * multi-choice weekday dialog, its own recurrence object and its own text view. The main dialog
 * lists every other mode's options.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendarcommon2.EventRecurrence;
import com.android.calendarcommon2.c_2;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.SingleChoiceAdapter;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RepeatEditEventItem extends EditEventItem {
    /**
     * Display labels of the current options. The entry at each position matches the code at the
     * same position in codes.
     */
    ArrayList<String> labels;
    /**
     * Option codes parallel to labels: 0 none, 1 daily, 4 weekly, 7 monthly, 8 yearly, 9 custom,
     * 11 lunar yearly, as built by buildRepeatOptions. It stays empty in mode 4, so every indexOf
     * lookup returns -1 there.
     */
    private ArrayList<Integer> codes;
    /**
     * Seven check states handed to the mode-4 multi-choice dialog, which reads and changes this
     * same array.
     */
    private final boolean[] checkedItems;
    /**
     * Position of the chosen option in labels and codes, or -1 for no choice yet.
     * updateSelectedIndex turns -1 into the position of code 0.
     */
    public int selectedIndex;
    /**
     * Selection restored by onActivityResult when the custom-repeat screen is cancelled.
     */
    public int previousIndex;
    AlertDialog dialog;
    /**
     * Text form of the rule. syncModelFromRecurrence replaces it with the model's mRrule, so after
     * a sync the model is the source.
     */
    private String rrule;
    private EventRecurrence recurrence;
    /**
     * Rule object used only in presenter mode 4. recurrence serves all other modes.
     */
    private EventRecurrence studyRecurrence;
    /**
     * Only checked for emptiness in buildRepeatOptions. The text shown then comes from weekSet,
     * not from this builder.
     */
    private StringBuilder eduRepeatBuilder;
    /**
     * Raw list of Integer weekday indexes. getEduRepeatString reads values 0 to 6 as days.
     */
    ArrayList weekSet;
    private HwTextView repeatsView;
    private HwTextView studyRepeatsView;
    private View eventView;
    /**
     * One-shot flag set on a cancelled custom-repeat result. It stops the next onHostPause from
     * refreshing, then clears.
     */
    private boolean ignoreNextChange;
    /**
     * 0 or 1. setModel and setScanAnalyzeData force any other value to 0. Value 1 is treated as
     * lunar when reading and formatting rules.
     */
    private int eventCalendarType;
    /**
     * Extra returned by the custom-repeat screen. isCustomRecurrence uses it to decide whether a
     * weekly rule with one weekday counts as custom.
     */
    private boolean recurrenceStateFlag;
    private boolean fromScan;
    private AnalyzeData scanData;
    private Resources resources;
    private OnPositiveClickListener positiveClickListener;

    /**
     * Callback that other code in the package can fetch through getPositiveListener.
     */
    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    /**
     * Sets fromScan to false after chaining, so a plain context always takes the layout-inflating
     * path in initView.
     */
    public RepeatEditEventItem(Context context) {
        this(context, null);
        this.fromScan = false;
    }

    public RepeatEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. A new item has no selection (-1 for both indexes), an empty code
     * list and fresh c_2 rule objects. Resources are cached once from the constructing context.
     */
    public RepeatEditEventItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        this.eduRepeatBuilder = new StringBuilder();
        this.checkedItems = new boolean[7];
        this.codes = new ArrayList(0);
        this.recurrence = new c_2();
        this.studyRecurrence = new c_2();
        this.recurrenceStateFlag = false;
        this.eventCalendarType = 0;
        this.weekSet = new ArrayList();
        this.selectedIndex = -1;
        this.previousIndex = -1;
        this.resources = context.getResources();
        this.category = 3;
        this.itemId = 6;
    }

    /**
     * Marks the item as scan-driven. initView then skips inflation, so setScanEventView must
     * supply the view before initView runs.
     */
    public RepeatEditEventItem(SmartScanActivity context) {
        this(context, null);
        this.fromScan = true;
    }

    /**
     * Stores the presenter mode that picks the dialog style and option set. refreshTemplate also
     * overwrites this value.
     */
    public void setTemplate(int template) {
        this.presenterMode = template;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.positiveClickListener = listener;
    }

    /**
     * Returns 8 | 32 | 64 = 104, the three operate types that onEventChanged handles.
     */
    @Override
    public int getSupportEvent() { return Integer.valueOf(8).intValue() | Integer.valueOf(32).intValue() | Integer.valueOf(64).intValue(); }

    @Override
    public void initView() {
        // In scan mode nothing is inflated, and eventView must already be set or the next lines
        // fail.
        if (!this.fromScan) {
            this.eventView = LayoutInflater.from(this.context).inflate(R.layout.edit_event_item_repeat, this, true);
        }

        // A tap notifies the presenter with data code 1 and clears all-day. It then rebuilds the
        // dialog and has the presenter show it, since showDialog only builds the dialog.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                final RepeatEditEventItem item = RepeatEditEventItem.this;
                item.presenter.onActivityResultData(1, null);
                item.presenter.setAllDay(false);
                item.showDialog();
                item.presenter.showDialog(item.dialog);
            }
        };
        this.itemClickListener = listener;
        this.eventView.setOnClickListener(listener);

        this.itemView = this.eventView.findViewById(R.id.repeats_row);
        this.repeatsView = this.eventView.findViewById(R.id.repeats);
        this.studyRepeatsView = this.eventView.findViewById(R.id.study_repeats);
        this.itemName = this.context.getString(R.string.repeats_label);
        this.itemDrawable = this.context.getDrawable(R.drawable.ic_list_cycle_bold);

        // Only the text view used by the current mode gets a watcher. Each text change recomputes
        // the until time from the event start and relayouts through updateUntil.
        if (this.presenterMode == 4) {
            this.studyRepeatsView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    RepeatEditEventItem.this.updateUntil(RepeatEditEventItem.this.presenter.getStartTime());
                }
            });
        } else {
            this.repeatsView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    RepeatEditEventItem.this.updateUntil(RepeatEditEventItem.this.presenter.getStartTime());
                }
            });
        }
    }

    @Override
    public void onItemCreated() {}

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setModel(CalendarEventModel calendarEventModel) {
        // A null model leaves every field untouched.
        if (calendarEventModel == null) {
            return;
        }

        // Scan data replaces the model as the rule source only for an item built from the scan
        // screen that already has scan data.
        if (!this.fromScan || this.scanData == null) {
            this.rrule = calendarEventModel.mRrule;
            this.eventCalendarType = calendarEventModel.mEventCalendar;
        } else {
            this.rrule = this.scanData.getrRule();
            this.eventCalendarType = this.scanData.getEventCalendarType();
        }

        // startDate is set before h is called, and a c_2.b_2 thrown by h is only logged. The
        // previous rule fields then stay in place.
        if (this.presenterMode == 4) {
            if (!TextUtils.isEmpty(this.rrule)) {
                this.studyRecurrence.startDate = this.presenter.getStartTime().toTime();
                try {
                    this.studyRecurrence.h(this.rrule);
                } catch (c_2.b_2 e) {
                    CalendarLog.logErrorDetail("RepeatEditEventItem", "EventRecurrence parse Exception");
                }
            }
        } else if (!TextUtils.isEmpty(this.rrule)) {
            this.recurrence.startDate = this.presenter.getStartTime().toTime();
            try {
                this.recurrence.h(this.rrule);
            } catch (c_2.b_2 e2) {
                CalendarLog.logErrorDetail("RepeatEditEventItem", "EventRecurrence parse Exception");
            }
        }

        // Example: a stored calendar type of 5 becomes 0, the same as 0.
        if (!(this.eventCalendarType == 1 || this.eventCalendarType == 0)) {
            this.eventCalendarType = 0;
        }

        // A calendar type of 1 puts the presenter into read-only state before the row is redrawn.
        this.presenter.setReadOnly(this.eventCalendarType == 1);
        refreshView();

        // Any selection other than "does not repeat" forces the row visible (status 2), unless the
        // status is already 1 or 4.
        int defaultIndex = this.codes.indexOf(Integer.valueOf(0));
        if (this.selectedIndex != defaultIndex && this.itemStatus != 1 && this.itemStatus != 4) {
            this.itemStatus = 2;
            super.updateVisibility();
        }
    }

    @Override
    public void updateVisibility() {
        // Toggles between status 3 and status 1. Any status other than 3 becomes 3, and the
        // presenter is told each time.
        if (this.itemStatus == 3) {
            this.itemStatus = 1;
            this.presenter.onItemVisibilityStatusChange(this);
            return;
        }
        this.itemStatus = 3;
        this.presenter.onItemVisibilityStatusChange(this);
    }

    @Override
    public void onHostPause() {
        // Works out which option the stored rule implies, with the same mapping as
        // updateSelectedIndex: freq 4, 5, 6 and 7 become codes 1, 4, 7 and 8. A lunar calendar
        // type in a Chinese region means code 11, and a custom rule means code 9.
        int index = this.codes.indexOf(0);

        if (this.eventCalendarType == 1 && CalendarUtils.isChineseRegion(this.context)) {
            index = this.codes.indexOf(11);
        } else if (!TextUtils.isEmpty(this.rrule) && this.presenterMode != 4) {
            if (isCustomRecurrence()) {
                index = this.codes.indexOf(9);
            } else {
                switch (this.recurrence.freq) {
                    case 4:
                        index = this.codes.indexOf(1);
                        break;
                    case 5:
                        index = this.codes.indexOf(4);
                        break;
                    case 6:
                        index = this.codes.indexOf(7);
                        break;
                    case 7:
                        index = this.codes.indexOf(8);
                        break;
                    default:
                        break;
                }
            }
        }

        // A mismatch redraws the row, unless a cancelled custom-repeat result asked to skip
        // exactly this one check.
        if (index != this.selectedIndex) {
            if (this.ignoreNextChange) {
                this.ignoreNextChange = false;
            } else {
                refreshView();
            }
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // Without a presenter or an original model, the enabled state is left as it is.
        if (this.presenter == null || this.presenter.getOriginalModel() == null) {
            return;
        }

        CalendarEventModel calendarEventModel = this.presenter.getOriginalModel();
        // The view is enabled only for a non-zero visibility on an event that EventModelUtils
        // allows to be modified and that has no mOriginalSyncId. Every other case disables it.
        if (visibility != 0 && EventModelUtils.canModifyEvent(calendarEventModel)) {
            if (calendarEventModel.mOriginalSyncId == null) {
                if (this.presenterMode == 4) {
                    this.studyRepeatsView.setEnabled(true);
                } else {
                    this.repeatsView.setEnabled(true);
                }
            } else {
                if (this.presenterMode == 4) {
                    this.studyRepeatsView.setEnabled(false);
                } else {
                    this.repeatsView.setEnabled(false);
                }
            }
        } else {
            if (this.presenterMode == 4) {
                this.studyRepeatsView.setEnabled(false);
            } else {
                this.repeatsView.setEnabled(false);
            }
        }
    }

    @Override
    public void onRelease() {
        // Closes the last dialog built by showDialog through the presenter, if one was built.
        if (this.dialog != null) {
            this.presenter.dismissDialog(this.dialog);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 99 is the custom-repeat screen. A result code of -1 (Activity.RESULT_OK) with
        // data applies the returned rule and state flag. Any other result restores the previous
        // selection and drops the dialog.
        if (requestCode == 99) {
            if (resultCode == -1) {
                if (data != null) {
                    String recurrenceResult = data.getStringExtra("recurrence_result");
                    this.recurrenceStateFlag = data.getBooleanExtra("recurrence_state", false);
                    setRecurrence(recurrenceResult);
                }
            } else {
                this.selectedIndex = this.previousIndex;
                this.ignoreNextChange = true;
                this.dialog = null;
            }
            // Runs for both outcomes, so the until time follows the event start even after a
            // cancel.
            updateUntil(this.presenter.getStartTime());
        }
    }

    @Override
    public void onEventChanged(int operateType) {
        switch (operateType) {
            // Operate type 8 re-reads the rule from the original model, keeping the current rrule
            // when the model's is empty. It then reparses, saves and redraws.
            case 8:
                if (this.presenter != null && this.presenter.getOriginalModel() != null) {
                    CalendarEventModel calendarEventModel = this.presenter.getOriginalModel();
                    if (!TextUtils.isEmpty(calendarEventModel.mRrule)) {
                        this.rrule = calendarEventModel.mRrule;
                    }
                    if (this.presenterMode == 4) {
                        if (!TextUtils.isEmpty(this.rrule)) {
                            this.studyRecurrence.startDate = this.presenter.getStartTime().toTime();
                            try {
                                this.studyRecurrence.h(this.rrule);
                            } catch (c_2.b_2 e) {
                                CalendarLog.logErrorDetail("RepeatEditEventItem", "EventRecurrence parse Exception");
                            }
                        }
                    } else if (!TextUtils.isEmpty(this.rrule)) {
                        this.recurrence.startDate = this.presenter.getStartTime().toTime();
                        try {
                            this.recurrence.h(this.rrule);
                        } catch (c_2.b_2 e2) {
                            CalendarLog.logErrorDetail("RepeatEditEventItem", "EventRecurrence parse Exception");
                        }
                    }

                    saveRecurrence();
                    refreshView();
                    return;
                }
                return;
            case 32:
                // Operate type 32 moves the selection between plain and lunar calendars. When
                // isNewEvent is true, the calendar type becomes 1, otherwise 0.
                boolean isCreate = this.presenter.isNewEvent();

                // Mode 2 offers only yearly and lunar yearly, so the choice goes straight to code
                // 11 or code 8.
                if (this.presenterMode == 2) {
                    if (isCreate) {
                        this.selectedIndex = this.codes.indexOf(11);
                        this.eventCalendarType = 1;
                    } else {
                        this.selectedIndex = this.codes.indexOf(8);
                        this.eventCalendarType = 0;
                    }
                } else if (this.presenterMode == 0 || this.presenterMode == 1 || this.presenterMode == 3) {
                    if (isCreate) {
                        // Yearly on a lunar time becomes lunar yearly. In mode 3 the current choice
                        // is kept, and any other choice falls back to "does not repeat".
                        if (this.selectedIndex == this.codes.indexOf(8)) {
                            buildRepeatOptions();
                            // The lunar entry is looked up by label in the freshly built list,
                            // because code 8 may not be offered there.
                            this.selectedIndex = this.labels.indexOf(CalendarUtils.getAppContext().getString(R.string.eu3_calendar_other_lunaryearlyrepeat));
                        } else if (this.presenterMode == 3 || this.selectedIndex == this.codes.indexOf(11)) {
                        } else {
                            this.selectedIndex = this.codes.indexOf(0);
                        }
                        this.eventCalendarType = 1;
                    } else {
                        // Unlike refreshAfterSwitch, the non-new branch keeps any selection other
                        // than lunar yearly.
                        if (this.selectedIndex == this.codes.indexOf(11)) {
                            buildRepeatOptions();
                            this.selectedIndex = this.labels.indexOf(CalendarUtils.getAppContext().getString(R.string.yearly_plain));
                        }
                        this.eventCalendarType = 0;
                    }
                }

                saveRecurrence();

                // Keeps the scan data's rule equal to the one saveRecurrence just produced.
                if (this.scanData != null) {
                    this.scanData.setRrule(this.rrule);
                }

                refreshView();
                return;
            case 64:
                // Operate type 64 toggles visibility, as in updateVisibility.
                updateVisibility();
                return;
            default:
                return;
        }
    }

    /**
     * Rebuilds options, selection and dialog, then updates the row text. A custom rule shows its
     * formatted text instead of the "custom" label.
     */
    private void refreshView() {
        buildRepeatOptions();

        boolean isCustomSet = false;
        if (this.presenterMode != 4) {
            isCustomSet = updateSelectedIndex();
        }

        showDialog();

        if (this.presenterMode != 4) {
            if (isCustomSet) {
                String replyString =
                        EventRecurrenceFormatter.formatRepeatRule(this.context, this.resources, this.recurrence);
                this.repeatsView.setText(replyString);
                this.repeatsView.setContentDescription(replyString);
            } else if (this.selectedIndex >= 0 && this.labels.size() > this.selectedIndex) {
                this.repeatsView.setText(this.labels.get(this.selectedIndex));
                this.repeatsView.setContentDescription(this.labels.get(this.selectedIndex));
            }
        }

        CalendarEventModel originalModel = this.presenter.getOriginalModel();
        // An event with mOriginalSyncId keeps the row disabled after every redraw.
        if (originalModel != null && originalModel.mOriginalSyncId != null) {
            if (this.presenterMode == 4) {
                this.studyRepeatsView.setEnabled(false);
                return;
            }
            this.repeatsView.setEnabled(false);
        }
    }

    /**
     * Only builds the dialog into the dialog field. Showing it is left to the presenter, for
     * example in the row's click listener.
     */
    private void showDialog() {
        buildRepeatOptions();
        updateSelectedIndex();

        ArrayAdapter<String> adapter = new SingleChoiceAdapter<>(this.context, this.labels, this.selectedIndex);
        adapter.setDropDownViewResource(17367049);

        // The start index is captured before the listener is built, so RepeatChoiceListener
        // receives the selection as it was when the dialog was made.
        int startingSelection = this.selectedIndex;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.repeats_label);

        if (this.presenterMode == 4) {
            this.studyRepeatsView.setVisibility(0);
            this.repeatsView.setVisibility(8);

            builder.setNegativeButton(17039360, null);
            // The mode-4 dialog confirms through RepeatConfirmListener, and the shared
            // checkedItems array records the ticks.
            builder.setPositiveButton(17039370, new RepeatConfirmListener(this));

            String[] items = this.resources.getStringArray(R.array.study_repeat_array);
            final RepeatMultiChoiceListener multiChoiceListener = new RepeatMultiChoiceListener(this);
            builder.setMultiChoiceItems(items, this.checkedItems, multiChoiceListener);
        } else {
            this.studyRepeatsView.setVisibility(8);
            this.repeatsView.setVisibility(0);

            builder.setPositiveButton(17039360, null);
            builder.setSingleChoiceItems(adapter, startingSelection, new RepeatChoiceListener(this, startingSelection));
        }

        // Every call replaces the previous dialog object, and CalendarHelper2 applies its
        // full-screen flag to the new one.
        this.dialog = builder.create();
        CalendarHelper2.setDialogFullscreenFlag("RepeatEditEventItem", this.dialog);
    }

    /**
     * Builds new label and code lists and swaps them in at the end. Example: mode 0 with
     * isNewEvent false, a Chinese region and a start inside the range gives codes [0, 1, 4, 7, 8,
     * 11, 9], so codes.indexOf(11) is 5.
     */
    private void buildRepeatOptions() {
        ArrayList<String> options = new ArrayList(0);
        ArrayList<Integer> code = new ArrayList(0);
        Resources res = this.resources;

        if (this.presenterMode == 4) {
            // Also refreshes the mode-4 text: a weekday summary when the builder is non-empty,
            // else the "none" string.
            String repeatsText = this.eduRepeatBuilder != null && this.eduRepeatBuilder.length() != 0 ?
                    getEduRepeatString() : this.context.getString(R.string.event_none_priority);
            this.studyRepeatsView.setText(repeatsText);

            // Mode 4 takes its labels from a string array and adds no codes.
            Collections.addAll(options, res.getStringArray(R.array.study_repeat_array));
        } else {
            if (this.presenterMode == 2) {
                addOption(res, R.string.yearly_plain, options, 8, code);
            } else {
                addOption(res, R.string.does_not_repeat_new, options, 0, code);

                // For a lunar time outside mode 3, only "does not repeat" and possibly lunar are
                // offered. Lookups for codes 1, 4, 7 and 8 then return -1.
                if (!this.presenter.isNewEvent() || this.presenterMode == 3) {
                    addOption(res, R.string.daily, options, 1, code);
                    addOption(res, R.string.weekly_plain, options, 4, code);
                    addOption(res, R.string.monthly, options, 7, code);
                    addOption(res, R.string.yearly_plain, options, 8, code);
                }
            }

            // Lunar yearly repeat is offered only when the start time lies inside a fixed range.
            final long timeMills = this.presenter.getStartTime().getTimeInMillis();
            if (CalendarUtils.isChineseRegion(this.context) && timeMills > -2206425600000L &&
                    timeMills < 4136326439415L) {
                addOption(res, R.string.eu3_calendar_other_lunaryearlyrepeat, options, 11, code);
            }

            // Custom is never offered in mode 2 or for a lunar time, so codes.indexOf(9) is -1 in
            // those cases.
            if (this.presenterMode != 2 && !this.presenter.isNewEvent()) {
                addOption(res, R.string.custom_repeat_recurrence, options, 9, code);
            }
        }

        // Both fields are replaced together, so positions in labels and codes stay matched.
        this.codes = code;
        this.labels = options;
    }

    /**
     * A freq of 0 never counts as custom. An until, a count or an interval above 1 always makes a
     * rule custom, whatever its frequency.
     */
    private boolean isCustomRecurrence() {
        if (this.recurrence.freq == 0) {
            return false;
        }
        if (this.recurrence.until != null || this.recurrence.count != 0) {
            return true;
        }
        if (this.recurrence.interval > 1) {
            return true;
        }
        switch (this.recurrence.freq) {
            case 4:
                return false;
            case 5:
                // A weekly rule with one weekday is custom only if the custom-repeat screen said
                // so. Any other weekday count makes it custom.
                if (this.recurrence.bydayCount == 1) {
                    if (this.presenter.getStartTime() == null) {
                        return false;
                    }
                    return this.recurrenceStateFlag;
                }
                return true;
            case 6:
                // A monthly rule with no weekdays is plain in two cases: exactly one positive
                // month day, or no month days at all. Example: bymonthdayCount 1 with
                // bymonthday[0] = 15 gives false, while a count of 2 gives true.
                if (this.recurrence.bydayCount == 0) {
                    if ((this.recurrence.bymonthdayCount != 1 || this.recurrence.bymonthday[0] <= 0) &&
                            (!(this.recurrence.bymonthday == null && this.recurrence.bymonthdayCount == 0))) {
                        return true;
                    }
                    return false;
                }
                return true;
            case 7:
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns true only outside the lunar branch, when the rule is custom and index 9 has been
     * chosen. An empty rrule keeps the existing selection.
     */
    private boolean updateSelectedIndex() {
        boolean isCustomSet = false;
        if (this.selectedIndex == -1) {
            this.selectedIndex = this.codes.indexOf(0);
        }
        boolean isCustomized = isCustomRecurrence();

        CalendarLog.logInfo("RepeatEditEventItem", " mEventCalendar: " + this.eventCalendarType + " mRrule: " + this.rrule);

        // A lunar calendar type in a Chinese region shows lunar yearly for a freq-7 rule and "does
        // not repeat" for any other non-empty rule.
        if (this.eventCalendarType == 1 && CalendarUtils.isChineseRegion(this.context)) {
            if (!TextUtils.isEmpty(this.rrule) && this.recurrence != null) {
                if (this.recurrence.freq == 7) {
                    this.selectedIndex = this.labels.indexOf(CalendarUtils.getAppContext().getString(R.string.eu3_calendar_other_lunaryearlyrepeat));
                } else {
                    this.selectedIndex = this.codes.indexOf(0);
                }
            }
        } else {
            if (!TextUtils.isEmpty(this.rrule)) {
                if (isCustomized) {
                    this.selectedIndex = this.codes.indexOf(9);
                } else {
                    switch (this.recurrence.freq) {
                        case 4:
                            this.selectedIndex = this.codes.indexOf(1);
                            break;
                        case 5:
                            this.selectedIndex = this.codes.indexOf(4);
                            break;
                        case 6:
                            this.selectedIndex = this.codes.indexOf(7);
                            break;
                        case 7:
                            this.selectedIndex = this.codes.indexOf(8);
                            break;
                        default:
                            break;
                    }
                }
            }
            isCustomSet = isCustomized;
        }

        return isCustomSet;
    }

    /**
     * Does nothing to the rule when there is no until, but always asks the presenter to relayout.
     */
    private void updateUntil(CalendarTime time) {
        CalendarTime untilTime;
        if (!TextUtils.isEmpty(this.recurrence.until)) {
            untilTime = new CalendarTime();
            untilTime.parse(this.recurrence.until);
            long oldTimeMillis = untilTime.getTimeInMillis();

            // Keep the until date but take the time of day from the event start.
            CalendarTime startTime = new CalendarTime();
            // Example: an until at 23:59 and an event start at 09:30 give 09:30 on the until's
            // day.
            startTime.setDateTime(time.getSecond(), time.getMinute(), time.getHour(),
                    untilTime.getMonthDay(), untilTime.getMonth(), untilTime.getYear());
            long untilTimeMills = startTime.toMillis();

            CalendarLog.logInfo("RepeatEditEventItem", " oldTimeTimeInMillis " + oldTimeMillis +
                    " untilTimeMills " + untilTimeMills + " startTime.getTimeInMillis()" + time.getTimeInMillis());
            // The until is rewritten only when the start is not after the old until. It is then
            // stored in UTC in RFC 2445 form.
            if (time.getTimeInMillis() <= oldTimeMillis) {
                untilTime.set(untilTimeMills);
                untilTime.switchTimezone(CalendarTime.TIMEZONE_UTC);
                this.recurrence.until = untilTime.format2445();
            }

            // rrule is regenerated from the rule object whenever an until exists, even if the
            // until was not rewritten.
            this.rrule = this.recurrence.toString();
        }
        this.presenter.updateLayout();
    }

    /**
     * Builds a separate weekly rule (freq 5) from weekSet only to get display text. The shared
     * recurrence fields are not changed.
     */
    private String getEduRepeatString() {
        c_2 recurrenceRule = new c_2();
        int count = this.weekSet.size();
        if (count == 0) {
            recurrenceRule.byday = new int[0];
        } else {
            // Each slot stays 0 if its weekSet value is outside 0 to 6.
            recurrenceRule.byday = new int[this.weekSet.size()];

            // Map week day indexes to the recurrence day flags.
            for (int i = 0; i < this.weekSet.size(); i++) {
                switch ((Integer) this.weekSet.get(i)) {
                    case 0:
                        recurrenceRule.byday[i] = 65536;
                        break;
                    case 1:
                        recurrenceRule.byday[i] = 131072;
                        break;
                    case 2:
                        recurrenceRule.byday[i] = 262144;
                        break;
                    case 3:
                        recurrenceRule.byday[i] = 524288;
                        break;
                    case 4:
                        recurrenceRule.byday[i] = 1048576;
                        break;
                    case 5:
                        recurrenceRule.byday[i] = 2097152;
                        break;
                    case 6:
                        recurrenceRule.byday[i] = 4194304;
                        break;
                }
            }
        }

        // bydayNum is left all zero, one entry per weekday. wkst follows the user's first day of
        // the week.
        recurrenceRule.bydayNum = new int[recurrenceRule.byday.length];
        recurrenceRule.bydayCount = recurrenceRule.byday.length;
        recurrenceRule.wkst = EventRecurrence.calendarDay2Day(CalendarUtils.getFirstDayOfWeek2(this.context));
        recurrenceRule.freq = 5;
        return EventRecurrenceFormatter.formatRepeatRule(this.context, this.resources, recurrenceRule);
    }

    /**
     * Same flow as setModel, but the rule and calendar type come only from the scan data. A null
     * argument clears scanData and returns.
     */
    public void setScanAnalyzeData(AnalyzeData scandata) {
        this.scanData = scandata;
        if (this.scanData == null) {
            return;
        }
        this.rrule = scandata.getrRule();
        if (!TextUtils.isEmpty(this.rrule)) {
            this.recurrence.startDate = this.presenter.getStartTime().toTime();
            try {
                this.recurrence.h(this.rrule);
            } catch (c_2.b_2 e) {
                CalendarLog.logErrorDetail("RepeatEditEventItem", "EventRecurrence parse Exception");
            }
        }

        this.eventCalendarType = this.scanData.getEventCalendarType();
        if (!(this.eventCalendarType == 1 || this.eventCalendarType == 0)) {
            this.eventCalendarType = 0;
        }

        refreshView();

        // As in setModel, any selection other than "does not repeat" forces the row visible unless
        // the status is 1 or 4.
        int defaultIndex = this.codes.indexOf(Integer.valueOf(0));
        if (this.selectedIndex != defaultIndex && this.itemStatus != 1 && this.itemStatus != 4) {
            this.itemStatus = 2;
            super.updateVisibility();
        }
    }

    public void setScanEventView(View view) {
        this.eventView = view;
    }

    /**
     * Scan data decides the mode when present, otherwise the presenter's request code does.
     */
    public final void refreshTemplate() {
        if (this.scanData != null) {
            this.presenterMode = this.scanData.getTemplateType();
        } else {
            this.presenterMode = this.presenter.getRequestCode();
        }
        // A scan item outside mode 2 with no scanned rule drops its selection, so
        // updateSelectedIndex falls back to "does not repeat".
        if (this.fromScan && this.presenterMode != 2) {
            if (this.scanData == null || TextUtils.isEmpty(this.scanData.getrRule())) {
                this.selectedIndex = -1;
            }
        }
        refreshView();
    }

    /**
     * Moves the selection after a calendar switch in the same way as onEventChanged type 32. Every
     * branch for modes 0, 1 and 3 that is not special falls back to code 0, and mode 3 is not
     * kept. It then syncs, notifies the presenter, saves and redraws.
     */
    public final void refreshAfterSwitch() {
        boolean isCreate = this.presenter.isNewEvent();

        if (this.presenterMode == 2) {
            if (isCreate) {
                this.selectedIndex = this.codes.indexOf(11);
                this.eventCalendarType = 1;
            } else {
                this.selectedIndex = this.codes.indexOf(8);
                this.eventCalendarType = 0;
            }
        } else if (this.presenterMode == 0 || this.presenterMode == 1 || this.presenterMode == 3) {
            if (isCreate) {
                if (this.selectedIndex == this.codes.indexOf(8)) {
                    buildRepeatOptions();
                    this.selectedIndex = this.labels.indexOf(CalendarUtils.getAppContext().getString(R.string.eu3_calendar_other_lunaryearlyrepeat));
                } else {
                    this.selectedIndex = this.codes.indexOf(0);
                }
                this.eventCalendarType = 1;
            } else {
                if (this.selectedIndex == this.codes.indexOf(11)) {
                    buildRepeatOptions();
                    this.selectedIndex = this.labels.indexOf(CalendarUtils.getAppContext().getString(R.string.yearly_plain));
                } else {
                    this.selectedIndex = this.codes.indexOf(0);
                }
                this.eventCalendarType = 0;
            }
        }

        // labels.get is only used when selectedIndex lies within the labels just built. An option
        // that is not currently offered leaves the text to the refreshView call below.
        if (this.selectedIndex >= 0 && this.labels.size() > this.selectedIndex) {
            this.repeatsView.setText(this.labels.get(this.selectedIndex));
        }
        this.presenter.showRepeatDialog();
        if (this.selectedIndex >= 0 && this.labels.size() > this.selectedIndex) {
            this.repeatsView.setContentDescription(this.labels.get(this.selectedIndex));
        }

        // Syncs before saveRecurrence, which syncs again after adjusting byday and until for the
        // new start.
        syncModelFromRecurrence();
        this.presenter.onActivityResultData(512, null);
        this.presenter.updateLayout();

        // Re-applies the base class visibility when the row is already forced visible.
        if (this.itemStatus == 2) {
            super.updateVisibility();
        }

        saveRecurrence();
        refreshView();
    }

    /**
     * Adds a label and its code at the same position, which keeps the two lists parallel.
     */
    private void addOption(Resources res, int resourceLabel, ArrayList<String> options, int code,
                   ArrayList<Integer> values) {
        options.add(res.getString(resourceLabel));
        values.add(Integer.valueOf(code));
    }

    /**
     * Stores the rule text, and a null value leaves the rule object as it was. Unlike setModel, a
     * c_2.b_2 thrown by h is not caught here.
     */
    public void setRecurrence(String repeat) {
        this.rrule = repeat;
        if (repeat != null && this.presenter != null) {
            CalendarTime time = this.presenter.getStartTime();
            this.recurrence.startDate = time.toTime();
            this.recurrence.h(this.rrule);
            String replyString =  EventRecurrenceFormatter.formatRepeatRule(this.context, this.resources, this.recurrence);

            // For a lunar calendar type, the check text becomes the lunar month and day of the
            // event start.
            if (this.eventCalendarType == 1) {
                LunarCalendar calendar = new LunarCalendar(this.context);
                calendar.setLunarDate(time.getYear(), time.getMonth() + 1, time.getMonthDay());
                replyString = String.format(this.resources.getString(R.string.eu3_calendar_other_lunaryearlyrepeat_item), calendar.getChineseMonthDay());
            }

            // The formatted text serves only this check. When it is empty, the rule is dropped and
            // a fresh c_2 replaces the rule object. refreshView sets the shown text.
            if (replyString == null || "".equals(replyString)) {
                this.rrule = null;
                this.recurrence = new c_2();
            }

            this.presenter.showRepeatDialog();
        }

        refreshView();
        syncModelFromRecurrence();
        this.presenter.onActivityResultData(512, null);
    }

    /**
     * Takes the code at selectedIndex, or 0 when the index is -1 or outside codes. It rebuilds
     * both rule objects through EventModelUtils from that code and the model.
     */
    private void syncModelFromRecurrence() {
        int frequencyRepeat = 0;
        if (this.selectedIndex >= 0 && this.codes.size() > this.selectedIndex) {
            frequencyRepeat = ((Integer) this.codes.get(this.selectedIndex)).intValue();
        }

        if (this.presenter == null) {
            return;
        }

        CalendarEventModel calendarEventModel = this.presenter.getOriginalModel();
        if (calendarEventModel == null) {
            return;
        }

        this.recurrence = EventModelUtils.updateRecurrenceRule(frequencyRepeat,
                calendarEventModel, this.rrule, CalendarUtils.getFirstDayOfWeek2(this.presenter.getActivity()), this.recurrence, this.context);
        this.studyRecurrence = EventModelUtils.updateRecurrenceRule(frequencyRepeat,
                calendarEventModel, this.rrule, CalendarUtils.getFirstDayOfWeek2(this.presenter.getActivity()), this.studyRecurrence, this.context);
        // The model's mRrule replaces rrule, so whatever the model holds after the two calls above
        // becomes the item's rule.
        this.rrule = calendarEventModel.mRrule;
        calendarEventModel.mEventCalendar = this.eventCalendarType;

        // The scan data is kept equal to the model's type and rule.
        if (this.scanData != null) {
            this.scanData.setEventCalendarType(calendarEventModel.mEventCalendar);
            this.scanData.setRrule(calendarEventModel.mRrule);
        } else {
            CalendarLog.logWarnMessage("RepeatEditEventItem", "mScanAnalyzeData is null");
        }
    }

    /**
     * Re-bases the rule on the current event start, then syncs to the model and notifies the
     * presenter with code 512.
     */
    private void saveRecurrence() {
        CalendarTime startTime = this.presenter.getStartTime();

        if (this.presenterMode == 4) {
            this.studyRecurrence.startDate = startTime.toTime();
            if (this.studyRecurrence.i()) {
                int[] iArr = this.studyRecurrence.byday;
                iArr[0] = c_2.j(startTime.getWeekDay());
                iArr = this.studyRecurrence.bydayNum;
                // Week-of-month for the first weekday slot. Day 15 gives (15 + 6) / 7 = 3. Day 29
                // gives 35 / 7 = 5, which is stored as -1.
                iArr[0] = (startTime.getMonthDay() + 6) / 7;
                if (this.studyRecurrence.bydayNum[0] >= 5) {
                    this.studyRecurrence.bydayNum[0] = -1;
                }
                this.rrule = this.studyRecurrence.toString();
            }
        } else {
            this.recurrence.startDate = startTime.toTime();
            // Same week-of-month rule for the other modes, but when i() is false the until time is
            // realigned instead. Mode 4 has no such branch.
            if (this.recurrence.i()) {
                this.recurrence.byday[0] = EventRecurrence.timeDay2Day(startTime.getWeekDay());
                this.recurrence.bydayNum[0] = (startTime.getMonthDay() + 6) / 7;
                if (this.recurrence.bydayNum[0] >= 5) {
                    this.recurrence.bydayNum[0] = -1;
                }
                this.rrule = this.recurrence.toString();
            } else {
                updateUntil(startTime);
            }
        }

        syncModelFromRecurrence();
        this.presenter.onActivityResultData(512, null);
    }

    /**
     * Number of entries in weekSet, with no range check on their values.
     */
    public int getRepeatSize() {
        return this.weekSet.size();
    }

    /**
     * Returns the live list, so changes by the caller show up in getEduRepeatString.
     */
    public List<Integer> getWeekSet() {
        return this.weekSet;
    }

    /**
     * Static accessors that give other code in this package access to private state and helpers.
     */
    static ArrayList<Integer> getCodes(RepeatEditEventItem item) {
        return item.codes;
    }

    static String getRrule(RepeatEditEventItem item) {
        return item.rrule;
    }

    static void setEventCalendarType(RepeatEditEventItem item, int type) {
        item.eventCalendarType = type;
    }

    static HwTextView getRepeatsView(RepeatEditEventItem item) {
        return item.repeatsView;
    }

    static HwTextView getStudyRepeatsView(RepeatEditEventItem item) {
        return item.studyRepeatsView;
    }

    static void syncRecurrenceModel(RepeatEditEventItem item) {
        item.syncModelFromRecurrence();
    }

    static StringBuilder getEduRepeatBuilder(RepeatEditEventItem item) {
        return item.eduRepeatBuilder;
    }

    static void setEduRepeatBuilder(RepeatEditEventItem item, StringBuilder builder) {
        item.eduRepeatBuilder = builder;
    }

    static String readEduRepeatString(RepeatEditEventItem item) {
        return item.getEduRepeatString();
    }

    static OnPositiveClickListener getPositiveListener(RepeatEditEventItem item) {
        return item.positiveClickListener;
    }

    /**
     * Returns the same array the mode-4 dialog ticks, not a copy.
     */
    static boolean[] getCheckedItems(RepeatEditEventItem item) {
        return item.checkedItems;
    }
}
