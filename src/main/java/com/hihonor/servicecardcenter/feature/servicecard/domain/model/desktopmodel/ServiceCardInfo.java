/*
 * Parcelable record of a service and its card: id, name, brief, icon bytes, a list of DynamicMenu
 * entries, a nested CardInfo, and several strings. writeToParcel and the Parcel constructor must
 * agree on field order and type, and CREATOR feeds the constructor. bindUrl and editPage are not
 * parcelled and come back null. The nested DynamicMenu and CardInfo objects are written by their
 * own writeToParcel methods, so changing their layouts changes this parcel's layout too.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 服务卡信息
 */
public class ServiceCardInfo implements Parcelable {
    /**
     * Android looks up this CREATOR to rebuild ServiceCardInfo objects and arrays from a parcel.
     */
    public static final Creator<ServiceCardInfo> CREATOR = new Creator<ServiceCardInfo>() {
        @Override
        public ServiceCardInfo createFromParcel(Parcel source) {
            return new ServiceCardInfo(source);
        }

        @Override
        public ServiceCardInfo[] newArray(int size) {
            return new ServiceCardInfo[size];
        }
    };
    /**
     * 服务ID
     */
    private String serviceId;
    /**
     * 服务名
     */
    private String serviceName;
    /**
     * 服务简介
     */
    private String serviceBrief;
    /**
     * 服务图标
     */
    private byte[] serviceIcon;
    /**
     * 动态入口
     */
    private List<DynamicMenu> dynamicMenu;
    /**
     * 卡片
     */
    private CardInfo card;
    private String bindUrl;
    private String editPage;
    private String extras;
    private String fingerPrint;

    /**
     * All fields start null until the setters fill them.
     */
    public ServiceCardInfo() {
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceBrief() {
        return serviceBrief;
    }

    public void setServiceBrief(String serviceBrief) {
        this.serviceBrief = serviceBrief;
    }

    public byte[] getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(byte[] serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public List<DynamicMenu> getDynamicMenu() {
        return dynamicMenu;
    }

    public void setDynamicMenu(List<DynamicMenu> dynamicMenu) {
        this.dynamicMenu = dynamicMenu;
    }

    public CardInfo getCard() {
        return card;
    }

    public void setCard(CardInfo card) {
        this.card = card;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

    public String getEditPage() {
        return editPage;
    }

    public void setEditPage(String editPage) {
        this.editPage = editPage;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    @Override
    public String toString() {
        return "ServiceCardInfo{" +
            "serviceId='" + serviceId + '\'' +
            ", serviceName='" + serviceName + '\'' +
            ", card=" + card +
            '\'' +
            ", extras=" + extras +
            '\'' +
            ", fingerPrint=" + fingerPrint +
            '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(serviceName);
        dest.writeString(serviceBrief);
        // writeByteArray stores the length before the bytes, and a null array is marked so that
        // createByteArray returns null.
        dest.writeByteArray(serviceIcon);
        // writeTypedList writes each element's fields without their class names, so the reader
        // must supply DynamicMenu.CREATOR. A null list reads back as null.
        dest.writeTypedList(dynamicMenu);
        // Unlike the typed list, this writes CardInfo's class name before its fields, so reading
        // it back needs a class loader that can find CardInfo.
        dest.writeParcelable(card, flags);
        dest.writeString(extras);
        dest.writeString(fingerPrint);
    }

    protected ServiceCardInfo(Parcel in) {
        serviceId = in.readString();
        serviceName = in.readString();
        serviceBrief = in.readString();
        serviceIcon = in.createByteArray();
        // Pairs with writeTypedList and uses DynamicMenu's CREATOR to rebuild each element.
        dynamicMenu = in.createTypedArrayList(DynamicMenu.CREATOR);
        // CardInfo's own class loader resolves the class name stored by writeParcelable.
        card = in.readParcelable(CardInfo.class.getClassLoader());
        extras = in.readString();
        fingerPrint = in.readString();
    }
}
