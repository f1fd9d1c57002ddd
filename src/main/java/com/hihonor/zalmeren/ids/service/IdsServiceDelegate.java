/*
 * Wraps an IdsServiceInterface and forwards every call, asBinder included, to it unchanged.
 * IdsServiceClient can then hold one type whether the wrapped object is the in-process service or
 * a Binder proxy.
 */
package com.hihonor.zalmeren.ids.service;

import android.os.IBinder;
import android.os.RemoteException;

public class IdsServiceDelegate implements IdsServiceInterface {

    /**
     * Set only in the constructor; results and RemoteExceptions from it pass straight through each
     * method.
     */
    private IdsServiceInterface delegate;
    public IdsServiceDelegate(IdsServiceInterface delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the wrapped object's binder, so the delegate and the object it wraps report the same
     * IBinder.
     */
    @Override
    public final IBinder asBinder() {
        return delegate.asBinder();
    }

    @Override
    public final String delete(String params) throws RemoteException {
        return this.delegate.delete(params);
    }

    @Override
    public final String deleteHotWords(String params) throws RemoteException {
        return this.delegate.deleteHotWords(params);
    }

    @Override
    public final void destroy() throws RemoteException {
        this.delegate.destroy();
    }

    @Override
    public final String query(String params) throws RemoteException {
        return this.delegate.query(params);
    }

    @Override
    public final String queryDialogHistory(String params) throws RemoteException {
        return this.delegate.queryDialogHistory(params);
    }

    @Override
    public final String queryHotWords(String params) throws RemoteException {
        return this.delegate.queryHotWords(params);
    }

    @Override
    public final String update(String params) throws RemoteException {
        return this.delegate.update(params);
    }

    @Override
    public final String updateDialogHistory(String params) throws RemoteException {
        return this.delegate.updateDialogHistory(params);
    }

    @Override
    public final String updateHotWords(String params) throws RemoteException {
        return this.delegate.updateHotWords(params);
    }
}
