package com.hihonor.calendar.ocr.screenshot.smart;

/**
 * One school subject offered for a study event: its name, its index and its colour.
 */
public class SubjectBean {
    private String title;
    private int subjectId;
    private int color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
