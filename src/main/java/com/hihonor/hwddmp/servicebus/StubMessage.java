/*
 * Holds one message as a byte array with an offset-and-length window, plus session type, token and
 * creation time, and moves it across a Parcel. Writing sends only the window, so a message read
 * back with a non-null array has offset 0 and a length equal to the array length.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

public class StubMessage implements Parcelable {
    private static final String TAG = "StubMessage";

    private int sessionType;
    private byte[] token;
    private byte[] buf = null;
    private int offset = 0;
    private int length = 0;
    /**
     * Defaults to construction time; readFromParcel replaces it with the sender's value.
     */
    private long createTime = System.currentTimeMillis();

    public StubMessage() {
    }

    public static final Creator<StubMessage> CREATOR = new Creator<StubMessage>() {
        @Override
        public StubMessage createFromParcel(Parcel source) {
            StubMessage message = new StubMessage();
            message.readFromParcel(source);
            return message;
        }

        @Override
        public StubMessage[] newArray(int size) {
            return new StubMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }

        // Only buf[offset, offset+length) is written, not the whole array.
        dest.writeByteArray(buf, offset, length);
        dest.writeLong(createTime);
        dest.writeInt(sessionType);
        dest.writeByteArray(token);
    }

    public void readFromParcel(Parcel in) {
        if (in == null) {
            return;
        }
        this.buf = in.createByteArray();
        offset = 0;
        // A null array leaves length at its previous value, though offset is still reset to 0.
        if (buf != null) {
            length = buf.length;
        }
        createTime = in.readLong();
        sessionType = in.readInt();
        token = in.createByteArray();
    }

    public byte[] getBuf() {
        return buf;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public int getSessionType() {
        return sessionType;
    }

    public byte[] getToken() {
        return token;
    }

    public void setBuf(byte[] buf) {
        this.buf = buf;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setToken(byte[] token) {
        // Null or empty tokens are ignored, and the previous token is kept.
        if (token != null && token.length > 0) {
            this.token = token;
        }
    }
}
