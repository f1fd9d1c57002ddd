/*
 * Parcelable message entity with a notice number, a name and a list of items, each holding a key,
 * a name and a list of string values. Both classes are rebuilt from a Parcel through their
 * CREATOR. Each Parcel constructor reads fields in exactly the order its writeToParcel writes
 * them, so changing one side without the other mixes up fields. Fields cannot be reassigned,
 * though the lists returned by the getters are the stored ones.
 */
package com.hihonor.calendar.message.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 数组形式的消息实体
 */
public class MessageArrEntity implements Parcelable {
    private final String noticeNo;

    private final String noticeName;

    private final List<ContentBean> contentArr;


    /**
     * Reads noticeNo, then noticeName, then the item list. createTypedArrayList gives null when a
     * null list was written.
     */
    protected MessageArrEntity(Parcel in) {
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

        /**
         * Index 0, the first entry of an item's value list.
         */
        public static final int ITEM_VALUE_DEFAULT_INDEX = 0;
        private final String itemKey;

        private final String itemName;

        private final ArrayList<String> itemValue;


        /**
         * Same order as ContentBean.writeToParcel: key, name, value list.
         */
        protected ContentBean(Parcel in) {
            itemKey = in.readString();
            itemName = in.readString();
            itemValue = in.createStringArrayList();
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

        public  ArrayList<String> getValue() {
            return itemValue;
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(itemKey);
            dest.writeString(itemName);
            dest.writeStringList(itemValue);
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
        // writeTypedList calls each ContentBean's writeToParcel, so the nested field order must
        // match the ContentBean constructor too.
        dest.writeTypedList(contentArr);
    }

    public static final Creator<MessageArrEntity> CREATOR = new Creator<MessageArrEntity>() {
        @Override
        public MessageArrEntity createFromParcel(Parcel in) {
            return new MessageArrEntity(in);
        }

        @Override
        public MessageArrEntity[] newArray(int size) {
            return new MessageArrEntity[size];
        }
    };
}
