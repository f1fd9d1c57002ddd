/*
 * Task folder record that moves between database rows, ContentValues and Parcels, and is also
 * Serializable. getContentValues and getEntityFolderByCursor use the same 16 columns in PROJECTION
 * order, so a cursor projected with PROJECTION can be read from the offset where uuid sits. The
 * parcel carries a different set of fields. It adds data1 to data10, folderLevel, viewType, parent
 * and isArrow, but leaves out isTop, accountName, accountType, accountGroupType, counts and title
 * fields. Equality and hashing depend on uuid alone.
 */
package com.hihonor.calendar.task.common.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.common.CommonUtils;
import app.calendar.support.DefaultDataInitializer;

import java.io.Serializable;

/**
 * 任务夹实体类
 *
 */
public class EntityFolder implements Parcelable, Serializable {

    public String uuid;

    public String displayName;

    public String guid;

    public String parentUuid;

    /**
     * New folders start at 1. A cursor read or unparcel overwrites it.
     */
    public int userOrder = 1;

    /**
     * Defaults to an empty string rather than null for folders built in code.
     */
    public String accountUuid = "";

    public String color;

    public int type;

    /**
     * Being transient, dirty is skipped by Java serialization, which restores it as 0. It is still
     * written to ContentValues and the parcel.
     */
    public transient int dirty;

    public int deleteFlag;

    public long createTime;

    public long modifyTime;

    public int isTop;

    /**
     * New instances start true. A Java-deserialized copy has false, because deserialization does
     * not run this initializer.
     */
    public transient boolean showChild = true;

    /**
     * 文件夹内的任务数
     */
    public transient int count;

    /**
     * 待做数量
     */
    public transient int noCompleteCount;

    /**
     * 标题类型下的标题名
     */
    public String titleName;

    /**
     * 是否显示标题类型
     */
    public boolean isShowTitle;

    /**
     * 是否有箭头
     */
    public boolean isArrow;

    public String accountName;

    public String accountType;

    public transient int folderLevel; // 文件夹层级

    public int accountGroupType;

    public transient EntityFolder parent; // 父节点

    public transient int viewType;

    /**
     * Order must match the offsets in getEntityFolderByCursor, with uuid at index and account_type
     * at index + 15.
     */
    public static final String[] PROJECTION = new String[] {
        "uuid",
        "display_name",
        "guid",
        "parent_uuid",
        "user_order",
        "account_uuid",
        "color",
        "type",
        "dirty",
        "delete_flag",
        "create_time",
        "modify_time",
        "is_top",
        "show_child",
        "account_name",
        "account_type"
    };

    /**
     * 查询本地任务夹selection语句
     */
    public static final String SELECT_LOCAL_FOLDER = "account_uuid = ?";

    /**
     * data1 to data10 travel only through the parcel and Java serialization. They are not in
     * PROJECTION or ContentValues, so cursor reads leave them null.
     */
    public String data10;

    public String data9;

    public String data8;

    public String data7;

    public String data6;

    public String data5;

    public String data4;

    public String data3;

    public String data2;

    public String data1;

    /**
     * 任务夹构造函数
     */
    public EntityFolder() {
        // count and noCompleteCount start at -1. Java deserialization runs neither constructor, so
        // it leaves both at 0 and titleName null.
        count = -1;
        noCompleteCount = -1;
        titleName = "";
        isShowTitle = false;
    }

    /**
     * 获取任务夹键值对
     * @param entity 任务夹实体
     * @return  任务夹键值对
     */
    public static ContentValues getContentValues(EntityFolder entity) {
        ContentValues values = new ContentValues();
        // A null entity gives an empty ContentValues rather than null, so callers can pass the
        // result on without a check.
        if (entity == null) {
            return values;
        }
        values.put("uuid", entity.uuid);
        values.put("display_name", entity.displayName);
        values.put("guid", entity.guid);
        values.put("parent_uuid", entity.parentUuid);
        values.put("user_order", entity.userOrder);
        values.put("account_uuid", entity.accountUuid);
        values.put("color", entity.color);
        values.put("type", entity.type);
        values.put("dirty", entity.dirty);
        values.put("delete_flag", entity.deleteFlag);
        values.put("create_time", entity.createTime);
        values.put("modify_time", entity.modifyTime);
        values.put("is_top", entity.isTop);
        values.put("show_child", entity.showChild);
        values.put("account_name", entity.accountName);
        values.put("account_type", entity.accountType);
        return values;
    }

    /**
     * 获取任务夹实体
     * 通过cursor和index获取EntityFolder实例
     * @param cursor 游标
     * @param index  索引
     * @return 任务夹实体类
     */
    public static EntityFolder getEntityFolderByCursor(Cursor cursor, int index) {
        // The cursor must already be on a row. A null cursor returns null instead of an entity.
        if (cursor == null) {
            return null;
        }
        EntityFolder entity = new EntityFolder();
        // index is the column of uuid. With a PROJECTION query it is 0, and account_type is read
        // from column 15.
        entity.uuid = cursor.getString(index);
        entity.displayName = cursor.getString(index + 1);
        entity.guid = cursor.getString(index + 2);
        entity.parentUuid = cursor.getString(index + 3);
        entity.userOrder = cursor.getInt(index + 4);
        entity.accountUuid = cursor.getString(index + 5);
        entity.color = cursor.getString(index + 6);
        entity.type = cursor.getInt(index + 7);
        entity.dirty = cursor.getInt(index + 8);
        entity.deleteFlag = cursor.getInt(index + 9);
        entity.createTime = cursor.getLong(index + 10);
        entity.modifyTime = cursor.getLong(index + 11);
        entity.isTop = cursor.getInt(index + 12);
        // The text "true" or the integer 1 stored by getContentValues sets showChild. Any other
        // value, or null, clears it.
        String showChildValue = cursor.getString(index + 13);
        entity.showChild = TextUtils.equals(showChildValue, "true") || TextUtils.equals(showChildValue, "1");
        entity.accountName = cursor.getString(index + 14);
        entity.accountType = cursor.getString(index + 15);
        return entity;
    }

    /**
     * 获取任务夹，通过游标获取，id和name
     * @param cursor 游标
     * @param index  索引
     * @return  任务夹实体类
     */
    public static EntityFolder getEntityFolderWithIDAndDisplayNameByCursor(Cursor cursor, int index) {
        // Only uuid and display name are read, starting at index. Every other field keeps its
        // defaults, such as userOrder 1, showChild true and count -1.
        if (cursor == null) {
            return null;
        }
        EntityFolder entity = new EntityFolder();
        entity.uuid = cursor.getString(index);
        entity.displayName = cursor.getString(index + 1);
        return entity;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes instead of using instanceof means a subclass instance never equals an
        // EntityFolder.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EntityFolder folder = (EntityFolder) obj;
        // A folder with a null or empty uuid equals only itself, through the identity check above.
        return !TextUtils.isEmpty(uuid) && uuid.equals(folder.uuid);
    }

    @Override
    public int hashCode() {
        // Matches equals: an empty uuid falls back to the identity hash, and otherwise equal uuids
        // give equal hashes.
        return TextUtils.isEmpty(uuid) ? super.hashCode() : uuid.hashCode();
    }

    /**
     * 获取任务夹名字
     * @return  任务夹名
     */
    public String getDisplayName() {
        return DefaultDataInitializer.localizeTagName(CommonUtils.getAppContext(), uuid, displayName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in EntityFolder(Parcel) exactly. Moving or
        // adding one field shifts every later value.
        dest.writeString(uuid);
        dest.writeString(displayName);
        dest.writeString(guid);
        dest.writeString(parentUuid);
        dest.writeInt(userOrder);
        dest.writeString(accountUuid);
        dest.writeString(color);
        dest.writeInt(type);
        dest.writeInt(dirty);
        dest.writeInt(deleteFlag);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data3);
        dest.writeString(data4);
        dest.writeString(data5);
        dest.writeString(data6);
        dest.writeString(data7);
        dest.writeString(data8);
        dest.writeString(data9);
        dest.writeString(data10);
        dest.writeInt(folderLevel);
        // showChild goes out as a byte (1 or 0), while isArrow below uses writeBoolean. The reads
        // mirror each form.
        dest.writeByte((byte) (showChild ? 1 : 0));
        dest.writeInt(viewType);
        // The parent is written recursively, so the whole ancestor chain travels with the folder.
        dest.writeParcelable(parent, flags);
        dest.writeBoolean(isArrow);
    }

    /**
     * 构造函数
     * @param in Parcel
     */
    protected EntityFolder(Parcel in) {
        // These fields are not in the parcel, so they get the same defaults as the no-argument
        // constructor.
        count = -1;
        noCompleteCount = -1;
        titleName = "";
        isShowTitle = false;
        uuid = in.readString();
        displayName = in.readString();
        guid = in.readString();
        parentUuid = in.readString();
        userOrder = in.readInt();
        accountUuid = in.readString();
        color = in.readString();
        type = in.readInt();
        dirty = in.readInt();
        deleteFlag = in.readInt();
        createTime = in.readLong();
        modifyTime = in.readLong();
        data1 = in.readString();
        data2 = in.readString();
        data3 = in.readString();
        data4 = in.readString();
        data5 = in.readString();
        data6 = in.readString();
        data7 = in.readString();
        data8 = in.readString();
        data9 = in.readString();
        data10 = in.readString();
        folderLevel = in.readInt();
        showChild = in.readByte() != 0;
        viewType = in.readInt();
        // Each unparcel builds a new parent object. Two folders unparcelled separately get
        // distinct parents that are still equal by uuid.
        parent = (EntityFolder) in.readParcelable(EntityFolder.class.getClassLoader());
        isArrow = in.readBoolean();
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild instances and arrays.
     */
    public static final Creator<EntityFolder> CREATOR = new Creator<EntityFolder>() {
        @Override
        public EntityFolder createFromParcel(Parcel in) {
            return new EntityFolder(in);
        }

        @Override
        public EntityFolder[] newArray(int size) {
            return new EntityFolder[size];
        }
    };
}
