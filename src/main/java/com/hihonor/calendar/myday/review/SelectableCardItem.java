/*
 * Card item with type code 3 that adds a selection flag, starting unselected and changed only
 * through setSelected.
 */
package com.hihonor.calendar.myday.review;

import android.graphics.Bitmap;

public final class SelectableCardItem extends CardItem {
    private boolean selected;
    public SelectableCardItem(String title, String subtitle, String description, Bitmap image) {
       super(3, title, subtitle, description, image);
       selected = false;
   }


    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
   }
}
