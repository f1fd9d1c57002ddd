package com.hihonor.calendar.ocr.screenshot.editor.glrender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

/**
 * Draws the editor's image on the editor view's canvas: the rendered image of the state, scaled
 * to fit the area left free by the action bar, the menu and the state's extra margin. Nothing is
 * drawn while hidden.
 */
public class BaseRender {
    /**
     * What the render reads from the current editor state.
     */
    public interface EditorStateDelegate {
        int getActionBarHeight();

        int getMenuHeight();

        int getMenuWidth();

        int getSubMenuWidth();

        int getSubMenuHeight();

        Rect getRendorExtraMargin();

        void startBlackOuterImageAnimation();

        void onAnimationRenderFinished(Rect rect, Rect start);

        void onRenderFinished(Rect dest, boolean byUser);

        void setMoveMultiScreenShotEdges(boolean move);

        Bitmap computeRenderImage();

        RectF getCropRectScale();

        Bitmap getOriginalLargeImage();
    }

    /**
     * What the UI controllers read from the editor view.
     */
    public interface EditorViewDelegate {
        boolean isPort();

        int getViewWidth();

        int getViewHeight();

        int getNavigationBarHeight();
    }

    protected final BaseEditorView editorView;
    protected final EditorStateDelegate delegate;
    protected final Rect dest = new Rect();
    private boolean shown;

    public BaseRender(BaseEditorView editorView, EditorStateDelegate delegate) {
        this.editorView = editorView;
        this.delegate = delegate;
    }

    public void show() {
        shown = true;
        editorView.invalidate();
    }

    public void hide() {
        shown = false;
    }

    /**
     * There is no GL surface here: the open and quit animations are plain redraws.
     */
    public void prepareGlOpenOrQuitAnimation() {
        editorView.invalidate();
    }

    public void prepareGlQuitAnimationArgs() {
    }

    public void draw(Canvas canvas) {
        if (!shown || canvas == null) {
            return;
        }
        Bitmap image = delegate.computeRenderImage();
        if (image == null || image.isRecycled()) {
            return;
        }
        Rect margin = delegate.getRendorExtraMargin();
        int left = margin == null ? 0 : margin.left;
        int top = delegate.getActionBarHeight() + (margin == null ? 0 : margin.top);
        int right = editorView.getViewWidth() - (margin == null ? 0 : margin.right);
        int bottom = editorView.getViewHeight() - delegate.getMenuHeight() - (margin == null ? 0 : margin.bottom);
        if (right <= left || bottom <= top) {
            return;
        }
        float scale = Math.min((right - left) / (float) image.getWidth(), (bottom - top) / (float) image.getHeight());
        int width = Math.round(image.getWidth() * scale);
        int height = Math.round(image.getHeight() * scale);
        int x = left + (right - left - width) / 2;
        int y = top + (bottom - top - height) / 2;
        dest.set(x, y, x + width, y + height);
        canvas.drawBitmap(image, null, dest, null);
        delegate.onRenderFinished(dest, false);
    }
}
