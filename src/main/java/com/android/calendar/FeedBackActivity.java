/*
 * Hosts the feedback form: the activity prepares the window and toolbar, then places a
 * FeedBackFragment in main_frame. The fragment's arguments are the content, title and code extras
 * from the launching intent. Inset handling is attached to main_frame through ViewInsetsListener
 * and attached again on configuration changes. applyInsets leaves curved-edge and notch padding
 * alone when the activity runs as a floating view.
 */
package com.android.calendar;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.floatingview.FloatViewActivity;

/**
 * 反馈界面
 */
public class FeedBackActivity extends FloatViewActivity {
    public static final int DEFAULT_VALUE;

    /**
     * Given to the toolbar's back start icon as its click handler in onCreate.
     */
    private final ClickRouter navigationListener = new ClickRouter(this, 1);

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * In floating view mode nothing changes. Otherwise the curved-screen side widths are updated
     * from the insets before notch padding is applied to the view.
     */
    public static void applyInsets(FeedBackActivity activity, View view, WindowInsets windowInsets) {
        if (!activity.isFloatView) {
            CurvedScreenUtils.updateSideWidths(windowInsets);
            NotchUtils.applyPadding(activity, view);
        }
    }

    /**
     * Read by FeedBackFragment to set the toolbar title; the field is assigned in onCreate.
     */
    public final HwToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Toolbar padding is recomputed before the superclass handles the change. The inset listener
     * and curved window flags are set again afterwards, matching onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!isFloatView) {
            CalendarHelper2.setToolbarPadding(this);
        }
        super.onConfigurationChanged(newConfig);
        View insertView = findViewById(R.id.main_frame);
        if (insertView != null) {
            insertView.setOnApplyWindowInsetsListener(new ViewInsetsListener(this, insertView));
        }
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent before super.onCreate. The theme is resolved by name
        // at runtime and applied before setContentView inflates the layout.
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);
        CalendarUtils.setNavigationBarColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        setTheme(getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null));
        setContentView(R.layout.feedback_activity);
        CharsetConfig.init();
        CalendarLog.logInfoDetail("FeedBackActivity", "onCreate");
        View toolbarContainer = findViewById(R.id.toolbar_container);
        CalendarHelper2.setToolbarPadding(this);
        toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
            toolbar.setTitle(getString(R.string.feedback_title));
            setActionBar(toolbar);
            ActionBarEx.setStartIcon(getActionBar(), toolbar, true, getDrawable(R.drawable.ic_back), navigationListener);
        }
        // Extras are copied unchecked; FeedBackFragment handles empty title and content itself.
        DialogFragment dialogFragment = new FeedBackFragment();
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        String content = IntentUtils.getStringExtra(intent, "content");
        String title = IntentUtils.getStringExtra(intent, "title");
        String code = IntentUtils.getStringExtra(intent, "code");
        bundle.putString("content", content);
        bundle.putString("title", title);
        bundle.putString("code", code);
        dialogFragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.main_frame, dialogFragment);
        transaction.show(dialogFragment);
        CalendarUtils.safeCommit(transaction);
        View insertView = findViewById(R.id.main_frame);
        if (insertView != null) {
            insertView.setOnApplyWindowInsetsListener(new ViewInsetsListener(this, insertView));
        }
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
        NotchUtils.disableCutoutMode(this);
        NotchUtils.applyNotchPadding(this, toolbarContainer);
        SystemBarUtils.applyEdgeToEdge(this, null);
    }
}
