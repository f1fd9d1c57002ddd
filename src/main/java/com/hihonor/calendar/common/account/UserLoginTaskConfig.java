/*
 * Declares four shared string constants, three named as user data cache keys whose values equal
 * their own names.
 */
package com.hihonor.calendar.common.account;

/**
 * 缓存数据 KEY
 *
 */
public class UserLoginTaskConfig {

    public static final String USER_DATA_SERVICE_KEY = "USER_DATA_SERVICE_KEY";
    public static final String USER_DATA_SERVICEID = "USER_DATA_SERVICEID";
    public static final String USER_DATA_ACCOUNTSEQ = "USER_DATA_ACCOUNTSEQ";
    public static final String CALENDAR_KING_SOFT = "calendar_kingsoft";

}
