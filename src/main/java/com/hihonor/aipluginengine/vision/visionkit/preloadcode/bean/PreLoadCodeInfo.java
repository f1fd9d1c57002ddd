package com.hihonor.aipluginengine.vision.visionkit.preloadcode.bean;

import android.graphics.Point;
import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.visionkit.preloadcode.Constants;

/**
 * preload code scan info
 */
public class PreLoadCodeInfo {
    private static final String TAG = "PreLoadCodeInfo";

    /**
     * 八个坐标点
     */
    private static final int EIGHT = 8;

    /**
     * 二维码类型
     */
    public static final int TYPE_QR_CODE = 0;

    /**
     * 支付宝码类型
     */
    public static final int TYPE_ALIPAY_CIRCLE_CODE = 1;
    /**
     * 微信码类型
     */
    public static final int TYPE_WECHAT_CIRCLE_CODE = 2;
    /**
     * 其他码类型
     */
    public static final int TYPE_OTHERS = 3;
    /**
     * 国标厅未全推
     */
    public static final int TYPE_NOT_CEDES = 4;
    /**
     * 预留码类型
     */
    public static final int TYPE_RESERVE = 5;


    /**
     * These Gson names are separate from the Bundle keys in Constants, and each form keeps its own
     * keys.
     */
    @SerializedName("decodeStr")
    private String decodeStr = "";

    @SerializedName("codeType")
    private int codeType = TYPE_QR_CODE;

    @SerializedName("zoomValue")
    private float zoomValue = 1.0f;

    /**
     * The serialized keys keep the m prefix. Renaming the field does not change the JSON key.
     */
    @SerializedName("mTopLeft")
    private Point mTopLeft = new Point();

    @SerializedName("mTopRight")
    private Point mTopRight = new Point();

    @SerializedName("mBottomRight")
    private Point mBottomRight = new Point();

    @SerializedName("mBottomLeft")
    private Point mBottomLeft = new Point();

    /**
     * get Decode Str
     *
     * @return str String
     */
    public String getDecodeStr() {
        return decodeStr;
    }

    /**
     * get Code Type
     *
     * @return type int
     */
    public int getCodeType() {
        return codeType;
    }

    /**
     * get Zoom Value
     *
     * @return zoom value float
     */
    public float getZoomValue() {
        return zoomValue;
    }

    /**
     * get M Top Left
     *
     * @return point
     */
    public Point getMTopLeft() {
        // Returns the held Point itself, so changes made through it also change this info.
        return mTopLeft;
    }

    /**
     * get M Top Right
     *
     * @return point
     */
    public Point getMTopRight() {
        return mTopRight;
    }

    /**
     * get M Bottom Right
     *
     * @return point
     */
    public Point getMBottomRight() {
        return mBottomRight;
    }

    /**
     * get M Bottom Left
     *
     * @return point
     */
    public Point getMBottomLeft() {
        return mBottomLeft;
    }

    /**
     * set Decode Str
     *
     * @param decodeStr String
     */
    public void setDecodeStr(String decodeStr) {
        this.decodeStr = decodeStr;
    }

    /**
     * set Code Type
     *
     * @param codeType int
     */
    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    /**
     * set Zoom Value
     *
     * @param zoomValue float
     */
    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    /**
     * set M Top Left
     *
     * @param x int
     * @param y int
     */
    public void setMTopLeft(int x, int y) {
        // Updates the existing Point in place, so a Point already returned by the getter sees the
        // new values.
        this.mTopLeft.x = x;
        this.mTopLeft.y = y;
    }

    /**
     * set M Top Right
     *
     * @param x int
     * @param y int
     */
    public void setMTopRight(int x, int y) {
        this.mTopRight.x = x;
        this.mTopRight.y = y;
    }

    /**
     * set M Bottom Right
     *
     * @param x int
     * @param y int
     */
    public void setMBottomRight(int x, int y) {
        this.mBottomRight.x = x;
        this.mBottomRight.y = y;
    }

    /**
     * set M Bottom Left
     *
     * @param x int
     * @param y int
     */
    public void setMBottomLeft(int x, int y) {
        this.mBottomLeft.x = x;
        this.mBottomLeft.y = y;
    }

    /**
     * convert data class to bundle
     *
     * @return bundle
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.PRELOAD_CODE_INFO_DECODE_STR, decodeStr);
        bundle.putInt(Constants.PRELOAD_CODE_INFO_CODE_TYPE, codeType);
        bundle.putFloat(Constants.PRELOAD_CODE_INFO_CODE_ZOOM_VALUE, zoomValue);

        bundle.putIntArray(Constants.PRELOAD_CODE_INFO_CODE_POSITION, toIntArray());

        return bundle;
    }

    /**
     * convert bundle to data class
     *
     * @param bundle return from native service
     * @return info
     */
    public static final PreLoadCodeInfo fromBundle(Bundle bundle) {
        // A null bundle returns an info with all defaults: empty string, QR type, zoom 1.0 and all
        // corners at (0, 0).
        PreLoadCodeInfo info = new PreLoadCodeInfo();
        if (bundle != null) {
            // A key missing from the bundle overrides the field defaults. getString gives null
            // instead of "", getInt gives 0 (TYPE_QR_CODE), and getFloat gives 0.0f instead of
            // 1.0.
            info.setDecodeStr(bundle.getString(Constants.PRELOAD_CODE_INFO_DECODE_STR));
            info.setCodeType(bundle.getInt(Constants.PRELOAD_CODE_INFO_CODE_TYPE));
            info.setZoomValue(bundle.getFloat(Constants.PRELOAD_CODE_INFO_CODE_ZOOM_VALUE));

            // If the position key is missing or holds fewer than 8 ints, all four corners stay at
            // (0, 0).
            info.setArrayToCoordinates(bundle.getIntArray(Constants.PRELOAD_CODE_INFO_CODE_POSITION));
        }
        return info;
    }

    /**
     * convert Array To Coordinates
     *
     * @param points int[]
     */
    public void setArrayToCoordinates(int[] points) {
        // Longer arrays are accepted and only the first 8 ints are read. A rejected array leaves
        // the current corners unchanged.
        if (points == null || points.length < EIGHT) {
            RunLog.e(TAG, "points is null or points length < 8");
            return;
        }
        setMTopLeft(points[PointsOfCodeScan.TOP_LEFT_X.getCornerIndex()], points[PointsOfCodeScan.TOP_LEFT_Y.getCornerIndex()]);
        setMTopRight(points[PointsOfCodeScan.TOP_RIGHT_X.getCornerIndex()], points[PointsOfCodeScan.TOP_RIGHT_Y.getCornerIndex()]);
        setMBottomRight(points[PointsOfCodeScan.BOTTOM_RIGHT_X.getCornerIndex()], points[PointsOfCodeScan.BOTTOM_RIGHT_Y.getCornerIndex()]);
        setMBottomLeft(points[PointsOfCodeScan.BOTTOM_LEFT_X.getCornerIndex()], points[PointsOfCodeScan.BOTTOM_LEFT_Y.getCornerIndex()]);
    }

    /**
     * convert Coordinates To Array
     *
     * @return int[]
     */
    public int[] toIntArray() {
        // The order must match the PointsOfCodeScan indices so fromBundle rebuilds the same
        // corners. A 100-pixel square at (10, 20) gives {10, 20, 110, 20, 110, 120, 10, 120}.
        return new int[] {mTopLeft.x, mTopLeft.y,
                mTopRight.x, mTopRight.y,
                mBottomRight.x, mBottomRight.y,
                mBottomLeft.x, mBottomLeft.y};
    }

    /**
     * Maps each corner coordinate to its slot in the 8-int position array. The order is top-left,
     * top-right, bottom-right, bottom-left, each as x then y. toIntArray and setArrayToCoordinates
     * both depend on these indices.
     */
    public enum PointsOfCodeScan {

        /**
         * topLeft->x
         */
        TOP_LEFT_X(0),

        /**
         * topLeft->y
         */
        TOP_LEFT_Y(1),

        /**
         * topRight->x
         */
        TOP_RIGHT_X(2),

        /**
         * topRight->y
         */
        TOP_RIGHT_Y(3),

        /**
         * bottomRight->x
         */
        BOTTOM_RIGHT_X(4),

        /**
         * bottomRight->y
         */
        BOTTOM_RIGHT_Y(5),

        /**
         * bottomLeft->x
         */
        BOTTOM_LEFT_X(6),

        /**
         * bottomLeft->y
         */
        BOTTOM_LEFT_Y(7);

        private final int mCornerIndex;

        PointsOfCodeScan(int mCornerIndex) {
            this.mCornerIndex = mCornerIndex;
        }

        /**
         * getCornerIndex
         *
         * @return mCornerIndex int
         */
        public int getCornerIndex() {
            return mCornerIndex;
        }
    }
}
