/*
 * Serves course-schedule data two ways. fetchEntries posts a single day's request and puts the
 * returned entity into entryMap as one card for that day. refreshRemoteData fetches the whole
 * timetable at most once a week and has CourseScheduleFetchCallback keep it as raw text in
 * settings. getTodayCourses then parses that text to list today's courses for the current teaching
 * week. Both requests send the device id from getOrCreateUuid, and clearCache removes the stored
 * timetable and its timestamp.
 */
package subscription.helper;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.searchservice.CourseScheduleManager;
import com.hihonor.calendar.searchservice.RefreshCourseScheduleTask;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.CourseScheduleEntity;
import com.hihonor.calendar.subscription.bean.CourseScheduleRespEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import subscription.CourseScheduleCard;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseScheduleHelper extends BaseHelper {
    /**
     * Package-visible so CourseScheduleFetchCallback logs under the same tag.
     */
    static final String TAG = "CourseScheduleHelper";
    private static volatile CourseScheduleHelper instance;
    /**
     * Fallback endpoint for refreshRemoteData when the config has no sub-data URL.
     */
    String currentApiUrl;

    private CourseScheduleHelper(Context context) {
        baseConstructor(context);
        // subType 9 tags this helper's date requests in SubscriptionReporter.
        this.subType = 9;
        this.almanacUrl = this.context.getString(R.string.timetable_api_url);
        this.currentApiUrl = this.context.getString(R.string.timetable_cur_api_url);
    }

    /**
     * Queues PostedActionRunnable with the refresh task and 16 on the thread pool. This is the
     * shared finishing step for both request outcomes.
     */
    static void finishSubscription(CourseScheduleHelper courseScheduleHelper,
            RefreshCourseScheduleTask refreshCourseScheduleTask) {
        courseScheduleHelper.getClass();
        ThreadPoolManager.getInstance().execute(new androidx.room.PostedActionRunnable(refreshCourseScheduleTask,
                16));
    }

    /**
     * Posts one day's request and, on a usable reply, stores a single card for that day. Every
     * outcome calls doneCallback.onComplete2, including when there is no network.
     */
    private void fetchHttpData(CalendarTime calendarTime, DoneCallback doneCallback) {
        if (!CalendarHelper2.isNetworkAvailable(this.context)) {
            doneCallback.onComplete2();
            return;
        }
        long millis = calendarTime.getMillis();
        int dayIndex = calendarTime.getDayIndex();
        // The date key and the day formatted as yyyyMMdd go to a_2.f, and the resulting map then
        // also gets uuid and limit.
        HashMap params = androidx.concurrent.futures.a_2.f("date", SubscriptionUtils.formatMillis(millis,
                "yyyyMMdd"));
        params.put("uuid", getOrCreateUuid());
        params.put("limit", 2);
        HttpClientHelper httpClientHelper = HttpClientHelper.getInstance();
        // A configured data URL takes precedence over almanacUrl.
        String dataUrl = SubConfigHelper.getInstance().getCourseScheduleConfig().getDataUrl();
        if (TextUtils.isEmpty(dataUrl)) {
            dataUrl = this.almanacUrl;
        }

        httpClientHelper.getClass();
        HttpClientHelper.httpPost(dataUrl, params, new HttpClientHelper.ResultCallback() {
            @Override
            public final void onSuccess(String response) {
                CourseScheduleRespEntity courseScheduleRespEntity = (CourseScheduleRespEntity) GsonUtil.gsonToBean(CourseScheduleRespEntity.class, response);
                // Completes with no card only when the reply is unparsable, or when it has a
                // nonzero error code and no data. A nonzero code that comes with data still
                // produces a card.
                if (courseScheduleRespEntity == null || (courseScheduleRespEntity.getErrorCode() != 0 && courseScheduleRespEntity.getData() == null)) {
                    doneCallback.onComplete2();
                    return;
                }
                CourseScheduleCard courseScheduleCard = new CourseScheduleCard(CourseScheduleHelper.this.context);
                // Position 7 places this card among the other subscription cards.
                courseScheduleCard.setPosition(7);
                courseScheduleCard.setIndex(dayIndex);
                courseScheduleCard.setEntity(courseScheduleRespEntity.getData());
                ArrayList arrayList = new ArrayList();
                arrayList.add(courseScheduleCard);
                // Replaces any earlier card list for the same day index.
                CourseScheduleHelper.this.entryMap.put(dayIndex, arrayList);
                doneCallback.onComplete2();
            }

            @Override
            public void onFailed(Exception exc) {
                CalendarLog.logError(TAG, "getHttpCourseScheduleData fail");
                doneCallback.onComplete2();
            }
        });
    }

    public static CourseScheduleHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CourseScheduleHelper.class) {
                if (instance == null) {
                    instance = new CourseScheduleHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final void clearCache() {
        SubscriptionHelper.getInstance(this.context).removeSetting("course_schedule_data_update_time");
        SubscriptionHelper.getInstance(this.context).removeSetting("course_schedule_data");
        CourseScheduleManager.getInstance().asyncClearEvents();
    }

    @Override
    public final boolean isEnabled() {
        // The user's course_schedule setting wins, and the remote config's default subscription
        // flag applies when it is unset.
        return SubscriptionHelper.getInstance(this.context).getSettingBoolean("course_schedule",
                SubConfigHelper.getInstance().getCourseScheduleConfig().isDefaultSub());
    }

    @Override
    public final void fetchEntries(CalendarTime calendarTime, DoneCallback doneCallback, int dayIndex) {
        if (calendarTime.getYear() < 2024) {
            doneCallback.onComplete2();
        } else {
            try {
                fetchHttpData(calendarTime, doneCallback);
                // Reported with type 3 as soon as the request is started, whatever its outcome.
                SubscriptionReporter.getInstance().reportDateRequest(this.context, this.subType, dayIndex, 3);
            } catch (Exception e) {
                // Completes on failure so the caller is not left waiting.
                CalendarLog.logErrorWithException(TAG, "getCourseScheduleSubData", e);
                doneCallback.onComplete2();
            }
        }
    }

    @Override
    public final boolean isAlmanacType() {
        // True only when the config type is exactly "course".
        String type = SubConfigHelper.getInstance().getCourseScheduleConfig().getType();
        if (TextUtils.isEmpty(type) || !TextUtils.equals(type, "course")) {
            return false;
        }
        return true;
    }

    /**
     * Fetches the full timetable when the stored copy is old enough. The task is otherwise
     * finished directly.
     */
    public final void refreshRemoteData(RefreshCourseScheduleTask refreshCourseScheduleTask) {
        // A missing timestamp reads as -1, so the difference is far above the limit and a fetch
        // happens. An update made 3 days ago (259,200,000 ms) is below 604,800,000 and is skipped.
        long settingLong = SubscriptionHelper.getInstance(this.context).getSettingLong(-1L, "course_schedule_data_update_time");
        // Cached data is refreshed at most once a week
        if (System.currentTimeMillis() - settingLong < 604800000L) {
            // The skip path still runs the task, just as finishSubscription would.
            ThreadPoolManager.getInstance().execute(new androidx.room.PostedActionRunnable(refreshCourseScheduleTask, 16));
            return;
        }
        HashMap params = new HashMap();
        // The device id is the only parameter, so the reply covers the whole timetable rather than
        // one date.
        params.put("uuid", getOrCreateUuid());
        HttpClientHelper httpClientHelper = HttpClientHelper.getInstance();
        String subDataUrl = SubConfigHelper.getInstance().getCourseScheduleConfig().getSubDataUrl();
        if (TextUtils.isEmpty(subDataUrl)) {
            subDataUrl = this.currentApiUrl;
        }

        httpClientHelper.getClass();
        HttpClientHelper.httpPost(subDataUrl, params, new CourseScheduleFetchCallback(this, refreshCourseScheduleTask));
    }

    /**
     * Returns a stable id, looking first in the app's settings and then in the system's global
     * settings, where a found id is copied into the app settings. When neither has one, it creates
     * a random UUID and writes it to both places. A failed global write is only logged, and the
     * new id is still kept and returned.
     */
    public final String getOrCreateUuid() {
        String uuid = SubscriptionHelper.getInstance(this.context).getSettingString("web_calendar_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            try {
                uuid = Settings.Global.getString(this.context.getContentResolver(), "calendar_sub_course_schedule_id");
                if (!TextUtils.isEmpty(uuid)) {
                    SubscriptionHelper.getInstance(this.context).putStringSetting("web_calendar_uuid", uuid);
                }
            } catch (Exception e) {
                CalendarLog.logErrorWithException(TAG, "get course schedule id from settings failed.", e);
            }
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SubscriptionHelper.getInstance(this.context).putStringSetting("web_calendar_uuid", uuid);
            try {
                Settings.Global.putString(this.context.getContentResolver(), "calendar_sub_course_schedule_id", uuid);
            } catch (Exception e2) {
                CalendarLog.logErrorWithException(TAG, "set course schedule id to setting failed.", e2);
            }
        }
        return uuid;
    }

    /**
     * Builds today's course items from the stored timetable, filtered by weekday and teaching
     * week. It returns an empty list when the subscription is off, no data is stored, or the data
     * or course_table is missing. A parse failure keeps the items gathered before the error.
     */
    public final java.util.ArrayList getTodayCourses() {
        JSONArray courses;
        java.util.ArrayList arrayList = new java.util.ArrayList();
        if (!isEnabled()) {
            CalendarLog.logWarn(TAG, "course schedule is unbooked.");
            return arrayList;
        }
        String settingString = SubscriptionHelper.getInstance(this.context).getSettingString("course_schedule_data", "");
        if (TextUtils.isEmpty(settingString)) {
            CalendarLog.logWarn(TAG, "course schedule data is empty.");
            return arrayList;
        }
        try {
            // The expected shape is data with start_date and end_date as yyyy-MM-dd and a
            // course_table array of days. Each day has a weekday and a list of courses.
            JSONObject data = new JSONObject(settingString).optJSONObject("data");
            if (data == null) {
                CalendarLog.logWarn(TAG, "course schedule don't contain data.");
                return arrayList;
            }
            String startDateText = data.optString("start_date", "");
            String endDateText = data.optString("end_date", "");
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            // Missing dates default to an empty string, which fails to parse and jumps to the
            // catch, giving an empty list.
            LocalDate startDate = LocalDate.parse(startDateText, formatter);
            LocalDate endDate = LocalDate.parse(endDateText, formatter);
            LocalDate now = LocalDate.now();
            // ISO numbering, where Monday is 1 and Sunday is 7, is matched against each table
            // day's weekday field.
            int weekday = now.getDayOfWeek().getValue();
            int weekNumber = -1;
            // weekNumber stays -1 outside the term, which leaves every course unattended.
            if (!now.isBefore(startDate) && !now.isAfter(endDate)) {
                DayOfWeek dayOfWeek = startDate.getDayOfWeek();
                // Counting starts from the Monday of the first week. For example, a start on a
                // Wednesday (value 3) moves back 2 days.
                if (dayOfWeek != DayOfWeek.MONDAY) {
                    startDate = startDate.minusDays(dayOfWeek.getValue() - 1);
                }
                // Example: today 10 days after that Monday gives 10 / 7 + 1 = 2 after truncation,
                // so this is week 2.
                weekNumber = ((int) Duration.between(startDate.atStartOfDay(), now.atStartOfDay()).toDays()) /
                        7 + 1;
            }
            // Local midnight in the system zone is the base that course minute offsets are added
            // to.
            Instant startOfToday = now.atStartOfDay(ZoneId.systemDefault()).toInstant();
            JSONArray courseTable = data.optJSONArray("course_table");
            if (courseTable == null) {
                CalendarLog.logWarn(TAG, "course schedule table is null.");
                return arrayList;
            }
            int dayPosition = 0;
            while (dayPosition < courseTable.length()) {
                JSONObject day = courseTable.optJSONObject(dayPosition);
                if (day != null) {
                    if (weekday == day.optInt("weekday", -1) && (courses = day.optJSONArray("courses")) != null) {
                        int coursePosition = 0;
                        while (coursePosition < courses.length()) {
                            JSONObject course = courses.optJSONObject(coursePosition);
                            int attendWeekType = course.optInt("attend_week_type", -1);
                            JSONArray attendWeekArray = course.optJSONArray("attend_week");
                            // A missing attend_week leaves this null, so type 3 then never
                            // matches.
                            int[] attendWeeks = attendWeekArray == null ? null : new int[attendWeekArray.length()];
                            if (attendWeeks != null) {
                                for (int week = 0; week < attendWeekArray.length(); week++) {
                                    attendWeeks[week] = attendWeekArray.optInt(week, -1);
                                }
                            }
                            // Week type: 0 every week, 1 odd weeks, 2 even weeks, 3 listed weeks
                            boolean attend = false;
                            // Weeks are compared only inside the term, and an unknown type leaves
                            // attend false.
                            if (weekNumber > 0) {
                                if (attendWeekType != 0) {
                                    if (attendWeekType != 1) {
                                        if (attendWeekType != 2) {
                                            if (attendWeekType == 3 && attendWeeks != null) {
                                                int length = attendWeeks.length;
                                                int position = 0;
                                                while (true) {
                                                    if (position >= length) {
                                                        break;
                                                    } else if (attendWeeks[position] == weekNumber) {
                                                        attend = true;
                                                        break;
                                                    } else {
                                                        position++;
                                                    }
                                                }
                                            }
                                        } else {
                                            attend = weekNumber % 2 == 0;
                                        }
                                    } else {
                                        attend = weekNumber % 2 == 1;
                                    }
                                } else {
                                    attend = true;
                                }
                            }
                            int startMinute = course.optInt("start_minute", 0);
                            int endMinute = course.optInt("end_minute", 0);
                            // Minutes after midnight become epoch seconds. For example,
                            // start_minute 480 adds 28,800 seconds, which is 08:00 local time.
                            long startTime = startOfToday.getEpochSecond() + (((long) startMinute) * 60);
                            long endTime = startOfToday.getEpochSecond() + (((long) endMinute) * 60);
                            if (attend) {
                                CourseScheduleEntity.CourseScheduleItem courseScheduleItem =
                                        new CourseScheduleEntity.CourseScheduleItem();
                                courseScheduleItem.setName(course.optString("name", ""));
                                courseScheduleItem.setStartTime(startTime);
                                courseScheduleItem.setEndTime(endTime);
                                courseScheduleItem.setClassRoom(course.optString
                                        ("classroom", ""));
                                courseScheduleItem.setTeacher(course.optString
                                        ("teacher", ""));
                                arrayList.add(courseScheduleItem);
                            }
                            coursePosition++;
                        }
                    }
                }
                dayPosition++;
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "get today courses data error.", e);
        }
        // The list may be empty or partial, but it is never null.
        return arrayList;
    }
}
