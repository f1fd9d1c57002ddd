/*
 * Pairs a timestamp fixed at construction with a notification id that can be overwritten or
 * stepped up by one.
 */
package com.hihonor.calendar.desktopcard.earlynotify;

class AlertsInfo {
    private final long mCurrentTime;
    private int mCurrentNotificationId;

    AlertsInfo(int id, long time) {
        mCurrentNotificationId = id;
        mCurrentTime = time;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public int getNotificationId() {
        return mCurrentNotificationId;
    }

    public void setCurrentNotificationId(int id) {
        mCurrentNotificationId = id;
    }

    /**
     * No bound check is made: past Integer.MAX_VALUE the id wraps to a negative value.
     */
    public void notificationIdAutoAdd() {
        mCurrentNotificationId++;
    }

}
