package com.hihonor.calendar.ocr.screenshot.editor.state;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.calendar.action.ToolbarAction;

import com.hihonor.calendar.R;
import com.hihonor.calendar.ocr.screenshot.editor.controller.EditorUiController;
import com.hihonor.calendar.ocr.screenshot.editor.controller.FootBarUiController;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditorPipeline;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

/**
 * The editor's first state: the image with the head bar and the foot bar, whose menu items open
 * the editing states (the brush item: the brush and crop state). While another state is current,
 * toolbar actions go to it; saving here leaves the editor with the image's Uri, which the activity
 * hands to smart scan.
 */
public class DefaultEditorState extends EditorState implements FootBarUiController.FootBarCallback {
    private FootBarUiController footBarUiController;
    private SparseArray<EditorState> menuItems;

    public DefaultEditorState(Context context, ViewGroup parentLayout, BaseEditorView editorView) {
        super(context, parentLayout, editorView);
        mActionInfo = new ActionInfo("", false);
    }

    @Override
    protected EditorUiController createUiController() {
        // Called from the super constructor, before this class's fields are initialized.
        footBarUiController = new FootBarUiController(mContext, mParentLayout, this, mEditorView);
        return footBarUiController;
    }

    /**
     * The editing states of the foot bar's menu items, by item id.
     */
    public SparseArray<EditorState> getMenuItems() {
        if (menuItems == null) {
            menuItems = new SparseArray<>();
            menuItems.put(R.id.editor_menu_brush, new PaintBrushState(mContext, mParentLayout, mEditorView));
        }
        return menuItems;
    }

    /**
     * Selects a menu item and switches to its state (force selects it again when already selected).
     */
    public void setItemSelected(View item, boolean force) {
        if (item == null || !footBarUiController.selectMenuItem(item, force)) {
            return;
        }
        EditorState state = getMenuItems().get(item.getId());
        if (state != null) {
            mEditorView.changeState(state);
        }
    }

    @Override
    public void onInflateFootLayout(long timeStamp) {
    }

    /**
     * The editor service is bound: the image may be drawn now.
     */
    public void onServiceConnected() {
        mEditorView.invalidate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void onActionItemClick(ToolbarAction action) {
        if (mEditorView.getCurrentState() != this) {
            mEditorView.commitCurrentStateAction(action);
            return;
        }
        super.onActionItemClick(action);
    }

    @Override
    public void executeAction(ToolbarAction action) {
        if (action == ToolbarAction.SAVE || action == ToolbarAction.OK) {
            mEditorView.leaveEditor(
                    new EditorPipeline.ExitMode(mEditorView.getEditorManager().getImageUri()), false);
        }
    }
}
