/*
 * Holds one calendar row for the account list: the values read from the cursor, plus the heading,
 * heading flag and group number that the adapter derives. It has no logic, and each field is set
 * and read through plain accessors. Account name, type, display name, heading and the three
 * allowed-* strings start empty, while name, visible, service id, service key, sync id and
 * calCloudData3 start null; the setters replace them with whatever they are given, including null.
 */
package com.hihonor.calendar.calendars;

/**
 * Entity of calendar item
 */
public class CalendarsItem {
    private String name;
    private String accountName = "";
    private String accountType = "";
    private String disPlayName = "";
    /**
     * Heading shown above the first row of an account; the adapter derives it, and it is not read
     * from the cursor.
     */
    private String titleName = "";
    private String allowedReminders = "";
    private String allowedAttendeeTypes = "";
    private String allowedAvailability = "";
    /**
     * True when this row starts a new account in the sorted list and shows its heading.
     */
    private boolean isShowTitle;
    /**
     * Kept as the raw cursor string, not parsed.
     */
    private String visible;
    /**
     * The color after HSVUtils.changeColor, not the stored calendar color.
     */
    private int color;
    private long id;
    private int maxReminders;
    /**
     * Sort key from 1 to 6; a lower number lists the row earlier.
     */
    private int accountGroupType;
    /**
     * Set only when HnUtils.isSupportCalDev() is true; used to look up a service key that is
     * missing.
     */
    private String serviceId;
    private String serviceKey;
    private String syncId;
    /**
     * Read only for education calendars, where it supplies the heading.
     */
    private String calCloudData3;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setDisPlayName(String disPlayName) {
        this.disPlayName = disPlayName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setIsShowTitle(boolean isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaxReminders(int maxReminders) {
        this.maxReminders = maxReminders;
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

    public String getAccountName() {
        return accountName;
    }

    public String getDisPlayName() {
        return disPlayName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getTitleName() {
        return titleName;
    }

    public boolean getIsShowTitle() {
        return isShowTitle;
    }

    public String getVisible() {
        return visible;
    }

    public int getColor() {
        return color;
    }

    public long getId() {
        return id;
    }

    public int getMaxReminders() {
        return maxReminders;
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

    public void setAccountGroupType(int accountGroupType) {
        this.accountGroupType = accountGroupType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public String getCalCloudData3() {
        return calCloudData3;
    }

    public void setCalCloudData3(String calCloudData3) {
        this.calCloudData3 = calCloudData3;
    }
}
