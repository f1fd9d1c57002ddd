/*
 * Turns uris returned from picker activities into Attachment entries for the event being edited.
 * addAttachmentResult keeps the activity weakly, pulls the uris out of the result intent, and
 * routes them by request code. They go either straight to processAttachmentUris or first through
 * an image rotation task, whose callback re-enters addAttachmentFromUri. processAttachmentUris
 * loads attachment info on the calling thread or in a LoadAttachmentTask, and each loaded entry
 * passes through addAttachment, which rejects duplicates and keeps only the newest one. The list
 * is then ordered images first and its total size checked against a 20 MB limit, which only shows
 * a toast.
 */
package com.hihonor.calendar.attachment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.detail.TaskDetailFragmentBase;

import attachment2.AttachmentHelper;
import attachment2.ImageRotationUtil;
import attachment2.MailTextUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class LocalAttachment extends AttachmentBase {

    private final Context context;

    /**
     * Set by addAttachmentResult, so it is null until then and handleRequestGalleryImageResult
     * returns early. Held weakly so that a pending rotation callback does not keep a closed
     * activity alive.
     */
    private WeakReference<Activity> activityRef;

    public LocalAttachment(Context context) {
        super();
        this.context = context;
    }

    public LocalAttachment(Context context, TaskDetailFragmentBase fragment) {
        super();
        this.context = context;
    }

    /**
     * Rotated images come back through the callback with rotated set to false, so they take the
     * synchronous branch of processAttachmentUris.
     */
    private void handleRequestGalleryImageResult(Intent data) {
        ArrayList<Uri> selectedItemList = getAttachmentUrisFromIntent(data);
        if (selectedItemList.isEmpty()) {
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        new ImageRotationUtil.RotateImageTask(activityRef.get(), selectedItemList, new ImageRotationUtil.RotationCallback() {
            @Override
            public void onRotationDone(final ArrayList<Uri> rotatedUris) {
                CalendarLog.logInfoDetail("LocalAttachment", " onRotatedImageTaskCompleted");
                if (rotatedUris == null) {
                    return;
                }

                // The callback arrives later. A finishing or destroyed activity drops the result,
                // so no toast or list change happens for a screen that is gone.
                if (activityRef.get().isFinishing() || activityRef.get().isDestroyed()) {
                    CalendarLog.logWarnMessage("LocalAttachment", "onRotatedImageCompleted activity is invalid");
                    return;
                }
                addAttachmentFromUri(rotatedUris, false);
            }
        }).execute();
    }

    /**
     * Loads an attachment in the background and adds it once it is loaded.
     */
    private final class LoadAttachmentTask extends AsyncTask<Void, Void, Attachment> {

        /**
         * The uri to load, passed to loadAttachment on the background thread.
         */
        private final Uri uri;

        LoadAttachmentTask(Uri uri) {
            super();
            this.uri = uri;
        }

        /**
         * Any exception becomes a null result. onPostExecute then shows the same toast as for an
         * unusable mime type.
         */
        @Override
        protected Attachment doInBackground(Void... arg0) {
            Attachment attachment = null;
            try {
                attachment = loadAttachment(uri);
            } catch (Exception e) {
                CalendarLog.logWarnMessage("LoadAttachmentTask", "addAttachmentFromSendIntent->failed.");
            }
            return attachment;
        }

        @Override
        protected void onCancelled(Attachment attachment) {
            super.onCancelled(attachment);
            CalendarLog.logWarnMessage("LoadAttachmentTask", "onCancelled");
        }

        @Override
        protected void onPostExecute(Attachment attachment) {
            super.onPostExecute(attachment);
            String mime = null;
            if (attachment != null) {
                mime = attachment.mimeType;
            }
            if (TextUtils.isEmpty(mime)
                    || !MailTextUtil.matchesWildcard(mime, acceptedMimeTypes[0])) {
                Toast.makeText(context, R.string.email_compose_attachment_toast_new, Toast.LENGTH_SHORT).show();
            } else {
                addAttachment(attachment);
            }
        }
    }

    private Attachment loadAttachment(Uri attachmentUri) {
        return AttachmentHelper.loadAttachmentInfo(context, attachmentUri);
    }

    /**
     * Replaces the current attachment with the given one and returns whether it was added.
     */
    private boolean addAttachment(Attachment attachment) {
        ArrayList<Attachment> attachments = this.attachments;
        boolean isAddedSuccess = false;
        if (context == null || attachment == null || attachments == null) {
            CalendarLog.logWarnMessage("AttachmentUtil", "context or attachment is null");
            return isAddedSuccess;
        }
        // The comparison uses exact content uri strings. A null uri on either side skips the
        // comparison, so such entries are never treated as duplicates.
        for (Attachment attach : attachments) {
            String fileContentUri = attachment.getContentUri();
            String attachContentUri = attach.getContentUri();
            if (fileContentUri == null || null == attachContentUri) {
                CalendarLog.logInfoDetail("AttachmentUtil", "the attachment contentUri is null or maybe not downloaded from the server");
                continue;
            }
            if (attachContentUri.equals(fileContentUri)) {
                Toast.makeText(context, R.string.attachment_already_exists_toast, Toast.LENGTH_SHORT).show();
                return isAddedSuccess;
            }
        }

        // Only an attachment whose size field equals exactly 1 is refused when
        // READ_EXTERNAL_STORAGE is missing; every other size passes this check.
        if (attachment.size == 1
                && !PermissionUtils.permissionGranted("android.permission.READ_EXTERNAL_STORAGE", context)) {
            Toast.makeText(context, R.string.attachment_permission_denied, Toast.LENGTH_SHORT).show();
            return isAddedSuccess;
        }

        // Only null is rejected here; an empty mime type continues and is added.
        if (attachment.mimeType == null) {
            Toast.makeText(context, R.string.email_compose_attachment_toast_new, Toast.LENGTH_SHORT).show();
            return isAddedSuccess;
        }

        // only one attachment is kept
        attachments.clear();

        // Example: adding A and then B leaves the list as [B], and the method returns true.
        attachments.add(attachment);
        isAddedSuccess = true;

        CalendarLog.logInfoDetail("LocalAttachment", " addAttachment size:" + attachments.size());

        return isAddedSuccess;
    }

    /**
     * Collects the attachment uris from an activity result intent.
     *
     * @return         The uris of the selected attachments, never null.
     */
    private static ArrayList<Uri> getAttachmentUrisFromIntent(Intent data) {
        // Sources are tried in order: the "select-item-list" extra, then the clip data items, then
        // the intent data uri. If reading the extra throws, the initial empty list stays and the
        // fallbacks still run.
        ArrayList<Uri> selectedItemList = new ArrayList<>();
        if (data == null) {
            CalendarLog.logWarnMessage("AttachmentUtil", "getAttachmentUriFormIntent-->data == null");
        } else {
            try {
                selectedItemList = data.getParcelableArrayListExtra("select-item-list");
            } catch (BadParcelableException be) {
                CalendarLog.logWarnMessage("AttachmentUtil",
                        "getParcelableArrayListExtra -> BadParcelableException: ");
            } catch (Exception e) {
                CalendarLog.logDebugPrefixed("AttachmentUtil", "getParcelableArrayListExtra -> Exception");
            }

            if (selectedItemList == null || selectedItemList.isEmpty()) {
                selectedItemList = new ArrayList<>(0);
                // When clip data is present but has no usable uris, the result stays empty; the
                // intent data uri is consulted only when there is no clip data at all.
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    int itemCout = clipData.getItemCount();
                    for (int i = 0; i < itemCout; i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        if (item != null && item.getUri() != null) {
                            selectedItemList.add(item.getUri());
                        }
                    }
                } else if (data.getData() != null) {
                    selectedItemList.add(data.getData());
                } else {
                    CalendarLog.logDebugPrefixed("AttachmentUtil", "getAttachmentUriFormIntent -> checking progress is ok");
                }
            }
        }
        return selectedItemList;
    }

    /**
     * Returns whether the uri is a file uri inside the data directory.
     */
    private static boolean isFileAtDataDirectory(Uri uri) {
        // Only file uris are checked; content and other schemes return false.
        if (!"file".equals(uri.getScheme())) {
            return false;
        }
        File file = new File(uri.getPath());
        String canonicalPath;
        try {
            // The canonical path resolves ".." segments and links before the prefix test. An
            // IOException leaves an empty path, which returns false, and the uri is accepted.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            CalendarLog.logWarnMessage("AttachmentUtil", "isFileAtDataDirectory->IOException: " + e.toString());
            canonicalPath = "";
        }
        return canonicalPath.startsWith(Environment.getDataDirectory().toString());
    }

    /**
     * A null or empty list returns here, so the sort and the size check do not run.
     */
    public final void addAttachmentFromUri(ArrayList<Uri> selectedItemList,boolean rotated){
        if (selectedItemList == null || selectedItemList.isEmpty()) {
            CalendarLog.logWarnMessage("LocalAttachment",
                    "addAttachmentFromUri->selectedItemList is null.");
            return;
        }
        processAttachmentUris(selectedItemList,rotated);
    }

    public final void addAttachmentResult(FragmentActivity fragmentActivity, int requestCode, int resultCode, Intent data){
        CalendarLog.logDebugPrefixed("LocalAttachment", " addAttachmentResult requestCode:"+requestCode+" resultCode "+resultCode);
        // The reference is replaced on every call, even when the result is not OK.
        activityRef = new WeakReference<>(fragmentActivity);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<Uri> selectedItemList;
        switch (requestCode) {
            // Unlike request code 1, this call is not wrapped in a try. The NullPointerException
            // that processAttachmentUris throws for a media uri without read access leaves this
            // method.
            case 22:
                addAttachmentFromUri(getAttachmentUrisFromIntent(data),true);
                break;
            case 1:
                // This branch passes rotated as false, so the guarded code never takes the branch
                // that throws. The catch covers failures from extracting and loading the uris.
                try {
                    selectedItemList = getAttachmentUrisFromIntent(data);
                    addAttachmentFromUri(selectedItemList,false);
                } catch (Exception e) {
                    CalendarLog.logErrorWithException("LocalAttachment",
                            "onActivityResult->error in adding Attachment From Uri: ", e);
                }

                break;
            case 3:
            case 6:
                // Both codes go through the rotation task, whose callback later adds the rotated
                // uris without the rotated checks.
                handleRequestGalleryImageResult(data);
                break;
            case 2:
                // captured photo: no uri of it is available here
                CalendarLog.logWarnMessage("CaptureImage", "latestUri is null ");
                // The empty list makes addAttachmentFromUri log and return, so nothing is added.
                addAttachmentFromUri(new ArrayList<>(), false);
                break;
            default:
                break;
        }
    }

    /**
     * In the rotated branch a media uri needs either a read grant or both storage permissions.
     * Otherwise it is queued in pendingUris and a NullPointerException ends the method, which
     * skips later uris and the sort and size check. File uris under the data directory are refused
     * in this branch. Other uris load asynchronously, so the sort and size check below run before
     * those tasks add anything.
     */
    public final void processAttachmentUris(ArrayList<Uri> selectedItemList, boolean isRotated) {

        CalendarLog.logInfoDetail("LocalAttachment", " onRotatedImageTaskCompleted " + isRotated + " selectedItemList:" + selectedItemList);
        if (selectedItemList == null) {
            return;
        }
        Uri attachmentUri ;
        for (int i = 0; i < selectedItemList.size(); i++) {
            attachmentUri = selectedItemList.get(i);
            if (isRotated) {
                // Only content uris get the authority checks. Other schemes fall through to the
                // data-directory test below.
                if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(attachmentUri.getScheme())) {
                    if ("media".equalsIgnoreCase(attachmentUri.getAuthority())) {
                        if (CalendarUtils.getAppContext().checkUriPermission(attachmentUri, Process.myPid(), Process.myUid(),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED
                                || PermissionUtils.isPermissionListGranted(new String[] {
                                        "android.permission.READ_EXTERNAL_STORAGE",
                                        "android.permission.WRITE_EXTERNAL_STORAGE"
                                }, CalendarUtils.getAppContext())) {
                            // Already has permission to access
                        } else {
                            pendingUris.add(attachmentUri);
                            throw new NullPointerException();
                        }
                    } else if ("com.google.provider.NotePad"
                            .equalsIgnoreCase(attachmentUri.getAuthority())) {
                        // The outer scheme test ignores case but this one does not. For this
                        // authority, a scheme written in another case is skipped by the continue
                        // without loading anything.
                        if (ContentResolver.SCHEME_CONTENT.equals(attachmentUri.getScheme())) {
                            new LoadAttachmentTask(attachmentUri).execute();
                        }
                        continue;
                    }
                }
                // Non-media content uris, media uris with access, and non-content uris all end
                // here. File uris under the data directory are refused, and everything else loads
                // asynchronously.
                if (isFileAtDataDirectory(attachmentUri)) {
                    Toast.makeText(context, R.string.attachment_permission_denied, Toast.LENGTH_SHORT).show();
                } else {
                    new LoadAttachmentTask(attachmentUri).execute();
                }
                continue;
            }

            CalendarLog.logWarnMessage("LocalAttachment", " add from uri ");
            // Null entries are skipped only in the non-rotated branch.
            if (attachmentUri == null) {
                continue;
            }
            if (isFileAtDataDirectory(attachmentUri)){
                Toast.makeText(context, R.string.attachment_permission_denied, Toast.LENGTH_SHORT).show();
                continue;
            }

            // Loads on the calling thread. A null result reaches addAttachment, which logs it and
            // returns false.
            addAttachment(AttachmentHelper.loadAttachmentInfo(context, attachmentUri));
        }

        // images first, then the other attachments
        ArrayList<Attachment> attachments = this.attachments;
        ArrayList<Attachment> sortedAttachments;
        // The split keeps the relative order inside each group. Example: [pdf, jpg1, doc, jpg2]
        // becomes [jpg1, jpg2, pdf, doc].
        if (attachments != null && !attachments.isEmpty()) {
            ArrayList<Attachment> imageAttachments = new ArrayList<>();
            ArrayList<Attachment> otherAttachments = new ArrayList<>();
            for (Object attach : attachments) {
                Attachment attachment = attach instanceof Attachment ? (Attachment) attach : null;
                if (attachment != null) {
                    if (MailTextUtil.matchesWildcard(attachment.mimeType, "image/*")) {
                        imageAttachments.add(attachment);
                    } else {
                        otherAttachments.add(attachment);
                    }
                }
            }
            otherAttachments.addAll(0, imageAttachments);
            sortedAttachments = otherAttachments;
        } else {
            CalendarLog.logDebugPrefixed("LocalAttachment", "sortAttachments input is null, return directly!");
            sortedAttachments = attachments;
        }
        // Clearing and refilling keeps the same list object that saveAttachments later reads.
        attachments.clear();
        attachments.addAll(sortedAttachments);
        attachments.size();
        for (int j = 0; j < attachments.size(); j++) {
            String fileName = attachments.get(0).fileName;
            attachments.size();
        }

        // check whether the total size of these attachments exceeds 20 MB
        long totalAttachmentSize = 0;
        // Example: two attachments of 12 MB each sum to 25165824 bytes, which is above 20971520.
        for (Attachment attachment : attachments) {
            totalAttachmentSize = totalAttachmentSize + attachment.size;
        }
        // Going over the limit only shows a toast and logs; every attachment stays in the list.
        if (totalAttachmentSize > 20971520L) {
            if (context != null) {
                String toastMessage = context.getString(R.string.message_compose_attachments_total_size_toast);
                Toast.makeText(context, String.format(Locale.ROOT, toastMessage, 0), Toast.LENGTH_SHORT).show();
            }
            CalendarLog.logInfoDetail("LocalAttachment", "isoutMaxAttachmentSize");
        }
    }
}
