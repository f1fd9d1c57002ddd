/*
 * Carries two limits for face enhancement: a maximum face count, and whether to enhance every face
 * rather than only the best-ranked one. Their defaults are 10 and true. They travel either as a
 * Bundle, through convertToBundle and convertToVisionResult, or as a Parcel, with the int first
 * and then a one-byte boolean.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

public class FaceEnhanceParameter implements Parcelable {
    /**
     * CREATOR
     */
    public static final Parcelable.Creator<FaceEnhanceParameter> CREATOR = new Creator<FaceEnhanceParameter>() {
        @Override
        public FaceEnhanceParameter createFromParcel(Parcel source) {
            return new FaceEnhanceParameter(source);
        }

        @Override
        public FaceEnhanceParameter[] newArray(int size) {
            return new FaceEnhanceParameter[size];
        }
    };
    private int maxCount = 10;
    private boolean enhanceAll = true;

    /**
     * FaceEnhanceParameter 类构造函数
     */
    public FaceEnhanceParameter() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取 maxCount
     *
     * @return 人脸增强最大人脸数
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 获取 enhanceAll
     *
     * @return 是否对所有人脸增强
     */
    public boolean isEnhanceAll() {
        return enhanceAll;
    }

    /**
     * 设置 enhanceAll
     *
     * @param enhanceAll 对所有人脸增强还是只对名次最好的人脸增强
     */
    public void setEnhanceAll(boolean enhanceAll) {
        this.enhanceAll = enhanceAll;
    }

    /**
     * 设置 maxCount
     *
     * @param maxCount 人脸增强最大人脸数
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The int-then-byte order must match the Parcel constructor.
        parcel.writeInt(this.maxCount);
        parcel.writeByte(this.enhanceAll ? (byte) 1 : (byte) 0);
    }

    /**
     * 结果转换为Bundle对象
     *
     * @return Bundle对象
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("face_enhance_params_max_counts", maxCount);
        bundle.putBoolean("face_enhance_params_enhance_all", enhanceAll);
        return bundle;
    }

    /**
     * 转换为结果
     *
     * @param bundle 需要转换的结果
     * @return VisionResult 结果对象
     */
    public VisionResult<FaceEnhanceParameter> convertToVisionResult(Bundle bundle) {
        // A null bundle gives code 101 with no payload and leaves this object as it was.
        if (bundle == null) {
            return new VisionResult<>(101, null);
        }
        // Absent keys do not restore the field defaults. A bundle without the count key sets
        // maxCount to 0, one without the flag sets enhanceAll to false, and the wrapper code falls
        // back to 101.
        int resultCode = bundle.getInt("resultCode", 101);
        int maxCount = bundle.getInt("face_enhance_params_max_counts");
        setMaxCount(maxCount);
        boolean enhanceAll = bundle.getBoolean("face_enhance_params_enhance_all");
        setEnhanceAll(enhanceAll);
        // Returns this instance after overwriting its fields.
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public String toString() {
        return "FaceEnhanceParameter{"
                + "maxCount="
                + maxCount
                + ", enhanceAll="
                + enhanceAll
                + '}';
    }

    protected FaceEnhanceParameter(Parcel parcel) {
        this.maxCount = parcel.readInt();
        this.enhanceAll = parcel.readByte() != 0;
    }
}
