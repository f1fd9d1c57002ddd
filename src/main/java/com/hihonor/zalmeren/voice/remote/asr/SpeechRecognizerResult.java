package com.hihonor.zalmeren.voice.remote.asr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 识别的中间结果、最终结果和异常结果定义
 */
public class SpeechRecognizerResult implements Parcelable {
    /**
     * Creator of SpeechRecognizerResult
     */
    public static final Parcelable.Creator<SpeechRecognizerResult> CREATOR =
            new Parcelable.Creator<SpeechRecognizerResult>() {
                @Override
                public SpeechRecognizerResult createFromParcel(Parcel in) {
                    return new SpeechRecognizerResult(in);
                }

                @Override
                public SpeechRecognizerResult[] newArray(int size) {
                    return new SpeechRecognizerResult[size];
                }
            };

    private int db;

    private String partialResult;

    private String finalResult;

    private int errorCode;

    private String msg;

    /**
     * SpeechRecognizerResult
     */
    public SpeechRecognizerResult() {
    }

    /**
     * Reads the result from a parcel.
     *
     * @param in in
     */
    protected SpeechRecognizerResult(Parcel in) {
        // Reads db, partialResult, finalResult, errorCode and msg in the order writeToParcel
        // writes them. Any of the strings may come back null.
        db = in.readInt();
        partialResult = in.readString();
        finalResult = in.readString();
        errorCode = in.readInt();
        msg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 声音大小
     *
     * @return the sound level in db.
     */
    public int getDb() {
        return db;
    }

    /**
     * 异常错误
     *
     * @return the error code of speech recognizer
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 最终识别的结果
     *
     * @return the final result of speech recognizer
     */
    public String getFinalResult() {
        return finalResult;
    }

    /**
     * 错误信息
     *
     * @return the error msg of speech recognizer
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 中间识别的结果
     *
     * @return the partial result of speech recognizer
     */
    public String getPartialResult() {
        return partialResult;
    }

    /**
     * 设置声音大小
     *
     * @param db 声音大小
     */
    public void setDb(int db) {
        this.db = db;
    }

    /**
     * 设置错误码
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置最终识别的结果
     *
     * @param finalResult 最终识别的结果
     */
    public void setFinalResult(String finalResult) {
        this.finalResult = finalResult;
    }

    /**
     * 设置错误信息
     *
     * @param msg 错误信息
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 设置中间识别的结果
     *
     * @param partialResult 中间识别的结果
     */
    public void setPartialResult(String partialResult) {
        this.partialResult = partialResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same field sequence as the Parcel constructor. Changing one side without the
        // other misaligns every later field.
        dest.writeInt(db);
        dest.writeString(partialResult);
        dest.writeString(finalResult);
        dest.writeInt(errorCode);
        dest.writeString(msg);
    }
}
