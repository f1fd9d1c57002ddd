/*
 * A Consumer-style callback whose accept may throw RemoteException, ErrnoException or IOException,
 * checked exceptions that java.util.function.Consumer cannot declare.
 */
package com.hihonor.searchservice.common.util;

import android.os.RemoteException;
import android.system.ErrnoException;

import java.io.IOException;

@FunctionalInterface
public interface ConsumerEx<T> {
    void accept(T t) throws RemoteException, ErrnoException, IOException;
}
