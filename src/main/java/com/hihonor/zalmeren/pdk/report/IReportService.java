/*
 * Carries a single one-way-style report call, an event id plus an optional OperationReportInfo,
 * from a client process to a service across Android Binder. Proxy writes the id, a presence flag
 * and the parcelled info; Stub.onTransact reads them back in the same order and calls
 * onOperationReport on the serving implementation. As with other binder interfaces, asInterface
 * returns the object itself in-process, and a once-settable static default answers calls the
 * remote leaves unhandled.
 */
package com.hihonor.zalmeren.pdk.report;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IReportService extends IInterface {

    void onOperationReport(int eventId, OperationReportInfo operationReportInfo) throws RemoteException;

    abstract class Stub extends Binder implements IReportService {

        private static final String DESCRIPTOR = "com.hihonor.zalmeren.pdk.report.IReportService";

        /**
         * Must match the code tested in onTransact and passed to transact in Proxy.
         */
        static final int TRANSACTION_onOperationReport = 1;

        public Stub() {
            attachInterface(this, "com.hihonor.zalmeren.pdk.report.IReportService");
        }

        public static IReportService asInterface(IBinder iBinder) {
            IReportService reportService;
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(
                    "com.hihonor.zalmeren.pdk.report.IReportService");
            if (queryLocalInterface != null && queryLocalInterface instanceof IReportService) {
                reportService = (IReportService) queryLocalInterface;
                return reportService;
            }
            reportService = new Proxy(iBinder);
            return reportService;
        }

        public static IReportService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The first non-null argument is kept; any later call throws, and a null argument before
         * that returns false.
         */
        public static boolean setDefaultImpl(IReportService iReportService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iReportService == null) {
                return false;
            }
            Proxy.sDefaultImpl = iReportService;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Any code other than 1 and the descriptor query is passed to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            OperationReportInfo operationReportInfo;
            if (code != 1598968902) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(DESCRIPTOR);
                int eventId = data.readInt();
                // A nonzero flag means the proxy wrote an OperationReportInfo after it; zero means
                // it sent null, so the implementation can receive null.
                if (data.readInt() != 0) {
                    operationReportInfo = OperationReportInfo.CREATOR.createFromParcel(data);
                } else {
                    operationReportInfo = null;
                }
                onOperationReport(eventId, operationReportInfo);
                reply.writeNoException();
                return true;
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements IReportService {

            public static IReportService sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.zalmeren.pdk.report.IReportService";
            }

            /**
             * The call still waits for the reply (flags 0), so it blocks until the service
             * finishes and rethrows any error the service sent back.
             */
            public void onOperationReport(int eventId, OperationReportInfo operationReportInfo)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.zalmeren.pdk.report.IReportService");
                    data.writeInt(eventId);
                    // The 1 or 0 marker lets a null report cross the process boundary; for example
                    // a null info sends only the event id and 0.
                    if (operationReportInfo != null) {
                        data.writeInt(1);
                        operationReportInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Falls back to the default only if transact reports the call unhandled and a
                    // default has been set.
                    if (!this.mRemote.transact(1, data, reply, 0)
                            && IReportService.Stub.getDefaultImpl() != null) {
                        IReportService.Stub.getDefaultImpl().onOperationReport(eventId, operationReportInfo);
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
     * Ignores every report and has no binder, so asBinder returns null.
     */
    class Default implements IReportService {
        @Override
        public void onOperationReport(int eventId, OperationReportInfo operationReportInfo) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
