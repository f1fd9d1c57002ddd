package ui.a11y;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes rectangles in the host view as virtual accessibility items; each item's id is its index
 * in items, so removing or reordering items changes the ids.
 */
public class RectVirtualViewHelper extends ExploreByTouchHelper {

    public ArrayList items = new ArrayList();

    public RectVirtualViewHelper(View view) {
        super(view);
    }

    @Override
    protected final int getVirtualViewAt(float f, float f2) {
        // The first item in list order whose bounds contain the point wins; coordinates are
        // truncated to int.
        int i = -1;
        ArrayList arrayList = this.items;
        int size = arrayList.size();
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                break;
            }
            Rect rect = ((VirtualItem) arrayList.get(i2)).bounds;
            if (rect != null && rect.contains((int) f, (int) f2)) {
                i = i2;
                break;
            }
            i2++;
        }
        // Integer.MIN_VALUE is returned when no item is under the point.
        return i == -1 ? Integer.MIN_VALUE : i;
    }

    @Override
    protected final void getVisibleVirtualViews(List<Integer> arrayList) {
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            arrayList.add(Integer.valueOf(i));
        }
    }

    @Override
    protected final boolean onPerformActionForVirtualView(int i, int i2, Bundle bundle) {
        return performActionForVirtualView(i, i2, bundle);
    }

    protected final boolean performActionForVirtualView(int i, int i2, Bundle bundle) {
        // Only action 16 is handled, and it is the only action added in
        // onPopulateNodeForVirtualView, so the two must stay in step.
        if (i2 != 16) {
            return false;
        }
        ArrayList arrayList = this.items;
        if (arrayList == null || i < 0 || i >= arrayList.size()) {
            return false;
        }
        Rect rect = ((VirtualItem) arrayList.get(i)).bounds;
        // The item's click is delivered at the center of its bounds.
        clickAt(rect.centerX(), rect.centerY());
        sendEventForVirtualView(i, 1);
        return true;
    }

    @Override
    protected final void onPopulateEventForVirtualView(int i, AccessibilityEvent accessibilityEvent) {
        ArrayList arrayList = this.items;
        VirtualItem item = (i < 0 || i >= arrayList.size()) ? null : (VirtualItem) arrayList.get(i);
        if (item == null) {
            // An index with no item still gets non-empty text.
            accessibilityEvent.getText().add(" ");
        } else {
            accessibilityEvent.getText().add(item.label);
        }
    }

    @Override
    protected final void onPopulateNodeForVirtualView(int i, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        ArrayList arrayList = this.items;
        VirtualItem item = (i < 0 || i >= arrayList.size()) ? null : (VirtualItem) arrayList.get(i);
        if (item != null) {
            accessibilityNodeInfoCompat.setText(item.label);
            accessibilityNodeInfoCompat.addAction(16);
            accessibilityNodeInfoCompat.setBoundsInParent(item.bounds);
            return;
        }
        accessibilityNodeInfoCompat.setText(" ");
        // An index with no item gets an empty rectangle as its bounds.
        accessibilityNodeInfoCompat.setBoundsInParent(new Rect(0, 0, 0, 0));
    }

    public final void addItem(int i, int i2, int i3, int i4, String str) {
        VirtualItem item01 = new VirtualItem();
        item01.bounds = new Rect(i, i2, i3, i4);
        item01.label = str;
        this.items.add(item01);
    }

    public final void clearItems() {
        ArrayList arrayList = this.items;
        if (arrayList != null && arrayList.size() > 0) {
            arrayList.clear();
        }
    }

    /**
     * Does nothing here; subclasses override it to act on clicks made through accessibility.
     */
    public void clickAt(float f, float f2) {
    }
}
