/*
 * Records one detected code in an image: its decoded string, a type constant, a zoom value and the
 * four corner points of its bounding quadrilateral. It moves across processes as a Parcel, or as a
 * Bundle built by toBundle and read by fromBundle. The corners are flattened into an 8-int array
 * for the Bundle. The no-arg constructor is private, so outside code obtains instances only
 * through fromBundle or CREATOR. Gson SerializedName keys name the JSON fields.
 */
package com.hihonor.mcs.intelligence.visionkit.data.preloadcode;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import mc.AppLog;

/**
 * 二维码/条码在图中的位置代码类
 */
public class PreLoadCodeInfo implements Parcelable {

    /**
     * Tag
     */
    private static final String TAG = "PreLoadCodeInfo";

    /**
     * 类型1：二维码
     */
    public static final int TYPE_QR_CODE = 0;

    /**
     * 类型2：支付宝圈码
     */
    public static final int TYPE_ALIPAY_CIRCLE_CODE = 1;

    /**
     * 类型3：微信圈码
     */
    public static final int TYPE_WECHAT_CIRCLE_CODE = 2;

    /**
     * 类型4：其他
     */
    public static final int TYPE_OTHERS = 3;

    /**
     * 类型5：不允许抱
     */
    public static final int TYPE_NOT_CEDES = 4;

    /**
     * 类型6：保留
     */
    public static final int TYPE_RESERVE = 5;

    /**
     * 坐标数组的长度
     */
    private static final int EIGHT = 8;


    /**
     * Maps each corner coordinate to its slot in the flat 8-int array: x, y pairs for top-left,
     * top-right, bottom-right, then bottom-left. setArrayToCoordinates reads through these indices
     * while toIntArray writes literal 0 to 7, so the two must stay in step.
     */
    public enum CornerIndex {
        /**
         * index 0：代表数组里的顺序：左上角的横坐标
         */
        TOP_LEFT_X(0),

        /**
         * index 1：代表数组里的顺序：左上角的纵坐标
         */
        TOP_LEFT_Y(1),

        /**
         * index 2：代表数组里的顺序：右上角的横坐标
         */
        TOP_RIGHT_X(2),

        /**
         * index 3：代表数组里的顺序：右上角的纵坐标
         */
        TOP_RIGHT_Y(3),

        /**
         * index 4：代表数组里的顺序：右下角的横坐标
         */
        BOTTOM_RIGHT_X(4),

        /**
         * index 5：代表数组里的顺序：右下角的纵坐标
         */
        BOTTOM_RIGHT_Y(5),

        /**
         * index 6：代表数组里的顺序：左下角的横坐标
         */
        BOTTOM_LEFT_X(6),

        /**
         * index 7：代表数组里的顺序：左下角的纵坐标
         */
        BOTTOM_LEFT_Y(7);

        private final int mCornerIndex;

        CornerIndex(int index) {
            mCornerIndex = index;
        }

        /**
         * 获取数组下标
         *
         * @return 数组下标
         */
        public int getCornerIndex() {
            return mCornerIndex;
        }
    }

    /**
     * 二维码解码信息
     */
    @SerializedName("decodeStr")
    private String decodeStr = "";

    /**
     * 具体条码类型，范围为0-5
     */
    @SerializedName("codeType")
    private int codeType = 0;

    /**
     * 变焦倍数
     */
    @SerializedName("zoomValue")
    private float zoomValue = 1.0f;

    /**
     * 二维码框四边形左上角点的坐标
     */
    @SerializedName("mTopLeft")
    private Point mTopLeft = new Point();


    /**
     * 二维码框四边形右上角点的坐标
     */
    @SerializedName("mTopRight")
    private Point mTopRight = new Point();

    /**
     * 二维码框四边形右下角点的坐标
     */
    @SerializedName("mBottomRight")
    private Point mBottomRight = new Point();

    /**
     * 二维码框四边形左下角点的坐标
     */
    @SerializedName("mBottomLeft")
    private Point mBottomLeft = new Point();

    /**
     * 创建类
     */
    public static final Parcelable.Creator<PreLoadCodeInfo> CREATOR = new Parcelable.Creator<PreLoadCodeInfo>() {
        @Override
        public PreLoadCodeInfo createFromParcel(Parcel in) {
            return new PreLoadCodeInfo(in);
        }

        @Override
        public PreLoadCodeInfo[] newArray(int size) {
            return new PreLoadCodeInfo[size];
        }
    };

    /**
     * Order must match writeToParcel: decodeStr, codeType, zoomValue, then the corners starting at
     * top-left. Points are loaded with Point's class loader.
     */
    protected PreLoadCodeInfo(Parcel in) {
        decodeStr = in.readString();
        codeType = in.readInt();
        zoomValue = in.readFloat();
        mTopLeft = in.readParcelable(Point.class.getClassLoader());
        mTopRight = in.readParcelable(Point.class.getClassLoader());
        mBottomRight = in.readParcelable(Point.class.getClassLoader());
        mBottomLeft = in.readParcelable(Point.class.getClassLoader());
    }

    /**
     * A new instance starts with an empty decodeStr, type 0, zoom 1.0 and every corner at (0,0).
     */
    private PreLoadCodeInfo() {
    }

    public int getCodeType() {
        return codeType;
    }

    public String getDecodeStr() {
        return decodeStr;
    }

    public float getZoomValue() {
        return zoomValue;
    }

    public Point getMTopLeft() {
        return mTopLeft;
    }

    public Point getMTopRight() {
        return mTopRight;
    }

    public Point getMBottomRight() {
        return mBottomRight;
    }

    public Point getMBottomLeft() {
        return mBottomLeft;
    }

    /**
     * 将数组转换为点坐标
     */
    public void setArrayToCoordinates(int[] points) {
        // A null array or one shorter than 8 is logged, and the corners are left unchanged.
        // Elements past index 7 are ignored. For example, {10,20,110,20,110,120,10,120} sets
        // top-left (10,20), top-right (110,20), bottom-right (110,120) and bottom-left (10,120).
        if (points == null || points.length < EIGHT) {
            AppLog.w(TAG, "points is null or points length < 8");
            return;
        }
        setMTopLeft(points[CornerIndex.TOP_LEFT_X.getCornerIndex()],
                points[CornerIndex.TOP_LEFT_Y.getCornerIndex()]);
        setMTopRight(points[CornerIndex.TOP_RIGHT_X.getCornerIndex()],
                points[CornerIndex.TOP_RIGHT_Y.getCornerIndex()]);
        setMBottomRight(points[CornerIndex.BOTTOM_RIGHT_X.getCornerIndex()],
                points[CornerIndex.BOTTOM_RIGHT_Y.getCornerIndex()]);
        setMBottomLeft(points[CornerIndex.BOTTOM_LEFT_X.getCornerIndex()],
                points[CornerIndex.BOTTOM_LEFT_Y.getCornerIndex()]);
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setDecodeStr(String decodeStr) {
        this.decodeStr = decodeStr;
    }

    /**
     * The corner setters change the existing Point in place, so a Point obtained earlier from a
     * getter sees the new values.
     */
    public void setMBottomLeft(int x, int y) {
        mBottomLeft.x = x;
        mBottomLeft.y = y;
    }

    public void setMBottomRight(int x, int y) {
        mBottomRight.x = x;
        mBottomRight.y = y;
    }

    public void setMTopLeft(int x, int y) {
        mTopLeft.x = x;
        mTopLeft.y = y;
    }

    public void setMTopRight(int x, int y) {
        mTopRight.x = x;
        mTopRight.y = y;
    }

    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    /**
     * 获取数组
     */
    public int[] toIntArray() {
        // Inverse of setArrayToCoordinates; the layout matches CornerIndex.
        int[] points = new int[EIGHT];
        points[0] = mTopLeft.x;
        points[1] = mTopLeft.y;
        points[2] = mTopRight.x;
        points[3] = mTopRight.y;
        points[4] = mBottomRight.x;
        points[5] = mBottomRight.y;
        points[6] = mBottomLeft.x;
        points[7] = mBottomLeft.y;
        return points;
    }

    /**
     * 转为Bundle
     *
     * @return Bundle
     */
    public Bundle toBundle() {
        // These keys must match the ones fromBundle reads.
        Bundle bundle = new Bundle();
        bundle.putString("preloadCodeInfoDecodeStr", decodeStr);
        bundle.putInt("preloadCodeInfoCodeType", codeType);
        bundle.putFloat("preloadCodeInfoCodeZoomValue", zoomValue);
        bundle.putIntArray("preloadCodeInfoCodePosition", this.toIntArray());
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(decodeStr);
        dest.writeInt(codeType);
        dest.writeFloat(zoomValue);
        // Corners are written top-left, top-right, bottom-right, bottom-left; the Parcel
        // constructor reads them in that order.
        dest.writeParcelable(mTopLeft, flags);
        dest.writeParcelable(mTopRight, flags);
        dest.writeParcelable(mBottomRight, flags);
        dest.writeParcelable(mBottomLeft, flags);
    }

    /**
     * 转为类
     *
     * @param bundle bundle
     */
    public static final PreLoadCodeInfo fromBundle(Bundle bundle) {
        // A null bundle returns the defaults from the private constructor. With a non-null bundle,
        // missing keys give a null decodeStr, codeType 0 and zoom 0.0f rather than 1.0, and a
        // missing array leaves every corner at (0,0).
        PreLoadCodeInfo preLoadCodeInfo = new PreLoadCodeInfo();
        if (bundle != null) {
            preLoadCodeInfo.setDecodeStr(bundle.getString("preloadCodeInfoDecodeStr"));
            preLoadCodeInfo.setCodeType(bundle.getInt("preloadCodeInfoCodeType"));
            preLoadCodeInfo.setZoomValue(bundle.getFloat("preloadCodeInfoCodeZoomValue"));
            preLoadCodeInfo.setArrayToCoordinates(bundle.getIntArray(
                    "preloadCodeInfoCodePosition"));
        }
        return preLoadCodeInfo;
    }
}
