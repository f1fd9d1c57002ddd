/*
 * On each global layout, measures how far the window's visible frame falls short of the root
 * height. It stores that height in the fragment when it exceeds 100 pixels. It then shifts the
 * content layout up just enough to keep its bottom visible.
 */
package com.android.calendar;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class FeedBackKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Reused across callbacks instead of allocating a Rect on every layout pass.
     */
    private Rect visibleFrame;

    final FeedBackFragment fragment;

    FeedBackKeyboardListener(FeedBackFragment fragment) {
        this.fragment = fragment;
        this.visibleFrame = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        FeedBackFragment fragment = this.fragment;
        View rootView = fragment.getActivity().getWindow().getDecorView();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = rootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visibleFrame.bottom;
        // Heights of 100 or less are not stored, though they still drive the translation below.
        if (keyboardHeight > 100) {
            if (FeedBackFragment.getResultCode(fragment) != keyboardHeight) {
                FeedBackFragment.setResultCode(fragment, keyboardHeight);
            }
        }
        int itemBottom = FeedBackFragment.getContentLayout(fragment).getBottom();
        int viewOffset = screenHeight - itemBottom;
        // Example: a screen of 2000, keyboard of 800 and content bottom of 1500 give an offset of
        // 500 and a 300 shift up. With no keyboard the result is negative and the translation
        // resets to 0.
        int translateHeight = keyboardHeight - viewOffset;
        if (translateHeight > 0) {
            FeedBackFragment.getContentLayout(fragment).setTranslationY(-translateHeight);
        } else {
            FeedBackFragment.getContentLayout(fragment).setTranslationY(0);
        }
    }

}
