package com.hihonor.calendar.subscription.report;

import android.view.View;

/**
 * <p>
 *     曝光信息监听器
 */
public interface ExposureListener {

    /**
     * <p>
     *     条目曝光监听器
     */
    class OnItemViewVisibleListener {
        /**
         * <p>
         * @param adapterPosition  条目位置
         * @param visibleView  曝光 view
         */
        public void onItemViewVisible(final int adapterPosition, final View visibleView) {
            // The body is empty by default. Both listener types are classes with no-op methods
            // rather than interfaces, so callers override only the callback they use, as
            // ExposureReportHelper does with anonymous subclasses.
            ;
        }
    }

    /**
     * <p>
     *     条目可视区域数据变化监听器
     */
    class OnRealVisibleListener {
        /**
         * <p>
         * @param adapterPosition  条目位置
         * @param visibleView  曝光 view
         */
        public void onRealVisible(int adapterPosition, View visibleView) { }
    }

    /**
     * <p>
     *     注册父容器
     * @param parentView  父容器
     * @param realVisibleListener  可视区域变化监听器
     */
    void registerParentView(View parentView, OnRealVisibleListener realVisibleListener);

    /**
     * <p>
     *     计算可视区域
     */
    void calculateRealVisible();

    /**
     * <p>
     *     清除可视内容记录
     */
    void clearRealVisiblePosition();

}
