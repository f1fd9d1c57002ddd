/*
 * Pairs a FastView created from the given context with the FastViewInstance rendered into it, so
 * the container can hand out the view for display and the instance for lifecycle calls and data
 * messages. Rendering happens once, in the constructor; the position is a separate value that is
 * only stored and returned.
 */
package com.hihonor.calendar.month;

import android.content.Context;

import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;

public class SubFastView {
    private static final String TAG = "SubFastView";
    private FastViewInstance mFastViewInstance;
    private FastView mFastView;

    private int mPosition;

    public SubFastView(Context context, FastViewInstance fastViewInstance, String fastViewTemplate) {
        mFastView = new FastView(context);
        initFastView(fastViewInstance, fastViewTemplate);
    }

    /**
     * 初始化快应用实例
     *
     * @param fastViewInstance 快应用实例
     * @param fastViewTemplate 快应用模板
     */
    private void initFastView(FastViewInstance fastViewInstance, String fastViewTemplate) {
        this.mFastViewInstance = fastViewInstance;
        // Existing children are removed before rendering, so the template always draws into an
        // empty view.
        this.mFastView.removeAllViews();
        this.mFastView.render(fastViewInstance, fastViewTemplate);
    }

    public FastView getFastView() {
        return this.mFastView;
    }

    public FastViewInstance getFastViewInstance() {
        return this.mFastViewInstance;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return this.mPosition;
    }
}
