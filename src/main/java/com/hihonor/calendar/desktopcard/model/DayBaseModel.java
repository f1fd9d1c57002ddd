/*
 * Holds the per-day display data shared by day cards: the day and weekday strings, a holiday
 * label, the row model for the widget, and theme and summary-card flags. All of it is set and read
 * through plain accessors with no checks, so unset strings and the row model stay null and both
 * flags default to false.
 */
package com.hihonor.calendar.desktopcard.model;

public class DayBaseModel {
    private String day;

    private String weekDay;

    private TodayCardRowModel appWidgetModel;

    private String holiday;

    private boolean isBlackTheme;

    private boolean shouldShowSummaryCard;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public TodayCardRowModel getAppWidgetModel() {
        return appWidgetModel;
    }

    public void setAppWidgetModel(TodayCardRowModel appWidgetModel) {
        this.appWidgetModel = appWidgetModel;
    }

    /**
     * Reads the holiday field; this lunar accessor pair is the only way to reach it.
     */
    public String getLunarHoliday() {
        return holiday;
    }

    public void setLunarHoliday(String lunarHoliday) {
        this.holiday = lunarHoliday;
    }

    public void setIsBlackTheme(boolean isBlackTheme) {
        this.isBlackTheme = isBlackTheme;
    }

    public boolean getIsBlackTheme() {
        return isBlackTheme;
    }

    public boolean isShouldShowSummaryCard() {
        return shouldShowSummaryCard;
    }

    public void setShouldShowSummaryCard(boolean shouldShowSummaryCard) {
        this.shouldShowSummaryCard = shouldShowSummaryCard;
    }

}
