/*
 * On click, logs the request and asks AttachmentUtils to open the gallery from the fragment's
 * activity with request code 100; the view argument is unused.
 */
package com.hihonor.calendar.task.detail;

import android.view.View;

import attachment.AttachmentUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

public final class AddPhotoClickListener implements View.OnClickListener {

    public final TaskDetailFragment fragment;

    public AddPhotoClickListener(TaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        CalendarLog.logInfo("TaskDetailFragment", "add photo to description");
        AttachmentUtils.openGallery(fragment.activity, 100);
    }
}
