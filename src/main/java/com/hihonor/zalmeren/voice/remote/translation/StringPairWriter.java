/*
 * Serializes a map entry as its key string followed by its value string. detectText passes an
 * instance to Map.forEach after writing the entry count.
 */
package com.hihonor.zalmeren.voice.remote.translation;

import android.os.Parcel;

import java.util.function.BiConsumer;

public final class StringPairWriter implements BiConsumer {
    public final int mode;
    public final Parcel parcel;

    @Override // java.util.function.BiConsumer
    public final void accept(Object key, Object value) {
        // Every mode value writes the same two strings.
        switch (this.mode) {
            case 0:
                Parcel parcel = this.parcel;
                // A non-String key or value fails the cast, while a null one is written as a null
                // string.
                parcel.writeString((String) key);
                parcel.writeString((String) value);
                return;
            default:
                Parcel parcel2 = this.parcel;
                parcel2.writeString((String) key);
                parcel2.writeString((String) value);
                return;
        }
    }

    public StringPairWriter(Parcel parcel, int mode) {
        this.mode = mode;
        this.parcel = parcel;
    }
}
