/*
 * Parcelable reply to a plugin package query: a list of DomainInfo entries, each naming a package
 * with its local and cloud version. The list crosses a Binder call through writeTypedList and
 * createTypedArrayList, with each element flattened by DomainInfo's own writeToParcel and rebuilt
 * by its CREATOR. checkDomainInfo lets a receiver test an entry before using it.
 */
package com.hihonor.zalmeren.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import engine.log.EngineLog;

public class LocalPluginPkgQueryResponse implements Parcelable {
    /**
     * Stores the caller's list reference as is; the elements are not copied.
     */
    private List<DomainInfo> pluginPkgDomainInfo;
    public LocalPluginPkgQueryResponse(List<DomainInfo> pluginPkgInfo) {
        this.pluginPkgDomainInfo = new ArrayList<>();
        this.pluginPkgDomainInfo = pluginPkgInfo;
    }

    public List<DomainInfo> getPluginPkgDomainInfo() {
        return pluginPkgDomainInfo;
    }

    public void setPluginPkgDomainInfo(List<DomainInfo> pluginPkgInfo) {
        this.pluginPkgDomainInfo = pluginPkgInfo;
    }

    protected LocalPluginPkgQueryResponse(Parcel in) {
        pluginPkgDomainInfo = new ArrayList<>();
        // createTypedArrayList builds the list and each DomainInfo through DomainInfo.CREATOR, so
        // it must pair with writeTypedList on the sending side.
        pluginPkgDomainInfo = in.createTypedArrayList(DomainInfo.CREATOR);
    }

    public static final Creator<LocalPluginPkgQueryResponse> CREATOR = new Creator<LocalPluginPkgQueryResponse>() {
        @Override
        public LocalPluginPkgQueryResponse createFromParcel(Parcel in) {
            return new LocalPluginPkgQueryResponse(in);
        }

        @Override
        public LocalPluginPkgQueryResponse[] newArray(int size) {
            return new LocalPluginPkgQueryResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pluginPkgDomainInfo);
    }

    /**
     * One package entry holding a name and two version numbers, all changeable through setters.
     */
    public static class DomainInfo implements Parcelable {
        private String name;
        private int localVersion;
        private int cloudVersion;

        public DomainInfo(String name, int localVersion, int cloudVersion) {
            this.name = name;
            this.localVersion = localVersion;
            this.cloudVersion = cloudVersion;
        }

        /**
         * Rejects a null or empty name or a negative version, and logs all three values. For
         * example, name "a" with versions 3 and -1 fails, while versions 0 and 0 pass because zero
         * is allowed.
         */
        public boolean checkDomainInfo() {
            if (TextUtils.isEmpty(this.name)
                    || this.localVersion < 0
                    || this.cloudVersion < 0) {
                EngineLog.logError("DomainInfo",
                        "pkg name is empty: " + this.name
                                + " or version is invalid: "+ this.localVersion + " " + cloudVersion);
                return false;
            }

            return true;
        }

        public int getCloudVersion() {
            return cloudVersion;
        }

        public int getLocalVersion() {
            return localVersion;
        }

        public String getName() {
            return name;
        }

        public void setCloudVersion(int cloudVersion) {
            this.cloudVersion = cloudVersion;
        }

        public void setLocalVersion(int localVersion) {
            this.localVersion = localVersion;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Read order must match writeToParcel below; swapping the two ints would silently exchange
         * the local and cloud versions.
         */
        protected DomainInfo(Parcel in) {
            name = in.readString();
            localVersion = in.readInt();
            cloudVersion = in.readInt();
        }

        public static final Creator<DomainInfo> CREATOR = new Creator<DomainInfo>() {
            @Override
            public DomainInfo createFromParcel(Parcel in) {
                return new DomainInfo(in);
            }

            @Override
            public DomainInfo[] newArray(int size) {
                return new DomainInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(localVersion);
            dest.writeInt(cloudVersion);
        }
    }
}
