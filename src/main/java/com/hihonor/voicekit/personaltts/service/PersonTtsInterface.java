/*
 * Declares the six remote operations of the personal TTS service, plus a client-side proxy that
 * turns each into a two-way Binder transaction. Every proxy method obtains a request and a reply
 * Parcel, writes the interface token and then its arguments in a fixed order, transacts with flags
 * 0, and calls readException so a failure written by the service is rethrown to the caller. Both
 * parcels are recycled in finally, even when transact throws. Listener binders are written with
 * writeStrongBinder so the service can call back into ResultListenerStub or SynthesisListenerStub.
 * Argument order and transaction codes must match what the service reads.
 */
package com.hihonor.voicekit.personaltts.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.voice.remote.asr.ParcelMapWriter;

import java.util.Map;

/**
 * PersonTtsInterface
 *
 */
public abstract interface PersonTtsInterface extends IInterface {
    /**
     * PersonTtsStub
     *
     */
    public static abstract class PersonTtsStub extends Binder implements PersonTtsInterface {
        public static final int defaultCode = 0;

        /**
         * Built by PersonTtsEngine.asPersonTts when the binder does not belong to this process; it
         * holds nothing but the remote binder.
         */
        static final class PersonTtsProxy implements PersonTtsInterface {
            private IBinder remote;

            PersonTtsProxy(IBinder IBinder) {
                this.remote = IBinder;
            }

            /**
             * asBinder
             *
             * @return IBinder asBinder
             */
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * init
             *
             * @param map                map
             * @param initResultListener initResultListener
             * @throws RemoteException RemoteException
             */
            public final void init(Map map, ResultListenerStub initResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // This token matches the descriptor the engine passes to queryLocalInterface.
                    data.writeInterfaceToken("com.hihonor.voicekit.personaltts.service.IPersonTts");
                    // The map is written as its size, or as -1 for a null map so the reader can
                    // tell null from empty. Each entry is then handed to ParcelMapWriter with the
                    // argument 1.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach(new ParcelMapWriter(data, Integer.parseInt(new StringBuilder()
                                .append("1")
                                .append("")
                                .toString())));
                    }
                    // A null listener is written as a null binder, leaving the service no binder
                    // to send the init result to.
                    data.writeStrongBinder(initResultListener != null ? initResultListener.asBinder() : null);
                    // "1" parsed in radix 10 gives transaction code 1, and the flags string gives
                    // 0, a two-way call that blocks until the service replies.
                    this.remote.transact(Integer.parseInt(new StringBuilder().append("1").append("").toString(), 10),
                            data,
                            reply,
                            Integer.parseInt(new StringBuilder().append("0").append("").toString(), 10));
                    // Rethrows any exception the service wrote into the reply; a normal reply
                    // leaves nothing further to read.
                    reply.readException();
                } finally {
                    // Runs on every path, including a throwing transact, so both pooled parcels go
                    // back to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * startSynthesis
             *
             * @param text                   text
             * @param synthesisBundle        synthesisBundle
             * @param synthesisStarter       synthesisStarter
             * @param startSynthesisListener startSynthesisListener
             * @throws RemoteException RemoteException
             */
            public final void startSynthesis(String text, String synthesisBundle, String synthesisStarter,
                    SynthesisListenerStub startSynthesisListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.personaltts.service.IPersonTts");
                    // The three strings go in argument order, followed by the listener binder.
                    data.writeString(text);
                    data.writeString(synthesisBundle);
                    data.writeString(synthesisStarter);
                    data.writeStrongBinder(startSynthesisListener);
                    // Example: "2" parsed in radix 14 is 2, so this is transaction code 2, and "0"
                    // in radix 14 gives flags 0.
                    this.remote.transact(Integer.parseInt(new StringBuilder().append("2").append("").toString(), 14),
                            data,
                            reply,
                            Integer.parseInt(new StringBuilder().append("0").append("").toString(), 14));
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * destroyEngine
             *
             * @throws RemoteException RemoteException
             */
            public final void destroyEngine() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.personaltts.service.IPersonTts");
                    // Transaction code 4 ("4" in radix 12), with nothing after the token.
                    this.remote.transact(Integer.parseInt(new StringBuilder().append("4").append("").toString(), 12),
                            data,
                            reply,
                            Integer.parseInt(new StringBuilder().append("0").append("").toString(), 12));
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * stopSynthesis
             *
             * @param text text
             * @throws RemoteException RemoteException
             */
            public final void stopSynthesis(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.personaltts.service.IPersonTts");
                    data.writeString(text);
                    // Transaction code 3 ("3" in radix 8); the text is the only argument.
                    this.remote.transact(Integer.parseInt(new StringBuilder().append("3").append("").toString(), 8),
                            data,
                            reply,
                            Integer.parseInt(new StringBuilder().append("0").append("").toString(), 8));
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * synthesize
             *
             * @param bundle           bundle
             * @param startSynthesizer startSynthesizer
             * @throws RemoteException RemoteException
             */
            public final void synthesize(Bundle bundle, SynthesisListenerStub startSynthesizer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.personaltts.service.IPersonTts");
                    // A presence marker comes before the bundle: 1 followed by the bundle's
                    // contents, or 0 alone for null.
                    if (bundle != null) {
                        data.writeInt(Integer.parseInt(new StringBuilder().append("1").append("").toString(), 6));
                        // writeToParcel receives flags 0, since "0" in radix 6 is 0.
                        bundle.writeToParcel(data, Integer.parseInt(new StringBuilder()
                                .append("0")
                                .append("")
                                .toString(), 6));
                    } else {
                        data.writeInt(Integer.parseInt(new StringBuilder().append("0").append("").toString(), 6));
                    }
                    // The stub is itself a Binder, so it is written directly without going through
                    // asBinder.
                    data.writeStrongBinder(startSynthesizer);
                    // Transaction code 5 ("5" in radix 6).
                    this.remote.transact(Integer.parseInt(new StringBuilder().append("5").append("").toString(), 6),
                            data,
                            reply,
                            Integer.parseInt(new StringBuilder().append("0").append("").toString(), 6));
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * loadCacheAudio
             *
             * @param bundle           bundle
             * @param startSynthesizer startSynthesizer
             * @throws RemoteException RemoteException
             */
            public final void loadCacheAudio(Bundle bundle, SynthesisListenerStub startSynthesizer)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.personaltts.service.IPersonTts");
                    // Uses the same marker layout as synthesize; the radix 15 strings still parse
                    // to 1 and 0.
                    if (bundle != null) {
                        data.writeInt(Integer.parseInt(new StringBuilder().append("1").append("").toString(), 15));
                        bundle.writeToParcel(data, Integer.parseInt(new StringBuilder()
                                .append("0")
                                .append("")
                                .toString(), 15));
                    } else {
                        data.writeInt(Integer.parseInt(new StringBuilder().append("0").append("").toString(), 15));
                    }
                    data.writeStrongBinder(startSynthesizer);
                    // Transaction code 6 ("6" in radix 10), the highest of the six codes this
                    // proxy sends.
                    this.remote.transact(Integer.parseInt(new StringBuilder().append("6").append("").toString(), 10),
                            data,
                            reply,
                            Integer.parseInt(new StringBuilder().append("0").append("").toString(), 10));
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * These are the operations the proxy and PersonTtsWrapper both implement; each may throw
     * RemoteException when the call to the service fails.
     */
    public abstract void destroyEngine() throws RemoteException;

    public abstract void init(Map map, ResultListenerStub resultListenerStub) throws RemoteException;

    public abstract void loadCacheAudio(Bundle bundle, SynthesisListenerStub synthesisListenerStub)
            throws RemoteException;

    public abstract void startSynthesis(String str, String str2, String str3, SynthesisListenerStub synthesisListenerStub)
            throws RemoteException;

    public abstract void stopSynthesis(String str) throws RemoteException;

    public abstract void synthesize(Bundle bundle, SynthesisListenerStub synthesisListenerStub) throws RemoteException;
}
