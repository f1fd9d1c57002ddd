/*
 * Grows a four-corner box so that it covers extra points, writing the result back into the
 * caller's array. Indices 0 to 3 act as top-left, top-right, bottom-right and bottom-left in
 * screen coordinates. Each corner is widened by taking the minimum or maximum coordinate it
 * bounds. When the box is still empty, the target's first four points are copied in instead, so a
 * box can be built by repeated calls starting from an array of nulls.
 */
package ocr;

import android.graphics.Point;

import log.AppLog;

/**
 * Point相关工具类
 */
public final class PointUtil {
    // point数组坐标对应位置的枚举
    private enum CoordinateIndex {
        /**
         * Each value equals its ordinal; POINT_COORDINATE_LENGTH, 4, is the corner count rather
         * than an index.
         */
        COORDINATE_ZERO(0), COORDINATE_ONE(1), COORDINATE_TWO(2), COORDINATE_THREE(3), POINT_COORDINATE_LENGTH(4);

        private final int value;

        CoordinateIndex(int value) {
            this.value = value;
        }

        public int getOrdinal() {
            return this.value;
        }
    }

    /**
     * 把targetPointArray中的各点合并进originBoxPoint的四个顶点；originBoxPoint未初始化时直接拷贝targetPointArray的四个点。
     *
     * @param originBoxPoint   原始矩形的四个顶点，结果写回此数组
     * @param targetPointArray 待合并的点
     */
    public static void mergeBounds(Point[] originBoxPoint, Point[] targetPointArray) {
        // Arrays shorter than four log an error and are left untouched; only originBoxPoint's
        // length is checked here.
        if (originBoxPoint.length < CoordinateIndex.POINT_COORDINATE_LENGTH.getOrdinal()) {
            AppLog.error("OCRUtil", "Invalid block points number: " + originBoxPoint.length);
            return;
        }
        // Only slot zero is tested for null, so the box counts as empty until its first corner is
        // set. targetPointArray must then hold at least four non-null points. New Point objects
        // are made so that later changes to the box do not alter the target's points.
        if (originBoxPoint[CoordinateIndex.COORDINATE_ZERO.getOrdinal()] == null) {
            originBoxPoint[CoordinateIndex.COORDINATE_ZERO.getOrdinal()] = new Point(targetPointArray[CoordinateIndex.COORDINATE_ZERO.getOrdinal()].x, targetPointArray[CoordinateIndex.COORDINATE_ZERO.getOrdinal()].y);
            originBoxPoint[CoordinateIndex.COORDINATE_ONE.getOrdinal()] = new Point(targetPointArray[CoordinateIndex.COORDINATE_ONE.getOrdinal()].x, targetPointArray[CoordinateIndex.COORDINATE_ONE.getOrdinal()].y);
            originBoxPoint[CoordinateIndex.COORDINATE_TWO.getOrdinal()] = new Point(targetPointArray[CoordinateIndex.COORDINATE_TWO.getOrdinal()].x, targetPointArray[CoordinateIndex.COORDINATE_TWO.getOrdinal()].y);
            originBoxPoint[CoordinateIndex.COORDINATE_THREE.getOrdinal()] = new Point(targetPointArray[CoordinateIndex.COORDINATE_THREE.getOrdinal()].x, targetPointArray[CoordinateIndex.COORDINATE_THREE.getOrdinal()].y);
            return;
        }
        // 两个矩形左上角横纵坐标最小值为新左上角位置
        for (Point point : targetPointArray) {
            // Each target point can widen every corner on the axis it bounds; e.g. box
            // (10,10),(50,10),(50,40),(10,40) with point (5,60) becomes
            // (5,10),(50,10),(50,60),(5,60).
            originBoxPoint[CoordinateIndex.COORDINATE_ZERO.getOrdinal()].x = originBoxPoint[CoordinateIndex.COORDINATE_ZERO.getOrdinal()].x <= point.x ? originBoxPoint[CoordinateIndex.COORDINATE_ZERO.getOrdinal()].x : point.x;
            originBoxPoint[CoordinateIndex.COORDINATE_ZERO.getOrdinal()].y = originBoxPoint[CoordinateIndex.COORDINATE_ZERO.getOrdinal()].y <= point.y ? originBoxPoint[CoordinateIndex.COORDINATE_ZERO.getOrdinal()].y : point.y;
            // Corner one keeps the largest x and smallest y, corner two the largest of both, and
            // corner three the smallest x and largest y.
            originBoxPoint[CoordinateIndex.COORDINATE_ONE.getOrdinal()].x = originBoxPoint[CoordinateIndex.COORDINATE_ONE.getOrdinal()].x >= point.x ? originBoxPoint[CoordinateIndex.COORDINATE_ONE.getOrdinal()].x : point.x;
            originBoxPoint[CoordinateIndex.COORDINATE_ONE.getOrdinal()].y = originBoxPoint[CoordinateIndex.COORDINATE_ONE.getOrdinal()].y <= point.y ? originBoxPoint[CoordinateIndex.COORDINATE_ONE.getOrdinal()].y : point.y;
            originBoxPoint[CoordinateIndex.COORDINATE_TWO.getOrdinal()].x = originBoxPoint[CoordinateIndex.COORDINATE_TWO.getOrdinal()].x >= point.x ?
                    originBoxPoint[CoordinateIndex.COORDINATE_TWO.getOrdinal()].x : point.x;
            originBoxPoint[CoordinateIndex.COORDINATE_TWO.getOrdinal()].y = originBoxPoint[CoordinateIndex.COORDINATE_TWO.getOrdinal()].y >= point.y ?
                    originBoxPoint[CoordinateIndex.COORDINATE_TWO.getOrdinal()].y : point.y;
            originBoxPoint[CoordinateIndex.COORDINATE_THREE.getOrdinal()].x = originBoxPoint[CoordinateIndex.COORDINATE_THREE.getOrdinal()].x <= point.x ?
                    originBoxPoint[CoordinateIndex.COORDINATE_THREE.getOrdinal()].x : point.x;
            originBoxPoint[CoordinateIndex.COORDINATE_THREE.getOrdinal()].y = originBoxPoint[CoordinateIndex.COORDINATE_THREE.getOrdinal()].y >= point.y ?
                    originBoxPoint[CoordinateIndex.COORDINATE_THREE.getOrdinal()].y : point.y;
        }
    }
}
