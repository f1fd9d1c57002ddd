package com.android.calendar.month.eventholder;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Customization hook for building the India view holder; the default implementation builds none.
 *
 */
public class HwCustEventHolderFactory {

    private Context mContext;

    public HwCustEventHolderFactory(Context context) {
        this.mContext = context;
    }

    /**
     * build view holder of india
     *
     * @param parent
     *            EventHolder parent viewGroup
     * @param context
     *            app context
     * @return holder, null by default
     */
    public BaseHolder buildIndiaViewHolder(ViewGroup parent, Context context) {
        // Without an override, type 3 requests in EventHolderFactory get a null holder.
        BaseHolder baseHolder = null;
        return baseHolder;
    }
}
