package com.android.calendar.month.eventholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.month.OnRangeSelectedListener;

/**
 * 事件卡片基类 Holder
 *
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    /**
     * Kept so clicks can be routed without going back to the RecyclerView.
     */
    private View mItemView;
    /**
     * The type given at construction, passed unchanged to processItemClick.
     */
    private int mType;

    /**
     * @param context
     *            上下文
     * @param itemView
     *            布局视图
     * @param type
     *            差异显示
     */
    public BaseHolder(Context context, View itemView, int type) {
        super(itemView);
        mType = type;
        mItemView = itemView;
    }
    /**
     * 设置监听器
     *
     * @param data
     *            传递内容
     */
    public void setItemViewClickListener(EventOnClickListener data) {
        if (mItemView != null) {
            mItemView.setOnClickListener(data);
        }
    }

    /**
     * 绑定事件实体
     * @param mItemData 事件实体
     * @param startCode 视图第一条数据的JulianDay
     * @param selectedFirstDate 选中的第一天
     * @param onRangeSelectedListener 范围选择监听
     */
    public abstract void bindViewHolder(Object mItemData, int startCode, String selectedFirstDate,
                                        final OnRangeSelectedListener onRangeSelectedListener);

    /**
     * 单击操作
     *
     * @param view
     *            视图
     * @param type
     *            差异性
     * @param content
     *            回传内容
     */
    public abstract void processItemClick(View view, int type, Object content);


    /**
     * 事件监听器
     */
    public class EventOnClickListener implements View.OnClickListener {

        /**
         * The item captured when the listener was created. Each new bind needs a new listener to
         * report the new item.
         */
        private Object mEvent;

        public EventOnClickListener(Object event) {
            mEvent = event;
        }

        @Override
        public void onClick(View view) {
            // Sends the click to the subclass with this holder's type and the captured item.
            processItemClick(view, mType, mEvent);
        }
    }
}
