/*
 * Writes each map entry to the parcel as a key string followed by a value string, for use with
 * Map.forEach; a key or value that is not a String makes the cast throw ClassCastException.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.Parcel;

import java.util.function.BiConsumer;

public final class ParcelMapWriter implements BiConsumer {
    public final Parcel parcel;

    public ParcelMapWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    @Override
    public final void accept(Object key, Object value) {
        String keyText = (String) key;
        String valueText = (String) value;
        Parcel data = this.parcel;
        data.writeString(keyText);
        data.writeString(valueText);
    }
}
