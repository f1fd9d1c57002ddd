/*
 * Pairs a road name with an integer distance and parcels them as a string followed by an int.
 * CREATOR and the protected constructor build a new instance, while readFromParcel refills an
 * existing one from the same layout.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteJamData implements Parcelable {
    public static final Parcelable.Creator<RouteJamData> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new RouteJamData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new RouteJamData[size];
        }
    };
    int distance;
    String road;

    public RouteJamData(String road, int distance) {
        this.road = road;
        this.distance = distance;
    }

    protected RouteJamData(Parcel parcel) {
        road = parcel.readString();
        distance = parcel.readInt();
    }

    public String getRoad() {
        return road;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(road);
        parcel.writeInt(distance);
    }

    /**
     * Must stay in step with writeToParcel and the parcel constructor: the string comes first,
     * then the int.
     */
    public void readFromParcel(Parcel parcel) {
        road = parcel.readString();
        distance = parcel.readInt();
    }
}
