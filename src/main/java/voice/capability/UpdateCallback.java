/*
 * Receiving side of a Binder callback for update progress and results. onTransact checks the
 * interface token, then routes transaction 1 to onUpdateProgress with an int. Transaction 2 goes
 * to updateResult with a result object that may be null.
 */
package voice.capability;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voiceengine.base.remote.UpdateResultInfo;
import com.hihonor.voiceengine.base.service.UpdateCallbackAdapter;

public interface UpdateCallback extends IInterface {

    public static abstract class UpdateCallbackStub extends Binder implements UpdateCallback {
        @Override
        public final IBinder asBinder() {
            // The stub is itself the Binder, so passing it to another process gives that side a
            // handle to call back on.
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    // This code is answered with the interface descriptor alone.
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.hihonor.voiceengine.base.interfaces.IUpdateCallBack");
                    return true;
                }
                data.enforceInterface("com.hihonor.voiceengine.base.interfaces.IUpdateCallBack");
                // A non-zero leading int means a result object follows; zero gives null.
                updateResult(data.readInt() != 0 ? (UpdateResultInfo) UpdateResultInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.hihonor.voiceengine.base.interfaces.IUpdateCallBack");
            // Code 1 requires this stub to be an UpdateCallbackAdapter, or the cast throws
            // ClassCastException.
            int readInt = data.readInt();
            ((UpdateCallbackAdapter) this).onUpdateProgress(readInt);
            reply.writeNoException();
            return true;
        }
    }

    void updateResult(UpdateResultInfo updateResultInfo);
}
