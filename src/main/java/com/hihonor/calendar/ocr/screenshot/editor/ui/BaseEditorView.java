/*
 * Hosts an image editor as an abstract ViewGroup that hands drawing, layout, touch and
 * configuration changes to whichever EditorState is current, and switches states through
 * changeState. The constructor builds an EditorManager and passes this view to it cast to
 * ScreenShotsEditorView, so every concrete instance must be that type or construction throws
 * ClassCastException. A caller attaches the view with setParentLayout, starts the manager with
 * initEditor, and brackets a session with enterEditor and leaveEditor; leaveEditor does nothing
 * unless enterEditor ran first. While transitionAnimation is set, onDraw paints it over black
 * instead of the state, and destroy tears down the state and the manager.
 */
package com.hihonor.calendar.ocr.screenshot.editor.ui;

import app.calendar.action.ToolbarAction;
import app.log.LogBuilder;
import menu.BaseMenuRender;
import app.database.StringUtils2;
import ui.state.UiStateCache;
import app.calendar.util.AppContextHolder;
import app.calendar.util.WindowUtils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.PhotoEditorActivity;
import com.hihonor.calendar.ocr.screenshot.anim.TransitionAnimation;
import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.EditorImage;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorManager;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorPipeline;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorTrace;
import com.hihonor.calendar.ocr.screenshot.editor.state.DefaultEditorState;
import com.hihonor.calendar.ocr.screenshot.editor.state.EditorState;
import com.hihonor.calendar.ocr.screenshot.editor.state.State;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState.CropMode;

public abstract class BaseEditorView extends ViewGroup
        implements EditorManager.PipelineListener, BaseMenuRender.ControllerCallback, BaseRender.EditorViewDelegate {
    public static final int NO_FLAGS = 0;
    private static final String TAG = "BaseEditorView";
    protected TransitionAnimation transitionAnimation;
    /**
     * Reused by onDraw for the black backdrop behind a transition, so no Paint is allocated per
     * frame.
     */
    private final Paint paint;
    /**
     * Single Rect that getBounds refills and returns on every call.
     */
    private final Rect bounds;
    /**
     * Set by enterEditor and cleared only at the end of leaveEditor; leaveEditor's guard reads it.
     */
    private boolean inEditor;

    /**
     * Keeps its default until setEditorStartFrom receives a non-empty value; isShowBackground
     * compares against it.
     */
    private String startFrom = "UNKOWN";
    /**
     * Written by setExitMode and put back to 0 by leaveEditor.
     */
    protected int exitMode = 0;
    protected int orientation = Configuration.ORIENTATION_PORTRAIT;
    protected EditorState currentState;
    protected DefaultEditorState defaultState;
    protected EditorManager editorManager;
    protected PhotoEditorActivity activity;
    protected PhotoEditorActivity photoEditorActivity;
    protected RelativeLayout parentLayout;
    /**
     * Used by getViewHeight and getViewWidth only while the measured size is not positive.
     */
    private int fallbackHeight;
    private int fallbackWidth;
    /**
     * Static, so every editor view instance synchronizes on this same lock.
     */
    private static final Object savingLock = new Object();

    public BaseEditorView(PhotoEditorActivity photoEditorActivity, PhotoEditorActivity activity) {
        super(activity);
        inEditor = false;
        paint = new Paint();
        bounds = new Rect();
        exitMode = 0;
        orientation = 1;
        this.photoEditorActivity = photoEditorActivity;
        this.activity = activity;
        // The cast requires this object to be a ScreenShotsEditorView; the manager then reports
        // back through this view as its PipelineListener.
        editorManager = new EditorManager(activity, (ScreenShotsEditorView)this);
        editorManager.setListener(this);
        // Replaces the placeholder with the activity's real orientation, so onConfigurationChanged
        // compares later changes against the actual starting value.
        orientation = activity.getResources().getConfiguration().orientation;
        // Starts hidden, so isVisibleWithoutAnimation is false until the view is made visible.
        setVisibility(View.INVISIBLE);
        setBackgroundColor(activity.getResources().getColor(R.color.default_background));
        WindowUtils.updateSystemUi(getActivity());
    }

    public final void showDefaultState(){
        changeState(defaultState);
    }

    /**
     * Sends the OK toolbar action to the current state; with no state it returns without doing
     * anything.
     */
    public final void confirmCurrentState() {
        if (currentState == null) {
            return;
        }
        currentState.executeAction(ToolbarAction.OK);
    }

    public final void initEditor() {
        editorManager.init();
    }

    /**
     * Hides the old state before showing the new one, so the two are never shown together, then
     * requests a layout so the new state's onLayout runs. The argument must be non-null because
     * show is called on it; passing the current state hides it and shows it again.
     */
    public void changeState(EditorState statePara) {
        CalendarLog.logDebugPrefixed(TAG, "change state from old " + currentState + " to new " + statePara);
        EditorState oldState = currentState;
        if (oldState != null) {
            oldState.hide();
        }
        currentState = statePara;
        statePara.show();
        requestLayout();
    }

    /**
     * Forwards the action only to a state other than the default one; with the default state or no
     * state the action is dropped.
     */
    public void commitCurrentStateAction(ToolbarAction action) {
        if (currentState != null && !(currentState instanceof DefaultEditorState)) {
            currentState.onActionItemClick(action);
        }
    }

    /**
     * Destroys the state first, then releases the manager, then hides the saving progress.
     */
    public final void destroy() {
        if (currentState != null) {
            currentState.destroy();
        }
        editorManager.release();
        CalendarLog.logDebugPrefixed(TAG, " hide progress in destroy.");
        hideSavingProgress();
    }

    public void enterEditor() {
        CalendarLog.logInfoDetail(TAG, "enterEditor BaseEditorView.");
        inEditor = true;
    }

    public final void hideSavingProgress() {
        // Holds the class-wide lock, so this cannot overlap other work guarded by savingLock in
        // any instance.
        synchronized (BaseEditorView.savingLock) {
            CalendarLog.logDebugPrefixed(TAG, "hideSavingProgress mSavingProgressDialog = null");
        }
    }

    /**
     * True only when the view is visible and no transition is pending; onDraw clears
     * transitionAnimation once it stops running.
     */
    public final boolean isVisibleWithoutAnimation() {
        return getVisibility() == View.VISIBLE && transitionAnimation == null;
    }

    @Override
    public int getActionBarHeight() {
        return photoEditorActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Fills the shared bounds field with this view's position inside its parent and returns that
     * same object, so a later call overwrites the Rect an earlier caller holds; copy it to keep
     * it.
     */
    public Rect getBounds() {
        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();
        bounds.set(left, top, right, bottom);
        return this.bounds;
    }

    public EditorState getCurrentState() {
        return currentState;
    }

    public EditorImage getImage() {
        return editorManager.getImage();
    }

    public EditorManager getEditorManager() {
        return editorManager;
    }

    public String getEditorStartFrom() {
        return startFrom;
    }

    @Override
    public int getNavigationBarHeight() {
        return 0;
    }

    public int getStatusBarHeight(){
        Resources resources = photoEditorActivity.getResources();
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent,
        // which makes the result 0.
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
    }

    public String getToken() {
        photoEditorActivity.getClass();
        return "";
    }

    @Override
    public UiStateCache getTransitionStore() {
        return photoEditorActivity.getStateHolder();
    }

    /**
     * Before measurement the measured height is 0, so the fallback is used; for example, a
     * measured 0 with a fallback of 2340 gives 2340, and with no fallback set the result is 0.
     */
    @Override
    public int getViewHeight() {
        int i = getMeasuredHeight();
        if (i <= 0)
            i = fallbackHeight;
        return i;
    }

    /**
     * Same rule as getViewHeight, using fallbackWidth when the measured width is not positive.
     */
    @Override
    public int getViewWidth() {
        int i = getMeasuredWidth();
        if (i <= 0)
            i = fallbackWidth;
        return i;
    }

    public final boolean isPortrait() {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean isPort() {
        return isPortrait();
    }

    public final boolean isShowBackground() {
        // True only when startFrom equals the one source string compared here; an editor opened
        // from any other source, or never tagged, gets false.
        boolean flag = "com.hihonor.HnMultiScreenShot".equals(startFrom);
        StringBuilder stringbuilder = StringUtils2.newBuilderWithFlag("BaseEditorView isShowBackground:", " mStartFrom:", flag);
        androidx.appcompat.widget.b_2.m(startFrom, TAG, stringbuilder);
        return flag;
    }

    /**
     * Also invalidates each direct child, skipping null entries, so the children redraw whenever
     * this view does, including on each transition frame that onDraw schedules.
     */
    @Override
    public final void invalidate() {
        super.invalidate();
        for (int i2 = 0, j = getChildCount(); i2 < j; i2++) {
            View v = getChildAt(i2);
            if (v != null)
                v.invalidate();
        }
    }

    public void leaveEditor(EditorPipeline.ExitMode exitmode, boolean flag) {
        // Without a matching enterEditor the call is logged and ignored, so nothing below runs
        // twice for one session.
        if (!inEditor) {
            CalendarLog.logErrorDetail(TAG, "current not in editor, no need to leave editor!");
            return;
        }
        photoEditorActivity.getClass();
        CalendarLog.logDebugPrefixed(TAG, "leaveEditor uri = " + exitmode);
        // The finally block always pairs begin with end, but if a step inside throws, inEditor
        // stays true and the guard does not block a later call.
        EditorTrace.begin();
        try {
            photoEditorActivity.onLeaveEditorMode(exitmode);
            hideSavingProgress();
            Rect rect = (Rect)getTransitionStore().getValue("key-quit-rect-for-editor");
            getImage().getBitmap();
            // The manager is reset before the transition store is cleared, so the quit rect read
            // above is gone after this point.
            editorManager.resetState(true);
            UiStateCache uistatecache = getTransitionStore();
            if (uistatecache != null)
                uistatecache.clear();
            exitMode = 0;
            if (parentLayout != null && !(this instanceof ScreenShotsEditorView)) {
                // Window changes need a parent layout, are skipped for a ScreenShotsEditorView,
                // and also need a non-null activity.
                Activity activity1 = getActivity();
                if (activity1 != null)
                    if (AppContextHolder.isPortrait()) {
                        Window window = activity1.getWindow();
                        WindowManager.LayoutParams layoutparams = window.getAttributes();
                        // In portrait this clears bit 1024 of the window flags (the mask -1025 is
                        // ~1024) and keeps every other flag; otherwise it refreshes the system UI
                        // instead.
                        layoutparams.flags = layoutparams.flags & -1025;
                        window.setAttributes(layoutparams);
                    } else {
                        WindowUtils.updateSystemUi(activity1);
                    }
            }
        } finally {
            EditorTrace.end();
        }
        // Reached only when the try block completes without throwing.
        inEditor = false;
    }

    public final void changeActionBar() {
        defaultState.changeActionBar();
    }

    public final void setFallbackSize(int width, int height) {
        fallbackWidth = width;
        fallbackHeight = height;
    }

    public final void setImageUri(Uri uri) {
        editorManager.setImageUri(uri);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        boolean flag = false;
        // flag records whether the orientation really changed compared with the stored value; the
        // new value is stored before the state is notified, so isPortrait already reports it.
        if (orientation != config.orientation)
            flag = true;
        LogBuilder.logInt(new StringBuilder("onConfigurationChanged. mOrientation:")
                .append(orientation).append("config.orientation:"), config.orientation, TAG);
        orientation = config.orientation;
        // The system UI refresh and the three state callbacks run only when a state is current, in
        // the order configuration, navigation bar, orientation.
        if (currentState != null) {
            WindowUtils.updateSystemUi(activity);
            currentState.onConfigurationChanged(config);
            currentState.onNavigationBarChanged();
            currentState.onOrientationChanged(flag);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null)
            return;
        // Each frame advances the animation to the current uptime and clears the field once it
        // stops, but invalidate still runs, so the next frame draws the current state. On the
        // frame where it finishes, nothing is painted.
        if (transitionAnimation != null) {
            transitionAnimation.update(SystemClock.uptimeMillis());
            if (!transitionAnimation.isRunning())
                transitionAnimation = null;
            invalidate();
            if (transitionAnimation != null) {
                Paint paint2 = paint;
                // A black backdrop fills the whole view, then the animation draws the current
                // image bitmap over it.
                paint2.setColor(0xff000000);
                paint2.setStyle(android.graphics.Paint.Style.FILL);
                canvas.drawRect(0.0F, 0.0F, getWidth(), getHeight(), paint);
                transitionAnimation.draw(canvas, getImage().getBitmap());
            }
        } else if (currentState != null) {
            currentState.draw(canvas);
            return;
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        State layoutawarestate = currentState;
        StringBuilder stringbuilder = (new StringBuilder(" isChangeSize:")).append(changed).append(" left:").append(left).append(" top:");
        LogBuilder.appendIntPair(top, right, " right:", " bottom:", stringbuilder);
        CalendarLog.logInfoDetail(TAG, stringbuilder.append(bottom).append(" mCurrentState:").append(currentState).toString());
        // Layout is delegated entirely to the current state; this view never positions children
        // itself.
        if (layoutawarestate != null)
            layoutawarestate.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent) {
        // Stops ancestors from intercepting the rest of the gesture and always consumes the event,
        // even when there is no state. A parent is required, since getParent is dereferenced.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (currentState != null)
            currentState.onTouch(motionevent);
        return true;
    }

    public void setEditorStartFrom(String s) {
        // Null or empty input is ignored, so an existing tag is kept.
        if (TextUtils.isEmpty(s))
            return;
        startFrom = s;
        StringBuilder stringbuilder = new StringBuilder("BaseEditorView setEditorStartFrom:");
        androidx.appcompat.widget.b_2.m(startFrom, TAG, stringbuilder);
    }

    public void setExitMode(int mode) {
        exitMode = mode;
    }

    public void setPageSupportKnuckles(CropMode cropMode) {
        if (photoEditorActivity != null)
            photoEditorActivity.setPageSupportKnuckles(cropMode);
    }

    public void setParentLayout(RelativeLayout relativelayout) {
        // Adds this view as a child of the given layout, so call it once with a non-null layout;
        // addView throws if the view already has a parent. The default state, when present, is
        // given the new layout too.
        parentLayout = relativelayout;
        parentLayout.addView(this);
        if (defaultState != null)
            defaultState.updateParentLayout(relativelayout);
    }

    /**
     * Method signatures match the two calls this view makes on its activity, in leaveEditor and
     * setPageSupportKnuckles.
     */
    public interface EditorCallback {
        void onLeaveEditorMode(EditorPipeline.ExitMode mode);
        void setPageSupportKnuckles(CropMode cropMode);
    }
}
