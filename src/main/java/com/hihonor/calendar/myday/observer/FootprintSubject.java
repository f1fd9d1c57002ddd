/*
 * Keeps a process-wide list of FootprintObserver listeners and, when notifyObservers runs, calls
 * update() on each one in registration order. Callers get the shared instance from getInstance and
 * register with addObserver. An observer keeps receiving calls until it is passed to
 * removeObserver, because the list holds a reference to it.
 */
package com.hihonor.calendar.myday.observer;

import java.util.ArrayList;
import java.util.List;

public class FootprintSubject {

    private List<FootprintObserver> mObservers;

    public FootprintSubject() {
        mObservers = new ArrayList<>();
    }

    private static FootprintSubject mInstance;

    public static FootprintSubject getInstance() {
        if (mInstance == null) {
            mInstance = new FootprintSubject();
        }
        return mInstance;
    }

    public void addObserver(FootprintObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(FootprintObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers() {
        // The loop walks the live ArrayList, so an update() that adds or removes an observer while
        // it runs makes the iterator throw ConcurrentModificationException.
        for (FootprintObserver observer : mObservers) {
            observer.update();
        }
    }
}
