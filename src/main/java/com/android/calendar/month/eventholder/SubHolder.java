/*
 * Month-list holder that draws a subscription card through a FastViewHolder built on the item's
 * fast_view_layout and given the hash code passed in. Binding accepts only SubCardContentInfo and
 * draws only when the fast engine is initialized. Clicks are ignored here.
 */
package com.android.calendar.month.eventholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.calendar.R;
import com.android.calendar.month.AdapterInterface;
import com.hihonor.calendar.subscription.cardcontentmanager.SubCardContentInfo;
import com.hihonor.calendar.subscription.fastview.FastViewHolder;
import com.hihonor.calendar.subscription.view.fastview.FastViewUtil;

/**
 * Holder for subscription fast view cards
 */
public class SubHolder extends BaseHolder {
    private static final String TAG = "SubHolder";

    private FastViewHolder mFastViewHolder;
    private LinearLayout mFastLayout;
    private int mHashCode;

    /**
     * Constructor
     *
     * @param context  context
     * @param itemView item view
     * @param holderId holder id
     * @param hashCode hash code
     */
    public SubHolder(Context context, View itemView, int holderId, int hashCode) {
        super(context, itemView, holderId);
        // On a null context or view the holder returns early, leaving mFastLayout and
        // mFastViewHolder null.
        if (context == null || itemView == null) {
            return;
        }
        this.mHashCode = hashCode;
        mFastLayout = itemView.findViewById(R.id.fast_view_layout);
        mFastViewHolder = new FastViewHolder(context, itemView, mFastLayout, mHashCode);
    }

    @Override
    public void bindViewHolder(Object obj, int position, String dateKey, AdapterInterface adapter) {
        // Items of any other type are skipped without changing the views.
        if (!(obj instanceof SubCardContentInfo)) {
            return;
        }
        SubCardContentInfo card = (SubCardContentInfo) obj;

        // When the fast engine is not initialized, nothing is drawn for this bind.
        if (FastViewUtil.isFastEngineInit()) {
            mFastViewHolder.showFastViewCard(card, position, adapter);
        }
    }

    /**
     * Deliberately empty, so a click on this holder's item does nothing here.
     */
    @Override
    public void processItemClick(View view, int position, Object obj) {
    }
}
