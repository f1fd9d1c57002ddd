/*
 * Declares a Binder interface with four calls and a Proxy that sends each call as a transaction on
 * a remote IBinder. Every proxy method takes a request parcel and a reply parcel from the pool and
 * writes the interface descriptor token. It then calls transact with code FIRST_CALL_TRANSACTION
 * plus 0, 1, 2 or 3, in declaration order. Next, readException rethrows anything the remote side
 * reported, and finally both parcels are recycled in a finally block. The service behind the
 * binder must use the same descriptor, the same codes and the same argument layout. Stub itself
 * adds only RESULT_OK and the nested Proxy.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 版面分析的方法抽象
 */
public interface ILayoutAnalysisPluginEngine extends IInterface {
    abstract class Stub extends Binder implements ILayoutAnalysisPluginEngine {
        public static final int RESULT_OK = 0;

        static final class Proxy implements ILayoutAnalysisPluginEngine {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int prepare() throws RemoteException {
                // Sends code FIRST_CALL_TRANSACTION with no arguments beyond the token. The int
                // result is read only after readException confirms no remote error.
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    // The service side must expect this exact descriptor string. Any change to it
                    // has to be made on both ends.
                    dataIn.writeInterfaceToken("com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisPluginEngine");
                    // 通过Binder代理类调用Binder对象的transact方法与服务端进行通信
                    if (!mRemote.transact(Binder.FIRST_CALL_TRANSACTION, dataIn, dataOut, 0)) {
                        int ret = RESULT_OK;
                    }
                    // The exception status comes before the return value in the reply, so
                    // readException must run before readInt.
                    dataOut.readException();
                    return dataOut.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    dataOut.recycle();
                    dataIn.recycle();
                }
            }

            @Override
            public void runWithCallback(Bundle params, LayoutAnalysisResultCallback callback) throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken("com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisPluginEngine");
                    // The leading 1 marks a present Bundle. updateConfig writes 0 instead when
                    // there is no Bundle.
                    dataIn.writeInt(1);
                    params.writeToParcel(dataIn, 0);
                    dataIn.writeStrongBinder((LayoutAnalysisResultCallback.Stub) callback);
                    if (!mRemote.transact(Binder.FIRST_CALL_TRANSACTION + 1, dataIn, dataOut, 0)) {
                        int ret = RESULT_OK;
                    }
                    dataOut.readException();
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
                return;
            }

            @Override
            public int release() throws RemoteException {
                Parcel dataIn = Parcel.obtain();
                Parcel dataOut = Parcel.obtain();
                try {
                    dataIn.writeInterfaceToken("com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisPluginEngine");
                    // 通过Binder代理类调用Binder对象的transact方法与服务端进行通信
                    if (!mRemote.transact(Binder.FIRST_CALL_TRANSACTION + 2, dataIn, dataOut, 0)) {
                        int ret = RESULT_OK;
                    }
                    dataOut.readException();
                    return dataOut.readInt();
                } finally {
                    dataOut.recycle();
                    dataIn.recycle();
                }
            }

            @Override
            public void updateConfig(Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisPluginEngine");
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // 通过Binder代理类调用Binder对象的transact方法与服务端进行通信
                    if (!mRemote.transact(Binder.FIRST_CALL_TRANSACTION + 3, data, _reply, 0)) {
                        int ret = RESULT_OK;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
                return;
            }
        }
    }

    /**
     * The transaction codes follow this declaration order: prepare 0, runWithCallback 1, release
     * 2, updateConfig 3, each added to FIRST_CALL_TRANSACTION.
     */
    int prepare() throws RemoteException;

    void runWithCallback(Bundle params, LayoutAnalysisResultCallback callback) throws RemoteException;

    int release() throws RemoteException;

    void updateConfig(Bundle params) throws RemoteException;
}
