/*
 * Intercepts every link the fragment's WebView tries to load. It hands each link to an external
 * handler started from the host activity instead of navigating inside the WebView.
 */
package com.android.calendar;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.calendar.common.utils.CalendarLog;

import calendar.meeting.launch.MeetingUtils;
import app.obrevo.ObreVoUtils;

final class InwardWebViewClient extends WebViewClient {
    final InwardEventInfoFragment fragment;

    InwardWebViewClient(InwardEventInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        CalendarLog.logInfoDetail("LyraEventInfoFragment", "shouldOverrideUrlLoading uri:" + uri);
        // Meeting links go to ObreVo, dingtalk: URIs go to startRimetView, and anything else gets
        // a generic view intent, which is also logged as an error.
        if (ObreVoUtils.isMeetingUrl(uri)) {
            ObreVoUtils.openObreVo(InwardEventInfoFragment.getHostActivity(this.fragment), uri, "LyraEventInfoFragment");
        } else if (uri.startsWith("dingtalk:")) {
            MeetingUtils.startRimetView(InwardEventInfoFragment.getHostActivity(this.fragment), uri, "LyraEventInfoFragment");
        } else {
            MeetingUtils.startViewIntent(InwardEventInfoFragment.getHostActivity(this.fragment), uri, "LyraEventInfoFragment");
            CalendarLog.logErrorDetail("LyraEventInfoFragment", "Other url is not support now version");
        }
        // Returning true for every URL means the WebView never loads a link itself, even one only
        // the generic fallback receives.
        return true;
    }
}
