package menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.calendar.ocr.screenshot.editor.state.BaseMosaicState;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

/**
 * The render layer of the crop (expanded) states: draws the state's image inside the editor view
 * less the safe insets and the state's margins, under the control (pinch) matrix, and tells the
 * state where it went, so the crop frame can be laid over it. A lifted finger ends a frame drag
 * as a crop.
 */
public class ExpandMenuRender extends BaseMenuRender {
    private final BaseMosaicState state;
    private final Matrix controlMatrix = new Matrix();
    private final Rect lastDest = new Rect();
    private boolean showHighlightOuterImage;
    private boolean movingEdges;
    private boolean animating;

    public ExpandMenuRender(BaseEditorView editorView, BaseMosaicState state) {
        super(editorView, state);
        this.state = state;
    }

    public void setSafeInsets(int left, int top, int right, int bottom) {
        insets.set(left, top, right, bottom);
    }

    /**
     * The room kept free around the image: the safe insets plus the action bar and menu.
     */
    public Rect getPaddingRect() {
        Rect margin = delegate.getRendorExtraMargin();
        Rect result = new Rect(insets);
        result.top += delegate.getActionBarHeight();
        result.bottom += delegate.getMenuHeight();
        if (margin != null) {
            result.left += margin.left;
            result.top += margin.top;
            result.right += margin.right;
            result.bottom += margin.bottom;
        }
        return result;
    }

    public Rect getContainerPadding(boolean withInsets, boolean withMenu) {
        Rect result = getPaddingRect();
        if (!withInsets) {
            result.left -= insets.left;
            result.right -= insets.right;
        }
        if (!withMenu) {
            result.bottom -= delegate.getMenuHeight();
        }
        return result;
    }

    /**
     * Where the image was last drawn, in view pixels.
     */
    public Rect getDisplayRect() {
        return new Rect(dest);
    }

    /**
     * The crop shown, in pixels of the preview image.
     */
    public Rect getCropRect() {
        Bitmap image = delegate.getOriginalLargeImage();
        RectF scale = state.getCropRectScale();
        if (image == null || scale == null) {
            return null;
        }
        return new Rect(Math.round(scale.left * image.getWidth()), Math.round(scale.top * image.getHeight()),
                Math.round(scale.right * image.getWidth()), Math.round(scale.bottom * image.getHeight()));
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        viewWidth = editorView.getViewWidth();
        viewHeight = editorView.getViewHeight();
        Bitmap image = delegate.computeRenderImage();
        if (image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            contentWidth = imageWidth;
            contentHeight = imageHeight;
        }
        canvas.save();
        canvas.concat(controlMatrix);
        super.draw(canvas);
        canvas.restore();
        if (image != null && !dest.isEmpty() && !dest.equals(lastDest)) {
            lastDest.set(dest);
            offsetX = dest.left;
            offsetY = dest.top;
            state.onAnimationRenderFinished(new Rect(0, 0, imageWidth, imageHeight), new Rect(dest));
        }
    }

    /**
     * A drag of the crop frame has ended: the frame becomes the crop (a frame left as it was adds
     * no step).
     */
    public void onTouchUp() {
        movingEdges = false;
        state.onCropAction();
    }

    public boolean isGridVisible() {
        return movingEdges;
    }

    public boolean isExpanding() {
        return showHighlightOuterImage;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public Matrix getControlMatrix() {
        return new Matrix(controlMatrix);
    }

    public void setControlMatrix(Matrix matrix) {
        if (matrix != null) {
            controlMatrix.set(matrix);
            editorView.invalidate();
        }
    }

    public void resetScaleMatrix() {
        controlMatrix.reset();
        editorView.invalidate();
    }

    public boolean isNeedMatrixAnimation(Matrix matrix) {
        return !animating && !controlMatrix.equals(matrix);
    }

    public void setIsShowHighlightOuterImage(boolean show) {
        showHighlightOuterImage = show;
    }

    /**
     * The frame keeps its size while the image moves under it; the render has nothing to change.
     */
    public void setIsKeepCropRectSize(boolean keep) {
    }

    public void setIsMovingEdges(boolean horizontal, boolean vertical) {
        movingEdges = horizontal || vertical;
    }
}
