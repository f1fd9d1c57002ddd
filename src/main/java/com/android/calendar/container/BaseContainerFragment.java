package com.android.calendar.container;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.app.Fragment;

import com.hihonor.calendar.blur.BlurFragment;

/**
 * BaseContainerFragment
 *
 * A screen of two panes on wide layouts: a list on the left and the chosen item's details on the
 * right, each a child fragment placed through FragmentPaneController.
 */
public abstract class BaseContainerFragment extends BlurFragment {
    /**
     * Share of the width the left pane takes in portrait and in landscape.
     */
    private static final float PORTRAIT_RATE = 0.5f;
    private static final float LANDSCAPE_RATE = 0.4f;

    protected Context mContext;
    protected FragmentPaneController mFragmentContainer;
    protected boolean mIsSearchMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentContainer = new FragmentPaneController(getActivity(), currentRate(), getChildFragmentManager());
        return mFragmentContainer.getFragmentLayout();
    }

    private float currentRate() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? LANDSCAPE_RATE : PORTRAIT_RATE;
    }

    /**
     * Sizes the panes again for the current orientation.
     */
    public void updateDisplayRate() {
        if (mFragmentContainer != null) {
            mFragmentContainer.setDisplayRate(currentRate());
            mFragmentContainer.refreshLayout();
        }
    }

    protected void openLeftContainer(Fragment fragment) {
        if (mFragmentContainer != null) {
            mFragmentContainer.showLeftFragment(fragment);
        }
    }

    /**
     * Puts the details fragment in the right pane without bringing it forward.
     */
    protected void initRightContainer(Fragment fragment) {
        if (mFragmentContainer != null) {
            mFragmentContainer.replaceRightFragment(fragment);
        }
    }

    /**
     * Puts the details fragment in the right pane and brings it forward.
     */
    protected void openRightContainer(Fragment fragment) {
        if (mFragmentContainer != null) {
            mFragmentContainer.replaceRightFragmentAndRefresh(fragment);
        }
    }

    /**
     * Shows one of the right pane's fragments kept under a tag.
     */
    protected void refreshRightContainer(Fragment fragment, String tag) {
        if (mFragmentContainer != null) {
            mFragmentContainer.showTaggedFragment(fragment, tag);
        }
    }

    /**
     * A reminder time picked for the event or to-do in the right pane: passed to the panes.
     */
    public void setReminderTimePickerActivityResult(int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
