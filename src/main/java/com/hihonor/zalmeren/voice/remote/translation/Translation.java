/*
 * Entry point for obtaining a text-translation binder. A client calls Stub.asInterface on the
 * service binder, then getTextTranslation to receive an ITextTranslation. asInterface and the
 * proxy's unwrapping follow the same pattern: use the local object when the binder lives in this
 * process, otherwise wrap it in a Proxy that marshals calls. getTextTranslation is transaction
 * code 1 and reads the returned binder only after checking for a remote exception.
 */
package com.hihonor.zalmeren.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Entry service that hands out a ITextTranslation binder.
 */
public interface Translation extends IInterface {
    ITextTranslation getTextTranslation() throws RemoteException;

    public static abstract class Stub extends Binder implements Translation {
        public static final int DEFAULT_TRANSACTION = 0;

        /**
         * A null binder yields null. When caller and service share a process, queryLocalInterface
         * returns the object registered under the ITranslation descriptor, and calls then skip
         * marshalling.
         */
        public static Translation asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.hihonor.zalmeren.voice.remote.translation.ITranslation");
            // A local object that is not a Translation is also wrapped in a Proxy rather than
            // cast.
            if (localInterface == null || !(localInterface instanceof Translation)) {
                return new Proxy(iBinder);
            }
            return (Translation) localInterface;
        }

        private static final class Proxy implements Translation {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.hihonor.zalmeren.voice.remote.translation.Translation
            public final ITextTranslation getTextTranslation() throws RemoteException {
                ITextTranslation textTranslation;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.translation.ITranslation");
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int i = Stub.DEFAULT_TRANSACTION;
                    }
                    // readException must come before readStrongBinder. It consumes the exception
                    // header at the front of the reply and throws if the call failed.
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    // A null binder in the reply means no ITextTranslation was provided, and null
                    // is returned.
                    if (binder == null) {
                        textTranslation = null;
                    } else {
                        IInterface localInterface = binder.queryLocalInterface("com.hihonor.zalmeren.voice.remote.translation.ITextTranslation");
                        if (localInterface == null || !(localInterface instanceof ITextTranslation)) {
                            textTranslation = new ITextTranslation.Stub.Proxy(binder);
                        } else {
                            textTranslation = (ITextTranslation) localInterface;
                        }
                    }
                    return textTranslation;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
