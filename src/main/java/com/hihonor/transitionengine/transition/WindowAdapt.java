/*
 * A Window whose abstract operations do nothing or return null, false, 0 or transparent, so it can
 * be passed where a Window is required without real content, panels or input. Its only state is
 * the view given to setRootView, which getDecorView returns. isWindowForSceneTransition reports
 * true to mark the instance.
 */
package com.hihonor.transitionengine.transition;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;

/**
 * Window 适配类
 *
 */
public class WindowAdapt extends Window {
    /**
     * Null until setRootView is called. getDecorView returns it; peekDecorView does not.
     */
    private View rootView;

    public WindowAdapt(Context context) {
        super(context);
        // Requests two window features by numeric id, then sets the transparent color resource as
        // background.
        this.requestFeature(1);
        this.requestFeature(13);
        this.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void takeSurface(SurfaceHolder.Callback2 callback) {
    }

    @Override
    public void takeInputQueue(InputQueue.Callback callback) {
    }

    @Override
    public boolean isFloating() {
        return false;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Returns null, so code that inflates through this window's inflater cannot be used with
        // it.
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public View getCurrentFocus() {
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setTitleColor(int textColor) {
    }

    @Override
    public void openPanel(int featureId, KeyEvent event) {
    }

    @Override
    public void closePanel(int featureId) {
    }

    @Override
    public void togglePanel(int featureId, KeyEvent event) {
    }

    @Override
    public boolean performPanelShortcut(int featureId, int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public boolean performPanelIdentifierAction(int featureId, int id, int flags) {
        return false;
    }

    @Override
    public boolean performContextMenuIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public void closeAllPanels() {
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
    }

    @Override
    public void setFeatureDrawableResource(int featureId, int resId) {
    }

    @Override
    public void setFeatureDrawableUri(int featureId, Uri uri) {
    }

    @Override
    public void setFeatureDrawable(int featureId, Drawable drawable) {
    }

    @Override
    public void setFeatureDrawableAlpha(int featureId, int alpha) {
    }

    @Override
    public void setFeatureInt(int featureId, int value) {
    }

    @Override
    public void invalidatePanelMenu(int featureId) {
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public View getDecorView() {
        // Returns null before setRootView has been called.
        if (rootView != null) {
            return rootView;
        }
        return null;
    }

    @Override
    public View peekDecorView() {
        // Stays null even after setRootView, unlike getDecorView.
        return null;
    }

    @Override
    public Bundle saveHierarchyState() {
        // No view state is saved, and restoreHierarchyState ignores any Bundle it is given.
        return null;
    }

    @Override
    public void restoreHierarchyState(Bundle savedInstanceState) {
    }

    @Override
    protected final void onActive() {
    }

    @Override
    public void setChildDrawable(int featureId, Drawable drawable) {
    }

    @Override
    public void setChildInt(int featureId, int value) {
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setVolumeControlStream(int streamType) {
    }

    @Override
    public int getVolumeControlStream() {
        // Always 0, since setVolumeControlStream keeps nothing.
        return 0;
    }

    @Override
    @ColorInt
    public int getStatusBarColor() {
        // Fixed transparent: setStatusBarColor stores nothing, so this value never changes. The
        // navigation bar color works the same way.
        return Color.TRANSPARENT;
    }

    @Override
    public void setStatusBarColor(@ColorInt int color) {
    }

    @Override
    @ColorInt
    public int getNavigationBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void setNavigationBarColor(@ColorInt int color) {
    }

    @Override
    public void setResizingCaptionDrawable(Drawable drawable) {
    }

    @Override
    public void takeKeyEvents(boolean get) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void setDecorCaptionShade(int decorCaptionShade) {
    }

    /**
     * Marks this window as one used for scene transitions.
     *
     * @return always true
     */
    @Keep
    public boolean isWindowForSceneTransition() {
        // Constant true for every instance; no other state affects it.
        return true;
    }

    public void setRootView(View rootView) {
        // Not null-checked: passing null makes getDecorView return null again.
        this.rootView = rootView;
    }
}
