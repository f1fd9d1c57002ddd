/*
 * Handles the cancel button of the media declaration dialog: it stores refusal under the same key
 * and closes the dialog, requesting no permission.
 */
package com.hihonor.calendar.clock.ring;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hihonor.calendar.common.utils.DialogUtils;

final class MediaPermissionDenyListener implements DialogInterface.OnClickListener {

    private final SharedPreferences.Editor editor;

    private final Activity activity;

    MediaPermissionDenyListener(SharedPreferences.Editor editor, Activity activity) {
        this.editor = editor;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored as false rather than removed, so the key holds a value after either choice.
        editor.putBoolean("key_media_agree_new", false);
        editor.apply();
        DialogUtils.safeDialogDismiss(activity, dialog);
    }
}
