// Stand-in for the AI plug-in engine vision SDK (not served): the binder callback a vision engine answers a detection
// through.
package com.hihonor.zalmeren.vision.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VisionCallback extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    void onError(int resultCode) throws RemoteException;

    abstract class VisionCallbackStub extends Binder implements VisionCallback {
        private static final String DESCRIPTOR = "com.hihonor.zalmeren.vision.common.VisionCallback";
        private static final int TRANSACTION_ON_RESULT = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_ON_ERROR = IBinder.FIRST_CALL_TRANSACTION + 1;

        public VisionCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_ON_RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_ERROR:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /** The name the SDK's own callbacks extend. */
    abstract class Stub extends VisionCallbackStub {
    }
}
