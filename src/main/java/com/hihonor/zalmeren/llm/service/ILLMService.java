/*
 * Defines a synchronous Binder IPC contract with four calls: load the model, unload it, infer from
 * a prompt, and a generic call that takes a method, a body, a caller package and a metadata map.
 * The Stub unpacks incoming transactions and the Proxy packs outgoing ones. Both sides must agree
 * on transaction codes 1 to 4 and on the exact order in which fields are written and read. Every
 * parcel starts with the DESCRIPTOR token, and the receiver checks it before reading anything
 * else. The result listener travels as a strong binder reference next to the other arguments.
 */
package com.hihonor.zalmeren.llm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：LLMService的接口定义
 *
 */
public interface ILLMService extends IInterface {
    int loadBigModel() throws RemoteException;

    int unloadBigModel() throws RemoteException;

    String infer(String prompt, ILLMResultListener listener) throws RemoteException;

    String executeLlmService(String method, String body, String callingPkg, Map metaInfo,
        ILLMResultListener listener) throws RemoteException;

    /**
     * Server side. A concrete subclass supplies the four methods, and the Binder framework
     * delivers incoming calls to it through onTransact.
     */
    abstract class Stub extends Binder implements ILLMService {
        /**
         * Written first into every request and checked by enforceInterface. If this value differs
         * between client and service, every call fails that check.
         */
        private static final String DESCRIPTOR = "com.hihonor.zalmeren.llm.service.ILLMService";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it in the same process and no Proxy is needed.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILLMService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process. A
            // binder from another process is wrapped in a Proxy, so callers get an ILLMService
            // either way.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILLMService ? (ILLMService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes map as 1 to load, 2 to unload, 3 to infer and 4 to executeLlmService. They
            // must match the literals used in Proxy.
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    int loaded = loadBigModel();
                    // The Proxy calls readException before reading the value, so this header must
                    // come before the result.
                    reply.writeNoException();
                    reply.writeInt(loaded);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    int unloaded = unloadBigModel();
                    reply.writeNoException();
                    reply.writeInt(unloaded);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the prompt, then the listener binder, which mirrors the write order in
                    // Proxy.infer.
                    String inferred = infer(data.readString(),
                        ILLMResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(inferred);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    String method = data.readString();
                    String body = data.readString();
                    String callingPkg = data.readString();
                    // Reads the map with this class's loader, so any map value must be a type
                    // Parcel can rebuild with that loader. The fields are read in Proxy's write
                    // order: method, body, package, map, binder.
                    HashMap metaInfo = data.readHashMap(getClass().getClassLoader());
                    String result = executeLlmService(method, body, callingPkg, metaInfo,
                        ILLMResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    // Binder's own handler covers framework codes such as the interface-descriptor
                    // query and returns false for any code it doesn't know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. Each call writes its arguments, makes a blocking transact (flags 0, not
         * one-way) and reads the reply.
         */
        private static final class Proxy implements ILLMService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int loadBigModel() throws RemoteException {
                return callInt(1);
            }

            @Override
            public int unloadBigModel() throws RemoteException {
                return callInt(2);
            }

            /**
             * Shared by load and unload, since both send only the token and read back a single
             * int.
             */
            private int callInt(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service reported, instead of reading a result that
                    // was never written.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String infer(String prompt, ILLMResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(prompt);
                    // A null listener is sent as a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String executeLlmService(String method, String body, String callingPkg, Map metaInfo,
                ILLMResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(body);
                    data.writeString(callingPkg);
                    // Arguments go in the same order that case 4 reads them; changing the order on
                    // one side only would make the service misread the fields.
                    data.writeMap(metaInfo);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
