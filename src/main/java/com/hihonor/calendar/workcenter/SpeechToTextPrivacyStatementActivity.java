/*
 * Shows the speech-to-text privacy statement: MapPrivacyUtils loads a bundled HTML file by name
 * into a WebView. The toolbar has no title and only an up arrow. When the setup wizard check for
 * this class succeeds, the page hides the navigation bar in immersive-sticky mode. The WebView is
 * emptied and destroyed in onDestroy.
 */
package com.hihonor.calendar.workcenter;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.MapPrivacyUtils;
import com.hihonor.calendar.common.utils.NotchUtils;

/**
 * 语音转文本隐私声明页面
 */
public class SpeechToTextPrivacyStatementActivity extends CalendarActivity {
    /**
     * 默认值
     */
    public static final int DEFAULT_CODE = 0;
    /**
     * Holds the page's WebView until onDestroy, which destroys it and sets it back to null.
     */
    private WebView webView = null;
    private SpeechToTextPrivacyStatementActivity thisActivity;

    /**
     * 初始化页面元素
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The transparent status bar is requested before super.onCreate, ahead of the window
        // content being set.
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);
        thisActivity = this;
        setContentView(R.layout.work_center_permission_detail_activity_column);
        // This local shadows the field and is used only to hand the WebView to the touch listener
        // on the container; the field is assigned the same view further down.
        WebView webView = findViewById(R.id.webView);
        LinearLayout container = findViewById(R.id.container);
        container.setOnTouchListener(new PrivacyStatementTouchListener(webView));
        HwToolbar hwToolbar = findViewById(R.id.hntoolbar);
        hwToolbar.setTitle("");
        setActionBar(hwToolbar);
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
        CalendarHelper2.setToolbarPadding(this);
        NotchUtils.disableCutoutMode(this);

        this.webView = findViewById(R.id.webView);
        MapPrivacyUtils.loadPrivacyPage(thisActivity, this.webView, "calendar_voice_to_text_privacy_statement.htm");
        // The setup wizard check is keyed by this class's simple name. When it passes,
        // hide-navigation and immersive-sticky are ORed into the existing system UI flags, so
        // flags already set stay set.
        if (CalendarHelper2.isSetupWizardAvailable(getApplicationContext(),
                SpeechToTextPrivacyStatementActivity.class.getSimpleName())) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public final boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
