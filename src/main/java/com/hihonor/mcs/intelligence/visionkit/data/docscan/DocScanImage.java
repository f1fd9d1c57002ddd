/*
 * Wraps a document scan output image held as a Bitmap or as a byte array. setImageResult copies
 * both image fields from another instance.
 */
package com.hihonor.mcs.intelligence.visionkit.data.docscan;

import android.graphics.Bitmap;

/**
 * 文档扫描输出图像类
 *
 */
public class DocScanImage {
    private Bitmap mBitmap;
    private byte[] mByteArray;
    private boolean mIsByteArray = false;

    public DocScanImage() {
    }

    /**
     * DocScanImage构造函数
     *
     * @param bitmap 接收bitmap对象
     */
    public DocScanImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * DocScanImage构造函数
     *
     * @param byteArray   接收的byte数组
     * @param resultCode  结果码
     * @param isByteArray 是否为byte数组
     */
    public DocScanImage(byte[] byteArray, int resultCode, boolean isByteArray) {
        mByteArray = byteArray;
        mIsByteArray = true;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public byte[] getByteArray() {
        return mByteArray;
    }

    public void setByteArray(byte[] byteArray) {
        mByteArray = byteArray;
    }

    /**
     * 文档扫描滤镜处理图像结果对象赋值
     *
     * @param result 文档扫描处理图像结果对象
     */
    public void setImageResult(DocScanImage result) {
        // A null result leaves the current bitmap and bytes unchanged.
        if (result == null) {
            return;
        }
        mBitmap = result.getBitmap();
        // Only the bitmap and byte array are copied, and mIsByteArray keeps its own value.
        mByteArray = result.getByteArray();
    }
}
