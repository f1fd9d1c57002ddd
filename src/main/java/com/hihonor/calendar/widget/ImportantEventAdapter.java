/*
 * Lists important events as rows with a date header, a radio button or an already-added button,
 * and a separator line. The constructor builds one description per event, index-aligned with the
 * event list. An event dated today shows its title alone; past and future events get a days-ago or
 * days-left count from plural resources. checkedPosition marks the user's radio choice and
 * currentCardPosition the event on the card being edited. Events already on another card are
 * disabled. Headers and separators compare date text with the neighbouring rows, so the list is
 * expected sorted by start.
 */
package com.hihonor.calendar.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.Calendar;

public final class ImportantEventAdapter extends BaseAdapter {

    private EditPadgeActivity activity;

    /**
     * Kept by reference; descriptions are computed once in the constructor from the events present
     * then.
     */
    private ArrayList<ImportantEventFragment.ImportantEvent> events;

    /**
     * -1 means no radio button is checked.
     */
    private int checkedPosition = -1;

    /**
     * -1 means no row belongs to the current card, so every added event stays disabled.
     */
    private int currentCardPosition = -1;

    private ArrayList<String> eventDescriptions;

    public ImportantEventAdapter(EditPadgeActivity editPadgeActivity,
            ArrayList<ImportantEventFragment.ImportantEvent> arrayList) {
        this.activity = editPadgeActivity;
        this.events = arrayList;
        this.eventDescriptions = new ArrayList<>(arrayList.size());
        long todayZero = ImportantEventWidgetProvider.getTodayZero();
        for (ImportantEventFragment.ImportantEvent next : arrayList) {
            // Distance is 0 for today, negative for past days and positive for future days.
            long timeDistance = ImportantEventWidgetProvider.getTimeDistance(todayZero, next.getStart());
            if (timeDistance == 0L) {
                this.eventDescriptions.add(next.getTitle());
            } else if (timeDistance < 0L) {
                // The count is made positive for the plural, so -3 yields 3 days before.
                int daysBefore = (int) Math.abs(timeDistance);
                ArrayList<String> descriptions = this.eventDescriptions;
                EditPadgeActivity host = this.activity;
                descriptions.add(host.getString(R.string.count_down_event_hyphen, next.getTitle(),
                        host.getResources().getQuantityString(R.plurals.calendar_title_beforedaycount, daysBefore, Integer.valueOf(daysBefore))));
            } else {
                int daysLeft = (int) timeDistance;
                ArrayList<String> descriptions = this.eventDescriptions;
                EditPadgeActivity host = this.activity;
                descriptions.add(host.getString(R.string.count_down_event_hyphen, next.getTitle(),
                        host.getResources().getQuantityString(R.plurals.birthday_day, daysLeft, Integer.valueOf(daysLeft))));
            }
        }
    }

    public final void setCurrentCardPosition(int position) {
        this.currentCardPosition = position;
    }

    public final void setCheckedPosition(int position) {
        this.checkedPosition = position;
    }

    @Override
    public final int getCount() {
        return this.events.size();
    }

    @Override
    public final ImportantEventFragment.ImportantEvent getItem(int i) {
        // An out-of-range index is logged and yields null instead of throwing.
        if (i >= 0 && this.events.size() > i) {
            return this.events.get(i);
        }
        CalendarLog.logInfoDetail("ImportantEventAdapter", "position error");
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final boolean isEnabled(int i) {
        // A row already added to a card is disabled unless it is the current card's event.
        // Out-of-range and other rows use BaseAdapter's default, which is true.
        if (i < 0 || i >= this.events.size() || !this.events.get(i).getIsAddCard() || i == this.currentCardPosition) {
            return super.isEnabled(i);
        }
        return false;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        EditPadgeActivity editPadgeActivity = this.activity;
        // Returns the recycled view unchanged, possibly null, when no activity is set.
        if (editPadgeActivity == null) {
            CalendarLog.logError("ImportantEventAdapter", "ImportantEventAdapter getView context is null");
            return view;
        }
        ArrayList<ImportantEventFragment.ImportantEvent> arrayList = this.events;
        int size = arrayList.size();
        if (view == null) {
            // Inflates only when there is no recycled view to reuse.
            view = LayoutInflater.from(editPadgeActivity).inflate(R.layout.important_event_item, viewGroup, false);
        }
        TextView dateText = (HwTextView) view.findViewById(R.id.date);
        TextView todayText = (HwTextView) view.findViewById(R.id.date_today);
        View dateHeader = view.findViewById(R.id.date_header);
        long start = arrayList.get(i).getStart();
        // This text is both displayed and compared with the neighbours' text to group rows by
        // date.
        String dateRangeText = CalendarUtils.getDateRangeText(this.activity, start, start, 18);
        Calendar instance = Calendar.getInstance();
        // Calendar fields 11 to 14 are hour of day, minute, second and millisecond, so the
        // instance becomes today's local midnight.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        long timeInMillis = instance.getTimeInMillis();
        // Today is [midnight, midnight plus 24 hours); a start at 09:00 today goes to todayText,
        // and anything else goes to dateText.
        if (start < timeInMillis || start >= 86400000 + timeInMillis) {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(dateRangeText);
            todayText.setVisibility(View.GONE);
        } else {
            todayText.setVisibility(View.VISIBLE);
            todayText.setText(dateRangeText);
            dateText.setVisibility(View.GONE);
        }
        // The header is shown only when the previous row's date text differs, so same-day rows
        // share one header.
        if (i > 0) {
            long previousStart = arrayList.get(i - 1).getStart();
            if (TextUtils.equals(dateRangeText,
                    CalendarUtils.getDateRangeText(this.activity, previousStart, previousStart, 18))) {
                dateHeader.setVisibility(View.GONE);
            } else {
                dateHeader.setVisibility(View.VISIBLE);
            }
        } else {
            dateHeader.setVisibility(View.VISIBLE);
        }
        ((HwTextView) view.findViewById(R.id.event_title)).setText(this.eventDescriptions.get(i));
        HwRadioButton hwRadioButton = (HwRadioButton) view.findViewById(R.id.important_event_radioButton);
        hwRadioButton.setChecked(this.checkedPosition == i);
        TextView addCardButton = (HwButton) view.findViewById(R.id.already_add_card);
        if (i >= 0 && i < size) {
            // The radio button shows unless the event is added elsewhere and is neither the
            // current card's event nor the checked one; such rows show the already-added button
            // instead.
            if (!arrayList.get(i).getIsAddCard() || i == this.currentCardPosition || i == this.checkedPosition) {
                addCardButton.setVisibility(View.GONE);
                hwRadioButton.setVisibility(View.VISIBLE);
            } else {
                addCardButton.setVisibility(View.VISIBLE);
                hwRadioButton.setVisibility(View.GONE);
                view.setClickable(false);
            }
        }
        View separatorLine = view.findViewById(R.id.event_separator_line);
        int lastIndex = size - 1;
        // The separator is drawn only between two rows with the same date text, and never after
        // the last row.
        if (i < lastIndex) {
            long nextStart = arrayList.get(i + 1).getStart();
            if (TextUtils.equals(dateRangeText,
                    CalendarUtils.getDateRangeText(this.activity, nextStart, nextStart, 18))) {
                separatorLine.setVisibility(View.VISIBLE);
            } else {
                separatorLine.setVisibility(View.GONE);
            }
        } else if (i == lastIndex) {
            separatorLine.setVisibility(View.GONE);
        } else {
            separatorLine.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
