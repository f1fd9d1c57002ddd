package com.hihonor.calendar.myday.view;

import android.app.Activity;
import android.content.Context;

/**
 * Provides the hosting activity and its context.
 */
public interface ActivityHost {

    /**
     * Return an activity context for itemview
     *
     * @return current activity context
     */
    Activity getActivity();

    /**
     * Return a context for itemview
     *
     * @return current context
     */
    Context getContext();
}
