/*
 * Finds a playable link in a calendar event and decides whether it belongs to one of a few known
 * video or live-stream sites. getUri extracts the first URL-like substring, and
 * shouldShowPlayerDrawable checks that string against the fixed prefixes in sPlayerUri.
 */
package com.hihonor.calendar.myday.scheduleItem;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ThirdPartyUriUtils
 *
 */
public class ThirdPartyUriUtils {
    /**
     * 优酷直播
     */
    public static final String YOUKU_LIVE = "http://vku.youku.com/live";
    /**
     * 爱奇艺直播
     */
    public final static String IQIYI_LIVE = "https://m-live.iqiyi.com";
    /**
     * 爱奇艺视频
     */
    public final static String IQIYI_VIDEO = "https://m.iqiyi.com";
    /**
     * 快手直播
     */
    public final static String KUAISHOU_LIVE = "https://wplive.m.chenzhongtech.com";
    /**
     * Bilibili直播
     */
    public final static String BILIBILI_LIVE = "https://live.bilibili.com";

    /**
     * 提取提醒事项文本中URL相关的正则表达式
     */
    private static final String URL_REGEX = "(https?|http?|youku)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]" +
            "*[-a-zA-Z0-9+&@#/%=~_|]";
    /**
     * Prefixes that shouldShowPlayerDrawable tests by plain substring containment, not by parsing
     * the URL.
     */
    public static String[] sPlayerUri = {
            ThirdPartyUriUtils.YOUKU_LIVE,
            ThirdPartyUriUtils.IQIYI_LIVE,
            ThirdPartyUriUtils.IQIYI_VIDEO,
            ThirdPartyUriUtils.KUAISHOU_LIVE,
            ThirdPartyUriUtils.BILIBILI_LIVE
    };

    public static String getUri(Event event) {
        Pattern pattern = Pattern.compile(URL_REGEX);
        Matcher matcher = pattern.matcher(event.title);
        if (matcher.find()) {
            return matcher.group();
        }
        String content = event.description;
        if (!TextUtils.isEmpty(content)) {
            matcher = pattern.matcher(content);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    /**
     * 判断链接是否属于特定应用,用来决定是否显示对应应用的icon
     *
     * @param url 链接地址
     * @return 属于特定应用时返回true
     */
    public static boolean shouldShowPlayerDrawable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String uri : sPlayerUri) {
            if (url.contains(uri)) {
                return true;
            }
        }
        return false;
    }
}
