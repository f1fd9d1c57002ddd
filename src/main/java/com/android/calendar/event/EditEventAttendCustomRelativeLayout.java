/*
 * Event-editor attendee row that adjusts its children after each layout pass, depending on whether
 * the row is taller than one preference item. When the bounds changed, it moves the add-attendees
 * button between a top margin and vertical centering. On every pass it sets the attendees view's
 * vertical padding: a fixed value for tall rows, and a centering value for short ones. It then
 * requests another layout.
 */
package com.android.calendar.event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.calendar.R;

public class EditEventAttendCustomRelativeLayout extends RelativeLayout {
    public EditEventAttendCustomRelativeLayout(Context context) {
        this(context, null);
    }

    public EditEventAttendCustomRelativeLayout(Context context,
                                               AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditEventAttendCustomRelativeLayout(Context context,
                                               AttributeSet attrs, int defStyleAttr) {
        // Passes 0 as the default style resource, so only the style attribute and the XML
        // attributes apply.
        super(context, attrs, defStyleAttr, 0);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right,
                                  int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read after super.onLayout, so the height compared below is the current measured height.
        int measuredHeight = getMeasuredHeight();
        // The button's rules and margins change only when the bounds changed; passes with
        // unchanged bounds leave them as they are.
        if (changed) {
            View addAttendeesView = findViewById(R.id.event_add_attendees);
            View chipsAddView = findViewById(R.id.chips_add);
            ViewGroup.LayoutParams layoutParams = addAttendeesView.getLayoutParams();
            // Only RelativeLayout params support the rule changes below; any other params type
            // skips the button update entirely.
            if ((layoutParams instanceof RelativeLayout.LayoutParams)) {
                RelativeLayout.LayoutParams relativeParams =
                        (RelativeLayout.LayoutParams) layoutParams;
                int padding = getResources().getDimensionPixelSize(R.dimen.padding_12dp);
                // Rows taller than a single preference item pin the add button to the top
                if (measuredHeight > getResources()
                        .getDimensionPixelSize(R.dimen.preference_item_height)) {
                    relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    relativeParams.setMargins(0,
                            getResources().getDimensionPixelSize(R.dimen.location_list_margin), 0, 0);
                    chipsAddView.setPadding(padding, padding, padding, padding);
                } else {
                    relativeParams.setMargins(0, 0, 0, 0);
                    relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    chipsAddView.setPadding(padding, padding, padding, padding);
                }
                // Setting the params again makes the view apply the changed rules and margins.
                addAttendeesView.setLayoutParams(relativeParams);
            }
        }
        View attendeesView = findViewById(R.id.attendees);
        if (measuredHeight > getResources().getDimensionPixelSize(R.dimen.preference_item_height)) {
            int verticalPadding = getResources().getDimensionPixelSize(R.dimen.create_event_attendees_top_bottom);
            attendeesView.setPadding(0, verticalPadding, 0, verticalPadding);
        } else {
            // Center the attendees content vertically within the row
            int verticalPadding = attendeesView.getMeasuredHeight() - attendeesView.getPaddingTop()
                    - attendeesView.getPaddingBottom();
            // Example: a 200 px row with 120 px of attendees content (height minus current
            // padding) gets (200 - 120) / 2 = 40 px top and bottom. Integer division drops an odd
            // pixel.
            verticalPadding = (measuredHeight - verticalPadding) / 2;
            attendeesView.setPadding(0, verticalPadding, 0, verticalPadding);
        }
        // Schedules another pass so the new padding and rules are applied.
        requestLayout();
    }
}
