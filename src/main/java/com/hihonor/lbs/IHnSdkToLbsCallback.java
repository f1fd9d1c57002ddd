/*
 * Defines a Binder callback interface that declares no methods of its own. The Stub side answers
 * only the standard descriptor query. The Proxy side wraps a remote binder and can report only
 * that binder and the descriptor.
 */
package com.hihonor.lbs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IHnSdkToLbsCallback.
 */
public interface IHnSdkToLbsCallback extends IInterface {
    /**
     * Stub.
     */
    public abstract class Stub extends Binder implements IHnSdkToLbsCallback {
        private static final String DESCRIPTOR = "com.hihonor.lbs.IHnSdkToLbsCallback";

        /**
         * Stub.
         */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // hand back this same object when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts a binder to this interface, wrapping remote binders in a proxy.
         *
         * @param obj obj
         * @return IHnSdkToLbsCallback
         */
        public static IHnSdkToLbsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A match means the binder lives in this process, so it is used directly. Otherwise
            // the binder is remote and gets wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHnSdkToLbsCallback) {
                return (IHnSdkToLbsCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int cmd, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (cmd) {
                // This is the framework's descriptor query, answered by writing the descriptor
                // into the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Any other code goes to Binder's default handling, since this stub defines no
                    // transactions of its own.
                    return super.onTransact(cmd, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IHnSdkToLbsCallback {
            private IBinder mRemote;

            Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
