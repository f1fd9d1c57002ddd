/*
 * Shared key names, index positions and numeric codes for calendar download, import and sync, with
 * no behaviour of their own. The four *_INDEX values number positions 0 to 3, and PUSH_INSERT and
 * PUSH_UPDATE are 1 and 2. The string values are the keys themselves, so changing a value changes
 * the key that is written or read, not just the constant.
 */
package com.hihonor.calendar.fsdd;

public interface IDownLoadConstants {
    String IS_FIRST_SYNC = "is_first_sync";

    String SERVICE_KEY = "cal_sync4";

    String SERVICE_ID = "service_id";

    String ACCOUNT_SEQ = "cp_account_seq";

    int ACCOUNT_SYNC_ID_INDEX = 0;

    int EVENT_TASK_ID_INDEX = 1;

    int OPRETION_INDEX = 2;

    int ACCOUNT_SEQ_INDEX = 3;

    int PUSH_INSERT = 1;

    int PUSH_UPDATE = 2;

    int IMPORT_TYPE = 1;

    String CALENDAR_NEW = "calendar_new";

    String OPERATION_TYPE = "opreration_type";

    String CALENDAR_DELETE = "calendar_delete";

    String CALENDAR_UPDATE = "calendar_update";

    String EVENT_NEW = "event_new";

    String EVENT_REMOVE = "event_remove";

    String EVENT_UPDATE = "event_update";

    String SYNC_PROCESS = "sync_process";

    int SYNC_FULL = 0;

    String PUSH_OPRETION = "push_opretion";

    String ICS_FILE_NAME = ".ics";

    String DOWNLOAD_TOKEN = "download_token";

    String DOWNLOAD_DONE_NOT_TOAST = "download_done_not_toast";

    String FILE_SYNC_IDS = "FileSyncIds";

    String FILE_DISPLAY_NAMES = "FileDisplayNames";

    String CALENDAR_IMPORT = "calendar_import";

    String DOWNLOAD_EVENT_PATH = "/Calendar/events";
}
