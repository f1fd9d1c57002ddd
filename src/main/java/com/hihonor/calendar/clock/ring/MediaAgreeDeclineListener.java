/*
 * Handles the negative button of the media-consent dialog that RingListLoader builds. It stores
 * key_media_agree_new as false through the editor the loader passed in, then dismisses the dialog
 * against the loader's activity.
 */
package com.hihonor.calendar.clock.ring;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hihonor.calendar.common.utils.DialogUtils;

final class MediaAgreeDeclineListener implements DialogInterface.OnClickListener {

    final RingListLoader ringListLoader;
    final SharedPreferences.Editor editor;

    MediaAgreeDeclineListener(RingListLoader ringListLoader, SharedPreferences.Editor editor) {
        this.ringListLoader = ringListLoader;
        this.editor = editor;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor editor = this.editor;
        editor.putBoolean("key_media_agree_new", false);
        // apply() queues the write asynchronously, so the dismissal does not wait for it.
        editor.apply();
        DialogUtils.safeDialogDismiss(RingListLoader.getActivity(ringListLoader),
                dialogInterface);
    }
}
