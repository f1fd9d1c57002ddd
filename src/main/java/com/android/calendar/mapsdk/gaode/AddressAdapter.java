/*
 * A list adapter that shows MapInfo address rows. Each row has a title, an optional summary, an
 * optional icon and a divider. Callers fill the list returned by getAddressesList; within the code
 * shown, the adapter itself only clears that list. getView reuses row views through a ViewHolder
 * stored in the view tag. It highlights the title when it contains the trimmed search text, and
 * sizes the row based on whether the entry was edited by the user.
 */
package com.android.calendar.mapsdk.gaode;

import com.android.calendar.mapsdk.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.calendar.mapsdk.MapInfo;
import com.android.calendar.mapsdk.ViewIds;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressAdapter extends BaseAdapter {
    /**
     * This value is subtracted from the list size to find the index of the last row.
     */
    private static final int DEFAULT_SIZE = 1;
    private static final int DEFAULT_LIST_SIZE = 100;

    private final LayoutInflater mInflater;

    /**
     * The list is created once and never replaced, so it is never null despite the null checks.
     * The initial capacity of 100 only presizes it and does not limit it.
     */
    private final List<MapInfo> mAddressList = new ArrayList<>(DEFAULT_LIST_SIZE);

    private final int dimen_64;
    private final int dimen_56;
    private final int dimen_m;
    private String mSearchText = null;
    private int mCardBackGroundColor;
    /**
     * When true, every row hides its divider, not only the last row.
     */
    protected boolean isCardAdapter;

    AddressAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dimen_64 = context.getResources().getDimensionPixelSize(R.dimen.dimen_64dp);
        dimen_56 = context.getResources().getDimensionPixelSize(R.dimen.dimen_56dp);
        dimen_m = context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        mCardBackGroundColor = context.getResources().getColor(R.color.magic_color_bg_cardview);
    }

    public List<MapInfo> getAddressesList() {
        return mAddressList;
    }

    @Override
    public int getCount() {
        return mAddressList.size() ;
    }

    @Override
    public MapInfo getItem(int position) {
        if (position >= 0 && position < mAddressList.size()) {
            return mAddressList.get(position);
        } else {
            return new MapInfo();
        }
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false attaches the layout parameters from the parent without adding the row
            // to it, which the list view does itself.
            convertView = mInflater.inflate(
                    R.layout.layout_address_info_list_item, parent, false);
        }
        ViewHolder viewHolder = null;
        // A recycled view whose tag is not a ViewHolder gets a new holder, so the findViewById
        // lookups run only for fresh rows.
        if (convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.address_content_rel = (RelativeLayout) convertView.findViewById(ViewIds.address_content_rel);
            viewHolder.mAddressIcon = (HwImageView) convertView
                    .findViewById(ViewIds.address_icon);
            viewHolder.mAddressTitle = (HighlightTextView) convertView
                    .findViewById(ViewIds.address_title);
            viewHolder.mAddressSummary = (HwTextView) convertView
                    .findViewById(ViewIds.address_summary);
            viewHolder.mListDivider = convertView
                    .findViewById(ViewIds.address_list_divider);
            viewHolder.mNearByContainer = convertView
                    .findViewById(ViewIds.nearby_location_container);
            convertView.setTag(viewHolder);
        }
        if (mAddressList != null) {
            // The divider is hidden on the last row. For three items, only position 2 hides it,
            // unless isCardAdapter hides it on all rows.
            if (position == mAddressList.size() - DEFAULT_SIZE || isCardAdapter) {
                viewHolder.mListDivider.setVisibility(View.GONE);
            } else {
                viewHolder.mListDivider.setVisibility(View.VISIBLE);
            }
        }
        // The divider is set before this bounds check, so an out-of-range position still returns a
        // view with its divider updated.
        if (mAddressList == null || position < 0
                || position >= mAddressList.size()) {
            return convertView;
        }
        MapInfo itemInfo = mAddressList.get(position);
        String addressTitle = itemInfo.getFormattedAddress();
        String addressSummary = itemInfo.getLocationSummary();
        // The match ignores case by upper-casing both strings in the English locale, which avoids
        // locale-specific case rules. For search text " park", trimmed to "park", the title
        // "Central Park" matches, so "park" is passed to setRegex. Any other case passes an empty
        // string.
        if (!TextUtils.isEmpty(mSearchText)) {
            if (addressTitle.toUpperCase(Locale.ENGLISH).contains(
                    mSearchText.toUpperCase(Locale.ENGLISH))) {
                viewHolder.mAddressTitle.setRegex(mSearchText);
            } else {
                viewHolder.mAddressTitle.setRegex("");
            }
        } else {
            viewHolder.mAddressTitle.setRegex("");
        }
        viewHolder.mAddressTitle.setText(addressTitle);
        // The summary is set to GONE when empty, so the title takes the row's space.
        if (TextUtils.isEmpty(addressSummary)) {
            viewHolder.mAddressSummary.setVisibility(View.GONE);
        } else {
            viewHolder.mAddressSummary.setVisibility(View.VISIBLE);
        }
        viewHolder.mAddressSummary.setText(addressSummary);
        // An image resource of 0 means no icon, and the icon view is hidden.
        if (itemInfo.getImageResource() != 0) {
            viewHolder.mAddressIcon.setVisibility(View.VISIBLE);
            viewHolder.mAddressIcon.setBackgroundResource(itemInfo.getImageResource());
        } else {
            viewHolder.mAddressIcon.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams layoutParams
                = (LinearLayout.LayoutParams)viewHolder.mAddressTitle.getLayoutParams();
        // Without a summary the title has no top margin. With a summary it gets the middle
        // vertical element spacing.
        if (TextUtils.isEmpty(addressSummary)) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = dimen_m;
        }
        viewHolder.mAddressTitle.setLayoutParams(layoutParams);
        // User-edited entries get the 56dp minimum height. All other entries get 64dp.
        viewHolder.address_content_rel.setMinimumHeight(itemInfo.isUserEdit() ? dimen_56 : dimen_64);
        return convertView;
    }

    public void removeAllDate() {
        if (mAddressList != null) {
            mAddressList.clear();
        }
    }

    /**
     * The text is stored trimmed, and null clears the highlight for the next rows that are bound.
     */
    public void setSearchText(String searchText) {
        if (null != searchText) {
            mSearchText = searchText.trim();
        } else {
            mSearchText = null;
        }
    }

    /**
     * Caches the views of one row so that they are looked up only once per inflated view.
     */
    private static class ViewHolder {
        private HwImageView mAddressIcon;
        private HwTextView mAddressSummary;
        private HighlightTextView mAddressTitle;
        private View mListDivider;
        private View mNearByContainer;
        private RelativeLayout address_content_rel;
    }
}
