/*
 * Runs one deferred action chosen by type against a target object, which is cast to the class that
 * branch expects. Types 0, 1 and 2 call into AllInOneActivity, TipManager and GeneralPreferences;
 * any other type runs the card helper's end callback.
 */
package com.android.calendar;

import app.ui.tip.TipManager;

public final class CallbackRunnable implements Runnable {
    public final int type;

    public final Object target;

    public CallbackRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                AllInOneActivity.updateChineseRecess(
                        ((AllInOneActivity.AllInOneDataHolder) target).activity, false);
                break;
            case 1:
                EventInfoFragment.ActivityHelper observable = (EventInfoFragment.ActivityHelper) target;
                TipManager.getInstance().addEventPriorityTip(EventInfoFragment.getLocationTextView(observable.fragment));
                break;
            case 2:
                GeneralPreferences.onRecessDownloadResult(((PreferencesUpdateRunnable) target).preferences, true, true);
                break;
            // startEventActivity reaches this branch with type 3 and its helper; a target of
            // another class makes the cast throw when the runnable runs.
            default:
                ActivityCardAnimationHelper.runCallback((ActivityCardAnimationHelper) target);
                break;
        }
    }
}
