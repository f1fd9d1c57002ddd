package com.hihonor.aipluginengine.vision.visionkit.text;

import android.graphics.Bitmap;

/**
 * the class for DocScanImage, containing bitmap of orgin image
 */
public class DocScanImage {
    private Bitmap mBitmap;
    /**
     * A byte-array image and a bitmap image are held in separate fields; either may be null.
     */
    private byte[] mByteArray;
    private boolean mIsByteArray = false;
    public DocScanImage() {
    }

    /**
     * DocScanImage constructor
     *
     * @param bitmap input bitmap
     */
    public DocScanImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * DocScanImage constructor
     *
     * @param byteArray input byteArray
     * @param dataLength input dataLength
     * @param isByteArray determine whether it is byteArray format
     */
    public DocScanImage(byte[] byteArray, int dataLength, boolean isByteArray) {
        // mIsByteArray is set to true whatever isByteArray says.
        mByteArray = byteArray;
        mIsByteArray = true;
    }

    /**
     * get bitmap of the origin image
     *
     * @return bitmap data of the origin image
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * set bitmap of the origin image
     *
     * @param bitmap bitmap data of origin image
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * get ByteArry of the origin image
     */
    public byte[] getByteArray() {
        return mByteArray;
    }
    /**
     * set ByteArray of the orgin image
     */
    public void setByteArray(byte[] byteArray) {
        mByteArray = byteArray;
    }

    /**
     * This copies both references as they are, including nulls, but leaves mIsByteArray unchanged.
     * A null source leaves this image untouched.
     */
    public void setImageResult(DocScanImage docScanImage) {
        if (docScanImage == null) {
            return;
        }

        mBitmap = docScanImage.getBitmap();
        mByteArray = docScanImage.getByteArray();
    }
}
