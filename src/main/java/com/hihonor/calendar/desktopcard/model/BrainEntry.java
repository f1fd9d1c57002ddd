/*
 * Models a serializable response envelope. Its nested result carries a status and a user-habit
 * profile of sleep and work time ranges plus work days, and each leaf holds a value string with a
 * confidence string. Callers walk from result to user habit, sleep, end time and then value or
 * confidence. Only the result and status steps come back wrapped in Optional, so the deeper
 * getters can return null and each step needs its own check.
 */
package com.hihonor.calendar.desktopcard.model;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

public class BrainEntry implements Serializable {
    private String action;

    private String business;

    private String errorCode;

    private String errorMsg;

    private String reqID;

    private ResultBean result;

    /**
     * Wraps the possibly absent result, so a missing one yields Optional.empty() instead of null.
     */
    public Optional<ResultBean> getResult() {
        return Optional.ofNullable(result);
    }

    public static class ResultBean implements Serializable {
        String status;

        UserHabitBean userHabit;

        public Optional<String> getStatus() {
            return Optional.ofNullable(status);
        }

        public UserHabitBean getUserHabit() {
            return userHabit;
        }

        public static class UserHabitBean implements Serializable {
            TimeBean sleep;

            TimeBean work;

            List<ValueBean> workDay;

            public TimeBean getSleep() {
                return sleep;
            }

            public static class TimeBean implements Serializable {
                ValueBean endTime;

                ValueBean startTime;

                public ValueBean getEndTime() {
                    return endTime;
                }
            }

            public static class ValueBean implements Serializable {
                String confidence;

                String value;

                public String getConfidence() {
                    return confidence;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
