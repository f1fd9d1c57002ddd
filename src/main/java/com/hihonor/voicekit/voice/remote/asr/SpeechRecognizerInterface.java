/*
 * Defines the client side of a Binder speech-recognition service: the interface lists the calls,
 * and the nested stub's asInterface returns either the object living in this process or a proxy
 * that packs each call into a Parcel. Every proxy method follows one pattern: obtain data and
 * reply parcels, write the interface token then the arguments in a fixed order, transact
 * synchronously with a fixed code, rethrow any exception the remote side wrote into the reply, and
 * recycle both parcels. The remote reader must read fields in exactly the order written here and
 * map the same codes to the same calls.
 */
package com.hihonor.voicekit.voice.remote.asr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.voice.remote.translation.ParcelMapEntryWriter;
import com.hihonor.zalmeren.voice.remote.translation.ParcelMapWriter;
import com.hihonor.voicekit.voice.service.asr.SpeechRecognizerListenerStub;

import java.util.Map;

/**
 * Each WithIdentification variant sends the same arguments as its plain counterpart and appends an
 * appId string last.
 */
public interface SpeechRecognizerInterface extends IInterface {
    void cancelRecognize() throws RemoteException;

    void cancelRecognizeWithIdentification(String appId) throws RemoteException;

    void destroy() throws RemoteException;

    void destroyWithIdentification(String appId) throws RemoteException;

    /**
     * The raw Map is sent as its size followed by its entries, or -1 when null; the listener
     * travels as a binder so the service can call back into this process.
     */
    void init(Map params, SpeechRecognizerListenerStub listener) throws RemoteException;

    void startRecognize(Map<String, String> params) throws RemoteException;

    void stopRecognize() throws RemoteException;

    void stopRecognizeWithIdentification(String appId) throws RemoteException;

    void updateLexicon(Map<String, String> params) throws RemoteException;

    /**
     * Takes an audio buffer and a range within it; the proxy sends the buffer and the two range
     * values as separate items.
     */
    void writeAudio(byte[] audioData, int offset, int length) throws RemoteException;

    void writeAudioWithIdentification(byte[] audioData, int offset, int length, String appId) throws RemoteException;

    /**
     * Holds the wire contract shared with the service: the descriptor checked on both sides and
     * one transaction code per call.
     */
    public static abstract class SpeechRecognizerStub extends Binder implements SpeechRecognizerInterface {
        public static final int FALLBACK_CODE = 0;
        /**
         * Written as the first item of every request; the receiver checks it against its own
         * descriptor before reading any argument.
         */
        public static final String DESCRIPTOR = "com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizer";
        /**
         * Each code must equal the one the service dispatches on for the same call; changing a
         * value here alone would route calls to the wrong handler.
         */
        public static final int TRANSACTION_CANCEL_RECOGNIZE = 5;
        public static final int TRANSACTION_CANCEL_RECOGNIZE_WITH_ID = 12;
        public static final int TRANSACTION_DESTROY = 6;
        public static final int TRANSACTION_DESTROY_WITH_ID = 13;
        public static final int TRANSACTION_INIT = 1;
        public static final int TRANSACTION_START_RECOGNIZE = 2;
        public static final int TRANSACTION_STOP_RECOGNIZE = 3;
        public static final int TRANSACTION_STOP_RECOGNIZE_WITH_ID = 10;
        public static final int TRANSACTION_UPDATE_LEXICON = 8;
        public static final int TRANSACTION_WRITE_AUDIO = 4;
        public static final int TRANSACTION_WRITE_AUDIO_WITH_ID = 11;

        /**
         * Used when the binder belongs to another process; its only state is the remote binder,
         * and each call builds fresh parcels.
         */
        private static final class SpeechRecognizerProxy implements SpeechRecognizerInterface {

            private IBinder remote;

            SpeechRecognizerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void init(Map params, final SpeechRecognizerListenerStub listener) throws RemoteException {
                // Both parcels come from the shared pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // -1 as the count marks a null map so the receiver can tell it from an empty
                    // one, which is sent as 0 with no entries.
                    if (params == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(params.size());
                        // Entries follow the count in the map's iteration order; what each entry
                        // looks like on the wire is decided by ParcelMapWriter.
                        params.forEach(new ParcelMapWriter(data, 1));
                    }
                    // A null listener is still written, as a null binder, so the receiver always
                    // finds a binder slot after the map.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 makes this a blocking two-way call that returns after the service's
                    // handler finishes.
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_INIT, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    // Rethrows an exception the service recorded in the reply, so remote failures
                    // surface here instead of being lost.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the wrapped remote binder rather than this proxy, so it can be passed on or
             * used for death notifications.
             */
            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void cancelRecognize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_CANCEL_RECOGNIZE, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void cancelRecognizeWithIdentification(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The appId is the only argument, written right after the token.
                    data.writeString(appId);
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_CANCEL_RECOGNIZE_WITH_ID, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_DESTROY, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void destroyWithIdentification(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_DESTROY_WITH_ID, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void startRecognize(Map<String, String> params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (params == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(params.size());
                        // Same count-then-entries layout as init, but each entry is written by
                        // ParcelMapEntryWriter.
                        params.forEach(new ParcelMapEntryWriter(data, 1));
                    }
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_START_RECOGNIZE, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stopRecognize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_STOP_RECOGNIZE, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stopRecognizeWithIdentification(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_STOP_RECOGNIZE_WITH_ID, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void updateLexicon(Map<String, String> params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (params == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(params.size());
                        // Each entry is written as key string then value string, so with {a=b} the
                        // request carries the token, 1, "a", "b"; null keys or values still occupy
                        // a slot as null strings.
                        params.forEach(new ParcelStringPairWriter(data));
                    }
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_UPDATE_LEXICON, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void writeAudio(byte[] audioData, int offset, int length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray sends the whole array with its length, or -1 for null; for a
                    // 4096-byte buffer with offset 0 and length 1280, all 4096 bytes cross,
                    // followed by 0 and 1280, and the range is applied on the receiving side.
                    data.writeByteArray(audioData);
                    data.writeInt(offset);
                    data.writeInt(length);
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_WRITE_AUDIO, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void writeAudioWithIdentification(byte[] audioData, int offset, int length, String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(audioData);
                    data.writeInt(offset);
                    data.writeInt(length);
                    // appId goes after offset and length, so the receiver must read the array, two
                    // ints, then the string.
                    data.writeString(appId);
                    if (!remote.transact(SpeechRecognizerStub.TRANSACTION_WRITE_AUDIO_WITH_ID, data, reply, 0)) {
                        int fallbackCode = SpeechRecognizerStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Turns a binder received from the service connection into a usable interface.
         */
        public static SpeechRecognizerInterface asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder yields null, so callers must check before use.
                return (SpeechRecognizerInterface) null;
            }
            // queryLocalInterface returns an object only when this binder was registered locally
            // under the same descriptor, that is when the service runs in this process; calls then
            // skip parceling entirely.
            IInterface localIInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localIInterface != null && localIInterface instanceof SpeechRecognizerInterface) {
                return (SpeechRecognizerInterface) localIInterface;
            }
            // Otherwise every call goes through a proxy; nothing is cached, so repeated calls
            // create separate proxies over the same binder.
            return new SpeechRecognizerProxy(binder);
        }
    }
}
