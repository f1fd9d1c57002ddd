/*
 * Main preview mode of the screenshot editor: it shows the preview controller and icon menu and,
 * on an icon click, commits the current state's changes and hands the click to the base preview
 * logic. Its show() and hide() replace the inherited ones without calling them, so no preset
 * snapshot, render show, open animation or async task happens here. Icon clicks are debounced by a
 * lock that a Handler sets and clears through messages 300 ms apart, and the time of the last
 * footer inflation relaxes that lock. At construction a brush icon is registered only if the
 * feature proxy can create a brush state.
 */
package com.hihonor.calendar.ocr.screenshot.editor.state;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.ocr.screenshot.actionbar.Action;
import com.hihonor.calendar.ocr.screenshot.editor.category.IconData;
import com.hihonor.calendar.ocr.screenshot.editor.controller.EditorUiController;
import com.hihonor.calendar.ocr.screenshot.editor.controller.PreviewUiController;
import com.hihonor.calendar.ocr.screenshot.editor.feature.EditorFeatureProxy;
import com.hihonor.calendar.ocr.screenshot.editor.tools.EditorUtils;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

public class PreviewState extends BasePreviewState implements PreviewUiController.Listener {
    private static final String TAG = "PreviewState";
    private static final int MSG_LOCK = 0;
    private static final int MSG_UNLOCK = 1;

    /**
     * Assigned inside the super constructor by createUiController, which works only because this
     * field has no initializer that would run afterwards and reset it.
     */
    private PreviewUiController mPreviewUiController;
    private boolean mIsLock = false;
    /**
     * Overwritten by onInflateFootLayout; a locked click is still accepted within 300 ms of this
     * time.
     */
    private long mLastInflateTime = System.currentTimeMillis();

    /**
     * Uses the looper of the constructing thread, so lock() and unLock() run only when the message
     * is handled, not at the moment it is sent.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCK:
                    lock();
                    break;
                case MSG_UNLOCK:
                    unLock();
                    break;
                default:
                    break;
            }
        }
    };


    public PreviewState(Context context, ViewGroup parentLayout, final BaseEditorView editorView) {
        super(context, parentLayout, editorView);
        initPreviewState(context, parentLayout, editorView);
    }

    private void initPreviewState(Context context, ViewGroup parentLayout, final BaseEditorView editorView) {
        Log.info(TAG, "initPreviewState enter.");
        // With a null context mActionInfo stays null and no brush icon is registered.
        if (context == null) {
            return;
        }

        mActionInfo = new ActionInfo(context.getResources().getString(R.string.calendar_ocr_service), true);
        mActionInfo.setActions(Action.BACK, null, Action.REDO, Action.UNDO);

        // The created brush state is used only as a test that the brush feature is available; its
        // icon is stored under the brush menu id.
        EditorState brush = EditorFeatureProxy.getInstance()
                .createEditorState(context, parentLayout, editorView, R.id.editor_menu_brush);
        if (brush != null) {
            Log.info(TAG, "PreviewState create brush. brushColorIndex:"
                    + EditorUtils.EDITOR_BRUSH_DATA.getBrushColorIndex());
            mIconDataContainer.put(R.id.editor_menu_brush, new IconData(R.id.editor_menu_brush,
                    EditorUtils.getBrushColorDrawableId(), R.string.calendar_ocr_service));
        }
    }

    @Override
    protected EditorUiController createUiController() {
        mPreviewUiController = new PreviewUiController(mContext, mParentLayout, this, mEditorView);
        return mPreviewUiController;
    }

    @Override
    public void show() {
        mIsActivited = true;
        if (mPreviewUiController != null) {
            mPreviewUiController.show();
        }
        changeActionBar();
        // Asks the image to report its stack state so that undo/redo availability is refreshed
        // when the preview appears.
        getImage().requestStackChangeCall();
    }

    @Override
    public void hide() {
        if (mPreviewUiController != null) {
            mPreviewUiController.hide();
        }
        mIsActivited = false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            mEditorView.invalidate();
        }
    }

    @Override
    public void onLeaveEditor() {
        super.onLeaveEditor();
        if (mPreviewUiController != null) {
            mPreviewUiController.onLeaveEditor();
        }
    }

    @Override
    public void onActionItemClick(Action action) {
        // Every action, including NO, is passed to the editor view instead of going through the
        // inherited cancel/restore logic.
        mEditorView.commitCurrentStateAction(action);
    }

    private void unLock() {
        mIsLock = false;
    }

    private void lock() {
        mIsLock = true;
    }

    @Override
    public void onClickIcon(View v, boolean isLongPress) {
        if (isLongPress) {
            // A long press goes through the full click path below, including the commit of current
            // changes.
            onClickIcon(v);
        } else {
            // Example: footer inflated at t=0, click at t=1000 is accepted and locks; a click at
            // t=1100 is dropped since 1100 >= 300; the unlock lands about 1300.
            if (mIsLock && System.currentTimeMillis() >= mLastInflateTime + 300) {
                return;
            }
            // Removing the pending unlock first means each accepted click restarts the 300 ms
            // window.
            mHandler.removeMessages(MSG_UNLOCK);
            mHandler.sendEmptyMessage(MSG_LOCK);
            mHandler.sendEmptyMessageDelayed(MSG_UNLOCK, 300);

            // 设置选中状态
            if (mPreviewUiController != null) {
                // The selection result is ignored here, and unlike the one-argument path this one
                // does not commit current changes.
                mPreviewUiController.setSelectedAspect(v, true);
            }

            if (v != null) {
                super.onClickIcon(v);
            }
        }
    }

    @Override
    public void onClickIcon(View v) {
        if (mIsLock && System.currentTimeMillis() >= mLastInflateTime + 300) {
            return;
        }
        mHandler.removeMessages(MSG_UNLOCK);
        mHandler.sendEmptyMessage(MSG_LOCK);
        mHandler.sendEmptyMessageDelayed(MSG_UNLOCK, 300);

        // 设置选中状态
        if (mPreviewUiController != null) {
            // When the controller does not accept the selection the click stops here, after the
            // lock has already been set.
            if (!mPreviewUiController.setSelectedAspect(v, false)) {
                return;
            }
        }

        // Current state changes are committed before the base class acts on the click.
        mEditorView.commitCurrentStateChanges();
        super.onClickIcon(v);
    }


    @Override
    public View.OnClickListener getClickListener() {
        // mClickListener and mIconDataContainer are fields inherited from BasePreviewState.
        return mClickListener;
    }

    @Override
    public SparseArray<IconData> getIconDataContainer() {
        return mIconDataContainer;
    }

    @Override
    public void onInflateFootLayout(long timeStamp) {
        mLastInflateTime = timeStamp;
    }

    @Override
    protected EditorState selectEditorState(int editorTypeId) {
        // Every editor type id is resolved through the feature proxy, which may return null.
        return EditorFeatureProxy.getInstance().createEditorState(mContext, mParentLayout, mEditorView, editorTypeId);
    }

    @Override
    protected void checkOriginBmpNullIfNeed(final View v) {
        super.checkOriginBmpNullIfNeed(v);
    }
}
