// Stand-in for the UI kit's card drag callback (vendor SDK, served by no registry): an androidx
// ItemTouchHelper callback that drags cards and swipes none away.
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HnCardItemTouchCallback extends ItemTouchHelper.Callback {
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
