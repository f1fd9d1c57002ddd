/*
 * Copies a picked image into the app's description-picture storage and hands a content URI for the
 * copy to a PictureInsertTask. run() reads the intent's data URI, checks it with isImageAvailable,
 * copies it to a file named from fileName, and turns that file into a FileProvider URI. Each path
 * that finds a data URI ends by posting a Runnable through postMain: PictureInsertTask on success,
 * FileNotSupportedTask when the content is not an accepted image.
 */
package attachment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.countdown.CountdownSheetActivity;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class AttachmentCopyTask implements Runnable {

    public final Intent intent;
    /**
     * A weak reference lets the Context be collected while the copy runs, so each use calls get()
     * again instead of holding a strong copy.
     */
    public final WeakReference<Context> contextRef;
    public final String fileName;
    /**
     * The web view, flag, dialog reference, label and dialog array are not read here; they are
     * only passed on to PictureInsertTask.
     */
    public final EditableWebView webView;
    public final boolean flag;
    public final WeakReference dialogRef;
    public final String label;
    public final ProgressDialog[] dialogs;

    public AttachmentCopyTask(Intent intent, WeakReference<Context> contextRef, String fileName,
                              EditableWebView webView, boolean flag, WeakReference dialogRef,
                              String label, ProgressDialog[] dialogs) {
        this.intent = intent;
        this.contextRef = contextRef;
        this.fileName = fileName;
        this.webView = webView;
        this.flag = flag;
        this.dialogRef = dialogRef;
        this.label = label;
        this.dialogs = dialogs;
    }

    @Override
    public final void run() {
        // With no data URI neither task is posted and the intent is dropped silently.
        if (intent.getData() != null) {
            Uri sourceUri = intent.getData();
            WeakReference<Context> contextRef = this.contextRef;
            if (HtmlEditorUtils.isImageAvailable(contextRef.get(), sourceUri)) {

                String picturePath = "";
                Context context = contextRef.get();
                if (context != null) {
                    // getExternalFilesDir can return null when external storage is unavailable,
                    // and then no path is built here.
                    File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (picturesDir != null) {
                        try {
                            picturePath = picturesDir.getCanonicalPath() + "/description_picture";
                        } catch (IOException e) {
                            CalendarLog.logError("AttachmentUtils", "getDesPictureDirPath IOException");
                        }
                    }
                }

                File picturesDir = new File(picturePath);
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }

                String desPictureDirPath = AttachmentUtils.getDesPictureDirPath(contextRef.get(), true);
                File dir = new File(desPictureDirPath);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String name = AttachmentUtils.buildPictureFileName(fileName, true);
                // The stored name comes from buildPictureFileName and sits inside the directory
                // from getDesPictureDirPath, which is created with its parents when absent.
                File destinationFile = new File(dir, name);

                AttachmentUtils.savePhotoFromUriToUri(contextRef.get(), sourceUri, destinationFile);
                // The copy is exposed through a FileProvider content URI, and that URI, not the
                // file path, is what PictureInsertTask receives.
                Uri insertImageUri = CountdownSheetActivity.getUriByFileProvider(contextRef.get(),
                        "com.android.calendar.files", destinationFile);

                BackgroundTaskUtils.postMain(new PictureInsertTask(webView, flag, insertImageUri, contextRef,
                        dialogRef, label, dialogs));
                return;
            }
            BackgroundTaskUtils.postMain(new FileNotSupportedTask());
        }
    }
}
