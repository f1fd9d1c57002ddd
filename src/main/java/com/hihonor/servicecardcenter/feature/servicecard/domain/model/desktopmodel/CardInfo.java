/*
 * Parcelable description of one card: identifiers, type, texts, size, preview, deeplink, widget
 * package and class, and an extras string. Parcel reads fields by position, so writeToParcel and
 * the Parcel constructor must handle the same fields in the same order with matching types.
 * CREATOR sends unparcelling through that constructor. The previewImage Bitmap is never written,
 * so it is null after a round trip, while previewUri travels as a nested Parcelable.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CardInfo implements Parcelable {
    /**
     * Android looks up this public static CREATOR field to rebuild CardInfo objects from a parcel
     * and to allocate typed arrays of them.
     */
    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel source) {
            return new CardInfo(source);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
    /**
     * 卡片ID
     */
    private String cardId;
    /**
     * 卡片类型
     */
    private int cardType;
    /**
     * 卡片名称
     */
    private String name;
    /**
     * 卡片介绍
     */
    private String introduction;
    /**
     * 卡片尺寸
     */
    private String size;
    /**
     * 卡片预览图
     */
    private Bitmap previewImage;
    /**
     * 卡片预览图
     */
    private Uri previewUri;
    /**
     * 卡片 deeplink
     */
    private String cardDeeplink;
    /**
     * widget包名
     */
    private String widgetPackage;
    /**
     * widget完整类名
     */
    private String widgetClass;
    /**
     * 扩展字段
     */
    private String extras;

    /**
     * Leaves every reference field null and cardType at 0, ready to be filled through the setters.
     */
    public CardInfo() {
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Bitmap getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(Bitmap previewImage) {
        this.previewImage = previewImage;
    }

    public Uri getPreviewUri() {
        return previewUri;
    }

    public void setPreviewUri(Uri previewUri) {
        this.previewUri = previewUri;
    }

    public String getCardDeeplink() {
        return cardDeeplink;
    }

    public void setCardDeeplink(String cardDeeplink) {
        this.cardDeeplink = cardDeeplink;
    }

    public String getWidgetPackage() {
        return widgetPackage;
    }

    public void setWidgetPackage(String widgetPackage) {
        this.widgetPackage = widgetPackage;
    }

    public String getWidgetClass() {
        return widgetClass;
    }

    public void setWidgetClass(String widgetClass) {
        this.widgetClass = widgetClass;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "CardInfo{" +
                "cardId='" + cardId + '\'' +
                ", cardType=" + cardType +
                ", size='" + size + '\'' +
                ", cardDeeplink='" + cardDeeplink + '\'' +
                ", widgetPackage='" + widgetPackage + '\'' +
                ", widgetClass='" + widgetClass + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardId);
        dest.writeInt(cardType);
        dest.writeString(name);
        dest.writeString(introduction);
        dest.writeString(size);
        // writeParcelable records the Uri's class name before its contents and accepts null.
        // Reading it back therefore needs a class loader that can resolve that class.
        dest.writeParcelable(previewUri, flags);
        dest.writeString(cardDeeplink);
        dest.writeString(widgetPackage);
        dest.writeString(widgetClass);
        dest.writeString(extras);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new parcelled field must be
     * added at the same position in both methods, or every later read gets the wrong data.
     */
    protected CardInfo(Parcel in) {
        cardId = in.readString();
        cardType = in.readInt();
        name = in.readString();
        introduction = in.readString();
        size = in.readString();
        // Uses this object's class loader to resolve the Uri class named in the parcel.
        previewUri = in.readParcelable(getClass().getClassLoader());
        cardDeeplink = in.readString();
        widgetPackage = in.readString();
        widgetClass = in.readString();
        extras = in.readString();
    }
}
