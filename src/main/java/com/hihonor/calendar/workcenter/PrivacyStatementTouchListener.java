/*
 * Forwards every touch it receives to a single web view and reports whether that web view consumed
 * the event.
 */
package com.hihonor.calendar.workcenter;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public final class PrivacyStatementTouchListener implements View.OnTouchListener
{
    public final WebView webView;

    public PrivacyStatementTouchListener(WebView webView)
    {
        this.webView = webView;
    }

    /**
     * Whatever view the listener is attached to, the event goes straight to the web view, and its
     * boolean result becomes this listener's return value.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        int i = SpeechToTextPrivacyStatementActivity.DEFAULT_CODE;
        return webView.onTouchEvent(event);
    }
}
