/*
 * Client side of a text translation and detection service. Stub.Proxy wraps a remote IBinder and
 * turns each call into a transaction: translateText is code 1, destroy is 2 and detectText is 3.
 * Each proxy method obtains a request parcel and a reply parcel, writes the interface token, any
 * string map and a listener binder, then makes a blocking transact. It then rethrows any exception
 * the remote side recorded and recycles both parcels. Nothing is read from the reply beyond that
 * exception header, so any output has to come back through the passed listener.
 */
package com.hihonor.zalmeren.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface ITextTranslation extends IInterface {
    void destroy() throws RemoteException;

    void detectText(Map<String, String> map, DetectListener detectListener) throws RemoteException;

    void translateText(Map<String, String> map, TranslationListener translationListener) throws RemoteException;

    public static abstract class Stub extends Binder implements ITextTranslation {
        public static final int DEFAULT_TRANSACTION = 0;

        /**
         * Package-private so that Translation.Stub.Proxy can wrap the binder returned by
         * getTextTranslation. It holds no state beyond the remote binder.
         */
        static final class Proxy implements ITextTranslation {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.hihonor.zalmeren.voice.remote.translation.ITextTranslation
            public final void translateText(Map<String, String> map, TranslationListener translationListener) throws RemoteException {
                // Parcels come from Android's pool and must be recycled. The finally block does
                // this even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.translation.ITextTranslation");
                    // The map is length-prefixed: -1 stands for null, and otherwise the entry
                    // count is followed by key and value strings in the map's iteration order. For
                    // example, {text=hi, to=en} writes 2, text, hi, to, en.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringPairParcelWriter(data, 0));
                    }
                    // A null listener is sent as a null binder. Otherwise the receiver gets the
                    // listener's binder and can call it back across processes.
                    data.writeStrongBinder(translationListener != null ? translationListener.asBinder() : null);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int i = Stub.DEFAULT_TRANSACTION;
                    }
                    // readException rethrows an exception the remote side recorded in the reply,
                    // so remote failures surface here instead of being lost.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.zalmeren.voice.remote.translation.ITextTranslation
            public final void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.translation.ITextTranslation");
                    // destroy sends nothing but the interface token.
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int i = Stub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.zalmeren.voice.remote.translation.ITextTranslation
            public final void detectText(Map<String, String> map, DetectListener detectListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.translation.ITextTranslation");
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new StringPairWriter(data, 0));
                    }
                    // Unlike translateText, the listener goes in by casting it to
                    // DetectListener.Stub, which is itself the Binder, rather than through
                    // asBinder. A null listener casts to null and is sent as a null binder.
                    data.writeStrongBinder((DetectListener.Stub) detectListener);
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int i = Stub.DEFAULT_TRANSACTION;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
