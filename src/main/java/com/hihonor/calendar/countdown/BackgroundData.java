/*
 * Serializable value holder for a countdown card background: color index, image string, alignment,
 * text color index, age flag, template index and several public fields. copy builds a new instance
 * carrying the private fields plus imageIndex, and equals compares that same set. The public
 * fields age, isNewStyle, eventCalendar and rRule take no part in copy or equals. The Parcel
 * constructor restores only the first four fields, in a fixed order.
 */
package com.hihonor.calendar.countdown;

import android.os.Parcel;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * This is BackgroundData.
 */
public class BackgroundData implements Serializable {
    // 背景的颜色
    private int colorIndex;
    // 背景的图片
    private String image;
    // 背景对齐方式
    private int alignType;
    // 文字颜色
    private int textColorIndex;

    // 是否显示岁数
    private boolean isShowAge = false;

    // 年龄
    public int age = -1;

    // 模板选择index
    private int templateIndex;

    public boolean isNewStyle;

    public int eventCalendar;

    public String rRule;

    public int imageIndex;

    /**
     * BackgroundData.
     *
     * @param colorIndex colorIndex
     * @param image      image
     * @param alignType  alignType
     */
    public BackgroundData(int colorIndex, String image, int alignType) {
        // All other fields keep their defaults: age -1, isShowAge false, and 0 for the remaining
        // indexes.
        this.colorIndex = colorIndex;
        this.image = image;
        this.alignType = alignType;
    }

    /**
     * The Parcel must hold colorIndex, image, alignType and textColorIndex in exactly this order;
     * every other field keeps its default.
     */
    protected BackgroundData(Parcel in) {
        colorIndex = in.readInt();
        image = in.readString();
        alignType = in.readInt();
        textColorIndex = in.readInt();
    }

    /**
     * copy.
     *
     * @return BackgroundData
     */
    public BackgroundData copy() {
        // The constructor copies color, image and alignment, and the setters add text color, age
        // flag, template and imageIndex. The image reference is shared, which is harmless because
        // String is immutable.
        BackgroundData dest = new BackgroundData(this.colorIndex, this.image, this.alignType);
        dest.setTextColorIndex(this.textColorIndex);
        dest.setIsShowAge(this.isShowAge);
        dest.setTemplateIndex(templateIndex);
        dest.imageIndex = this.imageIndex;
        dest.setImage(this.image);
        return dest;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAlignType() {
        return alignType;
    }

    public void setAlignType(int alignType) {
        this.alignType = alignType;
    }

    public boolean getIsShowAge() {
        return isShowAge;
    }

    public void setIsShowAge(boolean flag) {
        isShowAge = flag;
    }

    public void setTemplateIndex(int index) {
        templateIndex = index;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public int getTextColorIndex() {
        return textColorIndex;
    }

    public void setTextColorIndex(int textColorIndex) {
        this.textColorIndex = textColorIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof BackgroundData)) {
            return false;
        }

        BackgroundData other = (BackgroundData) obj;
        if (this.colorIndex != other.colorIndex) {
            return false;

        }
        // TextUtils.equals treats two null images as equal.
        if (!TextUtils.equals(this.image, other.image)) {
            return false;
        }

        if (this.alignType != other.alignType) {
            return false;
        }
        if (this.textColorIndex != other.textColorIndex) {
            return false;
        }
        if (this.isShowAge != other.isShowAge) {
            return false;
        }
        if (this.templateIndex != other.templateIndex) {
            return false;
        }
        if (this.colorIndex != other.colorIndex) {
            return false;
        }

        if (this.imageIndex != other.imageIndex) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only a subset of the fields that equals compares, so equal objects still get
        // equal hashes.
        return Objects.hash(colorIndex, image, alignType, isShowAge);
    }
}
