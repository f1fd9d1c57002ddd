/*
 * Exposes rectangular regions of one host view to accessibility services as virtual views, through
 * ExploreByTouchHelper. Callers register regions with addItem, and each item's position in the
 * list is its virtual view id, so clearing or reordering items changes the ids. Hit-testing, node
 * population and event text all read that same list. A click action is turned into a call to
 * clickAt with the region's centre, followed by a clicked event. clickAt does nothing here, so a
 * subclass can override it to act on the click.
 */
package ui.a11y;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class RectVirtualViewHelper extends ExploreByTouchHelper {

    /**
     * Holds VirtualItem objects. Each item's index is its virtual view id.
     */
    public ArrayList items = new ArrayList();

    public RectVirtualViewHelper(View view) {
        super(view);
    }

    @Override
    protected final int getVirtualViewAt(float x, float y) {
        int virtualViewId = -1;
        ArrayList arrayList = this.items;
        int size = arrayList.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                break;
            }
            Rect rect = ((VirtualItem) arrayList.get(index)).bounds;
            // Items with null bounds are skipped, and the point is truncated, so (10.7, 5.2) is
            // tested as (10, 5). The first matching index wins where regions overlap.
            if (rect != null && rect.contains((int) x, (int) y)) {
                virtualViewId = index;
                break;
            }
            index++;
        }
        // To ExploreByTouchHelper, -1 means the host view, so a miss is mapped to
        // Integer.MIN_VALUE, which it treats as an invalid id.
        return virtualViewId == -1 ? Integer.MIN_VALUE : virtualViewId;
    }

    @Override
    protected final void getVisibleVirtualViews(List<Integer> arrayList) {
        int size = this.items.size();
        // Every index from 0 to size-1 is reported as visible, including items whose bounds are
        // empty or null.
        for (int i = 0; i < size; i++) {
            arrayList.add(Integer.valueOf(i));
        }
    }

    @Override
    protected final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle bundle) {
        return performActionForVirtualView(virtualViewId, action, bundle);
    }

    protected final boolean performActionForVirtualView(int virtualViewId, int action, Bundle bundle) {
        // Only ACTION_CLICK is handled, and it is the only action added in
        // onPopulateNodeForVirtualView, so the two must stay in step.
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) {
            return false;
        }
        ArrayList arrayList = this.items;
        // Ids outside the list are rejected here, before get() would throw.
        if (arrayList == null || virtualViewId < 0 || virtualViewId >= arrayList.size()) {
            return false;
        }
        Rect rect = ((VirtualItem) arrayList.get(virtualViewId)).bounds;
        // Bounds (0, 0, 100, 40) give clickAt(50, 20).
        clickAt(rect.centerX(), rect.centerY());
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
        return true;
    }

    @Override
    protected final void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent accessibilityEvent) {
        ArrayList arrayList = this.items;
        // An id outside the list gets a single-space text instead of a label.
        VirtualItem item = (virtualViewId < 0 || virtualViewId >= arrayList.size()) ? null : (VirtualItem) arrayList.get(virtualViewId);
        if (item == null) {
            accessibilityEvent.getText().add(" ");
        } else {
            accessibilityEvent.getText().add(item.label);
        }
    }

    @Override
    protected final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        ArrayList arrayList = this.items;
        VirtualItem item = (virtualViewId < 0 || virtualViewId >= arrayList.size()) ? null : (VirtualItem) arrayList.get(virtualViewId);
        if (item != null) {
            accessibilityNodeInfoCompat.setText(item.label);
            accessibilityNodeInfoCompat.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            accessibilityNodeInfoCompat.setBoundsInParent(item.bounds);
            return;
        }
        // An unknown id gets a blank label, no actions and empty bounds.
        accessibilityNodeInfoCompat.setText(" ");
        accessibilityNodeInfoCompat.setBoundsInParent(new Rect(0, 0, 0, 0));
    }

    /**
     * The new item's id equals the list size before the add, so the third item added gets id 2.
     */
    public final void addItem(int left, int top, int right, int bottom, String label) {
        VirtualItem item = new VirtualItem();
        item.bounds = new Rect(left, top, right, bottom);
        item.label = label;
        this.items.add(item);
    }

    public final void clearItems() {
        ArrayList arrayList = this.items;
        if (arrayList != null && arrayList.size() > 0) {
            arrayList.clear();
        }
    }

    public void clickAt(float x, float y) {
    }
}
