/*
 * Finds links, email addresses and phone numbers in a string and returns LinkRange entries holding
 * a url, a start and end index, and a numeric type. extractLinks calls collectMatches once for
 * each kind and concatenates the three lists. Phone numbers come from TMRManagerProxy as a flat
 * int array, which is filtered by an ignore-range array. Other patterns go through matchPattern's
 * regex loop. Both loops stop early, keeping what they found, when the thread is interrupted.
 */
package com.hihonor.calendar.common.utils;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;

import app.text.LinkRange;

import com.hihonor.android.tmr.util.TMRManagerProxy;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * calendar map tool
 */
public final class CalendarMapUtils {
	private static final String LOG_TAG = "HnCalendarMapUtils";

	private static final String[] mailtoSchemes = { "mailto:" };
	private static final String[] telSchemes = { "tel:" };

	/**
	 * Because . does not cross line terminators, a hit runs from this prefix to the end of its
	 * line.
	 */
	private static final Pattern miguVideoPattern = Pattern.compile("miguvideo://miguvideo.*");

	/**
	 * The branch is chosen by reference identity, so only the Patterns.PHONE object takes the
	 * native path. The proxy returns a count followed by start/end pairs, e.g. {2, 0, 11, 20, 31}
	 * is [0,11) and [20,31).
	 */
	private static ArrayList collectMatches(
			String text, Pattern pattern, String[] scheme,
			Linkify.MatchFilter matchFilter, int[] ignoreCodeRangList, boolean longNumber) {
		if (pattern == Patterns.PHONE) {
			ArrayList matchResult = new ArrayList<LinkRange>(16);
			String country = Locale.getDefault().getCountry();
			int[] matches = TMRManagerProxy.getMatchedPhoneNumber(text.toString(), country);
			// The length is tested before matches[0] is read. A count larger than the pairs
			// present, e.g. 3 with length 5, is rejected.
			if (matches == null || matches.length < 1 || matches.length < matches[0] * 2 + 1) {
				CalendarLog.logDebugPrefixed(LOG_TAG, "matches is null or is illegal.");
				return matchResult;
			}

			String url;
			int start;
			int end;
			for (int i = 0; i < matches[0]; i++) {
				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				start = matches[i * 2 + 1];
				end = matches[i * 2 + 2];

				// skip numbers overlapping an ignored range (count, then triples with start and end)
				boolean inForbiddenRange = false;
				if (ignoreCodeRangList != null) {
					int codeCount = ignoreCodeRangList[0];
					// A list shorter than its count claims is ignored, and the number is kept.
					if (ignoreCodeRangList.length >= codeCount * 3 + 1) {
						for (int j = 0; j < codeCount; j++) {
							// Ignore ends are inclusive: with range 5..9, a number at [9,15) is
							// skipped and one at [10,15) is kept.
							if (start < ignoreCodeRangList[j * 3 + 3] + 1
									&& end > ignoreCodeRangList[j * 3 + 2]) {
								inForbiddenRange = true;
								break;
							}
						}
					} else {
						CalendarLog.logDebugPrefixed(LOG_TAG,
								"the length is less than phone number.");
					}
				}
				if (inForbiddenRange) {
					continue;
				}

				String value = null;
				if (start >= 0 && end <= text.toString().length() && end >= start) {
					String phoneNumber = text.toString().substring(start, end);
					// With longNumber set, numbers under four characters, e.g. 110, are dropped.
					if (!longNumber || phoneNumber.length() >= 4) {
						// Separators are removed, so 555-1234 becomes tel:5551234, while start and
						// end still cover the formatted span.
						value = "tel:" + PhoneNumberUtils.normalizeNumber(phoneNumber);
					}
				}

				url = value;
				if (url != null) {
					matchResult.add(new LinkRange(url, start, end, 1));
				}

			}
			return matchResult;
		}
		return matchPattern(text, pattern, scheme, matchFilter);
	}

	/**
	 * get address positions in the text
	 *
	 * @param text text
	 * @return address positions
	 */
	public static int[] getAddressPositions(String text) {
		// Empty text or a failed native link gives {0}. Otherwise the proxy's array is returned as
		// it is.
		int[] result = new int[1];
		if (TextUtils.isEmpty(text)) {
			return result;
		}

		try {
			result = TMRManagerProxy.getAddress(text);
		} catch (UnsatisfiedLinkError e) {
			CalendarLog.logWarnMessage(LOG_TAG, "getAddrFromTMRManager, UnsatisfiedLinkError.");
		}
		return result;
	}

	/**
	 * extract link，phone number and email
	 *
	 * @param ignoreCodeRangeList ignore code list
	 * @param content             text conten
	 * @param longNumber          long number
	 * @return extractResult
	 */
	public static ArrayList extractLinks(int[] ignoreCodeRangeList, String content, boolean longNumber) {
		// Overlapping ranges are not merged. The ignore list only filters phone numbers, since
		// matchPattern takes none.
		ArrayList extractResult = new ArrayList<LinkRange>(16);
		if (null == content) {
			return extractResult;
		}

		final ArrayList links = collectMatches(content, MeetingLinkPatterns.linkPattern,
				CalendarHelper2.urlPrefixes, MeetingLinkPatterns.linkFilter,
				ignoreCodeRangeList, false);
		if (links.size() > 0) {
			extractResult.addAll(links);
		}

		final ArrayList emails = collectMatches(content, Patterns.EMAIL_ADDRESS,
				mailtoSchemes, null, ignoreCodeRangeList, false);
		if (emails.size() > 0) {
			extractResult.addAll(emails);
		}

		final ArrayList phones = collectMatches(content, Patterns.PHONE,
				telSchemes, null, ignoreCodeRangeList, longNumber);
		if (phones.size() > 0) {
			extractResult.addAll(phones);
		}
		return extractResult;
	}

	/**
	 * get time positions in the text
	 *
	 * @param text text
	 * @return time positions
	 */
	public static int[] getTimePositions(String text) {

		// Unlike getAddressPositions, these cases return null, not {0}.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		int[] result = null;
		try {
			result = TMRManagerProxy.getTime(text);
		} catch (NoSuchMethodError error) {
			CalendarLog.logWarnMessage(LOG_TAG, "getTimePosition -> no such method");
		}
		return result;
	}

	/**
	 * Filters the specified text and creates a list of link ranges.
	 */
	public static ArrayList matchPattern(String text, Pattern pattern, String[] schemes,
			Linkify.MatchFilter matchFilter) {

		final ArrayList linkResults = new ArrayList<>(16);

		// This check runs for every pattern, so text with this prefix makes both the link call and
		// the email call return only this type 0 range.
		Matcher videoMatcher = miguVideoPattern.matcher(text);
		if (videoMatcher.find()) {
			int start = videoMatcher.start();
			int end = videoMatcher.end();
			String url = videoMatcher.group(0);
			linkResults.add(new LinkRange(url, start, end, 0));
			return linkResults;
		}

		// These flags give the first and second obrevo matches a shifted type 4 range. Later
		// obrevo matches get their own range.
		boolean hasObrevoStartTag = true;//intoduce tag1
		boolean hasObrevoEndTag = false;//intoduce tag2
		final Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {
			if (Thread.currentThread().isInterrupted()) {
				break;
			}

			int start = matcher.start();
			int end = matcher.end();

			// Any non-null filter must be a MeetingLinkPatterns.LinkMatchFilter, because of this
			// cast.
			if (matchFilter != null && !((MeetingLinkPatterns.LinkMatchFilter)matchFilter).acceptMatch(text, start, end)) {
				CalendarLog.logDebugPrefixed(LOG_TAG, "no matched filter.");
				continue;
			}

			String url = matcher.group(0);

			// Default to the first matching scheme
			boolean schemeMatches = false;
			for (String scheme : schemes) {
				if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
					schemeMatches = true;

					// Fix capitalization if necessary
					if (!url.regionMatches(false, 0, scheme, 0, scheme.length())) {
						url = scheme + url.substring(scheme.length());
					}

					break;
				}
			}

			if (!schemeMatches) {
				url = schemes[0] + url;
			}

			if (pattern == MeetingLinkPatterns.linkPattern) {
				if (!url.contains("app=obrevo")) {
					linkResults.add(new LinkRange(url, start, end, 0));
				} else if (hasObrevoStartTag == true) {
					// The range ends one character before the match: start 40 gives [25,39), and
					// the url stays the matched link.
					linkResults.add(new LinkRange(url, start - 15, start - 1, 4));
					hasObrevoStartTag = false;
				} else if (hasObrevoEndTag == false) {
					// Start 60 gives [44,59).
					linkResults.add(new LinkRange(url, start - 16, start - 1, 4));
					hasObrevoEndTag = true;
				} else {
					linkResults.add(new LinkRange(url, start, end, 0));
				}
			} else if (pattern == Patterns.EMAIL_ADDRESS) {
				linkResults.add(new LinkRange(url, start, end,
						2));
			} else {
				CalendarLog.logInfo(LOG_TAG, "unknown pattern.");
			}

			// Checked again after adding, so an interrupt returns the ranges found so far.
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
		}

		return linkResults;
	}
}
