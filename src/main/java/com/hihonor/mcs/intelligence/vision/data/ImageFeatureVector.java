/*
 * Holds a float feature vector taken from an image, plus a model version string and two floats,
 * alpha and beta, and moves them between processes in two ways. toBundle and fromBundle map each
 * field to a fixed string key. writeToParcel and the Parcel constructor, which is reached through
 * CREATOR, write and read the fields positionally in the order version, vector, alpha, beta. The
 * two paths are independent, so a field added to one must also be added to the other. Getters and
 * setters store and return the array reference itself, so callers share it with this object.
 */
package com.hihonor.mcs.intelligence.vision.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 图像特征向量结果类
 */
@Keep
public class ImageFeatureVector implements Parcelable {
    /**
     * The Bundle keys are the only link between toBundle and fromBundle. A bundle written under a
     * different key string reads back as a missing value.
     */
    private static final String BUNDLE_KEY_ALPHA = "key_alpha";

    private static final String BUNDLE_KEY_BETA = "key_beta";

    private static final String BUNDLE_KEY_VECTOR = "key_vector";

    private static final String BUNDLE_KEY_VERSION = "key_model_version";

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<ImageFeatureVector> CREATOR =
            new Creator<ImageFeatureVector>() {
                /**
                 * createFromParcel
                 *
                 * @param in in
                 * @return ImageFeatureVector
                 */
                @Override
                public ImageFeatureVector createFromParcel(Parcel in) {
                    return new ImageFeatureVector(in);
                }

                /**
                 * newArray
                 *
                 * @param size size
                 * @return ImageFeatureVector[]
                 */
                @Override
                public ImageFeatureVector[] newArray(int size) {
                    return new ImageFeatureVector[size];
                }
            };

    // 模型版本
    private String mModelVersion;
    // 从图像中提取的特征向量
    private float[] mFeatureVector;

    private float mAlpha;

    private float mBeta;

    /**
     * The reads must follow writeToParcel exactly: string, float array, float, float. Swapping any
     * two shifts every later read. A null array written by writeFloatArray comes back as null from
     * createFloatArray.
     */
    protected ImageFeatureVector(Parcel in) {
        mModelVersion = in.readString();
        mFeatureVector = in.createFloatArray();
        mAlpha = in.readFloat();
        mBeta = in.readFloat();
    }

    /**
     * The array is kept by reference and is not copied.
     */
    public ImageFeatureVector(String modelVersion, float[] featureVector, float alpha, float beta) {
        mModelVersion = modelVersion;
        mFeatureVector = featureVector;
        mAlpha = alpha;
        mBeta = beta;
    }

    /**
     * fromBundle
     *
     * @param bundle bundle
     * @return ImageFeatureVector
     */
    public static ImageFeatureVector fromBundle(Bundle bundle) {
        // A null bundle yields a default instance with a null version, a null vector, and alpha
        // and beta at 0. With a non-null bundle, a missing float key also reads as 0.0f, and a
        // missing array or string key reads as null.
        ImageFeatureVector vector = new ImageFeatureVector();
        if (bundle != null) {
            float[] imageVector = bundle.getFloatArray(BUNDLE_KEY_VECTOR);
            float alpha = bundle.getFloat(BUNDLE_KEY_ALPHA);
            float beta = bundle.getFloat(BUNDLE_KEY_BETA);
            String modelVersion = bundle.getString(BUNDLE_KEY_VERSION);

            vector.setFeatureVector(imageVector);
            vector.setAlpha(alpha);
            vector.setBeta(beta);
            vector.setModelVersion(modelVersion);
        }
        return vector;
    }

    /**
     * 获取alpha值
     *
     * @return float
     */
    public float getAlpha() {
        return mAlpha;
    }

    /**
     * 获取beta值
     *
     * @return float
     */
    public float getBeta() {
        return mBeta;
    }

    /**
     * 获取提取出的图像特征数组
     *
     * @return float[]
     */
    public float[] getFeatureVector() {
        return mFeatureVector;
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
     * setAlpha
     *
     * @param alpha alpha
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    /**
     * setBeta
     *
     * @param beta beta
     */
    public void setBeta(float beta) {
        mBeta = beta;
    }

    /**
     * setFeatureVector
     *
     * @param imageVector imageVector
     */
    public void setFeatureVector(float[] imageVector) {
        mFeatureVector = imageVector;
    }

    /**
     * setModelVersion
     *
     * @param modelVersion modelVersion
     */
    public void setModelVersion(String modelVersion) {
        mModelVersion = modelVersion;
    }

    /**
     * toBundle
     *
     * @return Bundle
     */
    public Bundle toBundle() {
        // All four keys are put even when a value is null, so a round trip through fromBundle
        // gives back null for each null field and the same floats for alpha and beta.
        Bundle bundle = new Bundle();
        bundle.putFloat(BUNDLE_KEY_ALPHA, getAlpha());
        bundle.putFloat(BUNDLE_KEY_BETA, getBeta());
        bundle.putFloatArray(BUNDLE_KEY_VECTOR, getFeatureVector());
        bundle.putString(BUNDLE_KEY_VERSION, getModelVersion());
        return bundle;
    }

    public ImageFeatureVector() {
        super();
    }

    /**
     * describeContents
     *
     * @return int
     */
    @Override
    public int describeContents() {
        // 0 tells the Parcel framework that the written contents hold no file descriptors.
        return 0;
    }

    /**
     * writeToParcel
     *
     * @param parcel parcel
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the contract with the Parcel constructor. Both must change together.
        parcel.writeString(mModelVersion);
        parcel.writeFloatArray(mFeatureVector);
        parcel.writeFloat(mAlpha);
        parcel.writeFloat(mBeta);
    }
}
