package com.android.calendar.configuration.dateprompt;

/**
 * One entry of the date prompt config's "dateContents": the label shown on that day.
 */
public class DateContentItem {
    private String label;

    public String getLabel() {
        return label;
    }
}
