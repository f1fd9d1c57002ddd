// Stand-in for the assistant card-manager SDK (not served): a click action of a card view: the view, how the intent is started, the intent.
package com.hihonor.assistant.cardmgrsdk.model;

import android.content.Intent;

public class ClickPendingIntent extends CardClickPendingIntent {
    public ClickPendingIntent(int viewId, int type, Intent intent) {
        super(viewId, type, intent);
    }
}
