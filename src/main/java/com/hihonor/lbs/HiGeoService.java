/*
 * Defines the client side of a binder interface for a remote location service: six calls that
 * start batching, register or unregister callbacks, remove geofences and look up fence ids.
 * Callers get an instance from the proxy nested in the stub and make blocking calls on it. Each
 * proxy method fills a parcel with the interface token and its arguments in a fixed order, then
 * sends it with a numeric transaction code. Next it rethrows any exception the remote side wrote
 * into the reply, reads the result if there is one, and recycles both parcels however the call
 * ends.
 */
package com.hihonor.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import location.batch.BatchCallback;

import java.util.ArrayList;

public interface HiGeoService extends IInterface {

    /**
     * Holds the proxy class and a constant code; it declares no onTransact of its own, so only the
     * client side is defined here.
     */
    public static abstract class HiGeoServiceStub extends Binder implements HiGeoService {
        /**
         * Given the value 0 by the static initializer at the end of the class.
         */
        public static final int defaultCode;

        static final class HiGeoServiceProxy implements HiGeoService {
            /**
             * Binder of the remote service; every call is sent through it and asBinder returns it.
             */
            private IBinder remote;

            HiGeoServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final boolean startBatch(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The remote side checks this token against its descriptor before it reads the
                    // arguments, so it must match the service's descriptor exactly.
                    data.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    data.writeString(packageName);
                    // Flags 0 make this a synchronous transaction: the thread blocks until the
                    // service replies or the binder dies, and a death surfaces as RemoteException.
                    this.remote.transact(20, data, reply, 0);
                    reply.readException();
                    // The boolean comes back as an int, where 0 is false and anything else is
                    // true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final void registerBatchCallback(BatchCallback batchCallback, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    // A null callback is sent as a null binder, so the service gets no object to
                    // call back.
                    data.writeStrongBinder(batchCallback != null ? batchCallback.asBinder() : null);
                    data.writeString(packageName);
                    // The arguments are written in the order the service reads them, so the codes
                    // and their argument layout must stay in step with the remote side.
                    this.remote.transact(25, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final void unregisterBatchCallback(BatchCallback batchCallback, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    data.writeStrongBinder(batchCallback != null ? batchCallback.asBinder() : null);
                    data.writeString(packageName);
                    this.remote.transact(26, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final void removeGeofences(String packageName, int[] fenceIds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    // The id array goes in before the package name, the reverse of the parameter
                    // order, so that is the order the service reads them in.
                    data.writeIntArray(fenceIds);
                    data.writeString(packageName);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final boolean registerCallback(SdkToLbsCallback sdkToLbsCallback, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    // Sending the callback's binder lets the service call back into this process.
                    data.writeStrongBinder(sdkToLbsCallback != null ? sdkToLbsCallback.asBinder() : null);
                    data.writeString(packageName);
                    this.remote.transact(41, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final int[] queryFenceIds(String packageName, ArrayList requests) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    // The list's elements must be Parcelable. A null list is written as length -1.
                    data.writeTypedList(requests);
                    data.writeString(packageName);
                    this.remote.transact(51, data, reply, 0);
                    reply.readException();
                    // createIntArray gives null when the service wrote a null array, so callers
                    // must handle a null result.
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        static {
            defaultCode = 0;
        }
    }

    /**
     * Each interface method is a blocking remote call, and each one throws RemoteException when
     * the binder is dead or the transaction fails.
     */
    int[] queryFenceIds(String packageName, ArrayList requests) throws RemoteException;

    void registerBatchCallback(BatchCallback batchCallback, String packageName) throws RemoteException;

    boolean registerCallback(SdkToLbsCallback sdkToLbsCallback, String packageName) throws RemoteException;

    void removeGeofences(String packageName, int[] fenceIds) throws RemoteException;

    void unregisterBatchCallback(BatchCallback batchCallback, String packageName) throws RemoteException;

    boolean startBatch(String packageName) throws RemoteException;
}
