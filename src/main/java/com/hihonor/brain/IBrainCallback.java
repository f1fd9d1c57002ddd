/*
 * Defines the callback interface the Brain service uses to return a result map. IBrainCallbackStub
 * is the receiving side: it decodes transaction code 1 from an incoming binder call into onResult.
 * asInterface returns the local object when the binder lives in this process, and a proxy
 * otherwise. The proxy's onResult does nothing, so results are only delivered on the stub side. A
 * static default implementation can be set once and read back through the stub.
 */
package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IBrainCallback extends IInterface {
    /**
     * onResult
     *
     * @param data result data map
     */
    void onResult(Map data);

    /**
     * IBrainCallbackStub
     *
     */
    abstract class IBrainCallbackStub extends Binder implements IBrainCallback {
        private static final String DESCRIPTOR = "com.hihonor.brain.IBrainCallback";
        static final int TRANSACTION_onResult = 1;

        /**
         * Construct
         */
        public IBrainCallbackStub() {
            // Registering the descriptor lets asInterface, called in the same process, return this
            // object instead of a proxy.
            attachInterface(this, "com.hihonor.brain.IBrainCallback");
        }

        /**
         * asInterface
         *
         * @param binder
         * @return {@link IBrainCallback}
         */
        public static IBrainCallback asInterface(IBinder binder) {
            // A null binder gives a null interface rather than a proxy around null.
            if (binder == null) {
                return null;
            }
            // Falls back to a proxy when the local object is missing or does not implement
            // IBrainCallback.
            IInterface queryLocalInterface = binder.queryLocalInterface("com.hihonor.brain.IBrainCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IBrainCallback)) {
                return new IBrainCallbackProxy(binder);
            }
            return (IBrainCallback) queryLocalInterface;
        }

        public static IBrainCallback getDefaultImpl() {
            return IBrainCallbackProxy.defaultImpl;
        }

        public static boolean setDefaultImpl(IBrainCallback iBrainCallback) {
            // Only the first non-null value is stored. Later calls return false, and so does a
            // call with null.
            if (IBrainCallbackProxy.defaultImpl == null && iBrainCallback != null) {
                IBrainCallbackProxy.defaultImpl = iBrainCallback;
                return true;
            }
            return false;
        }

        /**
         * asBinder
         *
         * @return {@link IBinder}
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * onTransact
         *
         * @param code   int
         * @param data   data
         * @param reply  reply
         * @param flag   flag
         * @return boolean
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Code 1 is onResult and INTERFACE_TRANSACTION answers with the descriptor. Any other
            // code goes to Binder's default handling.
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flag);
                }
                reply.writeString("com.hihonor.brain.IBrainCallback");
                return true;
            } else {
                // Checks that the caller wrote this interface's token first, and throws if it did
                // not.
                data.enforceInterface("com.hihonor.brain.IBrainCallback");
                // This class's loader resolves parcelable values inside the map. For remote calls,
                // onResult runs on a binder thread, so BrainClient's wrapper forwards results on
                // that thread.
                onResult(data.readHashMap(getClass().getClassLoader()));
                // Tells the caller's readException that no failure occurred.
                reply.writeNoException();
                return true;
            }
        }

        /**
         * IBrainCallback Proxy
         *
         */
        private static final class IBrainCallbackProxy implements IBrainCallback {
            /**
             * Shared by getDefaultImpl and setDefaultImpl. Once set, it can only be replaced by
             * assigning the field directly.
             */
            public static IBrainCallback defaultImpl;
            private IBinder remote;

            /**
             * Construct
             *
             * @param binder binder
             */
            IBrainCallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResult(Map data) {
                // No remote call is made from this proxy.
            }
        }
    }
}
