package com.hihonor.zalmeren.vision.visionkit.common;

import com.google.gson.annotations.SerializedName;

/**
 * bounding box: coordinates of the upper left corner plus width and height of a detected object.
 */
public final class BoundingBox implements Cloneable {
    /**
     * 左上角X坐标
     */
    @SerializedName("left")
    private int left; // X coordinate in the upper left corner

    /**
     * 左上角Y坐标
     */
    @SerializedName("top")
    private int top; // Y coordinates in the upper left corner

    /**
     * 检测物体的宽度
     */
    @SerializedName("width")
    private int width;  // Object Width

    /**
     * 检测物体的高度
     */
    @SerializedName("height")
    private int height; // Object height

    /**
     * Sets the height of the detected object.
     * <p>
     *
     * @param height The input parameter is of type int.
     */
    public final void setHeight(int height) {
        // Gson reads and writes these fields under the @SerializedName keys left, top, width and
        // height, so renaming a field does not change the JSON. The setters store values as given,
        // with no range or sign checks.
        this.height = height;
    }

    /**
     * Sets the X coordinate in the upper left corner of the detected object.
     * <p>
     *
     * @param left The input parameter is of type int.
     */
    public final void setLeft(int left) {
        this.left = left;
    }

    /**
     * Sets the Y coordinate in the upper left corner of the detected object.
     * <p>
     *
     * @param top The input parameter is of type int.
     */
    public final void setTop(int top) {
        this.top = top;
    }

    /**
     * Sets the width of the detected object.
     * <p>
     *
     * @param width The input parameter is of type int.
     */
    public final void setWidth(int width) {
        this.width = width;
    }
}
