/*
 * Contract for the card footprint map. A host activity drives it by forwarding its lifecycle,
 * configuration, state-saving and options-menu callbacks, and calls it to start a footprint query
 * for a start and end time given as strings.
 */
package com.hihonor.calendar.myday.map.listener;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

/**
 * 卡片足迹地图
 *
 */
public interface OnPointMapCardListener {
    void onCreate(Bundle savedInstanceState, String from);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onResume();

    void onPause();

    void onDestroy(Activity activity);

    boolean onOptionsItemSelected(Activity activity, @NonNull MenuItem item);

    void onCreateOptionsMenu(Activity activity, Menu menu);

    //开始查询足迹数据
    void executeTracePointTask(String strStartTime, String strEndTime);
}
