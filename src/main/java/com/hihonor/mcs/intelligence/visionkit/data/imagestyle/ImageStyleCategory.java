/*
 * Groups a category name with its list of ImageStyleItem styles and parcels both. The list is
 * written with writeTypedList and read back with ImageStyleItem.CREATOR, so each item goes through
 * ImageStyleItem's own parcel format.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imagestyle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImageStyleCategory implements Parcelable {

    // 主体类别名称
    private String name;

    // 该主体类别的风格信息
    private List<ImageStyleItem> items;

    /**
     * ImageStyleCategory
     */
    public ImageStyleCategory() {
    }

    /**
     * ImageStyleCategory
     *
     * @param name  名称
     * @param items 风格类别列表
     */
    public ImageStyleCategory(String name, List<ImageStyleItem> items) {
        this.name = name;
        this.items = items;
    }

    protected ImageStyleCategory(Parcel in) {
        name = in.readString();
        // Order must match writeToParcel: name, then the typed list. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        items = in.createTypedArrayList(ImageStyleItem.CREATOR);
    }

    /**
     * 实现Parcelable
     */
    public static final Creator<ImageStyleCategory> CREATOR = new Creator<ImageStyleCategory>() {
        @Override
        public ImageStyleCategory createFromParcel(Parcel in) {
            return new ImageStyleCategory(in);
        }

        @Override
        public ImageStyleCategory[] newArray(int size) {
            return new ImageStyleCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public List<ImageStyleItem> getItems() {
        // Returns the held list itself, so changes through it affect this category.
        return items;
    }

    public String getName() {
        return name;
    }

    /**
     * 设置风格列表
     *
     * @param items 风格列表
     */
    public void setItems(List<ImageStyleItem> items) {
        this.items = items;
    }

    /**
     * 设置风格类别名称
     *
     * @param name 风格类别名称
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Each item is written through ImageStyleItem.writeToParcel.
        dest.writeTypedList(items);
    }
}
