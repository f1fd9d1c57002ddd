/*
 * Binder listener through which the dialog service reports initialisation and errors back to the
 * client. DialogListenerStub decodes incoming transactions, code 1 as onInited and code 2 as
 * onError with an int and a string, and hands them to the DialogListenerImpl it is cast to.
 * DialogListenerProxy only holds a remote binder, so it can be passed on through asBinder.
 */
package com.hihonor.voicekit.dm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voicekit.dm.device.impl.DialogListenerImpl;

public interface DialogListener extends IInterface {
    /**
     * DialogListener的binder实现
     */
    abstract class DialogListenerStub extends Binder implements DialogListener {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.voicekit.dm.service.IDialogListener");
                    return true;
                case 1:
                    // After the token check, the call goes through a cast to DialogListenerImpl,
                    // because DialogListener itself declares neither onInited nor onError.
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogListener");
                    ((DialogListenerImpl) this).onInited();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.hihonor.voicekit.dm.service.IDialogListener");
                    // Arguments are read in the order the sender wrote them: first the int code,
                    // then the message.
                    final int errorCode = data.readInt();
                    final String errorMessage = data.readString();
                    ((DialogListenerImpl) this).onError(errorCode, errorMessage);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class DialogListenerProxy implements DialogListener {
            private IBinder remote;

            DialogListenerProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }
    }
}
