/*
 * Backs a list of selectable events. Each row shows a title and a radio button, and only the
 * selected row's button is checked. The count and getItem come from the items list while row text
 * comes from the titles list, so titles must hold at least as many entries as items. Selection
 * starts at -1, which matches no row.
 */
package com.hihonor.calendar.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public final class CardEventAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> items;
    private int selectedPosition;
    private ArrayList<String> titles;

    public CardEventAdapter(Context context, ArrayList<String> items, ArrayList<String> titles) {
        super();
        this.selectedPosition = -1;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.titles = titles;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only new ones are inflated. Every row's title, check state
        // and separator are reset, so nothing carries over from its previous position.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.card_event_item, parent, false);
        }

        ((HwTextView) convertView.findViewById(R.id.event_title)).setText(this.titles.get(position));
        ((HwRadioButton) convertView.findViewById(R.id.important_event_radioButton))
                .setChecked(this.selectedPosition == position);
        View separatorLine = convertView.findViewById(R.id.event_separator_line);
        // The separator is hidden under the last title, for example row 4 of 5 titles, and shown
        // on every other row.
        if (position == this.titles.size() - 1) {
            separatorLine.setVisibility(View.GONE);
        } else {
            separatorLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final String getItem(int position) {
        String item = "";
        // Out-of-range positions, such as -1 or the item count, return an empty string after an
        // info log instead of throwing.
        if (position >= 0 && this.items.size() > position) {
            item = this.items.get(position);
        } else {
            CalendarLog.logInfoDetail("CardEventAdapter", "position error");
        }

        return item;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the position. Rows already on screen show it once they are bound again, for
     * example after the adapter is notified of a change.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
