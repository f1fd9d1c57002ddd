/*
 * Client side of a Binder handoff service; every call takes an app identity and returns an int.
 * asInterface returns the object registered in the same process when it implements
 * HandoffInterface, and otherwise wraps the binder in a proxy. Each proxy method writes the
 * interface token and its arguments into a pooled Parcel. It sends a synchronous transaction
 * (registerCallback 1, queryStatus 2, sendPayload 3), rethrows any remote exception and reads the
 * int reply. The write order and codes must match what the service reads.
 */
package app.handoff.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HandoffInterface extends IInterface {

    int registerCallback(String appIdentity, HandoffCallback callback) throws RemoteException;

    int queryStatus(String appIdentity) throws RemoteException;

    int sendPayload(String appIdentity, String message) throws RemoteException;

    abstract class HandoffInterfaceStub extends Binder implements HandoffInterface {

        public static final int NOOP_CODE = 0;

        public static HandoffInterface asInterface(IBinder binder) {
            // A null binder gives a null interface rather than a proxy.
            if (binder == null) return null;

            // queryLocalInterface is non-null only when a local object was attached under this
            // descriptor, which lets same-process callers skip marshalling.
            IInterface iface = binder.queryLocalInterface("com.hihonor.android.magicx.connect.handoff.IHandoffInterface");
            if (iface == null || !(iface instanceof HandoffInterface))
                return new HandoffInterfaceProxy(binder);
            else
                return (HandoffInterface) iface;
        }

        /**
         * Holds only the remote binder; each call builds its own Parcels, so the proxy keeps no
         * per-call state.
         */
        private static final class HandoffInterfaceProxy implements HandoffInterface {

            private IBinder remote;

            HandoffInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int queryStatus(String appIdentity) throws RemoteException {
                // Both Parcels come from a pool and are returned in the finally block, also when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.android.magicx.connect.handoff.IHandoffInterface");
                    data.writeString(appIdentity);
                    // Flags 0 make the call synchronous, so reply is filled before readException
                    // runs.
                    if (!remote.transact(2, data, reply, 0)) {
                        int unused = HandoffInterfaceStub.NOOP_CODE;
                    }
                    // readException rethrows an exception the service wrote; only when none was
                    // written is the int result read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerCallback(String appIdentity, HandoffCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.android.magicx.connect.handoff.IHandoffInterface");
                    data.writeString(appIdentity);
                    // The cast requires a HandoffCallbackStub; any other HandoffCallback
                    // implementation throws ClassCastException here.
                    data.writeStrongBinder((HandoffCallback.HandoffCallbackStub) callback);
                    // A fixed version string goes after the callback binder as the fourth field.
                    data.writeString("1.0.0.300");

                    if (!remote.transact(1, data, reply, 0)) {
                        int unused = HandoffInterfaceStub.NOOP_CODE;
                    }

                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendPayload(String appIdentity, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.hihonor.android.magicx.connect.handoff.IHandoffInterface");
                    data.writeString(appIdentity);
                    data.writeString(message);
                    if (!remote.transact(3, data, reply, 0)) {
                        int unused = HandoffInterfaceStub.NOOP_CODE;
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
