/*
 * Hosts a local HTML editor page in a WebView and moves content in and out of it through
 * JavaScript. init turns on JavaScript, registers a JsBridge that shares htmlContent under the
 * name the page calls, blocks in-page navigation, and loads the editor template. To read content,
 * getHtmlByJs clears the holder and asks the page to pass its outer HTML to the bridge;
 * getSyncHtml, called from a worker thread, waits on the holder's monitor, then strips
 * contentEditable attributes from the body tag. To write content, pasteFromClipboard turns the
 * clipboard's plain text into escaped HTML and hands it to the page's insert function. Page
 * dialogs are cancelled and console output goes to the app log.
 */
package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditableWebView
 */
public class EditableWebView extends WebView {

    /**
     * Editor page loaded by init.
     */
    private final static String PAGE_URI = "file:///android_asset/htmleditor/EditorTemplate.html";
    /**
     * Name under which the bridge is exposed; the page reaches it as window.aliasInHtml.
     */
    private static final String JS_OBJECT_BASE = "aliasInHtml";
    private static final String TAG = "EditableWebView";
    /**
     * Each script here gets its own script tag in the head built by getDefaultHeadTag.
     */
    private static final String[] scripts = {"file:///android_asset/htmleditor/HtmlEditor.js",
            "file:///android_asset/htmleditor/ImageProcessor.js",
            "file:///android_asset/htmleditor/TextFormatManager.js"};
    /**
     * Matches one of '<', '>' or '&', a run of two or more spaces, or a line break written as
     * "\r\n" or "\n". A single space is not matched, and neither is a lone '\r'.
     */
    private static final Pattern specialCharPattern =
            Pattern.compile("[<>&]| {2,}|\r?\n");
    /**
     * Built once, when the class is loaded.
     */
    private final static String DEFAULT_HEAD_TAG = getDefaultHeadTag();
    /**
     * store the html content of current webview
     */
    private final ContentHolder htmlContent = new ContentHolder();
    /**
     * Stored and returned as is; nothing else in this class reads it.
     */
    private Activity activity;
    private EditableChromeClient chromeClient = new EditableChromeClient();
    /*
     * whether the image needs to be updated
     */
    private boolean updateImage;

    /**
     * whether the window has focus
     */
    private boolean windowFocused = true;

    public EditableWebView(Context context) {
        super(context);
        init();
    }

    public EditableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditableWebView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * get edtiable head tag
     *
     * @return head tag
     */
    private static String getDefaultHeadTag() {
        // Builds a head with a UTF-8 content type, a fixed viewport with zoom off, a left-border
        // style for blockquote, and one script tag for each entry in scripts.
        StringBuffer head = new StringBuffer();
        head.append("<head>\r\n");
        head.append("    <meta http-equiv=\"Content-Type\" ");
        head.append("content=\"text/html; charset=UTF-8\">\r\n");
        head.append("    <meta name=\"viewport\" content=");
        head.append("\"width=device-width, initial-scale=1.0, ");
        head.append("user-scalable=no, maximum-scale=1.0\">\r\n");
        head.append("    <style>blockquote{margin:0; padding: ");
        head.append("0 0 0 4px; border-left:1px #ccc solid}</style>");
        for (String js : scripts) {
            head.append("    <script src=\"");
            head.append(js);
            head.append("\"></script>\r\n");
        }
        head.append("</head>");
        return head.toString();
    }

    /**
     * Locks htmlContent, the same monitor getSyncHtml waits on.
     */
    public void addContentListenerToHtmlContent(ActionCallback listener) {
        synchronized (htmlContent) {
            htmlContent.addContentListener(listener);
        }
    }

    public final boolean isUpdateImage() {
        return updateImage;
    }

    /**
     * Paste content
     */
    public final void pasteFromClipboard() {
        // Uses only the first clip item's plain text; the item's HTML is read but replaced at the
        // end by HTML built from the text.
        ClipboardManager clipboard = (ClipboardManager)
                getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null) {
            CalendarLog.logWarnMessage(TAG, "paste: there is no clipdata!");
            return;
        }
        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return;
        }
        String html = item.getHtmlText();
        CharSequence text = item.getText();
        if (text == null) {
            CalendarLog.logWarnMessage(TAG, "paste: text is empty!");
            return;
        }
        StringBuilder buff = new StringBuilder();
        String htmlStart = "<div>";
        String htmlEnd = "</div>";
        buff.append(htmlStart);
        String contentStrs = text.toString();
        // Copies the text between matches and replaces each match. For example "a<b\r\nc" becomes
        // "a&lt;b<br>c"; "\r\n" is matched as one break and yields a single "<br>".
        Matcher matcher = specialCharPattern.matcher(contentStrs);
        if (matcher.find()) {
            int startIndex = 0;
            int nextIndex = 0;
            StringBuilder tempBuff = new StringBuilder();
            do {
                startIndex = matcher.start();
                String substring = contentStrs.substring(nextIndex, startIndex);
                tempBuff.append(substring);
                nextIndex = matcher.end();
                int codePoint = contentStrs.codePointAt(startIndex);
                // A run of n spaces becomes n-1 &nbsp; plus one normal space. For example, 3
                // spaces become "&nbsp;&nbsp; ", which keeps the width and still allows wrapping.
                if (codePoint == ' ') {
                    for (int i = 1; i < (nextIndex - startIndex); i++) {
                        tempBuff.append("&nbsp;");
                    }
                    tempBuff.append(' ');
                } else if (codePoint == '\r' || codePoint == '\n') {
                    tempBuff.append("<br>");
                } else if (codePoint == '<') {
                    tempBuff.append("&lt;");
                } else if (codePoint == '>') {
                    tempBuff.append("&gt;");
                } else if (codePoint == '&') {
                    tempBuff.append("&amp;");
                }
            } while (matcher.find());
            // Appends the text after the last match.
            tempBuff.append(contentStrs.substring(nextIndex));
            contentStrs = tempBuff.toString();
        }
        // The escaped text is wrapped in a single div.
        buff.append(contentStrs).append(htmlEnd);
        html = buff.toString();

        String finalHtml;
        if (TextUtils.isEmpty(html)) {
            finalHtml = "";
        } else {
            // escape backslashes first so the text stays inside the JS string literal
            finalHtml = html
                    .replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
                    .replace("\t", "\\t")
                    .replace("\b", "\\b")
                    .replace("\f", "\\f");
        }

        // The content is placed inside single quotes, which the escaping above keeps closed; no
        // result callback is needed.
        String js = "javascript:insertContentForPasting('" + finalHtml
                    + "','InsertionPosition.INSERT_AT_CURSOR');";
        evaluateJavascript(js, null);
    }

    @Override
    public final void destroy() {
        // JavaScript is turned off and the view is detached from its parent before the WebView is
        // destroyed.
        getSettings().setJavaScriptEnabled(false);
        ViewGroup parent = null;
        if (getParent() instanceof ViewGroup) {
            parent = (ViewGroup) getParent();
        }
        if (parent != null) {
            parent.removeView(this);
        }
        super.destroy();
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Zeroing the top inset keeps the view from being padded below the status bar; the other
        // insets still apply.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Description:Get current cursor position
     */
    public String getCursorElementId() {
        return null;
    }

    /**
     * Description:get html content by calling js method
     */
    public void getHtmlByJs() {
        // Clearing the content first means getSyncHtml waits for this request's result rather than
        // returning an earlier one.
        htmlContent.setContent(null);
        loadUrl("javascript:window.aliasInHtml.getHtml(document.documentElement.outerHTML);");
    }

    public ContentHolder getHtmlContent() {
        return htmlContent;
    }

    /**
     * Get html in sync by calling async http
     *
     * @return htmlContent String
     */
    public String getSyncHtml() {
        String html = null;
        // Waits only off the main thread; on the main thread it returns an empty string instead of
        // blocking.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (htmlContent) {
                // Waits once and leaves the loop after waking even if content is still null, which
                // the check below turns into an empty string. After an interrupt the loop checks
                // again and waits again while the content is null.
                while (htmlContent.getContent() == null) {
                    try {
                        htmlContent.wait();
                        break;
                    } catch (InterruptedException e) {
                        CalendarLog.logErrorDetail(TAG, "getHtml-->InterruptedException");
                    } catch (Exception e) {
                        CalendarLog.logErrorDetail(TAG, "getHtml Unknown exception");
                    }
                }
            }
            html = htmlContent.getContent();
        } else {
            return "";
        }

        if (html == null) {
            CalendarLog.logWarnMessage(TAG, "removeContentEditableTag---->html is null!");
            return "";
        }

        // Finds the first body start tag, ignoring case and letting attributes span line breaks.
        String bodyTag = "<\\s*body[^>]*>";
        Pattern pattern = Pattern.compile(bodyTag, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            bodyTag = matcher.group();
            // Removes contentEditable="true" and then contentEditable="false" in any case, with or
            // without quotes, e.g. '<body contenteditable="true" class="x">' becomes '<body
            // class="x">'.
            String removeEditFalseTag = bodyTag.replaceAll(
                    "\\s+(?i)contentEditable\\s*=\\s*\"?(?i)true\"?", "");
            String removeEditTrueTag = removeEditFalseTag.replaceAll(
                    "\\s+(?i)contentEditable\\s*=\\s*\"?(?i)false\"?", "");
            //<body> start tag location in html
            int bodyStartIndex = html.indexOf(bodyTag);
            //end of the <body> start tag in html
            int bodyCloseIndex = bodyStartIndex + bodyTag.length();
            // Only the start tag is rewritten; the rest of the document is kept as it was.
            html = html.substring(0, bodyStartIndex) +
                    removeEditTrueTag + html.substring(bodyCloseIndex);
            CalendarLog.logDebugPrefixed(TAG, "removeContentEditableTag");
            return html;
        }
        // With no body tag an empty string comes back.
        return "";
    }

    private void init() {
        //Disable the click sound on webview.
        setSoundEffectsEnabled(false);
        // JavaScript and the bridge are set up before the page loads so its scripts can call
        // aliasInHtml from the start.
        getSettings().setJavaScriptEnabled(true);
        synchronized (htmlContent) {
            addJavascriptInterface(new JsBridge(this, htmlContent),
                    JS_OBJECT_BASE);
        }
        // Returning true blocks every navigation the page starts, so the view stays on the editor
        // page.
        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        };
        setWebViewClient(webViewClient);
        loadUrl(PAGE_URI);

        setWebChromeClient(chromeClient);
        final Context context = getContext();
        if (null != context) {
            // In dark mode the view and any background drawable become fully transparent, so the
            // host's background shows through.
            if (context.getResources().getBoolean(R.bool.dark_mode_enable)) {
                setBackgroundColor(Color.TRANSPARENT);
                final Drawable bgDrawable = this.getBackground();
                if (null != bgDrawable) {
                    bgDrawable.setAlpha(0);
                }
            }
        } else {
            CalendarLog.logInfoDetail(TAG, "initWebviewIfNeed input is null.");
        }
        getSettings().setSavePassword(false);
        getSettings().setAllowFileAccess(true);
    }

    public void initHandleDragDataCallBack(ContentListener contentListener) {

    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Passes the event to the WebView but always reports it handled, so this view keeps receiving
     * the drag.
     */
    @Override
    public final boolean onDragEvent(DragEvent event) {
        super.onDragEvent(event);
        event.getAction();
        return true;
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // Lets the WebView handle the event but always reports it unhandled.
        super.onGenericMotionEvent(event);
        return false;
    }

    @Override
    public final boolean onCheckIsTextEditor() {
        // Tells the input method framework this view edits text.
        return true;
    }

    @Override
    protected final boolean overScrollBy(int deltaX, int deltaY,
                                         int scrollX, int scrollY,
                                         int scrollRangeX, int scrollRangeY,
                                         int maxOverScrollX, int maxOverScrollY,
                                         boolean isTouchEvent) {
        //editablewebview should not scroll in y direction.
        return super.overScrollBy(deltaX, 0, scrollX, 0,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * remove listener
     *
     * @param listener listener
     */
    public void removeContentListenerToHtmlContent(ActionCallback listener) {
        synchronized (htmlContent) {
            htmlContent.removeContentListener(listener);
        }
    }

    /**
     * Refuses focus while windowFocused is false and logs a warning.
     */
    @Override
    public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (!windowFocused) {
            CalendarLog.logWarnMessage(TAG, "current window is not focus, could not request focus");
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setFitsSystemWindows(boolean fitSystemWindows) {
        // Ignores the argument and always passes true.
        super.setFitsSystemWindows(true);
    }

    public void setUpdateImage(boolean updateImage) {
        this.updateImage = updateImage;
    }

    /**
     * Editable chrome client
     */
    public static class EditableChromeClient extends android.webkit.WebChromeClient {
        /**
         * Logs errors at error level and every other level at info; returning true marks the
         * message as handled.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                CalendarLog.logErrorDetail(TAG, String.format(Locale.ROOT, "JS: %s (%s:%d)",
                        consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber()));
            } else {
                CalendarLog.logInfoDetail(TAG, String.format(Locale.ROOT, "JS: %s (%s:%d)",
                        consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber()));
            }
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alert, confirm and prompt dialogs are cancelled, so the page never shows a dialog.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            result.cancel();
            return true;
        }
    }

    /**
     * interface of drag
     */
    public interface ContentListener {

    }
}
