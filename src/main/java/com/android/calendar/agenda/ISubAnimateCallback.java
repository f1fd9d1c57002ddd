package com.android.calendar.agenda;

/**
 * Interface class.
 */
public interface ISubAnimateCallback {
    /**
     * On Animation State Listener.
     *
     * @param end end
     */
    void onAnimationState(boolean end);
}
