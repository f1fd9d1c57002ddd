/*
 * Feeds the car agenda RecyclerView from one list of Event objects, where each Event's getType
 * picks the row kind. Type 4 builds a task row, 5 a date header, and any other value an event row.
 * setEvents swaps the whole list, and onBindViewHolder hands each item to its holder's
 * bindViewHolder with the default time zone before calling the card adapter's own binding. Header
 * rows report group id -1; every other row uses its own position.
 */
package com.hihonor.calendar.car.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.month.eventholder.BaseHolder;
import com.hihonor.calendar.R;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * CarListAdapter
 */
public class CarListAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Owned by the adapter; setEvents copies the given elements in rather than keeping the
     * caller's list.
     */
    private ArrayList<Event> events = new ArrayList<>();

    CarListAdapter(Context context) {
        this.context = context;

    }

    @Override
    public void onListUpdated(int count, int start, int end) {
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // Positions past the end map to type 0, which onCreateViewHolder treats as an ordinary
        // event row.
        if (events.size() > pos) {
            return events.get(pos).getType();
        }
        return 0;
    }

    /**
     * Notifies a removal of the old range, then an insertion of the new one; with 3 old and 5 new
     * items that is remove 0..3, then insert 0..5.
     */
    public void setEvents(ArrayList<Event> events) {
        int size = this.events.size();
        this.events.clear();
        this.notifyItemRangeRemoved(0,size);
        this.events.addAll(events);
        this.notifyItemRangeInserted(0, events.size());
    }

    @Override
    protected int getGroupId(int position) {
        int itemViewType = getItemViewType(position);
        // Headers share group -1, while each other row gets a distinct group equal to its
        // position.
        return itemViewType == 5 ? -1 : position;
    }

    @Override
    public int getInsetStartOffset() {
        if (context != null) {
            // Uses the amount by which the car 12dp dimension exceeds the standard 12dp. A zero or
            // negative difference falls back to the base offset.
            int tmp = context.getResources().getDimensionPixelSize(R.dimen.car_dimen_12dp) - context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            if (tmp > 0) {
                return tmp;
            }
        }
        return super.getInsetStartOffset();
    }

    @Override
    public int getInsetEndOffset() {
        if (context != null) {
            int tmp = context.getResources().getDimensionPixelSize(R.dimen.car_dimen_12dp) - context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            if (tmp > 0) {
                return tmp;
            }
        }
        return super.getInsetEndOffset();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        RecyclerView.ViewHolder viewHolder = null;
        Context context = this.context;
        switch (index) {
            case 4:
                View v1 =
                        LayoutInflater.from(context)
                                .inflate(R.layout.task_event_item_for_car, parent, false);
                viewHolder = new CarTodoHolder(context, v1);
                break;
            case 5:
                // init header
                Context c = parent.getContext();
                View v2 = LayoutInflater.from(c).inflate(R.layout.car_list_item_header, parent, false);
                viewHolder = new CarListHeaderHolder(context, v2);
                break;
            default:
                View v = LayoutInflater.from(context).inflate(R.layout.events_list_item_for_car, parent, false);
                viewHolder = new CarEventHolder(context, v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (holder instanceof BaseHolder) {
            // Out-of-range positions skip binding; the position is passed in the Julian-day slot,
            // and no range listener is given.
            if(position >= 0 && position < this.events.size()){
                ((BaseHolder)holder).bindViewHolder(this.events.get(position), position, TimeZone.getDefault().getID(), null);
            }
        }

        // Runs for every holder after any binding above.
        super.onBindViewHolder(holder, position, payloads);
    }
}
