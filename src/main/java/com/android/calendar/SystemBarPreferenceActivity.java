/*
 * Base preference screen that puts a toolbar at the top of the content frame and draws the content
 * edge to edge behind the system bars. onCreate runs its steps in order: after the superclass has
 * set its layout, it finds the content frame, appends the toolbar and installs it as the action
 * bar. It then pushes the first content child below the toolbar, and only after that sets up
 * insets, which need contentView to be set. On a configuration change the toolbar offset and the
 * fullscreen flag are recomputed.
 */
package com.android.calendar;

import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;

public class SystemBarPreferenceActivity extends PreferenceActivity {
    private HwToolbar toolbar;
    private View contentView;

    /**
     * Titles go only to the toolbar and the superclass is not called. A title set before onCreate
     * has inflated the toolbar is therefore dropped.
     */
    @Override
    public final void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    private void setupEdgeToEdge() {
        Window window = getWindow();
        if (window == null) {
            CalendarLog.logError("SystemBarPreferenceActivity", "null window.");
            return;
        }
        // contentView is found in onCreate, so this method must run after that step.
        if(contentView == null) {
            CalendarLog.logError("SystemBarPreferenceActivity", "null mContentView.");
            return;
        }

        // The window stops fitting the system bars, so the inset listener below has to pad the
        // content itself.
        window.setDecorFitsSystemWindows(false);

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags |= (0x08000000);
        // setAttributes pushes the modified flags back to the window.
        window.setAttributes(attrs);

        contentView.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        contentView.setOnApplyWindowInsetsListener((view, insets) -> {

            // Top and bottom padding come from the system bar insets; left and right padding come
            // from the system window insets.
            Insets systemBar = insets.getInsets(WindowInsets.Type.systemBars());
            Insets overlaySystemInsets = insets.getSystemWindowInsets();

            int rPadding = overlaySystemInsets.right;
            int lPadding = overlaySystemInsets.left;
            int bottomPadding = 0;

            // With gesture navigation, content runs under the bottom bar unless a taskbar is
            // visible on an expanded foldable or in PC mode. With button navigation, the bar
            // height is always reserved.
            if (CalendarHelper2.isGestureNavigation(SystemBarPreferenceActivity.this)) {
                boolean isPcLandscape =
                        SystemBarUtils.isTaskbarVisible(SystemBarPreferenceActivity.this) && (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded() || DeviceUtils.isPcDisplayMode());
                bottomPadding = isPcLandscape ? systemBar.bottom : 0;
            } else {
                bottomPadding = systemBar.bottom;
            }
            view.setPadding(lPadding, systemBar.top, rPadding, bottomPadding);
            // Consuming the insets stops them from reaching child views, which would otherwise
            // apply the padding a second time.
            return WindowInsets.CONSUMED;
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateListContainer();
        SystemBarUtils.updateFullscreenFlag(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            int color = getResources().getColor(R.color.magic_color_bg_cardview);
            CalendarUtils.setNavigationBarColor(this, getWindow(), false,
                    R.color.magic_color_bg_cardview);
            contentView.setBackgroundColor(color);

            // Inflating with the content frame as root appends the toolbar after the layout the
            // superclass already placed there, so that layout stays at child 0.
            View createToolbar = getLayoutInflater().inflate(R.layout.app_tool_bar,
                    (ViewGroup) contentView);
            toolbar = (HwToolbar) createToolbar.findViewById(R.id.hntoolbar);
            if (toolbar != null) {
                // Top padding is zeroed because the inset listener already pads the whole frame by
                // the status bar height.
                toolbar.setPadding(toolbar.getPaddingLeft(),
                        0, toolbar.getPaddingRight(),
                        toolbar.getPaddingBottom());
                toolbar.setBackgroundColor(color);

                setActionBar(toolbar);
            }
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getWindow().setNavigationBarContrastEnforced(false);
        }
        updateListContainer();
        SystemBarUtils.updateFullscreenFlag(this);
        setupEdgeToEdge();
    }

    private void updateListContainer() {
        try {
            ViewGroup contentFrame = findViewById(android.R.id.content);
            if (null == contentFrame) {
                return;
            }
            // Child 0 is the preference layout, not the toolbar (see onCreate). Since both share
            // the frame, it is moved down by the toolbar's height.
            final View child = contentFrame.getChildAt(0);
            if (child == null){
                return;
            }
            if (toolbar == null) {
                return;
            }
            // The toolbar height is known only after layout, so the margin is set on the next
            // global layout pass. The listener then removes itself, so it runs once per call of
            // this method.
            toolbar.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            if (toolbar != null) {
                                int mActionBarHeight = toolbar.getHeight();
                                if (child == null) {
                                    return;
                                }
                                FrameLayout.LayoutParams lp =
                                        (FrameLayout.LayoutParams) child.getLayoutParams();
                                lp.topMargin = mActionBarHeight;
                                child.setLayoutParams(lp);

                                toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        } catch (Exception e) {
            CalendarLog.logError("SystemBarPreferenceActivity", "updateListContainer error");
        }
    }
}
