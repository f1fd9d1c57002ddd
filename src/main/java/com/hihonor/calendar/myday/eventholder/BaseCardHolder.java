/*
 * Base view holder for My Day reminder cards in a RecyclerView. Each subclass binds one reminder
 * card into its views and decides what a click does. A subclass calls setItemViewClickListener
 * with an inner EventOnClickListener that captures the card, and each click sends that card, with
 * the holder's type code, to processItemClick. setIntentClassForInfo points a view intent at
 * either the floating or the full event info activity.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.SpringAnimationManager;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.FloatEventActivity;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.myday.model.ReminderCard;

public abstract class BaseCardHolder extends RecyclerView.ViewHolder {
    /**
     * Not created here; a subclass must assign it before using it, as the birthday holder does in
     * its constructor.
     */
    protected SpringAnimationManager mManager;

    private View mItemView;

    /**
     * Type code set by the subclass constructor (the birthday holder passes 3) and passed back
     * unchanged to processItemClick on every click.
     */
    private int mType;

    public BaseCardHolder(Context context, View view, int type) {
        super(view);
        mType = type;
        mItemView = view;
    }

    public abstract void bindViewHolder(ReminderCard reminderCard, int pos, String align,
            boolean showDate);

    public abstract void processItemClick(View view, int type, ReminderCard reminderCard);

    public void setItemViewClickListener(BaseCardHolder.EventOnClickListener eventOnClickListener) {
        if (null != mItemView) {
            mItemView.setOnClickListener(eventOnClickListener);
        }
    }

    public void setIntentClassForInfo(Context context, Intent intent) {
        // open the event in a floating window when it is supported and should be shown
        boolean isSupportFloatView = EventInfoActivity.isFromCalendarView(intent);
        boolean isShowFloatView = FloatWindowUtil.isFloatLayoutNeeded(context, isSupportFloatView);
        // The floating activity is chosen only when the float window helper reports that its
        // layout is needed.
        Class<?> infoClass = isShowFloatView ? FloatEventActivity.class : EventInfoActivity.class;
        intent.setClass(context, infoClass);
    }

    /**
     * Inner, not static, so each listener can reach its holder's type and processItemClick.
     */
    public class EventOnClickListener implements View.OnClickListener {
        private ReminderCard mReminderCard;

        public EventOnClickListener(ReminderCard reminderCard) {
            mReminderCard = reminderCard;
        }

        @Override
        public void onClick(View view) {
            // The card is the one captured when the listener was made, so rebinding a holder needs
            // a new listener to report the new card.
            processItemClick(view, mType, mReminderCard);
        }
    }
}
