/*
 * Adapter for nearby addresses shown as cards. Every row reports card group 1, so all rows form
 * one card group, and the divider insets are fixed pixel values computed once in the constructor
 * from dimension resources.
 */
package com.android.calendar.mapsdk.gaode;

import com.android.calendar.mapsdk.R;
import android.content.Context;
import android.content.res.Resources;

import com.hihonor.android.widget.card.HnCardGroupCallback;

/**
 * 附近地址适配器
 */

public class NearByAddressAdapter extends AddressAdapter implements HnCardGroupCallback {

    private int mLineStart;
    private int mLineEnd;

    NearByAddressAdapter(Context context) {
        super(context);
        Resources resources = context.getResources();
        int maxStart = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int offset = resources.getDimensionPixelSize(R.dimen.span_24dp);
        // The start inset adds three dimensions: the maximum start margin, a 24dp span and the
        // large horizontal element spacing.
        mLineStart = maxStart + offset + resources.
                getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        mLineEnd = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_end);
        // Sets the card-adapter flag inherited from AddressAdapter.
        super.isCardAdapter = true;
    }

    @Override
    public int getCardGroupId(int position) {
        // The same id for every position, so no row starts a new group.
        return 1;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        return mLineStart;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return mLineEnd;
    }
}
