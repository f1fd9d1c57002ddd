/*
 * Describes one event reported for a request as a Parcelable: request id, key, type, event code,
 * event time, status and a result code. Fields the three-argument constructor does not set keep
 * their defaults (event and status -1, eventTime 0, type null) until setters fill them. The parcel
 * constructor, readFromParcel and writeToParcel share one field order, so adding a field means
 * changing all three at the same position.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkingEvent implements Parcelable {
    public static final Parcelable.Creator<WorkingEvent> CREATOR = new Parcelable.Creator<WorkingEvent>() {
        @Override
        public WorkingEvent createFromParcel(Parcel parcel) {
            return new WorkingEvent(parcel);
        }

        @Override
        public WorkingEvent[] newArray(int size) {
            return new WorkingEvent[size];
        }
    };
    private String key = null;
    private String type = null;
    /**
     * A value of -1 marks event and status as not yet set, and 0 does the same for eventTime.
     */
    private int event = -1;
    private long eventTime = 0;
    private int status = -1;
    private int code;
    private String requestId;

    /**
     * Sets only the request id, key and code. For example, new WorkingEvent("r1", "k", 0) has type
     * null, event -1, status -1 and eventTime 0.
     */
    public WorkingEvent(String requestId, String key, int code) {
        this.requestId = requestId;
        this.code = code;
        this.key = key;
    }

    public WorkingEvent(Parcel parcel) {
        key = parcel.readString();
        type = parcel.readString();
        event = parcel.readInt();
        eventTime = parcel.readLong();
        status = parcel.readInt();
        code = parcel.readInt();
        requestId = parcel.readString();
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(key);
        parcel.writeString(type);
        parcel.writeInt(event);
        parcel.writeLong(eventTime);
        parcel.writeInt(status);
        parcel.writeInt(code);
        parcel.writeString(requestId);
    }

    /**
     * Refills this instance in place from the same seven-field layout, for when a parcel is read
     * back into an existing object.
     */
    public void readFromParcel(Parcel parcel) {
        key = parcel.readString();
        type = parcel.readString();
        event = parcel.readInt();
        eventTime = parcel.readLong();
        status = parcel.readInt();
        code = parcel.readInt();
        requestId = parcel.readString();
    }
}
