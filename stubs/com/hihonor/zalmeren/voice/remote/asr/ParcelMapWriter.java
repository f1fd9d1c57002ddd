// Stand-in for the AI plug-in engine voice SDK (not served): writes each entry of a String map into a binder parcel as a
// key string then a value string, the layout the engine's service reads.
package com.hihonor.zalmeren.voice.remote.asr;

import android.os.Parcel;

import java.util.function.BiConsumer;

public final class ParcelMapWriter implements BiConsumer<Object, Object> {
    private final Parcel parcel;
    private final int flags;

    public ParcelMapWriter(Parcel parcel, int flags) {
        this.parcel = parcel;
        this.flags = flags;
    }

    @Override
    public void accept(Object key, Object value) {
        parcel.writeString((String) key);
        parcel.writeString((String) value);
    }
}
