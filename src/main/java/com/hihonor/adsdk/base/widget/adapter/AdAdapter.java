/*
 * Base for ad adapters that hold one BaseAd; subclasses supply both the creation and the binding
 * of a view holder. Observers are kept in an ObserverRegistry. Add and remove check membership
 * first, so adding twice or removing an absent observer does nothing. The nested AdViewHolder
 * wraps the root view and passes actions raised by subclasses to a single ActionTriggerListener.
 */
package com.hihonor.adsdk.base.widget.adapter;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.action.ActionTriggerListener;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;

/**
 * 广告适配抽象类
 *
 * @param <VH> 广告视图容器 {@link AdViewHolder}
 */
public abstract class AdAdapter<VH extends AdAdapter.AdViewHolder> {
    private final ObserverRegistry observers = new ObserverRegistry();

    protected final BaseAd ad;

    public AdAdapter(BaseAd ad) {
        this.ad = ad;
    }

    /**
     * 创建广告 视图容器
     *
     * @param context 上下文
     * @return 视图容器
     */
    public abstract VH createViewHolder(Context context);

    /**
     * 绑定视图
     *
     * @param viewHolder 容器
     */
    public abstract void bindViewHolder(VH viewHolder);

    /**
     * 移除适配器观察者
     *
     * @param observer 观察者
     */
    public void removeObserver(AdObserver observer) {
        if (!observers.hasObserver(observer)) {
            return;
        }
        observers.unregisterObserver(observer);
    }

    /**
     * 设置适配器观察者
     *
     * @param observer 观察者
     */
    public void addObserver(AdObserver observer) {
        if (observers.hasObserver(observer)) {
            return;
        }
        observers.registerObserver(observer);
    }

    /**
     * 通知观察者
     */
    public void notifyObservers() {
        observers.notifyObservers();
    }

    /**
     * 广告视图容器，负责转发根视图上的广告行为事件
     */
    public abstract static class AdViewHolder {
        protected final View itemView;
        /**
         * Stays null unless a subclass assigns it, and getCloseView returns it as is.
         */
        protected AdFlagCloseView closeView;

        private ActionTriggerListener actionListener;

        public AdViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }

        public AdFlagCloseView getCloseView() {
            return closeView;
        }

        /**
         * Empty hooks that subclasses override to react when the view is attached or detached.
         */
        public void onViewAttached() {
            //do nothing
        }

        public void onViewDetached() {
            //do nothing
        }

        /**
         * Returns null when there is no root view instead of throwing, so callers must handle a
         * missing child.
         */
        protected <T extends View> T findView(int resId) {
            if (itemView == null) {
                return null;
            }
            return itemView.findViewById(resId);
        }

        /**
         * 设置广告行为监听接口对象
         *
         * @param actionListener 广告行为监听接口对象
         */
        public void setActionListener(ActionTriggerListener actionListener) {
            this.actionListener = actionListener;
        }

        /**
         * 分发广告行为
         *
         * @param view 触发行为的对象
         */
        protected void dispatchAction(View view) {
            if (actionListener != null) {
                // Plain dispatch always reports action 3; dispatchActionWithCode sends any other
                // value. Nothing is sent until setActionListener has been called.
                actionListener.onActionTrigger(view, 3);
            }
        }

        /**
         * 分发广告行为，可携带参数
         *
         * @param view 触发行为的对象
         * @param code 触发的原因参数值
         */
        protected void dispatchActionWithCode(View view, int code) {
            if (actionListener != null) {
                actionListener.onActionTrigger(view, code);
            }
        }
    }
}
