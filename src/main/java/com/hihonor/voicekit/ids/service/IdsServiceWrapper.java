/*
 * Passes each IdsServiceInterface call unchanged to the instance given at construction, either a
 * local implementation or a Binder proxy, and returns its result. Arguments, results and
 * RemoteException go through untouched, so IdsServiceClient holds one type wherever the service
 * lives.
 */
package com.hihonor.voicekit.ids.service;

import android.os.IBinder;
import android.os.RemoteException;

public class IdsServiceWrapper implements IdsServiceInterface {
    /**
     * Set once in the constructor; each method here calls through it.
     */
    private IdsServiceInterface delegate;

    public IdsServiceWrapper(IdsServiceInterface idsServiceInterface) {
        this.delegate = idsServiceInterface;
    }

    @Override
    public final IBinder asBinder() {
        // For a proxy delegate this is the remote service binder itself.
        return delegate.asBinder();
    }

    @Override
    public final String delete(String params) throws RemoteException {
        // The delegate's result is returned as is, including null.
        String result = delegate.delete(params);
        return result;
    }

    @Override
    public final String deleteHotWords(String params) throws RemoteException {
        String result = delegate.deleteHotWords(params);
        return result;
    }

    @Override
    public final void destroy() throws RemoteException {
        delegate.destroy();
    }

    @Override
    public final String query(String params) throws RemoteException {
        String result = delegate.query(params);
        return result;
    }

    @Override
    public final String queryDialogHistory(String params) throws RemoteException {
        String result = delegate.queryDialogHistory(params);
        return result;
    }

    @Override
    public final String queryHotWords(String params) throws RemoteException {
        String result = delegate.queryHotWords(params);
        return result;
    }

    @Override
    public final String update(String params) throws RemoteException {
        String result = delegate.update(params);
        return result;
    }

    @Override
    public final String updateDialogHistory(String params) throws RemoteException {
        String result = delegate.updateDialogHistory(params);
        return result;
    }

    @Override
    public final String updateHotWords(String params) throws RemoteException {
        String result = delegate.updateHotWords(params);
        return result;
    }
}
