package com.hihonor.calendar.ocr.screenshot.editor.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;

import render.BaseMenuRender;
import ui.state.UiStateCache;

/**
 * UI controller of the editor's default state: the head bar and a foot bar of menu items
 * (getLayoutResId) under EditorUiController's controls. It registers as the activity's toolbar
 * executor, and saveEvent confirms like the toolbar's save. Its hooks: saveState/restoreState and
 * restoreMenuSelection around a re-inflate, onHidden once the bar is gone, updateLayoutMargins and
 * getImagePadding for the layout.
 */
public class BaseUiController extends EditorUiController {
    /**
     * The state behind a foot bar: it receives the toolbar actions.
     */
    public interface ActionListener extends EditorUiController.Listener {
    }

    protected final Context context;
    protected final ViewGroup parentView;
    protected final UiStateCache uiStateCache;
    protected final BaseMenuRender.ControllerCallback navigationBarProvider;
    protected ViewGroup container;
    protected int footBarId = View.NO_ID;

    public BaseUiController(Context context, ViewGroup parentLayout, ActionListener listener,
            BaseMenuRender.ControllerCallback controllerCallback) {
        super(context, parentLayout, listener, controllerCallback);
        this.context = context;
        this.parentView = parentLayout;
        this.uiStateCache = mTransitionStore;
        this.navigationBarProvider = controllerCallback;
    }

    public void saveEvent() {
        onClickToolbarSave();
    }

    @Override
    public void show() {
        super.show();
        container = mContainer;
        footBarId = mFootGroupRoot == null ? View.NO_ID : mFootGroupRoot.getId();
        updateLayoutMargins();
    }

    @Override
    protected void onHideFootAnimeEnd() {
        super.onHideFootAnimeEnd();
        container = null;
        onHidden();
    }

    @Override
    protected int getFootLayout() {
        return getLayoutResId();
    }

    @Override
    protected void saveUiController() {
        saveState();
    }

    @Override
    protected void restoreUiController() {
        restoreState();
        restoreMenuSelection();
    }

    @Override
    public Rect getRendorExtraMargin() {
        return getImagePadding();
    }

    protected int getLayoutResId() {
        return 0;
    }

    public Rect getImagePadding() {
        return super.getRendorExtraMargin();
    }

    public int getFootBarId() {
        return footBarId;
    }

    public void updateLayoutMargins() {
    }

    public void onHidden() {
    }

    protected void saveState() {
    }

    protected void restoreState() {
    }

    protected void restoreMenuSelection() {
    }
}
