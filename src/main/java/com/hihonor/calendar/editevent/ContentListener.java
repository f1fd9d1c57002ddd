package com.hihonor.calendar.editevent;

/**
 * Listener for edits to event content. It carries no detail of what changed.
 */
public interface ContentListener {
    /**
     * Called when the edited event content changes.
     */
    void onContentChange();
}
