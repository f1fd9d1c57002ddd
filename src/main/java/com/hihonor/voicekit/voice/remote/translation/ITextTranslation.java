/*
 * The client side of a text-translation service over Binder. The nested proxy turns init, destroy
 * and detect into parcels headed by the interface descriptor and sends them with transaction codes
 * 1, 2 and 3. Map arguments go out as a size followed by their entries. Listeners go out as
 * binders, so the service can call back through TranslationListener or DetectListener.
 * Translation.getTextTranslation creates this proxy when the service's binder lives in another
 * process.
 */
package com.hihonor.voicekit.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.calendar.hap.subscription.holidays.HolidayBiConsumer;

import java.util.Map;

public interface ITextTranslation extends IInterface {

    abstract class TextTranslationStub extends Binder implements ITextTranslation {
        public static final int defaultFlags = 0;

        static final class TextTranslationProxy implements ITextTranslation {
            /**
             * The binder every transaction of this proxy is sent through; asBinder also returns
             * it.
             */
            private IBinder remote;

            TextTranslationProxy(IBinder obj) {
                this.remote = obj;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.hihonor.voicekit.voice.remote.translation.ITextTranslation
            public final void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int flags = TextTranslationStub.defaultFlags;
                    }
                    // readException rethrows any exception the service wrote into the reply, so
                    // remote failures surface to the caller as exceptions from this method.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they are returned to the pool even
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.voicekit.voice.remote.translation.ITextTranslation
            public final void detect(Map<String, String> map, DetectListener detectListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
                    // A size of -1 lets the reader tell a null map apart from an empty one, which
                    // writes 0 and no entries.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        // Unlike init, detect hands each entry to a HolidayBiConsumer built on the
                        // data parcel with argument 1, not to ParcelStringWriter.
                        map.forEach(new HolidayBiConsumer(data, 1));
                    }
                    // The cast requires the listener to be a DetectListenerStub or null. Any other
                    // DetectListener implementation throws ClassCastException here, before
                    // anything is sent.
                    data.writeStrongBinder((DetectListener.DetectListenerStub) detectListener);
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int flags = TextTranslationStub.defaultFlags;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.voicekit.voice.remote.translation.ITextTranslation
            public final void init(Map<String, String> map, TranslationListener translationListener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        // ParcelStringWriter writes each entry as key then value. For example,
                        // {"a"="b"} becomes the size 1, then "a", then "b".
                        map.forEach(new ParcelStringWriter(data));
                    }
                    // A null listener is sent as a null binder, so the service receives no
                    // callback object.
                    data.writeStrongBinder(translationListener != null ? translationListener.asBinder() : null);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int flags = TextTranslationStub.defaultFlags;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void destroy() throws RemoteException;

    void detect(Map<String, String> map, DetectListener detectListener) throws RemoteException;

    void init(Map<String, String> map, TranslationListener translationListener) throws RemoteException;
}
