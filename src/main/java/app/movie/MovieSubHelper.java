/*
 * Turns analyzed movie-ticket records into calendar events. parseResult checks the feature switch,
 * calendar read and write permissions and a non-null input. It then converts the JSON array into
 * MovieBrainBean entries and hands each one to convertEventData. That method dispatches on the
 * bean's code: one code inserts a new event through MessageHelper when the show starts within 90
 * days, and another updates the matching event on a background thread, with buildEventTitle
 * supplying the title in both cases. Each early rejection is logged and reported with a numeric
 * failure code.
 */
package app.movie;

import android.content.Context;
import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.d_2;

import com.google.gson.JsonArray;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.movie.MovieBrainBean;

import java.util.List;

public class MovieSubHelper {

    /**
     * Shared instance, created under the lock by getInstance.
     */
    private static MovieSubHelper instance;

    private static final Object lock = new Object();

    private final Context context;

    /**
     * Keeps the application context, so the singleton does not hold a shorter-lived context passed
     * in by the caller.
     */
    private MovieSubHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 电影订阅单例
     *
     * @param context 上下文
     * @return 电影订阅单例实例
     */
    public static MovieSubHelper getInstance(Context context) {
        // The null check and creation sit under one lock, so concurrent first calls still build
        // one instance; later calls ignore their context argument.
        synchronized (lock) {
            if (instance == null) {
                CalendarLog.logInfo("MovieSubHelper", "getInstance");
                instance = new MovieSubHelper(context);
            }
            return instance;
        }
    }

    /**
     * 构建事件标题
     *
     * @param bean 电影票数据
     * @return 格式化标题
     */
    private String buildEventTitle(MovieBrainBean bean) {
        // An empty platform falls back to the default platform string; otherwise the platform name
        // is wrapped between two escaped characters and followed by a space.
        String platformPrefix =
                TextUtils.isEmpty(bean.getPlatform()) ? context.getString(
                        R.string.movie_platform_default)
                        : "\u3010" + bean.getPlatform()
                        + "\u3011" + " ";
        // 取消订阅时在标题前加上取消提示
        String cancel = TextUtils.equals(bean.getSmsNo(), "1002003")
                ? d_2.b(context, R.string.message_event_cancel,
                androidx.appcompat.graphics.drawable.a_2.h(platformPrefix))
                : platformPrefix;
        // Movie name, cinema name and seat number follow the prefix, separated by single spaces.
        return androidx.appcompat.graphics.drawable.a_2.h(cancel)
                .append(bean.getMovieName()).append(" ")
                .append(bean.getCinemaName()).append(" ")
                .append(bean.getSeatNo()).toString();
    }

    /**
     * 解析订阅信息，生成事件
     *
     * @param bean 数据实体
     */
    private void convertEventData(MovieBrainBean bean) {
        if (bean == null) {
            return;
        }
        String smsNo = bean.getSmsNo();
        // Records without a code are reported with failure code 10 and produce no event.
        if (TextUtils.isEmpty(smsNo)) {
            CalendarReporter.reportMessageParseFail(10,
                    "1000000",
                    "");
            CalendarLog.logError("MovieSubHelper", "smsNo is empty");
            return;
        }
        // Tag derived from the ticket hash number; both the insert and the cancel path use it to
        // tie the calendar event to its ticket.
        String syncAccountTag =
                d_2.e("movie_",
                        bean.getTicketHashNo());
        CalendarLog.logInfo("MovieSubHelper",
                "convertEventData entry’s smsNo：" + smsNo);
        switch (bean.getSmsNo()) {
            case "1002001":
                long showStartTime = bean.getShowStartTime();
                // 三个月（90 天）的毫秒数
                long long3months = 7776000000L;
                long timeDiff = showStartTime - System.currentTimeMillis();
                // Accepts only shows starting between now and 7,776,000,000 ms (90 × 86,400,000)
                // ahead; a show 100 days away gives a difference of 8,640,000,000 and is dropped,
                // as is one that has already started.
                if (timeDiff < 0L || timeDiff > long3months) {
                    CalendarLog.logError("MovieSubHelper",
                            "start time is more than current time three months or less than current time");
                    return;
                }

                CalendarReporter.reportMessageEventOperate(smsNo,
                        bean.getPlatform());
                MessageHelper messageHelper = MessageHelper.getInstance();
                Event event = new Event();
                event.title = buildEventTitle(bean);
                event.startMillis = bean.getShowStartTime();
                event.endMillis = bean.getShowEndTime();
                event.allDay = false;
                event.location = bean.getCinemaAddr();
                // The description stays unset when there is no link.
                if (!TextUtils.isEmpty(bean.getLink())) {
                    event.description = bean.getLink();
                }
                if (!TextUtils.isEmpty(bean.getCinemaAddr())) {
                    event.location = bean.getCinemaAddr();
                }
                messageHelper.insertMessageEvent(context, smsNo,
                        event,
                        syncAccountTag, null, null);
                break;
            // This is the code for which buildEventTitle adds the message_event_cancel text to the
            // title.
            case "1002003":
                CalendarReporter.reportMessageEventOperate(smsNo,
                        bean.getPlatform());
                MessageHelper cancelHelper = MessageHelper.getInstance();
                String title = buildEventTitle(bean);
                String cancelSmsNo = bean.getSmsNo();
                // The title and code are captured in locals before the lambda; the update runs on
                // BackgroundExecutor, so this method returns before the update completes.
                BackgroundExecutor.getInstance().execute(() -> MessageHelper.updateAndIgnoreEvent(
                        context, syncAccountTag,
                        cancelSmsNo,
                        title));
                break;
            // Any other code is ignored without logging or reporting.
            default:
                break;
        }
    }

    /**
     * 解析分析结果集
     *
     * @param cloudArray 数据内容
     */
    public void parseResult(JsonArray cloudArray) {
        // The switch defaults to enabled when never stored; when it is off, the whole array is
        // rejected with code 13.
        if (!CalendarPrefs.getBooleanPreference(context,
                "sp_key_movie_calendar", true)) {
            CalendarLog.logWarn("MovieSubHelper", "fence switch is close");
            CalendarReporter.reportMessageParseFail(
                    13,
                    "1000000", "");
            return;
        }

        CalendarLog.logInfo("MovieSubHelper", "parseMR start");

        // Both the read and the write calendar permission are required; missing either reports
        // code 7.
        if (!CalendarPrefs.hasPermission(context,
                "android.permission.READ_CALENDAR") || !CalendarPrefs.hasPermission(context,
                "android.permission.WRITE_CALENDAR")) {
            CalendarLog.logError("MovieSubHelper",
                    "has no read calendar permission");
            CalendarReporter.reportMessageParseFail(
                    7,
                    "1000000",
                    "");
            return;
        }

        if (cloudArray == null) {
            CalendarLog.logError("MovieSubHelper", "movie message is empty");
            CalendarReporter.reportMessageParseFail(
                    1,
                    "1000000",
                    "");
            return;
        }

        List<MovieBrainBean> list = MovieBrainBean.convertDataList(context,
                cloudArray);

        // A null or empty converted list reports code 2; otherwise each bean is processed in list
        // order, and convertEventData skips null beans.
        if (list != null && !list.isEmpty()) {
            for (MovieBrainBean bean : list) {
                convertEventData(bean);
            }
        } else {
            CalendarLog.logError("MovieSubHelper", "movie entry list is empty");
            CalendarReporter.reportMessageParseFail(
                    2,
                    "1000000",
                    "");
        }
    }
}
