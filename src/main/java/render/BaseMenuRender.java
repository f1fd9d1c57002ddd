package render;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.hihonor.calendar.ocr.screenshot.editor.glrender.BaseRender;
import com.hihonor.calendar.ocr.screenshot.editor.tools.CropState;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

import ui.state.UiStateCache;

/**
 * Geometry of an editor render layer: the view and image sizes, the content (cropped) size and
 * its offset, the insets kept free around it and the image matrix. The crop calculator reads it.
 */
public abstract class BaseMenuRender extends BaseRender implements CropState.CropRectCalculator.MatrixProvider {
    protected final Matrix matrix = new Matrix();
    protected final Rect insets = new Rect();
    protected final Rect alternateInsets = new Rect();
    protected final Rect padding = new Rect();
    protected int viewWidth;
    protected int viewHeight;
    protected int imageWidth;
    protected int imageHeight;
    protected int contentWidth;
    protected int contentHeight;
    protected int offsetX;
    protected int offsetY;
    protected boolean alternate;

    /**
     * What a render layer asks of the view that hosts it.
     */
    public interface ControllerCallback extends BaseRender.EditorViewDelegate {
        int getActionBarHeight();

        int getNavigationBarHeight();

        UiStateCache getTransitionStore();

        int getViewHeight();

        int getViewWidth();
    }

    protected BaseMenuRender(BaseEditorView editorView, EditorStateDelegate delegate) {
        super(editorView, delegate);
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * The insets around the content; alternate selects the second set (e.g. the landscape one).
     */
    public Rect getInsets(boolean withPadding, boolean alternate) {
        Rect result = new Rect(alternate ? alternateInsets : insets);
        if (withPadding) {
            result.left += padding.left;
            result.top += padding.top;
            result.right += padding.right;
            result.bottom += padding.bottom;
        }
        return result;
    }

    public Rect getPadding() {
        return padding;
    }

    public boolean useAlternateInsets() {
        return alternate;
    }
}
