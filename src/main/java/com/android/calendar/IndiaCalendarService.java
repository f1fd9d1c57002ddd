package com.android.calendar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the India calendar app's calendar service (bound with action
 * com.hihonor.action.customcalendar in package com.hihonor.indiacalendar). The month view sets a
 * date, then asks for that day's panchang (Hindu) or prayer (Muslim) texts. Months are one-based in
 * setDate and zero-based everywhere else, as the callers pass them.
 */
public interface IndiaCalendarService extends IInterface {
    String DESCRIPTOR = "com.android.calendar.IndiaCalendarService";

    void setDate(int day, int month, int year) throws RemoteException;

    String getMuhuratName() throws RemoteException;

    String getDrawableName(String muhuratName) throws RemoteException;

    String getMasa(int day, int month, int year) throws RemoteException;

    String getPrayer(int day, int month, int year) throws RemoteException;

    String getChoghadiya(int hour, int minute, int dayOfWeek, int day, int month, int year) throws RemoteException;

    String getMuhurat(int hour, int minute, int dayOfWeek, int day, int month, int year) throws RemoteException;

    String getUpcomingPrayer(int day, int month, int year) throws RemoteException;

    /**
     * The service side. asInterface hands back the service itself in its own process, else a
     * Proxy that carries each call through the binder.
     */
    abstract class IndiaCalendarServiceStub extends Binder implements IndiaCalendarService {
        static final int TRANSACTION_SET_DATE = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_GET_MUHURAT_NAME = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_GET_DRAWABLE_NAME = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_GET_MASA = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_GET_PRAYER = FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_GET_CHOGHADIYA = FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_GET_MUHURAT = FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_GET_UPCOMING_PRAYER = FIRST_CALL_TRANSACTION + 7;

        public IndiaCalendarServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IndiaCalendarService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IndiaCalendarService) {
                return (IndiaCalendarService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_SET_DATE || code > TRANSACTION_GET_UPCOMING_PRAYER) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String result;
            switch (code) {
                case TRANSACTION_SET_DATE:
                    setDate(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_GET_MUHURAT_NAME:
                    result = getMuhuratName();
                    break;
                case TRANSACTION_GET_DRAWABLE_NAME:
                    result = getDrawableName(data.readString());
                    break;
                case TRANSACTION_GET_MASA:
                    result = getMasa(data.readInt(), data.readInt(), data.readInt());
                    break;
                case TRANSACTION_GET_PRAYER:
                    result = getPrayer(data.readInt(), data.readInt(), data.readInt());
                    break;
                case TRANSACTION_GET_CHOGHADIYA:
                    result = getChoghadiya(data.readInt(), data.readInt(), data.readInt(), data.readInt(),
                            data.readInt(), data.readInt());
                    break;
                case TRANSACTION_GET_MUHURAT:
                    result = getMuhurat(data.readInt(), data.readInt(), data.readInt(), data.readInt(),
                            data.readInt(), data.readInt());
                    break;
                default:
                    result = getUpcomingPrayer(data.readInt(), data.readInt(), data.readInt());
                    break;
            }
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        /** The client side for a service in another process: each call waits for its reply. */
        private static final class Proxy implements IndiaCalendarService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the call with its int arguments and returns the reply's string (null for setDate). */
            private String call(int code, String text, int... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (text != null) {
                        data.writeString(text);
                    }
                    for (int arg : args) {
                        data.writeInt(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return code == TRANSACTION_SET_DATE ? null : reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDate(int day, int month, int year) throws RemoteException {
                call(TRANSACTION_SET_DATE, null, day, month, year);
            }

            @Override
            public String getMuhuratName() throws RemoteException {
                return call(TRANSACTION_GET_MUHURAT_NAME, null);
            }

            @Override
            public String getDrawableName(String muhuratName) throws RemoteException {
                return call(TRANSACTION_GET_DRAWABLE_NAME, muhuratName);
            }

            @Override
            public String getMasa(int day, int month, int year) throws RemoteException {
                return call(TRANSACTION_GET_MASA, null, day, month, year);
            }

            @Override
            public String getPrayer(int day, int month, int year) throws RemoteException {
                return call(TRANSACTION_GET_PRAYER, null, day, month, year);
            }

            @Override
            public String getChoghadiya(int hour, int minute, int dayOfWeek, int day, int month, int year)
                    throws RemoteException {
                return call(TRANSACTION_GET_CHOGHADIYA, null, hour, minute, dayOfWeek, day, month, year);
            }

            @Override
            public String getMuhurat(int hour, int minute, int dayOfWeek, int day, int month, int year)
                    throws RemoteException {
                return call(TRANSACTION_GET_MUHURAT, null, hour, minute, dayOfWeek, day, month, year);
            }

            @Override
            public String getUpcomingPrayer(int day, int month, int year) throws RemoteException {
                return call(TRANSACTION_GET_UPCOMING_PRAYER, null, day, month, year);
            }
        }
    }
}
