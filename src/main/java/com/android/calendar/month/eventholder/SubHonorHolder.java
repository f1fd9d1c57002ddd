/*
 * Binds a subscription card row. bindViewHolder keeps the BaseSubCard item and lets the card bind
 * itself into the item view. getSubCard returns the last card bound, or null before any card has
 * been bound.
 */
package com.android.calendar.month.eventholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.month.OnRangeSelectedListener;
import subscription.BaseSubCard;

public class SubHonorHolder extends BaseHolder {

    private static final String TAG = "SubHolder";

    private BaseSubCard mSubCard;

    public SubHonorHolder(Context context, View itemView, int viewType, int realDaynum) {
        super(context, itemView, viewType);
    }

    @Override
    public void processItemClick(View view, int position, Object item) {
    }

    @Override
    public void bindViewHolder(Object item, int position, String timeZone, OnRangeSelectedListener onRangeSelectedListener) {
        // Items that are not cards keep the previously stored card.
        if (item instanceof BaseSubCard) {
            mSubCard = (BaseSubCard) item;
            mSubCard.bind((ViewGroup) itemView);
        }
    }

    public BaseSubCard getSubCard() {
        return mSubCard;
    }
}
