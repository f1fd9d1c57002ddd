package com.hihonor.calendar.desktopcard.model;

/**
 * WidgetData
 *
 */
public class WidgetData {
    /**
     * Holder for the text and state shown on the widget. Fields stay null or false until their
     * setters run.
     */
    private TodayCardRowModel appWidgetModel;

    private String title;

    /**
     * Defaults to false, so the widget is hidden until setVisible(true) is called.
     */
    private boolean visible;

    private String timeText;

    private String dateText;

    private String description;

    /**
     * Only the setter changes this flag. Nothing in this class clears it after the data is
     * consumed.
     */
    private boolean dataChanged = false;

    /**
     * 获取appWidgetModel
     *
     * @return TodayCardRowModel appWidgetModel
     */
    public final TodayCardRowModel getAppWidgetModel() {
        return appWidgetModel;
    }

    /**
     * 获取title
     *
     * @return String title
     */
    public final String getTitle() {
        return title;
    }

    /**
     * 获取visible
     *
     * @return boolean visible
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * 获取timeText
     *
     * @return String timeText
     */
    public final String getTimeText() {
        return timeText;
    }

    /**
     * 获取dateText
     *
     * @return String dateText
     */
    public final String getDateText() {
        return dateText;
    }

    /**
     * 获取description
     *
     * @return String description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * 获取dataChanged
     *
     * @return boolean dataChanged
     */
    public final boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * 设置title
     *
     * @param value 要设置的值
     */
    public final void setTitle(String value) {
        title = value;
    }

    /**
     * 设置visible
     *
     * @param value 要设置的值
     */
    public final void setVisible(boolean value) {
        visible = value;
    }

    /**
     * 设置timeText
     *
     * @param value 要设置的值
     */
    public final void setTimeText(String value) {
        timeText = value;
    }

    /**
     * 设置dateText
     *
     * @param value 要设置的值
     */
    public final void setDateText(String value) {
        dateText = value;
    }

    /**
     * 设置dataChanged
     *
     * @param dataChanged 要设置的值
     */
    public final void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * 设置description
     *
     * @param value 要设置的值
     */
    public final void setDescription(String value) {
        description = value;
    }


    /**
     * setAppWidgetModel
     *
     * @param appWidgetModel 要设置的值
     */
    public void setAppWidgetModel(TodayCardRowModel appWidgetModel) {
        this.appWidgetModel = appWidgetModel;
    }
}
