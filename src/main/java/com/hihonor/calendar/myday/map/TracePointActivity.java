/*
 * Shows the footprint records for one time range on a map screen. The static launcher puts start,
 * end and source extras into an intent. onCreate prepares the window, then init reads the extras,
 * fills in defaults and hands the range to a TracePointMapCard, which loads and draws the points.
 * Lifecycle, menu and configuration callbacks go to that card whenever it exists, so all of them
 * depend on init having built it.
 */
package com.hihonor.calendar.myday.map;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import com.android.calendar.Utils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarNotchUtils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CurvedScreenInternal;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.myday.map.listener.OnPointMapCardListener;
import com.hihonor.calendar.myday.presenter.FootDataHelper;

import java.math.BigDecimal;

/**
 * 足迹记录详情页
 *
 */
public class TracePointActivity extends CalendarActivity {
    private static final String TAG = "TrackSetupActivity";
    private String mStartTimeMills;
    private String mEndTimeMills;
    private OnPointMapCardListener mCardListener;

    /**
     * Times travel as strings. Start must be empty or numeric, because init parses it with
     * BigDecimal, so a value such as "1700000000000.0" is also accepted. FLAG_ACTIVITY_CLEAR_TOP
     * clears any activities above an existing instance of this screen in the task.
     */
    public static void showTracePointActivity(Activity activity, String startTimeMills, String endTime,
                                              String from) {
        Intent intent = new Intent(activity, TracePointActivity.class);
        intent.putExtra("startTimeMills", startTimeMills);
        intent.putExtra("endTimeMills", endTime);
        intent.putExtra("open_trace_from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils.safeStartActivity(activity, intent, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and the navigation colour are set before super.onCreate and before init
        // sets the content view.
        CommonUtils.setActivityFeature(this, getWindow());
        Utils.setNavigationColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        super.onCreate(savedInstanceState);
        init(this, savedInstanceState);

    }

    private void init(Activity activity, Bundle savedInstanceState) {
        // The view is inflated without a parent and becomes the content. The same view goes to the
        // notch adapter and to the card, which finds its map and labels inside it.
        View mainView = LayoutInflater.from(activity).inflate(R.layout.activity_trace_point_layout, null,
            false);
        setContentView(mainView);
        setupActionBar();
        CalendarNotchUtils.setNotchEnable(activity);
        CommonUtils.updateStatusBar(activity);
        CalendarNotchUtils.setNotchValmeBexAdapter(activity, mainView);
        // Curved padding and the notch adapter are reapplied each time the insets change. The
        // insets are returned unchanged, so they keep reaching child views.
        mainView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                CurvedScreenInternal.initCurvedPadding(insets);
                CalendarNotchUtils.setNotchValmeBexAdapter(activity, mainView);
                return insets;
            }
        });
        CurvedScreenInternal.setCurvedScreenWindowFlags(activity, getWindow());
        // The card is created before the extras are read, because its onCreate below needs the
        // final source value.
        mCardListener = new TracePointMapCard(activity, mainView);
        String from = "";
        Intent intent = getIntent();
        if (intent != null) {
            mStartTimeMills = IntentUtils.getStringExtra(intent, "startTimeMills");
            mEndTimeMills = IntentUtils.getStringExtra(intent, "endTimeMills");
            from = IntentUtils.getStringExtra(intent, "open_trace_from");
        }
        // With no source (the desktop card), including when the intent is null, the source becomes
        // "1", and a range that starts today ends at the current time instead of the card's end; a
        // card of an earlier day keeps that day's end.
        if(TextUtils.isEmpty(from)){
            // Parsing is skipped when start is empty, because isEmpty short-circuits. For example,
            // with no extras at all, end becomes now and start later becomes
            // FootDataHelper.getCurMorning().
            if (TextUtils.isEmpty(mStartTimeMills) || TimeUtils.isSameDay(
                    new BigDecimal(mStartTimeMills).longValue(), System.currentTimeMillis())) {
                mEndTimeMills = String.valueOf(System.currentTimeMillis());
            }
            from = "1";
        }
        // The card binds its views here, before the task is started, because the results are drawn
        // into those views.
        mCardListener.onCreate(savedInstanceState, from);
        // These defaults matter when a source was given but a time is missing. For example, a
        // non-empty source with no times loads getCurMorning() to getCurTimesNight().
        if (TextUtils.isEmpty(mStartTimeMills)) {
            mStartTimeMills = String.valueOf(FootDataHelper.getCurMorning());
        }
        if (TextUtils.isEmpty(mEndTimeMills)) {
            mEndTimeMills = String.valueOf(FootDataHelper.getCurTimesNight());
        }
        // The load runs on the card's task, and its result comes back to the card's
        // onTaskCompleted, not to this activity.
        mCardListener.executeTracePointTask(mStartTimeMills, mEndTimeMills);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers callbacks that arrive before init has created the card.
        if (mCardListener != null) {
            mCardListener.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCardListener != null) {
            mCardListener.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCardListener != null) {
            mCardListener.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCardListener != null) {
            mCardListener.onDestroy(this);
        }
    }

    private void setupActionBar() {
        HwToolbar toolBar = (HwToolbar) findViewById(R.id.hntoolbar);
        toolBar.setTitle(ResourceUtils.getStringById(R.string.myday_footprints_title, this));
        toolBar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        setActionBar(toolBar);
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            Log.info(TAG, "setupActionBar, actionBar is null.");
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Home closes the screen. Any other item goes to the card, which returns true only for the
     * delete item; while the card exists, super is never reached.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (mCardListener != null) {
            return mCardListener.onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu is shown; the card inflates the delete item into it.
        if (mCardListener != null) {
            mCardListener.onCreateOptionsMenu(this, menu);
        }
        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Status bar and curved-screen flags are recomputed for the new configuration, and the
        // card then hides any open info window.
        CommonUtils.updateStatusBar(this);
        CurvedScreenInternal.setCurvedScreenWindowFlags(this, getWindow());
        if (mCardListener != null) {
            mCardListener.onConfigurationChanged(newConfig);
        }
    }
}
