/*
 * Holds one detected face (a bounding Rect, three float angles named yaw, pitch and roll, and a
 * list of landmark Points) and moves it between processes in two forms. convertToBundle and
 * convertToVisionResult map the fields to and from string-keyed Bundle entries. writeToParcel and
 * the Parcel constructor serialize the same fields in a fixed order that both sides must keep in
 * step. FaceEvaluationResult nests this object in both forms, and doScale rescales the box after
 * it has been filled.
 */
package com.hihonor.mcs.intelligence.visionkit.data.faceenhance;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import log.AppLog;

public class FaceData implements Parcelable {
    /**
     * CREATOR
     */
    public static final Parcelable.Creator<FaceData> CREATOR = new Creator<FaceData>() {
        @Override
        public FaceData createFromParcel(Parcel source) {
            return new FaceData(source);
        }

        @Override
        public FaceData[] newArray(int size) {
            return new FaceData[size];
        }
    };
    private Rect faceBox;
    private float yaw;
    private float pitch;
    private float roll;
    /**
     * May be null, and after convertToVisionResult it can hold null entries wherever the bundle
     * list had a non-Point item.
     */
    private ArrayList<Point> faceLandmarks;

    /**
     * FaceData 类构造函数
     */
    public FaceData() {
    }

    /**
     * Returns null instead of throwing for an entry of any other type, so the landmark list can
     * contain nulls, which toString prints as "null".
     */
    private static Point toPoint(Parcelable x) {
        Point point = null;
        if (x instanceof Point) {
            point = (Point) x;
        }
        return point;
    }

    /**
     * 结果转换为Bundle对象
     *
     * @return Bundle对象
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        // faceBox is stored even when null. The landmark list is added only when it holds at least
        // one Point, so a reader finds no key rather than an empty list.
        bundle.putParcelable("face_data_rect", faceBox);
        bundle.putFloat("face_data_yaw", yaw);
        bundle.putFloat("face_data_pitch", pitch);
        bundle.putFloat("face_data_roll", roll);
        if (faceLandmarks != null && !faceLandmarks.isEmpty()) {
            bundle.putParcelableArrayList("face_data_landmarks", faceLandmarks);
        }
        return bundle;
    }

    /**
     * 结果转换
     *
     * @param bundle 结果
     * @return VisionResult 对象
     */
    public VisionResult<FaceData> convertToVisionResult(Bundle bundle) {
        // A null bundle yields code 101 with no FaceData and leaves this object unchanged.
        if (bundle == null) {
            return new VisionResult<>(101, null);
        }
        // Each getter falls back when its key is absent: 101 for the code, 0.0f for each angle,
        // and null for the box, which then overwrites the current faceBox.
        int resultCode = bundle.getInt("resultCode", 101);
        Rect rect = bundle.getParcelable("face_data_rect");
        setFaceBox(rect);
        float yaw = bundle.getFloat("face_data_yaw");
        setYaw(yaw);
        float pitch = bundle.getFloat("face_data_pitch");
        setPitch(pitch);
        float roll = bundle.getFloat("face_data_roll");
        setRoll(roll);

        ArrayList<Parcelable> pointF = bundle.getParcelableArrayList("face_data_landmarks");
        // Landmarks are replaced only when the bundle holds a non-empty list; otherwise the list
        // this object already had is kept.
        if (pointF != null && !pointF.isEmpty()) {
            ArrayList<Point> pointList = (ArrayList<Point>) pointF.stream()
                    .map((Parcelable x) -> toPoint(x))
                    .collect(Collectors.toList());
            AppLog.info("FaceData", "fromBundle(),pointList = " + pointList);
            setFaceLandmarks(pointList);
        }

        // The fields are written into this instance and the same instance is returned, so reusing
        // one FaceData for several bundles overwrites earlier values.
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
        // Only the four box edges are scaled, in place on the Rect that setFaceBox stored. Each
        // edge is an int, so the compound assignment truncates toward zero: left 15 with factor
        // 0.5 becomes 7, and right 101 with factor 2.0 becomes 202.
        if (faceBox != null) {
            faceBox.left *= factor;
            faceBox.right *= factor;
            faceBox.top *= factor;
            faceBox.bottom *= factor;
        }
    }

    /**
     * 获取 faceBox
     *
     * @return Rect对象
     */
    public Rect getFaceBox() {
        return faceBox;
    }

    /**
     * 获取 faceLandmarks
     *
     * @return List 集合
     */
    public List<Point> getFaceLandmarks() {
        return faceLandmarks;
    }

    /**
     * 获取 faceData pitch
     *
     * @return 人脸检测 pitch
     */
    public float getPitch() {
        return pitch;
    }

    /**
     * 获取 faceData roll
     *
     * @return 人脸检测 roll
     */
    public float getRoll() {
        return roll;
    }

    /**
     * 获取 faceData yaw
     *
     * @return 人脸检测 yaw
     */
    public float getYaw() {
        return yaw;
    }

    /**
     * 设置 faceBox
     *
     * @param faceBox Rect 对象
     */
    public void setFaceBox(Rect faceBox) {
        this.faceBox = faceBox;
    }

    /**
     * 设置 faceLandmarks
     *
     * @param faceLandmarks faceLandmarks集合
     */
    public void setFaceLandmarks(ArrayList<Point> faceLandmarks) {
        this.faceLandmarks = faceLandmarks;
    }

    /**
     * 设置 faceData pitch
     *
     * @param pitch 人脸检测 pitch
     */
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    /**
     * 设置 faceData roll
     *
     * @param roll 人脸检测 roll
     */
    public void setRoll(float roll) {
        this.roll = roll;
    }

    /**
     * 设置 faceData yaw
     *
     * @param yaw 人脸检测 yaw
     */
    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    @Override
    public String toString() {
        String faceBoxStr = faceBox != null ? faceBox.toString() : "null";
        StringBuilder pointFStr = new StringBuilder();
        if (faceLandmarks != null) {
            for (Point pointF : faceLandmarks) {
                // Points are appended with no separator between them.
                pointFStr.append(pointF != null ? pointF.toString() : "null");
            }
        }

        return "FaceData{" +
                "faceBox=" + faceBoxStr +
                ", yaw=" + yaw +
                ", pitch=" + pitch +
                ", roll=" + roll +
                ", faceLandmarks=" + pointFStr +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order box, yaw, pitch, roll, landmarks must match the Parcel constructor exactly. A
        // null landmark list is written as a marker that reads back as null.
        parcel.writeParcelable(faceBox, i);
        parcel.writeFloat(yaw);
        parcel.writeFloat(pitch);
        parcel.writeFloat(roll);
        parcel.writeTypedList(faceLandmarks);
    }

    protected FaceData(Parcel parcel) {
        faceBox = parcel.readParcelable(Rect.class.getClassLoader());
        yaw = parcel.readFloat();
        pitch = parcel.readFloat();
        roll = parcel.readFloat();
        faceLandmarks = parcel.createTypedArrayList(Point.CREATOR);
    }
}
