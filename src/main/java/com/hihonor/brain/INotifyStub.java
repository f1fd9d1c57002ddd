/*
 * Decodes the two INotify binder transactions and dispatches them to abstract methods. Code 1
 * reads a map and calls handleRequest. Code 2 calls getRequest and writes the returned string into
 * the reply. AbstractReceiverService supplies an anonymous instance that forwards both calls to
 * the service.
 */
package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

/**
 * INotify Stub
 *
 */
public abstract class INotifyStub extends Binder implements IInterface {
    public abstract String getRequest();

    public abstract void handleRequest(HashMap map);

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 is handleRequest, code 2 is getRequest and INTERFACE_TRANSACTION returns the
        // descriptor. Any other code falls through to Binder.
        if (code != 1) {
            if (code != 2) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.hihonor.brain.INotify");
                return true;
            }
            // Rejects a transaction whose leading token is not the INotify descriptor.
            data.enforceInterface("com.hihonor.brain.INotify");
            // The request string is read but not used
            data.readString();
            String requestData = getRequest();
            reply.writeNoException();
            // writeNoException must come before the payload, so the caller's readException and
            // then readString line up.
            reply.writeString(requestData);
            return true;
        } else {
            data.enforceInterface("com.hihonor.brain.INotify");
            // This class's loader is used to resolve parcelable values in the incoming map.
            HashMap requestData = data.readHashMap(getClass().getClassLoader());
            handleRequest(requestData);
            reply.writeNoException();
            return true;
        }
    }
}
