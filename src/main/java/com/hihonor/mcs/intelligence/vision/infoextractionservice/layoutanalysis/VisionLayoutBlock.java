/*
 * Holds one layout block, an id plus its corner points, and converts it to and from an Android
 * Bundle under the keys blockId and cornerPoints, which match the Gson names. Point arrays are
 * cloned on get and set, so callers cannot swap elements of the stored array, though the Point
 * objects themselves are shared.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class VisionLayoutBlock {
    @SerializedName(value = "blockId")
    @Deprecated
    private int blockId = -1;

    @SerializedName(value = "cornerPoints")
    private Point[] cornerPoints = new Point[0];

    /**
     * A null bundle yields id -1 and no points, but a bundle missing blockId yields 0 from getInt;
     * copyOf retypes the Parcelable array to Point[] and throws ArrayStoreException if an element
     * is not a Point.
     */
    public static VisionLayoutBlock fromBundle(Bundle bundle) {
        VisionLayoutBlock block = new VisionLayoutBlock();
        if (bundle != null) {
            block.setBlockId(bundle.getInt("blockId"));
            Parcelable[] pointArray = bundle.getParcelableArray("cornerPoints");
            if (pointArray != null) {
                block.setCornerPoints(Arrays.copyOf(pointArray, pointArray.length, Point[].class));
            }
        }
        return block;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public Point[] getCornerPoints() {
        // A null array stays null; the clone is shallow.
        return cornerPoints == null ? null : cornerPoints.clone();
    }

    public void setCornerPoints(Point[] cornerPoints) {
        this.cornerPoints = cornerPoints == null ? null : cornerPoints.clone();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("blockId", blockId);
        // Stores the internal array itself, not a copy, and a null array is stored as null.
        bundle.putParcelableArray("cornerPoints", cornerPoints);
        return bundle;
    }

    @Override
    public String toString() {
        return "VisionLayoutBlock{" +
                "blockId=" + blockId +
                ", cornerPoints=" + Arrays.toString(cornerPoints) +
                '}';
    }
}
