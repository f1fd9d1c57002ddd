/*
 * Public static array of live-stream site URLs, shared by reference and still mutable by any
 * caller.
 */
package livecard;

public final class LiveSourceUrls {
    public static String[] liveUrls = {"http://vku.youku.com/live", "https://m-live.iqiyi.com", "https://m.iqiyi.com", "https://wplive.m.chenzhongtech.com", "https://live.bilibili.com"};
}
