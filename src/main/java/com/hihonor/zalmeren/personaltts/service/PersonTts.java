/*
 * Binder interface for a personal text-to-speech service: engine init and teardown, text and
 * bundle synthesis, cached audio loading and stopping. PersonTtsProxy is the client half. Each of
 * its methods obtains two Parcels, writes the interface token and arguments, makes a blocking
 * transact with its own code, rethrows any remote exception through readException and recycles
 * both Parcels. Listener objects travel as binders so the service can call back into this process.
 */
package com.hihonor.zalmeren.personaltts.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface PersonTts extends IInterface {
    void destroyEngine() throws RemoteException;

    void stopSynthesis(String str) throws RemoteException;

    void synthesizeBundle(Bundle bundle, SynthesisListenerStub synthesisListenerStub) throws RemoteException;

    void synthesizeText(String str, String str2, String str3, SynthesisListenerStub synthesisListenerStub) throws RemoteException;

    void loadCacheAudio(Bundle bundle, SynthesisListenerStub synthesisListenerStub) throws RemoteException;

    void initEngine(Map map, ResultListenerStub resultListenerStub) throws RemoteException;

    /**
     * Holds the descriptor that every proxy call writes as its interface token, so the receiving
     * side can check it.
     */
    public static abstract class PersonTtsStub extends Binder implements PersonTts {
        private static final String DESCRIPTOR = "com.hihonor.zalmeren.personaltts.service.IPersonTts";

        public static final int DEFAULT_CODE = 0;

        /**
         * Used when the service binder lives in another process, as PersonalTtsEngine does when
         * queryLocalInterface finds no local PersonTts.
         */
        static final class PersonTtsProxy implements PersonTts {
            private IBinder remote;

            PersonTtsProxy(IBinder binder) {
                this.remote = binder;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void initEngine(Map map, ResultListenerStub resultListenerStub)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A map is encoded as its size followed by a key string and a value string for
                    // each entry. -1 marks a null map, so the reader can tell null apart from
                    // empty (size 0); for example {a=b} becomes 1, "a", "b".
                    if (map == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(map.size());
                        // StringPairWriter casts keys and values to String, so a map holding other
                        // types throws ClassCastException partway through writing.
                        map.forEach(new StringPairWriter(_data));
                    }
                    // A null listener is written as a null binder, which leaves the service no
                    // listener to report the init result to.
                    _data.writeStrongBinder(
                        resultListenerStub != null ? resultListenerStub.asBinder() : null);
                    // Transaction codes are 1 initEngine, 2 synthesizeText, 3 stopSynthesis, 4
                    // destroyEngine, 5 synthesizeBundle and 6 loadCacheAudio, and the service side
                    // must decode the same numbers. Flags 0 makes the call wait for the reply.
                    if (!this.remote.transact(1, _data, _reply, 0)) {
                        int defaultCode = PersonTtsStub.DEFAULT_CODE;
                    }
                    // Rethrows an exception the service wrote into the reply, so remote failures
                    // surface here as exceptions.
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void stopSynthesis(String str) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(str);
                    if (!this.remote.transact(3, _data, _reply, 0)) {
                        int defaultCode = PersonTtsStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void synthesizeBundle(Bundle bundle, SynthesisListenerStub synthesisListenerStub)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a presence flag of 1 followed by the Bundle contents, or 0 alone for
                    // null, so the receiver reads the flag before unparcelling.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(synthesisListenerStub);
                    if (!this.remote.transact(5, _data, _reply, 0)) {
                        int defaultCode = PersonTtsStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void synthesizeText(String str, String str2, String str3,
                SynthesisListenerStub synthesisListenerStub) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(str);
                    _data.writeString(str2);
                    // The three strings carry no labels, so the receiver must read them in this
                    // same order.
                    _data.writeString(str3);
                    _data.writeStrongBinder(synthesisListenerStub);
                    if (!this.remote.transact(2, _data, _reply, 0)) {
                        int defaultCode = PersonTtsStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void destroyEngine() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(4, _data, _reply, 0)) {
                        int defaultCode = PersonTtsStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void loadCacheAudio(Bundle bundle, SynthesisListenerStub synthesisListenerStub)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same flag-then-bundle encoding as synthesizeBundle; only the
                    // transaction code differs.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(synthesisListenerStub);
                    if (!this.remote.transact(6, _data, _reply, 0)) {
                        int defaultCode = PersonTtsStub.DEFAULT_CODE;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
