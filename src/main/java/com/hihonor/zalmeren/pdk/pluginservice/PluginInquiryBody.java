/*
 * Carries a plugin id and a version across a Binder call as a Parcelable. Either constructor fills
 * both fields. writeToParcel writes the two ints, and the CREATOR rebuilds the object by reading
 * them back in the same order.
 */
package com.hihonor.zalmeren.pdk.pluginservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询的插件信息体<p>
 *   可制定 pluginId 及版本查询<p>
 *   未指定 version 时默认为 -1
 */
public class PluginInquiryBody implements Parcelable {
    private int pluginId;
    private int version;
    /**
     * The one-argument constructor chains with this value, so new PluginInquiryBody(7) holds
     * pluginId 7 and version -1.
     */
    private static final int DEFAULT_VERSION = -1;
    public PluginInquiryBody(int pluginId) {
       this(pluginId, DEFAULT_VERSION);
    }

    public PluginInquiryBody(int pluginId, int version) {
        this.pluginId = pluginId;
        this.version = version;
    }

    /**
     * Reads pluginId and then version, mirroring writeToParcel; reading them in the other order
     * would swap the two values.
     */
    protected PluginInquiryBody(Parcel in) {
        pluginId = in.readInt();
        version = in.readInt();
    }

    public static final Creator<PluginInquiryBody> CREATOR = new Creator<PluginInquiryBody>() {
        @Override
        public PluginInquiryBody createFromParcel(Parcel in) {
            return new PluginInquiryBody(in);
        }

        @Override
        public PluginInquiryBody[] newArray(int size) {
            return new PluginInquiryBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPluginId() {
        return pluginId;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pluginId);
        dest.writeInt(version);
    }
}
