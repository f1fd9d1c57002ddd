/*
 * Defines a binder callback that delivers a WorkingEvent to a listener. A listener subclasses the
 * stub and implements onResult. The stub registers itself under DESCRIPTOR, so asInterface in the
 * same process hands back that object, while a binder from elsewhere is wrapped in a proxy. The
 * proxy writes a presence flag and the event into a parcel and sends transaction 1, which
 * onTransact on the receiving stub decodes and passes to onResult. If the transaction is not
 * handled and a default implementation is registered for the process, the proxy calls that default
 * directly.
 */
package com.hihonor.awareness.client.serviceInterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WorkingEventListener extends IInterface {
    void onResult(WorkingEvent workingEvent) throws RemoteException;

    public static abstract class WorkingEventListenerStub extends Binder implements WorkingEventListener {
        private static final String DESCRIPTOR = "com.hihonor.awareness.client.serviceInterface.WorkingEventListener";
        static final int TRANSACTION_onResult = 1;

        public WorkingEventListenerStub() {
            // Registers this object as the local interface for DESCRIPTOR. Without it,
            // queryLocalInterface returns null and callers in the same process would go through a
            // proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static WorkingEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof WorkingEventListener)) {
                return new WorkingEventListenerProxy(binder);
            }
            return (WorkingEventListener) queryLocalInterface;
        }

        /**
         * A second call throws even when its argument is null, because only the stored value is
         * checked first. A null argument on the first call returns false and leaves the default
         * unset.
         */
        public static boolean setDefaultImpl(WorkingEventListener workingEventListener) {
            if (WorkingEventListenerProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (workingEventListener == null) {
                return false;
            }
            WorkingEventListenerProxy.defaultImpl = workingEventListener;
            return true;
        }

        public static WorkingEventListener getDefaultImpl() {
            return WorkingEventListenerProxy.defaultImpl;
        }

        @Override // android.os.Binder, android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Transaction 1 carries a presence int and, when that int is nonzero, a WorkingEvent;
            // a zero flag delivers null to onResult. enforceInterface rejects a parcel whose token
            // is not DESCRIPTOR.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readInt() != 0 ? WorkingEvent.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            // INTERFACE_TRANSACTION is answered with the descriptor string, and any other code
            // goes to Binder's default handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        @Override // com.hihonor.awareness.client.serviceInterface.WorkingEventListener
        public abstract void onResult(WorkingEvent workingEvent);

        private static final class WorkingEventListenerProxy implements WorkingEventListener {
            /**
             * Shared by every proxy in the process and written only through setDefaultImpl.
             */
            public static WorkingEventListener defaultImpl;
            private IBinder remote;

            WorkingEventListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return remote;
            }

            @Override // com.hihonor.awareness.client.serviceInterface.WorkingEventListener
            public void onResult(WorkingEvent workingEvent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(WorkingEventListenerStub.DESCRIPTOR);
                    if (workingEvent != null) {
                        data.writeInt(1);
                        workingEvent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When transact returns true, or no default exists, readException rethrows any
                    // exception the listener wrote. Otherwise the default implementation receives
                    // the same event in this process and the reply is left unread.
                    if (this.remote.transact(1, data, reply, 0) || WorkingEventListenerStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        WorkingEventListenerStub.getDefaultImpl().onResult(workingEvent);
                    }
                } finally {
                    // Parcels are recycled on every path, including when transact or the default
                    // implementation throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
