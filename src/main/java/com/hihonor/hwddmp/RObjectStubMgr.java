/*
 * Keeps the stubs of live objects in a map keyed by handle, with every access under one private
 * lock. Lookups go by handle or by equality of the wrapped object. Removal works on one handle, or
 * in bulk for a session or a peer device. Each removal calls the stub's onRelease before dropping
 * it from the map.
 */
package com.hihonor.hwddmp;

import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RObjectStubMgr {
    private static final String TAG = "CtrlBus";

    /*
     * Holder for stubs.
     */
    private final HashMap<Long, RObjectStub> stubs = new HashMap<>();

    private final Object lock = new Object();

    RObjectStubMgr() {
    }

    /**
     * Returns false and keeps the existing stub when the handle is already taken. Because empty
     * stubs all have handle 0, only one of them can be stored.
     */
    public boolean add(RObjectStub stub) {
        synchronized (lock) {
            if (stubs.containsKey(stub.getHandle())) {
                return false;
            }

            stubs.put(stub.getHandle(), stub);
            Log.v(TAG, "RObjectStubMgr added: " + stub.getHandle());
            return true;
        }
    }

    /**
     * The caller must already hold lock.
     */
    private void deleteNoLock(long handle) {
        RObjectStub stub = stubs.get(handle);
        if (stub != null) {
            stub.onRelease();
            stubs.remove(handle);
        }
    }

    boolean delete(long handle) {
        synchronized (lock) {
            if (!stubs.containsKey(handle)) {
                Log.e(TAG, "object " + handle + " not exist");
                return false;
            }

            Log.v(TAG, "releasing stub by object " + handle);

            deleteNoLock(handle);
            Log.v(TAG, "deleted stub: " + handle);
            return true;
        }
    }

    boolean delete(Session session) {
        synchronized (lock) {
            Log.v(TAG, "releasing stub by session " + session.toString());

            // Handles are collected first because removing entries while iterating values() would
            // throw ConcurrentModificationException.
            List<Long> toRemove = new ArrayList<>();
            for (RObjectStub stub : stubs.values()) {
                if (stub.belongsTo(session)) {
                    toRemove.add(stub.getHandle());
                }
            }

            for (long handle : toRemove) {
                deleteNoLock(handle);
            }

            Log.v(TAG, "deleted stub: " + toRemove.size());
            // Returns true even when no stub matched.
            return true;
        }
    }

    void deleteByDeviceId(String deviceId) {
        synchronized (lock) {
            Log.v(TAG, "releasing stub by deviceId");

            List<Long> toRemove = new ArrayList<>();
            for (RObjectStub stub : stubs.values()) {
                // Stubs without a session match every device and are removed too.
                if (stub.belongsTo(deviceId)) {
                    toRemove.add(stub.getHandle());
                }
            }

            for (long handle : toRemove) {
                deleteNoLock(handle);
            }

            Log.v(TAG, "deleted stub: " + toRemove.size());

            return;
        }
    }

    public RObjectStub get(long handle) {
        synchronized (lock) {
            if (!stubs.containsKey(handle)) {
                Log.e(TAG, "object " + handle + " not exist");
                return null;
            }

            return stubs.get(handle);
        }
    }

    /**
     * A linear scan using equals, so an equal but distinct object also matches; obj must be
     * non-null. Each getObject call takes that stub's read lock while the manager lock is held.
     */
    public RObjectStub get(Object obj) {
        synchronized (lock) {
            for (RObjectStub stub : stubs.values()) {
                if (obj.equals(stub.getObject())) {
                    return stub;
                }
            }
        }

        return null;
    }
}
