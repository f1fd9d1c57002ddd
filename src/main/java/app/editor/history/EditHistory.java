/*
 * Keeps undo and redo stacks of edit steps and reports their state to an optional listener.
 * Pushing a step drops the redo steps after giving their bitmaps to the pool. It then tells the
 * listener whether each stack is non-empty and whether any undo step is not a crop. Every public
 * method locks on the instance, so the listener is called while that lock is held.
 */
package app.editor.history;

import android.graphics.RectF;

import com.hihonor.calendar.ocr.screenshot.editor.pipeline.EditState;
import ocr.bitmap.cache.BitmapCache;

import java.util.Iterator;
import java.util.Stack;

/**
 * @Description : 截图编辑历史
 */
public final class EditHistory {
    private final BitmapCache context;
    private final HistoryListener listener;

    private final Stack<EditorStep> undoStack = new Stack<EditorStep>();
    private final Stack<EditorStep> redoStack = new Stack<EditorStep>();

    public interface HistoryListener {
        void onStateChanged(
            boolean hasUndo, boolean hasRedo, boolean hasNonCropOps);
    }

    public EditHistory(BitmapCache context, HistoryListener listener) {
        this.listener = listener;
        this.context = context;
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        boolean hasUndo = !undoStack.empty();
        boolean hasRedo = !redoStack.empty();
        boolean hasNonCropOps = false;
        for (EditorStep step : undoStack) {
            if (!(step instanceof CropStep)) {
                hasNonCropOps = true;
                break;
            }
        }
        listener.onStateChanged(hasUndo, hasRedo, hasNonCropOps);
    }

    private void pushEditorStepInternal(EditorStep step) {
        undoStack.push(step);
        notifyListener();
    }

    /**
     * A new edit makes the redo steps unreachable, so their cached bitmaps go back to the pool
     * before the stack is cleared.
     */
    public synchronized void pushEditorStep(EditorStep step) {

        // 新步骤入栈前清空重做栈
        for (EditorStep redoStep : redoStack) {
            redoStep.reset(context);
        }

        redoStack.clear();

        pushEditorStepInternal(step);
    }

    /**
     * Releases every step's cached bitmap, then empties both stacks; the listener is not notified,
     * so call refreshListener if it must see the change.
     */
    public synchronized void clear() {
        for (EditorStep undoStep : undoStack) {
            undoStep.reset(context);
        }

        for (EditorStep redoStep : redoStack) {
            redoStep.reset(context);
        }

        undoStack.clear();
        redoStack.clear();
    }

    /**
     * Finds the last index in the shared prefix where the saved step equals the history step and
     * the history step has a cached bitmap; matches at 0 and 2 pick 2. That saved step then gets
     * its own pool copy of the bitmap. Returns false and changes nothing when no index qualifies.
     */
    public boolean restoreState(EditState mState) {
        synchronized (this) {
            Stack<EditorStep> beforeEdit = mState.getEditorSteps();
            int index = -1;
            for (int i = 0, end = Math.min(beforeEdit.size(), undoStack.size()); i < end; i++) {
                if (beforeEdit.get(i).equals(this.undoStack.get(i))
                        && undoStack.get(i).getBitmap() != null) {
                    index = i;
                }
            }
            if (index == -1) {
                return false;
            }
            beforeEdit.get(index).resetCachedBitmap(context);
            beforeEdit.get(index).setBitmap(this.context.copy(this.undoStack.get(index).getBitmap()));
            return true;
        }
    }

    /**
     * Each step is copied, so changes to the snapshot do not reach the history.
     */
    public synchronized Stack<EditorStep> snapshotUndoStack() {
        Stack<EditorStep> stack = new Stack<EditorStep>();
        for (EditorStep step : undoStack) {
            stack.push(step.copy());
        }
        return stack;
    }

    public synchronized int getUndoCount() {
        return undoStack.size();
    }

    public synchronized int getRedoCount() {
        return redoStack.size();
    }

    /**
     * Yields null when no crop step exists. Otherwise it returns the crop rect of the topmost crop
     * step, since stack iteration runs bottom to top and each later rect overwrites the earlier
     * one.
     */
    public synchronized RectF getCombinedCropRect() {
        // Like the count accessors, this reads the stack while holding the lock.
        Stack tempStack = undoStack;
        if (tempStack == null) {
            return null;
        }

        RectF totalCropRect = null;

        for (Object operation : tempStack) {
            if (!(operation instanceof CropStep)) {
                continue;
            }

            if (totalCropRect == null) {
                totalCropRect = new RectF(((CropStep) operation).getCropRect());
            } else {
                totalCropRect.set(((CropStep) operation).getCropRect());
            }
        }

        return totalCropRect;
    }

    /**
     * Notify listener without modifying history state.
     */
    public synchronized void refreshListener() {
        notifyListener();
    }
}
