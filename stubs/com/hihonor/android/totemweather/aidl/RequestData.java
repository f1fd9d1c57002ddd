// Stand-in for the vendor weather service's request (ROM extension API, served by no registry): a
// parcelable bean with the place to ask about.
package com.hihonor.android.totemweather.aidl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestData implements Parcelable {
    public static final Creator<RequestData> CREATOR = new Creator<RequestData>() {
        @Override
        public RequestData createFromParcel(Parcel in) {
            RequestData data = new RequestData(null, in.readDouble(), in.readDouble());
            data.mCityType = in.readInt();
            data.mAllDay = in.readInt() == 1;
            return data;
        }

        @Override
        public RequestData[] newArray(int size) {
            return new RequestData[size];
        }
    };

    private final double mLatitude;

    private final double mLongitude;

    private int mCityType;

    private boolean mAllDay;

    public RequestData(Context context, double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public void setmCityType(int cityType) {
        mCityType = cityType;
    }

    public int getmCityType() {
        return mCityType;
    }

    public void setAllDay(boolean allDay) {
        mAllDay = allDay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeInt(mCityType);
        dest.writeInt(mAllDay ? 1 : 0);
    }
}
