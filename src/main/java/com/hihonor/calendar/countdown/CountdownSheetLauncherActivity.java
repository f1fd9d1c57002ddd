/*
 * Replaces the sheet screen's toolbar setup with one that shows an up arrow and a title, plus an
 * end icon. Tapping the end icon saves the selected background, then calls finish(), so the choice
 * is stored before the activity closes.
 */
package com.hihonor.calendar.countdown;

import android.app.ActionBar;
import android.view.View;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;

public class CountdownSheetLauncherActivity extends CountdownSheetActivity {
    @Override
    protected void initToolbar() {
        HwToolbar toolbar = findViewById(R.id.hntoolbar);
        setActionBar(toolbar);
        toolbar.setNavigationContentDescription(R.string.calendar_talkback_action_bar_up);
        if (getActionBar() != null) {
            getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }
        ActionBarEx.setEndIcon(getActionBar(), toolbar, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectBackground();
                finish();
            }
        });
    }
}
