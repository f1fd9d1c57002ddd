/*
 * Turns a JSON array of parsed movie-ticket messages into calendar events through a lazily created
 * singleton. parseResult checks the preference switch, calendar permissions and input in turn,
 * reporting a different failure code for each. It then converts the array into MovieBrainBean
 * objects and hands each one to convertEventData. Code 1002001 inserts an event when the show
 * starts within the next 90 days, and code 1002003 updates the event under the same
 * "movie_<ticketHashNo>" key with a cancelled title.
 */
package com.hihonor.calendar.message.movie;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;

import java.util.List;

/**
 * 电影票务处理类
 *
 */
public class MovieSubHelper {
    public static final String TAG = "MovieSubHelper";

    public static final String MESSAGE_TAG = "movie";

    public static final String SP_KEY = "sp_key_movie_calendar";

    /**
     * Guards lazy creation, so concurrent first calls still create only one instance.
     */
    private static final Object LOCK = new Object();

    private static MovieSubHelper sInstance;

    private final Context mContext;

    private MovieSubHelper(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold a
        // shorter-lived context passed by a caller.
        mContext = context.getApplicationContext();
    }

    /**
     * 获取单例
     *
     * @param context 上下文
     * @return 单例
     */
    public static MovieSubHelper getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        synchronized (LOCK) {
            if (sInstance == null) {
                Log.i(TAG, "getInstance");
                sInstance = new MovieSubHelper(context);
            }
            return sInstance;
        }
    }

    /**
     * 处理MR解析结果
     *
     * @param entryArray 解析的结果
     */
    public void parseResult(JsonArray entryArray) {
        // The switch counts as on when the preference was never written.
        if (!CommonUtils.getSharedPreference(mContext, SP_KEY, true)) {
            Log.w(TAG, "fence switch is close");
            CalendarReporter.reportMessageParseFail(13, "1000000", "");
            return;
        }
        Log.i(TAG, "parseMR start");
        if (!CommonUtils.hasPermission(mContext, "android.permission.READ_CALENDAR")
                || !CommonUtils.hasPermission(mContext, "android.permission.WRITE_CALENDAR")) {
            Log.e(TAG, "has no read calendar permission");
            CalendarReporter.reportMessageParseFail(7, "1000000", "");
            return;
        }
        if (entryArray == null) {
            Log.e(TAG, "movie message is empty");
            CalendarReporter.reportMessageParseFail(1, "1000000", "");
            return;
        }
        List<MovieBrainBean> movieBeanList = MovieBrainBean.convertDataList(mContext, entryArray);
        if (movieBeanList == null || movieBeanList.isEmpty()) {
            Log.e(TAG, "movie entry list is empty");
            CalendarReporter.reportMessageParseFail(2, "1000000", "");
            return;
        }
        // Each bean is handled on its own; a bean that fails returns only from convertEventData,
        // and the loop continues.
        for (MovieBrainBean movieBean : movieBeanList) {
            convertEventData(movieBean);
        }
    }

    private void convertEventData(MovieBrainBean movieBean) {
        if (movieBean == null) {
            return;
        }
        String messageID = movieBean.getSmsNo();
        if (TextUtils.isEmpty(messageID)) {
            CalendarReporter.reportMessageParseFail(10, "1000000", "");
            Log.e(TAG, "smsNo is empty");
            return;
        }
        // The same key is used when inserting and when cancelling, which is how a cancellation
        // finds the earlier event.
        String ticketHashNo = getMessageInfo(movieBean.getTicketHashNo());
        Log.i(TAG, "convertEventData entry’s smsNo：" + messageID);
        switch (movieBean.getSmsNo()) {
            case "1002001":
                long timeToShow = movieBean.getShowStartTime() - System.currentTimeMillis();
                // The window is 90*24*3600 = 7,776,000 as an int, then times 1000L gives
                // 7,776,000,000 ms as a long; past shows and shows further ahead are skipped
                // without a report.
                if (timeToShow < 0 || timeToShow > 90 * 24 * 3600 * 1000L) {
                    Log.e(TAG, "start time is more than current time three months or less than current time");
                    return;
                }
                CalendarReporter.reportMessageEventOperate(messageID, movieBean.getPlatform());
                MessageHelper.getInstance().insertMessageEvent(mContext, messageID, getEvent(movieBean), ticketHashNo, null, null);
                break;
            case "1002003":
                CalendarReporter.reportMessageEventOperate(messageID, movieBean.getPlatform());
                // The cancellation title includes the cancel string, so the updated event shows it
                // was cancelled.
                MessageHelper.updateAndIgnoreEvent(mContext, ticketHashNo, movieBean.getSmsNo(),
                        getTitle(movieBean));
                break;
            default:
                break;
        }
    }

    private Event getEvent(MovieBrainBean movieBean) {
        Event event = new Event();
        if (movieBean == null) {
            Log.e(TAG, "getEvent entry is empty");
            return event;
        }
        event.title = getTitle(movieBean);
        event.startMillis = movieBean.getShowStartTime();
        event.endMillis = movieBean.getShowEndTime();
        event.allDay = false;
        event.location = movieBean.getCinemaAddr();
        // The link goes into the description only when present; otherwise the description keeps
        // the Event default.
        if (!TextUtils.isEmpty(movieBean.getLink())) {
            event.description = movieBean.getLink();
        }
        if (!TextUtils.isEmpty(movieBean.getCinemaAddr())) {
            event.location = movieBean.getCinemaAddr();
        }
        return event;
    }

    private String getTitle(MovieBrainBean movieBean) {
        String platform = TextUtils.isEmpty(movieBean.getPlatform()) ? mContext.getString(R.string.movie_platform_default)
                : ("【" + movieBean.getPlatform() + "】 ");
        // The title is the platform, then the cancel text for 1002003 only, then movie name,
        // cinema and seat separated by spaces.
        String title = TextUtils.equals(movieBean.getSmsNo(), "1002003") ? platform + mContext.getString(R.string.message_event_cancel) : platform;
        return title + movieBean.getMovieName() + " " + movieBean.getCinemaName() + " " + movieBean.getSeatNo();
    }

    private String getMessageInfo(String ticketHashNo) {
        return MESSAGE_TAG + "_" + ticketHashNo;
    }
}
