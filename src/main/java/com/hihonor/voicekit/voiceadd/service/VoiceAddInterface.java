/*
 * Binder contract for the remote voice-add engine in the shape of an AIDL interface.
 * VoiceAddStub.asInterface returns the local object when the binder was created in this process
 * and otherwise wraps it in VoiceAddProxy. The proxy turns each method into a transaction: 1 init,
 * 2 startDetector, 3 stopDetector, 4 destroyEngine, 5 getAddResult. Each proxy call writes the
 * interface token, then its arguments in a fixed order, waits for the reply, rethrows any remote
 * exception through readException and recycles both parcels.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface VoiceAddInterface extends IInterface {
    void getAddResult(Bundle bundle, DetectorListenerStub detectorListenerStub) throws RemoteException;

    void destroyEngine() throws RemoteException;

    void init(Map<String, String> initConfig, ResultListenerStub resultListener) throws RemoteException;

    void startDetector(String vpid, float[] audio, DetectorListenerStub detectorListener) throws RemoteException;

    void stopDetector(String vpid) throws RemoteException;

    abstract class VoiceAddStub extends Binder implements VoiceAddInterface {
        /**
         * A flag value of 0 makes every proxy transaction a two-way call that blocks until the
         * reply arrives.
         */
        public static final int DEFAULT_FLAGS = 0;

        private static final class VoiceAddProxy implements VoiceAddInterface {

            private IBinder remote;

            VoiceAddProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void init(Map<String, String> initConfig, ResultListenerStub resultListener) throws RemoteException {
                // Parcels come from a shared pool; the finally block returns them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    // Map layout: the entry count (or -1 for a null map), then key and value
                    // strings in pairs. An empty map writes 0 and nothing else.
                    if (initConfig == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(initConfig.size());
                        initConfig.forEach(new ParcelMapWriter(_data));
                    }
                    // A null listener is sent as a null binder and does not fail here.
                    IBinder asBinder = resultListener != null ? resultListener.asBinder() : null;
                    _data.writeStrongBinder(asBinder);
                    boolean _status = this.remote.transact(1, _data, _reply, VoiceAddStub.DEFAULT_FLAGS);
                    if (!_status) {
                        int defaultFlags = VoiceAddStub.DEFAULT_FLAGS;
                    }
                    // Rethrows an exception that the remote side wrote into the reply; a normal
                    // reply holds only the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void startDetector(String vpid, float[] audio, DetectorListenerStub detectorListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    _data.writeString(vpid);
                    // writeFloatArray writes the length, then the values; a null array becomes
                    // length -1.
                    _data.writeFloatArray(audio);
                    // The stub is itself a Binder, so it is written directly, and the receiver
                    // gets a handle it can transact on later.
                    _data.writeStrongBinder(detectorListener);
                    boolean _status = this.remote.transact(2, _data, _reply, VoiceAddStub.DEFAULT_FLAGS);
                    if (!_status) {
                        int defaultFlags = VoiceAddStub.DEFAULT_FLAGS;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void stopDetector(String vpid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    _data.writeString(vpid);
                    boolean _status = this.remote.transact(3, _data, _reply, VoiceAddStub.DEFAULT_FLAGS);
                    if (!_status) {
                        int defaultFlags = VoiceAddStub.DEFAULT_FLAGS;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void destroyEngine() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    boolean _status = this.remote.transact(4, _data, _reply, VoiceAddStub.DEFAULT_FLAGS);
                    if (!_status) {
                        int defaultFlags = VoiceAddStub.DEFAULT_FLAGS;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void getAddResult(Bundle bundle, DetectorListenerStub resultListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
                    // Presence flag for the bundle: 1 followed by its contents, or 0 for null.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(resultListener);
                    boolean _status = this.remote.transact(5, _data, _reply, VoiceAddStub.DEFAULT_FLAGS);
                    if (!_status) {
                        int defaultFlags = VoiceAddStub.DEFAULT_FLAGS;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * A null binder gives a null interface.
         */
        public static VoiceAddInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.voicekit.voiceadd.service.IVoiceAdd");
            // queryLocalInterface finds an object only for a binder created in this process under
            // this descriptor; calls on that object skip parceling entirely.
            if (iin == null || !(iin instanceof VoiceAddInterface)) {
                return new VoiceAddProxy(obj);
            }
            return (VoiceAddInterface) iin;
        }
    }
}
