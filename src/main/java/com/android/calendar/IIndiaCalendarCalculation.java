/*
 * Defines a Binder interface for date-based calendar lookups, where every lookup result crosses
 * the process boundary as a single String. A client passes an IBinder to Stub.asInterface. In the
 * same process it gets the service object itself; otherwise it gets a Proxy that writes the
 * arguments into a Parcel, sends a numbered transaction and reads back the reply. On the service
 * side, Stub.onTransact checks the interface token, reads the arguments in the order the Proxy
 * wrote them, calls the implementation, and writes a no-exception header followed by the result.
 * Default does nothing and returns null from every method.
 */
package com.android.calendar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIndiaCalendarCalculation extends IInterface {
    /**
     * Both sides must agree on this string exactly. Every Proxy call writes it as the interface
     * token, onTransact checks it, and asInterface uses it as the key for the local lookup.
     */
    String DESCRIPTOR = "com.android.calendar.IIndiaCalendarCalculation";

    void calculateThithi(int year, int month, int day) throws RemoteException;

    String getChoghadiyaDetailsForGivenTime(int year, int month, int day, int hour, int minute, int second) throws RemoteException;

    String getHinduMonth(int year, int month, int day) throws RemoteException;

    String getMoonDrawable(String drawableName) throws RemoteException;

    String getMuhuratTime(int year, int month, int day, int hour, int minute, int second) throws RemoteException;

    String getTithiName() throws RemoteException;

    String getUpcomingIslamPrayer(int year, int month, int day) throws RemoteException;

    String getVikramSamvat(int year, int month, int day) throws RemoteException;

    /**
     * Base class for the service-side implementation. Its constructor registers the object under
     * DESCRIPTOR, so asInterface can hand back the object itself, rather than a Proxy, to callers
     * in the same process.
     */
    public static abstract class Stub extends Binder implements IIndiaCalendarCalculation {
        /**
         * Proxy and onTransact share these codes, but the Proxy passes literal numbers, so
         * changing one value also means changing the matching transact call and switch case. The
         * numbers do not follow declaration order: for example, getTithiName is 2 and
         * getChoghadiyaDetailsForGivenTime is 6.
         */
        static final int TRANSACTION_calculateThithi = 1;
        static final int TRANSACTION_getChoghadiyaDetailsForGivenTime = 6;
        static final int TRANSACTION_getHinduMonth = 3;
        static final int TRANSACTION_getMoonDrawable = 4;
        static final int TRANSACTION_getMuhuratTime = 7;
        static final int TRANSACTION_getTithiName = 2;
        static final int TRANSACTION_getUpcomingIslamPrayer = 8;
        static final int TRANSACTION_getVikramSamvat = 5;

        public Stub() {
            // After this call, queryLocalInterface(DESCRIPTOR) on this binder returns this object,
            // which is the check asInterface relies on.
            attachInterface(this, IIndiaCalendarCalculation.DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process gives its local implementation;
         * any other binder is wrapped in a new Proxy on each call.
         */
        public static IIndiaCalendarCalculation asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IIndiaCalendarCalculation.DESCRIPTOR);
            // Finding nothing, or an object of another type, means the binder lives in another
            // process, so calls must be marshalled through a Proxy.
            if (iin == null || !(iin instanceof IIndiaCalendarCalculation)) {
                return new Proxy(obj);
            }
            return (IIndiaCalendarCalculation) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user range, 1 to 16777215, carry an interface token.
            // enforceInterface throws if the token at the front of data does not match DESCRIPTOR,
            // rejecting parcels written for another interface.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IIndiaCalendarCalculation.DESCRIPTOR);
            }
            // This is IBinder.INTERFACE_TRANSACTION, a system code that asks for the interface
            // name. The reply holds only the descriptor, with no exception header.
            if (code == 1598968902) {
                reply.writeString(IIndiaCalendarCalculation.DESCRIPTOR);
                return true;
            }
            // Java evaluates arguments left to right, so consecutive readInt calls consume the
            // values in the order the Proxy wrote them. Each reply starts with writeNoException,
            // matching the readException the Proxy calls before readString.
            switch (code) {
                case 1:
                    // The method returns void, so the reply carries only the no-exception header.
                    calculateThithi(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 2:
                    String _result = getTithiName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case 3:
                    String _result2 = getHinduMonth(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case 4:
                    String _result3 = getMoonDrawable(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result3);
                    return true;
                case 5:
                    String _result4 = getVikramSamvat(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;
                case 6:
                    String _result5 = getChoghadiyaDetailsForGivenTime(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;
                case 7:
                    String _result6 = getMuhuratTime(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result6);
                    return true;
                case 8:
                    String _result7 = getUpcomingIslamPrayer(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(_result7);
                    return true;
                // Unrecognised codes go to Binder.onTransact, which handles the remaining system
                // transactions.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation for a service in another process. Each method obtains two
         * pooled Parcels, writes the token and the arguments, and makes a blocking transact with
         * flags 0. readException then rethrows any exception the service reported, and the String
         * result is read last.
         */
        private static class Proxy implements IIndiaCalendarCalculation {
            /**
             * Every call is sent through this binder, and asBinder returns it rather than the
             * Proxy.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IIndiaCalendarCalculation.DESCRIPTOR;
            }

            @Override // com.android.calendar.IIndiaCalendarCalculation
            public void calculateThithi(int year, int month, int date) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IIndiaCalendarCalculation.DESCRIPTOR);
                    _data.writeInt(year);
                    _data.writeInt(month);
                    _data.writeInt(date);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact throws
                    // RemoteException, for example because the remote process died.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.android.calendar.IIndiaCalendarCalculation
            public String getTithiName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IIndiaCalendarCalculation.DESCRIPTOR);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.android.calendar.IIndiaCalendarCalculation
            public String getHinduMonth(int date, int month, int year) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IIndiaCalendarCalculation.DESCRIPTOR);
                    _data.writeInt(date);
                    _data.writeInt(month);
                    _data.writeInt(year);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.android.calendar.IIndiaCalendarCalculation
            public String getMoonDrawable(String thithi) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IIndiaCalendarCalculation.DESCRIPTOR);
                    // Parcel.writeString accepts null, in which case readString on the service
                    // side also yields null.
                    _data.writeString(thithi);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.android.calendar.IIndiaCalendarCalculation
            public String getVikramSamvat(int date, int month, int year) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IIndiaCalendarCalculation.DESCRIPTOR);
                    _data.writeInt(date);
                    _data.writeInt(month);
                    _data.writeInt(year);
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.android.calendar.IIndiaCalendarCalculation
            public String getChoghadiyaDetailsForGivenTime(int todayDate, int year, int month, int hour, int minute, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IIndiaCalendarCalculation.DESCRIPTOR);
                    _data.writeInt(todayDate);
                    _data.writeInt(year);
                    _data.writeInt(month);
                    _data.writeInt(hour);
                    _data.writeInt(minute);
                    _data.writeInt(flag);
                    // This code must equal TRANSACTION_getChoghadiyaDetailsForGivenTime, or the
                    // service dispatches the call to a different method.
                    this.mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.android.calendar.IIndiaCalendarCalculation
            public String getMuhuratTime(int todayDate, int year, int month, int hour, int minute, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IIndiaCalendarCalculation.DESCRIPTOR);
                    _data.writeInt(todayDate);
                    _data.writeInt(year);
                    _data.writeInt(month);
                    _data.writeInt(hour);
                    _data.writeInt(minute);
                    _data.writeInt(flag);
                    this.mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.android.calendar.IIndiaCalendarCalculation
            public String getUpcomingIslamPrayer(int todayDate, int year, int month) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IIndiaCalendarCalculation.DESCRIPTOR);
                    _data.writeInt(todayDate);
                    _data.writeInt(year);
                    _data.writeInt(month);
                    // Code 8 routes to getUpcomingIslamPrayer in onTransact, which reads exactly
                    // three ints.
                    this.mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation. It ignores every argument and returns null from every String method,
     * and because asBinder also returns null, it has no binder that could be sent to another
     * process.
     */
    class Default implements IIndiaCalendarCalculation {
        @Override // com.android.calendar.IIndiaCalendarCalculation
        public void calculateThithi(int year, int month, int date) throws RemoteException {
        }

        @Override // com.android.calendar.IIndiaCalendarCalculation
        public String getTithiName() throws RemoteException {
            return null;
        }

        @Override // com.android.calendar.IIndiaCalendarCalculation
        public String getHinduMonth(int date, int month, int year) throws RemoteException {
            return null;
        }

        @Override // com.android.calendar.IIndiaCalendarCalculation
        public String getMoonDrawable(String thithi) throws RemoteException {
            return null;
        }

        @Override // com.android.calendar.IIndiaCalendarCalculation
        public String getVikramSamvat(int date, int month, int year) throws RemoteException {
            return null;
        }

        @Override // com.android.calendar.IIndiaCalendarCalculation
        public String getChoghadiyaDetailsForGivenTime(int todayDate, int year, int month, int hour, int minute, int flag) throws RemoteException {
            return null;
        }

        @Override // com.android.calendar.IIndiaCalendarCalculation
        public String getMuhuratTime(int todayDate, int year, int month, int hour, int minute, int flag) throws RemoteException {
            return null;
        }

        @Override // com.android.calendar.IIndiaCalendarCalculation
        public String getUpcomingIslamPrayer(int todayDate, int year, int month) throws RemoteException {
            return null;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
