/*
 * Parcelable message entity like the array form, except each item carries a single string value.
 * Outer and item objects are rebuilt through their CREATOR. Each constructor reads fields in the
 * order writeToParcel writes them, so a new or reordered field must be changed on both sides.
 */
package com.hihonor.calendar.message.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *
 * 字符串形式的消息实体
 */
public class MessageStrEntity implements Parcelable {
    private final String noticeNo;

    private final String noticeName;

    private final List<ContentBean> contentArr;

    /**
     * Reads noticeNo, then noticeName, then the item list. createTypedArrayList gives null when a
     * null list was written.
     */
    protected MessageStrEntity(Parcel in) {
        noticeNo = in.readString();
        noticeName = in.readString();
        contentArr = in.createTypedArrayList(ContentBean.CREATOR);
    }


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
        private final String itemKey;

        private final String itemName;

        private final String itemValue;


        /**
         * Same order as ContentBean.writeToParcel: key, name, value, each a plain string.
         */
        protected ContentBean(Parcel in) {
            itemKey = in.readString();
            itemName = in.readString();
            itemValue = in.readString();
        }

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

        public String getKey() {
            return itemKey;
        }

        public String getName() {
            return itemName;
        }

        public String getValue() {
            return itemValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(itemKey);
            dest.writeString(itemName);
            dest.writeString(itemValue);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noticeNo);
        dest.writeString(noticeName);
        // writeTypedList calls each ContentBean's writeToParcel, so the item layout stays tied to
        // the ContentBean constructor.
        dest.writeTypedList(contentArr);
    }

    public static final Creator<MessageStrEntity> CREATOR = new Creator<MessageStrEntity>() {
        @Override
        public MessageStrEntity createFromParcel(Parcel in) {
            return new MessageStrEntity(in);
        }

        @Override
        public MessageStrEntity[] newArray(int size) {
            return new MessageStrEntity[size];
        }
    };
}
