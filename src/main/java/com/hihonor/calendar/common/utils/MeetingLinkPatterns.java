package com.hihonor.calendar.common.utils;

import android.text.util.Linkify;
import android.util.Patterns;

import java.util.regex.Pattern;

/** The URL pattern and filter used to find meeting links in event text (as Linkify does for web URLs). */
public final class MeetingLinkPatterns {
    public static final Pattern WEB_URL_PATTERN = Patterns.WEB_URL;
    public static final Linkify.MatchFilter WEB_URL_FILTER = Linkify.sUrlMatchFilter;

    private MeetingLinkPatterns() {
    }
}
