/*
 * Runs when the ringtone picker closes and decides what LocalRingtoneManagerActivity returns. If
 * nothing changed, or the chosen URI is already one of the fragment's ringtones, it just finishes;
 * otherwise it may rebuild an outer SD card URI, then either sets a result intent for ordinary
 * callers or, for the systemmanager category, hands the URI to setResultFor and callSaveRingtone
 * before finishing.
 */
package com.hihonor.calendar.clock.ring;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

final class PickResultRunnable implements Runnable {

    final LocalRingFragment fragment;

    final LocalRingtoneManagerActivity activity;

    PickResultRunnable(LocalRingFragment localRingFragment, LocalRingtoneManagerActivity localRingtoneManagerActivity) {
        this.fragment = localRingFragment;
        this.activity = localRingtoneManagerActivity;
    }

    @Override
    public final void run() {
        Uri uri;
        // A null ringtoneUri with a changed selection does not finish here and goes on to the
        // result path below.
        if (!this.fragment.isSelectionChanged || (this.fragment.ringtoneUri != null && this.fragment.ringtones.contains(this.fragment.ringtoneUri))) {
            this.activity.finish();
            return;
        }
        Uri pickedUri = this.fragment.ringtoneUri;
        LocalRingtoneManagerActivity localRingtoneManagerActivity = this.activity;
        RingInfo queryRingtoneInfo = RingtoneHelper.queryRingtoneInfo(localRingtoneManagerActivity, pickedUri);
        // Only a ringtone found by the query whose id lies on the outer SD card gets its URI
        // rebuilt with the fragment's ringtone type; any other picked URI passes through as is.
        if (!(queryRingtoneInfo == null || queryRingtoneInfo.ringId == null || !RingtoneHelper.isInOuterSdCard(localRingtoneManagerActivity, queryRingtoneInfo.ringId))) {
            pickedUri = RingtoneHelper.getRingtoneUri(this.fragment.ringtoneUri, LocalRingFragment.getRingtoneType(this.fragment), localRingtoneManagerActivity);
        }
        CalendarLog.logInfoDetail("LocalRingFragment", "LocalRingFragmentreturnUri run uri = " + pickedUri);
        if (TextUtils.isEmpty(LocalRingFragment.getAppCategory(this.fragment)) || !"systemmanager".equals(LocalRingFragment.getAppCategory(this.fragment))) {
            Intent intent = new Intent();
            intent.putExtra("android.intent.extra.ringtone.PICKED_URI", pickedUri);
            intent.putExtra("app_sub_category", LocalRingFragment.getAppSubCategory(this.fragment));
            intent.putExtra("vibrator_type", LocalRingFragment.getVibratorType(this.fragment));
            intent.setData(pickedUri);
            Activity activity = this.fragment.getActivity();
            if (activity != null) {
                // -1 is Activity.RESULT_OK; the fragment's own activity is preferred and the
                // captured activity is used when the fragment is detached.
                activity.setResult(-1, intent);
            } else {
                localRingtoneManagerActivity.setResult(-1, intent);
            }
        } else {
            // The test is by reference, so only the very object returned by getDefaultRingtoneUri
            // is swapped for RingtoneHelper.defaultNotificationUri.
            if (pickedUri == LocalRingFragment.getDefaultRingtoneUri(this.fragment)) {
                uri = RingtoneHelper.defaultNotificationUri;
            } else {
                uri = pickedUri;
            }
            LocalRingFragment.setResultFor(this.fragment, uri, localRingtoneManagerActivity);
            LocalRingFragment.callSaveRingtone(this.fragment, uri);
        }
        // A BadParcelableException thrown from finish is logged and otherwise ignored.
        try {
            localRingtoneManagerActivity.finish();
        } catch (BadParcelableException e) {
            CalendarLog.logError("LocalRingFragment", "LocalRingFragment finishActivity BadParcelableException ");
        }
    }
}
