/*
 * A BiConsumer for Map.forEach that writes each map entry to a Parcel, key first and then value.
 */
package com.hihonor.voicekit.voice.remote.translation;

import android.os.Parcel;

import java.util.function.BiConsumer;

public final class ParcelStringWriter implements BiConsumer {
    public final Parcel parcel;

    public ParcelStringWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object first, Object second) {
        // Raw Object arguments are cast, so a non-String key or value throws ClassCastException; a
        // null value is written as a null string.
        String key = (String) first;
        String value = (String) second;
        Parcel parcel = this.parcel;
        parcel.writeString(key);
        parcel.writeString(value);
    }
}
