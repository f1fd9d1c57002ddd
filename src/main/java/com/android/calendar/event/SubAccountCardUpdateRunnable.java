/*
 * Sets an add-card button to the account card's state. If the card already exists, the button is
 * disabled with the added label. Otherwise it is enabled with the add label and gets a new
 * AddCardClickListener bound to the CardExistenceQuery owner.
 */
package com.android.calendar.event;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;

public final class SubAccountCardUpdateRunnable implements Runnable {
    public final boolean added;
    public final HwButton button;
    public final CardExistenceQuery owner;

    public SubAccountCardUpdateRunnable(CardExistenceQuery owner, boolean added, HwButton button) {
        this.owner = owner;
        this.added = added;
        this.button = button;
    }

    @Override
    public final void run() {
        // getClass() throws NullPointerException on a null owner before the button is touched.
        owner.getClass();
        if (added) {
            button.setText(R.string.account_added);
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
            button.setText(R.string.add_card);
            button.setOnClickListener(new AddCardClickListener(owner));
        }
    }
}
