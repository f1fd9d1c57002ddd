package com.hihonor.calendar.ocr.screenshot.smart;

/**
 * One reminder choice of a study event: its label and its position in the reminder list.
 */
public class StudyReminderBean {
    private String title;
    private int studyReminderId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStudyReminderId(int studyReminderId) {
        this.studyReminderId = studyReminderId;
    }
}
