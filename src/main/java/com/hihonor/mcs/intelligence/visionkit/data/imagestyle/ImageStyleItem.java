/*
 * Describes one style entry by name, id and icon download link, and parcels the three strings in a
 * fixed order. ImageStyleCategory reads these entries back through CREATOR.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imagestyle;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageStyleItem implements Parcelable {
    /**
     * 风格名称
     */
    private String name;

    /**
     * 风格id
     */
    private String styleId;

    /**
     * 风格封面下载连接
     */
    private String iconUrl;

    /**
     * ImageStyleItem
     *
     * @param iconUrl 图标下载链接
     */
    public ImageStyleItem(String iconUrl) {
        // Name and styleId stay null with this constructor, and they parcel as null strings.
        this.iconUrl = iconUrl;
    }

    /**
     * ImageStyleItem
     *
     * @param name    名称
     * @param styleId 风格id
     * @param iconUrl 图标下载链接
     */
    public ImageStyleItem(String name, String styleId, String iconUrl) {
        this.name = name;
        this.styleId = styleId;
        this.iconUrl = iconUrl;
    }

    /**
     * Reads name, styleId and iconUrl in the same order writeToParcel writes them; swapping any
     * two would mix up the fields without an error.
     */
    protected ImageStyleItem(Parcel in) {
        name = in.readString();
        styleId = in.readString();
        iconUrl = in.readString();
    }

    /**
     * 实现Parcelable
     */
    public static final Creator<ImageStyleItem> CREATOR = new Creator<ImageStyleItem>() {
        // Used by ImageStyleCategory when it reads its typed item list.
        @Override
        public ImageStyleItem createFromParcel(Parcel in) {
            return new ImageStyleItem(in);
        }

        @Override
        public ImageStyleItem[] newArray(int size) {
            return new ImageStyleItem[size];
        }
    };

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getStyleId() {
        return styleId;
    }

    /**
     * 设置图标下载url
     *
     * @param iconUrl 图标url
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * 设置模板名称
     *
     * @param name 模板名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置模板id
     *
     * @param styleId 模板id
     */
    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order name, styleId, iconUrl must match the Parcel constructor.
        dest.writeString(name);
        dest.writeString(styleId);
        dest.writeString(iconUrl);
    }
}
