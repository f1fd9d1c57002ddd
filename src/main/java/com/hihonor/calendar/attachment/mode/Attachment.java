/*
 * Holds one calendar event attachment as a mutable record that can be built empty, from a provider
 * cursor row or from a Parcel, and written back to a Parcel. The cursor constructor fills the core
 * columns and then derives deny bits from flags, while writeToParcel and the Parcel constructor
 * must walk the same field sequence. Attachment flag bits in flags feed mDenyFlags and
 * isDownloaded compares size with uiDownloadedSize. equals and hashCode cover the same field set,
 * which leaves out eventUUID, attachmentUUID, hash and createTime.
 */
package com.hihonor.calendar.attachment.mode;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Arrays;
import java.util.Objects;

public final class Attachment implements Parcelable {
    private static final String TAG = "Attachment";

    /**
     * Deny bits kept in mDenyFlags; they are separate from the FLAG_* bits in flags, and
     * updateDenyFlags maps one set onto the other.
     */
    public static final int DENY_POLICY = 0x00000020;
    public static final int DENY_TOO_LARGE = 0x00000040;
    public static final String ATTACHMENT_PROVIDER_URI_PREFIX = "content://com.android.calendar.files";

    public static final String ATTACHMENT_PROVIDER_LEGACY_URI_PREFIX = "content://com.android.calendar.files";

    public static final String CACHED_FILE_QUERY_PARAM = "filePath";


    /**
     * Selection with one placeholder, so callers pass exactly one selection argument, the event
     * id.
     */
    public static final String ATTACHMENT_WHERE = "event_id=?";


    public static final Uri ATT_EVENT_CONTENT_URI =
            Uri.parse("content://com.android.calendar/calendar_attachment");

    /**
     * Eight columns; the cursor constructor looks up all of them by name except event_id.
     */
    public static final String[] ATTACHMENTS_PROJECTION = {
        "fileName", "mimeType", "size", "uiState",
        "contentUri", "cachedFile", "event_uuid", "event_id"
    };

    /**
     * Bit 9 of flags; updateDenyFlags turns it into DENY_POLICY.
     */
    public static final int FLAG_POLICY_DISALLOWS_DOWNLOAD = 1 << 9; /*512*/

    // Set when this attachment is too large to be downloaded.
    public static final int FLAG_TOO_LARGE_ATTACHMENT = 1 << 11;   /* 2048 */

    private transient Uri mIdentifierUri;

    /**
     * Returns "" when uri is null or the lookup throws, for example on an opaque Uri, where
     * Android raises UnsupportedOperationException. If the key is absent, the value from
     * Uri.getQueryParameter comes back unchanged, which is null, so callers must handle both ""
     * and null.
     */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null) {
            CalendarLog.s(TAG, "getQueryParameter -> uri is null.");
            return "";
        }
        String res = "";
        try {
            res = uri.getQueryParameter(key);
        } catch (UnsupportedOperationException exception) {
            CalendarLog.t(TAG, "getQueryParameter UnsupportedOperationException: ", exception);
        } catch (Exception e) {
            CalendarLog.t(TAG, "getQueryParameter unknown exception: ", e);
        }
        return res;
    }

    public String getAttachmentUUID() {
        return this.attachmentUUID;
    }

    public void setAttachmentUUID(String attachmentUUID) {
        this.attachmentUUID = attachmentUUID;
    }

    /**
     * The null check returns the same value as the plain return, so a missing contentUri yields
     * null.
     */
    public String getContentUri() {
        if (this.contentUri == null) {
            return null;
        }

        return this.contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public String getEventUUID() {
        return this.eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return fileName + " : " + size + " :" + contentUri + " " + mCachedFileUri;
    }

    public String getName() {
        return fileName;
    }

    /**
     * Returns true only when the name really changes, so callers can skip work on a no-op.
     * TextUtils.equals treats two nulls as equal, so setting null over null returns false.
     */
    public boolean setName(String fileName) {
        if (!TextUtils.equals(this.fileName, fileName)) {
            this.fileName = fileName;
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fileName);
        out.writeLong(size);
        out.writeString(contentUri);
        out.writeString(mContentType);
        out.writeInt(uiState);
        out.writeInt(uiDestination);
        out.writeInt(uiDownloadedSize);
        out.writeString(contentUri);
        out.writeString(providerData);
        out.writeInt(mSupportsDownloadAgain ? 1 : 0);
        out.writeInt(type);
    }

    /**
     * Mirrors writeToParcel step by step. size was written as a long from an int, so the cast back
     * is lossless for values that came from this class. Fields not in the parcel keep their
     * defaults, so id becomes -1 and encoding null.
     */
    public Attachment(Parcel in) {
        fileName = in.readString();
        size = (int) in.readLong();
        contentUri = in.readString();
        mContentType = in.readString();
        uiState = in.readInt();
        uiDestination = in.readInt();
        uiDownloadedSize = in.readInt();
        contentUri = in.readString();
        providerData = in.readString();
        // The boolean travels as an int; only 1 restores true.
        mSupportsDownloadAgain = (in.readInt() == 1);
        type = in.readInt();
    }

    /** The MIME type of this attachment */
    public String mimeType;

    /** The size of this attachment */
    public int size;

    /** the content id of attachment */
    public String contentId;

    /** the file name of the attachment */
    public String fileName;

    /** The location of the loaded attachment */
    public String location;

    /**
     * encoding of the attachment content
     */
    public String encoding = null;
    /**
     * content of the attachment in text format
     */
    public String content;
    /**
     * content of the attachment in binary format
     */
    public byte[] contentBytes;

    /** The uri of the cached attachment file */
    public String mCachedFileUri;

    /** A hash code to uniquely identify a given attachment */
    public String hash;

    public String contentUri;

    public long messageKey;

    /** The UI state of the attachment */
    public int uiState;

    public int uiDestination;

    /** The downloaded size of the attachment file */
    public int uiDownloadedSize;

    /** The _ID of the attachment */
    public long id = -1;

    /** The _ID of the account that owns this attachment */
    public long accountKey;

    /** Bitmask of attachment flags. See FLAG_* constants. */
    public int flags;

    public String partId;

    /** Bitmask of denied actions. See DENY_* flags. */
    private int mDenyFlags;

    /** The uuid of the event this attachment belongs to **/
    public String eventUUID;

    /** The uuid of attachment **/
    public String attachmentUUID;

    /** The real uri of attachment **/
    public Uri realContentUri;

    /**
     * The type of attachment
     */
    public int type;

    /**
     * Part of equals and hashCode, but never set or parceled in this class.
     */
    private String inferredContentType;

    private String mContentType;

    public String providerData;

    public Uri uri;
    public long createTime;

    /** Can this attachment be downloaded again once it has been marked as downloaded */
    private boolean mSupportsDownloadAgain;

    /**
     * True when bit 11 of flags is set, for example flags 2048 or 2560.
     */
    private boolean isRestrictDownload() {
        return (flags & FLAG_TOO_LARGE_ATTACHMENT) != 0;
    }

    /**
     * Only ORs bits in and never clears them, so a deny bit stays set even after the matching flag
     * is later removed. Example: flags 2560 (512 + 2048) gives mDenyFlags 0x20 | 0x40 = 0x60.
     */
    private void updateDenyFlags() {
        if (isAttachmentDenyByPolicy()) {
            mDenyFlags |= DENY_POLICY;
        }
        if (isRestrictDownload()) {
            mDenyFlags |= DENY_TOO_LARGE;
        }
    }

    /**
     * Compares whole sizes only. A zero-size attachment counts as downloaded at once, because
     * uiDownloadedSize also starts at 0.
     */
    public boolean isDownloaded() {
        return size == uiDownloadedSize;
    }

    public boolean isAttachmentDenyByPolicy() {
        return (flags & FLAG_POLICY_DISALLOWS_DOWNLOAD) != 0;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike. contentBytes is hashed by
        // content through Arrays.hashCode and then folded in with the usual 31 multiplier.
        int result = Objects.hash(
                mDenyFlags, uri, mContentType, inferredContentType,
                realContentUri, contentId, type, id,
                providerData, mIdentifierUri, mSupportsDownloadAgain, fileName,
                mimeType, size, contentUri, messageKey,
                location, encoding, content, flags,
                accountKey, uiState, uiDestination, uiDownloadedSize,
                mCachedFileUri, partId);
        result = 31 * result + Arrays.hashCode(contentBytes);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass() || !(o instanceof Attachment)) {
            return false;
        }
        Attachment that = (Attachment) o;
        return mDenyFlags == that.mDenyFlags && type == that.type && id == that.id
                && mSupportsDownloadAgain == that.mSupportsDownloadAgain && size == that.size
                && flags == that.flags && accountKey == that.accountKey
                && messageKey == that.messageKey
                && uiState == that.uiState && uiDestination == that.uiDestination
                && uiDownloadedSize == that.uiDownloadedSize && Objects.equals(uri, that.uri)
                && Objects.equals(mContentType, that.mContentType)
                && Objects.equals(inferredContentType, that.inferredContentType)
                && Objects.equals(realContentUri, that.realContentUri)
                && Objects.equals(contentId, that.contentId)
                && Objects.equals(providerData, that.providerData)
                && Objects.equals(mIdentifierUri, that.mIdentifierUri)
                && Objects.equals(fileName, that.fileName)
                && Objects.equals(mimeType, that.mimeType)
                && Objects.equals(contentUri, that.contentUri)
                && Objects.equals(location, that.location)
                && Objects.equals(encoding, that.encoding)
                && Objects.equals(content, that.content)
                && Arrays.equals(contentBytes, that.contentBytes)
                && Objects.equals(mCachedFileUri, that.mCachedFileUri)
                && Objects.equals(partId, that.partId);
    }

    /**
     * After a reset to 0, isDownloaded reports true only when size is also 0.
     */
    public void setState(int status) {
        uiState = status;
        // states 1 and 0 reset the downloaded size
        if (status == 1 || status == 0) {
            uiDownloadedSize = 0;
        }
    }

    public Attachment() {
    }

    /**
     * A null cursor yields the same empty object as the no-argument constructor. The cursor must
     * already sit on a row.
     */
    public Attachment(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        fileName = cursor.getString(cursor.getColumnIndex("fileName"));
        mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
        size = cursor.getInt(cursor.getColumnIndex("size"));
        uiState = cursor.getInt(cursor.getColumnIndex("uiState"));
        contentUri = cursor.getString(cursor.getColumnIndex("contentUri"));
        mCachedFileUri = cursor.getString(cursor.getColumnIndex("cachedFile"));
        eventUUID = cursor.getString(cursor.getColumnIndex("event_uuid"));
        // flags is not read from the cursor, so this uses whatever flags holds at this point.
        updateDenyFlags();
    }

    /**
     * Parcelable needs this static CREATOR so Android can rebuild Attachment objects and arrays
     * from a Parcel.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            Attachment att = new Attachment(in);
            return att;
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

}
