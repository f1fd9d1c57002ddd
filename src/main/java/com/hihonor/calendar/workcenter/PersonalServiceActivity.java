/*
 * Shows one switch for whether personal information may be used, on a page with a toolbar and
 * edge-to-edge layout. The switch starts from PrivacyUtil.isPersonalInfoAllowed, and a
 * ReviewModeCheckListener built with this activity and code 2 receives its changes. Navigation-bar
 * setup runs at creation and again on every configuration change.
 */
package com.hihonor.calendar.workcenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.myday.review.ReviewModeCheckListener;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

/**
 * 个性化服务页面
 */
public class PersonalServiceActivity extends Activity {
    /**
     * 默认值
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * Looked up in onCreate after the layout is inflated, so it is null until then.
     */
    private HwSwitch personalServiceSwitch;

    /**
     * Turns off the system contrast scrim on the navigation bar and applies edge-to-edge insets to
     * the extend_service view, so setContentView must already have run.
     */
    private void setNavigationBar() {
        Window window = getWindow();
        window.setNavigationBarContrastEnforced(false);
        SystemBarUtils.applyEdgeToEdge(this, findViewById(R.id.extend_service));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarUtils.setNavigationBarColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        super.onCreate(savedInstanceState);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        setContentView(R.layout.personal_services_layout);

        HwToolbar hwToolbar = findViewById(R.id.hntoolbar);
        setActionBar(hwToolbar);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        hwToolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        personalServiceSwitch = findViewById(R.id.personal_service_switch);
        // The stored state is applied before the listener is attached, so setting the initial
        // value does not reach the listener.
        personalServiceSwitch.setChecked(PrivacyUtil.isPersonalInfoAllowed(this));
        personalServiceSwitch.setOnCheckedChangeListener(
                new ReviewModeCheckListener(this, 2));

        setNavigationBar();
    }


    @Override
    public final boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setNavigationBar();
    }
}
