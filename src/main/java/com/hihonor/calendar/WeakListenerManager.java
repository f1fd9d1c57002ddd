/*
 * Keeps a process-wide set of message listeners held by weak references, so registering does not
 * keep a listener alive. getInstance lazily creates the single instance. addListener rejects a
 * listener equal to a live one, removeListener drops the first live match, and notifyListeners
 * passes a non-null message to each live listener in registration order. Entries whose listener
 * has been collected are skipped but stay in the list until clearListeners empties it.
 */
package com.hihonor.calendar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class WeakListenerManager {
    private static WeakListenerManager instance;

    /**
     * Holds WeakReference wrappers, never the listeners directly.
     */
    private final ArrayList listeners;

    private WeakListenerManager() {
        listeners = new ArrayList();
    }

    public static WeakListenerManager getInstance() {
        if (instance == null) {
            instance = new WeakListenerManager();
        }
        return instance;
    }

    public interface OnMessageListener {
        void onMessage(String message);
    }

    public void removeListener(OnMessageListener l) {
        if (l == null) {
            return;
        }
        ArrayList list = this.listeners;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            WeakReference weakReference = (WeakReference) next;
            if (weakReference != null && weakReference.get() != null &&
                    ((OnMessageListener) weakReference.get()).equals(l)) {
                // Returning right after the removal keeps the iterator from advancing over the
                // modified list, which would throw ConcurrentModificationException.
                list.remove(next);
                return;
            }
        }
    }

    public final boolean addListener(OnMessageListener listener) {
        ArrayList list = this.listeners;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            WeakReference weakReference = (WeakReference) next;
            if (weakReference != null && weakReference.get() != null &&
                    ((OnMessageListener) weakReference.get()).equals(listener)) {
                return false;
            }
        }
        list.add(new WeakReference(listener));
        return true;
    }

    /**
     * A null message is dropped. Listeners must not add or remove entries from onMessage, since
     * that would change the list under this iterator.
     */
    public final void notifyListeners(String message) {
        if (message == null) {
            return;
        }
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            WeakReference weakReference = (WeakReference) next;
            if (weakReference != null && weakReference.get() != null) {
                ((OnMessageListener) weakReference.get()).onMessage(message);
            }
        }
    }

    public final void clearListeners() {
        listeners.clear();
    }
}
