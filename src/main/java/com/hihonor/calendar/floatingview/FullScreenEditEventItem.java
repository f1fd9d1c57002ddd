/*
 * Edit-event item that inflates the full-screen row layout and sets its name, icon and click
 * listener. It ignores event changes, visibility, creation and model updates. startFullScreen
 * starts the full-screen animation only when the item's context is an EditEventActivity, and
 * passes no view to hide.
 */
package com.hihonor.calendar.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.calendar.CalendarEventModel;
import com.hihonor.adsdk.base.widget.web.ActionClickListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;

public class FullScreenEditEventItem extends EditEventItem {
    public FullScreenEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenEditEventItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // initView runs after the superclass constructor has finished, so the fields it sets
        // overwrite any values super assigned.
        initView();
    }

    public FullScreenEditEventItem(Context context) {
        this(context, null);
    }

    /**
     * The item holds no event state, so event, visibility and creation callbacks do nothing.
     */
    @Override
    public final void onEventChanged(int getEventId) {

    }

    @Override
    public final void onVisibilityChanged(int visibility) {

    }

    @Override
    public final void onItemCreated() {

    }

    @Override
    public int getSupportEvent() {
        return 0;
    }

    @Override
    public void setModel(CalendarEventModel model) {
    }

    @Override
    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_full_screen, this, true);
        itemName = context.getString(R.string.enter_full_screen);
        itemDrawable = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_fullscreen_bold);
        // The same listener is stored in itemClickListener and attached to the item, so both refer
        // to one handler.
        itemClickListener = new ActionClickListener(this, 2);
        setOnClickListener(itemClickListener);
    }

    public static void startFullScreen(FullScreenEditEventItem item) {
        // For any other context the call does nothing.
        if (item.context instanceof EditEventActivity) {
            EditEventActivity editEventActivity = (EditEventActivity) item.context;
            editEventActivity.startFullScreenAnime(null);
        }
    }
}
