/*
 * Describes one layout block as an id and an array of corner points, rebuilt from a Bundle by
 * fromBundle and printed by toString.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public final class VisionLayoutBlock2 {
    @Deprecated
    @SerializedName("blockId")
    private int blockId = -1;
    @SerializedName("cornerPoints")
    private Point[] cornerPoints = new Point[0];

    public static VisionLayoutBlock2 fromBundle(Bundle bundle) {
        Point[] pointArr;
        VisionLayoutBlock2 block = new VisionLayoutBlock2();
        if (bundle != null) {
            block.blockId = bundle.getInt("blockId");
            Parcelable[] parcelableArray = bundle.getParcelableArray("cornerPoints");
            if (parcelableArray != null) {
                // Arrays.copyOf into Point[] throws ArrayStoreException if any element is not a
                // Point.
                pointArr = Arrays.copyOf(parcelableArray, parcelableArray.length, Point[].class);
                block.cornerPoints = pointArr == null ? null : pointArr.clone();
            }
        }
        return block;
    }

    /**
     * Returns a copy of the array, so callers cannot replace the stored points, though the Point
     * objects themselves are shared.
     */
    public final Point[] getCornerPoints() {
        Point[] pointArr = this.cornerPoints;
        return pointArr == null ? null : pointArr.clone();
    }

    public final void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    @Override
    public final String toString() {
        return androidx.constraintlayout.motion.widget.d_2.g(new StringBuilder("VisionLayoutBlock{blockId=").append(this.blockId)
                .append(", cornerPoints="), Arrays.toString(this.cornerPoints), '}');
    }
}
