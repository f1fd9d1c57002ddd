/*
 * A FrameLayout that passes its new size to at most one registered SizeChangeListener, but only
 * when the width or height differs from the last size it recorded. Repeated layout passes at the
 * same size produce no callback. The recorded size is updated before the listener runs, so a
 * listener that triggers another layout at the same size is not called again.
 */
package com.dorbebex.hosex.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorbebex.hosex.utils.Logger;

/**
 * 播放器视图
 */
public class AdPlayerContainerView extends FrameLayout {
    private static final String TAG = "AdPlayerContainerView";

    private SizeChangeListener sizeChangeListener;
    /**
     * Last reported size; both values start at 0, so a first layout at 0 by 0 is not passed on.
     */
    private  int  lastHeight = 0;
    private int  lastWidth = 0;
    /**
     *  Constructor with a context only
     *
     * @param context context
     */
    public AdPlayerContainerView( Context context) {
        super(context);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        // For example, a change from 1080x600 to 1080x720 is reported, and a later call with
        // 1080x720 again is ignored.
        if (lastHeight != h||lastWidth != w){
            Logger.d(TAG,"AdPlayerContainer->onSizeChanged newHeight:" + h + ",lastHeight:" + lastHeight);
            lastHeight = h;
            lastWidth = w;
            if (null != sizeChangeListener){
                sizeChangeListener.onSizeChanged(w,h);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void registerSizeChangeListener(SizeChangeListener listener){
        this.sizeChangeListener = listener;
    }
    public AdPlayerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdPlayerContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdPlayerContainerView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
