/*
 * Declares the single-call binder interface for sending a request map and an optional callback to
 * the Brain service. IBrainProxy is the client side: it writes execute into a Parcel transaction
 * on the remote binder. BrainClient uses the proxy whenever the service binder is not local to its
 * process.
 */
package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.ArrayMap;

/**
 * IBrain
 *
 */
public interface IBrain extends IInterface {
    /**
     * execute
     *
     * @param data           request data
     * @param brainCallback callback
     */
    void execute(ArrayMap data, IBrainCallback brainCallback) throws RemoteException;

    /**
     * BrainStub
     *
     */
    abstract class IBrainStub extends Binder implements IBrain {
        /**
         * Passed as the transact flags. Zero means a synchronous call that blocks until the
         * service replies.
         */
        public static final int defaultCode = 0;

        /**
         * IBrainProxy
         *
         */
        static final class IBrainProxy implements IBrain {
            private IBinder remote;

            /**
             * IBrainProxy
             *
             * @param binder binder
             */
            IBrainProxy(IBinder binder) {
                this.remote = binder;
            }

            /**
             * asBinder
             *
             * @return {@link IBinder}
             */
            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * execute
             *
             * @param data              invoke parameters
             * @param brainCallback callback
             */
            @Override
            public final void execute(ArrayMap data, IBrainCallback brainCallback) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The write order of token, map and then callback binder must match the order
                    // in which the receiving side reads them.
                    parcel.writeInterfaceToken("com.hihonor.brain.IBrain");
                    parcel.writeMap(data);
                    // A null callback is sent as a null binder, so the service gets no way to
                    // reply.
                    parcel.writeStrongBinder(brainCallback != null ? brainCallback.asBinder() : null);
                    // Transaction code 1 selects execute. The call blocks the calling thread until
                    // the reply arrives.
                    this.remote.transact(1, parcel, reply, defaultCode);
                    // Rethrows an exception the service wrote into the reply, so remote failures
                    // reach executeTrigger's catch block.
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
