/*
 * Connects JavaScript in the rich-text editor page to Android. The page calls the
 * @JavascriptInterface methods to report caret position, content changes and its current HTML, to
 * open links and to read theme colors. Those calls arrive on a WebView thread rather than the UI
 * thread, so work that touches views is posted to the view or main thread. getHtml stores the page
 * HTML in the ContentHolder and wakes a thread waiting on its monitor, while change notifications
 * go to the holder's listeners.
 */
package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.android.calendar.AppContext;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import calendar.meeting.launch.MeetingUtils;
import app.obrevo.ObreVoUtils;

public final class JsBridge {
    private final ContentHolder contentHolder;
    private EditableWebView editableWebView;

    public JsBridge(EditableWebView editableWebView, ContentHolder contentHolder) {
        this.editableWebView = editableWebView;
        // The holder is assigned while holding its own monitor, the same lock getHtml takes when
        // it stores HTML.
        synchronized (contentHolder) {
            this.contentHolder = contentHolder;
        }
    }

    /**
     * Asks the bridge's web view to paste from the clipboard; being static, it needs only a bridge
     * reference.
     */
    public static void refreshWebView(JsBridge bridge) {
        bridge.editableWebView.pasteFromClipboard();
    }

    /**
     * Accessors used by the posted Runnable in updateRangePosition.
     */
    static ContentHolder getContentHolder(JsBridge bridge) {
        return bridge.contentHolder;
    }

    static EditableWebView getWebView(JsBridge bridge) {
        return bridge.editableWebView;
    }

    /**
     * Left-pads a single hex digit to two, so 'a' becomes '0a' and every channel fills two places;
     * empty input gives ''.
     */
    public static String padHexByte(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return "";
        }
        if (hex.length() == 1) {
            return '0' + hex;
        }
        return hex;
    }

    // Returns the color as #RRGGBBAA.
    public static String getColorHex(int colorResId, Context context) {
        if (context == null) {
            CalendarLog.logWarnMessage("JavaScriptInterface", "context is null, return!");
            return "";
        }
        // Channels are written red, green, blue, then alpha, two lowercase hex digits each, so
        // 0xFF0A80C0 gives #0a80c0ff.
        int color = context.getColor(colorResId);
        StringBuffer stringBuffer = new StringBuffer(20);
        stringBuffer.append("#");
        stringBuffer.append(padHexByte(Integer.toHexString(Color.red(color))));
        stringBuffer.append(padHexByte(Integer.toHexString(Color.green(color))));
        stringBuffer.append(padHexByte(Integer.toHexString(Color.blue(color))));
        stringBuffer.append(padHexByte(Integer.toHexString(Color.alpha(color))));
        return stringBuffer.toString();
    }

    /**
     * Scrolls the web view so the reported range is on screen, posted to the view's thread with a
     * 50 ms delay.
     */
    @JavascriptInterface
    public void updateRangePosition(int left, int top, int right, int bottom, boolean notifyChange) {
        this.editableWebView.postDelayed(new Runnable() {
            public final void run() {
                // Page coordinates are in CSS pixels; multiplying by density and truncating gives
                // view pixels, so left 10 at density 2.75 becomes 27.
                float density = JsBridge.getWebView(JsBridge.this).getContext().getResources().getDisplayMetrics().density;
                int scaledLeft = ((int) (((float) left) * density));
                int scaledTop = ((int) (((float) top) * density));
                int scaledRight = ((int) (((float) right) * density));
                int scaledBottom = ((int) (((float) bottom) * density));
                CalendarLog.logDebugPrefixed("JavaScriptInterface",
                        androidx.constraintlayout.motion.widget.h_2.c("updateRangePosition->left: ", scaledLeft, " top: ", scaledTop,
                                " right: ").append(scaledRight).append(" bottom: ").append(scaledBottom).toString());
                JsBridge.getWebView(JsBridge.this).requestRectangleOnScreen(new Rect(scaledLeft, scaledTop, scaledRight, scaledBottom), true);
                // Content listeners are told only when the page asks for it.
                if (notifyChange) {
                    JsBridge.getContentHolder(JsBridge.this).notifyContentChanged();
                }
            }
        }, 50);
    }

    @JavascriptInterface
    public void notifyContentChange() {
        ContentHolder holder = this.contentHolder;
        holder.notifyContentChanged();
    }

    @JavascriptInterface
    public void showSoftInput() {
        EditableWebView webView = this.editableWebView;
        Context context = webView.getContext();
        if (context != null) {
            // Showing the keyboard is posted to the view's thread through PostedShowSoftInput; a
            // missing context or manager skips it.
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
            if (inputMethodManager != null) {
                webView.post(new PostedShowSoftInput(inputMethodManager, webView));
            }
        }
    }

    /**
     * Accepted from the page and ignored.
     */
    @JavascriptInterface
    public void setImageProcessStatus(boolean processing) {
    }

    @JavascriptInterface
    public void printLog(String message) {
        CalendarLog.logInfo("JavaScriptInterface", message);
    }

    @JavascriptInterface
    public void setContentLoad() {
    }

    /**
     * Always reports 0.
     */
    @JavascriptInterface
    public int getWebViewTopBottomPadding() {
        return 0;
    }

    @JavascriptInterface
    public int getWebViewLeftRightPadding() {
        return 0;
    }

    /**
     * Stores the page's HTML and wakes one thread waiting on the holder, which can then read
     * getContent.
     */
    @JavascriptInterface
    public void getHtml(String html) {
        ContentHolder holder = this.contentHolder;
        // notify needs the holder's monitor, so the store and the wake-up share one synchronized
        // block.
        synchronized (holder) {
            holder.setContent(html);
            holder.notify();
        }
    }

    /**
     * Checks run in order: meeting links, then the app-scheme prefix, then the video-service URLs,
     * then a generic view intent for anything else, which still logs an error line. A null
     * activity drops the link.
     */
    @JavascriptInterface
    public void openLink(String url) {
        Activity activity = this.editableWebView.getActivity();
        if (activity == null) {
            CalendarLog.logErrorDetail("JavaScriptInterface", "openLink context is null");
        } else if (ObreVoUtils.isMeetingUrl(url)) {
            ObreVoUtils.openObreVo(activity, url, "JavaScriptInterface");
        } else if (url.startsWith("dingtalk:")) {
            MeetingUtils.startRimetView(activity, url, "JavaScriptInterface");
        } else if (AppContext.isMiguVideoUrl(url)) {
            MeetingUtils.openCmccVideo(activity, url, "JavaScriptInterface");
        } else {
            MeetingUtils.startViewIntent(activity, url, "JavaScriptInterface");
            CalendarLog.logErrorDetail("JavaScriptInterface", "Other url is not support now version");
        }
    }

    @JavascriptInterface
    public boolean isWebViewFocus() {
        return this.editableWebView.hasFocus();
    }

    @JavascriptInterface
    public String getCursorElementId() {
        return this.editableWebView.getCursorElementId();
    }

    @JavascriptInterface
    public void onImageRemoved(String imageId) {
        CalendarLog.logInfoDetail("JavaScriptInterface", "onImageRemoved");
    }

    @JavascriptInterface
    public boolean isUpdateImage() {
        return this.editableWebView.isUpdateImage();
    }

    /**
     * Always false.
     */
    @JavascriptInterface
    public boolean isSetCursorPosition() {
        return false;
    }

    /**
     * Resolves a theme attribute, given by its numeric id, to a color resource and returns it as
     * #RRGGBBAA.
     */
    @JavascriptInterface
    public String getCursorColor() {
        Context context = this.editableWebView.getContext();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(16843829, typedValue, true);
        return getColorHex(typedValue.resourceId, context);
    }

    /**
     * Same conversion for the theme's colorControlHighlight.
     */
    @JavascriptInterface
    public String getImageSelectedFrameColor() {
        Context context = this.editableWebView.getContext();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorControlHighlight, typedValue, true);
        return getColorHex(typedValue.resourceId, context);
    }

    /**
     * Hands the work to the main thread through BackgroundTaskUtils, since the page calls this off
     * the UI thread.
     */
    @JavascriptInterface
    public void excutePaste() {
        BackgroundTaskUtils.postMain(new androidx.lifecycle.e_2(this, 8));
    }
}
