/*
 * Holds two road names and an optional list of RouteJamData entries, parceled as two strings
 * followed by a typed list. addJamData builds the list lazily, so it stays null until the first
 * entry is added. writeTypedList and createTypedArrayList carry that null through a parcel round
 * trip. The parcel constructor and readFromParcel decode the same layout using
 * RouteJamData.CREATOR.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchData implements Parcelable {
    public static final Parcelable.Creator<RouteSearchData> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new RouteSearchData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new RouteSearchData[size];
        }
    };
    List<RouteJamData> jamDatas;
    String road1;
    String road2;

    public RouteSearchData() {
    }

    protected RouteSearchData(Parcel parcel) {
        road1 = parcel.readString();
        road2 = parcel.readString();
        jamDatas = parcel.createTypedArrayList(RouteJamData.CREATOR);
    }

    public RouteSearchData(String road1, String road2) {
        this.road1 = road1;
        this.road2 = road2;
    }

    /**
     * Creates the list on first use. Adding the same road twice stores two separate entries.
     */
    public void addJamData(String road, int distance) {
        if (jamDatas == null) {
            jamDatas = new ArrayList();
        }
        jamDatas.add(new RouteJamData(road, distance));
    }

    public String getRoad1() {
        return road1;
    }

    public void setRoad1(String road1) {
        this.road1 = road1;
    }

    public String getRoad2() {
        return road2;
    }

    public void setRoad2(String road2) {
        this.road2 = road2;
    }

    /**
     * Returns the live list, or null when nothing was added or read from a parcel.
     */
    public List<RouteJamData> getJamDatas() {
        return jamDatas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(road1);
        parcel.writeString(road2);
        parcel.writeTypedList(jamDatas);
    }

    public void readFromParcel(Parcel parcel) {
        road1 = parcel.readString();
        road2 = parcel.readString();
        jamDatas = parcel.createTypedArrayList(RouteJamData.CREATOR);
    }
}
