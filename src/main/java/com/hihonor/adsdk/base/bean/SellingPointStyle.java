/*
 * Describes how one selling point is shown: two int codes, type and styleType, then six strings.
 * The strings are the vertical, common and immersive icons, the selling material, and the icon and
 * material color codes. Instances come from a Parcel through CREATOR, since the only constructor
 * is protected, and may be changed with the setters. SellingPoint holds a list of these.
 */
package com.hihonor.adsdk.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SellingPointStyle implements Parcelable {
    //卖点款式类型
    private int type;
    //卖点款式样式
    private int styleType;
    //竖版卖点图标
    private String verticalIcon;
    //卖点资料
    private String sellingMaterial;
    //通用卖点图标
    private String commonIcon;
    //沉浸式卖点图标
    private String immersiveIcon;
    //图标颜色
    private String iconColorCode;
    //卖点颜色
    private String materialColorCode;

    /**
     * Reads two ints and then six strings in exactly the order writeToParcel writes them. Because
     * the six are all strings, swapping two reads raises no error and just exchanges values, for
     * example commonIcon with immersiveIcon.
     */
    protected SellingPointStyle(Parcel in) {
        type = in.readInt();
        styleType = in.readInt();
        verticalIcon = in.readString();
        sellingMaterial = in.readString();
        commonIcon = in.readString();
        immersiveIcon = in.readString();
        iconColorCode = in.readString();
        materialColorCode = in.readString();
    }

    /**
     * SellingPoint passes this CREATOR to createTypedArrayList to rebuild each list entry.
     */
    public static final Creator<SellingPointStyle> CREATOR = new Creator<SellingPointStyle>() {
        @Override
        public SellingPointStyle createFromParcel(Parcel in) {
            return new SellingPointStyle(in);
        }

        @Override
        public SellingPointStyle[] newArray(int size) {
            return new SellingPointStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCommonIcon() {
        return commonIcon;
    }

    public String getIconColorCode() {
        return iconColorCode;
    }

    public String getImmersiveIcon() {
        return immersiveIcon;
    }

    public String getMaterialColorCode() {
        return materialColorCode;
    }

    public String getSellingMaterial() {
        return sellingMaterial;
    }

    public int getStyleType() {
        return styleType;
    }

    public int getType() {
        return type;
    }

    public String getVerticalIcon() {
        return verticalIcon;
    }

    public void setCommonIcon(String commonIcon) {
        this.commonIcon = commonIcon;
    }

    public void setIconColorCode(String iconColorCode) {
        this.iconColorCode = iconColorCode;
    }

    public void setImmersiveIcon(String immersiveIcon) {
        this.immersiveIcon = immersiveIcon;
    }

    public void setMaterialColorCode(String materialColorCode) {
        this.materialColorCode = materialColorCode;
    }

    public void setSellingMaterial(String sellingMaterial) {
        this.sellingMaterial = sellingMaterial;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVerticalIcon(String verticalIcon) {
        this.verticalIcon = verticalIcon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is written before styleType, and both are ints, so a mismatch with the constructor
        // would silently swap the two codes.
        dest.writeInt(type);
        dest.writeInt(styleType);
        // The six strings follow in field order, and each may be null, which writeString allows.
        dest.writeString(verticalIcon);
        dest.writeString(sellingMaterial);
        dest.writeString(commonIcon);
        dest.writeString(immersiveIcon);
        dest.writeString(iconColorCode);
        dest.writeString(materialColorCode);
    }
}
