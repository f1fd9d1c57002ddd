/*
 * Shows negative-feedback choices as one fixed-height text row per DislikeInfo and forwards clicks
 * to the listener set through setItemClickListener. Each bound row gets a click listener holding
 * its position. On click, handleItemClick reads the item at that position and calls onCancel for
 * the POOR_CANCEL reason code, or onFeedItemClick for any other code.
 */
package com.hihonor.adsdk.base.widget.dislike;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.adsdk.base.NegativeFeedback;
import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.common.util.DisplayUtil;

import java.util.List;

/**
 * 负反馈列表适配器
 */
public class DislikeListAdapter extends RecyclerView.Adapter<DislikeListAdapter.ViewHolder> {

    private final List<DislikeInfo> dislikeInfos;

    private DislikeItemClickListener itemClickListener;

    public DislikeListAdapter(List<DislikeInfo> dislikeInfos) {
        this.dislikeInfos = dislikeInfos;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder is never called to index into
        // it.
        return dislikeInfos != null && !dislikeInfos.isEmpty() ? dislikeInfos.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.honor_ads_dislike_item_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(dislikeInfos.get(position));
        // The position is captured at bind time and used on click to read the item again from the
        // list.
        holder.itemView.setOnClickListener(new DislikeClickListener(position));
    }

    private void handleItemClick(int position, View view) {
        // Clicks do nothing until a listener has been set.
        if (itemClickListener != null) {
            int code = dislikeInfos.get(position).getCode();
            // 检测是否为差，差直接关闭
            boolean isPoor = code == NegativeFeedback.POOR_CANCEL.getReason();
            if (isPoor) {
                itemClickListener.onCancel();
            } else {
                itemClickListener.onFeedItemClick(position, dislikeInfos.get(position), view);
            }
        }
    }

    public void setItemClickListener(DislikeItemClickListener dislikeItemClickListener) {
        this.itemClickListener = dislikeItemClickListener;
    }

    /**
     * Keeps the inflated row's text view so that bind only has to set the text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.dislike_item_text);
            // Every row is forced to full width and a height of 48dp, converted to pixels with the
            // row's context, which replaces whatever the layout declared.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(textView.getContext(), 48.0F));
            textView.setLayoutParams(lp);
        }

        public void bind(DislikeInfo dislikeInfo) {
            textView.setText(dislikeInfo.getText());
        }
    }

    /**
     * 负反馈列表点击
     */
    private class DislikeClickListener implements View.OnClickListener {
        private final int position;

        DislikeClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            handleItemClick(position, v);
        }
    }
}
