/*
 * Map.forEach callback that writes each entry into a parcel as two strings, key then value.
 * updateLexicon uses it after writing the entry count.
 */
package com.hihonor.zalmeren.voice.remote.asr;

import android.os.Parcel;

import java.util.function.BiConsumer;

public final class StringPairWriter implements BiConsumer {
    public final Parcel parcel;

    public StringPairWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    @Override
    public final void accept(Object key, Object value) {
        String keyText = (String) key;
        String valueText = (String) value;
        Parcel parcel = this.parcel;
        parcel.writeString(keyText);
        parcel.writeString(valueText);
    }
}
