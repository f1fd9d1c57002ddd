/*
 * Turns a list of ConflictBean events into rows for the time-conflict screen, each showing the
 * title, start and end time, location, a color line and a fixed conflict label. Row views are
 * inflated once and then reused through convertView. The child views are looked up again on every
 * getView call and stored in instance fields, so those fields only point at the row bound most
 * recently. Time text uses a fixed HH:mm pattern under the 24-hour setting; otherwise it splits a
 * locale date-range string at its dash separator.
 */
package com.hihonor.calendar.editevent;

import static android.text.format.DateUtils.FORMAT_SHOW_TIME;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.CalendarUtils;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.editevent.template.ConflictBean;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ConflictListAdapter extends BaseAdapter {
    private final TimeConflictActivity activity;
    private AgendaAccountColorLineView colorLine;
    private HwTextView conflictView;
    private HwTextView beginView;
    private HwTextView endView;
    private HwTextView locationView;
    private HwTextView titleView;
    /**
     * The raw list from the constructor is assigned without a type check or a copy. getCount reads
     * its size directly, so it must not be null.
     */
    private ArrayList<ConflictBean> events;

    public ConflictListAdapter(TimeConflictActivity activity, ArrayList events) {
        this.activity = activity;
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns fixed placeholders; getView does not use them and reads the list by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = this.activity;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                                        .inflate(R.layout.conflict_list_item, parent, false);
        }
        // The background is set again on every bind, recycled rows included.
        convertView.setBackground(context.getDrawable(R.drawable.shape_dialog_bg));

        titleView = (HwTextView) convertView.findViewById(R.id.item_title);
        beginView = (HwTextView) convertView.findViewById(R.id.begin);
        endView = (HwTextView) convertView.findViewById(R.id.end);
        locationView = (HwTextView) convertView.findViewById(R.id.item_location);
        conflictView = (HwTextView) convertView.findViewById(R.id.conflict_text);
        colorLine = (AgendaAccountColorLineView) convertView.findViewById(R.id.color);

        final ArrayList<ConflictBean> events = this.events;
        // Guards against an empty list or an out-of-range position. When the guard fails, a
        // recycled row keeps the text it last held and only the conflict label is set.
        if (events.size() > 0 && position >= 0 && position < events.size()) {
            final ConflictBean bean = events.get(position);
            // A null or empty title falls back to the no-title string resource.
            if (TextUtils.isEmpty(bean.getTitle())) {
                titleView.setText(R.string.no_title_label);
            } else {
                titleView.setText(bean.getTitle());
            }

            final long startTime = bean.getStartTime();
            final long endTime = bean.getEndTime();
            final boolean is24Style = CalendarUtils.getUse24HourFormat();
            if (is24Style) {
                // SimpleDateFormat uses the default time zone, so a start at 9:05 and an end at
                // 17:30 local time show as 09:05 and 17:30.
                beginView.setText(new SimpleDateFormat("HH:mm").format(new Date(startTime)));
                endView.setText(new SimpleDateFormat("HH:mm").format(new Date(endTime)));
            } else {
                final String dateTimeRange = CalendarUtils.getDateRangeText(this.activity,
                        startTime, endTime, FORMAT_SHOW_TIME);
                // The separator is space, en dash, space, so text of the form "A – B" gives begin
                // A and end B. One part means start only, and the end is cleared. More than two
                // parts use only the first two.
                final String[] tempDate = dateTimeRange.split(" \u2013 ");
                if (tempDate.length == 1) {
                    beginView.setText(tempDate[0]);
                    endView.setText("");
                } else if (tempDate.length > 1) {
                    beginView.setText(tempDate[0]);
                    endView.setText(tempDate[1]);
                } else {
                    beginView.setText("");
                    endView.setText("");
                }
            }

            // Cleared explicitly so a recycled row does not keep a previous event's location.
            if (TextUtils.isEmpty(bean.getLocation())) {
                locationView.setText("");
            } else {
                locationView.setText(bean.getLocation());
            }

            final int color = bean.getColor();
            colorLine.setColor(color);

        }

        // Set outside the guard, so every row shows the conflict label.
        conflictView.setText(R.string.event_conflict);
        return convertView;
    }
}
