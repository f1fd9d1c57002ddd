package com.hihonor.aipluginengine.vision.visionkit.text;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.ArrayList;

/**
 * the DocScanCoords for DocScan, containing four points of specified goods
 * @hide
 */
public class DocScanCoords {
    /**
     * The four corners are stored as PointF references; the constructor and setter share them
     * rather than copy them, so scaling one instance moves every instance holding the same points.
     * The copy constructor copies them.
     */
    private static final String TAG = "DocScanCoords";

    /**
     * Gson maps these snake_case JSON keys to the prefixed field names.
     */
    @SerializedName("top_left")
    private PointF mTopLeft;

    @SerializedName("top_right")
    private PointF mTopRight;

    @SerializedName("bottom_left")
    private PointF mBottomLeft;

    @SerializedName("bottom_right")
    private PointF mBottomRight;

    public DocScanCoords(PointF topLeft, PointF topRight, PointF bottomLeft, PointF bottomRight) {
        mTopLeft = topLeft;
        mTopRight = topRight;
        mBottomLeft = bottomLeft;
        mBottomRight = bottomRight;
    }

    /**
     * All four corners start at the origin, so a default instance never returns null from the
     * getters and can be scaled or converted.
     */
    public DocScanCoords() {
        mTopLeft = new PointF(0.0F, 0.0F);
        mTopRight = new PointF(0.0F, 0.0F);
        mBottomLeft = new PointF(0.0F, 0.0F);
        mBottomRight = new PointF(0.0F, 0.0F);
    }

    /**
     * DocScanCoords constructor
     *
     * @param docScanCoords input DocScanCoords object
     */
    public DocScanCoords(DocScanCoords docScanCoords) {
        // A null source is only logged; the four corners then stay null.
        if (docScanCoords == null) {
            RunLog.e(TAG, "input docScanCoords is null");
        } else {
            mTopLeft = copyPoint(docScanCoords.mTopLeft);
            mTopRight = copyPoint(docScanCoords.mTopRight);
            mBottomLeft = copyPoint(docScanCoords.mBottomLeft);
            mBottomRight = copyPoint(docScanCoords.mBottomRight);
        }
    }

    private static PointF copyPoint(PointF point) {
        return point == null ? null : new PointF(point.x, point.y);
    }

    /**
     * convert float array of four coordinates to Coordinates
     *
     * @param pntArray input float array length:8
     * @return DocScanCoords object
     */
    public static DocScanCoords toCoordinates(float[] pntArray) {
        // The array needs at least 8 values; a shorter one throws ArrayIndexOutOfBoundsException.
        // The layout is clockwise x,y pairs, e.g. {0,0, 100,0, 100,50, 0,50} gives top-left (0,0),
        // top-right (100,0), bottom-right (100,50) and bottom-left (0,50).
        PointF topLeft = new PointF(pntArray[PointsOfDocScan.TOP_LEFT_X.getCornerIndex()],
            pntArray[PointsOfDocScan.TOP_LEFT_Y.getCornerIndex()]);
        PointF topRight = new PointF(pntArray[PointsOfDocScan.TOP_RIGHT_X.getCornerIndex()],
            pntArray[PointsOfDocScan.TOP_RIGHT_Y.getCornerIndex()]);
        PointF bottomLeft = new PointF(pntArray[PointsOfDocScan.BOTTOM_LEFT_X.getCornerIndex()],
            pntArray[PointsOfDocScan.BOTTOM_LEFT_Y.getCornerIndex()]);
        PointF bottomRight = new PointF(pntArray[PointsOfDocScan.BOTTOM_RIGHT_X.getCornerIndex()],
            pntArray[PointsOfDocScan.BOTTOM_RIGHT_Y.getCornerIndex()]);
        return new DocScanCoords(topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * convert docScanCoords to ArrayList
     *
     * @param docScanCoords input DocScanCoords object
     * @return ArrayList object
     */
    public static ArrayList<Float> toArrayList(DocScanCoords docScanCoords) {
        // A null input gives an empty list, not eight values.
        if (docScanCoords == null) {
            RunLog.e(TAG, "docScanCoords is null");
            return new ArrayList<>(0);
        }
        ArrayList<Float> coordPoint = new ArrayList<>(0);
        // The order is top-left, top-right, bottom-right, bottom-left, the same layout
        // toCoordinates reads.
        coordPoint.add(docScanCoords.getTopLeftCoordinate().x);
        coordPoint.add(docScanCoords.getTopLeftCoordinate().y);
        coordPoint.add(docScanCoords.getTopRightCoordinate().x);
        coordPoint.add(docScanCoords.getTopRightCoordinate().y);
        coordPoint.add(docScanCoords.getBottomRightCoordinate().x);
        coordPoint.add(docScanCoords.getBottomRightCoordinate().y);
        coordPoint.add(docScanCoords.getBottomLeftCoordinate().x);
        coordPoint.add(docScanCoords.getBottomLeftCoordinate().y);
        return coordPoint;
    }

    /**
     * convert DocScanCoords to float array
     *
     * @param docScanCoords input DocScanCoords object
     * @return float[] arry length:8
     */
    public static float[] toFloatArray(DocScanCoords docScanCoords) {
        // A null input gives a zero-length array, so readers expecting 8 values must check the
        // length.
        if (docScanCoords == null) {
            RunLog.e(TAG, "docScanCoords is null");
            return new float[0];
        }

        // This uses the same clockwise layout as toCoordinates, so a Bundle round trip keeps each
        // corner in place.
        return new float[] {docScanCoords.getTopLeftCoordinate().x, docScanCoords.getTopLeftCoordinate().y,
            docScanCoords.getTopRightCoordinate().x, docScanCoords.getTopRightCoordinate().y,
            docScanCoords.getBottomRightCoordinate().x, docScanCoords.getBottomRightCoordinate().y,
            docScanCoords.getBottomLeftCoordinate().x, docScanCoords.getBottomLeftCoordinate().y};
    }

    /**
     * get top-left coordinate
     *
     * @return top-left coordinate point
     */
    public PointF getTopLeftCoordinate() {
        return mTopLeft;
    }

    /**
     * get top-right coordinate
     *
     * @return top-right coordinate point
     */
    public PointF getTopRightCoordinate() {
        return mTopRight;
    }

    /**
     * get bottom-left coordinate
     *
     * @return bottom-left coordinate point
     */
    public PointF getBottomLeftCoordinate() {
        return mBottomLeft;
    }

    /**
     * get bottom-right coordinate
     *
     * @return bottom-right coordinate point
     */
    public PointF getBottomRightCoordinate() {
        return mBottomRight;
    }

    /**
     * scale the DocScanCoords
     *
     * @param ratioWH the zoom ratio of DocScanCoords
     */
    public void scaleDocCoordinates(float ratioWH) {
        // This scales in place. For example, ratio 0.5 turns (200,100) into (100,50).
        mTopLeft.x *= ratioWH;
        mTopLeft.y *= ratioWH;
        mTopRight.x *= ratioWH;
        mTopRight.y *= ratioWH;
        mBottomLeft.x *= ratioWH;
        mBottomLeft.y *= ratioWH;
        mBottomRight.x *= ratioWH;
        mBottomRight.y *= ratioWH;
    }

    /**
     * scale the DocScanCoords
     *
     * @param ratioW the zoom ratio of width of DocScanCoords
     * @param ratioH the zoom ratio of height of DocScanCoords
     */
    public void scaleDocCoordinates(float ratioW, float ratioH) {
        // For example, ratioW 2 and ratioH 0.5 turn (10,40) into (20,20).
        mTopLeft.x *= ratioW;
        mTopLeft.y *= ratioH;
        mTopRight.x *= ratioW;
        mTopRight.y *= ratioH;
        mBottomLeft.x *= ratioW;
        mBottomLeft.y *= ratioH;
        mBottomRight.x *= ratioW;
        mBottomRight.y *= ratioH;
    }

    public void setDocScanCoords(DocScanCoords docScanCoords) {
        if (docScanCoords == null) {
            RunLog.e(TAG, "docScanCoords is null");
            return;
        }

        // This takes the source's point objects themselves, so later scaling affects both
        // instances.
        mTopLeft = docScanCoords.getTopLeftCoordinate();
        mTopRight = docScanCoords.getTopRightCoordinate();
        mBottomLeft = docScanCoords.getBottomLeftCoordinate();
        mBottomRight = docScanCoords.getBottomRightCoordinate();
    }

    /**
     * These are the indices into the flat 8-float array. Bottom-right (4,5) comes before
     * bottom-left (6,7).
     */
    private enum PointsOfDocScan {
        /**
         * top left points of x and y
         */
        TOP_LEFT_X(0),
        TOP_LEFT_Y(1),
        /**
         * top right points of x and y
         */
        TOP_RIGHT_X(2),
        TOP_RIGHT_Y(3),
        /**
         * bottom right  points of x and y
         */
        BOTTOM_RIGHT_X(4),
        BOTTOM_RIGHT_Y(5),
        /**
         * bottom left  points of x and y
         */
        BOTTOM_LEFT_X(6),
        BOTTOM_LEFT_Y(7);

        private final int mCornerIndex;

        PointsOfDocScan(int corner) {
            mCornerIndex = corner;
        }

        public int getCornerIndex() {
            return mCornerIndex;
        }
    }
}
