package com.hihonor.zalmeren.voice.remote.asr;

import android.os.Parcel;

import java.util.function.BiConsumer;

/**
 * Writes each map entry as the key string and then the value string. Both casts run before any
 * write, so a non-String key or value throws ClassCastException without writing that pair; pairs
 * before it are already written.
 */
public final class StringPairWriter implements BiConsumer {
    public final Parcel parcel;

    public StringPairWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    @Override
    public final void accept(Object arg0, Object arg1) {
        String string = (String) arg0;
        String string2 = (String) arg1;
        Parcel parcel = this.parcel;
        parcel.writeString(string);
        parcel.writeString(string2);
    }
}
