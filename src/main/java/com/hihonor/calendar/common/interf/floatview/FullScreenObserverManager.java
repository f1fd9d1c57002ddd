/*
 * Central registry and broadcaster for two listener kinds: IME listeners, which receive an
 * input-method height, and full-screen listeners, which take no argument. Code shares the lazily
 * created instance from getInstance, though the public constructor allows separate registries.
 * Listeners join through the add methods, are called in registration order by the matching notify
 * method, and leave through the remove methods; the lists use no locking.
 */
package com.hihonor.calendar.common.interf.floatview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * FullObserverManager
 *
 */
public class FullScreenObserverManager implements FullScreenSubjectListener {
    private final List<ImeObserverListener> mImeList;
    private final List<FullScreenObserverListener> mFullScreenList;

    public FullScreenObserverManager() {
        this.mImeList = new ArrayList<>();
        this.mFullScreenList = new ArrayList<>();
    }

    public static FullScreenObserverManager getInstance() {
        return ObserverManagerHolder.INSTANCE_MANAGER;
    }

    @Override
    public void addIme(ImeObserverListener imeObserver) {
        WeakReference<ImeObserverListener> weakReference = new WeakReference<>(imeObserver);
        if (weakReference.get() != null) {
            ImeObserverListener listener = weakReference.get();
            // contains compares with equals, so registering the same listener twice leaves one
            // entry.
            if (!this.mImeList.contains(listener)) {
                this.mImeList.add(listener);
            }
        }
    }

    @Override
    public void addFullScreen(FullScreenObserverListener fullScreenObserverListener) {
        WeakReference<FullScreenObserverListener> weakReference = new WeakReference<>(fullScreenObserverListener);
        if (weakReference.get() != null) {
            FullScreenObserverListener listener = weakReference.get();
            if (!this.mFullScreenList.contains(listener)) {
                this.mFullScreenList.add(listener);
            }
        }
    }

    @Override
    public void notifyIme(int imeHeight) {
        // ArrayList iteration fails with ConcurrentModificationException if a listener adds or
        // removes IME listeners during this loop.
        for (ImeObserverListener observer : mImeList) {
            observer.observerIme(imeHeight);
        }
    }

    @Override
    public void notifyFullScreen() {
        for (FullScreenObserverListener listener : mFullScreenList) {
            listener.observerFullScreen();
        }
    }

    @Override
    public void removeIme(ImeObserverListener imeObserver) {
        mImeList.remove(imeObserver);
    }

    @Override
    public void removeFullScreen(FullScreenObserverListener fullScreenObserverListener) {
        mFullScreenList.remove(fullScreenObserverListener);
    }

    private static final class ObserverManagerHolder {
        /**
         * Built when getInstance first initialises the holder class, which the JVM does only once.
         */
        static final FullScreenObserverManager INSTANCE_MANAGER = new FullScreenObserverManager();
    }

}
