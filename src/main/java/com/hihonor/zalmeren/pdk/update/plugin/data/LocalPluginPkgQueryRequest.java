/*
 * Parcelable request listing child plugin package names. writeToParcel sends the list as strings,
 * and the parcel constructor reads them into a new list.
 */
package com.hihonor.zalmeren.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocalPluginPkgQueryRequest implements Parcelable {
    /**
     * Holds whatever list the caller passed, without copying, so later changes to that list show
     * here.
     */
    private List<String> childPluginPkgNames;

    public LocalPluginPkgQueryRequest(List<String> childPluginPkgNames) {
        this.childPluginPkgNames = new ArrayList<>();
        this.childPluginPkgNames = childPluginPkgNames;
    }

    public List<String> getChildPluginPkgNames() {
        return childPluginPkgNames;
    }

    public void setChildPluginPkgNames(List<String> childPluginPkgNames) {
        this.childPluginPkgNames = childPluginPkgNames;
    }

    protected LocalPluginPkgQueryRequest(Parcel in) {
        // The list is created before reading because readStringList fills an existing list rather
        // than returning one; a request built from a parcel therefore never has a null list.
        this.childPluginPkgNames = new ArrayList<>();
        in.readStringList(this.childPluginPkgNames);
    }

    public static final Creator<LocalPluginPkgQueryRequest> CREATOR = new Creator<LocalPluginPkgQueryRequest>() {
        @Override
        public LocalPluginPkgQueryRequest createFromParcel(Parcel in) {
            return new LocalPluginPkgQueryRequest(in);
        }

        @Override
        public LocalPluginPkgQueryRequest[] newArray(int size) {
            return new LocalPluginPkgQueryRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(childPluginPkgNames);
    }
}
