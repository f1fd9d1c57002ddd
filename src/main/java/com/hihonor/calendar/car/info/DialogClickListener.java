/*
 * Dialog button listener for the car event-info fragment: whichever button is pressed (which is
 * ignored), it dismisses through the fragment's presenter.
 */
package com.hihonor.calendar.car.info;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final EventInfoFragmentForCar fragment;

    DialogClickListener(EventInfoFragmentForCar eventInfoFragment) {
        fragment = eventInfoFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EventInfoFragmentForCar.getPresenter(fragment).dismiss();
    }
}
