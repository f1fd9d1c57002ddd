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

        /**
         * Registers this object under DESCRIPTOR, so asInterface in the same process returns it
         * directly instead of a proxy.
         */
        public WorkingEventListenerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WorkingEventListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof WorkingEventListener)) {
                return new WorkingEventListenerProxy(iBinder);
            }
            return (WorkingEventListener) queryLocalInterface;
        }

        /**
         * Can succeed only once per process. A null argument returns false and leaves the slot
         * empty. Any call after a default is set throws, even with null.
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1) {
                // Rejects a call whose interface token differs from DESCRIPTOR. The int before the
                // event is a presence flag, and 0 delivers null to onResult.
                parcel.enforceInterface(DESCRIPTOR);
                onResult(parcel.readInt() != 0 ? WorkingEvent.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                return true;
            }
            // Codes other than 1 and this one go to Binder's default handling. For this code the
            // reply holds only the descriptor string.
            if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        @Override // com.hihonor.awareness.client.serviceInterface.WorkingEventListener
        public abstract void onResult(WorkingEvent workingEvent);

        private static final class WorkingEventListenerProxy implements WorkingEventListener {
            public static WorkingEventListener defaultImpl;
            private IBinder remote;

            WorkingEventListenerProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return remote;
            }

            @Override // com.hihonor.awareness.client.serviceInterface.WorkingEventListener
            public void onResult(WorkingEvent workingEvent) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(WorkingEventListenerStub.DESCRIPTOR);
                    // Writes 1 then the event, or 0 alone for null, matching the flag onTransact
                    // reads.
                    if (workingEvent != null) {
                        parcelObtain.writeInt(1);
                        workingEvent.writeToParcel(parcelObtain, 0);
                    } else {
                        parcelObtain.writeInt(0);
                    }
                    // If transact reports failure and a default implementation is set, the event
                    // goes to it in this process and the reply is never read. Otherwise any remote
                    // exception is rethrown.
                    if (this.remote.transact(1, parcelObtain, parcelObtain2, 0) || WorkingEventListenerStub.getDefaultImpl() == null) {
                        parcelObtain2.readException();
                    } else {
                        WorkingEventListenerStub.getDefaultImpl().onResult(workingEvent);
                    }
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }
    }
}
