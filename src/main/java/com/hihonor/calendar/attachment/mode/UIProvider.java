package com.hihonor.calendar.attachment.mode;

import android.provider.OpenableColumns;

public class UIProvider {

    /**
     * Column names and the selection for the attachments table.
     */
    public static final class AttachmentColumns {

        /**
         * The default attachment where statement
         */
        public static final String ATTACH_WHERE = "event_id=?";

        /**
         * Table Id, It is automatically assigned
         *
         */
        public static final String ID = "_id";

        /**
         * The display name of the attachment.
         */
        public static final String NAME = OpenableColumns.DISPLAY_NAME;

        /**
         * The size of the attachment in bytes.
         */
        public static final String SIZE = "size";

        /**
         * The fileName of the attachment
         */
        public static final String FILENAME = "fileName";

        /**
         * The content type of the attachment.
         */
        public static final String MIME_TYPE = "mimeType";

        /**
         * The download state of the attachment.
         */
        public static final String UI_STATE = "uiState";

        /**
         * The uri to be used by the application to obtain the content of the attachment.
         */
        public static final String ATTACH_CONTENT_URI = "contentUri";

        /**
         * The content uri of the attachment.
         */
        public static final String CONTENT_URI = "contentUri";

        /**
         * The amount that has been downloaded by the application for this attachment. This could
         * be updated by the progress of the download.
         */
        public static final String UI_DOWNLOADED_SIZE =
                "uiDownloadedSize";

        /**
         * Flags corresponding to the attachment.
         */
        public static final String FLAGS = "flags";

        /**
         * The Event_ID of the attachment.
         */
        public static final String EVENT_ID = "event_id";

        /**
         * The event uuid
         */
        public static final String EVENT_UUID = "event_uuid";

        /**
         * The attachment hash
         */
        public static final String ATTACHMENT_HASH = "hash";

        /**
         * The attachment local cache
         */
        public static final String CACHED_FILE = "cachedFile";

        /**
         * The attachment uuid
         */
        public static final String ATTACHMENT_UUID = "uuid";

        /**
         * The attachment createTime
         */
        public static final String ATTACHMENT_CREATE_TIME = "create_time";

        /**
         * The attachment timeStamp
         */
        public static final String ATTACHMENT_TIME_STAMP = "attachment_time_stamp";

        /**
         * Holds constants only and cannot be instantiated.
         */
        private AttachmentColumns() {
        }
    }


    /**
     * The state of attachments.
     */
    public static final class AttachmentState {

        /**
         * The attachment has not been saved.
         */
        public static final int NOT_SAVED = 0;

        /**
         * The attachment could not be saved.
         */
        public static final int FAILED = 1;

        /**
         * The attachment is being downloaded.
         */
        public static final int DOWNLOADING = 2;

        /**
         * The attachment was successfully saved.
         */
        public static final int SAVED = 3;

        /**
         * Attachment is being downloaded again because it did not complete the previous download
         * loop.
         */
        public static final int REDOWNLOADING = 4;

        /**
         * The download of the attachment is paused.
         */
        public static final int PAUSED = 5;

        private AttachmentState() {
        }
    }
}
