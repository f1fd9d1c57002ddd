/*
 * Process-wide notifier that keeps two observer lists, one for input-method height listeners and
 * one for full-screen listeners, and sends each notification to every registered entry in
 * insertion order. Listeners register and unregister through the ScreenImeRegistry methods, which
 * skip null and duplicate listeners. notifyImeChanged and notifyFullScreenChanged then call each
 * listener in turn. The single instance comes from a lazily loaded holder class. The lists hold
 * ordinary references, so a listener stays registered until its remove method is called.
 */
package app.listener;

import com.hihonor.calendar.common.interf.floatview.FullScreenObserverListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

// 观察者被观察者 + 单例（全屏、键盘监听回调）
public final class ScreenImeNotifier implements ScreenImeRegistry {
    /**
     * Registered IME listeners in add order; equals decides both duplicates and removal.
     */
    private final ArrayList<ImeListener> mImeListeners = new ArrayList<>();
    private final ArrayList<FullScreenObserverListener> mFullScreenListeners = new ArrayList<>();

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the instance
     * exactly once without explicit locking.
     */
    private static final class InstanceHolder {
        static final ScreenImeNotifier INSTANCE = new ScreenImeNotifier();
    }

    public static ScreenImeNotifier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void addIme(ImeListener imeListener) {
        // A null listener, or one already in the list by equals, is not added.
        WeakReference<ImeListener> imeListenerWeakReference = new WeakReference<>(imeListener);
        if (imeListenerWeakReference.get() != null && !mImeListeners.contains(imeListenerWeakReference.get())) {
            ImeListener imeListener1 = imeListenerWeakReference.get();
            mImeListeners.add(imeListener1);
        }
    }

    @Override
    public void removeIme(ImeListener imeListener) {
        mImeListeners.remove(imeListener);
    }

    @Override
    public void addFullScreen(FullScreenObserverListener fullScreenListener) {
        WeakReference<FullScreenObserverListener> stateListener = new WeakReference<>(fullScreenListener);
        if (stateListener.get() != null && !mFullScreenListeners.contains(stateListener.get())) {
            FullScreenObserverListener imeListener1 = stateListener.get();
            mFullScreenListeners.add(imeListener1);
        }
    }

    @Override
    public void removeFullScreen(FullScreenObserverListener fullScreenListener) {
        mFullScreenListeners.remove(fullScreenListener);
    }

    /**
     * 通知观察者
     * @param heightDiff 输入法高度
     */
    public final void notifyImeChanged(int heightDiff) {
        // observerIme must not add or remove IME listeners, or the ArrayList iterator throws
        // ConcurrentModificationException on the next step.
        Iterator<ImeListener> iterator = mImeListeners.iterator();

        while(iterator.hasNext()) {
            ImeListener imeListener = iterator.next();
            imeListener.observerIme(heightDiff);
        }

    }

    /**
     * 通知观察者
     */
    public final void notifyFullScreenChanged() {
        // Same rule as notifyImeChanged: observerFullScreen must not add or remove full-screen
        // listeners.
        Iterator<FullScreenObserverListener> iterator = mFullScreenListeners.iterator();

        while(iterator.hasNext()) {
            FullScreenObserverListener stateListener = iterator.next();
            stateListener.observerFullScreen();
        }

    }

}
