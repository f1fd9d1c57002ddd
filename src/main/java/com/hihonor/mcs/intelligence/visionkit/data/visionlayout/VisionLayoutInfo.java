/*
 * Carries the layout result of one image, two lists of blocks plus an image category, between
 * processes. convertToBundle flattens it into nested Bundles, each block through
 * VisionLayoutBlock.toBundle and the category as its int code; convertToVisionResult reverses that
 * on the receiving side, or adopts a whole parcelled VisionLayoutInfo when the result bundle holds
 * one. writeToParcel and the Parcel constructor form a second, parallel path with the same field
 * order. Fields start as empty lists and ORIGINAL, so a bare instance can serve as the target of
 * convertToVisionResult.
 */
package com.hihonor.mcs.intelligence.visionkit.data.visionlayout;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * OCR布局结果返回信息结构体：
 * chatBlocks对应聊天记录所在的ocr布局位置信息；
 * screenBlocks对应整体屏幕所在的ocr布局位置信息；
 * imageCategory对应图片品类信息
 */
public class VisionLayoutInfo implements Parcelable {

    /**
     * These three keys are shared by convertToBundle and the fallback branch of
     * convertToVisionResult; changing one on only one side loses that field.
     */
    private static final String BUNDLE_KEY_CHAT_BLOCKS = "key_chat_blocks";

    private static final String BUNDLE_KEY_SCREEN_BLOCKS = "key_screen_blocks";

    private static final String BUNDLE_KEY_IMAGE_CATEGORY = "key_image_category";

    private static final int DEFAULT_VALUE = -1;

    @SerializedName(value = "chatBlocks")
    private List<VisionLayoutBlock> chatBlocks = new ArrayList<>(0);

    @SerializedName(value = "screenBlocks")
    private List<VisionLayoutBlock> screenBlocks = new ArrayList<>(0);

    @SerializedName(value = "imageCategory")
    private ImageCategory imageCategory = ImageCategory.ORIGINAL;

    public VisionLayoutInfo() {

    }

    /**
     * Stores the given lists by reference; nulls are kept as nulls, which convertToBundle then
     * skips.
     */
    public VisionLayoutInfo(List<VisionLayoutBlock> chatBlocks, List<VisionLayoutBlock> screenBlocks,
            ImageCategory imageCategory) {
        this.chatBlocks = chatBlocks;
        this.screenBlocks = screenBlocks;
        this.imageCategory = imageCategory;
    }

    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        // A null list is omitted from the bundle instead of stored as empty, so the reader finds
        // no key and adds nothing.
        if (chatBlocks != null) {
            ArrayList<Bundle> arrayList = new ArrayList<>(chatBlocks.size());
            for (VisionLayoutBlock visionLayoutBlock : chatBlocks) {
                arrayList.add(visionLayoutBlock.toBundle());
            }
            bundle.putParcelableArrayList(BUNDLE_KEY_CHAT_BLOCKS, arrayList);
        }
        if (screenBlocks != null) {
            ArrayList<Bundle> arrayList = new ArrayList<>(screenBlocks.size());
            for (VisionLayoutBlock visionLayoutBlock : screenBlocks) {
                arrayList.add(visionLayoutBlock.toBundle());
            }
            bundle.putParcelableArrayList(BUNDLE_KEY_SCREEN_BLOCKS, arrayList);
        }
        // The category is sent as its int code; a receiver maps it back with
        // ImageCategory.getVisionLayoutCategory.
        bundle.putInt(BUNDLE_KEY_IMAGE_CATEGORY, imageCategory.getImageCategory());
        return bundle;
    }

    /**
     * Fills this instance from a result bundle and wraps it with the bundle's result code; a null
     * bundle yields code 101 with the instance unchanged.
     */
    public VisionResult<VisionLayoutInfo> convertToVisionResult(Bundle visionLayoutResultBundle) {
        int resultCode = 0;
        if (visionLayoutResultBundle != null) {
            // The class loader must be set before getParcelable so Android can rebuild a parcelled
            // VisionLayoutInfo of this library.
            visionLayoutResultBundle.setClassLoader(VisionLayoutInfo.class.getClassLoader());
            // A missing resultCode key reads as 0.
            resultCode = visionLayoutResultBundle.getInt("resultCode");
            Parcelable visionLayoutInfo = visionLayoutResultBundle.getParcelable("vision_layout_result");
            if (visionLayoutInfo instanceof VisionLayoutInfo) {
                // Takes over the other object's list references and category rather than copying
                // them.
                setVisionLayoutInfo((VisionLayoutInfo) visionLayoutInfo);
            } else {
                // 获取经Bundle传递后的chatBlocks
                ArrayList<Parcelable> visionLayoutChatBlockArrayList = visionLayoutResultBundle.getParcelableArrayList(
                        BUNDLE_KEY_CHAT_BLOCKS);
                // Blocks are appended to the current lists, so calling this twice on one instance
                // doubles its blocks.
                if (visionLayoutChatBlockArrayList != null && visionLayoutChatBlockArrayList.size() > 0) {
                    for (Parcelable parcelable : visionLayoutChatBlockArrayList) {
                        // An element that is not a Bundle still adds a block, built from null: id
                        // -1 and no corner points.
                        Bundle chatBlock = parcelable instanceof Bundle ? (Bundle) parcelable : null;
                        chatBlocks.add(VisionLayoutBlock.fromBundle(chatBlock));
                    }
                }
                // 获取经Bundle传递后的screenBlocks
                ArrayList<Parcelable> visionLayoutScreenBlockArrayList =
                        visionLayoutResultBundle.getParcelableArrayList(BUNDLE_KEY_SCREEN_BLOCKS);
                if (visionLayoutScreenBlockArrayList != null && visionLayoutScreenBlockArrayList.size() > 0) {
                    for (Parcelable parcelable : visionLayoutScreenBlockArrayList) {
                        Bundle screenBlock = parcelable instanceof Bundle ? (Bundle) parcelable : null;
                        screenBlocks.add(VisionLayoutBlock.fromBundle(screenBlock));
                    }
                }

                // 获取经Bundle传递后的imageCategory
                imageCategory = ImageCategory.getVisionLayoutCategory(visionLayoutResultBundle.getInt(
                        BUNDLE_KEY_IMAGE_CATEGORY, ImageCategory.INVALID_CATEGORY.getImageCategory()));
            }
        } else {
            resultCode = 101;
        }
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 取得图像所有聊天信息的集合
     *
     * @return 返回聊天信息集合
     */
    public List<VisionLayoutBlock> getChatBlocks() {
        return chatBlocks;
    }

    /**
     * 获取图片品类信息
     *
     * @return 返回图片品类信息
     */
    public ImageCategory getImageCategory() {
        return imageCategory;
    }

    /**
     * 取得图像所有屏幕信息集合
     *
     * @return 返回屏幕信息集合
     */
    public List<VisionLayoutBlock> getScreenBlocks() {
        return screenBlocks;
    }

    /**
     * 设置聊天信息集合
     *
     * @param chatBlocks 图像聊天信息集合
     */
    public void setChatBlocks(List<VisionLayoutBlock> chatBlocks) {
        this.chatBlocks = chatBlocks;
    }

    /**
     * 设置图片品类信息
     *
     * @param imageCategory 图片品类信息
     */
    public void setImageCategory(ImageCategory imageCategory) {
        this.imageCategory = imageCategory;
    }

    /**
     * 设置屏幕信息集合
     *
     * @param screenBlocks 图像屏幕信息集合
     */
    public void setScreenBlocks(List<VisionLayoutBlock> screenBlocks) {
        this.screenBlocks = screenBlocks;
    }

    /**
     * 为VisionLayoutInfo赋值
     *
     * @param visionLayoutInfo 传入的visionLayoutInfo
     */
    public void setVisionLayoutInfo(VisionLayoutInfo visionLayoutInfo) {
        if (visionLayoutInfo != null) {
            this.chatBlocks = visionLayoutInfo.getChatBlocks();
            this.screenBlocks = visionLayoutInfo.getScreenBlocks();
            this.imageCategory = visionLayoutInfo.getImageCategory();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor: chat blocks, screen blocks, then the
        // category code.
        dest.writeTypedList(chatBlocks);
        dest.writeTypedList(screenBlocks);
        dest.writeInt(imageCategory.getImageCategory());
    }

    protected VisionLayoutInfo(Parcel in) {
        chatBlocks = in.createTypedArrayList(VisionLayoutBlock.CREATOR);
        screenBlocks = in.createTypedArrayList(VisionLayoutBlock.CREATOR);
        // An unknown code read here becomes INVALID_CATEGORY rather than failing.
        imageCategory = ImageCategory.getVisionLayoutCategory(in.readInt());
    }

    public static final Creator<VisionLayoutInfo> CREATOR = new Creator<VisionLayoutInfo>() {
        @Override
        public VisionLayoutInfo createFromParcel(Parcel in) {
            return new VisionLayoutInfo(in);
        }

        @Override
        public VisionLayoutInfo[] newArray(int size) {
            return new VisionLayoutInfo[size];
        }
    };
}
