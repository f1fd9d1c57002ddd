// Stand-in for the UI kit's swipe adapter contract (vendor SDK, served by no registry).
package com.hihonor.uikit.hnswipelayout.widget;

public interface SwipeAdapterInterface {
    /** The id of the swipe layout inside the row at position. */
    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
