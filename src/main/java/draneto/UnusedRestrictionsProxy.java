package draneto;

import android.os.IBinder;

/** Wraps a remote callback binder. */
final class UnusedRestrictionsProxy implements UnusedRestrictionsCallback {
    // Caches the binder on creation
    private IBinder binder;

    /**
     * Stub only builds this for a non-null binder without a local callback.
     */
    UnusedRestrictionsProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
