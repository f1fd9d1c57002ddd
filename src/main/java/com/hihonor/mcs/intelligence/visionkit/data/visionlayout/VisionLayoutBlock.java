/*
 * Holds one layout block, an int id plus corner points, and moves it across processes either as a
 * Bundle (toBundle and fromBundle, used by VisionLayoutInfo) or as a Parcel; both forms carry the
 * same two fields. The getter and setter copy the points array so callers cannot resize or reorder
 * the stored array.
 */
package com.hihonor.mcs.intelligence.visionkit.data.visionlayout;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * OCR 识别结果Block类
 */
public class VisionLayoutBlock implements Parcelable {
    /**
     * Marks a block whose id was never set, such as one built from a null bundle.
     */
    private static final int DEFAULT_VALUE = -1;

    @SerializedName(value = "blockId")
    private int blockId = DEFAULT_VALUE;

    @SerializedName(value = "cornerPoints")
    private Point[] cornerPoints = new Point[0];

    public VisionLayoutBlock() {
    }

    public static VisionLayoutBlock fromBundle(Bundle visionLayoutBlockBundle) {
        VisionLayoutBlock visionLayoutBlock = new VisionLayoutBlock();
        if (visionLayoutBlockBundle != null) {
            // Bundle.getInt yields 0, not DEFAULT_VALUE, when the key is missing.
            visionLayoutBlock.setBlockId(visionLayoutBlockBundle.getInt("blockId"));

            Parcelable[] cornerPointsParcelable = visionLayoutBlockBundle.getParcelableArray("cornerPoints");
            if (cornerPointsParcelable != null) {
                // Copies into a typed Point array because the Bundle returns Parcelable[]; an
                // element that is not a Point makes the copy throw ArrayStoreException.
                Point[] cornerPoints = Arrays.copyOf(cornerPointsParcelable,
                        cornerPointsParcelable.length, Point[].class);
                visionLayoutBlock.setCornerPoints(cornerPoints);
            }
        }
        return visionLayoutBlock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取blockId
     *
     * @return blockId
     */
    public int getBlockId() {
        return blockId;
    }

    /**
     * 获取cornerPoints
     *
     * @return cornerPoints
     */
    public Point[] getCornerPoints() {
        // The clone is shallow: the Point objects themselves are shared, so changing one changes
        // the stored block.
        return cornerPoints == null ? null : cornerPoints.clone();
    }

    /**
     * 设置blockId
     *
     * @param blockId blockId
     */
    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    /**
     * 设置cornerPoints
     *
     * @param cornerPoints 四个角点位置
     */
    public void setCornerPoints(Point[] cornerPoints) {
        this.cornerPoints = cornerPoints == null ? null : cornerPoints.clone();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("blockId", blockId);
        // Stores the internal array itself, not a copy.
        bundle.putParcelableArray("cornerPoints", cornerPoints);
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(blockId);
        // Field order here must match the Parcel constructor, which reads the id first and then
        // the array.
        dest.writeTypedArray(cornerPoints, flags);
    }

    protected VisionLayoutBlock(Parcel in) {
        blockId = in.readInt();
        // A null array written by writeToParcel comes back as null, not as an empty array.
        cornerPoints = in.createTypedArray(Point.CREATOR);
    }

    public static final Creator<VisionLayoutBlock> CREATOR = new Creator<VisionLayoutBlock>() {
        @Override
        public VisionLayoutBlock createFromParcel(Parcel in) {
            return new VisionLayoutBlock(in);
        }

        @Override
        public VisionLayoutBlock[] newArray(int size) {
            return new VisionLayoutBlock[size];
        }
    };
}
