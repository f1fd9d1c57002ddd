/*
 * Dialog click handler for the media permission prompt of RingListLoader: it records consent under
 * key_media_agree_new, requests READ_MEDIA_AUDIO with request code 24 from the loader's activity,
 * marks isShowMediaPermisionDefinedDialog as true and dismisses the dialog.
 */
package com.hihonor.calendar.clock.ring;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarUtils;
import com.hihonor.calendar.common.utils.DialogUtils;

final class MediaPermissionClickListener implements DialogInterface.OnClickListener {

    final RingListLoader host;

    final SharedPreferences.Editor editor;

    MediaPermissionClickListener(RingListLoader host, SharedPreferences.Editor editor) {
        this.host = host;
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.editor.putBoolean("key_media_agree_new", true);
        // apply saves asynchronously, so the click does not wait for the disk write.
        this.editor.apply();
        // The outcome of this request reaches the activity's permission callback under request
        // code 24.
        CalendarUtils.requestPermissionsIfNeeded(RingListLoader.getActivity(this.host),
          new String[]{"android.permission.READ_MEDIA_AUDIO"}, 24);
        boolean isAgreed = true;
        CalendarHelper2.putBooleanPreference(RingListLoader.getActivity(this.host),
          "isShowMediaPermisionDefinedDialog", isAgreed);
        DialogUtils.safeDialogDismiss(RingListLoader.getActivity(this.host), dialog);
    }
}
