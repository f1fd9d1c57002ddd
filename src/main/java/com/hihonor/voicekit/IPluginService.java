/*
 * Defines a Binder interface that resolves an engine name to another IBinder across processes. A
 * service subclasses Stub and implements getSplitBinderByEngineName. onTransact reads the name
 * from the request, calls that method, and writes the resulting binder back as a strong binder
 * reference. A client obtains the interface through asInterface. That returns the local object for
 * same-process stubs, or else a Proxy that writes the token and name, transacts, and reads the
 * binder from the reply. A single process-wide default implementation can answer calls that the
 * remote side reports as unhandled.
 */
package com.hihonor.voicekit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPluginService extends IInterface {
    IBinder getSplitBinderByEngineName(String engineName) throws RemoteException;

    public static abstract class Stub extends Binder implements IPluginService {
        /**
         * Sent as the interface token by Proxy and checked by enforceInterface in onTransact.
         */
        private static final String DESCRIPTOR = "com.hihonor.voicekit.IPluginService";

        static final int TRANSACTION_getSplitBinderByEngineName = 1;

        public Stub() {
            // Registers this object so queryLocalInterface in asInterface returns it directly
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPluginService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPluginService)))
                return ((IPluginService) iin);
            return new IPluginService.Stub.Proxy(obj);
        }

        @Override

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_getSplitBinderByEngineName:
                    // A token mismatch makes enforceInterface throw SecurityException before the
                    // name is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.IBinder _result = this.getSplitBinderByEngineName(_arg0);
                    reply.writeNoException();
                    // writeStrongBinder accepts null, and the proxy's readStrongBinder then yields
                    // null.
                    reply.writeStrongBinder(_result);
                    return true;
                // Answers descriptor queries with the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPluginService {
            /**
             * Shared by every Proxy and written only through setDefaultImpl.
             */
            public static IPluginService sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override

            public android.os.IBinder getSplitBinderByEngineName(java.lang.String
                                                                         engineName) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                android.os.IBinder _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The name must be written after the token, matching the read order in
                    // onTransact.
                    data.writeString(engineName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSplitBinderByEngineName, data, reply, 0);
                    // transact returns false when the code was not handled; the call is then
                    // retried on the default implementation if one exists.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getSplitBinderByEngineName(engineName);
                    }
                    // Surfaces a remote exception before the binder is read.
                    reply.readException();
                    _result = reply.readStrongBinder();
                } finally {
                    // Recycled in finally, so the parcels are released on every exit path.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        /**
         * Once a non-null value is set, a further call throws IllegalStateException; a null
         * argument returns false and changes nothing.
         */
        public static boolean setDefaultImpl(IPluginService impl) {
            if (IPluginService.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IPluginService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPluginService getDefaultImpl() {
            return IPluginService.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns null for both methods.
     */
    class Default implements IPluginService {
        @Override
        public android.os.IBinder getSplitBinderByEngineName(java.lang.String
                                                                     engineName) throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
