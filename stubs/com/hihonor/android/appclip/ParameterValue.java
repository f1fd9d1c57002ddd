// Stand-in for the vendor framework's app-clip slot value (ROM extension API, served by no
// registry). Parcelable, as the host hands lists of them to the clip in a Bundle.
package com.hihonor.android.appclip;

import android.os.Parcel;
import android.os.Parcelable;

public class ParameterValue implements Parcelable {
    public static final Creator<ParameterValue> CREATOR = new Creator<ParameterValue>() {
        @Override
        public ParameterValue createFromParcel(Parcel in) {
            return new ParameterValue(in.readString(), in.readValue(ParameterValue.class.getClassLoader()));
        }

        @Override
        public ParameterValue[] newArray(int size) {
            return new ParameterValue[size];
        }
    };

    public String slotName;

    public Object value;

    public ParameterValue(String slotName, Object value) {
        this.slotName = slotName;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotName);
        dest.writeValue(value);
    }
}
