/*
 * Defines a Binder interface through which a client asks for plugin service binders, a callback
 * binder, a plugin path or tag, and named sub-service binders. Stub.asInterface turns an IBinder
 * into a PluginService: it returns the in-process object when one is registered under DESCRIPTOR,
 * and otherwise wraps the binder in Proxy. Every Proxy call follows the same order: obtain two
 * parcels, write the interface token and any argument, transact synchronously with a fixed code,
 * rethrow any remote exception, read the result, then recycle both parcels.
 */
package com.hihonor.zalmeren.pdk.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 用于插件的查询
 */
public interface PluginService extends IInterface {
    /**
     * 返回插件 service 的 Binder
     */
    IBinder getServiceBinder(int inquiryBody) throws RemoteException;

    /**
     * 获取回调 Binder
     */
    IBinder getCallbackBinder() throws RemoteException;

    /**
     * 获取路径
     */
    String getPluginPath(int inquiryBody) throws RemoteException;

    /**
     * Takes a plugin id; the proxy sends it as one int and reads a string back.
     */
    String getPluginTag(int pluginId) throws RemoteException;

    /**
     * 按名称返回插件子服务的 Binder
     */
    IBinder getBinder(String name) throws RemoteException;

    /**
     * Sends the same name argument as getBinder but under a different transaction code, so the
     * receiving side can tell the two apart.
     */
    IBinder getSubService(String name) throws RemoteException;

    /**
     * The name the voice engine's connectors use for the same binder.
     */
    abstract class PluginServiceStub extends Stub {
    }

    /**
     * 声明一个内部类，实现对外提供的 Binder，用于插件的查询
     */
    public static abstract class Stub extends Binder implements PluginService {
        /**
         * Interface token written first in every request; it must match the token the receiving
         * side checks for.
         */
        private static final String DESCRIPTOR = "com.hihonor.zalmeren.pdk.pluginservice.IPluginService";
        /**
         * Transaction codes the proxy methods send; each must equal the code the receiving side
         * dispatches on, so renumbering one breaks calls to that method.
         */
        private static final int TRANSACTION_getServiceBinder = 1;
        private static final int TRANSACTION_getCallbackBinder = 2;
        private static final int TRANSACTION_getPluginPath = 4;
        private static final int TRANSACTION_getPluginTag = 5;
        private static final int TRANSACTION_getBinder = 6;
        private static final int TRANSACTION_getSubService = 7;

        /**
         * Cast an IBinder object into an com.hihonor.zalmeren.pdk.pluginservice.PluginService
         * interface, generating a proxy if needed.
         */
        public static com.hihonor.zalmeren.pdk.pluginservice.PluginService
        asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface instead of a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // In the same process the binder returns its registered local object, so calls skip
            // parceling. Across processes this is null, and a Proxy is built instead.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.hihonor.zalmeren.pdk.pluginservice.PluginService))) {
                return ((com.hihonor.zalmeren.pdk.pluginservice.PluginService) iin);
            }
            return new Proxy(obj);
        }

        /**
         * 远程 Binder 的代理
         */
        private static final class Proxy implements com.hihonor.zalmeren.pdk.pluginservice.PluginService {
            /**
             * Binder of the other side; every request goes through its transact, and asBinder
             * hands it back.
             */
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * 根据 inquiryBody 获取对应的 Binder
             * @return 对应的 Binder，或者 null
             */
            @Override
            public android.os.IBinder getServiceBinder(int inquiryBody) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(inquiryBody);
                    // Flags 0 makes this a two-way call that blocks until the reply parcel is
                    // filled.
                    remote.transact(TRANSACTION_getServiceBinder, _data, _reply, 0);
                    // Must come before reading the result: it rethrows an exception raised on the
                    // other side, so _result is never read from an error reply.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    // Parcels from obtain go back to the pool here, whether the call returned or
                    // threw.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 获取回调的 IBinder
             * @return 回调的 IBinder
             */
            @Override
            public android.os.IBinder getCallbackBinder() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No argument follows the token; the reply carries only the binder.
                    remote.transact(TRANSACTION_getCallbackBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPluginPath(int pluginId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pluginId);
                    remote.transact(TRANSACTION_getPluginPath, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPluginTag(int pluginId) throws RemoteException {
                android.os.Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pluginId);
                    remote.transact(TRANSACTION_getPluginTag, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getBinder(String name) throws RemoteException {
                // Shares callByName with getSubService; only the transaction code differs.
                return callByName(TRANSACTION_getBinder, name);
            }

            @Override
            public IBinder getSubService(String name) throws RemoteException {
                return callByName(TRANSACTION_getSubService, name);
            }

            /**
             * Writes the token and the name, transacts with the given code and returns the binder
             * from the reply. The return inside try still runs the finally, so both parcels are
             * recycled before the caller sees the result.
             */
            private IBinder callByName(int code, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
