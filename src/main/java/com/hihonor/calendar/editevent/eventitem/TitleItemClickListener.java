package com.hihonor.calendar.editevent.eventitem;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * title item click listener
 */
public final class TitleItemClickListener implements AdapterView.OnItemClickListener {
    public final TitleEditEventItem titleItem;

    public final List list;

    /**
     * constructor
     *
     * @param titleItem the title item
     * @param list the items
     */
    public TitleItemClickListener(TitleEditEventItem titleItem, List list) {
        this.titleItem = titleItem;
        this.list = list;
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is resolved against the item and list captured at construction, so this
        // listener must be rebuilt whenever that list changes.
        TitleEditEventItem.onClassifyItemSelected(titleItem, list, position);
    }
}
