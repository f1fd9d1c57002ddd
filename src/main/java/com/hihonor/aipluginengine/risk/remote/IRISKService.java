/*
 * Declares the binder contract for a remote risk-detection service, with an init call, a detect
 * call on a string, and a detect call taking a string, a path and an int, plus the marshalling for
 * both sides. A client wraps the service's IBinder with Stub.asInterface and gets either the
 * same-process object or a Proxy. The Proxy writes the interface token and arguments into a
 * Parcel, transacts, then reads an exception header and an optional DetectResult. On the service
 * side, Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation and writes the reply. Transaction codes and argument order are the wire format,
 * so Stub and Proxy must stay in step.
 */
package com.hihonor.aipluginengine.risk.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IRISKService
 */
public interface IRISKService extends IInterface {
    /**
     * initialize risk detection
     *
     * @param loadSmallModel boolean flag passed to the service
     * @throws RemoteException if binder fails
     */
    void initRisk(boolean loadSmallModel) throws RemoteException;

    /**
     * detect risks
     *
     * @param input input string
     * @return detected result
     * @throws RemoteException if binder fails
     */
    DetectResult detect(String input) throws RemoteException;

    /**
     * detect risks
     *
     * @param input input string
     * @param path path argument
     * @param colorOs int argument
     * @return detect result
     * @throws RemoteException if binder fails
     */
    DetectResult detectRisk(String input, String path, int colorOs) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IRISKService {
        /**
         * Interface token written by every Proxy call and checked by enforceInterface in
         * onTransact; both ends must use the identical string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.hihonor.aipluginengine.risk.remote.IRISKService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; renumbering one makes a peer built with
         * the old numbering dispatch to the wrong method.
         */
        static final int TRANSACTION_initRisk = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_detect = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_detectRisk = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // returns it directly for in-process callers, skipping parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 将IBinder转化为Interface; Cast Binder object into IRiskService
         *
         * @param obj Binder instance
         * @return IRISKService
         */
        public static IRISKService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached with this
            // descriptor; otherwise a Proxy is built to marshal calls.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IRISKService) {
                return (IRISKService) iin;
            }
            return new IRISKService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            DetectResult rst;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with the same token the Proxy
                    // writes.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_initRisk: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: the Proxy writes 1 for true and 0 for false, and
                    // any non-zero value reads as true here.
                    boolean arg0 = (0 != data.readInt());
                    initRisk(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_detect: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    rst = detect(arg0);
                    reply.writeNoException();
                    // Presence flag before the payload: 1 followed by the DetectResult, or 0 alone
                    // for a null result; the Proxy reads this flag to decide whether to unparcel.
                    if (rst != null) {
                        reply.writeInt(1);
                        // Flag value 1 is PARCELABLE_WRITE_RETURN_VALUE;
                        // DetectResult.writeToParcel does not look at flags.
                        rst.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_detectRisk: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    String arg1 = data.readString();
                    int arg2 = data.readInt();
                    rst = detectRisk(arg0, arg1, arg2);
                    reply.writeNoException();
                    if ((rst != null)) {
                        reply.writeInt(1);
                        rst.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Codes not handled above fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRISKService {
            /**
             * Process-wide fallback shared by all Proxy instances, set through Stub.setDefaultImpl
             * and consulted only when transact returns false.
             */
            public static IRISKService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * get descriptor for this interface
             * @return IRISKService descriptor
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * initialize risk detection
             *
             * @param loadSmallModel boolean flag passed to the service
             */
            @Override
            public void initRisk(boolean loadSmallModel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt((loadSmallModel ? 1 : 0));
                    boolean status = mRemote.transact(Stub.TRANSACTION_initRisk, data, reply, 0);
                    // When transact returns false and a default implementation is installed, the
                    // call goes to it and the reply is not read; with no default, execution
                    // continues to readException.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().initRisk(loadSmallModel);
                        return;
                    }
                    // Rethrows here any exception the service reported in the reply header, which
                    // the Stub writes before any payload.
                    reply.readException();
                } finally {
                    // Parcels come from a pool; recycling both in finally returns them even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * detect risks
             *
             * @param input input string
             * @return detect result
             */
            @Override
            public DetectResult detect(String input) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                DetectResult rst = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(input);
                    boolean status = mRemote.transact(Stub.TRANSACTION_detect, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().detect(input);
                    }
                    reply.readException();
                    // Mirrors the Stub's presence flag: 0 leaves rst null, and any other value
                    // means a DetectResult follows.
                    if (0 != reply.readInt()) {
                        rst = DetectResult.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return rst;
            }

            /**
             * detect risks
             *
             * @param input input string
             * @param path path argument
             * @param colorOs int argument
             * @return detect result
             */
            @Override
            public DetectResult detectRisk(String input, String path, int colorOs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                DetectResult rst = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order (input, path, then the int) must match the reads in the
                    // detectRisk case of onTransact.
                    data.writeString(input);
                    data.writeString(path);
                    data.writeInt(colorOs);
                    boolean status = mRemote.transact(Stub.TRANSACTION_detectRisk, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().detectRisk(input, path, colorOs);
                    }
                    reply.readException();
                    if (0 != reply.readInt()) {
                        rst = DetectResult.CREATOR.createFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return rst;
            }
        }

        /**
         * set default implement
         * @param impl IRiskService instance
         * @return status,true for success
         */
        public static boolean setDefaultImpl(IRISKService impl) {
            // Only one non-null default can be installed: a call after a successful one throws,
            // while passing null returns false and leaves the slot empty for a later call.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * get default implement
         * @return IRISKService instance
         */
        public static IRISKService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation: initRisk does nothing, both detect calls and asBinder return null, so
     * it can be passed to setDefaultImpl when no remote service is present.
     */
    class Default implements IRISKService {

        @Override
        public void initRisk(boolean loadSmallModel) throws RemoteException {

        }

        @Override
        public DetectResult detect(String input) throws RemoteException {
            return null;
        }

        @Override
        public DetectResult detectRisk(String input, String path, int colorOs) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
