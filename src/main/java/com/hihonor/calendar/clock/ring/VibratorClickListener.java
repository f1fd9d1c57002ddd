/*
 * Click handler that opens VibratorTypeSelectActivity for the fragment's current ringtone, passing
 * the vibration settings as extras and waiting for a result under request code 122.
 */
package com.hihonor.calendar.clock.ring;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;

class VibratorClickListener implements View.OnClickListener {
    final LocalRingFragment fragment;

    VibratorClickListener(LocalRingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LocalRingFragment fragment = this.fragment;
        Intent intent = new Intent(fragment.getActivity(), VibratorTypeSelectActivity.class);
        // The literal "default" replaces the stored type when the fragment reports the default
        // vibrator.
        if (LocalRingFragment.isDefaultVibrator(fragment)) {
            intent.putExtra("vibrator_type", "default");
        } else {
            intent.putExtra("vibrator_type", LocalRingFragment.getVibratorType(fragment));
        }
        intent.putExtra("app_category", LocalRingFragment.getAppCategory(fragment));
        intent.putExtra("vibrator_title", LocalRingFragment.getRingSetType(fragment));
        // sim_card carries the ring set type, or the app category when that type is null.
        intent.putExtra("sim_card", LocalRingFragment.getRingSetType(fragment) == null ? LocalRingFragment.getAppCategory(fragment) : LocalRingFragment.getRingSetType(fragment));
        intent.setData(fragment.ringtoneUri);
        // Only the systemmanager category also sends channelId, packageName and vibrator_enable.
        if ("systemmanager".equals(LocalRingFragment.getAppCategory(fragment))) {
            intent.putExtra("channelId", LocalRingFragment.getChannelId(fragment));
            intent.putExtra("packageName", LocalRingFragment.getPackageName(fragment));
            intent.putExtra("vibrator_enable", LocalRingFragment.isVibratorEnabled(fragment));
        }
        // If no activity handles the intent the error is only logged and the click does nothing
        // else.
        try {
            fragment.startActivityForResult(intent, 122);
        } catch (ActivityNotFoundException e) {
            CalendarLog.logError("LocalRingFragment", "mVibrator ActivityNotFoundException");
        }
    }
}
