/*
 * Integer codes stored on task and alert records: delete, sync-dirty, importance, attachment and
 * completion states for tasks, and alerted state and reminder kind for alerts. Each set is an
 * @IntDef annotation, so lint can flag int parameters or fields that take values outside the set.
 * A small chained builder holds the detail text of an attachment.
 */
package com.hihonor.calendar.task.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * EntityConstant
 */
public final class EntityConstant {

    /**
     * Task
     */
    public static final class Task {

        /**
         * DeleteFlag
         */
        @IntDef({
                // Source retention means these annotations serve only compile-time lint checks and
                // are absent from the compiled classes, so nothing validates the values at run
                // time.
                DeleteFlag.DEFAULT,
                DeleteFlag.DELETED
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface DeleteFlag {
            int DEFAULT = 0;

            int DELETED = 1;
        }

        /**
         * Dirty
         */
        @IntDef({
                Dirty.Success,
                Dirty.DEFAULT
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Dirty {
            // The settled state is 0 and the default state is 1, so a newly written record starts
            // out marked dirty until it is set to 0.
            int Success = 0;

            int DEFAULT = 1;
        }

        /**
         * Importance
         */
        @IntDef({
                Importance.IMPORTANT,
                Importance.UNIMPORTANT,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Importance {
            // The two allowed values are 0 and 2, not 0 and 1, so an int of 1 passed where this
            // annotation is expected draws a lint warning.
            int IMPORTANT = 2;

            int UNIMPORTANT = 0;
        }

        /**
         * WithAttach
         */
        @IntDef({
                WithAttach.NONE,
                WithAttach.OWN
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface WithAttach {
            int NONE = 0;

            int OWN = 1;
        }

        /**
         * Complete
         */
        @IntDef({
                Complete.NONE,
                Complete.DONE
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Complete {
            int NONE = 0;
            int DONE = 1;
        }
    }

    /**
     * Alert
     */
    public static final class Alert {

        /**
         * State
         */
        @IntDef({
                State.ALERT_STATUS_ALERTED,
                State.ALERT_STATUS_TO_BE_ALERT
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface State {
            // 0 means the reminder is still pending and 1 means it has fired, so a new alert
            // starts at the zero default.
            int ALERT_STATUS_ALERTED = 1;

            int ALERT_STATUS_TO_BE_ALERT = 0;
        }

        /**
         * Type
         */
        @IntDef({
                // A reminder is either none, time-based or location-based, and these values are
                // mutually exclusive.
                Type.NONE,
                Type.TIME,
                Type.LOCATION
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
            /**
             * 无提醒
             */
            int NONE = 0;

            /**
             * 时间提醒
             */
            int TIME = 1;

            /**
             * 位置提醒
             */
            int LOCATION = 2;
        }

    }

    /**
     * Attach
     */
    public static final class Attach {
        /**
         * The setters return this, so calls can be chained, for example new
         * Details().setEvent(a).setOcr(b). The fields are package-private and are read directly by
         * code in the same package.
         */
        public static class Details {
            String event;
            String handwrite;
            String ocr;

            /**
             * setEvent
             *
             * @param event String
             * @return Details
             */
            public Details setEvent(String event) {
                this.event = event;
                return this;
            }

            /**
             * setOcr
             *
             * @param ocr String
             * @return Details
             */
            public Details setOcr(String ocr) {
                this.ocr = ocr;
                return this;
            }

        }

    }

}
