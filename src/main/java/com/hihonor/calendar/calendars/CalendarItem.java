/*
 * Holds one calendar row as a plain mutable bean. CalendarListAdapter copies cursor columns into
 * it, then works out the header text, header flag and group type, and getView reads them back for
 * display. No setter validates its input.
 */
package com.hihonor.calendar.calendars;

/**
 * A calendar entry shown in the calendar list.
 */
public class CalendarItem {
    private String syncId;

    /**
     * The adapter fills this only when CalDev support is on; otherwise it stays null.
     */
    private String serviceId;

    /**
     * Read from the cal_sync4 column under the same CalDev condition. When it is empty, the
     * adapter looks the key up by serviceId instead.
     */
    private String serviceKey;

    /**
     * These fields start as empty strings rather than null. Their setters store whatever the
     * cursor returns, null included.
     */
    private String allowedReminders = "";

    private String allowedAttendeeTypes = "";

    private String allowedAvailability = "";

    /**
     * Sort key that the adapter sets to a value from 1 to 7. The list is sorted ascending on it,
     * so a group 1 calendar comes before a group 2 calendar.
     */
    private int accountGroupType;

    private long id;

    /**
     * Holds the colour after the adapter has passed the cursor value through HSVUtils.changeColor,
     * not the raw column value.
     */
    private int color;

    private String disPlayName = "";

    /**
     * The adapter sets this to 2 for every row rather than reading it from the cursor.
     */
    private int maxReminders;

    private String visible;

    private String accountName = "";

    private String accountType = "";

    private String name;

    private String calendarUuid;

    /**
     * Account header text drawn above a group of rows. For the DingTalk, Lark and Kingsoft CalDev
     * services the adapter replaces it with that service's name.
     */
    private String titleName = "";

    /**
     * True when this row shows its account header. It is computed only after the list is sorted,
     * because it compares the row with the one before it.
     */
    private boolean isShowTitle;

    /**
     * Set only for education calendars whose cursor has a calCloudData3 column, and used to derive
     * their header text.
     */
    private String calCloudData3;

    public String getCalCloudData3() {
        return calCloudData3;
    }

    public void setCalCloudData3(String calCloudData3) {
        this.calCloudData3 = calCloudData3;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getCalendarUuid() {
        return calendarUuid;
    }

    public void setCalendarUuid(String calendarUuid) {
        this.calendarUuid = calendarUuid;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setAllowedReminders(String allowedReminders) {
        this.allowedReminders = allowedReminders;
    }

    public void setAllowedAttendeeTypes(String allowedAttendeeTypes) {
        this.allowedAttendeeTypes = allowedAttendeeTypes;
    }

    public void setAllowedAvailability(String allowedAvailability) {
        this.allowedAvailability = allowedAvailability;
    }

    public void setAccountGroupType(int accountGroupType) {
        this.accountGroupType = accountGroupType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setIsShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public void setDisPlayName(String disPlayName) {
        this.disPlayName = disPlayName;
    }

    public void setMaxReminders(int maxReminders) {
        this.maxReminders = maxReminders;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAllowedReminders() {
        return allowedReminders;
    }

    public String getAllowedAttendeeTypes() {
        return allowedAttendeeTypes;
    }

    public String getAllowedAvailability() {
        return allowedAvailability;
    }

    public int getAccountGroupType() {
        return accountGroupType;
    }

    public long getId() {
        return id;
    }

    public int getColor() {
        return color;
    }

    public boolean getIsShowTitle() {
        return isShowTitle;
    }

    public String getDisPlayName() {
        return disPlayName;
    }

    public int getMaxReminders() {
        return maxReminders;
    }

    public String getVisible() {
        return visible;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

}
