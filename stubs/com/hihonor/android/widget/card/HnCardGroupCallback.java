// Stand-in for the vendor framework's card-list grouping contract (ROM extension API, served by no
// registry): rows with the same card group id share one card.
package com.hihonor.android.widget.card;

public interface HnCardGroupCallback {
    int getCardGroupId(int position);
}
