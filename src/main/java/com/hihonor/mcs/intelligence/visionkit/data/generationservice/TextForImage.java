/*
 * Holds one text-to-image match result (the text, a match score, a negative-match flag and a
 * semantic string) and carries it between processes as a Parcel or as a Bundle. convertToBundle
 * writes the four fields under flat keys. convertToVisionResult refills this same instance from a
 * reply Bundle, preferring a parcelled TextForImage and falling back to those flat keys, then
 * wraps it with the reply's result code. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.hihonor.mcs.intelligence.visionkit.data.generationservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.hihonor.mcs.intelligence.visionkit.data.VisionResult;

/**
 * 文生图(导读模板)的结果类
 */
@Keep
public class TextForImage implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor, so it reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<TextForImage> CREATOR = new Creator<TextForImage>() {
        @Override
        public TextForImage createFromParcel(Parcel in) {
            return new TextForImage(in);
        }

        @Override
        public TextForImage[] newArray(int size) {
            return new TextForImage[size];
        }
    };
    /**
     * These keys are shared by convertToBundle and the fallback branch of convertToVisionResult;
     * renaming one side without the other silently yields null, 0 and false.
     */
    private static final String TEXT_FOR_IMAGE_RESULT_TEXT = "text_for_image_result_text";
    private static final String TEXT_FOR_IMAGE_RESULT_SCORE = "text_for_image_result_score";
    private static final String TEXT_FOR_IMAGE_RESULT_IS_NEGATIVE = "text_for_image_result_isNegative";
    private static final String TEXT_FOR_IMAGE_RESULT_SEMANTIC = "text_for_image_result_semantic";

    /**
     * 文字信息
     */
    private String text;

    /**
     * 文本信息与图像信息的匹配度
     */
    private float score;

    /**
     * true：表示负向匹配
     * false：表示正向匹配
     */
    private boolean isNegative;

    /**
     * 语义，统一化处理后的画面信息
     */
    private String semantic;

    public TextForImage() {
    }

    public TextForImage(String text, float score, boolean isNegative, String semantic) {
        this.text = text;
        this.score = score;
        this.isNegative = isNegative;
        this.semantic = semantic;
    }

    /**
     * Field order must match writeToParcel exactly: text, score, isNegative, semantic.
     * Parcel.readBoolean needs API level 29 or higher.
     */
    protected TextForImage(Parcel in) {
        text = in.readString();
        score = in.readFloat();
        isNegative = in.readBoolean();
        semantic = in.readString();
    }

    /**
     * 转换成bundle
     *
     * @return bundle
     */
    public Bundle convertToBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(TEXT_FOR_IMAGE_RESULT_TEXT, text);
        bundle.putFloat(TEXT_FOR_IMAGE_RESULT_SCORE, score);
        bundle.putBoolean(TEXT_FOR_IMAGE_RESULT_IS_NEGATIVE, isNegative);
        bundle.putString(TEXT_FOR_IMAGE_RESULT_SEMANTIC, semantic);
        return bundle;
    }

    /**
     * 将bundle转换成带有结果的VisionResult
     *
     * @param bundle bundle
     * @return 带有结果的TextForImage
     */
    public VisionResult<TextForImage> convertToVisionResult(Bundle bundle) {
        // 101 is only returned as the code when the bundle is null; any non-null bundle overwrites
        // it.
        int resultCode = 101;
        if (bundle != null) {
            // Setting this class's loader lets getParcelable instantiate a TextForImage that was
            // parcelled into the bundle.
            bundle.setClassLoader(getClass().getClassLoader());
            // A missing key yields 0. The fields below are filled whatever this code is.
            resultCode = bundle.getInt("resultCode");
            Object object = bundle.getParcelable("image_text_match_output");
            // A parcelled TextForImage wins over the flat keys when both are present.
            if (object instanceof TextForImage) {
                TextForImage textForImage = (TextForImage) object;
                this.text = textForImage.getText();
                this.score = textForImage.getScore();
                this.semantic = textForImage.getSemantic();
                this.isNegative = textForImage.isNegative();
            } else {
                // Fallback for bundles built by convertToBundle; missing keys leave text and
                // semantic null, score 0.0f and isNegative false.
                this.text = bundle.getString(TEXT_FOR_IMAGE_RESULT_TEXT);
                this.score = bundle.getFloat(TEXT_FOR_IMAGE_RESULT_SCORE);
                this.semantic = bundle.getString(TEXT_FOR_IMAGE_RESULT_SEMANTIC);
                this.isNegative = bundle.getBoolean(TEXT_FOR_IMAGE_RESULT_IS_NEGATIVE);
            }
        }
        // The result wraps this very instance, so the caller's object is both mutated and shared
        // with the returned result.
        return new VisionResult<>(resultCode, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getScore() {
        return score;
    }

    public String getSemantic() {
        return semantic;
    }

    public String getText() {
        return text;
    }

    public boolean isNegative() {
        return isNegative;
    }

    public void setNegative(boolean negative) {
        isNegative = negative;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSemantic(String semantic) {
        this.semantic = semantic;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "TextForImage{"
                + "text='" + text + '\''
                + ", score=" + score
                + ", isNegative=" + isNegative
                + ", semantic='" + semantic + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the wire format read by the Parcel constructor; Parcel.writeBoolean
        // also needs API level 29.
        dest.writeString(text);
        dest.writeFloat(score);
        dest.writeBoolean(isNegative);
        dest.writeString(semantic);
    }
}
