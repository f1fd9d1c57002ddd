/*
 * Declares the client side of the NLG binder interface. It has two calls that each send a service
 * name and request data, together with the caller's package, an extra map and an optional
 * listener, and get a string back. NlgServiceProxy marshals each call into a Parcel under the
 * interface token, sends it synchronously to the remote binder with its transaction code and
 * unmarshals the reply. The connector wraps the service's binder in this proxy when
 * queryLocalInterface finds no local object.
 */
package com.hihonor.voicekit.nlg.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.HashMap;

public interface NlgService extends IInterface {
    public abstract String executeFileRequest(String serviceName,
                                              ParcelFileDescriptor parcelFileDescriptor, String callerPackage, HashMap params,
                                              NlgResultListener nlgResultListener) throws RemoteException;

    public abstract String executeRequest(String serviceName, String request, String callerPackage,
                                          HashMap params, NlgResultListener nlgResultListener) throws RemoteException;

    public static abstract class NlgServiceStub extends Binder implements NlgService {
        public static final int defaultCode = 0;
        private static final int TRANSACTION_executeNlgService = 1;
        /**
         * The codes and the field order written below must match what the service reads; text
         * requests use code 1 and file requests use code 4.
         */
        private static final int TRANSACTION_executeNlgServiceWithMemory = 4;

        static final class NlgServiceProxy implements NlgService {
            private IBinder remote;

            NlgServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // com.hihonor.voicekit.nlg.service.NlgService
            public final String executeFileRequest(String serviceName, ParcelFileDescriptor fileDescriptor, String callerPackage,
                                                   HashMap params, NlgResultListener nlgResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.nlg.service.INLGService");
                    data.writeString(serviceName);
                    // The leading 1 or 0 tells the reader whether a descriptor follows, so a null
                    // descriptor is sent as just the 0.
                    if (fileDescriptor != null) {
                        data.writeInt(1);
                        fileDescriptor.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(callerPackage);
                    data.writeMap(params);
                    // A null listener is written as a null binder, which is what NlgClient sends
                    // in both of its calls.
                    data.writeStrongBinder(nlgResultListener != null ? nlgResultListener.asBinder() : null);
                    if (!this.remote.transact(TRANSACTION_executeNlgServiceWithMemory, data, reply, 0)) {
                        int code = NlgServiceStub.defaultCode;
                    }
                    // readException rethrows an exception reported by the service before the
                    // result string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.voicekit.nlg.service.NlgService
            public final String executeRequest(String serviceName, String request, String callerPackage,
                                               HashMap params, NlgResultListener nlgResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.voicekit.nlg.service.INLGService");
                    data.writeString(serviceName);
                    data.writeString(request);
                    data.writeString(callerPackage);
                    data.writeMap(params);
                    data.writeStrongBinder(nlgResultListener != null ? nlgResultListener.asBinder() : null);
                    if (!this.remote.transact(TRANSACTION_executeNlgService, data, reply, 0)) {
                        int code = NlgServiceStub.defaultCode;
                    }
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
