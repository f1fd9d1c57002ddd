/*
 * Focus listener for the smart-create title field that calls showMaxLengthToast with the item and
 * view on both gaining and losing focus, ignoring hasFocus.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.view.View;

public final class SmartCreateFocusListener implements View.OnFocusChangeListener {

    public final SmartCreateTitleEditEventItem titleItem;

    public SmartCreateFocusListener(SmartCreateTitleEditEventItem titleItem) {
        this.titleItem = titleItem;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SmartCreateTitleEditEventItem.showMaxLengthToast(titleItem, view);
    }
}
