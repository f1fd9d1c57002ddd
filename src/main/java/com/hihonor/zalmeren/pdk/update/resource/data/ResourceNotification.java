/*
 * Parcelable description of one updated resource: its kind, id, version and the Uri of its file.
 * writeToParcel and the Parcel constructor must use the same field order, and CREATOR rebuilds
 * instances on the receiving side of a Binder call.
 */
package com.hihonor.zalmeren.pdk.update.resource.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资源更新描述符
 *
 */
public class ResourceNotification implements Parcelable {
    /**
     * Values expected in type; the field itself is a free string, and nothing here checks it
     * against these constants.
     */
    public static final String TYPE_MODEL = "model";
    public static final String TYPE_RULE = "rule";
    public static final String TYPE_CONFIG = "config";
    public static final Creator<ResourceNotification> CREATOR = new Creator<ResourceNotification>() {
        @Override
        public ResourceNotification createFromParcel(Parcel in) {
            return new ResourceNotification(in);
        }

        @Override
        public ResourceNotification[] newArray(int size) {
            return new ResourceNotification[size];
        }
    };

    //三种类型，对应以上三个常量
    private String type;

    //资源ID，识别具体更新的资源
    private String resId;

    //资源版本
    private int version;

    //具体更新的资源的文件地址
    private Uri uri;

    public ResourceNotification(String type, String resId, int version, Uri uri) {
        this.type = type;
        this.resId = resId;
        this.version = version;
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as type, resId, version, uri, and the Parcel constructor reads them in
     * exactly this order, so adding or moving a field means changing both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(resId);
        dest.writeInt(version);
        dest.writeParcelable(uri, flags);
    }

    protected ResourceNotification(Parcel in) {
        type = in.readString();
        resId = in.readString();
        version = in.readInt();
        // The Uri class is resolved with this class's loader, and a null uri written by
        // writeParcelable comes back as null.
        uri = (Uri) in.readParcelable(getClass().getClassLoader());
    }
}
