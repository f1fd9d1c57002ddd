/*
 * Handles a tap on a row's importance action. It closes the swipe menu, asks the adapter for the
 * item's new importance, and writes that value into an Event or EntityTask. It then reports the
 * old and new values, retints the flag icon and tells the holder. The new value is kept on the
 * adapter, and every later step reads it from there instead of recomputing it.
 */
package com.hihonor.calendar.myday.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.scheduleItem.holder.ScheduleItemHolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

final class CompleteClickListener implements View.OnClickListener {

    final MyDayScheduleAdapter adapter;
    final HnSwipeLayout swipeLayout;
    final Object item;
    final HwImageView icon;
    final ScheduleItemHolder holder;

    CompleteClickListener(MyDayScheduleAdapter adapter, HnSwipeLayout swipeLayout, Object item, HwImageView icon, ScheduleItemHolder holder) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
        this.item = item;
        this.icon = icon;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        swipeLayout.close();
        MyDayScheduleAdapter adapter = this.adapter;
        Object item = this.item;
        // Called with true here; EventImportanceClickListener makes the same call with false and
        // only reports the result.
        int prioritySize = MyDayScheduleAdapter.resolveImportanceFlag(adapter, item, true);
        MyDayScheduleAdapter.setImportanceValue(adapter, prioritySize);
        if (item instanceof Event) {
            // Sets an adapter flag; SwipeCloseListener.onClose checks isEventImportantUpdating and
            // updates the event when the layout closes.
            MyDayScheduleAdapter.markEventImportantUpdating(adapter);
            Event event = (Event) item;
            // The old value is saved before it is overwritten so the report below can send both.
            MyDayScheduleAdapter.setLastImportance(adapter, event.importantType);
            int importantValue = MyDayScheduleAdapter.getImportanceValue(adapter);
            event.importantType = importantValue;
            event.setConflictTag(MyDayScheduleAdapter.getImportanceValue(adapter));
            // Birthday and important-day events that are not ignored are taken out of the source
            // list, and the whole list is rebound.
            if ((event.isMBirthDay() || event.isImportantDay()) && !event.isIgnored()) {
                MyDayScheduleAdapter.getSourceList(adapter).remove(event);
                adapter.notifyDataSetChanged();
            }
            CalendarReporter.reportCardOperate(1, MyDayScheduleAdapter.getLastImportance(adapter), MyDayScheduleAdapter.getImportanceValue(adapter));
        }
        if (item instanceof EntityTask) {
            // SwipeCloseListener.onClose checks isImportantUpdating and refreshes this task then.
            MyDayScheduleAdapter.markImportantUpdating(adapter);
            EntityTask task = (EntityTask) item;
            int importance = task.getImportance();
            int importanceValue2 = MyDayScheduleAdapter.getImportanceValue(adapter);
            task.importance = importanceValue2;
            CalendarReporter.reportCardOperate(2, importance, MyDayScheduleAdapter.getImportanceValue(adapter));
        }

        Drawable flagDrawable = MyDayScheduleAdapter.getFlagDrawable(adapter, item);
        if (flagDrawable != null) {
            // mutate() before setTint keeps the tint from changing other drawables that share this
            // one's constant state.
            flagDrawable.mutate();
            flagDrawable.setTint(ContextCompat.getColor(MyDayScheduleAdapter.getContext(adapter), R.color.magic_primary_inverse));
            icon.setImageDrawable(flagDrawable);
        }
        int mode = MyDayScheduleAdapter.getImportanceValue(adapter);
        holder.onImportanceChanged(mode);
    }
}
