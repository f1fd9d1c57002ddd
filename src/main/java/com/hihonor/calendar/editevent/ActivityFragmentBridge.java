/*
 * Implements the edit fragment's save-state listener interface while only holding the edit
 * activity.
 */
package com.hihonor.calendar.editevent;

/**
 * 桥接
 */
class ActivityFragmentBridge implements EditEventBaseFragment.SaveStateChangeListener {
    /**
     * Kept so listener callbacks can reach the activity that created this bridge.
     */
    final EditEventActivity activity;
    ActivityFragmentBridge(EditEventActivity activity) {
        this.activity = activity;
    }
}
