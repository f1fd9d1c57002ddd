package com.hihonor.calendar.subscription.bean;

/**
 * Answer of the course schedule service: an error code (0 = fine) and the day's courses.
 */
public class CourseScheduleRespEntity {
    private int errorCode;

    private CourseScheduleEntity data;

    public int getErrorCode() {
        return errorCode;
    }

    public CourseScheduleEntity getData() {
        return data;
    }
}
