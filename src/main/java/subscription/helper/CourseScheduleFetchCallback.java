/*
 * Receives the result of the weekly timetable request made by
 * CourseScheduleHelper.refreshRemoteData. It stores a successful response and its fetch time in
 * settings, and on either outcome it passes the task on to finishSubscription.
 */
package subscription.helper;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.searchservice.RefreshCourseScheduleTask;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;

final class CourseScheduleFetchCallback implements HttpClientHelper.ResultCallback {
    final CourseScheduleHelper owner;
    final RefreshCourseScheduleTask callback;

    CourseScheduleFetchCallback(CourseScheduleHelper courseScheduleHelper,
            RefreshCourseScheduleTask refreshCourseScheduleTask) {
        this.owner = courseScheduleHelper;
        this.callback = refreshCourseScheduleTask;
    }

    @Override
    public void onFailed(Exception e) {
        CalendarLog.logErrorWithException(CourseScheduleHelper.TAG, "fetch course schedule error.", e);
        CourseScheduleHelper.finishSubscription(this.owner, this.callback);
    }

    @Override
    public final void onSuccess(String str) {
        CourseScheduleHelper courseScheduleHelper = this.owner;
        if (courseScheduleHelper.context != null) {
            // The raw response text is stored unparsed, and getTodayCourses parses it later. Its
            // timestamp drives the once-a-week check in refreshRemoteData.
            SubscriptionHelper.getInstance(courseScheduleHelper.context).putStringSetting("course_schedule_data", str);
            SubscriptionHelper subscriptionHelper = SubscriptionHelper.getInstance(this.owner.context);
            subscriptionHelper.putLongSetting(System.currentTimeMillis(), "course_schedule_data_update_time");
        }
        // Runs even when context is null and nothing was stored.
        CourseScheduleHelper.finishSubscription(this.owner, this.callback);
    }
}
