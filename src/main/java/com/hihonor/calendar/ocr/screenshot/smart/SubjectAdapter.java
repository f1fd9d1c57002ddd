/*
 * Backs a single-choice list of SubjectBean entries, each row showing a title, a colour chip and a
 * radio button. selectedIndex decides which radio is checked. Taps on a row's subjects view reach
 * the ReminderSelectListener through SubjectClickListener and dispatchClick. The adapter never
 * changes selectedIndex itself, so the listener's owner must call setSelectedIndex and refresh the
 * list for a new choice to appear.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.calendar.ColorChipView;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public final class SubjectAdapter extends BaseAdapter {
    private SmartScanActivity activity;

    private ReminderSelectListener clickListener;

    /**
     * Points at the title view of the row bound last.
     */
    private HwTextView nameView;

    /**
     * Starts at 0, so the first subject is checked until set otherwise.
     */
    private int selectedIndex = 0;

    private ArrayList<SubjectBean> subjects;

    public SubjectAdapter(SmartScanActivity activity, ArrayList taskList) {
        this.activity = activity;
        this.subjects = taskList;
    }

    /**
     * Static entry used by SubjectClickListener; a tap with no listener set is dropped.
     */
    public static void dispatchClick(final SubjectAdapter adapter, final int position) {
        ReminderSelectListener furthestHandler = adapter.clickListener;
        if (furthestHandler != null) {
            furthestHandler.onItemSelected(position);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        if (convertView != null) {
            itemView = convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View inflated = inflater.inflate(R.layout.subject_item, parent, false);
            itemView = inflated;
        }
        View subjectsView = itemView.findViewById(R.id.subjects);
        if (subjectsView != null) {
            // A new listener on each bind ties the recycled row to its current position.
            subjectsView.setOnClickListener(new SubjectClickListener(this, position));
        }
        nameView = (HwTextView) itemView.findViewById(
                R.id.subject_name);
        SubjectBean listItem = subjects.get(position);
        if (nameView != null) {
            TextView titleView = nameView;
            String title = "";
            // A null entry shows an empty title and leaves the colour chip unchanged.
            if (listItem != null) {
                title = listItem.getTitle();
            }
            titleView.setText(title);
        }
        ColorChipView colorSubjectView = itemView.findViewById(
                R.id.color_subject);
        View colorTaskView = itemView.findViewById(R.id.color_task);
        if (colorTaskView != null) {
            // The task chip is always hidden in these rows.
            colorTaskView.setVisibility(View.GONE);
        }
        if (colorSubjectView != null && listItem != null) {
            // The stored colour is passed through HSVUtils.changeColor with the activity before
            // display.
            colorSubjectView.setColor(
                    HSVUtils.changeColor(activity, listItem.getColor()));
        }
        HwRadioButton radioButton = (HwRadioButton) itemView.findViewById(
                R.id.radio);
        if (radioButton != null) {
            radioButton.setChecked(selectedIndex == position);
        }
        View lineView = itemView.findViewById(R.id.line);
        View bottomView = itemView.findViewById(R.id.empty_divider);
        // The divider line is hidden only under the last row, and the empty divider is always
        // hidden; for three subjects, rows 0 and 1 show the line.
        boolean isLastItem = position == subjects.size() - 1;
        if (lineView != null) {
            lineView.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
        return itemView;
    }

    public void setClickListener(ReminderSelectListener listener) {
        clickListener = listener;
    }
}
