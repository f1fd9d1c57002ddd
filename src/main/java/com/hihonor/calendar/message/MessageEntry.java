/*
 * Parcelable record of one notice: a number, a name and a list of ContentBean items, each with a
 * key, name and value. Both classes are built only from a Parcel. Each writeToParcel writes its
 * fields in the same order that its Parcel constructor reads them.
 */
package com.hihonor.calendar.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageEntry implements Parcelable {
    /**
     * Used by Parcel to rebuild entries. newArray only allocates an empty array of the given size.
     */
    public static final Creator<MessageEntry> CREATOR = new Creator<MessageEntry>() {
        @Override
        public MessageEntry createFromParcel(Parcel in) {
            return new MessageEntry(in);
        }

        @Override
        public MessageEntry[] newArray(int size) {
            return new MessageEntry[size];
        }
    };
    private final String noticeNo;
    private final String noticeName;
    private final List<ContentBean> contentArr;

    /**
     * Read order must match writeToParcel: noticeNo, noticeName, then the typed list.
     */
    protected MessageEntry(Parcel in) {
        noticeNo = in.readString();
        noticeName = in.readString();
        // Elements are read through ContentBean.CREATOR. A list written as null comes back as
        // null.
        contentArr = in.createTypedArrayList(ContentBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noticeNo);
        dest.writeString(noticeName);
        // Each element is written with its own writeToParcel, so ContentBean's field order also
        // fixes this format.
        dest.writeTypedList(contentArr);
    }

    /**
     * Returns the stored list itself, so changes made by a caller are visible in this entry.
     */
    public List<ContentBean> getContentArr() {
        return contentArr;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public String getNoticeNo() {
        return noticeNo;
    }

    public static class ContentBean implements Parcelable {

        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel in) {
                return new ContentBean(in);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };
        private final String itemKey;
        private final String itemName;
        private final String itemValue;

        /**
         * Reads key, name and value in the order writeToParcel writes them. Adding a field means
         * changing both methods in step.
         */
        protected ContentBean(Parcel in) {
            itemKey = in.readString();
            itemName = in.readString();
            itemValue = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(itemKey);
            dest.writeString(itemName);
            dest.writeString(itemValue);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getKey() {
            return itemKey;
        }

        public String getName() {
            return itemName;
        }

        public String getValue() {
            return itemValue;
        }
    }
}
