/*
 * Keeps a process-wide registry of listeners held through weak references and broadcasts a message
 * string to every listener still reachable. A listener no longer strongly held elsewhere stops
 * receiving messages without being removed, and its cleared entry stays in the list until
 * removeAllListener. addListener rejects null and any listener equal to one already live, so each
 * listener is notified at most once per fireMessage.
 */
package com.hihonor.calendar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ProviderChangeListenerTask
 */
public class ProviderChangeListenerTask {
    /**
     * Created lazily on the first getInstance call.
     */
    private static ProviderChangeListenerTask instance;

    private final List<WeakReference<ProviderChangeListener>> listeners = new ArrayList<>();

    private ProviderChangeListenerTask() {
    }

    /**
     * getInstance
     *
     * @return ProviderChangeListenerTask
     */
    public static ProviderChangeListenerTask getInstance() {
        if (null == instance) {
            instance = new ProviderChangeListenerTask();
        }
        return instance;
    }

    /**
     * addListener
     *
     * @param listener listener
     * @return boolean
     */
    public boolean addListener(ProviderChangeListener listener) {
        if (null == listener) {
            return false;
        }
        for (WeakReference<ProviderChangeListener> tempList : listeners) {
            // equals decides duplicates, so two distinct objects that compare equal count as one;
            // cleared references are skipped rather than pruned.
            if (tempList != null && tempList.get() != null && tempList.get().equals(listener)) {
                return false;
            }
        }

        // Only a weak reference is kept, so the caller must hold the listener elsewhere for it to
        // keep receiving messages.
        listeners.add(new WeakReference<>(listener));
        return true;
    }

    /**
     * removeListener
     *
     * @param listener listener
     */
    public void removeListener(ProviderChangeListener listener) {
        if (null == listener) {
            return;
        }

        for (WeakReference<ProviderChangeListener> tempListener : listeners) {
            if ((tempListener != null && tempListener.get() != null)
                    && tempListener.get().equals(listener)) {
                // Returning right after removal stops the for-each loop from advancing over the
                // modified list, which would throw ConcurrentModificationException.
                listeners.remove(tempListener);
                return;
            }
        }
    }

    /**
     * fireMessage
     * 
     * @param message message
     */
    public void fireMessage(String message) {
        if (null == message) {
            return;
        }

        // Listeners are called in registration order on the calling thread.
        for (WeakReference<ProviderChangeListener> listener : listeners) {
            if (listener != null && listener.get() != null) {
                listener.get().onProviderListenerChanged(message);
            }
        }

    }

    /**
     * remove all listener
     */
    public void removeAllListener() {
        // Also drops the cleared weak references that removeListener and fireMessage leave behind.
        listeners.clear();
    }

    /**
     * ProviderChangeListener
     * 
     */
    public interface ProviderChangeListener {
        /**
         * onProviderListenerChanged
         * 
         * @param msg msg
         */
        void onProviderListenerChanged(String msg);
    }
}
