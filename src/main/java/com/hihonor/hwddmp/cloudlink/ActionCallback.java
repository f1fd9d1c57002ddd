/*
 * Binder IPC contract that reports the outcome of one action: success with no data, or failure
 * with a message and a code. A local object subclasses Stub, and Stub's onTransact unpacks
 * incoming parcels and calls the two methods on it. asInterface gives a caller that local object
 * directly when the binder lives in the same process. Otherwise it gives a Proxy that packs each
 * call into a parcel and sends it with transact. Proxy and onTransact must agree on the
 * descriptor, the transaction codes and the order of fields.
 */
package com.hihonor.hwddmp.cloudlink;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 回调
 */
public interface ActionCallback extends IInterface {
    /**
     * Action Success
     *
     * @throws RemoteException RemoteException
     */
    void onActionSuccess() throws RemoteException;

    /**
     * Action Failure
     *
     * @param errorMsg  错误信息
     * @param errorCode 错误Code
     * @throws RemoteException RemoteException
     */
    void onActionFailure(String errorMsg, int errorCode) throws RemoteException;

    /**
     * 存根
     */
    abstract class Stub extends Binder implements ActionCallback {
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact. Both sides must use the same string, or the check throws a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.cloudlink.ActionCallback";

        /**
         * Codes shared by Proxy and onTransact; changing only one side sends a call to the wrong
         * method or to super.onTransact.
         */
        static final int TRANSACTION_onActionSuccess = 1;
        static final int TRANSACTION_onActionFailure = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
            // return it without IPC when the binder is in-process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local implementation when queryLocalInterface
         * finds one. Otherwise it returns a new Proxy, so each call with a remote binder builds a
         * fresh Proxy.
         */
        public static ActionCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ActionCallback) {
                return (ActionCallback) iInterface;
            }
            return new ActionCallback.Stub.Proxy(iBinder);
        }

        private static class Proxy implements ActionCallback {
            private IBinder mRemote;

            Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ActionCallback.Stub.DESCRIPTOR;
            }

            public void onActionSuccess() throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();

                try {
                    dataParcel.writeInterfaceToken(ActionCallback.Stub.DESCRIPTOR);
                    // Flags 0 makes this a two-way call, so the thread waits for the reply.
                    // readException then rethrows any exception the remote side wrote into the
                    // reply.
                    mRemote.transact(TRANSACTION_onActionSuccess, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    // Parcels come from a pool and are returned here even when transact or
                    // readException throws.
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            public void onActionFailure(String errorMsg, int errorCode) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();

                try {
                    dataParcel.writeInterfaceToken(ActionCallback.Stub.DESCRIPTOR);
                    // Writes the string before the int; onTransact must read them in this same
                    // order.
                    dataParcel.writeString(errorMsg);
                    dataParcel.writeInt(errorCode);
                    mRemote.transact(TRANSACTION_onActionFailure, dataParcel, replyParcel, 0);
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }
        }

        @Override
        public boolean onTransact(int cod, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each handled code checks the token, unpacks the arguments, calls the implementation
            // and writes the no-exception header that the Proxy's readException consumes. Other
            // codes fall through to Binder's default handling.
            switch (cod) {
                case TRANSACTION_onActionSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onActionSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onActionFailure:
                    data.enforceInterface(DESCRIPTOR);
                    String errorMsg = data.readString();
                    int errorCode = data.readInt();
                    onActionFailure(errorMsg, errorCode);
                    reply.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION is Binder's built-in query for the descriptor; answering
                // it lets a remote caller learn which interface this binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    break;
            }
            return super.onTransact(cod, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
