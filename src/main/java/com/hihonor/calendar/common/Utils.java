/*
 * Static helpers for the calendar app: a stored application context, system provider and class
 * lookups, accessibility role labels, meeting-title prefix stripping, light HTML-to-text
 * conversion, and lock-screen, layout-direction, region, demo-build and weather checks. The
 * weather checks read the context saved by setAppContext, so it must be set before
 * isNeedShowWeather or either of its parts is called. Title cleanup goes from filterTitle into
 * matchString, which strips one leading PATTERN match per pass and recurses on the remainder a
 * bounded number of times. htmlToText first parses the text with Jsoup to confirm that a known tag
 * is present, and only then rewrites tags with regular expressions.
 */
package com.hihonor.calendar.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 工具类
 *
 */

public class Utils {

    public static final String BLOCK_GUARD_EX_CLASS_NAME = "com.hihonor.dalvik.system.BlockGuardEx";
    /**
     * Sentinel far outside any valid latitude (±90) or longitude (±180), so it cannot be mistaken
     * for a real coordinate.
     */
    public static final double INVALID_LATLON_VALUE = -10000;
    public static final String WEATHER_CHECKBOX_STATE = "checkbox_state_for_show_weather_info";
    private static final String TAG = "CommonUtils";
    private static final String HW_COUNTRY = "msc.sys.country";
    private static final String HW_VENDOR = "msc.sys.vendor";
    private static final String DEMORES_ASSETDIRNAME = "demo";
    private static final String EMPTY_STRING = "";
    /**
     * RIGHT takes one or more closing brackets or punctuation marks plus trailing whitespace; LEFT
     * takes one or more opening ones; CHAR_START is a separator run such as a colon or dash with
     * whitespace on either side.
     */
    private static final String RIGHT = "[)）\\]】}！!@#￥$%&*\\-+=_》>?？”“~]+\\s*";
    private static final String LEFT = "[(（\\[【{！!@#￥$%&*\\-+=_《<?？”“~]+";
    private static final String CHAR_START = "\\s*[:\\-：+=~_…——]+\\s*";
    /**
     * Bounds the recursion depth in matchString, so one filterTitle call strips at most three
     * prefixes.
     */
    private static final int MATCH_SIZE = 3;
    /**
     * Anchored at the start, so only a leading prefix is removed. Alternation takes the first
     * branch that matches, so the bracket-plus-separator forms are listed before the bare bracket
     * forms. Example: "【会议通知】：评审" matches LEFT "【", the word, RIGHT "】" and CHAR_START "：", which
     * leaves "评审".
     */
    private static final Pattern PATTERN = Pattern.compile(
            "^(" + LEFT + "会议通知" + RIGHT + CHAR_START // (会议通知]:
                    + "|" + LEFT + "会议通知" + RIGHT
                    + "|会议通知//"
                    + "|会议通知" + CHAR_START
                    + "|" + LEFT + "会议提醒" + RIGHT + "//" // [会议提醒]//
                    + "|" + LEFT + "会议提醒" + RIGHT // [会议提醒]
                    + "|会议提醒~+//\\s*" + "|会议提醒~+" + "|会议提醒\\s*//" + "|会议提醒/+"
                    + "|今日会议提醒" + CHAR_START
                    + "|今日商评提醒" + CHAR_START
                    + "|" + LEFT + "今日会议提醒" + RIGHT
                    + "|会议提醒\\s+[(（].*?[)）]" + CHAR_START
                    + "|会议提醒\\s*[(（].*?[)）]\\s*"
                    + "|会议已更新\\s*[(（].*?[)）]" + CHAR_START
                    + "|周期子会议已更新\\s*[(（].*?[)）]" + CHAR_START
                    + "|会议时间更新" + CHAR_START
                    + // 时间更新
                    "|会议更新"
                    + CHAR_START
                    + "|" + LEFT + "会议时间更新" + RIGHT // 时间更新
                    + "|" + LEFT + "会议刷新" + RIGHT
                    + "|" + LEFT + "会议更新" + RIGHT
                    + "|时间更新" + CHAR_START + " "
                    + "|" + LEFT + "时间更新" + RIGHT + " "
                    + "|" + LEFT + "会议时间更改通知" + RIGHT
                    + "|周期会议已更新\\s*[(（].*?[)）]" + CHAR_START
                    + "|周期会议通知\\s*[(（].*?[)）]\\s*" + CHAR_START
                    + // 周期性会议通知
                    "|周期会议通知\\s*[(（].*?[)）]\\s*"
                    + "|" + LEFT + "周期会议" + RIGHT
                    + "|会议预定成功" + CHAR_START
                    + "|周期会议预定成功" + CHAR_START
                    + "|更新议题" + CHAR_START
                    + "|更新议题/+"
                    + "|议题更新/+"
                    + "|议题刷新/+"
                    + "|" + LEFT + "议题刷新" + RIGHT
                    + "|" + LEFT + "议程更新" + RIGHT
                    + "|" + LEFT + "会议预通知" + RIGHT
                    + "|" + LEFT + "全员会议通知" + RIGHT
                    + "|转发" + CHAR_START + "|FW" + CHAR_START + "|副本" + CHAR_START
                    + ")"
    );
    /**
     * Null until setAppContext is called; the weather helpers read it.
     */
    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    public static synchronized void setAppContext(Context context) {
        sAppContext = context;
    }

    /**
     * check the system provider exist or not
     *
     * @param context context
     * @param authority authority
     * @return whether has the system provider
     */
    public static boolean hasSystemProvider(Context context, String authority) {
        // A null context or an empty authority gives false instead of a lookup.
        if (context == null || TextUtils.isEmpty(authority)) {
            Log.warning(TAG, "hasSystemProvider authority is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // MATCH_SYSTEM_ONLY restricts the lookup to providers from system apps, and a provider
        // that is found but disabled still counts as absent.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority,
                PackageManager.MATCH_SYSTEM_ONLY);
        return providerInfo != null && providerInfo.enabled;
    }

    /**
     * Replaces any existing accessibility delegate on the view. An empty role is only logged and
     * still applied; the captured role is written each time node info is built.
     */
    public static void setRoleDescription(View view, final String role) {
        if (view == null) {
            Log.error(TAG, "Input view is null.");
            return;
        }

        if (TextUtils.isEmpty(role)) {
            Log.warning(TAG, "Given role is empty.");
        }

        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(role);
            }
        });
    }

    /**
     * 去除标题头部前缀字段
     *
     * @param subject 标题
     * @return 剔除部分前缀的标题字符串
     */
    public static String filterTitle(String subject) {
        subject = matchString(subject, 0, true);
        return subject;
    }

    /**
     * With filter false or an empty subject, the input is returned unchanged.
     */
    public static String matchString(String subject, int length, boolean filter) {
        StringBuffer sb = new StringBuffer();
        int len = length;
        // 前缀字段清除
        if (!TextUtils.isEmpty(subject) && filter) {
            Matcher matcher = PATTERN.matcher(subject);
            try {
                // appendReplacement with "" followed by appendTail yields the subject minus the
                // matched prefix. If nothing matches, sb stays empty and no recursion happens.
                if (matcher.find()) {
                    matcher.appendReplacement(sb, "");
                    matcher.appendTail(sb);
                }
            } catch (IllegalStateException | IllegalArgumentException | IndexOutOfBoundsException e) {
                Log.warning(TAG, "matcher exception");
            }

            // If the prefix was the whole subject, sb is empty, so the subject keeps its prefix.
            if (!TextUtils.isEmpty(sb) && !TextUtils.isEmpty(sb)) {
                // Trace from filterTitle: calls at len 0, 1 and 2 each recurse on a stripped
                // string. At len 3 the test fails and that call returns its input, so
                // "转发:转发:转发:转发:x" becomes "转发:x".
                if ((len + 1) <= MATCH_SIZE) {
                    subject = matchString(sb.toString(), ++len, true);
                }
            }
        }
        return subject;
    }

    public static String htmlToText(String htmlTextStr) { // 标签信息处理
        String textStr = htmlTextStr;
        if (!TextUtils.isEmpty(htmlTextStr) && hasValidHtmlTags(htmlTextStr)) {
            String[] haveContent = {"(?i)a", "(?i)b", "(?i)i", "(?i)u", "(?i)ol", "(?i)ul"};
            int sum1 = haveContent.length;
            for (int i = 0; i < sum1; i++) {
                // Removes opening and closing a, b, i, u, ol and ul tags with or without
                // attributes, keeping their inner text. The "\\s+" or ">" after the name keeps "b"
                // from matching "<br>".
                textStr = textStr.replaceAll("</?" + haveContent[i] + "(\\s+[^>]*)?>", EMPTY_STRING);
            }
            String[] notHaveContent = {"(?i)br", "(?i)li", "(?i)p"};
            int sum2 = notHaveContent.length;
            for (int j = 0; j < sum2; j++) {
                // Only bare br, li and p tags such as "<br>" or "</p>" become newlines; forms with
                // attributes or "<br/>" are left as they are.
                textStr = textStr.replaceAll("</?" + notHaveContent[j] + ">", "\n"); // 换行转义
            }
            return textStr;
        }
        return textStr;
    }

    private static boolean hasValidHtmlTags(String textStr) {
        List<String> tempStr = Arrays.asList("a", "b", "i", "u", "ol", "ul", "br", "li", "p");
        // Jsoup adds html, head and body elements, which are not in the list, so plain text yields
        // false and htmlToText returns it unchanged.
        Document doc = Jsoup.parse(textStr);
        Elements elements = doc.getAllElements();
        for (Element element : elements) {
            if (tempStr.contains(element.tagName().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLockScreen(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        // Reports whether the keyguard is restricting input; a null context gives false.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public static boolean isClassExist(String className) {
        try {
            // Class.forName also initializes the class if it is found; only ClassNotFoundException
            // is caught, and it is logged as an error.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, className + " class not found");
            return false;
        }
    }

    /**
     * 判断当前语言是否为从右到左布局
     */
    public static boolean isLayoutRtl() {
        // Uses the default locale, so the result follows the current system language.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 判断是否需要显示天气
     */
    public static boolean isNeedShowWeather() {
        // Requires both an installed weather app and the user setting; the installed check runs
        // first.
        return isSupportingWeatherService() && hasAllowedWeatherService();
    }

    /**
     * 获取天气应用包名
     */
    public static String getWeatherPackageName(Context context) {
        if (context != null && context.getPackageManager() != null) {
            // Finds the weather app through its "totemweather" provider authority and returns that
            // provider's package, or "" when the context, package manager or provider is absent.
            ProviderInfo info =
                    context.getPackageManager().resolveContentProvider(
                            "totemweather", 0);
            if (info != null && !TextUtils.isEmpty(info.packageName)) {
                return info.packageName;
            }
        }
        Log.error(TAG, "get weather package fail, no weather app.");
        return "";
    }

    public static boolean isSupportingWeatherService() {
        // Uses the stored app context for both the package lookup and the existence check.
        return CommonUtils.isAppExist(TAG, getAppContext(), getWeatherPackageName(getAppContext()));
    }

    public static boolean hasAllowedWeatherService() {
        // Reads the flag stored under WEATHER_CHECKBOX_STATE from the stored app context through
        // CommonUtils, passing true along with the key.
        return CommonUtils.getSharedPreference(getAppContext(), WEATHER_CHECKBOX_STATE, true);
    }

    public static boolean isDemoVersion() {
        // Both properties default to empty, and either one equal to "demo" (any case) marks a demo
        // build.
        String buildVendor = SystemPropertiesEx.get(HW_VENDOR, EMPTY_STRING);
        String buildCountry = SystemPropertiesEx.get(HW_COUNTRY, EMPTY_STRING);
        boolean isVendor = DEMORES_ASSETDIRNAME.equalsIgnoreCase(buildVendor);
        boolean isCountry = DEMORES_ASSETDIRNAME.equalsIgnoreCase(buildCountry);
        Log.i(TAG, "isVendorDemo:" + isVendor + ",isCountryDemo:" + isCountry);
        return (isVendor || isCountry);
    }

    /**
     * 判断当前手机系统国家是否为中国大陆，或语言为中文且国家为中国香港或澳门
     *
     * @return true表示是中国大陆、香港或澳门，false表示不是
     */
    public static boolean isChineseMainlandOrHkAndMo() {
        String mCountry = Locale.getDefault().getCountry();
        return isChineseCNHKMO(mCountry);
    }

    /**
     * The country comes from the argument but the language always comes from the default locale.
     */
    public static boolean isChineseCNHKMO(String countryStr) {
        if (TextUtils.isEmpty(countryStr)) {
            return false;
        }

        String language = Locale.getDefault().getLanguage();
        // Upper-cased with an English locale, so "cn" and "CN" compare the same. CN passes for any
        // language, but HK and MO need the language "zh": "en" with "hk" gives false, "zh" with
        // "mo" gives true.
        String country = countryStr.toUpperCase(new Locale("EN"));
        boolean isHongKong = "zh".equals(language) && "HK".equals(country);
        boolean isMacao = "zh".equals(language) && "MO".equals(country);

        return "CN".equals(country) || isHongKong || isMacao;
    }
}
