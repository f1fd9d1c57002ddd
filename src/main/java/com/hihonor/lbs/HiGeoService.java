package com.hihonor.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import location.batch.BatchCallback;

import java.util.ArrayList;

/**
 * Binder interface to the LBS service; the proxy below marshals each call into a transaction.
 */
public interface HiGeoService extends IInterface {

    /**
     * Holds the proxy. Same-process callers get the service object through queryLocalInterface
     * instead.
     */
    public static abstract class HiGeoServiceStub extends Binder implements HiGeoService {
        public static final int defaultCode;

        /**
         * Each method writes the interface token, then its arguments in a fixed order, and
         * transacts with a fixed code. The receiving side reads in that same order, so order and
         * code must change together with it.
         */
        static final class HiGeoServiceProxy implements HiGeoService {
            private IBinder remote;

            HiGeoServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final boolean startBatch(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    obtain.writeString(str);
                    this.remote.transact(20, obtain, obtain2, 0);
                    // Rethrows an exception that the service wrote into the reply, before any
                    // result is read.
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final void registerBatchCallback(BatchCallback batchCallback, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    // A null callback is sent as a null binder.
                    obtain.writeStrongBinder(batchCallback != null ? batchCallback.asBinder() : null);
                    obtain.writeString(str);
                    this.remote.transact(25, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final void unregisterBatchCallback(BatchCallback batchCallback, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    obtain.writeStrongBinder(batchCallback != null ? batchCallback.asBinder() : null);
                    obtain.writeString(str);
                    this.remote.transact(26, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final void removeGeofences(String str, int[] iArr) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    // The array is written before the package name, unlike the other calls.
                    obtain.writeIntArray(iArr);
                    obtain.writeString(str);
                    this.remote.transact(7, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final boolean registerCallback(SdkToLbsCallback sdkToLbsCallback, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    obtain.writeStrongBinder(sdkToLbsCallback != null ? sdkToLbsCallback.asBinder() : null);
                    obtain.writeString(str);
                    this.remote.transact(41, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.hihonor.lbs.HiGeoService
            public final int[] queryFenceIds(String str, ArrayList arrayList) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.hihonor.lbs.IHonorHiGeoService");
                    obtain.writeTypedList(arrayList);
                    obtain.writeString(str);
                    this.remote.transact(51, obtain, obtain2, 0);
                    obtain2.readException();
                    // Returns null if the service wrote a null array.
                    return obtain2.createIntArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        static {
            defaultCode = 0;
        }
    }

    int[] queryFenceIds(String str, ArrayList arrayList) throws RemoteException;

    void registerBatchCallback(BatchCallback batchCallback, String str) throws RemoteException;

    boolean registerCallback(SdkToLbsCallback sdkToLbsCallback, String str) throws RemoteException;

    void removeGeofences(String str, int[] iArr) throws RemoteException;

    void unregisterBatchCallback(BatchCallback batchCallback, String str) throws RemoteException;

    boolean startBatch(String str) throws RemoteException;
}
