/*
 * Click listener that does nothing; the activity given to its constructor is not kept.
 */
package com.hihonor.calendar.myday.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }

    NoOpClickListener(OutdatedTaskBottomSheetActivity activity) {
    }
}
