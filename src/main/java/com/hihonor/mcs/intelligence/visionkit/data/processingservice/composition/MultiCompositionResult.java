/*
 * Holds one composition result: detected faces, edge points, mask and crop images, a filter type
 * and AI composition rectangles. It fills itself from a Bundle returned by the service.
 * convertToVisionResult reads each keyed entry, converts the face int array through
 * ImageComposerUtil.faceArrayToRect and the composition JSON through Gson, writes the results into
 * this same object, then wraps it with the bundle's result code. The instance is changed in place
 * and returned, so two conversions on one instance produce results that share the same object.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.composition;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.mcs.intelligence.visionkit.data.IDataProcessor;
import com.hihonor.mcs.intelligence.visionkit.data.VisionImage;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;
import com.hihonor.mcs.intelligence.visionkit.log.VisionLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 分割原图、蒙版图、边缘像素点、AI构图点位、分割方式 的数据类
 */
public class MultiCompositionResult implements IDataProcessor<MultiCompositionResult> {
    private static final String TAG = "MultiCompositionResult";

    private Rect[] faceRect; // 人脸检测的结果
    private ArrayList<Point> edgePointList; // 边缘像素点列表
    private VisionImage maskImage; // 掩模图片
    private VisionImage cropImage; // 分割图片
    private int maskFilterType; // 滤镜效果
    private List<CompositionRect> compositionRects; // AI构图点位

    public MultiCompositionResult() {
        // -1 marks that no filter type has been given. convertToVisionResult never reads this
        // value from the bundle, so it keeps whatever the constructor or the setter assigned.
        maskFilterType = -1;
    }

    /**
     * 构造函数
     *
     * @param faceRect         人脸检测的结果
     * @param edgePointList    边缘像素点列表
     * @param maskImage        掩模图片
     * @param cropImage        分割图片
     * @param maskFilterType   滤镜效果
     * @param compositionRects AI构图位置
     */
    public MultiCompositionResult(Rect[] faceRect, ArrayList<Point> edgePointList, VisionImage maskImage,
            VisionImage cropImage, int maskFilterType, List<CompositionRect> compositionRects) {
        this.faceRect = faceRect;
        this.edgePointList = edgePointList;
        this.maskImage = maskImage;
        this.cropImage = cropImage;
        this.maskFilterType = maskFilterType;
        this.compositionRects = compositionRects;
    }

    /**
     * 获取人脸检测结果
     *
     * @return 当前人脸检测结果
     */
    public Rect[] getFaceRect() {
        return faceRect;
    }

    /**
     * 设置人脸识别结果
     *
     * @param faceRect 指定的人脸检测结果
     */
    public void setFaceRect(Rect[] faceRect) {
        this.faceRect = faceRect;
    }

    /**
     * 获取边缘像素点列表
     *
     * @return 边缘像素点列表
     */
    public ArrayList<Point> getEdgePointList() {
        return edgePointList;
    }

    /**
     * 设置边缘像素点列表
     *
     * @param edgePointList 指定的边缘像素点列表
     */
    public void setEdgePointList(ArrayList<Point> edgePointList) {
        this.edgePointList = edgePointList;
    }

    /**
     * 获取掩模图片
     *
     * @return 当前的掩模图片
     */
    public VisionImage getMaskImage() {
        return maskImage;
    }

    /**
     * 设置掩模图片
     *
     * @param maskImage 指定的原图蒙版图片
     */
    public void setMaskImage(VisionImage maskImage) {
        this.maskImage = maskImage;
    }

    /**
     * 获取分割图片
     *
     * @return 当前的2类分割图片
     */
    public VisionImage getCropImage() {
        return cropImage;
    }

    /**
     * 设置分割图片
     *
     * @param cropImage 指定的2类分割图片
     */
    public void setCropImage(VisionImage cropImage) {
        this.cropImage = cropImage;
    }

    /**
     * 获取滤镜效果
     *
     * @return 当前设置的滤镜效果
     */
    public int getMaskFilterType() {
        return maskFilterType;
    }

    /**
     * 设置滤镜效果
     *
     * @param maskFilterType 指定的滤镜效果
     */
    public void setMaskFilterType(int maskFilterType) {
        this.maskFilterType = maskFilterType;
    }

    /**
     * 获取AI构图后的位置信息
     *
     * @return 当前AI构图后的位置信息
     */
    public List<CompositionRect> getCompositionRects() {
        return compositionRects;
    }

    /**
     * 设置AI构图后的位置信息
     *
     * @param compositionRects 指定的AI构图后的位置信息
     */
    public void setCompositionRects(List<CompositionRect> compositionRects) {
        this.compositionRects = compositionRects;
    }

    @Override
    public VisionResult<MultiCompositionResult> convertToVisionResult(Bundle multiCompositionBundle) {
        List<CompositionRect> compositionRects;
        MultiCompositionResult multiCompositionResult;
        int resultCode;
        // A null bundle yields code 101 and leaves every field as it was.
        if (multiCompositionBundle == null) {
            VisionLog.error(TAG, "bundle is null!");
            resultCode = 101;
        } else {
            // The class loader must be set before any getParcelable call so that parcelled Points
            // and Bitmaps are unparcelled with this class's loader.
            multiCompositionBundle.setClassLoader(MultiCompositionResult.class.getClassLoader());
            // A missing resultCode key reads as 0, since Bundle.getInt defaults to 0.
            resultCode = multiCompositionBundle.getInt("resultCode");

            setEdgePointList(multiCompositionBundle.getParcelableArrayList("edgePoint_list"));
            Bitmap cropBitmap = multiCompositionBundle.getParcelable("segment_crop_bitmap");
            // A missing or recycled crop bitmap is only logged, and cropImage keeps its previous
            // value. The mask image is never read from the bundle in this method.
            if (cropBitmap == null || cropBitmap.isRecycled()) {
                VisionLog.warn(TAG, "get segment image error not callback mask img");
            } else {
                VisionLog.info(TAG, "multiCompos get segment image and set result");
                setCropImage(VisionImage.fromBitmap(cropBitmap));
            }
            String compositionResultJson = multiCompositionBundle.getString("multi_compose_result");
            // The list starts empty, so a missing or empty JSON string gives an empty list rather
            // than null.
            compositionRects = new ArrayList<>();
            if (!TextUtils.isEmpty(compositionResultJson)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // CompositionRect objects instead of untyped maps.
                Type listType = new TypeToken<List<CompositionRect>>() {
                }.getType();
                compositionRects = new Gson().fromJson(compositionResultJson, listType);
            } else {
                VisionLog.error(TAG, "compositionRects is null!");
            }
            // A missing key gives a null array, which faceArrayToRect turns into an empty Rect
            // array.
            setFaceRect(ImageComposerUtil.faceArrayToRect(
                    multiCompositionBundle.getIntArray("face_detect_rect")));
            setCompositionRects(compositionRects);
        }
        multiCompositionResult = this;
        return new VisionResult<>(resultCode, multiCompositionResult);
    }

    @Override
    public Bundle convertToBundle() {
        return null;
    }
}
