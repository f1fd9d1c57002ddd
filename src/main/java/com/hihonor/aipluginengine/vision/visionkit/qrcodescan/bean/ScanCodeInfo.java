package com.hihonor.aipluginengine.vision.visionkit.qrcodescan.bean;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * barCodeInfo
 *
 */
public class ScanCodeInfo {
    private static final String TAG = "ScanCodeInfo";

    /**
     * SCANINFO_OK
     */
    public static final int SCANINFO_OK = 300;
    /**
     * SCANINFO_ARRAY_NULL
     */
    public static final int SCANINFO_ARRAY_NULL = 301;

    /** SCANINFO_ARRAY_ZERO */
    public static final int SCANINFO_ARRAY_ZERO = 302;

    /**
     * SCANINFO_BITMAP_NULL
     */
    public static final int SCANINFO_BITMAP_NULL = 303;

    /**
     *SCANINFO_BITMAP_LEN_ZERO
     */
    public static final int SCANINFO_BITMAP_LEN_ZERO = 304;

    /**
     * SCANINFO_BITMAP_LEN_INCONSISTENT
     */
    public static final int SCANINFO_BITMAP_LEN_INCONSISTENT = 305;

    @SerializedName("byteImg")
    private byte[] byteImg;

    @SerializedName("coordinateX")
    private int coordinateX;

    @SerializedName("coordinateY")
    private int coordinateY;

    @SerializedName("height")
    private int height;

    @SerializedName("width")
     private int width;

    @SerializedName("superWidth")
    private int superWidth;

    @SerializedName("superHeight")
    private int superHeight;

    @SerializedName("score")
    private float score;

    @SerializedName("category")
    private int category;

    @SerializedName("validateResult")
    private int validateResult;
    /**
     * get Score
     *
     * @return score float
     */
    public float getScore() {
        return score;
    }

    /**
     * set Score
     *
     * @param score float
     */
    public void setScore(float score) {
        this.score = score;
    }

    /**
     * get ByteImg
     *
     * @return byteImg byte array
     */
    public byte[] getBitMapData() {
        // Returns the held array itself, so writes through it change this info.
        return byteImg;
    }

    /**
     * set ByteImg
     *
     * @param byteImg byte array
     */
    public void setBitMapData(byte[] byteImg) {
        this.byteImg = byteImg;
    }

    /**
     * getCoordinateX
     *
     * @return coordinateX int
     */
    public int getCoordinateX() {
        return coordinateX;
    }

    /**
     * set CoordinateX
     *
     * @param coordinateX int
     */
    public void setCoordinateX(int coordinateX) {
        this.coordinateX = coordinateX;
    }

    /**
     * getCoordinateY
     *
     * @return coordinateY int
     */
    public int getCoordinateY() {
        return coordinateY;
    }

    /**
     * set CoordinateY
     *
     * @param coordinateY int
     */
    public void setCoordinateY(int coordinateY) {
        this.coordinateY = coordinateY;
    }
    /**
     * getHeight
     *
     * @return height int
     */
    public int getHeight() {
        return height;
    }

    /**
     * set Height
     *
     * @param height int
     */
    public void setHeight(int height) {
        this.height = height;
    }
    /**
     * getWidth
     *
     * @return width int
     */
    public int getWidth() {
        return width;
    }

    /**
     * set Width
     *
     * @param width int
     */
    public void setWidth(int width) {
        this.width = width;
    }


    /**
     * getSuperWidth
     *
     * @return superWidth int
     */
    public int getSuperWidth() {
        return superWidth;
    }

    /**
     * set SuperWidth
     *
     * @param superWidth int
     */
    public void setSuperWidth(int superWidth) {
        this.superWidth = superWidth;
    }
    /**
     * getSuperHeight
     *
     * @return superHeight int
     */
    public int getSuperHeight() {
        return superHeight;
    }

    /**
     * set SuperHeight
     *
     * @param superHeight int
     */
    public void setSuperHeight(int superHeight) {
        this.superHeight = superHeight;
    }
    /**
     * getValidateResult
     *
     * @return validateResult int
     */
    public int getValidateResult() {
        return validateResult;
    }

    /**
     * set ValidateResult
     *
     * @param validateResult int
     */
    public void setValidateResult(int validateResult) {
        this.validateResult = validateResult;
    }
    /**
     * getCategory
     *
     * @return category int
     */
    public int getCategory() {
        return category;
    }

    /**
     * set Category
     *
     * @param category int
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * convert data class to bundle
     *
     * @return bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // This key is spelled "validteResult", not "validateResult". fromBundle reads the same
        // spelling, so both must change together.
        bundle.putInt("validteResult", validateResult);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        bundle.putInt("coordinateX", coordinateX);
        bundle.putInt("coordinateY", coordinateY);
        // The image is stored under "bitMapData", while Gson uses "byteImg". The two names belong
        // to different formats and must not be merged.
        bundle.putByteArray("bitMapData", byteImg);
        bundle.putFloat("score", score);
        bundle.putInt("superWidth", superWidth);
        bundle.putInt("superHeight", superHeight);
        bundle.putInt("category", category);
        return bundle;
    }

    /**
     * convert bundle to data class
     *
     * @param bundle return from native service
     * @return info scan code info code
     */
    public static final ScanCodeInfo fromBundle(Bundle bundle) {
        ScanCodeInfo info = new ScanCodeInfo();
        // A null bundle gives an info with every field 0 or null, including validateResult.
        if (bundle != null) {
            // The key "validteResult" must match toBundle exactly. A missing key reads as 0, which
            // is not SCANINFO_OK, so only the result code is filled.
            int validateResult = bundle.getInt("validteResult");
            info.setValidateResult(validateResult);
            // For any code other than SCANINFO_OK, such as 301 to 305, the other fields keep their
            // defaults: 0, 0.0f and a null image.
            if (validateResult != SCANINFO_OK) {
                return info;
            }

            info.setWidth(bundle.getInt("width"));
            info.setHeight(bundle.getInt("height"));
            info.setCoordinateX(bundle.getInt("coordinateX"));
            info.setCoordinateY(bundle.getInt("coordinateY"));
            // getByteArray returns null when the key is absent, so callers of getBitMapData must
            // allow null.
            info.setBitMapData(bundle.getByteArray("bitMapData"));
            info.setScore(bundle.getFloat("score"));
            info.setSuperWidth(bundle.getInt("superWidth"));
            info.setSuperHeight(bundle.getInt("superHeight"));
            info.setCategory(bundle.getInt("category"));
        }
        return info;
    }

    @Override
    public String toString() {
        // Prints every image byte as a signed decimal. A 10,000-byte image adds about 10,000
        // numbers to the string.
        return "ScanCodeInfo{" + "score=" + score + ", bitMapData=" + Arrays.toString(byteImg) + ", coordinateX="
               + coordinateX + ", coordinateY=" + coordinateY + ", height=" + height + ", width=" + width
               + ", superWidth=" + superWidth + ", superHeight=" + superHeight + ", category=" + category
               + ", validateResult=" + validateResult + '}';
    }
}
