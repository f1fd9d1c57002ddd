package com.hihonor.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import com.hihonor.calendar.myday.view.MydayFragment;

/**
 * allinone fragment manager
 */
public class AllInOneFragmentManager {
    private static final String MYDAY_FRAGMENT_TAG = "myday_fragment";

    /**
     * add my_fragment to view
     *
     * @param parentActivity parent activity
     * @param currentJulianDay current julian day
     * @return the existing or newly added myday fragment
     */
    public static TabFragmentBase addMyDayFragment(Activity parentActivity, int currentJulianDay) {

        FragmentManager fragmentManager = parentActivity.getFragmentManager();
        // A fragment already registered under this tag is reused, so repeated calls never stack a
        // second one. A reused fragment keeps its own Julian day and ignores currentJulianDay.
        Fragment fragment = fragmentManager.findFragmentByTag(MYDAY_FRAGMENT_TAG);
        if (fragment == null) {
            MydayFragment mydayFragment = new MydayFragment();
            fragment = mydayFragment;
            mydayFragment.setCurrentDay(currentJulianDay);
            fragmentManager.beginTransaction()
                    .replace(R.id.myday_content, fragment, MYDAY_FRAGMENT_TAG).commitAllowingStateLoss();
            // The commit runs at once so the fragment is attached before it is returned.
            fragmentManager.executePendingTransactions();
        }

        return (TabFragmentBase) fragment;
    }
}
