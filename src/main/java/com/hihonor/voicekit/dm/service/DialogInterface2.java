/*
 * Hand-written binder interface for the dialog service. The same five operations are available to
 * local callers, dispatched from incoming transactions by DialogInterfaceStub, and packed into
 * transactions by its private proxy. Each operation has a fixed transaction code (1 init, 2
 * doDialog, 3 doDialogStream, 4 destroy, 5 doEvent). Proxy and stub must write and read the
 * interface token, the arguments and the reply in the same order for a call to decode. asInterface
 * chooses between a local object and a proxy, so callers use the same interface either way.
 */
package com.hihonor.voicekit.dm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.dm.device.impl.DialogStreamListenerImpl;

/**
 * dialog aidl接口
 */
public interface DialogInterface2 extends IInterface {
    /**
     * 初始化
     *
     * @param tempCallback DialogListener
     * @throws RemoteException
     */
    void init(DialogListener tempCallback) throws RemoteException;

    /**
     * 销毁服务
     *
     * @throws RemoteException
     */
    void destroy() throws RemoteException;

    /**
     * 处理请求调用
     *
     * @param question 请求文本
     * @return 回答文本
     * @throws RemoteException
     */
    String doDialog(String question) throws RemoteException;

    /**
     * 进行流式对话处理
     *
     * @param question 流式问题
     * @param listener 保存回调的地方
     * @return 返回文本
     * @throws RemoteException
     */
    String doDialogStream(String question, DialogStreamListenerImpl listener) throws RemoteException;

    /**
     * 处理event请求调用
     *
     * @param event 知识类型的event
     * @throws RemoteException
     */
    void doEvent(String event) throws RemoteException;

    /**
     * Dialog的binder实现
     */
    abstract class DialogInterfaceStub extends Binder implements DialogInterface2 {
        /**
         * 默认值
         */
        public static final int DEFAULT_CODE = 0;

        /**
         * dialog aidl接口
         *
         * @param iBinder 调用
         * @return DialogInterface
         */
        public static DialogInterface2 asInterface(IBinder iBinder) {
            // A null binder yields null, not a proxy, so callers must check the result.
            if (iBinder == null) {
                return null;
            }
            final IInterface iInterface = iBinder.queryLocalInterface(
                    "com.hihonor.voicekit.dm.service.IDialogInterface");
            // A binder in this process that attached itself under this descriptor is returned as
            // is, so calls on it run directly with no parceling.
            if (iInterface != null && iInterface instanceof DialogInterface2) {
                return (DialogInterface2) iInterface;
            }

            // In every other case, each call goes through the proxy as a transaction on the
            // binder.
            return new DialogInterfaceProxy(iBinder);
        }

        @Override
        public abstract void init(DialogListener tempCallback);

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets the other side ask which interface this binder implements, by replying with
                // the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.voicekit.dm.service.IDialogInterface");
                    return true;
                case 1:
                    // enforceInterface checks the token written by writeInterfaceToken and throws
                    // SecurityException when it names another interface.
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    final IBinder iBinder = data.readStrongBinder();
                    DialogListener tempCallback = null;
                    // A null listener binder leaves tempCallback null, matching the proxy's write
                    // of null for a missing listener; an in-process listener is used directly, and
                    // a remote one is wrapped in DialogListenerProxy.
                    if (iBinder != null) {
                        final IInterface iInterface = iBinder.queryLocalInterface(
                                "com.hihonor.voicekit.dm.service.IDialogListener");
                        if (iInterface != null && iInterface instanceof DialogListener) {
                            tempCallback = (DialogListener) iInterface;
                        } else {
                            tempCallback = new DialogListener.DialogListenerStub.DialogListenerProxy(iBinder);
                        }
                    }
                    init(tempCallback);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    final String question = data.readString();
                    final String result = doDialog(question);
                    // The exception marker must be written before the result, because the proxy
                    // calls readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 3:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    final String inquery = data.readString();
                    final IBinder iListenerBinder = data.readStrongBinder();
                    DialogStreamListenerImpl localListener = null;
                    // Both branches produce a DialogStreamListenerImpl: the local object is cast
                    // to it, while a remote listener is first wrapped in DialogStreamListenerProxy
                    // and then adapted, so doDialogStream receives that type or null.
                    if (iListenerBinder != null) {
                        final IInterface iInterface = iListenerBinder.queryLocalInterface(
                                "com.hihonor.voicekit.dm.service.IDialogStreamListener");
                        if (iInterface != null && iInterface instanceof DialogStreamListener) {
                            localListener = (DialogStreamListenerImpl) iInterface;
                        } else {
                            localListener = new DialogStreamListenerImpl(
                                    new DialogStreamListener.DialogStreamListenerStub.DialogStreamListenerProxy(
                                            iListenerBinder));
                        }
                    }
                    final String streamResult = doDialogStream(inquery, localListener);
                    reply.writeNoException();
                    reply.writeString(streamResult);
                    return true;
                case 4:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    destroy();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogInterface");
                    final String event = data.readString();
                    doEvent(event);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the interface: each method packs its arguments into a Parcel, sends them
         * with the matching code and unpacks the reply.
         */
        private static final class DialogInterfaceProxy implements DialogInterface2 {
            private IBinder remote;

            DialogInterfaceProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void init(final DialogListener tempCallback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    // The listener's own binder is sent; for a DialogListenerImpl that is the
                    // object itself, so the service can call back into it.
                    data.writeStrongBinder(tempCallback != null ? tempCallback.asBinder() : null);
                    // Flags 0 make this a blocking call that waits for the other side's reply.
                    if (!this.remote.transact(1, data, reply, 0)) {
                    }

                    // readException rethrows any exception the other side reported through the
                    // reply, before any result is read.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void destroy() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    // Only the interface token is sent, because destroy carries no arguments and
                    // returns no result.
                    if (!this.remote.transact(4, data, reply, 0)) {
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String doDialog(String question) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    data.writeString(question);
                    // The stub decodes code 2 as doDialog, with the question string as its only
                    // argument.
                    if (!this.remote.transact(2, data, reply, 0)) {
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final String doDialogStream(String s, DialogStreamListenerImpl listener)
                    throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    data.writeString(s);
                    // A DialogStreamListenerImpl is itself a Binder, so it is written directly,
                    // and the remote stub reads it back as a strong binder.
                    data.writeStrongBinder(listener);
                    if (!this.remote.transact(3, data, reply, 0)) {
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final void doEvent(String event) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.dm.service.IDialogInterface");
                    data.writeString(event);
                    // Code 5 pairs with the stub's doEvent case; a different code would run a
                    // different operation on the other side.
                    if (!this.remote.transact(5, data, reply, 0)) {
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
