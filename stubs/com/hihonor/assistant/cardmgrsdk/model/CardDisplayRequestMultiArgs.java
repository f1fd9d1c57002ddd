// Stand-in for the assistant card-manager SDK (not served): a request to show, update or remove one card, with its views in several sizes and their click actions.
package com.hihonor.assistant.cardmgrsdk.model;

import android.os.Parcel;
import android.os.Parcelable;


import java.util.HashMap;

public class CardDisplayRequestMultiArgs implements Parcelable {
    public static final Creator<CardDisplayRequestMultiArgs> CREATOR = new Creator<CardDisplayRequestMultiArgs>() {
        @Override
        public CardDisplayRequestMultiArgs createFromParcel(Parcel in) {
            return new CardDisplayRequestMultiArgs(in);
        }

        @Override
        public CardDisplayRequestMultiArgs[] newArray(int size) {
            return new CardDisplayRequestMultiArgs[size];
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
    private java.util.ArrayList<RemoteViewsDescriptor> cardRemoteViewsList;
    private java.util.ArrayList<CardClickPendingIntent> clickPendingIntents;

    public CardDisplayRequestMultiArgs(AbstractCardDispReqBuilder<?> builder) {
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
        if (builder instanceof CardDispReqBuilder) {
            this.cardRemoteViewsList = ((CardDispReqBuilder) builder).getCardRemoteViewsList();
            this.clickPendingIntents = ((CardDispReqBuilder) builder).getClickPendingIntents();
        }
    }

    protected CardDisplayRequestMultiArgs(Parcel in) {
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
        this.cardRemoteViewsList = in.createTypedArrayList(RemoteViewsDescriptor.CREATOR);
        this.clickPendingIntents = in.createTypedArrayList(CardClickPendingIntent.CREATOR);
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

    public void setOperation(int operation) {
        this.operation = operation;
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

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public java.util.ArrayList<RemoteViewsDescriptor> getCardRemoteViewsList() {
        return cardRemoteViewsList;
    }

    public java.util.ArrayList<CardClickPendingIntent> getClickPendingIntents() {
        return clickPendingIntents;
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
        dest.writeTypedList(cardRemoteViewsList);
        dest.writeTypedList(clickPendingIntents);
    }
}
