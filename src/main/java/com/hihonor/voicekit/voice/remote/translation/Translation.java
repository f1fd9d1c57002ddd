/*
 * The entry-point Binder interface through which a client obtains the text-translation interface.
 * asInterface wraps a raw IBinder: if the binder is a local object registered under the
 * ITranslation descriptor, that object is returned directly; otherwise a proxy forwards calls
 * across processes. getTextTranslation sends transaction 1 and reads a binder from the reply. It
 * wraps that binder the same way, returning either the in-process ITextTranslation or a
 * TextTranslationProxy.
 */
package com.hihonor.voicekit.voice.remote.translation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface Translation extends IInterface {

    abstract class TranslationStub extends Binder implements Translation {
        public static final int defaultFlags = 0;

        public static Translation asInterface(IBinder iBinder) {
            // A null binder yields null, so callers must check the result before use.
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder in this process registered
            // with this descriptor. A remote binder returns null and falls through to the proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(
                    "com.hihonor.voicekit.voice.remote.translation.ITranslation");
            return queryLocalInterface instanceof Translation
                    ? (Translation) queryLocalInterface
                    : new TranslationProxy(iBinder);
        }

        private static final class TranslationProxy implements Translation {
            private IBinder remote;

            TranslationProxy(IBinder obj) {
                this.remote = obj;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.hihonor.voicekit.voice.remote.translation.Translation
            public final ITextTranslation getTextTranslation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ITextTranslation textTranslation = null;

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.voice.remote.translation.ITranslation");
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int flags = TranslationStub.defaultFlags;
                    }

                    // A remote exception is rethrown here before the binder is read. The finally
                    // block still recycles both parcels.
                    reply.readException();
                    IBinder binder = reply.readStrongBinder();
                    int textTranslationFlags = ITextTranslation.TextTranslationStub.defaultFlags;
                    // The service can return no sub-interface; in that case the caller gets null
                    // rather than a proxy.
                    if (binder == null) {
                        textTranslation = null;
                    } else {
                        IInterface localInterface =
                                binder.queryLocalInterface("com.hihonor.voicekit.voice.remote.translation.ITextTranslation");
                        // An in-process implementation is used directly, so its calls skip parcel
                        // marshalling. Only a remote binder gets a TextTranslationProxy.
                        textTranslation = (localInterface != null && localInterface instanceof ITextTranslation)
                                ? (ITextTranslation)
                                localInterface
                                : new ITextTranslation.TextTranslationStub.TextTranslationProxy(binder);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return textTranslation;
            }
        }
    }

    ITextTranslation getTextTranslation() throws RemoteException;
}
