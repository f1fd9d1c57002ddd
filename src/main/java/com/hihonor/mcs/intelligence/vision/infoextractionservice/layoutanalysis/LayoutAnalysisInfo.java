package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parsed layout result. The defaults (empty lists, category -1) remain wherever the bundle or a
 * list key is absent.
 */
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
            // getInt gives 0 for a missing key in a non-null bundle, so -1 survives only for a
            // null bundle.
            layoutAnalysisInfo.imageCategory = bundle.getInt("imageCategory");
            ArrayList parcelableArrayList = bundle.getParcelableArrayList("chatBlocks");
            if (parcelableArrayList != null) {
                ArrayList arrayList = new ArrayList(parcelableArrayList.size());
                Iterator it = parcelableArrayList.iterator();
                while (it.hasNext()) {
                    Parcelable parcelable = (Parcelable) it.next();
                    // Entries that are not Bundles become default blocks instead of being skipped,
                    // so the list length always matches the input.
                    arrayList.add(VisionLayoutBlock2.fromBundle(parcelable instanceof Bundle ? (Bundle) parcelable : null));
                }
                layoutAnalysisInfo.chatBlocks = arrayList;
            }
            ArrayList parcelableArrayList2 = bundle.getParcelableArrayList("screenBlocks");
            if (parcelableArrayList2 != null) {
                ArrayList arrayList2 = new ArrayList(parcelableArrayList2.size());
                Iterator it2 = parcelableArrayList2.iterator();
                while (it2.hasNext()) {
                    Parcelable parcelable2 = (Parcelable) it2.next();
                    arrayList2.add(VisionLayoutBlock2.fromBundle(parcelable2 instanceof Bundle ? (Bundle) parcelable2 : null));
                }
                layoutAnalysisInfo.screenBlocks = arrayList2;
            }
        }
        return layoutAnalysisInfo;
    }

    public final int getImageCategory() {
        return this.imageCategory;
    }

    public final List<VisionLayoutBlock2> getScreenBlocks() {
        return this.screenBlocks;
    }

    /**
     * Takes over the other instance's list references, not copies of the lists. A null argument
     * leaves this object unchanged.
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
