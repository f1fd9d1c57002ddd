/*
 * Map.forEach callback that writes each entry into a parcel as a key string followed by a value
 * string. startRecognize uses it with mode 0.
 */
package com.hihonor.zalmeren.voice.remote.asr;

import android.os.Parcel;

import java.util.function.BiConsumer;

public final class SwitchedStringWriter implements BiConsumer {
    public final int mode;
    public final Parcel parcel;

    public SwitchedStringWriter(Parcel parcel, int mode) {
        this.mode = mode;
        this.parcel = parcel;
    }

    @Override
    public final void accept(Object key, Object value) {
        // Both branches cast and write the key and then the value in the same way, so the output
        // is the same for every mode.
        switch (this.mode) {
            case 0:
                String string = (String) key;
                String string2 = (String) value;
                Parcel parcel = this.parcel;
                parcel.writeString(string);
                parcel.writeString(string2);
                break;
            default:
                String string3 = (String) key;
                String string4 = (String) value;
                Parcel parcel2 = this.parcel;
                parcel2.writeString(string3);
                parcel2.writeString(string4);
                break;
        }
    }
}
