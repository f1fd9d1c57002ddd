/*
 * Receiving side of the dialog listener binder contract: the stub decodes onInited (code 1) and
 * onError (code 2) and hands them to DialogListenerAdapter, while the nested proxy only carries a
 * remote listener binder for the service side.
 */
package com.hihonor.zalmeren.dm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.dm.device.impl.DialogListenerAdapter;

/**
 * dialog listener interface
 */
public interface DialogListenerInterface extends IInterface {
    /**
     * Dialog listener stub
     */
    abstract class DialogListenerStub extends Binder implements DialogListenerInterface {
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the system's descriptor query with the same string the numbered
                    // cases enforce.
                    reply.writeString("com.hihonor.zalmeren.dm.service.IDialogListener");
                    return true;

                // onError
                case 2:
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogListener");
                    // Reads the int code and then the message, and the next line casts this stub
                    // to DialogListenerAdapter to deliver them; the interface declares no
                    // callbacks of its own, so the stub must be that adapter.
                    int errorCode = data.readInt();
                    String errorMsg = data.readString();
                    ((DialogListenerAdapter) this).onError(errorCode, errorMsg);
                    reply.writeNoException();
                    return true;

                // onInited
                case 1:
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogListener");
                    ((DialogListenerAdapter) this).onInited();
                    reply.writeNoException();
                    return true;

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Built by the DialogService stub when the listener binder is remote; it exposes only
         * asBinder, so it can be stored or passed on but not called.
         */
        static final class DialogListenerProxy implements DialogListenerInterface {
            private IBinder remote;

            DialogListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
