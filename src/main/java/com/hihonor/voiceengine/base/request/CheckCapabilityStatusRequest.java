/*
 * Carries the list of capability types to check across a binder call. The list is the only
 * parceled field: it is written with writeStringList and rebuilt with createStringArrayList, so a
 * null list stays null after the round trip.
 */
package com.hihonor.voiceengine.base.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CheckCapabilityStatusRequest implements Parcelable {
    private List<String> capabilitiyList; // 所查的能力类型


    public List<String> getCapabilitiyList() {
        return capabilitiyList;
    }

    public void setCapabilitiyList(List<String> capabilitiyList) {
        this.capabilitiyList = capabilitiyList;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.capabilitiyList);
    }


    /**
     * Used when the parcel is read on the receiving side; it rebuilds the object through the
     * protected Parcel constructor.
     */
    public static final Creator<CheckCapabilityStatusRequest> CREATOR =
                new Creator<CheckCapabilityStatusRequest>() {
        @Override
        public CheckCapabilityStatusRequest createFromParcel(Parcel source) {
            return new CheckCapabilityStatusRequest(source);
        }

        @Override
        public CheckCapabilityStatusRequest[] newArray(int size) {
            return new CheckCapabilityStatusRequest[size];
        }
    };


    public CheckCapabilityStatusRequest() {
    }

    /**
     * A null Parcel leaves the list null instead of throwing.
     */
    protected CheckCapabilityStatusRequest(Parcel in) {
        if (in != null) {
            this.capabilitiyList = in.createStringArrayList();
        }
    }


}
