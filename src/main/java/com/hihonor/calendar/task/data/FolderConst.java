/*
 * Fixed identifiers and names for the preset account header, the default task folder and the
 * preset tags, along with the integer codes for sidebar groups and header rows. The string keys
 * are compared as plain text, so changing one would disconnect it from records that already store
 * it.
 */
package com.hihonor.calendar.task.data;

/**
 * FolderConst
 */
public class FolderConst {

    public static final String DEFAULT_HEADER_ACCOUNT_UUID = "default_header_account_uuid";

    /**
     * The preset folder and tag identifiers are literal strings matched against stored records, so
     * each must keep its exact spelling, including every '$'.
     */
    public static final String DEFAULT_FOLDER_TASK_UUID = "5546611e$451b$4836$9100$171972052567";

    /**
     * This is the eight-digit colour form, where the first byte is alpha and the remaining six
     * digits are RGB.
     */
    public static final String DEFAULT_FOLDER_COLOR = "#9E000000";

    public static final String DEFAULT_PARENT_UUID = "presetFolder";

    public static final String DEFAULT_TAG_MESSAGE_UUID = "c21be$f54933b$4638$b742$bd06c36ea847";

    public static final String DEFAULT_TAG_SHOPPING_UUID = "d6bb6e6b$a66f$446f$85a8$0e0d635d8052";

    public static final String DEFAULT_TAG_WORK_UUID = "a4009dae$a78d$4da5$96d8$81397e57ea53";

    public static final String DEFAULT_TAG_PERSONAL_UUID = "d91be1f5$933b$4638$b742$bd06c36ea684";

    /**
     * These are lookup keys, not display text, and each preset folder or tag is identified by one
     * of them.
     */
    public static final String DEFAULT_TASK_NAME = "default_unclassified";

    public static final String DEFAULT_TASK_SHOPPING_NAME = "default_task_shop";

    public static final String DEFAULT_TASK_WORK_NAME = "default_task_work";

    public static final String DEFAULT_TASK_PERSONAL_NAME = "default_task_personal";

    /**
     * GroupType
     */
    public static class GroupType {

        /**
         * Built-in views run from 1 to 13, with 12 unassigned. -1 marks an unknown group, and 100
         * is kept apart for user folders so the two ranges stay distinct.
         */
        public static final int ITEM_TYPE_INVALID = -1;

        public static final int ITEM_TYPE_CALENDAR = 1;

        public static final int ITEM_TYPE_ALL = 2;

        public static final int ITEM_TYPE_TODAY = 3;

        public static final int ITEM_TYPE_IMPORTANT = 4;

        public static final int ITEM_TYPE_RECENT_DELETE = 5;

        public static final int ITEM_TYPE_CALENDAR_YEAR = 6;

        public static final int ITEM_TYPE_CALENDAR_MONTH = 7;

        public static final int ITEM_TYPE_CALENDAR_WEEK = 8;

        public static final int ITEM_TYPE_CALENDAR_DAY = 9;

        public static final int ITEM_TYPE_CALENDAR_SCHEDULE = 10;

        public static final int ITEM_TYPE_MYDAY = 11;

        public static final int ITEM_TYPE_SEARCH = 13;

        public static final int ITEM_TYPE_FOLDER = 100;
    }

    /**
     * HeaderViewType
     */
    public static class HeaderViewType {
        /**
         * Codes for the row kinds in the header list. They are separate from the group codes
         * above, even though the values overlap.
         */
        public static final int ITEM_TYPE_FINAL = 1;

        public static final int ITEM_TYPE_MY_DAY = 2;

        public static final int ITEM_TYPE_SUB_TITLE = 3;
    }
}
