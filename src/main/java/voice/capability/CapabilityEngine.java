/*
 * Binder interface for asking a remote engine to check or update a capability; each call carries a
 * request object, a Bundle and a callback binder. asInterface gives callers either the in-process
 * implementation or a proxy. The proxy writes the arguments into a Parcel in a fixed order and
 * sends them with transaction code 1 for checkCapabilityStatus and 2 for updateCapability. The
 * receiving side must read the fields in exactly that order.
 */
package voice.capability;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;
import com.hihonor.voiceengine.base.service.BaseEventListenerStub;
import com.hihonor.voiceengine.base.service.UpdateCallbackAdapter;

public interface CapabilityEngine extends IInterface {

    public static abstract class CapabilityEngineStub extends Binder implements CapabilityEngine {
        /**
         * Zero flags make transact a two-way call that blocks until the remote side replies.
         */
        public static final int DEFAULT_FLAGS = 0;

        public static CapabilityEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process
            // under this descriptor; calls on it then skip marshalling.
            IInterface localInterface = binder.queryLocalInterface("com.hihonor.voiceengine.base.interfaces.ICapabilityEngine");
            return (localInterface == null || !(localInterface instanceof CapabilityEngine)) ? new CapabilityEngineProxy(binder) : (CapabilityEngine) localInterface;

        }

        private static final class CapabilityEngineProxy implements CapabilityEngine {
            /**
             * Binder of the remote engine; every call goes through its transact.
             */
            private IBinder remote;

            CapabilityEngineProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void checkCapabilityStatus(CheckCapabilityStatusRequest checkCapabilityStatusRequest, Bundle bundle, BaseEventListenerStub baseEventListenerStub) throws RemoteException {
                // Parcels come from a pool and are recycled on both the normal path and the
                // exception path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token lets the receiver check that the caller uses the same interface
                    // descriptor before it reads anything else.
                    _data.writeInterfaceToken("com.hihonor.voiceengine.base.interfaces.ICapabilityEngine");
                    // Each nullable Parcelable is preceded by a 1 or 0 flag, so the receiver knows
                    // whether to read an object or to treat it as null.
                    if (checkCapabilityStatusRequest != null) {
                        _data.writeInt(1);
                        checkCapabilityStatusRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null listener is written as a null binder, which the receiver reads back
                    // as null.
                    _data.writeStrongBinder(baseEventListenerStub != null ? baseEventListenerStub.asBinder() : null);
                    if (!this.remote.transact(1, _data, _reply, CapabilityEngineStub.DEFAULT_FLAGS)) {
                        int i = CapabilityEngineStub.DEFAULT_FLAGS;
                    }
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                    _reply.recycle();
                    _data.recycle();
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void updateCapability(UpdateCapabilityResRequest updateCapabilityResRequest, Bundle bundle, UpdateCallbackAdapter updateCallbackAdapter) throws RemoteException {
                // Same layout as checkCapabilityStatus (request flag and object, bundle flag and
                // object, then callback binder), but sent as transaction 2.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.voiceengine.base.interfaces.ICapabilityEngine");
                    if (updateCapabilityResRequest != null) {
                        _data.writeInt(1);
                        updateCapabilityResRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(updateCallbackAdapter != null ? updateCallbackAdapter.asBinder() : null);
                    if (!this.remote.transact(2, _data, _reply, CapabilityEngineStub.DEFAULT_FLAGS)) {
                        int i = CapabilityEngineStub.DEFAULT_FLAGS;
                    }
                    _reply.readException();
                    _reply.recycle();
                    _data.recycle();
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
            }
        }
    }

    void checkCapabilityStatus(CheckCapabilityStatusRequest checkCapabilityStatusRequest, Bundle bundle, BaseEventListenerStub baseEventListenerStub) throws RemoteException;

    void updateCapability(UpdateCapabilityResRequest updateCapabilityResRequest, Bundle bundle, UpdateCallbackAdapter updateCallbackAdapter) throws RemoteException;
}
