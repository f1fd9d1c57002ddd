package com.hihonor.zalmeren.voice.remote.asr;

import android.os.Parcel;

import java.util.function.BiConsumer;

/**
 * For any mode value, each entry is written as the key string and then the value string, so mode
 * never changes the output. A non-String key or value throws ClassCastException before that pair
 * is written.
 */
public final class SwitchedStringWriter implements BiConsumer {
    public final int mode;
    public final Parcel parcel;

    public SwitchedStringWriter(Parcel parcel, int mode) {
        this.mode = mode;
        this.parcel = parcel;
    }

    @Override
    public final void accept(Object arg0, Object arg1) {
        switch (this.mode) {
            case 0:
                String string = (String) arg0;
                String string2 = (String) arg1;
                Parcel parcel = this.parcel;
                parcel.writeString(string);
                parcel.writeString(string2);
                break;
            default:
                String string3 = (String) arg0;
                String string4 = (String) arg1;
                Parcel parcel2 = this.parcel;
                parcel2.writeString(string3);
                parcel2.writeString(string4);
                break;
        }
    }
}
