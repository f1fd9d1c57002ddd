// Stand-in for the UI kit's swipe row manager (vendor SDK, served by no registry): keeps at most
// one row open; opening a row closes the others.
package com.hihonor.uikit.hnswipelayout.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwipeItemMangerImpl<T extends HnSwipeLayout> {
    private final SwipeAdapterInterface adapter;

    private final Map<HnSwipeLayout, Integer> positions = new HashMap<>();

    private int openPosition = -1;

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    /** Ties the row's swipe layout to position; view is the layout or a row holding it. */
    public void bind(View view, int position) {
        HnSwipeLayout layout = view instanceof HnSwipeLayout ? (HnSwipeLayout) view
                : view == null ? null : view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        if (!positions.containsKey(layout)) {
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onStartOpen(HnSwipeLayout swipeLayout) {
                    closeAllExcept(swipeLayout);
                }

                @Override
                public void onOpen(HnSwipeLayout swipeLayout) {
                    Integer bound = positions.get(swipeLayout);
                    openPosition = bound == null ? -1 : bound;
                }

                @Override
                public void onClose(HnSwipeLayout swipeLayout) {
                    Integer bound = positions.get(swipeLayout);
                    if (bound != null && bound == openPosition) {
                        openPosition = -1;
                    }
                }
            });
        }
        positions.put(layout, position);
        if (position == openPosition) {
            layout.open(false);
        } else if (layout.getOpenStatus() != HnSwipeLayout.Status.Close) {
            layout.close(false, false);
        }
    }

    public void openItem(int position) {
        openPosition = position;
        for (Map.Entry<HnSwipeLayout, Integer> entry : positions.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().open(false);
            }
        }
    }

    public void closeAllExcept(HnSwipeLayout layout) {
        for (HnSwipeLayout other : new ArrayList<>(positions.keySet())) {
            if (other != layout && other.getOpenStatus() != HnSwipeLayout.Status.Close) {
                other.close(false);
            }
        }
    }

    public void closeAllItems() {
        openPosition = -1;
        for (HnSwipeLayout layout : new ArrayList<>(positions.keySet())) {
            if (layout.getOpenStatus() != HnSwipeLayout.Status.Close) {
                layout.close(false);
            }
        }
    }

    public List<Integer> getOpenItems() {
        List<Integer> open = new ArrayList<>();
        if (openPosition != -1) {
            open.add(openPosition);
        }
        return open;
    }
}
