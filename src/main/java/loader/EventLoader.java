package loader;

/**
 * The event page's loader as the page holds it: load starts a load, and on leaving the page its
 * messages are dropped and it is released (async.BackgroundTask is one).
 */
public interface EventLoader {
    void load(int what, Object arg);

    void removeCallbacksAndMessages(Object token);

    void release();
}
