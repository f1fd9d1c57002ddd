/*
 * Holds the labels found for one image: its hash, the label model version and an array of
 * ClipLabelContent. It travels either as a Parcel or as a Bundle with three separate keys.
 * convertToBundle writes those keys and convertToVisionResult reads them back into this instance,
 * so both sides must agree on the key names.
 */
package com.hihonor.mcs.intelligence.visionkit.data.clipLabel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.constraintlayout.motion.widget.q_2;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

import log.AppLog;

public class ClipLabelResult implements Parcelable {
    public static final Creator<ClipLabelResult> CREATOR = new Creator<ClipLabelResult>() {
        @Override
        public ClipLabelResult createFromParcel(Parcel in) {
            return new ClipLabelResult(in);
        }

        @Override
        public ClipLabelResult[] newArray(int size) {
            return new ClipLabelResult[size];
        }
    };
    private static final String TAG = "ClipLabelResult";

    private String hash;
    private String modelVersion;
    private ClipLabelContent[] clipLabelContents;
    @Override
    public int describeContents() {
        return 0;
    }

    public ClipLabelContent[] getClipLabelContents() {
        return clipLabelContents;
    }

    public String getHash() {
        return hash;
    }

    public String getModelVersion() {
        return modelVersion;
    }

    public void setClipLabelContents(ClipLabelContent[] clipLabelContents) {
        this.clipLabelContents = clipLabelContents;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public ClipLabelResult() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: hash, then modelVersion, then the
     * array.
     */
    protected ClipLabelResult(Parcel parcel) {
        hash = parcel.readString();
        modelVersion = parcel.readString();
        Class<ClipLabelContent> clipLabelContentClass = ClipLabelContent.class;
        ClassLoader loader = clipLabelContentClass.getClassLoader();
        clipLabelContents =
                parcel.readParcelableArray(loader, clipLabelContentClass);
    }

    /**
     * Each call also logs the text at info level. Label entries are appended back to back with no
     * separator, and a null array adds no entries before the closing brace.
     */
    @Override
    public String toString() {
        StringBuilder ttpt = new StringBuilder("hash=").append(hash).append(", modelVersion=");
        ttpt = new StringBuilder(q_2.c(modelVersion, ", clipLabelContents={", ttpt));
        if (clipLabelContents != null) {
            for (ClipLabelContent mFamily : clipLabelContents) {
                ttpt.append(mFamily.toString());
            }
        }
        ttpt.append("}");
        AppLog.info(TAG, "to string : " + ttpt);
        return ttpt.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(hash);
        parcel.writeString(modelVersion);
        parcel.writeParcelableArray(clipLabelContents, i);
    }

    public ClipLabelResult(String hash, String modelVersion,
                           ClipLabelContent[] clipLabelContents) {
        this.hash = hash;
        this.modelVersion = modelVersion;
        this.clipLabelContents = clipLabelContents;
    }

    /**
     * The array is stored as-is under its own key rather than as one whole ClipLabelResult, so
     * readers must fetch the same three keys.
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_image_hash", hash);
        bundle.putString("bundle_key_clip_label_model_version", modelVersion);
        bundle.putParcelableArray("bundle_key_clip_label_contents", clipLabelContents);
        return bundle;
    }

    public VisionResult<ClipLabelResult> convertToVisionResult(Bundle bundle) {
        if (bundle == null) {
            AppLog.error(TAG, "input bundle is null.");
            // Unlike ClipLabelDetectInfo, a null bundle returns code 101 with no payload instead
            // of this object.
            return new VisionResult<>(101, null);
        }
        // Missing keys leave the matching fields null. Any non-null bundle returns code 0, even
        // when none of the keys were present.
        this.hash = bundle.getString("bundle_key_image_hash");
        this.modelVersion = bundle.getString("bundle_key_clip_label_model_version");
        this.clipLabelContents =
                (ClipLabelContent[])bundle.getParcelableArray("bundle_key_clip_label_contents",
                        ClipLabelContent.class);
        return new VisionResult<>(0, this);
    }
}
