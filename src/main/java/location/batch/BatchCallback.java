package location.batch;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Binder callback through which batched locations are delivered.
 */
public interface BatchCallback extends IInterface {
    /**
     * Receives a batch of locations.
     *
     * @param arrayList the delivered locations
     */
    void onLocationBatch(ArrayList arrayList);

    /**
     * Receives a status code.
     *
     * @param status the status code
     */
    void onStatusChanged(int status);

    /**
     * Binder stub that dispatches incoming transactions to the callback methods.
     */
    abstract class BatchCallbackStub extends Binder implements BatchCallback {
        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(
                int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Transaction codes must match the calling proxy. Code 1 delivers a location batch,
            // code 2 a status code, and any other code goes to Binder's default handling.
            switch (code) {
                case 1:
                    // enforceInterface rejects a parcel whose interface token differs from this
                    // descriptor, so the proxy must write the same string.
                    data.enforceInterface("com.hihonor.lbs.batch.IHnSdkToServiceBatchCallback");
                    ArrayList locations = data.createTypedArrayList(Location.CREATOR);
                    onLocationBatch(locations);
                    reply.writeNoException();
                    // The list is written back after the callback runs, so changes the callback
                    // makes to it reach the caller.
                    reply.writeTypedList(locations);
                    return true;
                case 2:
                    data.enforceInterface("com.hihonor.lbs.batch.IHnSdkToServiceBatchCallback");
                    onStatusChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION. The reply carries the descriptor so
                // clients can check which interface this binder implements.
                case 1598968902:
                    reply.writeString("com.hihonor.lbs.batch.IHnSdkToServiceBatchCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
