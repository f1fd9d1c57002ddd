/*
 * Base class for one screenshot-editor mode: it pairs a render (drawing and open/quit animations)
 * with a UI controller (action bar, menus, layout) and answers both as their delegate and
 * listener. show() marks the state active, snapshots the editor preset, shows the controller and
 * render and then may start an asynchronous task on the UI thread. A toolbar click or back press
 * prepares the quit animation, then either restores that snapshot or runs executeAction, and
 * always returns the editor view to its default state. Layout, navigation-bar and configuration
 * changes go to the controller and then refresh the container layout params.
 */
package com.hihonor.calendar.ocr.screenshot.editor.state;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.calendar.common.utils.Log;
import app.calendar.action.ToolbarAction;
import com.hihonor.calendar.ocr.screenshot.editor.controller.EditorUiController;
import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.EditorImage;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.MasterImage;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.SimpleEditorManager;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

public abstract class EditorState implements State, BaseRender.EditorStateDelegate, EditorUiController.Listener {
    private static final String TAG = "EditorState";

    /**
     * Built once in the constructor by the abstract factory; every size query and most layout
     * updates below go through it.
     */
    private final EditorUiController mUiController;
    private final BaseRender mRender;

    protected ViewGroup mParentLayout;
    protected Context mContext;
    protected BaseEditorView mEditorView;
    protected ActionInfo mActionInfo;
    /**
     * True from the start of show() until the end of hide(); the posted task checks it so that no
     * task starts for a state hidden before the task ran.
     */
    protected boolean mIsActivited;
    protected boolean mIsShowOriginal = false;

    public EditorState(final Context context, final ViewGroup parentLayout, final BaseEditorView editorView) {
        mContext = context;
        mParentLayout = parentLayout;
        mEditorView = editorView;
        // The render is created before the UI controller, and both factories run inside this
        // constructor, so a subclass override sees mContext, mParentLayout and mEditorView but
        // none of its own field initializers yet.
        mRender = createRender();

        long start = System.currentTimeMillis();
        // The elapsed milliseconds around controller creation are only logged at debug level.
        mUiController = createUiController();
        Log.debug(TAG," createUI " + mUiController.getClass()
                +" cost time is "+ (System.currentTimeMillis()-start));
    }

    protected BaseRender createRender() {
        return new BaseRender(mEditorView, this);
    }

    protected abstract EditorUiController createUiController();

    @Override
    public boolean isActive() {
        return mIsActivited;
    }

    @Override
    public boolean isShowScaleHint() {
        // Returns true only when the launch source reported by the editor view equals one fixed
        // identifier; a null or empty source gives false.
        String from = mEditorView.getEditorStartFrom();
        if (TextUtils.isEmpty(from)) {
            return false;
        }
        return "com.hihonor.HnMultiScreenShot".equals(from);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onLeaveEditor() {
    }

    @Override
    public void draw(Canvas canvas) {
        mRender.draw(canvas);
    }

    @Override
    public void show() {
        // Set first so that the task posted at the end of show() sees the state as active.
        mIsActivited = true;
        // Snapshot taken before any change in this state; cancelling with ToolbarAction.NO restores
        // exactly this preset.
        getSimpleEditorManager().saveCurrentPreset();
        mUiController.show();
        mRender.show();
        // The open animation is prepared after the render is shown and before the action bar is
        // updated.
        prepareGlOpenOrQuitAnimation();
        changeActionBar();

        startAsynTaskAfterShow();
    }

    private void startAsynTaskAfterShow() {
        // The base class returns false, so no task starts unless a subclass overrides
        // isNeedStartTask.
        if (!isNeedStartTask()) {
            return;
        }
        Activity activity = mEditorView.getActivity();
        // With no activity the task is skipped without a log entry; runOnUiThread runs the
        // Runnable at once when already on the UI thread and otherwise posts it.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MasterImage image = getImage();
                    if (image == null || !mIsActivited) {
                        Log.debug(TAG, "no need start task. mIsActivited is " + mIsActivited + ", image is " + image);
                        return;
                    }
                    // The task receives a cached copy of the filtered image from
                    // getBitmapCacheCopy, not the filtered bitmap itself.
                    startTask(image.getBitmapCacheCopy(image.getFilteredImage()));
                }
            });
        }
    }

    /**
     * 是否需要启动异步任务
     *
     * @return 是否需要启动异步任务
     */
    protected boolean isNeedStartTask() {
        return false;
    }

    /**
     * 启动异步任务
     *
     * @param onLinePreset 用于计算的图片
     */
    protected void startTask(Bitmap onLinePreset) {
    }

    /**
     * 更新ActionBar
     */
    public void changeActionBar() {
        // Passes mActionInfo as it stands; it is null if a subclass never assigned it.
        mUiController.changeActionBar(mActionInfo);
    }

    public void setDefaultShapeItemActivated() {
        // The null check covers calls made while the controller is still being built in the
        // constructor.
        if (mUiController != null) {
            mUiController.setDefaultShapeItemActivated();
        }
    }

    @Override
    public void hide() {
        mUiController.hide();
        mRender.hide();
        // Cleared last, after the controller and render are hidden.
        mIsActivited = false;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Consumes every touch event by default.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled as cancel, so the preset saved in show() is restored and the event is
        // always consumed.
        onActionItemClick(ToolbarAction.NO);
        return true;
    }

    @Override
    public void onActionItemClick(ToolbarAction action) {
        try {
            // Quit-animation arguments are captured before the preset is restored or the action
            // runs, while the current image is still on screen.
            prepareGlQuitAnimationArgs();
            if (action == ToolbarAction.NO) {
                //取消时，还原保存的预设
                getSimpleEditorManager().restoreSavedPreset();
            } else {
                executeAction(action);
            }
        } finally {
            // Runs even if restoring or executeAction throws, so the editor always leaves this
            // state.
            mEditorView.showDefaultState();
        }
    }

    public void executeAction(ToolbarAction action) {
        // Has no effect here for any action; it is the hook onActionItemClick calls for every
        // action other than NO.
        switch (action) {
            case OK:
                break;
            default:
                break;
        }
    }

    public void switchPopupMenu() {
        Log.info(TAG, "switchPopupMenu");
    }


    public SimpleEditorManager getSimpleEditorManager() {
        return mEditorView.getEditorManager();
    }

    public void onNavigationBarChanged() {
        Log.info(TAG, "onNavigationBarChanged enter");
        mUiController.updateParentLayout();
        updateContainerLayoutParams();
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        mUiController.onConfigurationChanged();
        updateContainerLayoutParams();
    }

    public void onOrientationChanged(boolean isPortrait) {
        // A static call on EditorUiController, so it is not tied to this state's own controller.
        EditorUiController.onOrientationChanged(isPortrait);
    }

    public void onLandScapeChange() {
        Activity activity = mEditorView.getActivity();
        if (activity != null) {
            // Posted through runOnUiThread so the head group and container layout are updated on
            // the UI thread; with no activity nothing is updated.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUiController.updateHeadGroupView();
                    updateContainerLayoutParams();
                }
            });
        }
    }

    /**
     * 布局变化
     */
    protected void updateLayoutChange() {
        Log.info(TAG, "updateLayoutChange enter");
        mUiController.updateParentLayout();
        updateContainerLayoutParams();
    }

    @Override
    public int getActionBarHeight() {
        return mUiController.getActionBarHeight();
    }

    @Override
    public int getMenuHeight() {
        return mUiController.getMenuHeight();
    }

    @Override
    public int getMenuWidth() {
        return mUiController.getMenuWidth();
    }

    @Override
    public int getSubMenuWidth() {
        return mUiController.getSubMenuWidth();
    }

    @Override
    public int getSubMenuHeight() {
        return mUiController.getSubMenuHeight();
    }

    @Override
    public Rect getRendorExtraMargin() {
        return mUiController.getRendorExtraMargin();
    }

    protected void updateContainerLayoutParams() {
        mUiController.updateContainerLayoutParams();
    }

    @Override
    public void startBlackOuterImageAnimation() {
    }

    @Override
    public void onAnimationRenderFinished(Rect rect, Rect start) {
    }

    @Override
    public void onRenderFinished(Rect dest, boolean byUser) {
    }

    @Override
    public void setMoveMultiScreenShotEdges(boolean move) {
    }

    public void updateParentLayout(RelativeLayout parentLayout) {
        mParentLayout = parentLayout;
        // The stored field is replaced before the controller is told, and the cast holds because
        // the field was just set from a RelativeLayout.
        mUiController.updateParentLayout((RelativeLayout) mParentLayout);
    }

    protected EditorImage getImage() {
        return mEditorView.getImage();
    }

    protected void prepareGlOpenOrQuitAnimation() {
        mRender.prepareGlOpenOrQuitAnimation();
    }

    protected void prepareGlQuitAnimationArgs() {
        mRender.prepareGlQuitAnimationArgs();
    }

    @Override
    public Bitmap computeRenderImage() {
        return getImage().computeRenderImage();
    }

    @Override
    public RectF getCropRectScale() {
        // Returns null when the editor view has no image, instead of dereferencing it.
        return getImage() != null ? getImage().getCropRectScale() : null;
    }


    @Override
    public Bitmap getOriginalLargeImage() {
        return getImage().getOriginalLargeImage();
    }

    /**
     * Data for the action bar: an immutable title and hide flag, four toolbar actions and
     * undo/redo availability flags that start false.
     */
    public static class ActionInfo {
        private final String mTitle;
        private final boolean mIsNeedHideActionBar;

        private ToolbarAction mLeftAction;
        private ToolbarAction mRightAction;
        private ToolbarAction mReDoAction;
        private ToolbarAction mUnDoAction;

        private boolean mIsCanUndo = false;
        private boolean mIsCanRedo = false;

        public ActionInfo(String title, boolean isNeedHideActionBar) {
            mTitle = title;
            mIsNeedHideActionBar = isNeedHideActionBar;
            // Defaults are BACK on the left, no right action, REDO and UNDO; setActions is final,
            // so calling it from the constructor cannot reach a subclass override.
            setActions(ToolbarAction.BACK, null, ToolbarAction.REDO, ToolbarAction.UNDO);
        }

        public final void setActions(ToolbarAction left, ToolbarAction right, ToolbarAction reDo, ToolbarAction unDo) {
            this.mLeftAction = left;
            this.mRightAction = right;
            this.mReDoAction = reDo;
            this.mUnDoAction = unDo;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setUndo(boolean enable) {
            mIsCanUndo = enable;
        }

        public void setRedo(boolean enable) {
            mIsCanRedo = enable;
        }
    }

}
