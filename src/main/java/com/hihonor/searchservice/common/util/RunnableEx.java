package com.hihonor.searchservice.common.util;

import android.os.RemoteException;

/**
 * {@link Runnable} that allow throw exception.
 */
@FunctionalInterface
public interface RunnableEx {
    /**
     * run runnable.
     *
     * @throws RemoteException remote exception
     */
    void run() throws RemoteException;
}
