// Stand-in for the awareness service's fence (device service, served by no registry): a key, a type and the
// arguments the service reads. The service hands it back in the "awareness_fence" extra of the broadcast it sends
// when the fence fires, with what it found added to the arguments.
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AwarenessFence implements Parcelable {
    public static final Creator<AwarenessFence> CREATOR = new Creator<AwarenessFence>() {
        @Override
        public AwarenessFence createFromParcel(Parcel in) {
            return new AwarenessFence(in.readString(), in.readString(), in.readBundle(AwarenessFence.class.getClassLoader()));
        }

        @Override
        public AwarenessFence[] newArray(int size) {
            return new AwarenessFence[size];
        }
    };

    private final String mKey;

    private final String mType;

    private final Bundle mArgs;

    protected AwarenessFence(String key, String type, Bundle args) {
        mKey = key;
        mType = type;
        mArgs = args == null ? new Bundle() : args;
    }

    /**
     * Builds a fence of the given type. The callers pass no sub-fences and no combination rule; the last two
     * arguments stand for those and must be null here.
     */
    public static AwarenessFence build(String key, String type, Bundle args, AwarenessFence[] subFences,
            String relation) {
        return new AwarenessFence(key, type, args);
    }

    public String getKey() {
        return mKey;
    }

    public Bundle getArgs() {
        return mArgs;
    }

    public FenceEvent toFenceEvent() {
        return new FenceEvent(mKey, mType, mArgs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mType);
        dest.writeBundle(mArgs);
    }
}
