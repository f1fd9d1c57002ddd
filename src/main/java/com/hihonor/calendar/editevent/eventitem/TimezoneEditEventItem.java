/*
 * Edit-screen row showing the event's time zone, whose ID is held in a field and mirrored into the
 * presenter's original model. setTimezone does that writing: it ignores empty IDs, stores the
 * zone, relabels the row for a given instant and passes code 16 to the presenter. Start-time and
 * all-day events, setModel and the zone picker result (request code 9) all lead into it, with
 * populateTimezone supplying the presenter's location when no zone is known yet.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.ZonePickerUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class TimezoneEditEventItem extends EditEventItem {
    private HwTextView mTimezoneView;

    /**
     * Current zone ID; when it is empty, populateTimezone replaces it with the presenter's
     * location.
     */
    private String timezone;

    public TimezoneEditEventItem(Context context) {
        this(context, null);
    }

    public TimezoneEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimezoneEditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.category = 9;
        this.itemId = 7;
    }

    private void populateTimezone(long millis) {
        if (TextUtils.isEmpty(this.timezone)) {
            this.timezone = this.presenter.getLocation();
        }
        setTimezone(millis, this.timezone);
    }

    @Override
    public final void onEventChanged(int event) {
        // Event 4 hides the row (status 3) for all-day events and shows it (status 1) otherwise.
        // Event 8 first resets the zone to the device zone for all-day events and then relabels.
        // Event 32 relabels for the new start time.
        if (event != 4) {
            if (event != 8) {
                if (event == 32) {
                    populateTimezone(this.presenter.getStartTime().getMillis());
                }
            } else {
                if (this.presenter.getOriginalModel().mAllDay) {
                    this.timezone = CalendarUtils.getTimeZoneId(this.mContext, null);
                }
                populateTimezone(this.presenter.getStartTime().getMillis());
            }
        } else if (this.presenter.getOriginalModel().mAllDay) {
            this.itemStatus = 3;
            this.presenter.onItemVisibilityStatusChange(this);
        } else {
            this.itemStatus = 1;
            this.presenter.onItemVisibilityStatusChange(this);
        }
    }

    @Override
    public final void onItemCreated() {
    }

    @Override
    public final void initView() {
        LayoutInflater.from(this.mContext).inflate(R.layout.edit_event_item_timezone, this, true);
        this.itemName = this.mContext.getString(R.string.edit_event_timezone_label);
        this.itemDrawable = this.mContext.getDrawable(R.drawable.ic_timezone_bold_calendar);
        this.itemView = findViewById(R.id.timezone_button_row);
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TimezoneEditEventItem.this.presenter == null) {
                    return;
                }
                TimezoneEditEventItem.this.presenter.onActivityResultData(1, null);
                CalendarReporter.reportEvent72();
                EditEventItem editEventItem = TimezoneEditEventItem.this;
                // Request code 9 is the one onActivityResult accepts, and the start time is passed
                // along with the title.
                ZonePickerUtils.goToZonePickerActivity(editEventItem.presenter.getActivity(), editEventItem.context.getString(R.string.timezone_label), 9, editEventItem.presenter.getStartTime().getTimeInMillis());
            }
        };
        setOnClickListener(this.itemClickListener);
        this.mTimezoneView = (HwTextView) findViewById(R.id.timezone_button);
    }

    @Override
    public int getSupportEvent() {
        // 44 is 4 + 8 + 32, the three codes onEventChanged acts on.
        return 44;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. The model is flagged as user-changed before the new zone is
        // written, and a row in status 2 is then toggled.
        if (resultCode == -1 && requestCode == 9 && intent != null) {
            String stringExtra = intent.getStringExtra("id");
            CalendarEventModel originalModel = this.presenter.getOriginalModel();
            if (originalModel != null) {
                originalModel.setUserChangeTimeZone(true);
            }
            setTimezone(this.presenter.getStartTime().getTimeInMillis(), stringExtra);
            this.presenter.updateLayout();
            if (this.itemStatus == 2) {
                updateVisibility();
            }
        }
    }

    @Override
    public final void onVisibilityChanged(int mode) {
    }

    public final void setTimezone(long millis, String timezoneId) {
        // An empty ID leaves the model and the label as they were. The change is reported only
        // when the ID differs from the current one, and the label is formatted for the given
        // instant.
        if (!TextUtils.isEmpty(timezoneId)) {
            if (!this.timezone.equals(timezoneId)) {
                CalendarReporter.reportEvent73();
            }
            this.timezone = timezoneId;
            CalendarEventModel originalModel = this.presenter.getOriginalModel();
            originalModel.mTimezone = this.timezone;
            String formatTimezoneLabel = CalendarUtils.formatTimezoneLabel(millis, originalModel.mTimezone);
            this.mTimezoneView.setText(formatTimezoneLabel);
            this.mTimezoneView.setContentDescription(formatTimezoneLabel);
            this.presenter.onActivityResultData(16, null);
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        long millis = this.presenter.getStartTime().getTimeInMillis();
        if (model == null) {
            // With no model, a stored "GMT" gets the fixed GMT+00:00 label without writing the
            // model; any other value goes through populateTimezone.
            if ("GMT".equalsIgnoreCase(this.timezone)) {
                this.mTimezoneView.setText("GMT+00:00");
            } else {
                populateTimezone(millis);
            }
            return;
        }
        // An event without a zone takes the device's default zone ID, which is written back into
        // the model.
        if (TextUtils.isEmpty(model.mTimezone)) {
            model.mTimezone = CalendarTime.getDefaultTimeZone().getID();
        }
        this.timezone = model.mTimezone;
        populateTimezone(millis);
        // A zone that differs from the presenter's location toggles the row, unless the row is
        // already in status 1.
        if (!this.timezone.equals(this.presenter.getLocation()) && getItemStatus() != 1) {
            updateVisibility();
        }
    }
}
