// Stand-in for the vendor framework's card-list grouping contract (ROM extension API, served by no
// registry): rows with the same card group id share one card.
package com.hihonor.android.widget.card;

public interface HnCardGroupCallback {
    int getCardGroupId(int position);

    /** Start inset of the divider under the row; 0 draws it full width. */
    default int getDividerPaddingStart(int position) {
        return 0;
    }

    /** End inset of the divider under the row. */
    default int getDividerPaddingEnd(int position) {
        return 0;
    }
}
