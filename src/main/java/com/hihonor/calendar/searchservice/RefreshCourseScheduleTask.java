/*
 * Runnable given to the course helper's remote refresh; when run, it refreshes the stored course
 * events for the calendar id captured at construction.
 */
package com.hihonor.calendar.searchservice;

public final class RefreshCourseScheduleTask implements Runnable {
    public final CourseScheduleManager manager;
    public final long calendarId;

    public RefreshCourseScheduleTask(CourseScheduleManager manager, long calendarId) {
        this.manager = manager;
        this.calendarId = calendarId;
    }

    @Override
    public final void run() {
        CourseScheduleManager.runRefresh(this.manager, this.calendarId);
    }
}
