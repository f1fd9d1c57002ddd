/*
 * Binder interface with one remote call, executeNluService, which takes three strings and a map
 * and returns a string. On the service side, Stub reads the request from a Parcel in onTransact
 * and passes it to the implementation. On the client side, Proxy writes the same fields into a
 * Parcel and sends them with transact. Both sides must use the same descriptor, transaction code
 * and field order. asInterface returns the local Stub when the binder lives in the caller's
 * process and a Proxy otherwise; Default returns null for everything.
 */
package com.hihonor.voicekit.nlu.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * NLU Service interface for nlu client call.
 */
public interface INLUService extends IInterface {
    /**
     * execute NLU service.
     *
     * @param serviceName service action name
     * @param serviceParam service action param, we use json string as param.
     * @param callingPkg the caller package name
     * @param extra extra data
     * @return the result of the operation
     * @throws RemoteException RemoteException
     */
    String executeNluService(String serviceName, String serviceParam, String callingPkg, Map extra)
        throws RemoteException;

    /**
     * NLU service stub.
     */
    public static abstract class Stub extends Binder implements INLUService {
        /**
         * Used as the interface token on every call and as the key for local lookup. Client and
         * service must use the same string, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.hihonor.voicekit.nlu.service.INLUService";

        /**
         * Proxy and onTransact must agree on this code for the call to be dispatched.
         */
        static final int TRANSACTION_executeNluService = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * construct method of Stub.
         */
        public Stub() {
            // Registers this object so that queryLocalInterface in asInterface finds it when
            // caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * get NLUService object.
         *
         * @param obj IBinder to NLUService
         * @return the INLUService object
         */
        public static INLUService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Same process: the Stub itself is returned and calls skip Parcel marshalling
            // entirely; any other binder gets wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof INLUService)) {
                return ((INLUService) iin);
            }
            return new INLUService.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries on the interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_executeNluService: {
                    // Checks the token that Proxy wrote with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must match the write order in Proxy: serviceName,
                    // serviceParam, callingPkg, then the map.
                    String serviceName = data.readString();
                    String serviceParam = data.readString();
                    String callingPkg = data.readString();
                    Map extra = data.readHashMap(getClass().getClassLoader());
                    String result = this.executeNluService(serviceName, serviceParam, callingPkg, extra);
                    // Writing the no-exception marker before the result lets Proxy call
                    // readException and then readString in that order.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements INLUService {
            /**
             * Static fallback shared by all proxies; setDefaultImpl fills it at most once.
             */
            public static INLUService sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remoteService) {
                mRemote = remoteService;
            }

            @Override
            public String executeNluService(String serviceName, String serviceParam, String callingPkg, Map extra)
                throws RemoteException {
                // Both parcels come from a pool and are recycled in the finally block on every
                // path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    data.writeString(serviceParam);
                    data.writeString(callingPkg);
                    data.writeMap(extra);
                    // Flag 0 makes this a blocking two-way call that waits for the reply.
                    boolean status = mRemote.transact(Stub.TRANSACTION_executeNluService, data, reply, 0);
                    // transact returns false when the remote side did not handle the code; a
                    // registered default implementation then answers instead. Without one, reading
                    // continues from the reply.
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().executeNluService(serviceName, serviceParam, callingPkg, extra);
                    }
                    // Rethrows any exception that the service side wrote into the reply.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * The first non-null impl is stored and true is returned. Any later call throws
         * IllegalStateException, even with null. A null impl while none is set returns false.
         */
        public static boolean setDefaultImpl(INLUService impl) {
            if ((Stub.Proxy.sDefaultImpl == null) && (impl != null)) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else {
                return false;
            }
        }

        public static INLUService getDefaultImpl() {
            return INLUService.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Default class.
     */
    public static class Default implements INLUService {
        /**
         * No-op implementation: the call returns null.
         */
        @Override
        public String executeNluService(String serviceName, String serviceParam, String callingPkg, Map extra)
            throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // Has no binder behind it, so it returns null.
            return null;
        }
    }
}
