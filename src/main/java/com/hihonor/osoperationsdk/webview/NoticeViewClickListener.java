package com.hihonor.osoperationsdk.webview;

import android.view.View;

/**
 * 推广页面中控制设备中断页面的提示control view 的点击监听
 *
 */

public interface NoticeViewClickListener {
    /**
     * NoticeView 点击响应
     *
     * @param v         View
     * @param itemType  int
     * @param viewState int
     */
    void onRealClick(View v, int itemType, int viewState);
}
