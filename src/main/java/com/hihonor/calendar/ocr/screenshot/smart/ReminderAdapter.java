/*
 * Lists StudyReminderBean titles as rows with a radio button; only the row at selectedIndex is
 * checked, and the last row hides its divider. Row views are inflated once and reused through
 * convertView. Each bind attaches a fresh click listener built from the row position and this
 * adapter. dispatchItemClick forwards a position to the ReminderSelectListener when one is set.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public final class ReminderAdapter extends BaseAdapter {
    private HwTextView titleView;
    private SmartScanActivity activity;
    private ArrayList<StudyReminderBean> reminders;
    private ReminderSelectListener listener;
    /**
     * Row whose radio is checked; it starts at 0, so the first reminder shows as chosen until
     * changed.
     */
    private int selectedIndex;

    public ReminderAdapter(SmartScanActivity activity, ArrayList<StudyReminderBean> reminders) {
        new ArrayList<>();
        this.selectedIndex = 0;
        this.activity = activity;
        this.reminders = reminders;
    }

    public static void dispatchItemClick(ReminderAdapter adapter, int position) {
        ReminderSelectListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    /**
     * Replaces the list reference and rebinds; the list must not be null, because getCount and
     * getView use it directly.
     */
    public final void setReminders(ArrayList<StudyReminderBean> arrayList) {
        this.reminders = arrayList;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the index; the check mark moves on screen after the next rebind.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public final int getCount() {
        return this.reminders.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.reminders.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View curView;
        View rView;
        // Inflates only when there is no recycled view; everything below rebinds a reused row
        // completely.
        if (convertView == null) {
            curView = LayoutInflater.from(this.activity).inflate(R.layout.reminder_item, parent, false);
            convertView = curView;
        }

        curView = convertView.findViewById(R.id.reminder_container);
        if (curView != null) {
            curView.setOnClickListener(new com.hihonor.calendar.myday.adapter.SwitchClickListener(position, 1, this));
        }
        rView = convertView.findViewById(R.id.reminder_text_view);
        this.titleView = (HwTextView) rView;
        rView = convertView.findViewById(R.id.reminder_radio);
        StudyReminderBean reminder = this.reminders.get(position);
        if (this.titleView != null) {
            this.titleView.setText(reminder.getTitle());
        }

        HwRadioButton radioButton = (HwRadioButton) rView;
        if (radioButton != null) {
            // Set on every bind so a recycled row does not keep an earlier check mark.
            radioButton.setChecked(this.selectedIndex == position);
        }

        rView = convertView.findViewById(R.id.line);
        View emptyDivider = convertView.findViewById(R.id.empty_divider);
        if (emptyDivider != null) {
            emptyDivider.setVisibility(View.GONE);
        }

        if (rView != null) {
            // 8 is View.GONE and 0 is View.VISIBLE; with 3 reminders, only position 2 hides its
            // line.
            rView.setVisibility(position == this.reminders.size() - 1 ? 8 : 0);
        }

        return convertView;
    }

    public void setClickListener(ReminderSelectListener listener) {
        this.listener = listener;
    }
}
