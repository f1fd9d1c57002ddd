/*
 * Process-wide singleton for saving events, created lazily by getInstance.
 */
package app.eventdata;

import com.hihonor.calendar.event.Event;

/**
 * 日程数据管理器
 *
 */
public final class EventManager {
    private volatile static EventManager instance;

    private EventManager() {
    }

    /**
     * getInstance
     *
     * @return instance
     */
    public static EventManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check under the lock stops two threads from both creating
        // one.
        if (instance != null) {
            return instance;
        }
        synchronized (EventManager.class) {
            if (instance == null) {
                instance = new EventManager();
            }
        }
        return instance;
    }

    /**
     * 保存日程
     *
     * @param event 日程实体
     */
    public void saveEvent(Event event) {}

}
