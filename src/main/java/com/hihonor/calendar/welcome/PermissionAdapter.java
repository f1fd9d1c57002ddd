/*
 * Supplies a list view with a fixed set of eight entries, each a title and a summary resolved from
 * string resources when the adapter is constructed. getView inflates permission_item rows, keeps
 * their title, summary and divider views in a holder stored as the view tag, and reuses recycled
 * rows. The divider is hidden on the last entry only.
 */
package com.hihonor.calendar.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter extends BaseAdapter {
    private List<Bean> mList;

    private Context mContext;

    /**
     * Call order here is display order: the first addData call becomes position 0 and the last
     * becomes the final row.
     */
    public PermissionAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
        addData(R.string.privacy_use_calendar_title, R.string.privacy_use_calendar_summary);
        addData(R.string.privacy_use_notification_title, R.string.privacy_use_notification_summary);
        addData(R.string.privacy_use_music_title, R.string.privacy_use_music_summary);
        addData(R.string.privacy_use_contact_title, R.string.privacy_use_contact_summary);
        addData(R.string.privacy_use_info_title, R.string.privacy_use_info_summary);
        addData(R.string.privacy_use_media_title, R.string.privacy_use_media_summary);
        addData(R.string.privacy_use_location_title, R.string.privacy_use_location_summary);
        addData(R.string.privacy_use_phone_title, R.string.privacy_use_phone_summary);
    }

    /**
     * Strings are resolved once, here, so text reflects the locale at construction and a later
     * locale change shows only after a new adapter is built.
     */
    private void addData(int titleStrId, int summaryStrId) {
        Bean bean = new Bean();
        bean.tittle = mContext.getString(titleStrId);
        bean.summary = mContext.getString(summaryStrId);
        mList.add(bean);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which stays stable because the private list is filled
        // only in the constructor and never changes afterwards.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries the holder set as its tag on inflation below, so the cast holds
        // for views this adapter created.
        ContentViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ContentViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.permission_item, parent, false);
            viewHolder = new ContentViewHolder();
            viewHolder.title = (HwTextView) convertView.findViewById(R.id.title);
            viewHolder.summary = (HwTextView) convertView.findViewById(R.id.summary);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        }
        Bean bean = mList.get(position);
        viewHolder.title.setText(bean.tittle);
        viewHolder.summary.setText(bean.summary);
        // Visibility is set in both branches because a recycled row may have been the last row
        // before and would otherwise keep its divider hidden.
        if (position == mList.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ContentViewHolder {
        HwTextView title;

        HwTextView summary;

        View divider;
    }

    class Bean {
        String tittle;

        String summary;
    }
}
