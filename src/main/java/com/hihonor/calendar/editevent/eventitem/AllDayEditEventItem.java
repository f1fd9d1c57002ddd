/*
 * Shows the all-day switch for an event being edited and keeps the original model's mAllDay in
 * step with it. Toggling the switch reports the state, ends editing, sends result codes 1 and 4 to
 * the host, then stores the flag and refreshes the layout. In the other direction, setModel and
 * onEventChanged push the model's value into the switch.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.event.EventModelUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

/**
 * Edit-event item for the all-day switch.
 */
public class AllDayEditEventItem extends EditEventItem {
    /**
     * Mirrors the switch state and is rewritten together with the original model's mAllDay.
     */
    private boolean allDay = false;

    private HwSwitch allDaySwitch;

    public AllDayEditEventItem(Context context) {
        this(context, null);
    }

    public AllDayEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllDayEditEventItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        category = 3;
        itemId = 3;
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_allday, this, true);
        itemView = findViewById(R.id.all_day_row);
        allDaySwitch = (HwSwitch) findViewById(R.id.is_all_day);
        allDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setAllDayViewsVisibility already writes mAllDay before codes 1 and 4 are sent;
                // the assignments below write the same value again.
                CalendarReporter.reportStatus64(isChecked);
                setAllDayViewsVisibility(isChecked);
                presenter.finishEditing();
                presenter.onActivityResultData(1, null);
                presenter.onActivityResultData(4, null);
                allDay = isChecked;
                presenter.getOriginalModel().mAllDay = allDay;
                presenter.updateLayout();
            }
        });
        itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when itemStatus is 2: it checks the switch, which fires the change
                // listener if it was off, then sends code 64.
                if (itemStatus == 2) {
                    allDaySwitch.setChecked(true);
                    updateVisibility();
                    presenter.onActivityResultData(64, null);
                }
            }
        };
        setOnClickListener(itemClickListener);
        itemName = context.getString(R.string.mtrl_picker_text_input_date_hint);
    }

    @Override
    public int getSupportEvent() {
        // 1032 is 1024 + 8, the two codes that onEventChanged handles.
        return 1032;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onEventChanged(int repeat) {
        if (repeat == 8
                || repeat == 1024) {
            if (presenter != null) {
                final CalendarEventModel originalModel = presenter.getOriginalModel();
                if (originalModel != null) {
                    allDaySwitch.setChecked(originalModel.mAllDay);
                }
            }
        }
    }

    @Override
    public final void onVisibilityChanged(int visi) {
        if (presenter != null && presenter.getOriginalModel() != null) {
            final CalendarEventModel curModel = presenter.getOriginalModel();
            // The row shows only when visi is nonzero and the event can be modified.
            if (visi != 0 && EventModelUtils.canModifyEvent(curModel)) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
            setAllDayViewsVisibility(allDaySwitch.isChecked());
        }
    }

    /**
     * Despite its name, this only stores the flag in the field and the original model, and it does
     * nothing when there is no original model.
     */
    protected void setAllDayViewsVisibility(boolean isChecked) {
        CalendarEventModel originalModel = presenter.getOriginalModel();
        if (originalModel == null) {
            return;
        }
        allDay = isChecked;
        originalModel.mAllDay = isChecked;
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        // setChecked calls the change listener only when the state actually changes, so when it
        // stays the same, the flag is written directly below. For example, a switch already off
        // and a model that is not all-day trigger no callback, so false is stored by hand.
        boolean checked = allDaySwitch.isChecked();
        allDay = false;
        if (model.mAllDay) {
            allDaySwitch.setChecked(true);
            // An all-day model takes the host's location as its time zone, and the start and end
            // times are moved to it.
            model.mTimezone = presenter.getLocation();
            presenter.getStartTime().setTimezone(model.mTimezone);
            presenter.getEndTime().setTimezone(model.mTimezone);
        } else {
            allDaySwitch.setChecked(false);
        }
        if (checked == allDaySwitch.isChecked()) {
            setAllDayViewsVisibility(checked);
        }
        // updateVisibility runs only when the model has a nonzero start and itemStatus is not 1.
        if (model.mStart != 0 && itemStatus != 1) {
            updateVisibility();
        }
    }
}
