/*
 * Keeps one HTML string and a list of ActionCallback listeners. setContent only stores the value,
 * and listeners run only when notifyContentChanged is called, each in the order it was added.
 */
package com.hihonor.calendar.editevent;

import java.util.ArrayList;

public final class ContentHolder {
    private String content = null;
    /**
     * A callback added twice is called twice, and remove drops only its first occurrence.
     */
    private ArrayList contentListeners = new ArrayList();

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public void addContentListener(ActionCallback actionCallback) {
        this.contentListeners.add(actionCallback);
    }

    public void removeContentListener(ActionCallback actionCallback) {
        this.contentListeners.remove(actionCallback);
    }

    public final void notifyContentChanged() {
        // Callbacks must not add or remove listeners from inside onResult, because the list is
        // being iterated while they run.
        for (ActionCallback actionCallback : (ArrayList<ActionCallback>) this.contentListeners) {
            actionCallback.onResult();
        }
    }
}
