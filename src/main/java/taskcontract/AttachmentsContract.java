/*
 * Content URIs under the com.android.calendar.task authority for attachments and for the upstream
 * and downstream audio attachment paths, each parsed once at class load.
 */
package taskcontract;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AttachmentsContract implements BaseColumns {
    public static final Uri ATTACHMENTS_URI = Uri.parse("content://com.android.calendar.task" + "/attachments");
    public static final Uri UPSTREAM_AUDIO_ATTACH_URI = Uri.parse("content://com.android.calendar.task" + "/upstream/attach/audio");
    public static final Uri DOWNSTREAM_AUDIO_ATTACH_URI = Uri.parse("content://com.android.calendar.task" + "/downstream/attach/audio");
}
