/*
 * Click handler that selects the follow-system row: it checks that row, stops any preview, calls
 * onUriAdded and unchecks the silent, follow-system-manager and third ringtone rows so only one
 * choice shows as checked; unlike the other selection handlers here it leaves ringtoneUri
 * unchanged.
 */
package com.hihonor.calendar.clock.ring;

import android.view.View;

class ChoiceClickListener implements View.OnClickListener {
    final LocalRingFragment fragment;

    ChoiceClickListener(LocalRingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (!LocalRingFragment.getFollowSystemCheck(this.fragment).isChecked()) {
            LocalRingFragment.getFollowSystemCheck(this.fragment).setChecked(true);
        }
        this.fragment.stopAnyPlayingRingtone();
        this.fragment.onUriAdded();
        if (LocalRingFragment.getNullRingtoneCheck(this.fragment).isChecked()) {
            LocalRingFragment.getNullRingtoneCheck(this.fragment).setChecked(false);
        }
        if (LocalRingFragment.getFollowSystemManagerCheck(this.fragment).isChecked()) {
            LocalRingFragment.getFollowSystemManagerCheck(this.fragment).setChecked(false);
        }
        // Visibility 0 is View.VISIBLE, so a hidden third ringtone row keeps its state.
        if (LocalRingFragment.getThirdRingtoneCheck(this.fragment).getVisibility() == 0) {
            LocalRingFragment.getThirdRingtoneCheck(this.fragment).setChecked(false);
        }
    }
}
