/*
 * Describes one evaluated face: whether enhancement is supported, an unsupported-type code, a
 * float quality score, and an optional FaceData. In Bundle form the FaceData is stored as its own
 * nested Bundle under "faceData" and rebuilt through FaceData.convertToVisionResult. In Parcel
 * form it is written as a nested Parcelable. doScale passes a scale factor through to the FaceData
 * box.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * FaceEvaluationResult类
 *
 */
public class FaceEvaluationResult implements Parcelable {
    /**
     * CREATOR
     */
    public static final Parcelable.Creator<FaceEvaluationResult> CREATOR = new Creator<FaceEvaluationResult>() {
        @Override
        public FaceEvaluationResult createFromParcel(Parcel source) {
            return new FaceEvaluationResult(source);
        }

        @Override
        public FaceEvaluationResult[] newArray(int size) {
            return new FaceEvaluationResult[size];
        }
    };
    private boolean isSupportEnhance;
    private int unSupportType;
    private float qualityScore;
    /**
     * Optional nested face; null is allowed in both the Bundle and the Parcel forms.
     */
    private FaceData faceData;

    /**
     * FaceEvaluationResult 类构造函数
     */
    public FaceEvaluationResult() {
    }

    /**
     * 获取 CREATOR
     *
     * @return 创建对象
     */
    public static Parcelable.Creator<FaceEvaluationResult> getCREATOR() {
        return CREATOR;
    }

    /**
     * 结果转换为Bundle对象
     *
     * @return Bundle
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("face_evaluation_result_isSupportEnhance", isSupportEnhance);

        bundle.putInt("face_evaluation_result_unSupportType", unSupportType);

        bundle.putFloat("face_evaluation_result_qualityScore", qualityScore);
        // The nested bundle is added only when faceData exists, so readers must handle its
        // absence.
        if (faceData != null) {
            Bundle faceBundle = faceData.convertToBundle();
            bundle.putBundle("faceData", faceBundle);
        }
        return bundle;
    }

    /**
     * 结果转换
     *
     * @param bundle 待转换的bundle结果
     * @return VisionResult对象
     */
    public VisionResult<FaceEvaluationResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null) {
            return new VisionResult<>(101, null);
        }
        // Each missing key falls back: 101 for the wrapper code, and false, 0 and 0.0f for the
        // three scalars.
        int resultCode = bundle.getInt("resultCode", 101);
        boolean isSupportEnhance = bundle.getBoolean("face_evaluation_result_isSupportEnhance");
        setSupportEnhance(isSupportEnhance);
        int unSupportType = bundle.getInt("face_evaluation_result_unSupportType");
        setUnSupportType(unSupportType);
        float qualityScore = bundle.getFloat("face_evaluation_result_qualityScore");
        setQualityScore(qualityScore);

        Bundle bundle1 = bundle.getBundle("faceData");
        // An existing FaceData is reused and filled in place, so any reference a caller holds to
        // it sees the new values; a new one is made only when none is set.
        if (faceData == null) {
            faceData = new FaceData();
        }
        // When the "faceData" bundle is absent, FaceData.convertToVisionResult returns code 101
        // with a null payload. That null then replaces faceData, even if an object was set before.
        VisionResult<FaceData> parseVisionResult = faceData.convertToVisionResult(bundle1);
        if (parseVisionResult != null) {
            FaceData result = parseVisionResult.getResult();
            setFaceData(result);
        }
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 按输入的缩放比例系数，对坐标数据进行缩放
     *
     * @param factor 缩放比例系数
     */
    public void doScale(float factor) {
        // Does nothing without a FaceData. The int box edges are truncated as described in
        // FaceData.doScale, e.g. factor 0.5 turns 15 into 7.
        if (faceData != null) {
            faceData.doScale(factor);
        }
    }

    /**
     * 获取 faceData
     *
     * @return FaceData对象
     */
    public FaceData getFaceData() {
        return faceData;
    }

    /**
     * 获取 qualityScore
     *
     * @return 质量评级结果
     */
    public float getQualityScore() {
        return qualityScore;
    }

    /**
     * 获取 unSupportType
     *
     * @return 不支持类型
     */
    public int getUnSupportType() {
        return unSupportType;
    }

    /**
     * 获取 isSupportEnhance
     *
     * @return 是否支持增强
     */
    public boolean isSupportEnhance() {
        return isSupportEnhance;
    }

    /**
     * 设置 faceData
     *
     * @param faceData FaceData对象
     */
    public void setFaceData(FaceData faceData) {
        this.faceData = faceData;
    }

    /**
     * 设置 qualityScore
     *
     * @param qualityScore 质量评分
     */
    public void setQualityScore(float qualityScore) {
        this.qualityScore = qualityScore;
    }

    /**
     * 设置 isSupportEnhance
     *
     * @param supportEnhance 是否支持增强
     */
    public void setSupportEnhance(boolean supportEnhance) {
        isSupportEnhance = supportEnhance;
    }

    /**
     * 设置 unSupportType
     *
     * @param unSupportType 不支持的类型
     */
    public void setUnSupportType(int unSupportType) {
        this.unSupportType = unSupportType;
    }

    @Override
    public String toString() {
        // An absent FaceData prints as an empty string, not "null".
        String faceDataStr = faceData != null ? faceData.toString() : "";

        return "FaceEvaluationResult{"
                + "isSupportEnhance="
                + isSupportEnhance
                + ", unSupportType="
                + unSupportType
                + ", qualityScore="
                + qualityScore
                + ", faceData="
                + faceDataStr
                + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is byte flag, int, float, nested FaceData, matching the Parcel constructor.
        // The nested object may be null and is read with the FaceData class loader.
        parcel.writeByte(isSupportEnhance ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.unSupportType);
        parcel.writeFloat(this.qualityScore);
        parcel.writeParcelable(this.faceData, i);
    }

    protected FaceEvaluationResult(Parcel parcel) {
        this.isSupportEnhance = parcel.readByte() != 0;

        this.unSupportType = parcel.readInt();

        this.qualityScore = parcel.readFloat();

        this.faceData = parcel.readParcelable(FaceData.class.getClassLoader());
    }
}
