/*
 * Binder contract for streaming dialog callbacks: onDmStreamResult (code 1), onError (code 2) and
 * isCanceled (code 3). The stub decodes each transaction and calls its subclass, such as
 * DialogStreamListenerAdapter; the proxy encodes the same calls for a listener in another process
 * and blocks for the reply. isCanceled is the only call that returns data, letting the service
 * side poll whether the caller has given up on a stream.
 */
package com.hihonor.zalmeren.dm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.IInterface;

/**
 * DialogStreamListenerInterface
 *
 * @Dec interface for Dialog stream
 */
public interface DialogStreamListenerInterface extends IInterface {
    /**
     * onError
     */
    void onError(int errorCode, String errorMsg) throws RemoteException;

    /**
     * isCanceled
     */
    boolean isCanceled() throws RemoteException;

    /**
     * onDmStreamResult
     */
    void onDmStreamResult(IDialogStreamResult result) throws RemoteException;

    /**
     * DIalog stream listener stub
     */
    abstract class DialogStreamListenerStub extends Binder implements DialogStreamListenerInterface {

        public static final int NO_FLAGS = 0;

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // onDmStreamResult
                case 1:
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogStreamListener");
                    IDialogStreamResult result;
                    // A leading int marks presence: 0 means a null result, and any other value
                    // means the result follows and is rebuilt with CREATOR.
                    if (data.readInt() != 0) {
                        result = (IDialogStreamResult) IDialogStreamResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }

                    this.onDmStreamResult(result);
                    reply.writeNoException();
                    return true;

                // onError
                case 2:
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogStreamListener");
                    // Read in the order the proxy writes them: the int code, then the message
                    // string.
                    int errorCode = data.readInt();
                    String errorMsg = data.readString();
                    this.onError(errorCode, errorMsg);
                    reply.writeNoException();
                    return true;

                // isCanceled
                case 3:
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogStreamListener");
                    boolean canceled = this.isCanceled();
                    reply.writeNoException();
                    // The boolean travels as an int: true becomes 1, and the proxy maps any
                    // nonzero value back to true.
                    reply.writeInt(canceled ? 1 : 0);
                    return true;

                // Answers the descriptor query; its place after the numbered cases does not affect
                // switch dispatch.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.zalmeren.dm.service.IDialogStreamListener");
                    return true;

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public abstract void onDmStreamResult(IDialogStreamResult result) throws RemoteException;

        /**
         *
         * @Dec DIalogStreamProxy
         */
        static final class DialogStreamListenerProxy implements DialogStreamListenerInterface {

            /**
             * Holds the remote listener binder; the DialogService stub wraps this proxy in a
             * DialogStreamListenerAdapter before passing it on.
             */
            private IBinder remote;

            DialogStreamListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onDmStreamResult(IDialogStreamResult streamResult) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.hihonor.zalmeren.dm.service.IDialogStreamListener");
                    if (streamResult != null) {
                        // Presence marker 1, then the result's own fields with flags 0, mirroring
                        // the stub's readInt check.
                        dataParcel.writeInt(1);
                        streamResult.writeToParcel(dataParcel, 0);
                    } else {
                        dataParcel.writeInt(0);
                    }
                    // Flags 0: the call blocks until the listener's process has handled the
                    // result.
                    if (!this.remote.transact(1, dataParcel, replyParcel, 0)) {
                        int unused = NO_FLAGS;
                    }
                    // Rethrows an exception reported by the remote side, so a failing listener
                    // surfaces to the caller of onDmStreamResult.
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean isCanceled() throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.hihonor.zalmeren.dm.service.IDialogStreamListener");
                    if (!this.remote.transact(3, dataParcel, replyParcel, 0)) {
                        int unused = NO_FLAGS;
                    }
                    replyParcel.readException();
                    // Example: the remote stub wrote 1 for a canceled stream, so readInt() != 0
                    // yields true; a written 0 yields false.
                    return replyParcel.readInt() != 0;
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public final void onError(int errorCode, String errorMsg) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.hihonor.zalmeren.dm.service.IDialogStreamListener");
                    // The int code goes first and the message second, the order in which case 2 of
                    // onTransact reads them.
                    dataParcel.writeInt(errorCode);
                    dataParcel.writeString(errorMsg);
                    if (!this.remote.transact(2, dataParcel, replyParcel, 0)) {
                        int unused = NO_FLAGS;
                    }
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    // Recycled in finally so both parcels go back even if transact or
                    // readException throws.
                    dataParcel.recycle();
                }
            }
        }
    }
}
