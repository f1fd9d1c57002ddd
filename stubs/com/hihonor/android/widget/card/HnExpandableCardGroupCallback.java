// Stand-in for the vendor framework's expandable card-list grouping contract (ROM extension API,
// served by no registry).
package com.hihonor.android.widget.card;

public interface HnExpandableCardGroupCallback {
    int getCardGroupId(int groupPosition);
}
