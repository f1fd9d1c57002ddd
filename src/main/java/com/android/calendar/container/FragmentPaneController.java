/*
 * Wraps an HwFragmentLayout two-pane view and drives the FragmentManager to put fragments into its
 * left or right content container. Each show or replace method first selects which container is in
 * front through prepareContainer. It then commits a transaction using the back-stack names
 * "left_container" and "right_container". A new left fragment discards every entry from the
 * previous left entry onward, while right-side replacements pop back to that left entry before
 * pushing their own. All entry points except replaceRightFragment finish by refreshing the layout,
 * and showTaggedFragment keeps one fragment per tag alive and toggles visibility instead of
 * replacing.
 */
package com.android.calendar.container;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.calendar.CalendarUtils;

import java.util.ArrayList;

public final class FragmentPaneController {
    private HwFragmentLayout fragmentLayout;
    private FragmentManager fragmentManager;
    /**
     * Every tag ever passed to showTaggedFragment, in first-use order and without duplicates;
     * entries are never removed, and each call hides the fragments found under the other tags.
     */
    private ArrayList<String> fragmentTags = new ArrayList<>();
    protected static final PathInterpolator interpolator = new PathInterpolator(0.3f, 0.15f, 0.1f, 0.85f);

    static {
        new PathInterpolator(0.2f, 0.5f, 0.8f, 0.5f);
    }

    /**
     * The display rate is handed straight to the new HwFragmentLayout; a layout still without an
     * id (-1) is given a fixed one.
     */
    public FragmentPaneController(Context c, float displayRate, FragmentManager fragmentManager) {
        this.fragmentLayout = new HwFragmentLayout(c, displayRate);
        if (this.fragmentLayout.getId() == -1) {
            this.fragmentLayout.setId(655360);
        }
        this.fragmentManager = fragmentManager;
    }

    public View getFragmentLayout() {
        return this.fragmentLayout.getFragmentLayout();
    }

    public FrameLayout getRightLayout() {
        return this.fragmentLayout.getRightLayout();
    }

    public ImageView getSplitLine() {
        return this.fragmentLayout.getSplitLine();
    }

    /**
     * Ignores null. Popping with flag 1 removes the "left_container" entry itself and everything
     * above it, so the back stack is rebuilt from a single fresh left entry instead of growing
     * with each call.
     */
    public void showLeftFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        prepareContainer(0);
        this.fragmentManager.popBackStackImmediate("left_container", 1);
        FragmentTransaction fragTransaction = this.fragmentManager.beginTransaction();
        fragTransaction.setTransition(4097);
        fragTransaction.replace(this.fragmentLayout.getLeftContentID(), fragment, fragment.getClass().getName());
        fragTransaction.addToBackStack("left_container");
        fragTransaction.commitAllowingStateLoss();
        refreshLayout();
    }

    public void replaceRightFragment(Fragment fragment) {
        replaceRightFragmentInternal(fragment, true);
    }

    public void replaceRightFragmentAndRefresh(Fragment fragment) {
        replaceRightFragmentInternal(fragment, false);
    }

    /**
     * Selects container 0 and skips the refresh when shouldRefresh is true, and selects container
     * 1 and refreshes when it is false. Popping to "left_container" with flag 0 keeps the left
     * entry but drops any right entries above it. executePendingTransactions applies the commit
     * before the method returns, so the new fragment is attached when refreshLayout runs.
     */
    private void replaceRightFragmentInternal(Fragment fragment, boolean shouldRefresh) {
        if (fragment == null) {
            return;
        }
        prepareContainer(shouldRefresh ? 0 : 1);
        this.fragmentManager.popBackStackImmediate("left_container", 0);
        FragmentTransaction fragTransaction = this.fragmentManager.beginTransaction();
        fragTransaction.setTransition(4097);
        fragTransaction.replace(this.fragmentLayout.getRightContentID(), fragment, fragment.getClass().getName());
        fragTransaction.addToBackStack("right_container");
        fragTransaction.commitAllowingStateLoss();
        this.fragmentManager.executePendingTransactions();
        if (!shouldRefresh) {
            refreshLayout();
        }
    }

    /**
     * With a hideFragment, the visible fragment is only hidden and showFragment is shown if
     * already added, otherwise added, so both stay alive; without one, the right container's
     * content is replaced. Nothing is popped first, so each call pushes another "right_container"
     * entry.
     */
    public void showRightFragment(Fragment showFragment, Fragment hideFragment) {
        if (showFragment == null) {
            return;
        }
        prepareContainer(1);
        FragmentTransaction fragTransaction = this.fragmentManager.beginTransaction();
        fragTransaction.setTransition(4097);
        if (hideFragment != null) {
            if (showFragment.isAdded()) {
                fragTransaction.hide(hideFragment);
                fragTransaction.show(showFragment);
            } else {
                fragTransaction.hide(hideFragment);
                fragTransaction.add(this.fragmentLayout.getRightContentID(), showFragment, showFragment.getClass().getName());
            }
        } else {
            fragTransaction.replace(this.fragmentLayout.getRightContentID(), showFragment, showFragment.getClass().getName());
        }
        fragTransaction.addToBackStack("right_container");
        fragTransaction.commitAllowingStateLoss();
        this.fragmentManager.executePendingTransactions();
        refreshLayout();
    }

    /**
     * The value read from getSelectedContainer in split mode 1 is not used; only the
     * setSelectedContainer call affects the layout.
     */
    private void prepareContainer(int containerOnTheFront) {
        int curContainer = this.fragmentLayout.getSplitMode();
        if (curContainer == 1) {
            this.fragmentLayout.getSelectedContainer();
        }
        setSelectedContainer(containerOnTheFront);
    }

    public void updateLayout() {
        this.fragmentLayout.updateLayout();
    }

    public void refreshLayout() {
        this.fragmentLayout.refreshLayout();
    }

    public void setDisplayRate(float rate) {
        this.fragmentLayout.setDisplayRate(rate);
    }

    public void setSplitMode(int splitMode) {
        this.fragmentLayout.setSplitMode(splitMode);
    }

    public void setContainerMode(int splitMode) {
        setSplitMode(splitMode);
    }

    public void setSelectedContainer(int selectedContainer) {
        this.fragmentLayout.setSelectedContainer(selectedContainer);
    }

    /**
     * Does nothing when the manager or fragment is null. For a tag already holding this exact
     * instance, the fragment is only shown if hidden. For a different instance under the tag, the
     * old one is removed and the new one added. Example: tags [a, b], call with b holding a new
     * instance, so a is hidden, the old b removed and the new b added.
     */
    public void showTaggedFragment(Fragment fragment, String fragmentTag) {
        if ((this.fragmentManager != null) && (fragment != null)) {
            prepareContainer(0);
            this.fragmentManager.popBackStackImmediate("left_container", 0);
            FragmentTransaction fragTransaction = this.fragmentManager.beginTransaction();
            for (String tag : this.fragmentTags) {
                if (!TextUtils.equals(tag, fragmentTag)) {
                    Fragment f = this.fragmentManager.findFragmentByTag(tag);
                    if (f != null) {
                        fragTransaction.hide(f);
                    }
                }
            }
            Fragment findedFragment = this.fragmentManager.findFragmentByTag(fragmentTag);
            if (findedFragment == null) {
                fragTransaction.add(this.fragmentLayout.getRightContentID(), fragment, fragmentTag);
            } else if (findedFragment == fragment) {
                if (fragment.isHidden()) {
                    fragTransaction.show(fragment);
                }
            } else {
                fragTransaction.remove(findedFragment);
                fragTransaction.add(this.fragmentLayout.getRightContentID(), fragment, fragmentTag);
            }
            if (!this.fragmentTags.contains(fragmentTag)) {
                this.fragmentTags.add(fragmentTag);
            }
            CalendarUtils.safeCommit(fragTransaction);
            refreshLayout();
        }
    }
}
