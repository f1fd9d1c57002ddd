/*
 * Moves a view vertically in step with the soft keyboard's window-insets animation and reports
 * when that animation starts and ends. onPrepare tells the listener that an IME animation is about
 * to run. onProgress finds the IME animation among those running and sets the view's translationY
 * from the gap between the deferred and persistent insets on every frame, remembering the deferred
 * bottom inset. onEnd clears that state, resets the show type to -1 and passes the last remembered
 * bottom height to the listener. The show type is only stored and returned here; callers set and
 * read it.
 */
package com.hihonor.calendar.task.taskcreate;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.annotation.NonNull;

import com.hihonor.calendar.common.utils.Log;

import java.util.List;

/**
 *  Inset Animation Monitor
 */
public class TranslateDeferringInsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    private static final String TAG = "TranslateDeferringInsetsAnimationCallback";
    private static final int DEFAULT_TYPE = -1;
    private View mView;
    private int mPersistentInsetTypes;
    private int mDeferredInsetTypes;
    private int mPreProgress;
    private int mBottom;
    /**
     * Starts at -1 and is put back to -1 at the end of each IME animation.
     */
    private int mShowType = DEFAULT_TYPE;
    /**
     * Set by onProgress and cleared only in onEnd, so later frames keep translating the view even
     * if the IME animation is missing from that frame's list.
     */
    private WindowInsetsAnimation mRunningAnimation;
    private InsetsAnimationListener mInsetsAnimationListener;

    /**
     * 输入法弹出与收起监听接口
     */
    public interface InsetsAnimationListener {
        /**
         * 输入法弹出与收起动画结束回调
         */
        void onAnimationEnd(int bottomHeight);

        /**
         * 输入法弹出与收起动画准备开始回调
         */
        void onAnimationPrePare();
    }

    /**
     * TranslateDeferringInsetsAnimationCallback
     *
     * @param view                    view
     * @param persistentInsetTypes    persistentInsetTypes
     * @param deferredInsetTypes      deferredInsetTypes
     * @param dispatchMode            dispatchMode
     * @param insetsAnimationListener insetsAnimationListener
     */
    public TranslateDeferringInsetsAnimationCallback(View view,
            int persistentInsetTypes,
            int deferredInsetTypes,
            int dispatchMode,
            InsetsAnimationListener insetsAnimationListener) {
        super(dispatchMode);
        mView = view;
        mPersistentInsetTypes = persistentInsetTypes;
        mDeferredInsetTypes = deferredInsetTypes;
        mInsetsAnimationListener = insetsAnimationListener;
    }

    @Override
    public void onPrepare(@NonNull WindowInsetsAnimation animation) {
        super.onPrepare(animation);
        // Animations of other inset types, such as system bars alone, do not notify the listener.
        if (!isImeWindowInsetsAnimation(animation)) {
            return;
        }
        if (mInsetsAnimationListener != null) {
            mInsetsAnimationListener.onAnimationPrePare();
        }
    }

    @NonNull
    @Override
    public WindowInsets onProgress(@NonNull WindowInsets windowInsets,
            @NonNull List<WindowInsetsAnimation> list) {
        if (list.size() != 0) {
            for (WindowInsetsAnimation windows : list) {
                if (isImeWindowInsetsAnimation(windows)) {
                    mRunningAnimation = windows;
                    break;
                }
            }
        }
        // No IME animation has been seen since the last onEnd, so the view is left where it is.
        if (mRunningAnimation == null) {
            return windowInsets;
        }
        Insets deferred = windowInsets.getInsets(mDeferredInsetTypes);
        Insets persistent = windowInsets.getInsets(mPersistentInsetTypes);
        // Subtracting persistent from deferred and clamping at Insets.NONE keeps only the extra
        // space the deferred types take, never a negative value; for example a deferred bottom of
        // 800 and a persistent bottom of 100 give a diff bottom of 700, so translationY becomes 0
        // - 700 = -700 and the view moves up.
        Insets diff = Insets.max(Insets.subtract(deferred, persistent), Insets.NONE);
        mPreProgress = diff.top - diff.bottom;
        // Stores the raw deferred bottom, not the diff, and this is the height the listener
        // receives in onEnd.
        mBottom = deferred.bottom;
        mView.setTranslationY(mPreProgress);
        return windowInsets;
    }

    @Override
    public void onEnd(@NonNull WindowInsetsAnimation animation) {
        super.onEnd(animation);
        if (!isImeWindowInsetsAnimation(animation)) {
            return;
        }
        // Clearing this makes onProgress return early until another IME animation shows up.
        mRunningAnimation = null;
        setShowType(DEFAULT_TYPE);
        if (mInsetsAnimationListener != null) {
            // If no progress frame ran during this animation, this is still the value from an
            // earlier animation, or 0.
            mInsetsAnimationListener.onAnimationEnd(mBottom);
        }
        if (mView != null) {
            Log.i(TAG, "onEnd moveY = " + mView.getTranslationY());
        } else {
            Log.w(TAG, "onEnd mView is null.");
        }
    }

    /**
     * 设置键盘展示类型
     *
     * @param showType 键盘展示类型
     */
    public void setShowType(int showType) {
        mShowType = showType;
    }

    /**
     * 获取键盘展示类型
     *
     * @return 键盘展示类型
     */
    public int getShowType() {
        return mShowType;
    }

    private boolean isImeWindowInsetsAnimation(WindowInsetsAnimation windowInsets) {
        // The mask must be exactly ime(); an animation whose mask combines ime with other types
        // does not count.
        return windowInsets != null && windowInsets.getTypeMask() == WindowInsets.Type.ime();
    }
}
