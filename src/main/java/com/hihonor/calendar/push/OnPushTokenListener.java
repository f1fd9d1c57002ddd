package com.hihonor.calendar.push;

/**
 * monitor push token
 *
 */
public interface OnPushTokenListener {
    /**
     * get push token success
     *
     * @param pushToken push token
     * @param eventId event Id
     */
    void getPushTokenSuccess(String pushToken, String eventId);
}
