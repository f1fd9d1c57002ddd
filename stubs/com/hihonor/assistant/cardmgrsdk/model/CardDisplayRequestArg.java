// Stand-in for the assistant card-manager SDK (not served): a request to show, update or remove one card.
package com.hihonor.assistant.cardmgrsdk.model;

import android.os.Parcel;
import android.os.Parcelable;


import java.util.HashMap;

public class CardDisplayRequestArg implements Parcelable {
    public static final Creator<CardDisplayRequestArg> CREATOR = new Creator<CardDisplayRequestArg>() {
        @Override
        public CardDisplayRequestArg createFromParcel(Parcel in) {
            return new CardDisplayRequestArg(in);
        }

        @Override
        public CardDisplayRequestArg[] newArray(int size) {
            return new CardDisplayRequestArg[size];
        }
    };

    private String business;
    private String businessId;
    private int operation;
    private String businessParams;
    private String detailType;
    private long endTime;
    private String viewData;
    private String type;
    private long versionCode;
    private String widgetPackage;
    private HashMap<String, String> extras = new HashMap<>();

    public CardDisplayRequestArg(AbstractCardDispReqBuilder<?> builder) {
        this.business = builder.getBusiness();
        this.businessId = builder.getBusinessId();
        this.operation = builder.getOperation();
        this.businessParams = builder.getBusinessParams();
        this.detailType = builder.getDetailType();
        this.endTime = builder.getEndTime();
        this.viewData = builder.getViewData();
        this.type = builder.getType();
        this.versionCode = builder.getVersionCode();
        this.widgetPackage = builder.getWidgetPackage();
        this.extras = new HashMap<>(builder.getExtras());

    }

    public CardDisplayRequestArg(String business, String businessId, int operation) {
        this.business = business;
        this.businessId = businessId;
        this.operation = operation;
    }

    protected CardDisplayRequestArg(Parcel in) {
        this.business = in.readString();
        this.businessId = in.readString();
        this.operation = in.readInt();
        this.businessParams = in.readString();
        this.detailType = in.readString();
        this.endTime = in.readLong();
        this.viewData = in.readString();
        this.type = in.readString();
        this.versionCode = in.readLong();
        this.widgetPackage = in.readString();
        this.extras = (HashMap<String, String>) in.readSerializable();
    }

    public String getBusiness() {
        return business;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getOperation() {
        return operation;
    }

    public String getBusinessParams() {
        return businessParams;
    }

    public String getDetailType() {
        return detailType;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getViewData() {
        return viewData;
    }

    public String getType() {
        return type;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getWidgetPackage() {
        return widgetPackage;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidgetPackage(String widgetPackage) {
        this.widgetPackage = widgetPackage;
    }

    /** A request made of the map's business fields; other keys become extras. */
    public static CardDisplayRequestArg fromMap(HashMap<String, String> map) {
        CardDispReqJsBuilder builder = new CardDispReqJsBuilder(map.get("business"), map.get("businessId"));
        map.forEach((key, value) -> {
            if (!"business".equals(key) && !"businessId".equals(key)) {
                builder.putExtras(key, value);
            }
        });
        return new CardDisplayRequestArg(builder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(business);
        dest.writeString(businessId);
        dest.writeInt(operation);
        dest.writeString(businessParams);
        dest.writeString(detailType);
        dest.writeLong(endTime);
        dest.writeString(viewData);
        dest.writeString(type);
        dest.writeLong(versionCode);
        dest.writeString(widgetPackage);
        dest.writeSerializable(extras);
    }
}
