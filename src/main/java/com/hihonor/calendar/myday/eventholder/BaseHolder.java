/*
 * Base view holder for list items whose data is any Object. Subclasses bind the item and handle
 * clicks through processItemClick. An optional ItemClickListener, given at construction, sees each
 * click first and can consume it, so processItemClick runs only when that listener is absent or
 * returns false.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder extends RecyclerView.ViewHolder {
    private View mItemView;

    private int mType;

    /**
     * May be null, in which case every click goes straight to processItemClick.
     */
    private ItemClickListener mItemClickListener;

    public BaseHolder(Context context, View view, int type, ItemClickListener clickListener) {
        super(view);
        mType = type;
        mItemView = view;
        mItemClickListener = clickListener;
    }

    public abstract void bindViewHolder(Object event, int pos, String align, boolean isDetail);

    public abstract void processItemClick(View view, int type, Object event);

    /**
     * The listener stores the event object, so rebinding a holder with new data needs a new
     * listener.
     */
    public void setItemViewClickListener(BaseHolder.EventOnClickListener eventOnClickListener) {
        if (null != mItemView) {
            mItemView.setOnClickListener(eventOnClickListener);
        }
    }

    public interface ItemClickListener {
        boolean onItemClick(); // item click, return true to consume the click
    }

    public class EventOnClickListener implements View.OnClickListener {
        private Object mEvent;

        public EventOnClickListener(Object event) {
            mEvent = event;
        }

        @Override
        public void onClick(View view) {
            // Returning true here stops the click before the subclass sees it.
            if (mItemClickListener != null && mItemClickListener.onItemClick()) {
                return;
            }
            processItemClick(view, mType, mEvent);
        }
    }
}
