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
         * A null binder gives null. A binder living in this process returns its local object
         * directly, and any other binder is wrapped in a proxy.
         */
        public static Translation asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.hihonor.zalmeren.voice.remote.translation.ITranslation");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof Translation)) {
                return new Proxy2(iBinder);
            }
            return (Translation) queryLocalInterface;
        }

        private static final class Proxy2 implements Translation {
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.hihonor.zalmeren.voice.remote.translation.Translation
            public final ITextTranslation getTextTranslation() throws RemoteException {
                ITextTranslation textTranslation;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.translation.ITranslation");
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int i = Stub.DEFAULT_TRANSACTION;
                    }
                    obtain2.readException();
                    // The reply holds the exception header, then the binder. Reading them in
                    // another order would misread the reply.
                    IBinder readStrongBinder = obtain2.readStrongBinder();
                    int i2 = ITextTranslation.Stub.DEFAULT_TRANSACTION;
                    // The service may return a null binder, which yields null here, so callers
                    // must check before use.
                    if (readStrongBinder == null) {
                        textTranslation = null;
                    } else {
                        // Same local-or-proxy choice as asInterface, keyed on the ITextTranslation
                        // descriptor that the proxy writes as its token.
                        IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.hihonor.zalmeren.voice.remote.translation.ITextTranslation");
                        if (queryLocalInterface == null || !(queryLocalInterface instanceof ITextTranslation)) {
                            textTranslation = new ITextTranslation.Stub.Proxy(readStrongBinder);
                        } else {
                            textTranslation = (ITextTranslation) queryLocalInterface;
                        }
                    }
                    return textTranslation;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
