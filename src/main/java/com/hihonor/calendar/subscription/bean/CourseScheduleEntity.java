/*
 * Models a course schedule as Gson-mapped data. A named schedule has a total course count and a
 * list of items. Each item holds one course's id, name, classroom, teacher, start time and end
 * time. SerializedName maps the snake_case JSON keys onto the camelCase fields.
 */
package com.hihonor.calendar.subscription.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课程表
 */
public class CourseScheduleEntity {

    private String name;
    /**
     * Read from JSON as given; nothing here checks it against the size of courses.
     */
    @SerializedName("total_course")
    private int totalCourse;
    /**
     * Left null, not empty, when the JSON lacks this key, so callers must check before iterating.
     */
    private List<CourseScheduleItem> courses;

    public List<CourseScheduleItem> getCourses() {
        return courses;
    }

    public String getName() {
        return name;
    }

    public int getTotalCourse() {
        return totalCourse;
    }

    public void setCourses(List<CourseScheduleItem> courses) {
        this.courses = courses;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalCourse(int totalCourse) {
        this.totalCourse = totalCourse;
    }

    /**
     * Being static, it can be created without an enclosing CourseScheduleEntity.
     */
    public static class CourseScheduleItem {

        @SerializedName("course_id")
        private int courseId;
        private String name;
        @SerializedName("classroom")
        private String classRoom;
        private String teacher;
        /**
         * Start and end times are kept as plain long values; this class does not fix their unit or
         * check that start comes before end.
         */
        @SerializedName("start_time")
        private long startTime;
        @SerializedName("end_time")
        private long endTime;

        public String getClassRoom() {
            return classRoom;
        }

        public int getCourseId() {
            return courseId;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getName() {
            return name;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getTeacher() {
            return teacher;
        }

        public void setClassRoom(String classRoom) {
            this.classRoom = classRoom;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }
    }
}
