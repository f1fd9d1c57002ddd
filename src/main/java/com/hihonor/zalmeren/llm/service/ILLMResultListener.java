/*
 * Binder IPC code for a listener that receives an integer code and a result string.
 * Stub.asInterface returns the local object when the binder is in the same process, and otherwise
 * a Proxy. The Proxy parcels the token, the code and the string and sends transaction 1. The
 * remote Stub.onTransact checks the token, reads both values back in the same order and calls
 * onNativeCallBack on the concrete subclass. A process-wide fallback listener, set once through
 * setDefaultImpl, takes the call when transact returns false.
 */
package com.hihonor.zalmeren.llm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILLMResultListener extends IInterface {
    void onNativeCallBack(int code, String result) throws RemoteException;

    abstract class Stub extends Binder implements ILLMResultListener {
        private static final String DESCRIPTOR = "com.hihonor.zalmeren.llm.service.ILLMResultListener";
        static final int TRANSACTION_onNativeCallBack = 1;

        private static class Proxy implements ILLMResultListener {
            /**
             * One value is shared by every Proxy in the process; it is written only through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static ILLMResultListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onNativeCallBack(int code, String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(result);
                    // When transact returns true, or no fallback is set, any exception the remote
                    // side wrote is rethrown; only a false return with a fallback set sends the
                    // call to the fallback instead.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onNativeCallBack(code, result);
                } finally {
                    // Both parcels are recycled on every path, including the fallback call and
                    // thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static ILLMResultListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILLMResultListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process is returned as is, which avoids a parcel round trip; any
            // other binder gets a Proxy.
            return (localInterface == null || !(localInterface instanceof ILLMResultListener)) ? new Proxy(binder) : (ILLMResultListener) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public static boolean setDefaultImpl(ILLMResultListener impl) {
            // The fallback can be set only once: a second call, or a null argument, leaves the
            // current fallback unchanged and returns false.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Here the token is checked only for code 1; the descriptor query below replies
            // without one.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onNativeCallBack(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    class Default implements ILLMResultListener {
        public IBinder asBinder() {
            return null;
        }

        public void onNativeCallBack(int code, String result) throws RemoteException {
        }
    }
}
