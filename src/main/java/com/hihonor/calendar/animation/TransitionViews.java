package com.hihonor.calendar.animation;

import android.view.View;

/**
 * 视图转移类
 *
 */
public final class TransitionViews {
    /**
     * Plain holder of three views. Every field starts null, and each getter returns null until its
     * setter runs. Setters accept null and replace any earlier view.
     */
    private View switcherView;
    private View labelView;
    private View contentView;

    /**
     * 获取切换器视图
     *
     * @return View
     */
    public final View getSwitcherView() {
        return this.switcherView;
    }

    /**
     * 获取标签视图
     *
     * @return View
     */
    public final View getLabelView() {
        return this.labelView;
    }

    /**
     * 获取内容视图
     *
     * @return View
     */
    public final View getContentView() {
        return this.contentView;
    }

    /**
     * 在Switcher上设置View
     *
     * @param view View
     */
    public final void setSwitcherView(View view) {
        this.switcherView = view;
    }

    /**
     * 在Label上设置View
     *
     * @param view View
     */
    public final void setLabelView(View view) {
        this.labelView = view;
    }

    /**
     * 在Content上设置View
     *
     * @param view View
     */
    public final void setContentView(View view) {
        this.contentView = view;
    }
}
