/*
 * Serializable holder for a service reply: business, action, request id, error message and code,
 * plus a nested result. The result carries a status and a user habit profile. The profile groups a
 * work-day list with sleep and work time ranges, and each range ends in HabitValue pairs of a
 * value string and a confidence string. getResult and getStatus wrap fields that may be null in
 * Optional. getUserHabit, getSleep and getEndTime return raw references that can be null.
 */
package com.hihonor.calendar.desktopcard.model;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

/**
 * ServiceResponse
 *
 */
public class ServiceResponse implements Serializable {
    private String business;

    private String action;

    private String reqID;

    private String errorMsg;

    private String errorCode;

    private ServiceResult result;

    /**
     * getResult
     *
     * @return getResult
     */
    public Optional<ServiceResult> getResult() {
        // Empty Optional when no result was set, so callers can chain map calls without null
        // checks.
        return Optional.ofNullable(result);
    }

    /**
     * ServiceResult
     *
     */
    public static class ServiceResult implements Serializable {
        /**
         * Package-private with no setter in this class, so it is filled from outside the type.
         */
        String status;

        UserHabit userHabit;

        /**
         * getStatus
         *
         * @return java.util.Optional<java.lang.String>
         */
        public Optional<String> getStatus() {
            return Optional.ofNullable(status);
        }

        /**
         * getUserHabit
         *
         * @return com.hihonor.calendar.desktopcard.model.ServiceResponse.
         * ServiceResult.UserHabit userHabit
         */
        public UserHabit getUserHabit() {
            return userHabit;
        }

        /**
         * UserHabit
         *
         */
        public static class UserHabit implements Serializable {
            /**
             * No getter here; only sleep is exposed from this class.
             */
            List<HabitValue> workDay;

            TimeRange sleep;

            TimeRange work;

            public TimeRange getSleep() {
                return sleep;
            }

            /**
             * TimeRange
             *
             */
            public static class TimeRange implements Serializable {
                /**
                 * Only endTime has a getter; startTime is stored but not exposed by this class.
                 */
                HabitValue startTime;

                HabitValue endTime;

                public HabitValue getEndTime() {
                    return endTime;
                }
            }

            /**
             * HabitValue
             *
             */
            public static class HabitValue implements Serializable {
                /**
                 * Kept as raw strings; no parsing into numbers or times happens here.
                 */
                String value;

                String confidence;

                /**
                 * getConfidence
                 *
                 * @return String
                 */
                public String getConfidence() {
                    return confidence;
                }

                /**
                 * getValue
                 *
                 * @return String
                 */
                public String getValue() {
                    return value;
                }
            }
        }
    }
}
