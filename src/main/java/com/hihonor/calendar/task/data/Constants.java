/*
 * Shared constants for the task feature: intent actions and extra keys, 0/1 flag values, editor
 * modes, activity request codes, preset tag colours, recording limits and the integer codes for
 * detail sources, delete states, pop-up header and menu events and fragment states. Nested classes
 * group related codes so that values such as 1 or 2 can be reused across groups without clashing.
 */
package com.hihonor.calendar.task.data;

/**
 * Constants
 */
public interface Constants {

    String ACTION_TODO_WIDGET = "android.hihonor.intent.action.todo.widget";

    String ACTION_TODO_CPMPLETED = "android.hihonor.intent.action.TODO_CPMPLETED";

    String ACTION_CALENDAR_TASK_EDITOR = "com.hihonor.calendar.task.edit";

    int TRUE = 1;

    int FALSE = 0;

    int UNAVAILABLE = -1;

    int ENTER_FROM_WIDGET = 1;

    /**
     * Multiplier for converting seconds to milliseconds, for example 5 seconds times 1000 gives
     * 5000.
     */
    int THOUSAND_MILLISECONDS = 1000;

    int EDITOR_MODE_INSERT = 0;

    int EDITOR_MODE_SHOW_DETAIL = 2;

    String INTENT_EXTRA_KEY_MODE = "mode";

    String INTENT_EXTRA_KEY_CURRENT_REMINDER = "current_reminder";

    String INTENT_EXTRA_KEY_LAST_SAVED_REMINDER = "last_saved_reminder";

    String INTENT_EXTRA_IS_MIRROR_ANIM = "isMirrorAnnotation";

    String COMPOSE_FROM = "from";

    int TASK_DEFAULT_DUE_DATE = 0;

    int TASK_DEFAULT_REPEAT_POS = 0;

    String SHAREDFEATURE_MAP_PACKAGE_NAME = "com.hihonor.maplib";

    /**
     * The two request codes differ, so a result handler can tell a time pick from a place pick
     * when both come back to the same screen.
     */
    int TIME_REQUEST = 1101;

    int PLACE_REQUEST = 1102;

    int REQUEST_CODE_NEW_TAG = 6;

    int REQUEST_CODE_EDIT_TAG = 7;

    /**
     * Six-digit hex colour strings with no alpha part, so they parse as fully opaque colours.
     */
    String TAG_COLOR_1 = "#FA2A2D";

    String TAG_COLOR_3 = "#FFBF00";

    String TAG_COLOR_5 = "#00BFC9";

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000, which fits easily in an int.
     */
    int RECORDING_TIME_LIMIT = 5 * 60 * 1000;

    /**
     * The marker keeps its leading and trailing spaces, so any code that matches on it must
     * include them.
     */
    String FILE_DELETE_TAG = " FILE_DELETE ";

    int TIMER_SCHEDULE_PERIOD = 100;

    /**
     * DetailSourceType
     */
    class DetailSourceType {
        public static final int CALENDAR_TASK = 1;
        public static final int TASK_LIST = 2;
        public static final int MY_DAY_LIST = 3;
    }

    /**
     * DeleteType
     */
    class DeleteType {
        /**
         * -1 sits outside the 0/1 pair of real states, so it can serve as a "no valid state"
         * result.
         */
        public static final int TYPE_ILLEGAL = -1;
        public static final int TYPE_UNDELETED = 0;
        public static final int TYPE_DELETED = 1;
    }

    /**
     * PopHeaderType
     */
    class PopHeaderType {
        /**
         * Header codes start at 1000, well above the small menu-event codes below.
         */
        public static final int UN_KNOWN_TYPE = 1000;
        public static final int HEAD_TYPE = 1001;
        public static final int TITLE_TYPE = 1002;
        public static final int ACCOUNT_NAME = 1003;
        public static final int FOLDER = 1004;
    }

    /**
     * PopMenuEventType
     */
    class PopMenuEventType {
        public static final int SHOW_ALL_TASK = 1;
        public static final int HIDE_COMPLETED_TASK = 2;
        public static final int SHOW_ALL_AGENDA = 3;
        public static final int HIDE_IGNORED_AGENDA = 4;
        public static final int CALENDAR_SHOW_DIVISION = 5;
        public static final int CALENDAR_SHOW_TASKS = 6;
        public static final int CALENDAR_HIDE_TASKS = 7;
        public static final int SCAN_RESULT_TYPE = 10;
    }

    /**
     * FragmentStateType
     */
    class FragmentStateType {
        public static final int STATE_SHOW_NORMAL = 1;
        public static final int STATE_LONG_CLICK = 2;
    }

}
