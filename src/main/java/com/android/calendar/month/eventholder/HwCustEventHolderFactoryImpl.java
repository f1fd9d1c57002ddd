/*
 * Supplies the India-calendar event row holder by inflating its item layout and wrapping the
 * resulting view in a SimpleIndiaEventHolder.
 */
package com.android.calendar.month.eventholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calendar.india.SimpleIndiaEventHolder;

import com.hihonor.calendar.R;

public class HwCustEventHolderFactoryImpl extends HwCustEventHolderFactory {

    public HwCustEventHolderFactoryImpl(Context context) {
        super(context);
    }

    @Override
    public BaseHolder buildIndiaViewHolder(ViewGroup parentVg, Context context) {
        // Inflating with attachToRoot false returns the view unattached, so the parent only
        // supplies layout parameters.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.indiacalendar_event_item, parentVg, false);
        return new SimpleIndiaEventHolder(context, view);
    }
}
