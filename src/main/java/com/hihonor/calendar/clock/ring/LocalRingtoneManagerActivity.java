/*
 * Hosts the ringtone list screen. onCreate styles the window, copies the user extras of the
 * launching intent into RingtoneHelper, then reuses the restored LocalRingFragment or makes a new
 * one and adds it under FRAGMENT_TAG with the intent extras as arguments. Back and toolbar Up both
 * go through setResultIfReady, which hands the fragment to a PickResultRunnable on the shared
 * thread pool when RingtoneHelper accepts managerTag and moduleTag as the clock ringtone caller.
 */
package com.hihonor.calendar.clock.ring;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

/**
 * Local ringtone manager activity
 *
 */
public class LocalRingtoneManagerActivity extends CalendarActivity {
    private static final String TAG = "LocalRingtoneManagerActivity";

    private static final String FRAGMENT_TAG = "LocalRingtoneManagerActivity";

    protected Fragment mFragment;

    private HwToolbar toolbar;

    private String userType;

    private int userId;

    /**
     * Fixed caller identifiers set in onCreate for isClockRingtoneCaller; they stay null if
     * onCreate returned early for a null intent.
     */
    private String managerTag;

    private String moduleTag;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        CalendarUtils.setDefaultNavigationBarColor(this, getWindow(), false);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent no layout or fragment is created; mFragment stays null, so back or Up
        // later posts no result.
        if (intent == null) {
            return;
        }
        // Unparcelling extras can throw BadParcelableException; then the error is logged, the
        // RingtoneHelper setters are skipped and setup continues, with userId left at 0 if it was
        // not yet read.
        try {
            managerTag = "systemmanager";
            moduleTag = "hihonor_calendar_clock";
            userType = intent.getStringExtra("extra_key_set_user_type");
            userId = intent.getIntExtra("extra_key_user_id", 0);
            RingtoneHelper.setUserId(userId);
            RingtoneHelper.setProfileType(userType);
            if (userType != null) {
                CalendarLog.logInfoDetail(TAG,
                        "onCreate, mUserType is " + userType + "mWorkProfileUser is " + userId);
            }
        } catch (BadParcelableException e) {
            CalendarLog.logError(TAG, "LocalRingtoneManagerActivity BadParcelableException ");
        }
        // After recreation, the tag saved in onSaveInstanceState finds the fragment the
        // FragmentManager restored, so mFragment is the attached instance and createFragment adds
        // nothing, as FRAGMENT_TAG is already registered.
        if (savedInstanceState == null) {
            mFragment = new LocalRingFragment();
        } else {
            String lrfTag = savedInstanceState.getString("lrfTag");
            Fragment lrf = getFragmentManager().findFragmentByTag(lrfTag);
            if (lrf == null) {
                mFragment = new LocalRingFragment();
            } else {
                mFragment = lrf;
            }
        }
        setContentView(R.layout.subtab_ringtone_layout);
        toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        setActionBar(toolbar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.notification_sound);
        NotchUtils.disableCutoutMode(this);
        // The flag is chosen from the orientation at creation only; onConfigurationChanged does
        // not repeat this choice.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CalendarUtils.setDefaultNavigationBarColor(this, getWindow(), true);
        } else {
            CalendarUtils.setDefaultNavigationBarColor(this, getWindow(), false);
        }
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
        createFragment(getIntent());
        CalendarReporter.reportEvent314();
        if (toolbar != null) {
            toolbar.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
        }
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips the superclass handling and returns false; setResultIfReady posts the picked
        // result instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultIfReady();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up, enabled in onCreate, is handled the same way as back.
        if (item != null && item.getItemId() == android.R.id.home) {
            setResultIfReady();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The runnable gets the fragment and this activity and runs on the ThreadPoolManager pool, off
     * the main thread; any other fragment type is only logged.
     */
    private void setResultIfReady() {
        if (mFragment != null && RingtoneHelper.isClockRingtoneCaller(managerTag, moduleTag)) {
            if (mFragment instanceof LocalRingFragment) {
                LocalRingFragment mLocalRingFragment = (LocalRingFragment) mFragment;
                ThreadPoolManager.getInstance().execute(new PickResultRunnable(mLocalRingFragment, this));
            } else {
                CalendarLog.logError(TAG, "setResult mFragment created error.");
            }
        }
    }

    private void createFragment(Intent intent) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Adds only when nothing is registered under FRAGMENT_TAG, so a restored fragment is not
        // added twice; its arguments are the intent extras plus the current vibrate type. The
        // commit runs even when mFragment is null, then carrying no operation.
        if (fm.findFragmentByTag(FRAGMENT_TAG) == null) {
            if (mFragment != null) {
                if (intent != null) {
                    intent.putExtra("vibrator_type", VibratorHelper.getVibrateType());
                    mFragment.setArguments(intent.getExtras());
                }
                transaction.add(R.id.list_fragment, mFragment, FRAGMENT_TAG);
            }
            CalendarUtils.safecommitAllowingStateLoss(transaction);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        if (mFragment != null) {
            // Once the fragment is added its tag is FRAGMENT_TAG; a fragment never added saves
            // null.
            outState.putString("lrfTag", mFragment.getTag());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
