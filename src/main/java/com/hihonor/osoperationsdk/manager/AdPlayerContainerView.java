/*
 * A FrameLayout that reports its own size changes to a single registered listener, for video
 * playback views that must follow the container's size. It remembers the last width and height it
 * reported and calls the listener only when either one differs.
 */
package com.hihonor.osoperationsdk.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.osoperationsdk.common.LogUtils;

/**
 * 监听容器大小变化的View,仅用于播放视频自适应容器大小处理
 */
public class AdPlayerContainerView extends FrameLayout {

    private static final String TAG = "AdPlayerContainerView";

    private SizeChangeListener sizeChangeListener;

    /**
     * Last reported size, starting at 0x0, so a first layout at zero size is not reported.
     */
    private int lastHeight = 0;

    private int lastWidth = 0;

    public AdPlayerContainerView(Context context) {
        super(context);
    }

    public AdPlayerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdPlayerContainerView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdPlayerContainerView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Compares with the last reported size rather than oldw and oldh, so the listener fires
        // only on a real change of width or height.
        if (lastHeight != h || lastWidth != w) {
            LogUtils.d(TAG, "AdPlayerContainer->onSizeChanged newHeight:${h},lastHeight:${lastHeight}");
            lastHeight = h;
            lastWidth = w;
            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChanged(w, h);
            }
        }
    }

    /**
     * 把创建视频的View的监听注册给我们的容器,以便容器大小变化的时候告诉他
     *
     * @param sizeChangeListener 把创建视频的View的监听注册给我们的容器
     */
    public void registerSizeChangeListener(SizeChangeListener sizeChangeListener) {
        // Only one listener is held: a new registration replaces the old one, and null stops
        // notifications.
        this.sizeChangeListener = sizeChangeListener;
    }
}
