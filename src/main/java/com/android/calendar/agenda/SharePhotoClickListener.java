/*
 * Handles clicks on the share photo screen: copies the current photo to a share file, opens the
 * system share sheet for it as a PNG, and logs the selected share type.
 */
package com.android.calendar.agenda;

import android.view.View;

import app.log.LogBuilder;

import com.android.calendar.hap.ShareEventHelper;

final class SharePhotoClickListener implements View.OnClickListener {
    final SharePhotoActivity activity;

    SharePhotoClickListener(SharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SharePhotoActivity sharePhotoActivity = this.activity;
        ShareEventHelper.openSystemSharingDialog(SharePhotoActivity.getActivity(sharePhotoActivity), SharePhotoActivity.copyPhotoToShareFile(sharePhotoActivity), "image/png", true);
        LogBuilder.logInt(new StringBuilder("open system share dialog. current tab position: "), SharePhotoActivity.getShareType(sharePhotoActivity), "SharePhotoActivity");
    }
}
