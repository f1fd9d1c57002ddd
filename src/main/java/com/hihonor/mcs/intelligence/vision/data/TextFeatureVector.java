/*
 * Holds three float arrays, named base, ft and origin, together with a model version string, and
 * converts them to and from a Bundle or a Parcel. The Bundle path uses four fixed string keys. The
 * Parcel path writes the three arrays and then the version, and the Parcel constructor reads them
 * back in that same order. Getters and setters pass array references through without copying, so a
 * caller that edits a returned array changes this object.
 */
package com.hihonor.mcs.intelligence.vision.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 文本特征向量结果类
 */
@Keep
public class TextFeatureVector implements Parcelable {
    /**
     * Keys shared by toBundle and fromBundle. A bundle written under any other key string reads
     * back as a missing value, which becomes null.
     */
    private static final String BUNDLE_KEY_BASE_FEATURE = "base_feature_vector";

    private static final String BUNDLE_KEY_FT_FEATURE = "ft_feature_vector";
    /**
     * Android finds this public static field by name to rebuild instances from a Parcel, so it
     * must keep its name and modifiers.
     */
    public static final Creator<TextFeatureVector> CREATOR =
            new Creator<TextFeatureVector>() {
                /**
                 * createFromParcel
                 *
                 * @param in in
                 * @return TextFeatureVector
                 */
                @Override
                public TextFeatureVector createFromParcel(Parcel in) {
                    return new TextFeatureVector(in);
                }

                /**
                 * newArray
                 *
                 * @param size size
                 * @return TextFeatureVector[]
                 */
                @Override
                public TextFeatureVector[] newArray(int size) {
                    return new TextFeatureVector[size];
                }
            };

    private static final String BUNDLE_KEY_ORI_FEATURE = "origin_feature_vector";

    /**
     * This is the same key string that ImageFeatureVector uses for its model version.
     */
    private static final String BUNDLE_KEY_VERSION = "key_model_version";
    // 模型版本
    private String mModelVersion;

    // 基础特征向量
    private float[] mBaseFeatureVector;

    private float[] mFtFeatureVector;
    // 原始特征向量
    private float[] mOriFeatureVector;

    /**
     * The reads must match writeToParcel: base, ft and origin arrays, then the version string.
     * Reordering either side shifts every later read. An array written as null comes back as null.
     */
    protected TextFeatureVector(Parcel in) {
        mBaseFeatureVector = in.createFloatArray();
        mFtFeatureVector = in.createFloatArray();
        mOriFeatureVector = in.createFloatArray();
        mModelVersion = in.readString();
    }

    /**
     * Each array is stored by reference, and any of the arguments may be null.
     */
    public TextFeatureVector(String modelVersion,
            float[] baseFeatureVector, float[] ftFeatureVector, float[] oriFeatureVector) {
        this.mModelVersion = modelVersion;
        mBaseFeatureVector = baseFeatureVector;
        mFtFeatureVector = ftFeatureVector;
        mOriFeatureVector = oriFeatureVector;
    }

    /**
     * fromBundle
     *
     * @param bundle bundle
     * @return TextFeatureVector
     */
    public static TextFeatureVector fromBundle(Bundle bundle) {
        // A null bundle gives an instance with every field null. The version and the three array
        // keys are read here, and a missing key leaves its field null.
        TextFeatureVector vector = new TextFeatureVector();
        if (bundle != null) {
            float[] baseFeatureVector = bundle.getFloatArray(BUNDLE_KEY_BASE_FEATURE);
            float[] ftFeatureVector = bundle.getFloatArray(BUNDLE_KEY_FT_FEATURE);
            float[] oriFeatureVector = bundle.getFloatArray(BUNDLE_KEY_ORI_FEATURE);

            vector.setBaseFeatureVector(baseFeatureVector);
            vector.setFtFeatureVector(ftFeatureVector);
            vector.setOriFeatureVector(oriFeatureVector);
            vector.setModelVersion(bundle.getString(BUNDLE_KEY_VERSION));
        }
        return vector;
    }

    /**
     * Returns the stored array itself. Writes to it change this object and anything else holding
     * the same reference.
     */
    public float[] getBaseFeatureVector() {
        return mBaseFeatureVector;
    }

    /**
     * 获取ft特征向量
     *
     * @return float[]
     */
    public float[] getFtFeatureVector() {
        return mFtFeatureVector;
    }

    /**
     * 获取模型版本
     *
     * @return String
     */
    public String getModelVersion() {
        return mModelVersion;
    }

    /**
     * Returns the stored origin array itself, or null if it was never set or was missing from the
     * bundle.
     */
    public float[] getOriFeatureVector() {
        return mOriFeatureVector;
    }

    /**
     * setBaseFeatureVector
     *
     * @param baseFeatureVector 基础特征向量
     */
    public void setBaseFeatureVector(float[] baseFeatureVector) {
        mBaseFeatureVector = baseFeatureVector;
    }

    /**
     * setFtFeatureVector
     *
     * @param ftFeatureVector ft特征向量
     */
    public void setFtFeatureVector(float[] ftFeatureVector) {
        mFtFeatureVector = ftFeatureVector;
    }

    /**
     * Accepts null. toBundle then puts a null string under the version key.
     */
    public void setModelVersion(String modelVersion) {
        mModelVersion = modelVersion;
    }

    /**
     * setOriFeatureVector
     *
     * @param oriFeatureVector 原始特征向量
     */
    public void setOriFeatureVector(float[] oriFeatureVector) {
        mOriFeatureVector = oriFeatureVector;
    }

    /**
     * toBundle
     *
     * @return Bundle
     */
    public Bundle toBundle() {
        // Every key is put even for null values, so fromBundle restores each null field as null.
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_VERSION, getModelVersion());
        bundle.putFloatArray(BUNDLE_KEY_BASE_FEATURE, getBaseFeatureVector());
        bundle.putFloatArray(BUNDLE_KEY_FT_FEATURE, getFtFeatureVector());
        bundle.putFloatArray(BUNDLE_KEY_ORI_FEATURE, getOriFeatureVector());
        return bundle;
    }

    public TextFeatureVector() {
        super();
    }

    /**
     * describeContents
     *
     * @return int
     */
    @Override
    public int describeContents() {
        // 0 means the written contents carry no file descriptors.
        return 0;
    }

    /**
     * writeToParcel
     *
     * @param dest dest
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The arrays go first and the version last, the reverse of ImageFeatureVector's order. The
        // Parcel constructor depends on this exact sequence.
        dest.writeFloatArray(mBaseFeatureVector);
        dest.writeFloatArray(mFtFeatureVector);
        dest.writeFloatArray(mOriFeatureVector);
        dest.writeString(mModelVersion);
    }
}
