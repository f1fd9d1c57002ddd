// Stand-in for the assistant card-manager SDK (not served): the assistant's answer to a card request.
package com.hihonor.assistant.cardmgrsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayResult implements Parcelable {
    public static final Creator<DisplayResult> CREATOR = new Creator<DisplayResult>() {
        @Override
        public DisplayResult createFromParcel(Parcel in) {
            return new DisplayResult(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public DisplayResult[] newArray(int size) {
            return new DisplayResult[size];
        }
    };

    private final String businessId;
    private final String business;
    private final int resultCode;

    public DisplayResult(String businessId, String business, int resultCode) {
        this.businessId = businessId;
        this.business = business;
        this.resultCode = resultCode;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(businessId);
        dest.writeString(business);
        dest.writeInt(resultCode);
    }
}
