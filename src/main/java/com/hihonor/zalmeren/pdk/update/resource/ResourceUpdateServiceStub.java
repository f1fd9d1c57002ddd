/*
 * Binder receiving side of the resource update interface. onTransact answers descriptor queries
 * and decodes the single notify transaction: an optional ResourceNotification, then a callback
 * binder, both handed to the abstract onUpdateRequested. Every other code falls back to Binder's
 * default handling. The stub never attaches its own interface, so local lookups find it only if a
 * subclass calls attachInterface, as AbstractResourceUpdateService does.
 */
package com.hihonor.zalmeren.pdk.update.resource;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.zalmeren.pdk.update.resource.data.ResourceNotification;

/**
 * 服务穿透类
 *
 */
public abstract class ResourceUpdateServiceStub extends Binder implements IInterface {
    private static final String DESCRIPTOR = "com.hihonor.zalmeren.pdk.update.resource.IResourceUpdateService";
    private static final String CALLBACK_DESCRIPTOR =
            "com.hihonor.zalmeren.pdk.update.resource.IResourceNotificationCallback";
    private static final int TRANSACTIONS_NOTIFY = (FIRST_CALL_TRANSACTION + 0);

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTIONS_NOTIFY: {
                data.enforceInterface(DESCRIPTOR);
                ResourceNotification notification = null;
                // The sender writes a nonzero int before a present notification and 0 for none, so
                // the handler can receive a null notification.
                if (0 != data.readInt()) {
                    notification = ResourceNotification.CREATOR.createFromParcel(data);
                }

                IBinder b = data.readStrongBinder();
                ResourceNotificationCallback _callback;
                if (b == null) {
                    _callback = null;
                } else {
                    // queryLocalInterface returns an object only for a binder living in this
                    // process. A binder from another process, or one that does not implement
                    // ResourceNotificationCallback, leaves the callback null.
                    IInterface iInterface = b.queryLocalInterface(CALLBACK_DESCRIPTOR);
                    if (iInterface != null && iInterface instanceof ResourceNotificationCallback) {
                        _callback = (ResourceNotificationCallback) iInterface;
                    } else {
                        _callback = null;
                    }
                }
                onUpdateRequested(notification, _callback);
                // Written after the handler returns, so the caller's readException reports success
                // once onUpdateRequested completes.
                reply.writeNoException();
                return true;
            }

            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * 实现此函数
     */
    protected abstract void onUpdateRequested(ResourceNotification notification,
            ResourceNotificationCallback callback);
}
