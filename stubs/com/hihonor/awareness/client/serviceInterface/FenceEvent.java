// Stand-in for the awareness service's fence event (device service, served by no registry): which fence fired
// (its key and type) and what the service reported with it (extras).
package com.hihonor.awareness.client.serviceInterface;

import android.os.Bundle;

public class FenceEvent {
    private final String mKey;

    private final String mType;

    private final Bundle mExtras;

    public FenceEvent(String key, String type, Bundle extras) {
        mKey = key;
        mType = type;
        mExtras = extras;
    }

    public String getKey() {
        return mKey;
    }

    public String getType() {
        return mType;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
