/*
 * Handles the agree button of the media declaration dialog built in LocalRingFragment: it stores
 * consent, requests the audio-read permission and closes the dialog.
 */
package com.hihonor.calendar.clock.ring;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.PermissionHelper;

final class MediaPermissionAgreeListener implements DialogInterface.OnClickListener {

    private final SharedPreferences.Editor editor;

    private final Activity activity;

    MediaPermissionAgreeListener(SharedPreferences.Editor editor, Activity activity) {
        this.editor = editor;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Consent is written through the editor the fragment took from the calendar preferences;
        // the shared request code lets onRequestPermissionsResult recognise the result.
        editor.putBoolean("key_media_agree_new", true);
        editor.apply();
        String[] permissions = new String[] { Manifest.permission.READ_MEDIA_AUDIO };
        PermissionHelper.requestPermissionsIfNeeded(activity, permissions,
                LocalRingFragment.PERMISSIONS_REQUEST_READ_MEDIA);
        // Marks that a request was made, so the fragment's next tap can take the permission dialog
        // path.
        CalendarHelper2.putBooleanPreference(activity, LocalRingFragment.MUSIC_PERMISION_DEFINED_DIALOG, true);
        DialogUtils.safeDialogDismiss(activity, dialog);
    }
}
