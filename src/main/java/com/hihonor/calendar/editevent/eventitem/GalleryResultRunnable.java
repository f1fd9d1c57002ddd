/*
 * Handles an image picked from the gallery for the describe item's rich-text editor, doing the
 * file work in the calling thread and posting UI updates to the main thread. A usable image is
 * copied into the attachment picture directory and exposed as a content URI through a
 * FileProvider. That URI either replaces the image chosen for change or is inserted into the web
 * view. Every path ends by dismissing the progress dialog on the main thread.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import attachment.AttachmentUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.countdown.CountdownSheetActivity;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.io.File;

final class GalleryResultRunnable implements Runnable {
    final DescribeEditEventItem describeItem;

    final Intent intent;

    final String fileName;

    final boolean replace;

    GalleryResultRunnable(DescribeEditEventItem describeItem, Intent intent, String fileName,
        boolean replace) {
        this.describeItem = describeItem;
        this.intent = intent;
        this.fileName = fileName;
        this.replace = replace;
    }

    @Override
    public final void run() {
        // A cancelled pick or an intent without data returns early, but the progress dialog must
        // still be closed from the main thread.
        if (intent == null || intent.getData() == null) {
            BackgroundTaskUtils.postMain(() -> DescribeEditEventItem.dismissProgressDialog(describeItem));
            return;
        }
        // Without a presenter the request code cannot be read, so it logs and closes the dialog.
        if (describeItem.presenter == null) {
            CalendarLog.logErrorDetail("DescribeEditEventItem",
                "handleEditorRequestGalleryResult mEditEventPresenter is null");
            BackgroundTaskUtils.postMain(() -> DescribeEditEventItem.dismissProgressDialog(describeItem));
            return;
        }

        Uri imageUri = intent.getData();
        boolean isImage = HtmlEditorUtils.isImageAvailable(describeItem.context, imageUri);
        Uri fileUri = null;
        if (isImage) {
            // isCover is true only for request code 3 and is passed to both the directory helper
            // and the file-name helper.
            boolean isCover = describeItem.presenter.getRequestCode() == 3;
            String dirPath = AttachmentUtils.getDesPictureDirPath(describeItem.getContext(), isCover);
            File dir = new File(dirPath);
            // The target directory is created on demand before the file is written into it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File picFile = new File(dir, AttachmentUtils.buildPictureFileName(fileName, isCover));
            AttachmentUtils.savePhotoFromUriToUri(describeItem.context, imageUri, picFile);
            // The copy is exposed under the "com.android.calendar.files" authority, so later steps
            // work with a content URI for the saved file.
            fileUri = CountdownSheetActivity.getUriByFileProvider(
                describeItem.context, "com.android.calendar.files", picFile);
        }
        // An effectively final copy lets the main-thread runnable capture it; it stays null when
        // the pick is not an image.
        final Uri finalUri = fileUri;

        BackgroundTaskUtils.postMain(new Runnable() {
            @Override
            public void run() {
                // A non-image pick only shows a toast and closes the dialog; nothing is inserted.
                if (!isImage) {
                    Toast.makeText(describeItem.context, R.string.file_not_support, Toast.LENGTH_SHORT).show();
                    DescribeEditEventItem.dismissProgressDialog(describeItem);
                    return;
                }
                // In replace mode the pending image URI, recorded when the user chose to change a
                // picture, is the old URL and the new content URI is the new one; otherwise the
                // image is inserted.
                if (replace && finalUri != null) {
                    String newUrl = finalUri.toString();
                    String oldUrl = DescribeEditEventItem.getPendingImageUri(describeItem);
                    DescribeEditEventItem.updatePicture(describeItem, oldUrl, newUrl);
                } else {
                    DescribeEditEventItem.insertIntoWebview(describeItem, finalUri);
                }
                DescribeEditEventItem.dismissProgressDialog(describeItem);
            }
        });
    }
}
