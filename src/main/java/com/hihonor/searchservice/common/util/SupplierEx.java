package com.hihonor.searchservice.common.util;

import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.system.ErrnoException;

import java.io.IOException;

/**
 * {@link java.util.function.Supplier} that allow throw exception.
 *
 * @param <T> T
 */
@FunctionalInterface
public interface SupplierEx<T> {
    /**
     * get T object
     *
     * @return T
     * @throws PackageManager.NameNotFoundException package not found
     * @throws RemoteException remote exception
     * @throws ErrnoException errno exception
     * @throws IOException IO exception
     */
    T get() throws PackageManager.NameNotFoundException, RemoteException,
            ErrnoException, IOException;
}
