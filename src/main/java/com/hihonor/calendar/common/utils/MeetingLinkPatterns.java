package com.hihonor.calendar.common.utils;

import android.text.util.Linkify;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The URL pattern and filter used to find meeting links in event text (as Linkify does for web
 * URLs); linkPattern and linkFilter are the same pattern and filter as the map utilities name them.
 */
public final class MeetingLinkPatterns {
    public static final Pattern WEB_URL_PATTERN = Patterns.WEB_URL;
    public static final Linkify.MatchFilter WEB_URL_FILTER = Linkify.sUrlMatchFilter;
    public static final Pattern linkPattern = WEB_URL_PATTERN;
    public static final LinkMatchFilter linkFilter = new LinkMatchFilter();

    /** Accepts the matches that {@link #WEB_URL_FILTER} accepts. */
    public static final class LinkMatchFilter implements Linkify.MatchFilter {
        @Override
        public boolean acceptMatch(CharSequence s, int start, int end) {
            return WEB_URL_FILTER.acceptMatch(s, start, end);
        }
    }

    private MeetingLinkPatterns() {
    }
}
