/*
 * Carries the options for a face enhancement request: which models to run, as a bit mask; whether
 * face detection info should be returned; and an integer enhancement type. The two static helpers
 * each test one bit of a mask. The Parcel pair writes and reads the three fields in one shared
 * order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * FaceEnhanceConfig类
 *
 */
public class FaceEnhanceConfig implements Parcelable {
    /**
     * 增强模型
     */
    public static final int FEATURE_ENHANCE_MODEL = 4;

    /**
     * 质量评级模型
     */
    public static final int FEATURE_QUALITY_DETECT_MODEL = 2;

    /**
     * 增强模型和评级模型
     */
    public static final int FEATURE_ALL = 0x06;

    /**
     * TAG
     */
    private static final String TAG = "FaceEnhanceConfig";

    /**
     * 创建 FaceEnhanceConfig 对象
     */
    public static final Parcelable.Creator<FaceEnhanceConfig> CREATOR = new Creator<FaceEnhanceConfig>() {
        @Override
        public FaceEnhanceConfig createFromParcel(Parcel source) {
            return new FaceEnhanceConfig(source);
        }

        @Override
        public FaceEnhanceConfig[] newArray(int size) {
            return new FaceEnhanceConfig[size];
        }
    };
    /**
     * Defaults to FEATURE_ALL (0x06), the OR of the enhance bit 4 and the quality bit 2, so a
     * default config asks for both models. enhanceType defaults to 0, and the two-argument
     * constructor leaves it there.
     */
    private int featureType = FEATURE_ALL;
    private boolean isNeedFaceDetect;
    private int enhanceType;

    /**
     * FaceEnhanceConfig 类构造函数
     */
    public FaceEnhanceConfig() {
    }

    /**
     * 判断是否需要增强
     *
     * @param featureType 增强配置
     * @return boolean
     */
    public static boolean isNeedEnhance(int featureType) {
        // True only when bit 4 is set, whatever the other bits hold: 6 & 4 = 4 gives true, while 2
        // & 4 = 0 gives false.
        return (featureType & FEATURE_ENHANCE_MODEL) == FEATURE_ENHANCE_MODEL;
    }

    /**
     * 判断是否需要质量检测
     *
     * @param featureType 增强配置
     * @return boolean
     */
    public static boolean isNeedQualityDetect(int featureType) {
        // Same test for bit 2: 6 & 2 = 2 gives true, while 4 & 2 = 0 gives false.
        return (featureType & FEATURE_QUALITY_DETECT_MODEL) == FEATURE_QUALITY_DETECT_MODEL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取 enhanceType
     *
     * @return 人脸增强类型
     */
    public int getEnhanceType() {
        return enhanceType;
    }

    /**
     * 获取 featureType
     *
     * @return 人脸增强功能
     */
    public int getFeatureType() {
        return featureType;
    }

    /**
     * 获取 isNeedFaceDetect
     *
     * @return 是否返回人脸检测信息
     */
    public boolean isNeedFaceDetect() {
        return isNeedFaceDetect;
    }

    /**
     * 设置 enhanceType
     *
     * @param enhanceType 人脸增强类型
     */
    public void setEnhanceType(int enhanceType) {
        this.enhanceType = enhanceType;
    }

    /**
     * 设置 featureType
     *
     * @param featureType 人脸增强功能
     */
    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }

    /**
     * 设置 isNeedFaceDetect
     *
     * @param needFaceDetect 是否返回人脸检测信息
     */
    public void setNeedFaceDetect(boolean needFaceDetect) {
        isNeedFaceDetect = needFaceDetect;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The boolean travels as one byte, 1 or 0, followed by enhanceType and then featureType;
        // the Parcel constructor must read them in this order.
        parcel.writeByte(isNeedFaceDetect ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.enhanceType);
        parcel.writeInt(this.featureType);
    }

    /**
     * FaceEnhanceConfig 类构造函数
     *
     * @param featureType 人脸增强功能
     * @param needFaceDetect 是否返回人脸检测信息
     */
    public FaceEnhanceConfig(int featureType, boolean needFaceDetect) {
        this.featureType = featureType;
        this.isNeedFaceDetect = needFaceDetect;
    }

    protected FaceEnhanceConfig(Parcel parcel) {
        // Any nonzero byte reads back as true.
        this.isNeedFaceDetect = parcel.readByte() != 0;

        this.enhanceType = parcel.readInt();

        this.featureType = parcel.readInt();
    }
}
