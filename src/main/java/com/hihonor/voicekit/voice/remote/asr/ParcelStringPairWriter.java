/*
 * Writes each key and value it receives into the wrapped Parcel as two strings, key first, so
 * Map.forEach can flatten string pairs into a transaction.
 */
package com.hihonor.voicekit.voice.remote.asr;

import android.os.Parcel;

import java.util.function.BiConsumer;

public final class ParcelStringPairWriter implements BiConsumer<String, String> {
    public final Parcel parcel;

    public ParcelStringPairWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(String key, String value) {
        Parcel parcel = this.parcel;
        parcel.writeString(key);
        parcel.writeString(value);
    }
}
