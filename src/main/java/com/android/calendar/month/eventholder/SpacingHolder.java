/*
 * Binds a spacer row whose only job is to size itself. bindViewHolder reads a SpacingEvent and
 * picks one of two dimension resources, depending on whether the today button is shown, then sets
 * the row's height from it. Taps on the row do nothing.
 */
package com.android.calendar.month.eventholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.month.OnRangeSelectedListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.event.SpacingEvent;

public class SpacingHolder extends BaseHolder {


    private final Context mContext;

    private View mItemView;

    public SpacingHolder(Context context, View view, int viewType) {
        super(context, view, viewType);
        mContext = context;
        mItemView = view;
    }

    @Override
    public void processItemClick(View view, int i, Object o) {

    }

    @Override
    public void bindViewHolder(Object o, int position, String mTimeZone, OnRangeSelectedListener mOnRangeSelectedListener) {
        // Any other item, including null, leaves the row's height as it was.
        if (!(o instanceof SpacingEvent)) {
            return;
        }
        if (mItemView == null) {
            return;
        }
        SpacingEvent spacingEvent = (SpacingEvent) o;
        // The existing params object is changed and set back so the row is laid out again; this
        // needs the view to already have layout params.
        ViewGroup.LayoutParams layoutParams = mItemView.getLayoutParams();
        if (spacingEvent.isShowTodayBt()) {

            layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.monthview_spacing_height_has_today);
        } else {
            layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.monthview_spacing_height_without_today);
        }
        mItemView.setLayoutParams(layoutParams);

    }
}
