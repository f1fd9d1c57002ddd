/*
 * Holds one attendee entry for the VIP attendee list, with contact details, a selection flag and
 * display data. It sorts in an alphabetical indexer adapter through getSortText and can be written
 * to and rebuilt from a Parcel. Only type, name, email, count, isAdded, contactId and photoId
 * cross the parcel. id, icon, isFromEvent, contactLookupUri and recentlyMailTime come back at
 * their defaults.
 */
package com.hihonor.calendar.vip;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.uikit.hwrecyclerview.widget.HwAlphaIndexerRecyclerMainAdapter;

/**
 * Attendee information of every Item.
 */
public class VipAttendeeItem implements Parcelable, HwAlphaIndexerRecyclerMainAdapter.SortItem {
    private int id;

    private int type;

    private String name;

    private String email;

    private int count;

    private boolean isAdded;

    private Drawable icon;

    private long photoId;

    private boolean isFromEvent;

    private long contactId;

    private Uri contactLookupUri;

    /** When this person last shared an event with the user (ms); 0 when not known. */
    private long recentlyMailTime;

    public VipAttendeeItem() {
    }

    /**
     * 仅当type为1且email相同时视为相等
     */
    @Override
    public boolean equals(Object o) {
        // Equality needs this item to be type 1 with a non-null email, and the other item's type
        // is not checked; items of type 0 are never equal to anything. hashCode hashes only the
        // email, so equal items share a hash.
        if (null != email && type == 1 && o instanceof VipAttendeeItem) {
            VipAttendeeItem item = (VipAttendeeItem) o;
            return email.equals(item.email);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return email == null ? 0 : email.hashCode();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 0表示联系人，1表示未保存联系人，但曾经在日程里面被添加过
     *
     * @return 联系人类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置类型，0表示联系人，1表示未保存联系人，但曾经在日程里面被添加过
     *
     * @param type 联系人类型
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getRecentlyMailTime() {
        return recentlyMailTime;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public boolean isFromEvent() {
        return isFromEvent;
    }

    public void setFromEvent(boolean fromEvent) {
        isFromEvent = fromEvent;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public Uri getContactLookupUri() {
        return contactLookupUri;
    }

    public void setContactLookupUri(Uri contactLookupUri) {
        this.contactLookupUri = contactLookupUri;
    }

    /**
     * 排序用文本，名称为空时返回空格
     * @return String
     */
    @Override
    public String getSortText() {
        // A null or empty name yields a single space, so the indexer always receives non-empty
        // text.
        if (TextUtils.isEmpty(name)) {
            return " ";
        } else {
            return name;
        }
    }

    /**
     * count, id, photoId, contactId and the lookup URI stay at their defaults and must be set
     * separately.
     */
    public VipAttendeeItem(int type, String name, String email,
                           boolean isAdded, Drawable icon) {
        this.type = type;
        this.name = name;
        this.email = email;
        this.isAdded = isAdded;
        this.icon = icon;
        isFromEvent = false;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: int, string, string, int,
     * byte, long, long. Adding a field means changing both in step, or later values are read from
     * the wrong positions.
     */
    protected VipAttendeeItem(Parcel in) {
        type = in.readInt();
        name = in.readString();
        email = in.readString();
        count = in.readInt();
        // isAdded travels as a byte, 1 for true and 0 for false.
        isAdded = in.readByte() != 0;
        contactId = in.readLong();
        photoId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeInt(count);
        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeLong(contactId);
        dest.writeLong(photoId);

    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcel readers rebuild items through this creator, which calls the protected Parcel
     * constructor.
     */
    public static final Creator<VipAttendeeItem> CREATOR = new Creator<VipAttendeeItem>() {
        @Override
        public VipAttendeeItem createFromParcel(Parcel in) {
            return new VipAttendeeItem(in);
        }

        @Override
        public VipAttendeeItem[] newArray(int size) {
            return new VipAttendeeItem[size];
        }
    };
}
