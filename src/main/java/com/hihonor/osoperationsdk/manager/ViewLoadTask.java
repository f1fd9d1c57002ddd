/*
 * Carries one request's arguments as a Runnable so getView can post it to the main-thread handler
 * and its timeout can remove that same instance with removeCallbacks. Running it forwards every
 * field unchanged to RecommendCardClient.invokeGetView.
 */
package com.hihonor.osoperationsdk.manager;

import android.content.Context;

import com.hihonor.osoperationsdk.info.SpaceInfoJson;
import com.hihonor.osoperationsdk.listener.RecommendCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ViewLoadTask implements Runnable {
    public final RecommendCardClient client;
    public final RecommendCallback callback;
    public final boolean isCalendar;
    public final Context context;
    /**
     * The same AtomicBoolean the timeout runnable checks, so the load and the timeout race on one
     * flag.
     */
    public final AtomicBoolean isTaskFinish;
    public final int renderType;
    public final SpaceInfoJson spaceInfoJson;

    public ViewLoadTask(RecommendCardClient client, RecommendCallback callback, boolean isCalendar, Context context, AtomicBoolean isTaskFinish, int renderType, SpaceInfoJson spaceInfoJson) {
        this.client = client;
        this.callback = callback;
        this.isCalendar = isCalendar;
        this.context = context;
        this.isTaskFinish = isTaskFinish;
        this.renderType = renderType;
        this.spaceInfoJson = spaceInfoJson;
    }

    @Override
    public final void run() {
        RecommendCardClient.invokeGetView(this.client, this.callback, this.isCalendar, this.context, this.isTaskFinish, this.renderType, this.spaceInfoJson);
    }
}
