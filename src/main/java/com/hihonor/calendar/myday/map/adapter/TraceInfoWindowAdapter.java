/*
 * Adapts a list of TraceEntity records for a RecyclerView. Each row inflates the trace info-window
 * item layout, and binding fills its address and detail text views from the entry at that
 * position. The list is held by reference, so changes to it show only after the caller notifies
 * the adapter. A null list yields zero rows.
 */
package com.hihonor.calendar.myday.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.myday.map.model.TraceEntity;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

public class TraceInfoWindowAdapter extends RecyclerView.Adapter {
    private final List<TraceEntity> mClusterItems;

    private final Context mContext;

    public TraceInfoWindowAdapter(Context context, List<TraceEntity> clustrItems) {
        mContext = context;
        mClusterItems = clustrItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.trace_custom_item_info_window, parent, false);
        return new AdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards a null list or a position past the end. In that case the recycled holder keeps
        // whatever text it showed before.
        if (mClusterItems == null || mClusterItems.size() <= position) {
            return;
        }
        AdapterViewHolder viewHolder = (AdapterViewHolder) holder;
        TraceEntity markerInfo = mClusterItems.get(position);
        // 设置地址
        viewHolder.addressTextView.setText(markerInfo.getAddress());
        // 设置详细
        viewHolder.detailTextView.setText(markerInfo.getDetail());
        // Empty or null text hides the view with GONE rather than INVISIBLE, so an entry without a
        // detail collapses to the address line alone.
        viewHolder.addressTextView.setVisibility(TextUtils.isEmpty(markerInfo.getAddress()) ? View.GONE : View.VISIBLE);
        viewHolder.detailTextView.setVisibility(TextUtils.isEmpty(markerInfo.getDetail()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mClusterItems == null ? 0 : mClusterItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class AdapterViewHolder extends RecyclerView.ViewHolder {
        private final HwTextView addressTextView;
        private final HwTextView detailTextView;

        public AdapterViewHolder(View view) {
            super(view);
            addressTextView = view.findViewById(R.id.item_address);
            detailTextView = view.findViewById(R.id.item_detail);
        }
    }
}
