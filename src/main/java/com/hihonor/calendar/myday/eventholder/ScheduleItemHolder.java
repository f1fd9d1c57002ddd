/*
 * Base RecyclerView holder for schedule list items: subclasses bind an arbitrary data object and
 * handle clicks, while the base attaches a TaskItemClickListener to the root view. A click first
 * asks the optional ClickInterceptor given at construction. If the interceptor intercepts, the
 * click is dropped; otherwise processItemClick runs with mode 0 and the bound item.
 */
package com.hihonor.calendar.myday.eventholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


/**
 * 日程清单 Item 基类
 * */
public abstract class ScheduleItemHolder extends RecyclerView.ViewHolder {
    private View rootView;
    /**
     * Optional and fixed at construction.
     */
    private ScheduleItemHolder.ClickInterceptor interceptor;

    public ScheduleItemHolder(View itemView, ClickInterceptor interceptor) {
        super(itemView);
        this.rootView = itemView;
        this.interceptor = interceptor;
    }

    public abstract void bindItem(Object dataItem, boolean isLastItem);

    public abstract void processItemClick(View view, int mode, Object item);

    // 点击拦截器
    public interface ClickInterceptor {
        // true 表示拦截事件，点击动作不生效
        // false表示不拦截事件，点击事件正常分发
        boolean shouldIntercept();
    }

    /**
     * 设置点击监听
     *
     * @param onClickListener
     */
    public void setItemViewClickListener(ScheduleItemHolder.TaskItemClickListener onClickListener) {
        if (rootView != null) {
            rootView.setOnClickListener(onClickListener);
        }
    }

    /**
     * item 事件点击监听类
     */
    public final class TaskItemClickListener implements View.OnClickListener {
        /**
         * Passed explicitly, so the interceptor and processItemClick used come from this holder,
         * not necessarily the enclosing instance.
         */
        final ScheduleItemHolder holder;
        private Object item;

        /**
         * 构造函数
         * @param holder 处理点击的列表项
         * @param item 数据
         */
        public TaskItemClickListener(ScheduleItemHolder holder, Object item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // A null interceptor means no click is ever intercepted.
            if (holder.interceptor != null && holder.interceptor.shouldIntercept()) {
                return;
            }
            // Clicks arriving by this path always pass mode 0.
            holder.processItemClick(view, 0, item);
        }
    }
}
