/*
 * Client side of a Binder interface for a remote speech recognizer. asInterface turns an IBinder
 * into a SpeechRecognizer2, either the local object or a Proxy2 that packs each call into a Parcel
 * and sends it as a numbered transaction. Each proxy method writes the interface token first, then
 * its arguments in a fixed order, calls transact, and rethrows any remote exception from the
 * reply. Maps are sent as an entry count followed by the entries, which helper BiConsumers write.
 * The identification variants add a sole or trailing string to the matching call and use their own
 * transaction codes.
 */
package com.hihonor.zalmeren.voice.remote.asr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.voice.service.asr.SpeechRecognizerListener2;

import java.util.Map;

/**
 * Binder interface of the remote speech recognizer.
 */
public interface SpeechRecognizer2 extends IInterface {

    /**
     * Sent as transaction 1. The listener travels as a binder, so the remote side can call back
     * into this process.
     */
    void initialize(Map map, SpeechRecognizerListener2 speechRecognizerListener) throws RemoteException;

    void cancelRecognize() throws RemoteException;

    void cancelRecognizeWithIdentification(String str) throws RemoteException;

    void destroy() throws RemoteException;

    void destroyWithIdentification(String str) throws RemoteException;

    void startRecognize(Map<String, String> map) throws RemoteException;

    void stopRecognize() throws RemoteException;

    void stopRecognizeWithIdentification(String str) throws RemoteException;

    void updateLexicon(Map<String, String> map) throws RemoteException;

    void writeAudio(byte[] bArr, int i, int i2) throws RemoteException;

    void writeAudioWithIdentification(byte[] bArr, int i, int i2, String str) throws RemoteException;

    abstract class Stub extends Binder implements SpeechRecognizer2 {
        public static final int defaultCode = 0;

        /**
         * Returns the local interface if present, otherwise a proxy to the remote binder.
         */
        public static SpeechRecognizer2 asInterface(IBinder iBinder) {
            // A null binder yields null, not a proxy, so callers must null-check the result.
            if (iBinder == null) {
                return null;
            }
            // For a binder from another process this lookup returns null; it finds an object only
            // when one is registered locally under this descriptor.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
            // The instanceof check also sends a local object of an unrelated type to the proxy
            // path. A matching local object is returned as is, so its calls skip parceling.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof SpeechRecognizer2)) {
                return new Proxy2(iBinder);
            }
            return (SpeechRecognizer2) queryLocalInterface;
        }

        /**
         * Forwards every call as a binder transaction.
         */
        private static final class Proxy2 implements SpeechRecognizer2 {

            /**
             * Every transaction goes through this binder, and asBinder hands it back out.
             */
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final void initialize(Map map, SpeechRecognizerListener2 speechRecognizerListener) throws RemoteException {
                // obtain holds the request and obtain2 the reply. Both come from the Parcel pool,
                // and the finally block recycles them even when a call throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The descriptor token must be written before any argument, and it is the same
                    // string that asInterface queries. In the AIDL layout the receiving side
                    // checks it first.
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    // A null map is encoded as count -1, so the receiver can tell it from an empty
                    // map, which is sent as count 0 with no entries.
                    if (map == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(map.size());
                        // Each entry is handed to ParcelMapWriter in mode 1 after the count.
                        map.forEach(new ParcelMapWriter(obtain, 1));
                    }
                    // When the listener is absent, a null binder is written in its place.
                    obtain.writeStrongBinder(speechRecognizerListener != null ? speechRecognizerListener.asBinder() : null);
                    // Code 1 selects initialize. Flag 0 makes this a two-way call that blocks
                    // until the remote side replies.
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        int i = Stub.defaultCode;
                    }
                    // An exception the remote side wrote into the reply is rethrown here, so
                    // remote failures reach the caller as exceptions.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                // Returning the remote binder lets the proxy be passed on or wrapped again by
                // asInterface.
                return this.remote;
            }

            @Override
            public final void cancelRecognize() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    // Code 5 carries only the token, because cancel takes no arguments.
                    if (!this.remote.transact(5, obtain, obtain2, 0)) {
                        int i = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void cancelRecognizeWithIdentification(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    // The identification string is the only argument. writeString encodes a null
                    // string as a null marker.
                    obtain.writeString(str);
                    // Code 12 is the identification variant of cancel (code 5).
                    if (!this.remote.transact(12, obtain, obtain2, 0)) {
                        int i = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void destroy() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    // Code 6. Like cancel, destroy sends only the token.
                    if (!this.remote.transact(6, obtain, obtain2, 0)) {
                        int i = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void destroyWithIdentification(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    obtain.writeString(str);
                    // Code 13 relates to destroy (code 6) as code 12 relates to cancel.
                    if (!this.remote.transact(13, obtain, obtain2, 0)) {
                        int i = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void startRecognize(Map<String, String> map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    // Same count-then-entries encoding as initialize, with -1 for a null map.
                    if (map == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(map.size());
                        // For the map {"lang": "en"} the parcel holds count 1, then "lang", then
                        // "en". SwitchedStringWriter casts both key and value to String, so a
                        // non-String entry throws ClassCastException.
                        map.forEach(new SwitchedStringWriter(obtain, 0));
                    }
                    // Code 2 starts recognition with the given parameters.
                    if (!this.remote.transact(2, obtain, obtain2, 0)) {
                        int i = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void stopRecognize() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    // Code 3 stops recognition, and code 10 below is its identification variant.
                    if (!this.remote.transact(3, obtain, obtain2, 0)) {
                        int i = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void stopRecognizeWithIdentification(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    obtain.writeString(str);
                    if (!this.remote.transact(10, obtain, obtain2, 0)) {
                        int i = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void updateLexicon(Map<String, String> map) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    if (map == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(map.size());
                        // StringPairWriter writes each key and then its value as strings, the same
                        // layout startRecognize produces.
                        map.forEach(new StringPairWriter(obtain));
                    }
                    // Code 8 carries the lexicon map.
                    if (!this.remote.transact(8, obtain, obtain2, 0)) {
                        int i = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void writeAudio(byte[] bArr, int i, int i2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    // writeByteArray sends the whole array with its length, or a null marker. The
                    // two ints follow unchanged, and the proxy does not slice the array by them.
                    obtain.writeByteArray(bArr);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // Code 4. The receiver must read the array, then the two ints, in this order.
                    if (!this.remote.transact(4, obtain, obtain2, 0)) {
                        int i3 = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public final void writeAudioWithIdentification(byte[] bArr, int i, int i2, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizer");
                    obtain.writeByteArray(bArr);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    // The identification string comes last, after the same array and ints that
                    // writeAudio sends.
                    obtain.writeString(str);
                    // Code 11 is the identification variant of writeAudio (code 4).
                    if (!this.remote.transact(11, obtain, obtain2, 0)) {
                        int i3 = Stub.defaultCode;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
