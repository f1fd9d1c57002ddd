/*
 * Finds web links, email addresses and phone numbers in free text and returns each as a LinkRange
 * with its target string, start and end offsets, and an integer that this class sets to 0 for
 * plain URLs, 2 for email, 1 for phone and 4 for labelled join links. getTextSpans runs three
 * passes in that order and joins the lists without sorting or merging. The web and email passes
 * use regex matching through getWebUrlSpanList and makeUrl. The phone pass gets packed offsets
 * from TMRManagerProxy and drops any range that overlaps a time entry in dayArr, using the layout
 * isPartMatchedByTime reads. Each loop returns what it has found so far if the thread is
 * interrupted, so a caller can cancel a long scan.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;

import com.hihonor.android.tmr.util.TMRManagerProxy;
import app.text.LinkRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * url match utils
 *
 */
public class UrlMatchUtils {
    public static final String BRACKET_LEFT = "<";
    public static final String BRACKET_RIGHT = ">";
    public static final String OBREVO_APP = "app=obrevo";
    private static final String TAG = "HnCalendarMapUtils";
    private static final String MAIL_PREFIX = "mailto:";
    private static final String TEL_PREFIX = "tel:";

    // mailto
    private static final String[] MAIL_SCHEMES = { MAIL_PREFIX };

    // tel
    private static final String[] TEL_SCHEMES = { TEL_PREFIX };

    /**
     * Web url start length
     */
    private static final int MATCH_RULE_OFFSET = 2;

    /**
     * Param offset
     */
    private static final int DEFAULT_OFFSET = 1;

    /**
     * Start position
     */
    private static final int PHONE_K_MATCHS_START = 1;

    /**
     * End position
     */
    private static final int PHONE_K_MATCHS_END = 2;

    /**
     * Phone number span length
     */
    private static final int PHONE_K_MATCHS_LEN = 2;

    /**
     * Phone size index
     */
    private static final int PHONE_MATCHS_SIZE_POS = 0;

    /**
     * Phone size length
     */
    private static final int PHONE_MATCHS_SIZE_LEN = 1;

    /**
     * Time entry length and position of its end index
     */
    private static final int PHONE_K_TIME_FLAG = 3;

    /**
     * The default length to develop a spanList
     */
    private static final int DEFAULT_SET_SIZE = 1;

    /**
     * Default span text length
     */
    private static final int DEFAULT_SPAN_TEXT_SIZE = 16;

    /**
     * Min phone len
     */
    private static final int MIN_PHONE_NUM = 4;

    /**
     * Checked before the general URL pattern. Because "." stops at a line break, a match runs from
     * the scheme to the end of its line.
     */
    private static final Pattern MIGU_URL_PATTERN = Pattern.compile("miguvideo://miguvideo.*");

    private static final String OBREVO_HOST = "Join (Host) >>";

    private static final String OBREVO_GUEST = "Join (Guest) >>";

    private UrlMatchUtils() {
    }

    /**
     * Check whether the range overlaps a matched time.
     *
     * @param startIndex
     *            start
     * @param endIndex
     *            end
     * @param times
     *            matched time positions
     * @return true or false
     */
    private static boolean isPartMatchedByTime(int[] times, int startIndex, int endIndex) {
        if (times == null) {
            return false;
        }
        // times[0] holds the entry count, and entries follow as triples from index 1, so entry i
        // occupies indices 3i+1 to 3i+3.
        int size = times[PHONE_MATCHS_SIZE_POS];
        // Rejects an array that is too short for its declared count; for example, a count of 2
        // needs at least 7 values. Returning false keeps the phone range.
        if (times.length < PHONE_MATCHS_SIZE_LEN + size * PHONE_K_TIME_FLAG) {
            Log.debug(TAG, "the length is less than phone number.");
            return false;
        }
        for (int i = 0; i < size; i++) {
            int level = i * PHONE_K_TIME_FLAG;
            int currentEndPos = times[level + PHONE_K_MATCHS_END];
            // Treats the range as overlapping entry i when it starts no later than the entry's
            // third value and ends after its second value. Example with entry {_, 5, 10}: a number
            // at 8..12 overlaps (8 < 11 and 12 > 5) and is skipped, while one at 11..14 is kept
            // because 11 < 11 fails.
            if (startIndex < times[level + PHONE_K_TIME_FLAG] + 1 && endIndex > currentEndPos) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the address position.
     *
     * @param info
     *            text
     * @return address arr
     */
    public static int[] getAddrFromTMRManager(String info) {
        // The one-element array is returned for empty input, and also when the native call cannot
        // link, because the assignment in the try block is skipped on that error.
        int[] address = new int[1];
        if (TextUtils.isEmpty(info)) {
            return address;
        }
        try {
            address = TMRManagerProxy.getAddress(info);
        } catch (UnsatisfiedLinkError e) {
            Log.warning(TAG, "getAddrFromTMRManager, UnsatisfiedLinkError.");
        }
        return address;
    }

    /**
     * Get the time position.
     *
     * @param filterStr
     *            time str
     * @return time arr
     */
    public static int[] getTimePosition(String filterStr) {
        // Returns null for empty input or when the proxy lacks getTime. isPartMatchedByTime treats
        // a null array as having no times, so every phone match is kept.
        if (TextUtils.isEmpty(filterStr)) {
            return null;
        }
        int[] time = null;
        try {
            time = TMRManagerProxy.getTime(filterStr);
        } catch (NoSuchMethodError e) {
            Log.warning(TAG, "getTimePosition -> no such method");
        }
        return time;
    }

    /**
     * Same as the five-argument form with is121Location false, so phone matches of any length are
     * kept.
     */
    public static List<LinkRange> getTextSpans(int[] addressArr, int[] dayArr, CharSequence filterStr, Context context) {
        return getTextSpans(addressArr, dayArr, filterStr, context, false);
    }

    /**
     * Get the position indexes of url, tel and email in CharSequence, and get the corresponding text.
     *
     * @param addressArr
     *            add
     * @param dayArr
     *            day
     * @param filterStr
     *            text
     * @param context
     *            context
     * @return LinkRange
     */
    public static List<LinkRange> getTextSpans(int[] addressArr, int[] dayArr, CharSequence filterStr, Context context,
            boolean is121Location) {
        List<LinkRange> spans = new ArrayList<>(DEFAULT_SPAN_TEXT_SIZE);
        // Null text gives an empty list rather than null.
        if (filterStr == null) {
            return spans;
        }
        // Get webUrl
        List<LinkRange> urlSpans = UrlMatchUtils.gatherLinks(filterStr, Patterns.WEB_URL, CommonUtils.BROWSER_SCHEMES,
                Linkify.sUrlMatchFilter, dayArr);
        // Linkify.sUrlMatchFilter rejects URL candidates directly preceded by '@', so the domain
        // part of an email is not also reported as a web link.
        if (urlSpans != null && urlSpans.size() > 0) {
            spans.addAll(urlSpans);
        }

        // Get mailto
        List<LinkRange> mailSpans = UrlMatchUtils.gatherLinks(filterStr, Patterns.EMAIL_ADDRESS, MAIL_SCHEMES, null,
                dayArr);
        // dayArr is passed to the web and email passes as well, but only the phone pass reads it.
        if (mailSpans != null && mailSpans.size() > 0) {
            spans.addAll(mailSpans);
        }

        // Get tel
        List<LinkRange> telSpans = UrlMatchUtils.gatherLinks(filterStr, Patterns.PHONE, TEL_SCHEMES, null, dayArr,
                is121Location);
        if (telSpans != null && telSpans.size() > 0) {
            spans.addAll(telSpans);
        }
        // Result order is web spans, then email spans, then phone spans, each list in the order
        // its matcher produced it. Spans from different passes that overlap are all kept.
        return spans;
    }

    private static List<LinkRange> gatherLinks(CharSequence textSequence, Pattern patternSequence, String[] schemes,
            Linkify.MatchFilter matchFilter, int[] dayArr) {
        return gatherLinks(textSequence, patternSequence, schemes, matchFilter, dayArr, false);
    }

    private static List<LinkRange> gatherLinks(CharSequence textSequence, Pattern patternSequence, String[] schemes,
            Linkify.MatchFilter matchFilter, int[] dayArr, boolean is121Location) {
        // Compared by reference. Only the exact Patterns.PHONE instance takes the phone path; any
        // other pattern, including the email one, goes to regex matching and dayArr is ignored.
        if (patternSequence != Patterns.PHONE) {
            return getWebUrlSpanList(textSequence, patternSequence, schemes, matchFilter);
        }
        // if patternSequence is Pattern.PHONE
        List<LinkRange> telSpanList = new ArrayList<>(DEFAULT_SPAN_TEXT_SIZE);
        // The proxy receives the default locale's country code (such as "US"), not a language
        // code.
        String language = Locale.getDefault().getCountry();
        int[] matchSet = TMRManagerProxy.getMatchedPhoneNumber(textSequence.toString(), language);
        // The expected layout is [count, start0, end0, start1, end1, ...]; for example, {2, 3, 10,
        // 15, 22} gives ranges 3..10 and 15..22 and needs a length of at least 5. The length-1
        // test comes first, so matchSet[0] is never read from an empty array.
        if (matchSet == null || matchSet.length < PHONE_MATCHS_SIZE_LEN
                || matchSet.length < matchSet[PHONE_MATCHS_SIZE_POS] * PHONE_K_MATCHS_LEN + PHONE_MATCHS_SIZE_LEN) {
            Log.debug(TAG, "matches is null or is illegal.");
            return telSpanList;
        }
        for (int i = 0; i < matchSet[PHONE_MATCHS_SIZE_POS]; i++) {
            if (Thread.currentThread().isInterrupted()) {
                return telSpanList;
            }
            int matchStart = matchSet[i * PHONE_K_MATCHS_LEN + PHONE_K_MATCHS_START];
            int matchEnd = matchSet[i * PHONE_K_MATCHS_LEN + PHONE_K_MATCHS_END];

            // Ranges that overlap a detected time are dropped, so the same text is not also linked
            // as a phone number.
            if (isPartMatchedByTime(dayArr, matchStart, matchEnd)) {
                continue;
            }
            String phoneContent = getPhoneContent(textSequence, matchStart, matchEnd, is121Location);
            // Null means the offsets lie outside the text or are reversed, or the number was too
            // short in is121Location mode.
            if (phoneContent == null) {
                continue;
            }
            // The span keeps the raw offsets in the text, while its target is the normalized tel:
            // string.
            telSpanList.add(new LinkRange(phoneContent, matchStart, matchEnd, 1));
        }
        return telSpanList;
    }

    /**
     * Find url and mailto.
     *
     * @param filterStr
     *            filterStr
     * @param webUrl
     *            webUrl
     * @param scheme
     *            scheme
     * @param matchFilter
     *            matchFilter
     * @return result
     */
    public static List<LinkRange> getWebUrlSpanList(CharSequence filterStr, Pattern webUrl, String[] scheme,
            Linkify.MatchFilter matchFilter) {
        List<LinkRange> webUrlSpanList = new ArrayList<>(DEFAULT_SPAN_TEXT_SIZE);
        // The custom video-scheme check wins outright: on the first match, only that one span is
        // returned and the pattern passed in is never used. This check also runs on the email
        // pass, so such text yields the same span from both the web and email passes.
        Matcher urlMatcher = MIGU_URL_PATTERN.matcher(filterStr);
        if (urlMatcher.find()) {
            int start = urlMatcher.start();
            int end = urlMatcher.end();
            String url = urlMatcher.group(0);
            webUrlSpanList.add(new LinkRange(url, start, end, 0));
            return webUrlSpanList;
        }
        urlMatcher = webUrl.matcher(filterStr);
        // count and loop track how many URLs carrying the OBREVO_APP marker have been seen. The
        // first gets the host label span, the second gets the guest label span, and any later ones
        // are linked as plain URLs.
        int count = 1;
        boolean loop = false;
        while (urlMatcher.find()) {
            // Checked before and after each match, so an interrupt returns the spans found so far.
            if (Thread.currentThread().isInterrupted()) {
                return webUrlSpanList;
            }
            int start = urlMatcher.start();
            int end = urlMatcher.end();

            // Skip matches rejected by the filter
            if (matchFilter != null && !matchFilter.acceptMatch(filterStr, start, end)) {
                Log.debug(TAG, "no matched filter.");
                continue;
            }

            // Change the xxx.yyy.zz to http://xxx.yyy.zz and add it the span.
            String url = makeUrl(urlMatcher.group(0), scheme);
            // Reference comparison again: only Patterns.WEB_URL and Patterns.EMAIL_ADDRESS produce
            // spans, and any other pattern is only logged.
            if (webUrl == Patterns.WEB_URL) {
                if (url.contains("app=obrevo")) {
                    if (count == DEFAULT_SET_SIZE) {
                        // The span covers the label text expected just before the URL, with one
                        // separating character, not the URL itself. Example: "Join (Host) >>" is
                        // 14 characters, so a URL starting at 30 gives offsets 15 and 29, with the
                        // URL as the target.
                        webUrlSpanList.add(new LinkRange(url, start - DEFAULT_OFFSET - "Join (Host) >>".length(),
                                start - DEFAULT_OFFSET, 4));
                        count++;
                    } else if (!loop) {
                        // Same for the guest label, which is 15 characters long, so a URL at 30
                        // gives offsets 14 and 29.
                        webUrlSpanList.add(new LinkRange(url, start - DEFAULT_OFFSET - "Join (Guest) >>".length(),
                                start - DEFAULT_OFFSET, 4));
                        loop = true;
                    } else {
                        webUrlSpanList.add(new LinkRange(url, start, end, 0));
                    }
                } else {
                    setObrevoHost(webUrlSpanList, url, start, end);
                }
            } else if (webUrl == Patterns.EMAIL_ADDRESS) {
                webUrlSpanList.add(new LinkRange(url, start, end, 2));
            } else {
                Log.i(TAG, "unknown pattern.");
            }
            if (Thread.currentThread().isInterrupted()) {
                return webUrlSpanList;
            }
        }
        return webUrlSpanList;
    }

    /**
     * Adds a kind-0 span over the URL's own match; used for every web URL without the marker.
     */
    private static void setObrevoHost(List<LinkRange> webUrlSpanList, String url, int start, int end) {
        webUrlSpanList.add(new LinkRange(url, start, end, 0));
    }

    /**
     * Returns null for offsets outside the text or reversed. Equal offsets give an empty number,
     * so the result is just "tel:" unless is121Location rejects it for being under MIN_PHONE_NUM
     * characters.
     */
    private static String getPhoneContent(CharSequence filterStr, int startIndex, int endIndex, boolean is121Location) {
        if (startIndex < 0 || endIndex > filterStr.toString().length()) {
            return null;
        }
        if (endIndex < startIndex) {
            return null;
        }
        String phoneStr = filterStr.toString().substring(startIndex, endIndex);
        if (is121Location && phoneStr.length() < MIN_PHONE_NUM) {
            return null;
        }
        // normalizeNumber keeps digits and '+' and maps letters to keypad digits; for example,
        // "(010) 123-4567" becomes "tel:0101234567".
        return TEL_PREFIX + PhoneNumberUtils.normalizeNumber(phoneStr);
    }

    private static String makeUrl(String urlStr, String[] prefixes) {
        boolean foundPrefix = false;
        for (String prefix : prefixes) {
            // The case-insensitive test finds the prefix. The case-sensitive test below then
            // rewrites only the prefix to the listed spelling and leaves the rest unchanged.
            if (urlStr.regionMatches(true, 0, prefix, 0, prefix.length())) {
                foundPrefix = true;
                // Fix capitalization if necessary
                if (!urlStr.regionMatches(false, 0, prefix, 0, prefix.length())) {
                    urlStr = prefix + urlStr.substring(prefix.length());
                }
                break;
            }
        }

        if (!foundPrefix) {
            urlStr = prefixes[0] + urlStr;
        }
        return urlStr;
    }
}
