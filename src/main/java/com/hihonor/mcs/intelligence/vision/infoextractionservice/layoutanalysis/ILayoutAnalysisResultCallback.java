/*
 * Binder IPC contract through which a remote layout-analysis service returns either a result
 * Bundle or an integer error code. A caller-side Proxy writes each call into a Parcel tagged with
 * the interface descriptor and sends it with a transaction code. On the receiving side the Stub
 * checks the descriptor, unpacks the arguments and dispatches to onResult or onError, so both
 * sides must agree on the descriptor and the transaction numbers. A process-wide default
 * implementation, set once, takes the call locally when transact reports that the remote side did
 * not handle it.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILayoutAnalysisResultCallback extends IInterface {
    /**
     * 布局分析结果异常入参
     *
     * @param code 异常码
     * @throws RemoteException 远程异常
     */
    void onError(int code) throws RemoteException;

    /**
     * 布局分析结果返回方法
     *
     * @param bundle 结果返回
     * @throws RemoteException 远程异常
     */
    void onResult(Bundle bundle) throws RemoteException;

    /**
     * 命名空间内的一个抽象类，完成设置默认、获取默认，检查等遵从AIDL能力调用的公共操作
     */
    abstract class Stub extends Binder implements ILayoutAnalysisResultCallback {
        /**
         * The Proxy writes this as the interface token and the Stub enforces it, so
         * enforceInterface rejects the transaction unless the peer's descriptor string matches
         * exactly.
         */
        private static final String DESCRIPTOR = "com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis.ILayoutAnalysisResultCallback";

        /**
         * Transaction numbers are part of the wire contract: onResult is FIRST_CALL_TRANSACTION
         * and onError is the next one, whatever order the methods are declared in, so renumbering
         * breaks any peer built against these values.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that when caller and callee share a
            // process, queryLocalInterface in asInterface returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 强转成Binder
         *
         * @param obj IBinder
         * @return ILayoutAnalysisResultCallback
         */
        public static ILayoutAnalysisResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is this Stub itself and calls skip marshalling;
            // otherwise a Proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILayoutAnalysisResultCallback) {
                return (ILayoutAnalysisResultCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads arguments in exactly the order the Proxy wrote them; unknown codes
            // fall through to Binder's own handling.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle resBundle;
                    // A leading int marks null: 0 means no Bundle was sent, and any other value
                    // means a parcelled Bundle follows.
                    if (0 != data.readInt()) {
                        resBundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resBundle = null;
                    }
                    onResult(resBundle);
                    reply.writeNoException();
                    // Writes the Bundle back into the reply after onResult runs, using flag 1
                    // (PARCELABLE_WRITE_RETURN_VALUE), so that changes the implementation made to
                    // it can reach the caller.
                    if (resBundle != null) {
                        reply.writeInt(1);
                        resBundle.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    onError(errorCode);
                    reply.writeNoException();
                    return true;
            }
        }

        /**
         * Caller-side marshaller: each method obtains two Parcels, writes the token and the
         * arguments, runs a synchronous transact with flags 0, and recycles both Parcels in
         * finally even when a RemoteException escapes.
         */
        private static class Proxy implements ILayoutAnalysisResultCallback {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is registered, is the call
                    // redirected to it locally; in every other case the reply is first checked for
                    // a remote exception.
                    if (mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0)
                            || getDefaultImpl() == null) {
                        reply.readException();
                        // A non-zero marker means the Stub wrote the Bundle back, and it is read
                        // into the caller's own Bundle object.
                        if (0 != reply.readInt()) {
                            bundle.readFromParcel(reply);
                        }
                    } else {
                        getDefaultImpl().onResult(bundle);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    if (mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0)
                            || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().onError(errorCode);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * All proxies of this interface in the process share this field, which is written only
             * through Stub.setDefaultImpl.
             */
            public static ILayoutAnalysisResultCallback sDefaultImpl;
        }

        /**
         * Accepts only the first non-null implementation; any later call, or a null argument,
         * leaves the existing one in place and returns false.
         */
        public static boolean setDefaultImpl(ILayoutAnalysisResultCallback impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ILayoutAnalysisResultCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose methods ignore their arguments and whose asBinder returns null;
     * passing it to setDefaultImpl makes unhandled transactions do nothing.
     */
    class Default implements ILayoutAnalysisResultCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(int arg0) throws RemoteException {
        }

        @Override
        public void onResult(Bundle arg0) throws RemoteException {
        }
    }
}
