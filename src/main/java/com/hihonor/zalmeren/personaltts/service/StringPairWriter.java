/*
 * BiConsumer used with Map.forEach to write each entry into one Parcel as two consecutive strings,
 * key then value. A non-String key or value fails the casts with ClassCastException.
 */
package com.hihonor.zalmeren.personaltts.service;

import android.os.Parcel;

import java.util.function.BiConsumer;

public final class StringPairWriter implements BiConsumer {
    public final Parcel parcel;

    public StringPairWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    @Override
    public final void accept(Object key, Object value) {
        String string = (String) key;
        String string2 = (String) value;
        Parcel parcel = this.parcel;
        parcel.writeString(string);
        parcel.writeString(string2);
    }
}
