package app.obrevo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * ObreVoUtils
 *
 */
public class ObreVoUtils {
    private static final String WEMEETING = "wemeeting.huawei.com";
    private static final String IMEETING = "imeeting.huawei.com";
    private static final String BMEETING = "bmeeting.huaweicloud.com";
    private static final String HW_CLOUD_MEETING = "meeting.cloud.example";
    private static final String B_HW_CLOUD_MEETING = "b.meeting.huaweicloud.com";

    private static final String OBREVO_PACKAGE = "com.huawei.obrevo";
    private static final String WEWORK_PACKAGE = "com.huawei.works";



    /**
     * 获取WeLink或WeWork的包名
     *
     * @param url 点击事件的url
     * @return string
     */
    public static String getObreVoPackage(String url) {
        // Cloud-meeting domains are checked first, so a URL matching both groups gets
        // OBREVO_PACKAGE. An empty string means neither group matched.
        if (isNotHuaweiCloudUrl(url)) {
            if (isNotWeMeetingUrl(url)) {
                return "";
            } else {
                return WEWORK_PACKAGE;
            }
        }
        return OBREVO_PACKAGE;
    }

    /**
     * 打开WeLink
     *
     * @param context  上下文
     * @param strUrl   按钮的url
     * @param strTrace 日志标签
     */
    public static void openObreVo(Context context, String strUrl, String strTrace) {
        // A null context or an empty URL does nothing, and no intent is started.
        if (context == null || TextUtils.isEmpty(strUrl)) {
            return;
        }
        CalendarLog.logInfo(strTrace, "gotoObreVo logTag ".concat(strTrace));
        Uri uri = Uri.parse(strUrl);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(getObreVoPackage(strUrl));
            CalendarHelper2.startActivitySafely(context, strTrace, intent);
        }
    }


    /**
     * 判断日程是否不是HUAWEI会议类型 规则：
     * 日程URL不含bmeeting.huaweicloud.com
     * 且不含云会议域名
     * 且不含b.meeting.huaweicloud.com
     *
     * @param url 日程url
     * @return boolean
     */
    public static boolean isNotHuaweiCloudUrl(String url) {
        // These are plain substring checks, so a domain anywhere in the URL counts, including in
        // the query. A null url throws here.
        return !url.contains(BMEETING) && !url.contains(HW_CLOUD_MEETING)
                && !url.contains(B_HW_CLOUD_MEETING);
    }

    /**
     * 判断日程是否不是WeMeeting和iMeeting会议类型 规则：
     * 日程URL不含wemeeting.huawei.com
     * 且不含imeeting.huawei.com
     *
     * @param url 日程url
     * @return boolean
     */
    public static boolean isNotWeMeetingUrl(String url) {
        // This is the same substring rule as the cloud check, and a null url also throws.
        return !url.contains(WEMEETING) && !url.contains(IMEETING);
    }

    /**
     * 判断日程是否是会议类型 规则：
     * 日程URL含任意：bmeeting.huaweicloud.com, 云会议域名,
     * b.meeting.huaweicloud.com, wemeeting.huawei.com, imeeting.huawei.com
     *
     * @param url 日程url
     * @return boolean
     */
    public static boolean isMeetingUrl(String url) {
        // Null or empty input returns false before the substring checks, which would throw on
        // null.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // True when either domain group matches.
        return !isNotWeMeetingUrl(url) || !isNotHuaweiCloudUrl(url);
    }


}
