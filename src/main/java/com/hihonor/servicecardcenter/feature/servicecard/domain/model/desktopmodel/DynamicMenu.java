/*
 * Parcelable menu entry holding a menu type string, an int action type and an action URL.
 * writeToParcel writes them as string, int, string, and the protected constructor that CREATOR
 * calls reads them back in that same order. Reordering one side without the other shifts every
 * later read.
 */
package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicMenu implements Parcelable {
    public static final Creator<DynamicMenu> CREATOR = new Creator<DynamicMenu>() {
        @Override
        public DynamicMenu createFromParcel(Parcel source) {
            return new DynamicMenu(source);
        }

        @Override
        public DynamicMenu[] newArray(int size) {
            return new DynamicMenu[size];
        }
    };
    /**
     * 菜单类型
     */
    private String menuType;
    /**
     * 跳转行为
     */
    private int actionType;
    /**
     * 跳转链接
     */
    private String actionUrl;

    /**
     * actionType defaults to 0 and the two strings to null until the setters run.
     */
    public DynamicMenu() {
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuType);
        dest.writeInt(actionType);
        dest.writeString(actionUrl);
    }

    /**
     * Null strings survive the round trip, because Parcel's writeString and readString carry null.
     */
    protected DynamicMenu(Parcel in) {
        menuType = in.readString();
        actionType = in.readInt();
        actionUrl = in.readString();
    }
}
