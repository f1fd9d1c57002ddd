/*
 * Exposes rectangular regions of one custom-drawn host view to accessibility services as virtual
 * views, using ExploreByTouchHelper. Callers register regions with addItem, and each region's
 * virtual view id is simply its index in virtualViews, so list order sets both the ids and which
 * region wins a hit test. Touch exploration maps a point to the first region that contains it, and
 * node and event population read the description and bounds by id. An accessibility click becomes
 * a call to onBarClicked with the region's center, which does nothing here and is meant to be
 * overridden.
 */
package com.hihonor.calendar.accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomViewTouchHelper extends ExploreByTouchHelper {

    /**
     * No Item present in this position.
     */
    private static final int NO_ITEM = -1;

    /**
     * the virtual views.
     */
    public List<VirtualView> virtualViews = new ArrayList<VirtualView>();

    /**
     * CustomViewTouchHelper.
     * @param host host.
     */
    public CustomViewTouchHelper(View host) {
        super(host);
    }

    /**
     * addItem.
     * @param description description.
     * @param startX startX.
     * @param startY startY.
     * @param endX endX.
     * @param endY endY.
     */
    public void addItem(String description, int startX, int startY, int endX, int endY) {
        VirtualView virtualView = new VirtualView();
        // Rect takes left, top, right, bottom, and Rect.contains treats right and bottom as
        // exclusive, so addItem("a", 0, 0, 10, 10) covers x and y from 0 to 9.
        virtualView.bounds = new Rect(startX, startY, endX, endY);
        virtualView.description = description;
        // The new item's id is the list size before this add, e.g. the third item added gets id 2.
        this.virtualViews.add(virtualView);
    }

    /**
     * clearVirtualViews.
     */
    public void clearVirtualViews() {
        if (this.virtualViews != null && this.virtualViews.size() > 0) {
            this.virtualViews.clear();
        }
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        int index = getItemIndexUnder(x, y);
        // The internal NO_ITEM is mapped to the framework's INVALID_ID so a touch outside every
        // region hits no virtual view; any other index is returned as the id itself.
        if (index == NO_ITEM) {
            return ExploreByTouchHelper.INVALID_ID;
        }
        return index;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        int size = virtualViews.size();
        // Every registered item is reported as visible, with ids 0 to size-1, even one whose
        // bounds are null.
        for (int i = 0; i < size; i++) {
            virtualViewIds.add(i);
        }
    }

    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
        VirtualView item = getItem(virtualViewId);
        if (item == null) {
            // An id outside the list, for example one left over after clearVirtualViews, is
            // announced as a single space instead of adding no text.
            event.getText().add(" ");
        } else {
            event.getText().add(item.description);
        }
    }

    protected VirtualView getItem(int virtualViewId) {
        // Because ids are list indexes, a range check is all that is needed to reject unknown ids.
        if (virtualViewId < 0 || virtualViewId >= virtualViews.size()) {
            return null;
        } else {
            return virtualViews.get(virtualViewId);
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        VirtualView item = getItem(virtualViewId);
        if (item != null) {
            node.setText(item.description);
            // Only real items advertise the click action; the fallback node below gets empty
            // bounds and no action.
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            node.setBoundsInParent(item.getBounds());
        } else {
            node.setText(" ");
            node.setBoundsInParent(new Rect(0, 0, 0, 0));
        }
    }

    protected int getItemIndexUnder(float x, float y) {
        int size = virtualViews.size();
        for (int i = 0; i < size; i++) {
            VirtualView item = virtualViews.get(i);
            // Items are scanned in insertion order and the first containing one wins, e.g. A
            // (0,0,100,100) added before B (50,50,150,150): a touch at (60,60) returns A's index
            // 0.
            if (item.getBounds() == null) {
                continue;
            }
            // The float coordinates are truncated, so x = 9.9 is tested as 9.
            if (item.getBounds().contains((int) x, (int) y)) {
                return i;
            }
        }
        return NO_ITEM;
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        if (action != AccessibilityNodeInfoCompat.ACTION_CLICK) {
            return false;
        }
        if (this.virtualViews == null || virtualViewId < 0 || virtualViewId >= this.virtualViews.size()) {
            return false;
        }
        // The click is reported at the region's center, e.g. bounds (0,0,100,40) give
        // onBarClicked(50, 20).
        Rect bounds = this.virtualViews.get(virtualViewId).getBounds();
        onBarClicked(bounds.centerX(), bounds.centerY());
        // The clicked event is sent after the callback so services announce it; returning true
        // tells the framework the action was handled.
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
        return true;
    }

    /**
     * onBarClicked.
     * @param centerX centerX.
     * @param centerY centerY.
     */
    public void onBarClicked(float centerX, float centerY) {
    }
}
