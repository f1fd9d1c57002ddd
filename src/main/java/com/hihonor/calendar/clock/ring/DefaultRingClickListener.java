/*
 * Click handler that selects the default notification sound: it checks the follow-system-manager
 * row, points ringtoneUri at RingtoneHelper.defaultNotificationUri, runs the fragment's two clear
 * helpers, stops any preview, calls onUriAdded and unchecks the third ringtone row when it is
 * visible.
 */
package com.hihonor.calendar.clock.ring;

import android.view.View;

class DefaultRingClickListener implements View.OnClickListener {
    final LocalRingFragment fragment;

    DefaultRingClickListener(LocalRingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!LocalRingFragment.getFollowSystemManagerCheck(this.fragment).isChecked()) {
            LocalRingFragment.getFollowSystemManagerCheck(this.fragment).setChecked(true);
        }
        this.fragment.ringtoneUri = RingtoneHelper.defaultNotificationUri;
        LocalRingFragment.clearFollowNotification(this.fragment);
        LocalRingFragment.clearFollowRingtone(this.fragment);
        this.fragment.stopAnyPlayingRingtone();
        this.fragment.onUriAdded();
        if (!LocalRingFragment.getFollowSystemManagerCheck(this.fragment).isChecked()) {
            LocalRingFragment.getFollowSystemCheck(this.fragment).setChecked(false);
            LocalRingFragment.getNullRingtoneCheck(this.fragment).setChecked(false);
        }
        // Visibility 0 is View.VISIBLE; a hidden third ringtone row is left as it is.
        if (LocalRingFragment.getThirdRingtoneCheck(this.fragment).getVisibility() == 0) {
            LocalRingFragment.getThirdRingtoneCheck(this.fragment).setChecked(false);
        }
    }
}
