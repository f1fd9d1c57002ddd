/*
 * Bridge that the page script inside EditableWebView calls through its @JavascriptInterface
 * methods, to hand back the edited HTML, report selection rectangles and content edits, open
 * tapped links, and ask for theme colours, focus and cursor state. Android runs these calls on a
 * WebView background thread, so methods that touch the view post their work to the view or main
 * thread first. getHtml is one half of a handoff: it stores the page's HTML in the shared
 * HtmlContent while holding its monitor, then notifies it, which wakes a thread waiting on that
 * same object. Theme colours are resolved from attributes and returned as "#rrggbbaa" strings.
 */
package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.meeting.MeetingUtils;
import com.hihonor.calendar.helper.WebUriUtil;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

public class JavaScriptInterface {
    private static final String TAG = "JavaScriptInterface";

    /**
     * Initial buffer size for changeColorToHexString, whose result is at most nine characters: "#"
     * plus four two-digit components.
     */
    private static final int CAPACITY = 20;

    private static final String ICS_FILE_DIR_NAME = "ics_file";

    /**
     * Shared with other threads: its monitor guards the HTML handoff in getHtml, and it receives
     * the change flag from the page.
     */
    private final HtmlContent mHtmlContent;

    private EditableWebView mWebView;

    public JavaScriptInterface(EditableWebView webView, HtmlContent htmlContent) {
        mWebView = webView;
        synchronized (htmlContent) {
            mHtmlContent = htmlContent;
        }
    }

    /**
     * 图片被删除时的回调
     *
     * @param hrefData 网页传入的数据
     */
    @JavascriptInterface
    public void onImageRemoved(String hrefData) {
        Log.info(TAG, "onImageRemoved");
    }

    /**
     * 当文本改变 或者 图片大小改变，重新绘制界面，更新选择框位置
     *
     * @param isTextChanged 文本内容是否改变
     */
    @JavascriptInterface
    public void updateRangePosition(int left, int top, int right, int bottom,
        boolean isTextChanged) {
        // The page reports the rectangle in CSS pixels, so it is scaled to device pixels on the
        // view's thread; for example, left 100 at density 2.75 becomes 275.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                float density = mWebView.getContext().getResources().getDisplayMetrics().density;
                int scaledLeft = (int) (left * density);
                int scaledTop = (int) (top * density);
                int scaledRight = (int) (right * density);
                int scaledBottom = (int) (bottom * density);
                Log.debug(TAG, "updateRangePosition->left: "
                    + scaledLeft + " top: " + scaledTop + " right: "
                    + scaledRight + " bottom: " + scaledBottom);
                mWebView.requestRectangleOnScreen(new Rect(scaledLeft, scaledTop, scaledRight, scaledBottom), true);
                // Resizing an image only scrolls the rectangle into view; only text edits mark the
                // content as changed and notify listeners.
                if (isTextChanged) {
                    mHtmlContent.setIsChanged(true);
                    mHtmlContent.notifyContentChange();
                }
            }
        });
    }

    /**
     * 将网页传回的数据同步到html，并唤醒等待的线程
     */
    @JavascriptInterface
    public void getHtml(String html) {
        // notify must be called while holding the object's monitor, and the HTML is set first so
        // the woken waiter reads the new value; notify wakes just one waiting thread.
        synchronized (mHtmlContent) {
            mHtmlContent.setHtml(html);
            mHtmlContent.notify();
        }
    }

    @JavascriptInterface
    public void showSoftInput() {
        showSoftInput(mWebView.getContext(), mWebView);
    }

    @JavascriptInterface
    public void openLink(final String location) {
        // Launching a link needs an Activity; without one the request is logged and dropped.
        Activity context = mWebView.getActivity();
        if (context == null) {
            Log.error(TAG, "openLink context is null");
            return;
        }
        // The first matching check wins, in this order; any link not matched by the earlier checks
        // is opened in the browser.
        if (WebUriUtil.isObrevoUrl(location)) {
            WebUriUtil.gotoObreVo(context, location, TAG);
        } else if (location.startsWith("dingtalk:")) {
            MeetingUtils.gotoDingTalk(context, location, TAG);
        } else if (Utils.isMiguMeeting(location)) {
            MeetingUtils.gotoMiguLive(context, location, TAG);
        } else {
            MeetingUtils.gotoBrowser(context, location, TAG);
            Log.error(TAG, "Other url is not support now version");
        }
    }

    /**
     * Show soft input window.
     *
     * @param context Context.
     * @param view    The view to show soft input window.
     */
    public static void showSoftInput(final Context context, final View view) {
        // A missing context, view or input method service makes the call a silent no-op.
        if (context == null || view == null) {
            return;
        }
        final InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager == null) {
            return;
        }
        // Posting runs the request on the view's thread after pending work, which the bridge call
        // needs because it arrives off the UI thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(view, 0);
            }
        });
    }

    @JavascriptInterface
    public boolean isWebViewFocus() {
        return mWebView.hasFocus();
    }

    @JavascriptInterface
    public String getCursorColor() {
        Context context = mWebView.getContext();
        TypedValue typedValue = new TypedValue();
        // The attribute is resolved through references so that resourceId names a colour resource,
        // which changeColorToHexString then reads.
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        return changeColorToHexString(context, typedValue.resourceId);
    }

    /**
     * 配置中获取到的是资源id，需要将资源id区转颜色值才可以使用，将颜色转换成16进制字符串的形式返回
     * RGBA分别转换成16进制字符串后，按照RGBA的顺序拼接在一起
     *
     * @param context         上下文
     * @param resIdFromConfig 获取到的资源id
     * @return 返回颜色
     */
    public static String changeColorToHexString(Context context, int resIdFromConfig) {
        if (context == null) {
            Log.warning(TAG, "context is null, return!");
            return "";
        }
        int colorValue = context.getColor(resIdFromConfig);
        StringBuffer changeString = new StringBuffer(CAPACITY);
        // Components are written in R, G, B, A order, unlike Android's ARGB int: 0x80FF0A00 gives
        // ff, 0a, 00 and 80, so the result is "#ff0a0080", in lowercase hex.
        changeString.append("#")
                .append(appendZeroIfNeeded(Integer.toHexString(Color.red(colorValue))))
                .append(appendZeroIfNeeded(Integer.toHexString(Color.green(colorValue))))
                .append(appendZeroIfNeeded(Integer.toHexString(Color.blue(colorValue))))
                .append(appendZeroIfNeeded(Integer.toHexString(Color.alpha(colorValue))));
        return changeString.toString();
    }

    /**
     * 当需要拼接进16进制颜色字符串时如果只有一位需补0
     * @param colorStr 拼接0前的串
     */
    public static String appendZeroIfNeeded(String colorStr) {
        // A component from 0 to 255 yields one or two hex digits, so padding a single digit is
        // always enough to reach two.
        if (TextUtils.isEmpty(colorStr)) {
            return "";
        }
        if (colorStr.length() == 1) {
            return "0" + colorStr;
        }
        return colorStr;
    }

    @JavascriptInterface
    public void notifyContentChange() {
        // Same change marking as a text edit in updateRangePosition, but it runs directly on the
        // calling thread rather than being posted.
        mHtmlContent.setIsChanged(true);
        mHtmlContent.notifyContentChange();
    }

    @JavascriptInterface
    public void printLog(String log) {
        Log.i(TAG, log);
    }

    @JavascriptInterface
    public String getImageSelectedFrameColor() {
        Context context = mWebView.getContext();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorControlHighlight,
                typedValue, true);
        return changeColorToHexString(context, typedValue.resourceId);
    }

    @JavascriptInterface
    public void setImageProcessStatus(boolean process) {
    }

    @JavascriptInterface
    public int getWebViewLeftRightPadding() {
         return getPadding(R.dimen.magic_dimens_max_start);
    }

    @JavascriptInterface
    public int getWebViewTopBottomPadding() {
        return getPadding(R.dimen.padding_s);
    }

    @JavascriptInterface
    public void excutePaste() {
        final Context context = mWebView.getContext();
        // Reading the clipboard into the view has to happen on the main thread, not on the bridge
        // thread.
        BackgroundTaskUtils.postInMainThread(() -> mWebView.pasteFromClipboard());
    }

    @JavascriptInterface
    public boolean isUpdateImage() {
        return mWebView.isUpdateImage();
    }

    @JavascriptInterface
    public boolean isSetCursorPosition() {
        return false; // the editor page places no cursor after load (as JsBridge)
    }

    @JavascriptInterface
    public void setContentLoad() {
        // nothing to do once the content is loaded (as JsBridge)
    }

    @JavascriptInterface
    public String getCursorElementId() {
        // The cursor element id is kept by the web view; this only passes it to the page.
        return mWebView.getCursorElementId();
    }

    public static int getPadding(int magicNumber) {
        return 0;
    }
}
