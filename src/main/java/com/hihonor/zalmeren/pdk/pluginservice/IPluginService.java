/*
 * Lets one process call six plugin-service operations on an object in another process through
 * Android Binder. On the serving side a subclass of Stub implements the methods, and onTransact
 * decodes each incoming transaction by its code, calls the matching method and writes the result
 * into the reply. On the calling side Stub.asInterface wraps a remote binder in Proxy, which
 * writes the same arguments in the same order and reads the result back. A static default
 * implementation, settable once, answers instead of the remote when a transaction is not handled.
 */
package com.hihonor.zalmeren.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.update.resource.IResourceUpdateCallback;
import com.hihonor.aipluginengine.pdk.update.resource.data.ResourceUpdateData;

import java.util.List;

public interface IPluginService extends IInterface {

    IBinder getSplitBinder(int engineEventId) throws RemoteException;

    IBinder getHostBinder() throws RemoteException;

    /**
     * The int result is whatever the serving implementation returns; Default answers 0.
     */
    int checkPluginInstalled(List<PluginInquiryBody> list) throws RemoteException;

    String getPluginName(int engineEventId) throws RemoteException;

    String getSplitBinderName(int engineEventId) throws RemoteException;

    /**
     * The callback travels as a binder, so the serving side can call it back across processes.
     */
    void downloadModel(List<ResourceUpdateData> list, IResourceUpdateCallback iResourceUpdateCallback)
            throws RemoteException;

    /**
     * Extend Stub to serve the interface; it is a Binder and returns itself from asBinder, so it
     * can be handed to clients directly.
     */
    abstract class Stub extends Binder implements IPluginService {

        /**
         * Proxies write this string as the interface token and onTransact checks it with
         * enforceInterface, so a caller using a different descriptor is rejected before any method
         * runs.
         */
        private static final String DESCRIPTOR = "com.hihonor.zalmeren.pdk.pluginservice.IPluginService";

        /**
         * These codes must equal the case labels in onTransact and the codes each Proxy method
         * passes to transact; changing one side alone sends a call to the wrong method.
         */
        static final int TRANSACTION_checkPluginInstalled = 3;

        static final int TRANSACTION_downloadModel = 6;

        static final int TRANSACTION_getHostBinder = 2;

        static final int TRANSACTION_getPluginName = 4;

        static final int TRANSACTION_getSplitBinder = 1;

        static final int TRANSACTION_getSplitBinderName = 5;

        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface find it when client and service share a process.
            attachInterface(this, "com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
        }

        /**
         * Returns null for a null binder, the object itself for a same-process binder, and
         * otherwise a new Proxy.
         */
        public static IPluginService asInterface(IBinder iBinder) {
            IPluginService proxy;
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(
                    "com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
            // A local match skips parceling entirely, so calls on it are plain Java calls with no
            // copying.
            if (queryLocalInterface != null && queryLocalInterface instanceof IPluginService) {
                proxy = (IPluginService) queryLocalInterface;
                return proxy;
            }
            proxy = new Proxy(iBinder);
            return proxy;
        }

        public static IPluginService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Throws once a default is set, even when the new argument is null; a null argument on the
         * first call just returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(IPluginService iPluginService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iPluginService == null) {
                return false;
            }
            Proxy.sDefaultImpl = iPluginService;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case must read arguments in exactly the order the matching Proxy method wrote them,
         * and writeNoException must precede the result because Proxy calls readException before
         * reading it.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For this code the stub answers only with its descriptor; every other code goes
            // through the switch.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        data.enforceInterface(DESCRIPTOR);
                        IBinder splitBinder = getSplitBinder(data.readInt());
                        reply.writeNoException();
                        reply.writeStrongBinder(splitBinder);
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        IBinder hostBinder = getHostBinder();
                        reply.writeNoException();
                        reply.writeStrongBinder(hostBinder);
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        // If the proxy wrote a null list, createTypedArrayList yields null, so
                        // implementations may receive null here.
                        int checkPluginInstalled = checkPluginInstalled(
                                data.createTypedArrayList(PluginInquiryBody.CREATOR));
                        reply.writeNoException();
                        reply.writeInt(checkPluginInstalled);
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        String pluginName = getPluginName(data.readInt());
                        reply.writeNoException();
                        reply.writeString(pluginName);
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        String splitBinderName = getSplitBinderName(data.readInt());
                        reply.writeNoException();
                        reply.writeString(splitBinderName);
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        // The list is read before the binder because Proxy.downloadModel writes
                        // them in that order; a null binder gives a null callback.
                        downloadModel(data.createTypedArrayList(ResourceUpdateData.CREATOR),
                                      IResourceUpdateCallback.Stub.asInterface(
                                              data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder, which reports the transaction as not
                        // handled.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Forwards every call over mRemote; one Proxy is made per asInterface call on a remote
         * binder.
         */
        private static class Proxy implements IPluginService {

            /**
             * Shared by all proxies of this interface and read through Stub.getDefaultImpl.
             */
            public static IPluginService sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.zalmeren.pdk.pluginservice.IPluginService";
            }

            public IBinder getHostBinder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
                    // Only when transact reports the call unhandled and a default is set does the
                    // default answer; otherwise readException rethrows any error sent by the
                    // service.
                    if (!this.mRemote.transact(2, data, reply, 0) && IPluginService.Stub.getDefaultImpl()
                            != null) {
                        return IPluginService.Stub.getDefaultImpl().getHostBinder();
                    }
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public IBinder getSplitBinder(int engineId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
                    // Flags 0 make transact wait for the reply, so this call blocks until the
                    // service returns.
                    data.writeInt(engineId);
                    if (!this.mRemote.transact(1, data, reply, 0) && IPluginService.Stub.getDefaultImpl()
                            != null) {
                        return IPluginService.Stub.getDefaultImpl().getSplitBinder(engineId);
                    }
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int checkPluginInstalled(List<PluginInquiryBody> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
                    // writeTypedList accepts null and marks it so the receiver reconstructs null
                    // rather than an empty list.
                    data.writeTypedList(list);
                    if (!this.mRemote.transact(3, data, reply, 0) && IPluginService.Stub.getDefaultImpl()
                            != null) {
                        return IPluginService.Stub.getDefaultImpl().checkPluginInstalled(list);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getPluginName(int engineId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
                    data.writeInt(engineId);
                    if (!this.mRemote.transact(4, data, reply, 0) && IPluginService.Stub.getDefaultImpl()
                            != null) {
                        return IPluginService.Stub.getDefaultImpl().getPluginName(engineId);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getSplitBinderName(int engineId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
                    data.writeInt(engineId);
                    if (!this.mRemote.transact(5, data, reply, 0) && IPluginService.Stub.getDefaultImpl()
                            != null) {
                        return IPluginService.Stub.getDefaultImpl().getSplitBinderName(engineId);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns nothing, but still waits for the reply so that errors thrown by the service
             * surface here.
             */
            public void downloadModel(List<ResourceUpdateData> list, IResourceUpdateCallback iResourceUpdateCallback)
                    throws RemoteException {
                IBinder callbackBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.pdk.pluginservice.IPluginService");
                    data.writeTypedList(list);
                    // A null callback is written as a null binder, which the stub turns back into
                    // null.
                    if (iResourceUpdateCallback != null) {
                        callbackBinder = iResourceUpdateCallback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    if (!this.mRemote.transact(6, data, reply, 0) && IPluginService.Stub.getDefaultImpl()
                            != null) {
                        // The default receives the original callback object, not the binder
                        // written into the parcel.
                        IPluginService.Stub.getDefaultImpl().downloadModel(list, iResourceUpdateCallback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Does nothing: getters return null, checkPluginInstalled returns 0 and downloadModel ignores
     * its arguments, including the callback.
     */
    class Default implements IPluginService {
        @Override
        public int checkPluginInstalled(List<PluginInquiryBody> list) throws RemoteException {
            return 0;
        }

        @Override
        public void downloadModel(List<ResourceUpdateData> list, IResourceUpdateCallback iResourceUpdateCallback)
                throws RemoteException {
        }

        @Override
        public IBinder getHostBinder() throws RemoteException {
            return null;
        }

        @Override
        public String getPluginName(int engineId) throws RemoteException {
            return null;
        }

        @Override
        public IBinder getSplitBinder(int engineId) throws RemoteException {
            return null;
        }

        @Override
        public String getSplitBinderName(int engineId) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
