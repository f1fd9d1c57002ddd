/*
 * Passes each change of the checked share tab in the radio group to
 * SharePhotoActivity.onRadioChecked, together with the checked button id.
 */
package com.android.calendar.agenda;

import android.widget.RadioGroup;

public final class SharePhotoTabListener implements RadioGroup.OnCheckedChangeListener {
    public final SharePhotoActivity activity;

    public SharePhotoTabListener(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        SharePhotoActivity.onRadioChecked(this.activity, checkedId);
    }
}
