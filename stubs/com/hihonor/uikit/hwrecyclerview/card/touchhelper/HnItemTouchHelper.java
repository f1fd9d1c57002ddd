// Stand-in for the UI kit's card drag helper (vendor SDK, served by no registry): the androidx
// ItemTouchHelper.
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import androidx.recyclerview.widget.ItemTouchHelper;

public class HnItemTouchHelper extends ItemTouchHelper {
    public HnItemTouchHelper(Callback callback) {
        super(callback);
    }
}
