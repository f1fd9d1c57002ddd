/*
 * A Parcelable value object that carries one engine event: the text results, end flags, an error
 * code and message, and timing and link numbers. Parcel stores values by position, so
 * writeToParcel and the Parcel constructor must use the same field order. The listener stub uses
 * CREATOR to rebuild a Result from an incoming transaction. The getters and setters give plain
 * field access.
 */
package com.hihonor.voicekit.multilingualtranslation.remote;

import android.os.Parcel;
import android.os.Parcelable;

public class Result implements Parcelable {
    /**
     * Declared with the raw Creator type, so its methods return Object and Object[]; newArray
     * still builds a Result[] of the requested size.
     */
    public static final Creator<Result> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new Result[size];
        }
    };
    private String asrResult;
    private String astResult;
    private int audioLinkId;
    private String businessId;
    private int db;
    private int duration;
    private int errorCode;
    private boolean isAsrEnd;
    private boolean isAstEnd;
    private String lid;
    private String msg;
    private int offset;

    /**
     * Reads in exactly the order writeToParcel writes: db, asrResult, astResult, errorCode, msg,
     * isAsrEnd, isAstEnd, audioLinkId, offset, duration, businessId, lid. Moving one field on
     * either side makes every later read take the wrong value.
     */
    protected Result(Parcel in) {
        this.db = in.readInt();
        this.asrResult = in.readString();
        this.astResult = in.readString();
        this.errorCode = in.readInt();
        this.msg = in.readString();
        this.isAsrEnd = in.readBoolean();
        this.isAstEnd = in.readBoolean();
        this.audioLinkId = in.readInt();
        this.offset = in.readInt();
        this.duration = in.readInt();
        this.businessId = in.readString();
        this.lid = in.readString();
    }

    /**
     * Leaves the strings null, the ints zero and both flags false until the setters run.
     */
    public Result() {
    }

    public int getDb() {
        return this.db;
    }

    public String getAsrResult() {
        return this.asrResult;
    }

    public String getAstResult() {
        return this.astResult;
    }

    public String getLid() {
        return this.lid;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMsg() {
        return this.msg;
    }

    public boolean getIsAsrEnd() {
        return this.isAsrEnd;
    }

    public boolean getIsAstEnd() {
        return this.isAstEnd;
    }

    public int getAudioLinkId() {
        return this.audioLinkId;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getBusinessId() {
        return this.businessId;
    }

    public void setDb(int db) {
        this.db = db;
    }

    public void setAsrResult(String asrResult) {
        this.asrResult = asrResult;
    }

    public void setAstResult(String astResult) {
        this.astResult = astResult;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsAsrEnd(boolean isAsrEnd) {
        this.isAsrEnd = isAsrEnd;
    }

    public void setIsAstEnd(boolean isAstEnd) {
        this.isAstEnd = isAstEnd;
    }

    public void setAudioLinkId(int audioLinkId) {
        this.audioLinkId = audioLinkId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null text field comes back as null after the round trip
        // through the constructor above.
        dest.writeInt(this.db);
        dest.writeString(this.asrResult);
        dest.writeString(this.astResult);
        dest.writeInt(this.errorCode);
        dest.writeString(this.msg);
        dest.writeBoolean(this.isAsrEnd);
        dest.writeBoolean(this.isAstEnd);
        dest.writeInt(this.audioLinkId);
        dest.writeInt(this.offset);
        dest.writeInt(this.duration);
        dest.writeString(this.businessId);
        dest.writeString(this.lid);
    }
}
