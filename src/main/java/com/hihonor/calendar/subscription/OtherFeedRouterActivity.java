/*
 * Routes an incoming subscription link to its destination and falls back to the calendar month
 * view whenever the link is missing, malformed or unmatched. onCreate stores the intent, then
 * either shows the privacy welcome screen first or parses the link at once; a request-code 77
 * result later replays the stored intent after a 500 ms delay. parseUriAndJump reads type,
 * timestamp and channel, reports the launch and dispatches to the almanac, zeri, lingqian or
 * holiday handler. The paused flag set in onPause lets onResume send the user on to the month
 * view, or close the activity, once they come back from an opened page.
 */
package com.hihonor.calendar.subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.activity.ComponentActivity;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.extend.ExtendUtils;
import com.hihonor.calendar.subscription.bean.HolidayEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

import java.util.LinkedHashMap;

import calendar.analytics.LaunchStatistics;
import subscription.helper.HolidayHelper;
import unnamed.CalendarHelper;

/**
 * 其他订阅的跳转
 */
public class OtherFeedRouterActivity extends ComponentActivity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent there is nothing to route, so the month view opens and this activity
        // finishes.
        if (intent == null) {
            openCalendarMonth();
            return;
        }

        // Kept so the link can be replayed after the privacy flow returns through
        // onActivityResult.
        this.routeIntent = intent;
        // A missing extra counts as true, meaning onResume jumps to the month view when the user
        // comes back.
        goToCalendar = IntentUtils.getBooleanExtra(intent, "go_to_calendar", true);
        checkPrivacyAndJump(intent);
    }

    private void checkPrivacyAndJump(Intent intent) {
        // While the privacy welcome is pending the link is not parsed here; the activity stays
        // open and waits for the result.
        if (PrivacyUtil.isShowPrivacyWelcome()) {
            ExtendUtils.startPrivacyWelcome(this);
            this.overridePendingTransition(0, 0);
        } else {
            parseUriAndJump(intent);
        }
    }

    private void parseUriAndJump(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        // Only links whose host equals this app's package name and whose path is exactly /sub are
        // routed; anything else reaches the month view at the end.
        if (uri != null && TextUtils.equals(uri.getHost(), getPackageName()) && "/sub".equals(uri.getPath())) {
            try {
                String type = uri.getQueryParameter("type");
                String timestamp = uri.getQueryParameter("timestamp");
                String channel = uri.getQueryParameter("channel");

                long time = CalendarHelper2.parseLongOrDefault(timestamp, TAG);
                // A result of 0 is replaced by the current time; requestedTime is also what
                // openCalendarMonth later uses as the month view's start.
                time = time == 0 ? System.currentTimeMillis() : time;
                requestedTime = time;

                CalendarLog.logInfo(TAG, "parseDataFromUri, type: " + type + ", time: " + time + ", channel: " + channel);

                // Report fields default to "unknown" when channel or type is absent, e.g. a link
                // with only type=zeri reports from=unknown and type=zeri.
                String from = (channel != null) ? channel : "unknown";
                LinkedHashMap<String, String> map = new LinkedHashMap<>();

                String feedType = "unknown";
                map.put("from", from);
                if (type != null) {
                    feedType = type;
                }
                map.put("type", feedType);
                LaunchStatistics.reportEvent3("8811305010003",map);

                // Each recognized type returns after dispatching; on a successful hand-off the
                // activity stays open, and onPause/onResume decide what happens when the user
                // returns.
                if ("almanac".equals(type)) {
                    openAlmanac(this, time);
                    return;
                } else if ("zeri".equals(type)) {
                    openZeri(this, time);
                    return;
                } else if ("lingqian".equals(type)) {
                    openLingqian(this, time);
                    return;
                } else if ("holiday".equals(type)) {
                    String name = uri.getQueryParameter("name");
                    // Holiday links need a name that resolves to a known holiday entity; otherwise
                    // the month view opens.
                    if (TextUtils.isEmpty(name)) {
                        openCalendarMonth();
                        return;
                    }
                    HolidayEntity entity = HolidayHelper.getInstance(this).getHoliday(name);
                    if (entity == null) {
                        openCalendarMonth();
                        return;
                    }
                    String date = HnUtils.getFormatDate(time);
                    SubscriptionReporter.getInstance().reportServiceCardClick(
                            this, "honor_sub_8", 1, 0, date);
                    if (!HolidayHelper.getInstance(this).jumpToPage(this, entity, time, 0)) {
                        openCalendarMonth();
                    }
                    return;
                } else {
                    // Unknown types only log a warning and then fall through to the month view
                    // below.
                    CalendarLog.logWarn(TAG, "unknown type:" + type);
                }
            } catch (Exception e) {
                CalendarLog.logErrorWithException(TAG, "invalid uri: " + uri.toString(), e);
            }
        }
        openCalendarMonth();
    }

    private void openAlmanac(OtherFeedRouterActivity context, long time) {
        // The deep-link path needs both the almanac config flag and a true first value from
        // resolveFeedUri; the pair's second value is passed to openDeepLink.
        Pair<Boolean, String> hiFiPair = DeepLinkHelper.resolveFeedUri(context, "calendarAlmanac");
        boolean skipToHiBoard = SubConfigHelper.getInstance().getAlmanacConfig().isSkipToHiBoard() && hiFiPair.first;
        StringBuilder query = new StringBuilder();
        // Each parameter is prefixed with '&'; time is the requested moment as yyyyMMddHHmm and
        // timeZone the same moment after TimeUtils.convertLocalTime, in the same format.
        query.append("&time=").append(SubscriptionUtils.formatMillis(time, "yyyyMMddHHmm"));
        query.append("&timeZone=").append(SubscriptionUtils.formatMillis(TimeUtils.convertLocalTime(time), "yyyyMMddHHmm"));
        query.append("&version=").append(HnUtils.getVersionCode(context, context.getPackageName()));
        query.append("&fortune=").append(SubscriptionHelper.getInstance(context).getSettingString("web_fortune", ""));
        String url = skipToHiBoard ? SubConfigHelper.getInstance().getAlmanacConfig().getLinkHiBoard() : SubConfigHelper.getInstance().getAlmanacConfig().getLink();
        // An empty configured link falls back to the default_sub_url string resource, formatted
        // with a from parameter and the built query.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url += query;
            } else {
                url += "?" + query;
            }
        } else {
            url = context.getString(com.hihonor.calendar.R.string.default_sub_url, "?from=honor_hl", query.toString());
        }
        String date = HnUtils.getFormatDate(time);
        SubscriptionReporter.getInstance().reportServiceCardClick(this, "honor_sub_1", 1, 0, date);

        // A failed deep link opens the month view, while the web path loads the URL without any
        // fallback.
        if (skipToHiBoard) {
            if (!DeepLinkHelper.openDeepLink(context, "calendarAlmanac", url, hiFiPair.second)) {
                openCalendarMonth();
            }
        } else {
            CalendarHelper.loadUrl(context, url);
        }
    }

    private void openZeri(OtherFeedRouterActivity context, long time) {
        // Zeri and lingqian build the same kind of URL from the resource template with
        // fullScreen=true and only the time parameter, and report the same card id as the almanac.
        String query = "&time=" + SubscriptionUtils.formatMillis(time, "yyyyMMddHHmm");
        String url = context.getString(R.string.default_sub_url, "?from=honor_hl&fullScreen=true", query);
        String date = HnUtils.getFormatDate(time);
        SubscriptionReporter.getInstance().reportServiceCardClick(
                this, "honor_sub_1", 1, 0, date);
        CalendarHelper.loadUrl(context, url);
    }

    private void openLingqian(OtherFeedRouterActivity context, long time) {
        String query = "&time=" + SubscriptionUtils.formatMillis(time, "yyyyMMddHHmm");
        String url = context.getString(R.string.default_sub_url, "?from=honor_hl&fullScreen=true", query);
        String date = HnUtils.getFormatDate(time);
        SubscriptionReporter.getInstance().reportServiceCardClick(
                this, "honor_sub_1", 1, 0, date);
        CalendarHelper.loadUrl(context, url);
    }


    /**
     * Static entry point called by the Runnable that onResume posts.
     */
    public static void jumpToCalendar(OtherFeedRouterActivity activity) {
        activity.openCalendarMonth();
    }

    private void openCalendarMonth() {
        Intent intent = new Intent();
        intent.setClass(this, AllInOneActivity.class);
        intent.putExtra("VIEW", "MONTH");
        // These flags clear the existing task so the month view starts as the root of a fresh
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        long time = requestedTime;
        // beginTime is sent only for times strictly inside this range; the initial requestedTime
        // of -1, left when no /sub link was parsed, is omitted so the month view uses its own
        // default.
        if (time > 946656000000L && time < 4133951999000L) {
            intent.putExtra("beginTime", time);
        }
        CalendarHelper2.startActivitySafely(this, "OtherFeedRouterActivity", intent);
        finish();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // paused is true only after the activity left the foreground without finishing or a
        // configuration change, such as the user going to an opened page and coming back.
        if (paused && !isFinishing()) {
            if (goToCalendar) {
                // Posted so the jump runs after onResume returns; paused is cleared so a later
                // resume does not jump again.
                handler.post(() -> jumpToCalendar(this));
                paused = false;
            } else {
                finish();
            }
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 77 is handled as the privacy flow's result; paused is reset so onResume
        // does not also jump.
        if (requestCode == 77) {
            paused = false;
            // Only an explicit user_privacy_cancel=false counts as acceptance, because the extra
            // defaults to true; no data or no saved routeIntent closes the activity.
            if ((data != null && !IntentUtils.getBooleanExtra(data, "user_privacy_cancel", true))
                    && routeIntent != null) {
                // onDestroy removes this delayed replay if the activity goes away within the 500
                // ms.
                handler.postDelayed(() -> parseSavedIntent(this), 500);
            } else {
                this.finish();
            }
        }
    }

    /**
     * Static helper the delayed Runnable calls to re-run routing on the saved intent.
     */
    public static void parseSavedIntent(OtherFeedRouterActivity activity) {
        activity.parseUriAndJump(activity.routeIntent);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Configuration changes and finishing are excluded so only a real move to another screen
        // marks the activity as paused.
        if (!isChangingConfigurations() && !isFinishing()) {
            paused = true;
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Drops pending jump or replay Runnables so none runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    private static final String TAG = "OtherFeedRouterActivity";

    private boolean paused = false;
    /**
     * -1 means no requested time; openCalendarMonth leaves out beginTime for it.
     */
    private long requestedTime = -1;

    private Intent routeIntent;
    /**
     * Main-looper handler shared by the delayed replay and the onResume jump.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean goToCalendar = true;
}
