/*
 * Defines the dialog service binder contract and both of its sides. asInterface turns a binder
 * into a DialogService, returning the same-process object when the descriptor lookup finds one and
 * a DialogServiceProxy otherwise. The proxy marshals each call into a parcel headed by the
 * interface token and sends it with a fixed code (1 init, 2 doDialog, 3 doDialogStream, 4 doEvent,
 * 5 destroy); the stub's onTransact checks the token, reads the arguments in the same order, calls
 * the implementation and writes a no-exception marker before any result. Both sides must agree on
 * codes, argument order and descriptor.
 */
package com.hihonor.zalmeren.dm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.dm.device.impl.DialogStreamListenerAdapter;

/**
 * dialog service interface
 */
public interface DialogService extends IInterface {
    /**
     * Init
     */
    void init(DialogListenerInterface listener) throws RemoteException;

    /**
     * Do dialog with stream
     */
    String doDialogStream(String dialogRequest, DialogStreamListenerAdapter streamListener) throws RemoteException;

    /**
     * Destroy
     */
    void destroy() throws RemoteException;

    /**
     * Do dialog
     */
    String doDialog(String dialogRequest) throws RemoteException;

    /**
     * Do event
     */
    void doEvent(String eventRequest) throws RemoteException;

    /**
     *  Dialog service stub
     */
    abstract class DialogServiceStub extends Binder implements DialogService {

        public static final int NO_FLAGS = 0;

        /**
         * Returns null for a null binder; any non-null binder yields a DialogService, local or
         * proxied.
         */
        public static DialogService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // queryLocalInterface only finds an object when the binder lives in this process and
            // was registered under this descriptor.
            IInterface iin = obj.queryLocalInterface("com.hihonor.zalmeren.dm.service.IDialogInterface");
            if (iin != null && iin instanceof DialogService) {
                return (DialogService) iin;
            }

            return new DialogServiceProxy(obj);
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets the system query the descriptor; no token check is done for this built-in
                // code.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    return true;

                // init
                case 1: {
                    // enforceInterface throws SecurityException when the caller's token differs,
                    // so a parcel built for another interface is rejected before any argument is
                    // read.
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    IBinder binder = data.readStrongBinder();
                    // A null binder leaves the listener null, and init still runs with it.
                    DialogListenerInterface listener = null;
                    if (binder != null) {
                        IInterface iin = binder.queryLocalInterface(
                                "com.hihonor.zalmeren.dm.service.IDialogListener");
                        if (iin != null && iin instanceof DialogListenerInterface) {
                            listener = (DialogListenerInterface) iin;
                        } else {
                            listener = new DialogListenerInterface.DialogListenerStub.DialogListenerProxy(binder);
                        }
                    }
                    this.init(listener);
                    reply.writeNoException();
                    return true;
                }

                // doDialog
                case 2: {
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    String dialogRequest = data.readString();
                    // The result is written after the no-exception marker, matching the proxy's
                    // readException followed by readString.
                    String result = this.doDialog(dialogRequest);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                // doDialogStream
                case 3: {
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    String dialogRequest = data.readString();
                    IBinder binder = data.readStrongBinder();
                    DialogStreamListenerInterface streamListener = null;
                    if (binder != null) {
                        IInterface iin = binder.queryLocalInterface(
                                "com.hihonor.zalmeren.dm.service.IDialogStreamListener");
                        // Returns the local object when in the same process, and otherwise a
                        // proxy wrapped in an adapter.
                        streamListener = iin != null && iin instanceof DialogStreamListenerInterface
                                ? (DialogStreamListenerInterface) iin
                                : new DialogStreamListenerAdapter(
                                        new DialogStreamListenerInterface.DialogStreamListenerStub
                                                .DialogStreamListenerProxy(binder));
                    }
                    // The cast succeeds for null and for the adapter-wrapped proxy; a same-process
                    // listener must itself be a DialogStreamListenerAdapter.
                    String result = this.doDialogStream(dialogRequest, (DialogStreamListenerAdapter) streamListener);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                // doEvent
                case 4: {
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    String eventRequest = data.readString();
                    // No result is written; for codes 4 and 5 the proxy reads only the exception
                    // marker.
                    this.doEvent(eventRequest);
                    reply.writeNoException();
                    return true;
                }

                // destroy
                case 5: {
                    data.enforceInterface("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    this.destroy();
                    reply.writeNoException();
                    return true;
                }

                default: {
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not recognise.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Redeclared without throws RemoteException, so implementations of init cannot throw that
         * checked exception.
         */
        @Override
        public abstract void init(DialogListenerInterface listener);

        /**
         * Client side used when the service binder lives in another process; each method obtains
         * two parcels and recycles both in finally, even when transact throws.
         */
        private static final class DialogServiceProxy implements DialogService {
            private IBinder remote;

            DialogServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void init(DialogListenerInterface listener) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    // The listener is sent as its binder; for a DialogListenerAdapter asBinder
                    // returns the adapter itself, so the service's callbacks arrive at its
                    // onTransact.
                    dataParcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make this a blocking two-way call, so the reply parcel is filled
                    // before transact returns.
                    if (!this.remote.transact(1, dataParcel, replyParcel, 0)) {
                        int unused = NO_FLAGS;
                    }
                    // readException rethrows an exception reported in the reply and otherwise just
                    // consumes the marker written by writeNoException.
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
            public final String doDialogStream(String dialogRequest, DialogStreamListenerAdapter streamListener)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    dataParcel.writeString(dialogRequest);
                    // Written directly because the adapter is a Binder; a null adapter reaches the
                    // stub as a null listener.
                    dataParcel.writeStrongBinder(streamListener);
                    if (!this.remote.transact(3, dataParcel, replyParcel, 0)) {
                        int unused = NO_FLAGS;
                    }
                    replyParcel.readException();
                    // May be null if the service returned null.
                    return replyParcel.readString();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public final void destroy() throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    if (!this.remote.transact(5, dataParcel, replyParcel, 0)) {
                        int unused = NO_FLAGS;
                    }
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }

            }

            @Override
            public final String doDialog(String dialogRequest) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    dataParcel.writeString(dialogRequest);
                    // Code 2 must match the doDialog case in onTransact, since the codes do not
                    // follow the order of the interface methods.
                    if (!this.remote.transact(2, dataParcel, replyParcel, 0)) {
                        int unused = NO_FLAGS;
                    }
                    replyParcel.readException();
                    return replyParcel.readString();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public final void doEvent(String eventRequest) throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel replyParcel = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken("com.hihonor.zalmeren.dm.service.IDialogInterface");
                    dataParcel.writeString(eventRequest);
                    if (!this.remote.transact(4, dataParcel, replyParcel, 0)) {
                        int unused = NO_FLAGS;
                    }
                    replyParcel.readException();
                } finally {
                    replyParcel.recycle();
                    dataParcel.recycle();
                }

            }
        }
    }
}
