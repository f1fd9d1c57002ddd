/*
 * Intercepts each link the description web view tries to load and hands it out of the web view
 * instead. Meeting links go to the meeting opener, and links starting with the one prefix checked
 * here go to startRimetView. Every other link goes to a generic view intent.
 */
package com.android.calendar;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.obrevo.ObreVoUtils;

import calendar.meeting.launch.MeetingUtils;

import com.hihonor.calendar.common.utils.CalendarLog;

class DescriptionWebViewClient extends WebViewClient {
    final DescriptionActivity activity;

    DescriptionWebViewClient(DescriptionActivity descriptionActivity) {
        super();
        this.activity = descriptionActivity;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        CalendarLog.logInfoDetail("DescriptionActivity", "shouldOverrideUrlLoading uri:" + uri);
        boolean isMeetingUrl = ObreVoUtils.isMeetingUrl(uri);
        DescriptionActivity descriptionActivity = this.activity;
        // The meeting check runs before the prefix test, so a URL matching both goes to the
        // meeting opener.
        if (isMeetingUrl) {
            ObreVoUtils.openObreVo(descriptionActivity, uri, "DescriptionActivity");
            return true;
        } else if (uri.startsWith("dingtalk:")) {
            MeetingUtils.startRimetView(descriptionActivity, uri, "DescriptionActivity");
            return true;
        } else {
            MeetingUtils.startViewIntent(descriptionActivity, uri, "DescriptionActivity");
            CalendarLog.logErrorDetail("DescriptionActivity", "Other url is not support now version");
            // Every branch returns true, so the web view itself never navigates to a clicked link.
            return true;
        }
    }
}
