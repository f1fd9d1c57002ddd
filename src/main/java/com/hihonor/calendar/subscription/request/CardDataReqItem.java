/*
 * Holds the parameters of one card data query: a begin time, an end time, a service id, a
 * parameters string and a list of data versions. It can be written to and read back from a Parcel,
 * so a list of these items can travel inside a Bundle. SubCardDataRequest reads that list from its
 * Bundle and turns each item into one JSON object of its request body.
 */
package com.hihonor.calendar.subscription.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * card data request item, contain card data queried params
 */
public class CardDataReqItem implements Parcelable {
    /**
     * Every field starts empty rather than null, so a new item writes empty strings and an empty
     * list to a parcel even if no setter is called.
     */
    private String mBeginTime = "";

    private String mEndTime = "";

    private String mServiceId = "";

    private String mParameters = "";

    private ArrayList<String> mDataLists = new ArrayList<>();

    public static final Creator<CardDataReqItem> CREATOR = new Creator<CardDataReqItem>() {
        @Override
        public CardDataReqItem createFromParcel(Parcel source) {
            return new CardDataReqItem(source);
        }

        @Override
        public CardDataReqItem[] newArray(int size) {
            return new CardDataReqItem[size];
        }
    };

    /**
     * construction
     */
    public CardDataReqItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then the serializable list.
     * If the read value is not an ArrayList, the empty default list stays in place, and a null
     * parcel leaves all defaults untouched.
     */
    private CardDataReqItem(Parcel parcel) {
        if (parcel != null) {
            mBeginTime = parcel.readString();
            mEndTime = parcel.readString();
            mServiceId = parcel.readString();
            mParameters = parcel.readString();
            Serializable serializable = parcel.readSerializable();
            if (serializable instanceof ArrayList) {
                mDataLists = (ArrayList<String>) serializable;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            // Null or empty strings are written as "", so a reader of the parcel gets an empty
            // string rather than null for these four fields.
            dest.writeString(TextUtils.isEmpty(mBeginTime) ? "" : mBeginTime);
            dest.writeString(TextUtils.isEmpty(mEndTime) ? "" : mEndTime);
            dest.writeString(TextUtils.isEmpty(mServiceId) ? "" : mServiceId);
            dest.writeString(TextUtils.isEmpty(mParameters) ? "" : mParameters);
            // Written last so it lines up with the readSerializable call that comes after the four
            // strings in the parcel constructor.
            dest.writeSerializable(mDataLists);
        }
    }

    public String getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(String beginTime) {
        this.mBeginTime = beginTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    public String getParameters() {
        return mParameters;
    }

    /**
     * if card data query need add Parameters, please set this call
     *
     * @param parameters carddata params value
     */
    public void setParameters(String parameters) {
        this.mParameters = parameters;
    }

    public ArrayList<String> getDataVer() {
        return mDataLists;
    }

    /**
     * set the data versions sent with the card data query
     *
     * @param dataVer dataVer
     */
    public void setDataVer(ArrayList<String> dataVer) {
        this.mDataLists = dataVer;
    }
}
