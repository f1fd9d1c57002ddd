/*
 * Single-choice list adapter that gives each of ArrayAdapter's default rows a spoken description
 * and the radio button role, so screen readers announce which row is selected.
 */
package com.hihonor.calendar.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;

import java.util.ArrayList;

/**
 * 单选框的适配器
 *
 */
public final class SingleChoiceAdapter<T> extends ArrayAdapter {
    private final Context context;
    /**
     * Fixed for the adapter's life; an index outside the list marks no row, so every row gets the
     * unselected prefix.
     */
    private final int selectedIndex;

    public SingleChoiceAdapter(final Context context, final ArrayList objects, final int selectedIndex) {
        super(context, R.layout.select_dialog_singlechoice, objects);
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        Context localContext = context;
        // The prefix is empty for the selected row and the unselected label for all others; the
        // item's string form is appended after it.
        StringBuilder sb = androidx.appcompat.graphics.drawable.a_2.h(
                (position == selectedIndex) ? "" : localContext.getString(R.string.accessibility_unselected));
        sb.append(getItem(position));
        view.setContentDescription(sb.toString());
        CalendarUtils.setAccessibilityRole(view, localContext.getString(R.string.accessibility_radio_button));
        return view;
    }
}
