/*
 * Binder callback interface through which the dialog service streams results, reports errors and
 * asks whether the client has cancelled. DialogStreamListenerStub turns incoming transactions into
 * these calls (1 result, 2 error, 3 cancel check). DialogStreamListenerProxy turns the calls into
 * transactions on a remote binder, so both sides must keep the same codes and field order. Every
 * proxy call is synchronous and reads the reply's exception marker before any result.
 */
package com.hihonor.voicekit.dm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.dm.device.impl.DialogStreamListenerImpl;

public interface DialogStreamListener extends IInterface {
    /**
     * 返回结果
     *
     * @param iDialogStreamResult IDialogStreamResult
     * @throws RemoteException
     */
    void onDmStreamResult(IDialogStreamResult iDialogStreamResult) throws RemoteException;

    /**
     * Callback when an error occurs
     *
     * @param errorCode    Error code
     * @param errorMessage Error information
     * @throws RemoteException
     */
    void onError(int errorCode, String errorMessage) throws RemoteException;

    /**
     * 返回是否取消
     *
     * @return 是否取消
     * @throws RemoteException
     */
    boolean isCanceled() throws RemoteException;

    /**
     * DialogStreamListener的binder实现
     */
    abstract class DialogStreamListenerStub extends Binder implements DialogStreamListener {
        /**
         * 默认值
         */
        public static final int DEFAULT_CODE = 0;

        /**
         * 获取binder对象
         *
         * @return binder对象
         */
        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case first checks the interface token, then reads arguments in the order the
            // proxy wrote them, and writes writeNoException before any return value.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    return true;
                case 1:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    // A non-zero leading int means a parcelled IDialogStreamResult follows, built
                    // with its CREATOR; zero stands for a null result, matching the proxy's 1 or 0
                    // marker.
                    final IDialogStreamResult streamResult = data.readInt() != 0
                            ? IDialogStreamResult.CREATOR.createFromParcel(data) : null;

                    this.onDmStreamResult(streamResult);
                    reply.writeNoException();
                    return true;
                case 2:
                    // Unlike case 1, onError and isCanceled are dispatched through a cast to
                    // DialogStreamListenerImpl, which forwards them to the listener it wraps.
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    final int errorCode = data.readInt();
                    final String errorMessage = data.readString();
                    ((DialogStreamListenerImpl) this).onError(errorCode, errorMessage);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    final boolean check = ((DialogStreamListenerImpl) this).isCanceled();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, and the proxy
                    // reads any non-zero value as true.
                    reply.writeInt(check ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * 远程代理
         */
        static final class DialogStreamListenerProxy implements DialogStreamListener {
            /**
             * Binder of the remote listener; every call below is sent as a transaction on it.
             */
            private IBinder remote;

            /**
             * 代理
             *
             * @param iBinder 调用
             */
            DialogStreamListenerProxy(IBinder iBinder) {
                remote = iBinder;
            }

            /**
             * 获取远程代理
             *
             * @return 远程代理
             */
            @Override
            public final IBinder asBinder() {
                // Gives back the remote binder it wraps rather than a local one.
                return remote;
            }

            @Override
            public void onDmStreamResult(IDialogStreamResult iDialogStreamResult) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    // A null result is sent as a single 0 int, so the stub can tell it apart from
                    // a parcelled result.
                    if (iDialogStreamResult != null) {
                        data.writeInt(1);
                        iDialogStreamResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flags 0 make the transaction synchronous, so this returns only after the
                    // listener on the other side has handled the result.
                    if (!this.remote.transact(1, data, reply, 0)) {
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * onError
             *
             * @param errorCode    错误码
             * @param errorMessage 错误信息
             * @throws RemoteException
             */
            @Override
            public final void onError(final int errorCode, final String errorMessage) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    // The code goes first and the message second, the order in which the stub's
                    // case 2 reads them.
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    if (!this.remote.transact(2, data, reply, 0)) {
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * isCanceled
             *
             * @throws RemoteException
             */
            @Override
            public final boolean isCanceled() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                boolean canceled;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogStreamListener");
                    // Only the token is sent; the answer comes back in the reply.
                    if (!this.remote.transact(3, data, reply, 0)) {
                    }

                    reply.readException();
                    // Reads the int the stub wrote after the exception marker; any non-zero value
                    // means cancelled.
                    canceled = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return canceled;
            }
        }

    }
}
