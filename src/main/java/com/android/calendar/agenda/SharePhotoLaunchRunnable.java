/*
 * Runs once the share photos are ready. It closes the loading dialog, then starts the share photo
 * screen with the single-event flag and both image paths. The floating variant is used when the
 * context is an event-info activity shown as a float view.
 */
package com.android.calendar.agenda;

import android.content.Intent;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.EventInfoActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.floatingview.FloatViewActivity;

final class SharePhotoLaunchRunnable implements Runnable {
    final PhotoCompletionCounter holder;

    SharePhotoLaunchRunnable(PhotoCompletionCounter holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        SharePhotoHelper photoHelper = this.holder.helper;
        SharePhotoHelper.getShareEventHelper(photoHelper).destroyLoadingDialog();
        Intent intent = new Intent();
        // Only an EventInfoActivity in float-view state opens FloatSharePhotoActivity; every other
        // context opens SharePhotoActivity.
        boolean isFloatEvent = (SharePhotoHelper.getContext(photoHelper) instanceof EventInfoActivity) && ((EventInfoActivity) SharePhotoHelper.getContext(photoHelper)).isFloatView();
        intent.setClass(SharePhotoHelper.getContext(photoHelper), isFloatEvent ? FloatSharePhotoActivity.class : SharePhotoActivity.class);
        // The complete-content path comes from the single-event photo and the core-content path
        // from the multi-event photo.
        intent.putExtra("sharing_single_event", SharePhotoHelper.getSingleEventFlag(photoHelper));
        intent.putExtra("complete_content_image_path", SharePhotoHelper.getSingleEventPhotoPath(photoHelper));
        intent.putExtra("core_content_image_path", SharePhotoHelper.getMultiEventPhotoPath(photoHelper));
        // Only FloatViewActivity contexts pass their float-view state. AllInOneActivity contexts
        // pass isFromAllInOne as true.
        if (SharePhotoHelper.getContext(photoHelper) instanceof FloatViewActivity) {
            intent.putExtra("isFloatView", ((FloatViewActivity) SharePhotoHelper.getContext(photoHelper)).isFloatView());
        } else if (SharePhotoHelper.getContext(photoHelper) instanceof AllInOneActivity) {
            intent.putExtra("isFromAllInOne", true);
        }
        CalendarHelper2.startActivitySafely(SharePhotoHelper.getContext(photoHelper), "SharePhotoHelper", intent);
    }
}
