/*
 * Tracks pending ResponseWaiters by sequence number so an arriving reply can find and wake its
 * sender. A reply unlocks one waiter, while the loss of a session or device unlocks every matching
 * waiter with DISCONNECTED. Each unlock happens while the map's monitor is held, so locks are
 * taken in the order taskQueue, then the waiter's own lock. An unlocked waiter leaves the map in
 * the same step.
 */
package com.hihonor.hwddmp;

import android.util.Log;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ResponseWaiterMgr {
    private static final String TAG = "CtrlBus";

    private final Map<Long, ResponseWaiter> taskQueue = new HashMap<>();

    void addTask(ResponseWaiter task) {
        synchronized (taskQueue) {
            taskQueue.put(task.getSequence(), task);
        }
    }

    void removeTask(long sequence) {
        synchronized (taskQueue) {
            taskQueue.remove(sequence);
        }
    }

    void unlockTask(Session session, long sequence, RStatus data) {
        synchronized (taskQueue) {
            ResponseWaiter task =  taskQueue.get(sequence);
            // A reply whose waiter was already removed, or never existed, is logged and dropped.
            if (task == null) {
                Log.e(TAG, "unknown response sequence");
                return;
            }

            // Only a response from the waiter's own session may unlock it.
            if (task.belongsTo(session)) {
                task.unlock(data);
                // Removal happens only after a matching unlock, so a reply from another session
                // leaves the waiter queued.
                taskQueue.remove(sequence);
            }
        }
    }

    void killTasks(Session session) {
        synchronized (taskQueue) {
            Log.i(TAG, "killing tasks on " + session.toString() + " ,size=" + taskQueue.size());

            // Iterator.remove drops entries during iteration without
            // ConcurrentModificationException.
            Iterator<Map.Entry<Long, ResponseWaiter>> iter = taskQueue.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<Long, ResponseWaiter> entry = iter.next();

                ResponseWaiter task = entry.getValue();
                if (task.belongsTo(session)) {
                    task.unlock(new RStatus(RStatus.Status.DISCONNECTED));
                    iter.remove();
                }
            }
        }
    }

    void killTasksByDeviceId(String deviceId) {
        synchronized (taskQueue) {
            Log.i(TAG, "killing tasks on device, size=" + taskQueue.size());

            Iterator<Map.Entry<Long, ResponseWaiter>> iter = taskQueue.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<Long, ResponseWaiter> entry = iter.next();

                ResponseWaiter task = entry.getValue();
                // Waiters with no session match every device.
                if (task.belongsTo(deviceId)) {
                    task.unlock(new RStatus(RStatus.Status.DISCONNECTED));
                    iter.remove();
                }
            }
        }
    }
}
