/*
 * Holds one layout analysis result: an image category and two lists of corner-point blocks, one
 * for chat and one for screen. fromBundle rebuilds it from the Bundle the engine returns, turning
 * each parcelable in the chatBlocks and screenBlocks lists into a VisionLayoutBlock2. The Gson
 * names match those Bundle keys.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LayoutAnalysisInfo {
    @SerializedName("chatBlocks")
    private List<VisionLayoutBlock2> chatBlocks = new ArrayList(0);
    @SerializedName("imageCategory")
    private int imageCategory = -1;
    @SerializedName("screenBlocks")
    private List<VisionLayoutBlock2> screenBlocks = new ArrayList(0);

    public static LayoutAnalysisInfo fromBundle(Bundle bundle) {
        LayoutAnalysisInfo layoutAnalysisInfo = new LayoutAnalysisInfo();
        if (bundle != null) {
            // getInt yields 0 when the key is missing, so a bundle without imageCategory parses as
            // category 0, not -1; only a null bundle keeps -1.
            layoutAnalysisInfo.imageCategory = bundle.getInt("imageCategory");
            ArrayList chatParcelables = bundle.getParcelableArrayList("chatBlocks");
            if (chatParcelables != null) {
                ArrayList chatBlockList = new ArrayList(chatParcelables.size());
                Iterator it = chatParcelables.iterator();
                while (it.hasNext()) {
                    Parcelable parcelable = (Parcelable) it.next();
                    // An entry that is not a Bundle still adds a block, with default values,
                    // because fromBundle(null) returns an empty block; list sizes always match the
                    // input.
                    chatBlockList.add(VisionLayoutBlock2.fromBundle(parcelable instanceof Bundle ? (Bundle) parcelable : null));
                }
                layoutAnalysisInfo.chatBlocks = chatBlockList;
            }
            ArrayList screenParcelables = bundle.getParcelableArrayList("screenBlocks");
            if (screenParcelables != null) {
                ArrayList screenBlockList = new ArrayList(screenParcelables.size());
                Iterator screenIterator = screenParcelables.iterator();
                while (screenIterator.hasNext()) {
                    Parcelable screenParcelable = (Parcelable) screenIterator.next();
                    screenBlockList.add(VisionLayoutBlock2.fromBundle(screenParcelable instanceof Bundle ? (Bundle) screenParcelable : null));
                }
                layoutAnalysisInfo.screenBlocks = screenBlockList;
            }
        }
        return layoutAnalysisInfo;
    }

    public final int getImageCategory() {
        return this.imageCategory;
    }

    /**
     * Returns the internal list itself, so changes by the caller show up in this object.
     */
    public final List<VisionLayoutBlock2> getScreenBlocks() {
        return this.screenBlocks;
    }

    /**
     * Copies the three references, so both objects share the same lists afterwards; a null
     * argument changes nothing.
     */
    public void setVisionLayoutInfo(LayoutAnalysisInfo layoutAnalysisInfo) {
        if (layoutAnalysisInfo != null) {
            this.chatBlocks = layoutAnalysisInfo.chatBlocks;
            this.screenBlocks = layoutAnalysisInfo.screenBlocks;
            this.imageCategory = layoutAnalysisInfo.imageCategory;
        }
    }

    @Override
    public final String toString() {
        return androidx.appcompat.view.menu.a_2.f(new StringBuilder("LayoutAnalysisInfo{chatBlocks=").append(this.chatBlocks)
                .append(", screenBlocks=").append(this.screenBlocks).append(", imageCategory="), this.imageCategory, '}');
    }
}
