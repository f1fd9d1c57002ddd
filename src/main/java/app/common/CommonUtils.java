/*
 * Static helpers for a calendar app: cleanup of event titles and bodies, locale and region checks,
 * finding the weather app, and setting an accessibility role. Title cleanup runs one anchored
 * pattern through removeNoticePrefix, and each recursive pass peels off one leading notice marker.
 * stripFormattingTags parses the text with jsoup only to decide whether any listed tag is present,
 * then edits the raw string with regular expressions. The weather checks read the shared static
 * context, so they depend on setAppContext having been called; with no context the package lookup
 * logs an error and yields an empty name.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Collector;
import org.jsoup.select.Evaluator;

public final class CommonUtils {
	public static final int DEFAULT_FLAG = 0;
    // Leading meeting-notice / update / forward markers stripped from titles
    private static final Pattern meetingPrefixPattern = Pattern.compile(
            "^([(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+会议通知[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*\\s*[:\\-：+=~_…——]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+会议通知[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "会议通知//|" +
                    "会议通知\\s*[:\\-：+=~_…——]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+会议提醒[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*//|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+会议提醒[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "会议提醒~+//\\s*|" +
                    "会议提醒~+|" +
                    "会议提醒\\s*//|" +
                    "会议提醒/+|" +
                    "今日会议提醒\\s*[:\\-：+=~_…——]+\\s*|" +
                    "今日商评提醒\\s*[:\\-：+=~_…——]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+今日会议提醒[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "会议提醒\\s+[(（].*?[)）]\\s*[:\\-：+=~_…——]+\\s*|" +
                    "会议提醒\\s*[(（].*?[)）]\\s*|" +
                    "会议已更新\\s*[(（].*?[)）]\\s*[:\\-：+=~_…——]+\\s*|" +
                    "周期子会议已更新\\s*[(（].*?[)）]\\s*[:\\-：+=~_…——]+\\s*|" +
                    "会议时间更新\\s*[:\\-：+=~_…——]+\\s*|" +
                    "会议更新\\s*[:\\-：+=~_…——]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+会议时间更新[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+会议刷新[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+会议更新[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "时间更新\\s*[:\\-：+=~_…——]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+时间更新[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+会议时间更改通知[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "周期会议已更新\\s*[(（].*?[)）]\\s*[:\\-：+=~_…——]+\\s*|" +
                    "周期会议通知\\s*[(（].*?[)）]\\s*\\s*[:\\-：+=~_…——]+\\s*|" +
                    "周期会议通知\\s*[(（].*?[)）]\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+周期会议[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "会议预定成功\\s*[:\\-：+=~_…——]+\\s*|" +
                    "周期会议预定成功\\s*[:\\-：+=~_…——]+\\s*|" +
                    "更新.*?会议室\\s*[:\\-：+=~_…——]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+更新.*?会议室[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "更新议题\\s*[:\\-：+=~_…——]+\\s*|" +
                    "更新议题/+[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+更新议题[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "议题更新/+|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+议题更新[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "议题刷新/+|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+议题刷新[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+议程更新[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+会议预通知[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+全员会议通知[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "与会人更新\\s*[:\\-：+=~_…——]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+因冲突，会议时间更新[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+议题收集[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*|" +
                    "转发\\s*[:\\-：+=~_…——]+\\s*|" +
                    "FW\\s*[:\\-：+=~_…——]+\\s*|" +
                    "副本\\s*[:\\-：+=~_…——]+\\s*)");

    /**
     * Shared context read by the weather checks. It stays null until setAppContext is called, and
     * each call replaces the previous value.
     */
    private static Context appContext = null;

    public static synchronized void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Looks up the package that publishes the content provider with authority "totemweather".
     * Callers get an empty string, never null, when nothing is found.
     */
    public static String getWeatherPackageName(Context context) {
        PackageManager packageManager;
        ProviderInfo providerInfo;
        // The assignments sit inside the short-circuit condition, so each lookup runs only when
        // the step before it gave a non-null value, and any missing piece ends in the same logged
        // failure.
        if (context == null || (packageManager = context.getPackageManager()) == null || (providerInfo = packageManager.resolveContentProvider("totemweather", 0)) == null || TextUtils.isEmpty(providerInfo.packageName)) {
            CalendarLog.logErrorDetail("CommonUtils", "get weather package fail, no weather app.");
            return "";
        }
        return providerInfo.packageName;
    }

    // Only rewrites the text when it contains at least one of the listed tags
    public static String stripFormattingTags(String str) {
        // Null and empty input are returned exactly as given.
        if (!TextUtils.isEmpty(str)) {
            List<String> asList = Arrays.asList("a", "b", "i", "u", "ol", "ul", "br", "li", "p");
            // jsoup wraps any input in html, head and body elements; those names are not in the
            // list, so they never trigger the rewrite by themselves.
            Document parse = Parser.parse(str, "");
            parse.getClass();
            // When no parsed element's tag name, lowercased, is one of the listed names, the
            // loop returns the original text untouched.
            Iterator<Element> it = Collector.collect(new Evaluator.AllElements(), parse).iterator();
            do {
                if (!it.hasNext()) {
                    return str;
                }
            } while (!asList.contains(it.next().tagName().toLowerCase(Locale.ROOT)));
            // Inline tags are dropped whole, both opening and closing, with or without attributes,
            // and the (?i) flag makes the tag name match in any case. The optional group needs
            // whitespace after the name, so the "b" pattern does not eat "<br>" and "u" does not
            // eat "<ul>". For example "<B class=x>Hi</b>" becomes "Hi".
            String[] inlineTags = {"(?i)a", "(?i)b", "(?i)i", "(?i)u", "(?i)ol", "(?i)ul"};
            for (int i = 0; i < 6; i++) {
                str = str.replaceAll("</?" + inlineTags[i] + "(\\s+[^>]*)?>", "");
            }
            // Line-break tags become a newline, but only in their bare forms: "<br>", "<li>" and
            // "</p>" match, while "<br/>" or "<p class=x>" stay in the text. For example "a<br>b"
            // becomes "a\nb".
            String[] lineBreakTags = {"(?i)br", "(?i)li", "(?i)p"};
            for (int i = 0; i < 3; i++) {
                str = str.replaceAll("</?" + lineBreakTags[i] + ">", "\n");
            }
        }
        return str;
    }

    /**
     * "CN" counts in any language, but "HK" and "MO" count only when the device default language
     * is Chinese. The region is uppercased with an English locale, so "hk" matches as well. For
     * example region "mo" with default language "en" gives false.
     */
    public static boolean isChineseRegion(String region) {
        if (TextUtils.isEmpty(region)) {
            return false;
        }
        String language = Locale.getDefault().getLanguage();
        String upperCase = region.toUpperCase(new Locale("EN"));
        boolean isHongKong = "zh".equals(language) && "HK".equals(upperCase);
        boolean isMacau = "zh".equals(language) && "MO".equals(upperCase);
        return "CN".equals(upperCase) || isHongKong || isMacau;
    }

    public static boolean isRtlLayout() {
        // Decided by the default locale alone, not by the resolved layout direction of any view.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isWeatherInfoEnabled() {
        // The availability check runs first, so the preference is not read at all when no enabled
        // weather app is found.
        return isWeatherServiceAvailable() && CalendarPrefs.getBooleanPreference(appContext, "checkbox_state_for_show_weather_info", true);
    }

    public static boolean isWeatherServiceAvailable() {
        // When no weather provider exists, the empty package name from the lookup is passed on as
        // it is.
        return CalendarPrefs.isAppEnabled(appContext, "CommonUtils", getWeatherPackageName(appContext));
    }

    /**
     * Strips leading notice markers from a title, but only when enabled is true. The pattern is anchored
     * at the start, so each pass removes one leading marker. Variants that also consume a trailing
     * separator are listed before the bare ones. pass counts passes; when called with 0, up to four
     * passes run. For example, "转发：会议通知：周会" becomes "会议通知：周会" and then "周会".
     */
    public static String removeNoticePrefix(int pass, String str, boolean enabled) {
        // Null or empty text, or enabled set to false, returns str untouched; the recursive call
        // always passes true.
        if (!TextUtils.isEmpty(str) && enabled) {
            StringBuffer stringBuffer = new StringBuffer();
            // Because the pattern starts with ^, find can succeed only at index 0 and removes the
            // one alternative matched there. Alternatives are tried left to right, so the first
            // listed one that fits wins even when a later one would match more text.
            Matcher matcher = meetingPrefixPattern.matcher(str);
            try {
                if (matcher.find()) {
                    // The empty replacement has no $ or backslash, so nothing is put in place of
                    // the match, and appendTail copies the rest of the text. Without a match the
                    // buffer stays empty.
                    matcher.appendReplacement(stringBuffer, "");
                    matcher.appendTail(stringBuffer);
                }
            } catch (IllegalStateException | IllegalArgumentException | IndexOutOfBoundsException e) {
                // After a failed append the buffer may hold part of the text or nothing, and the
                // method goes on with whatever it holds.
                CalendarLog.logWarnMessage("CommonUtils", "matcher exception");
            }
            int nextPass = pass + 1;
            // Recursion happens only when text remains after a removal. If there was no match, or
            // the marker was the whole string as in "转发：", the buffer is empty and the text
            // entering this pass is returned. str changes only through this call, so a match found
            // in the pass where nextPass reaches 4 is not applied.
            if (!TextUtils.isEmpty(stringBuffer) && !TextUtils.isEmpty(stringBuffer) && nextPass <= 3) {
                str = removeNoticePrefix(nextPass, stringBuffer.toString(), true);
            }
        }
        return str;
    }

    public static void setAccessibilityRole(View view, final String role) {
        if (view == null) {
            CalendarLog.logErrorDetail("CommonUtils", "Input view is null.");
            return;
        }
        // An empty role only logs a warning; the delegate is still installed and sets that empty
        // role description.
        if (TextUtils.isEmpty(role)) {
            CalendarLog.logWarnMessage("CommonUtils", "Given role is empty.");
        }
        // Installs a new delegate that replaces any delegate the view had before; the anonymous
        // class captures role, which is why it is final.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                // Default node info is filled first, then the role description is set.
                super.onInitializeAccessibilityNodeInfo(host, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.setRoleDescription(role);
            }
        });
    }
}
