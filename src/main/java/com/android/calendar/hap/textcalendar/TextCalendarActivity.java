/*
 * Hosts a TextCalendarFragment on a toolbar screen with a cancel icon at the start and a confirm
 * icon at the end. onCreate inflates the layout, reuses or adds the fragment, applies
 * curved-screen padding and then builds the toolbar, so every view lookup runs after the layout
 * exists. The confirm action reaches the fragment's doClick through onEndIconClick and
 * deliVerToFragment. setEndIconEnable and setTitle act on the action bar that initActionBar
 * stores, and do nothing before it exists.
 */
package com.android.calendar.hap.textcalendar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.calendar.AppContext;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.ViewClickDispatcher;
import com.android.calendar.ViewClickDispatcher2;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.NotchUtils;

public class TextCalendarActivity extends Activity {
    private static final String TAG = "TextCalendarActivity";

    /**
     * Null until initActionBar finds both a toolbar and an action bar; while it is null,
     * setEndIconEnable and setTitle are no-ops.
     */
    private ActionBar mActionBar;
    /**
     * Set in onCreate, either to the fragment the FragmentManager restored or to a newly added
     * one.
     */
    private TextCalendarFragment mInfoFragment;
    private View.OnClickListener mStartIconClickListener;
    private View.OnClickListener mEndIconClickListener;

    /**
     * Handles trigger events of cancel button
     *
     * @param context TextCalendarActivity
     * @param view view
     */
    public static void onStartIconClick(TextCalendarActivity context, View view){
        // Static form that takes the activity explicitly; it closes the screen through
        // CalendarHelper2.finishActivitySafely without calling the fragment.
        CalendarHelper2.finishActivitySafely(context, TAG);
    }

    /**
     * Handles trigger events of save button
     *
     * @param context TextCalendarActivity
     * @param view view
     */
    public static void onEndIconClick(TextCalendarActivity context, View view) {
        context.deliVerToFragment();
    }

    private void deliVerToFragment() {
        // Guards against a call made before onCreate has assigned the fragment.
        if (mInfoFragment != null) {
            mInfoFragment.doClick();
        }
    }

    private void initActionBar() {
        HwToolbar toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        }
        // setActionBar runs even when the toolbar is null; the early return below then skips all
        // icon setup.
        setActionBar(toolbar);
        mActionBar = getActionBar();
        if ((mActionBar == null) || (toolbar == null)) {
            return;
        }
        // setDisplayOptions replaces every display flag with title only, so it must come before
        // the two enable calls that add flags back.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        //set custom title view visible
        mActionBar.setDisplayShowCustomEnabled(true);
        //set default title view visible
        mActionBar.setDisplayShowTitleEnabled(true);
        // Listeners for the start (cancel) and end (confirm) icons, built from the two dispatcher
        // classes with codes 1 and 2.
        mStartIconClickListener = new ViewClickDispatcher2(this, 1);
        mEndIconClickListener = new ViewClickDispatcher(this, 2);
        ActionBarEx.setStartIcon(mActionBar, toolbar, true,
                getDrawable(R.drawable.icsvg_public_cancel), mStartIconClickListener);
        ActionBarEx.setEndIcon(mActionBar, toolbar, true,
                getDrawable(R.drawable.icsvg_public_comfirm), mEndIconClickListener);
    }

    private void setPaddingOnCurvedScreen() {
        // Padding is skipped when curved padding does not apply, and in any non-freeform
        // multi-window or freeform window.
        if (!CurvedScreenUtils.shouldApplyCurvedPadding(this) ||
                MultiWindowUtil.isNonFreeformMultiWindow(this) ||
                MultiWindowUtil.isFreeformWindow(this)) {
            return;
        }
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.main_frame);
        if (rootLayout != null) {
            CurvedScreenUtils.setRootViewPaddingListener(
                    getWindow(), this, rootLayout.getRootView(), getWindowManager());
            CurvedScreenUtils.setRootViewPaddingOnCurved(
                    this, rootLayout.getRootView(), getWindowManager());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the options menu for the new configuration before passing the change on to the
        // fragment.
        invalidateOptionsMenu();
        if (mInfoFragment != null) {
            mInfoFragment.onConfigurationChanged(newConfig);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_calendar);
        if (CurvedScreenUtils.isCurvedScreenDevice()) {
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
        }
        mInfoFragment = (TextCalendarFragment) getFragmentManager()
                .findFragmentById(R.id.main_frame);
        // After a recreation the FragmentManager restores the fragment into main_frame, so a new
        // one is added only when none is found; otherwise two would stack.
        if (mInfoFragment == null) {
            // Add the fragment to the main frame
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            mInfoFragment =  new TextCalendarFragment();
            ft.replace(R.id.main_frame, mInfoFragment);
            ft.show(mInfoFragment);
            AppContext.safeCommit(ft);
        }
        setPaddingOnCurvedScreen();
        // Runs after setContentView so findViewById can locate the toolbar.
        initActionBar();
        NotchUtils.disableCutoutMode(this);
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all selections are consumed here; only Home finishes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Enables or disables the rightmost icon in the action bar
     *
     * @param enable Whether to enables the rightmost icon
     */
    public void setEndIconEnable(boolean enable) {
        if (mActionBar == null) {
            return;
        }
        View view = mActionBar.getCustomView();
        // Child index 2 of the custom toolbar view is treated as the save (end) button; INVISIBLE
        // keeps its space so the toolbar layout does not shift, and any failure is only logged.
        if (view instanceof ViewGroup) {
            ViewGroup toolbarGroup = (ViewGroup) view;
            try {
                View saveButton = toolbarGroup.getChildAt(2);
                saveButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            } catch (IndexOutOfBoundsException e) {
                CalendarLog.logErrorDetail(TAG, "setSaveButtonState IndexOutOfBoundsException");
            } catch (Exception e) {
                CalendarLog.logErrorDetail(TAG, "setSaveButtonState Exception");
            }
        }
    }
    /**
     * Set the title of the action bar
     *
     * @param title input text
     */
    public void setTitle(String title) {
        // Overload taking String, so a String argument binds here instead of
        // Activity.setTitle(CharSequence) and sets the action bar title; calls made before
        // initActionBar are dropped.
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

}
