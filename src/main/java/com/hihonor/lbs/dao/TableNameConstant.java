package com.hihonor.lbs.dao;

/**
 *  Table-Name constant
 *
 */
public class TableNameConstant {
    /**
     * 位置围栏
     */
    public static final String T_GNSSFENCE = "T_GNSSFENCE";

    /**
     * 圆形围栏近似圆心半径
     */
    public static final String T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS = "T_GNSSFENCE_APPROXIMATE_CENTER_AND_RADIUS";

    /**
     * 位置围栏近似矩形
     */
    public static final String T_GNSSFENCE_APPROXIMATE_SHAPE = "T_GNSSFENCE_APPROXIMATE_SHAPE";


    /**
     * 围栏点集合
     */
    public static final String T_GNSSFENCE_POLYGON_POINT = "T_GNSSFENCE_POLYGON_POINT";

    /**
     * hnmsid和LBSid映射
     */
    public static final String T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS =
            "T_GNSSFENCE_HNMS_AND_LBS_FENCE_IDS";
}
