/*
 * List adapter for a fixed set of eight permission explanations. The constructor resolves each
 * title and summary string once, in display order, into PermissionItem records; getView then binds
 * them to recycled rows whose child views are cached in a PermissionViewHolder stored as the row's
 * tag. The divider is hidden on the final row only, so the list ends without a trailing line.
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

public class PrivacyPermissionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Filled only in the constructor and not changed afterward, so positions and the count stay
     * stable.
     */
    private ArrayList<PermissionItem> items;

    /**
     * 权限对象
     */
    class PermissionItem {
        String title;
        String summary;
    }

    /**
     * 权限适配器
     *
     * @param context 上下文
     */
    public PrivacyPermissionAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        // Call order is display order; another row needs only one more call with a title and a
        // summary resource.
        addPermissionItem(R.string.privacy_use_calendar_title,
                R.string.privacy_use_calendar_summary);
        addPermissionItem(R.string.privacy_use_notification_title,
                R.string.privacy_use_notification_summary);
        addPermissionItem(R.string.privacy_use_music_title,
                R.string.privacy_use_music_summary);
        addPermissionItem(R.string.privacy_use_contact_title,
                R.string.privacy_use_contact_summary);
        addPermissionItem(R.string.privacy_use_info_title,
                R.string.privacy_use_info_summary);
        addPermissionItem(R.string.privacy_use_media_title,
                R.string.privacy_use_media_summary);
        addPermissionItem(R.string.privacy_use_location_title,
                R.string.privacy_use_location_summary);
        addPermissionItem(R.string.privacy_use_phone_title,
                R.string.privacy_use_phone_summary);
    }

    /**
     * 适配器添加权限
     *
     * @param titleId   标题id
     * @param summaryId 副标题id
     */
    private void addPermissionItem(int titleId, int summaryId) {
        PermissionItem item = new PermissionItem();
        // Strings are read at construction, so a locale change after the adapter exists shows up
        // only in a new adapter.
        item.title = context.getString(titleId);
        item.summary = context.getString(summaryId);
        items.add(item);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id because the list never changes after construction.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PermissionViewHolder holder;
        // A null convertView means no recycled row: one is inflated and its three child views
        // cached in a holder attached as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the row layout's params without
            // adding the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.permission_item, parent, false);
            holder = new PermissionViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            holder.summaryView = convertView.findViewById(R.id.summary);
            holder.dividerView = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (PermissionViewHolder) convertView.getTag();
        }

        PermissionItem item = items.get(position);
        holder.titleView.setText(item.title);
        holder.summaryView.setText(item.summary);

        // Recycled rows can arrive in either divider state, so visibility is set in both branches;
        // with eight rows only position 7 hides it.
        if (position == items.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * viewholder
     */
    class PermissionViewHolder {
        HwTextView titleView;
        HwTextView summaryView;
        View dividerView;
    }
}
