package com.hihonor.calendar.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;

import java.util.List;

/**
 * An ArrayAdapter that allows for adding accessibility labels to the list view
 *
 */
public class CalendarArrayAdapter<T> extends ArrayAdapter<T> {
    /**
     * Used only to look up the accessibility strings on each getView call.
     */
    private final Context mContext;

    /**
     * If no position equals this index, every row is announced as unselected.
     */
    private final int mSelectedPosition;

    public CalendarArrayAdapter(Context context, int resource, List<T> objects, int selectedIndex) {
        super(context, resource, objects);
        mContext = context;
        mSelectedPosition = selectedIndex;
    }

    /**
     * Returns a view for a specific position in the list
     *
     * @param position the position of the view
     * @param convertView the old view to reuse, if possible
     * @param parent the parent view group
     * @return the view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The description and role are reset on every call, so a recycled convertView never keeps
        // another row's label.
        View selectableTextView = super.getView(position, convertView, parent);
        // for talkback
        String stringValue = String.valueOf((Object) getItem(position));
        String label;
        // Only the selected row omits the "unselected" prefix. Screen readers read the plain value
        // for it.
        if (isItemSelected(position, mSelectedPosition)) {
            label = "" + stringValue;
        } else {
            label = mContext.getString(R.string.accessibility_unselected) + stringValue;
        }
        selectableTextView.setContentDescription(label);
        // for talkback
        Utils.setRoleDescription(selectableTextView,
                mContext.getString(R.string.accessibility_radio_button));
        return selectableTextView;
    }

    /**
     * Returns whether the view at the given position is selected.
     */
    private boolean isItemSelected(int position, int selectedPosition) {
        return position == selectedPosition;
    }
}
