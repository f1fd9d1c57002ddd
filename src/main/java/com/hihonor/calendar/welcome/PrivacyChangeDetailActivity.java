/*
 * Shows a detail page about a privacy change under a toolbar titled with the change heading.
 * onCreate flags the privacy welcome as showing before the superclass's onCreate runs, sets up the
 * toolbar and action bar, then fills two text views from format strings that take the same
 * argument. A configuration change reapplies the toolbar padding, and navigating up closes the
 * screen.
 */
package com.hihonor.calendar.welcome;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toolbar;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class PrivacyChangeDetailActivity extends CalendarActivity {
    private PrivacyChangeDetailActivity selfActivity;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CalendarHelper2.setToolbarPadding(this);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        // Set before super.onCreate so the inherited flag is already in place while
        // CalendarActivity's onCreate runs.
        mIsPrivacyWelcomeShowing = true;
        super.onCreate(bundle);
        selfActivity = this;
        setContentView(R.layout.privacy_change_detail_activity);
        Toolbar toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        toolbar.setTitle(R.string.privacy_change_content_child_1);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayOptions(12);
        }
        CalendarHelper2.setToolbarPadding(this);
        NotchUtils.disableCutoutMode(this);
        Toolbar toolbar2 = (HwToolbar) findViewById(R.id.hntoolbar);
        toolbar2.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        toolbar2.setTitle(R.string.privacy_change_content_child_1);
        // Both detail strings are formatted with this single argument, the number 1.
        Object[] objArr = {1};
        ((HwTextView) findViewById(R.id.content2)).setText(selfActivity.getString(
                R.string.privacy_change_content_detail_child_1, objArr));
        ((HwTextView) findViewById(R.id.content4)).setText(
                selfActivity.getString(R.string.privacy_change_content_detail_child_2, objArr));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu holds nothing.
        return true;
    }

    @Override
    public final boolean onNavigateUp() {
        // finish comes before the superclass handles up navigation, so the screen closes whatever
        // that handling does.
        finish();
        return super.onNavigateUp();
    }
}
