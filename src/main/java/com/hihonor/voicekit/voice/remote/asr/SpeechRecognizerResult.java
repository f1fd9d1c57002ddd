/*
 * Carries one recognition update across Binder: volume, partial text, final text, error code and
 * message, written and read back by the Parcelable methods in one fixed field order.
 */
package com.hihonor.voicekit.voice.remote.asr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音识别结果。
 */
public class SpeechRecognizerResult implements Parcelable {

    private int db;

    private String partialResult;

    private String finalResult;

    private int errorCode;

    private String msg;

    public SpeechRecognizerResult() {
    }

    /**
     * 获取音量。
     */
    public int getDb() {
        return this.db;
    }

    /**
     * 获取错误码。
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * 获取最终结果。
     */
    public String getFinalResult() {
        return this.finalResult;
    }

    /**
     * 获取额外消息。
     */
    public String getMsg() {
        return this.msg;
    }

    /**
     * 获取部分结果。
     */
    public String getPartialResult() {
        return this.partialResult;
    }

    /**
     * 设置音量。
     */
    public void setDb(int db) {
        this.db = db;
    }

    /**
     * 设置错误码。
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置最终结果。
     */
    public void setFinalResult(String finalResult) {
        this.finalResult = finalResult;
    }

    /**
     * 设置额外消息。
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 设置部分结果。
     */
    public void setPartialResult(String partialResult) {
        this.partialResult = partialResult;
    }

    /**
     * 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; the Parcel constructor reads int, string, string,
        // int, string in the same sequence, so adding or moving a field means changing both
        // together.
        dest.writeInt(this.db);
        dest.writeString(this.partialResult);
        dest.writeString(this.finalResult);
        dest.writeInt(this.errorCode);
        dest.writeString(this.msg);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; any mismatch would misassign every
     * later field.
     */
    protected SpeechRecognizerResult(Parcel in) {
        this.db = in.readInt();
        this.partialResult = in.readString();
        this.finalResult = in.readString();
        this.errorCode = in.readInt();
        this.msg = in.readString();
    }

    /**
     * Required by Parcelable; the listener stub calls createFromParcel after reading a nonzero
     * presence flag.
     */
    public static final Creator<SpeechRecognizerResult> CREATOR = new Creator<SpeechRecognizerResult>() {
        @Override
        public SpeechRecognizerResult createFromParcel(Parcel source) {
            return new SpeechRecognizerResult(source);
        }

        @Override
        public SpeechRecognizerResult[] newArray(int size) {
            return new SpeechRecognizerResult[size];
        }
    };
}
