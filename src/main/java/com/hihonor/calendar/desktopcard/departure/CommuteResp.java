package com.hihonor.calendar.desktopcard.departure;

/**
 * Commute answer of the YoYo departure card; only its command entries are named (as the items
 * of YoYoCardInfo.AppInfo), none of their fields are read.
 */
public class CommuteResp {
    /**
     * The answer's results.
     */
    public static class Results {
        /**
         * A result's content.
         */
        public static class Content {
            /**
             * One command of the content.
             */
            public static class Commands {
            }
        }
    }
}
