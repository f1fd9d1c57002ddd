/*
 * Holds the output of a face enhancement call: a process type, the enhanced Bitmap, one
 * FaceEvaluationResult per face, and a result code. It converts to and from a Bundle, with the
 * per-face list nested as a Parcelable list, and to and from a Parcel in a fixed field order. Two
 * result codes coexist: the field, stored under its own key, and the code that
 * convertToVisionResult reads from the separate "resultCode" key for the returned wrapper.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * FaceEnhanceResult类
 *
 */
public class FaceEnhanceResult implements Parcelable {
    /**
     * CREATOR
     */
    public static final Parcelable.Creator<FaceEnhanceResult> CREATOR = new Creator<FaceEnhanceResult>() {
        @Override
        public FaceEnhanceResult createFromParcel(Parcel source) {
            return new FaceEnhanceResult(source);
        }

        @Override
        public FaceEnhanceResult[] newArray(int size) {
            return new FaceEnhanceResult[size];
        }
    };
    private int processType;
    private Bitmap enhanceImage;
    private ArrayList<FaceEvaluationResult> faceInfo;
    /**
     * Code carried inside the payload, separate from the wrapper code that convertToVisionResult
     * returns.
     */
    private int resultCode;

    /**
     * FaceEnhanceResult 类构造函数
     */
    public FaceEnhanceResult() {
    }

    /**
     * 结果转换为Bundle对象
     *
     * @return Bundle对象
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("face_enhance_result_process_type", processType);
        // The image and the list are put even when null, so a reader gets null back for them.
        bundle.putParcelable("face_enhance_result_enhance_image", enhanceImage);
        bundle.putParcelableArrayList("face_enhance_result_face_eva_info", faceInfo);
        // Only this payload code is written. The "resultCode" key that convertToVisionResult reads
        // for its wrapper is not set here, so a bundle built by this method alone yields wrapper
        // code 101.
        bundle.putInt("face_enhance_result_code", resultCode);
        return bundle;
    }

    /**
     * 结果转换为VisionResult对象
     *
     * @param bundle 需要转换的结果
     * @return VisionResult对象
     */
    public VisionResult<FaceEnhanceResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null) {
            return new VisionResult<>(101, null);
        }
        // The wrapper code is 101 when "resultCode" is absent. The payload code below defaults to
        // 0 instead, and the other fields default to 0 or null, each overwriting this instance.
        int resultCode = bundle.getInt("resultCode", 101);
        int processType = bundle.getInt("face_enhance_result_process_type");
        setProcessType(processType);
        Bitmap bitmap = bundle.getParcelable("face_enhance_result_enhance_image");
        setEnhanceImage(bitmap);
        ArrayList<FaceEvaluationResult> faceInfo = bundle.getParcelableArrayList("face_enhance_result_face_eva_info");
        setFaceInfo(faceInfo);
        int resultCode1 = bundle.getInt("face_enhance_result_code");
        setResultCode(resultCode1);
        // Returns this same instance, now holding the bundle's values.
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取图片结果
     *
     * @return 图片结果
     */
    public Bitmap getEnhanceImage() {
        return enhanceImage;
    }

    /**
     * 获取人脸评级信息
     *
     * @return 人脸评级信息
     */
    public List<FaceEvaluationResult> getFaceInfo() {
        return faceInfo;
    }

    /**
     * 获取 processType
     *
     * @return 结果类型
     */
    public int getProcessType() {
        return processType;
    }

    /**
     * 获取 resultCode
     *
     * @return 返回结果码
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 设置 enhanceImage
     *
     * @param enhanceImage 图片结果
     */
    public void setEnhanceImage(Bitmap enhanceImage) {
        this.enhanceImage = enhanceImage;
    }

    /**
     * 设置 faceInfo
     *
     * @param faceInfo 人脸评级信息
     */
    public void setFaceInfo(ArrayList<FaceEvaluationResult> faceInfo) {
        this.faceInfo = faceInfo;
    }

    /**
     * 设置 processType
     *
     * @param processType 结果类型
     */
    public void setProcessType(int processType) {
        this.processType = processType;
    }

    /**
     * 设置 resultCode
     *
     * @param resultCode 返回结果码
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        // The Bitmap is summarized as its size, e.g. "1920;1080", not its pixels.
        String imageSizeStr = enhanceImage != null
                ? enhanceImage.getWidth() + ";" + enhanceImage.getHeight()
                : "null";

        StringBuilder faceInfoStr = new StringBuilder();
        // Entries are appended with no separator; a null or empty list prints as nothing.
        if (faceInfo != null && !faceInfo.isEmpty()) {
            for (FaceEvaluationResult info : faceInfo) {
                faceInfoStr.append(info.toString());
            }
        }

        return "FaceEnhanceResult{"
                + "processType="
                + processType
                + ", enhanceImage="
                + imageSizeStr
                + ", faceInfo="
                + faceInfoStr
                + ", resultCode="
                + resultCode
                + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is type, image, list, code, and the Parcel constructor reads in the same
        // order. The Bitmap is read with its own class loader, and a null list reads back as null.
        parcel.writeInt(this.processType);
        parcel.writeParcelable(this.enhanceImage, i);
        parcel.writeTypedList(this.faceInfo);
        parcel.writeInt(this.resultCode);
    }

    protected FaceEnhanceResult(Parcel parcel) {
        this.processType = parcel.readInt();

        this.enhanceImage = parcel.readParcelable(Bitmap.class.getClassLoader());

        this.faceInfo = parcel.createTypedArrayList(FaceEvaluationResult.CREATOR);

        this.resultCode = parcel.readInt();
    }
}
