/*
 * Carries a scope string and a version across a Binder call as a Parcelable. writeToParcel and the
 * CREATOR write and read them in the same order.
 */
package com.hihonor.zalmeren.pdk.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PDK 插件查询的信息体<p>
 *     可按制定的 pdk scope 及 version 查询插件<p>
 *         未指定 version 时默认为 -1
 */
public class PluginKitInquiryBody implements Parcelable {
    private String scope;
    private int version;
    private static final int DEFAULT_VERSION = -1;
    /**
     * Delegates with DEFAULT_VERSION, so new PluginKitInquiryBody(s) reports getVersion() of -1.
     */
    public PluginKitInquiryBody(String scope) {
       this(scope, DEFAULT_VERSION);
    }

    public PluginKitInquiryBody(String scope, int version) {
        this.scope = scope;
        this.version = version;
    }

    /**
     * Reads scope before version, mirroring writeToParcel; a null scope written by writeString
     * comes back as null from readString.
     */
    protected PluginKitInquiryBody(Parcel in) {
        scope = in.readString();
        version = in.readInt();
    }

    public static final Creator<PluginKitInquiryBody> CREATOR = new Creator<PluginKitInquiryBody>() {
        @Override
        public PluginKitInquiryBody createFromParcel(Parcel in) {
            return new PluginKitInquiryBody(in);
        }

        @Override
        public PluginKitInquiryBody[] newArray(int size) {
            return new PluginKitInquiryBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getScope() {
        return scope;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scope);
        dest.writeInt(version);
    }
}
