/*
 * Sets up a WebView that runs JavaScript at a fixed 100 percent text zoom, exposes a
 * JavaScriptInterface to page scripts as aliasInHtml, stops URL navigation and suppresses
 * JavaScript dialogs. All three constructors call init, so every way the view is created gets the
 * same settings. JsResultWebChromeClient cancels alert, confirm and prompt dialogs and copies
 * console output into the app log. initWebviewIfNeed clears the background for dark mode and is
 * public static so other WebViews can reuse it.
 */
package com.hihonor.calendar.honorsubscription;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;

public class SubscriptionWebView extends WebView {
    private static final String TAG = "EditableWebView";

    /**
     * Null until setActivity is called; this class only stores and returns it.
     */
    private Activity mActivity;

    /**
     * Field initializers run before the constructor body, so this client already exists when init
     * installs it.
     */
    private JsResultWebChromeClient mChromeClient = new JsResultWebChromeClient();

    public SubscriptionWebView(Context context) {
        super(context);
        init();
    }

    public SubscriptionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscriptionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    private void init() {
        setSoundEffectsEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setTextZoom(100);
        // The bridge gets a reference to this view, and page scripts reach it as
        // window.aliasInHtml.
        addJavascriptInterface(new JavaScriptInterface(this), "aliasInHtml");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the host has handled the URL, so the page is
                // not navigated and nothing else opens it.
                return true;
            }
        });
        setWebChromeClient(mChromeClient);
        // Runs after both clients are installed and uses this view's own context.
        initWebviewIfNeed(getContext(), this);

        getSettings().setSavePassword(false);
        getSettings().setAllowFileAccess(true);
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        // Ignores the argument, so callers can never turn fitting to system windows off.
        super.setFitsSystemWindows(true);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Zeroes only the top inset before the superclass applies the insets, so content gets no
        // top padding but keeps the other sides.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    public static void initWebviewIfNeed(Context context, WebView webView) {
        // With either argument null it logs and leaves the view unchanged.
        if (context == null || webView == null) {
            Log.info(TAG, "initWebviewIfNeed input is null.");
            return;
        }
        // isRunningQorLater returns true, so the dark_mode_enable resource alone decides whether
        // the background is cleared.
        if (context.getResources().getBoolean(R.bool.dark_mode_enable)
                && isRunningQorLater()) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            // Sets the alpha of whatever background drawable is present to zero as well, and skips
            // this when the view has none.
            Drawable drawable = webView.getBackground();
            if (drawable != null) {
                drawable.setAlpha(0);
            }
        }
    }

    private static boolean isRunningQorLater() {
        return true;
    }

    /**
     * Returning true from each dialog hook tells the WebView that no default dialog should be
     * shown.
     */
    public static class JsResultWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Cancelling resolves the dialog as dismissed: alert returns immediately, confirm
            // yields false and prompt yields null to the script.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Errors go to Log.error and every other level to Log.info, both as "JS: message
            // (source:line)".
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                Log.error(TAG, "JS: " + consoleMessage.message() + " (" +
                        consoleMessage.sourceId() + ":" +
                        consoleMessage.lineNumber() + ")");
            } else {
                Log.info(TAG, "JS: " + consoleMessage.message() + " (" +
                        consoleMessage.sourceId() + ":" +
                        consoleMessage.lineNumber() + ")");
            }
            // Returning true marks the message as handled.
            return true;
        }
    }
}
