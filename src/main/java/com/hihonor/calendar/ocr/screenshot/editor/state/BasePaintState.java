/*
 * Paint-style editing state built on the crop state that works on the original large bitmap
 * instead of the preview. Toolbar OK/SAVE and DEL actions set the editor's exit mode before the
 * base class handles them, and RECTANGLE switches the crop mode. getOutPoint works out where the
 * current cropped region starts, in original-large-bitmap pixels.
 */
package com.hihonor.calendar.ocr.screenshot.editor.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.ViewGroup;

import app.calendar.action.ToolbarAction;
import app.editor.history.EditorStep;
import app.editor.history.CropStep;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.controller.BaseGraphicsControllerBase;
import com.hihonor.calendar.ocr.screenshot.editor.filters.CropFilter;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.CropRectHelper;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

public abstract class BasePaintState extends BaseMosaicState implements BaseGraphicsControllerBase.PaintStateCallback {

    private static final String TAG = "BasePaintState";

    private static final int POINT_PARAM_COUNT = 2;

    public BasePaintState(Context context, ViewGroup stateContainer, BaseEditorView editorView) {
        super(context, stateContainer, editorView);
    }

    @Override
    public void show() {
        super.show();
        Bitmap OriginalLarge = getImage().getOriginalLargeBitmap();
        // An invalid bitmap is only logged; show has already finished in the base class either
        // way.
        if (OriginalLarge == null || OriginalLarge.isRecycled()) {
            CalendarLog.logInfoDetail(TAG, "get original bitmap large is invalid.");
            return;
        }
    }

    @Override
    protected void prepareGlOpenOrQuitAnimation() {
        setMenuRenderPadding();
    }

    @Override
    protected void setMenuRenderPadding() {
    }

    @Override
    public void hide() {
        super.hide();
        // Runs after the base hide has released the data bitmap and detached the crop views.
        prepareGlQuitAnimationArgs();
    }

    @Override
    protected Bitmap getCurrentDataBmp() {
        return getImage().getOriginalLargeBitmap();
    }

    /**
     * Walks the editor steps in order and applies each non-default CropStep's normalized rect to
     * the region left by earlier crops. Example: on a 1000x2000 bitmap, a crop at left 0.1, top
     * 0.2, size 0.5x0.5 gives (100, 400) and leaves 500x1000; a second crop at left 0.2 adds 100,
     * giving x = 200.
     */
    public float[] getOutPoint() {
        float[] point = new float[POINT_PARAM_COUNT];
        point[0] = 0f;
        point[1] = 0f;

        float oriLargeWidth = getImage().getOriginalLargeBitmap().getWidth();
        float oriLargeHeight = getImage().getOriginalLargeBitmap().getHeight();

        for (EditorStep step : getImage().getEditorSteps()) {
            if (!(step instanceof CropStep)) {
                continue;
            }
            CropRectHelper.CropBounds bounds = CropRectHelper.getCropBounds(step.getFilters());
            // Steps whose rect equals the default full-image rect don't move the origin, so they
            // are skipped.
            if (new RectF(CropFilter.DEFAULT_CROP_RECT).equals(bounds.getRect())) {
                continue;
            }

            point[0] =
                    point[0] + oriLargeWidth * bounds.getRect().left;
            point[1] =
                    point[1] + oriLargeHeight * bounds.getRect().top;
            oriLargeWidth = oriLargeWidth * bounds.getRect().width();
            oriLargeHeight = oriLargeHeight * bounds.getRect().height();
        }

        return point;
    }

    @Override
    public void onActionItemClick(ToolbarAction action) {
        if (action == null) {
            return;
        }

        switch (action) {
            case DEL:
                onClickDelete(action);
                break;
            // OK and SAVE both go to onClickOk, which passes SAVE to the base class.
            case OK:
            case SAVE:
                onClickOk(action);
                break;
            case RECTANGLE:
                onClickRectangle(action);
                break;

            default:
                super.onActionItemClick(action);

                break;
        }
    }

    private void onClickOk(ToolbarAction action) {
        if (action == null) {
            return;
        }
        CalendarLog.logInfoDetail(TAG, "onActionItemClick save:" + action);
        // The exit mode is set before the base class handles SAVE.
        mEditorView.setExitMode(0);
        super.onActionItemClick(ToolbarAction.SAVE);
    }

    private void onClickDelete(ToolbarAction action) {
        if (action == null) {
            return;
        }

        CalendarLog.logInfoDetail(TAG, "onActionItemClick delete:" + action);
        // Exit mode 2 is set before the base class handles DEL.
        mEditorView.setExitMode(2);
        super.onActionItemClick(ToolbarAction.DEL);
    }

    private void onClickRectangle(ToolbarAction action) {
        if (action == null) {
            return;
        }

        CalendarLog.logInfoDetail(TAG, "onActionItemClick rectangle shape:" + action);
        // Does nothing when the mode is already RECTANGLE, because setImageCropMode returns early.
        setImageCropMode(CropState.CropMode.RECTANGLE);
    }

}
