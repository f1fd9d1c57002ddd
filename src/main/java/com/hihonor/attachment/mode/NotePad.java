/*
 * Links calendar events to notes held by note-taking content providers. It parses the note uuid
 * stored in an event's category text, maps old-style uuids to the newer provider's uuids, checks
 * that a note still exists, and opens a note in the editor through an intent. initLinkNoteUuid
 * drives the lookup: a uuid with the N- prefix is resolved against the new provider through
 * getNewNotePadUuid, while a plain one is first confirmed with hasOldNotePadUuid and only then
 * converted. builderNotePadUri turns a uuid into a notes_list URI, and startNotePadEditFragment
 * later reads that URI's uuid query parameter back. All methods are static and share only
 * constants and the app context from Utils.
 */
package com.hihonor.attachment.mode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.calendar.Utils;
import com.android.calendar.month.data.TaskDataHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;

/**
 * 笔记相关的常量与工具方法
 */
public class NotePad {
    /**
     * note pad provider authority
     */
    public static final String AUTHORITY = "com.google.provider.NotePad";

    /**
     * 笔记iD的前缀
     */
    public static final String CATEGORY_UUID_PREFIX = "N-";

    private static final String TAG = "NotePad";

    /**
     * Provider of the newer note app; getNewNotePadUuid searches its uuid column here, newest
     * modify_time first.
     */
    private static final String NOTE_URI = "content://com.hihonor.provider.NotePad/notes";

    /**
     * Notes table of the old provider; hasOldNotePadUuid looks for an exact prefix_uuid match
     * here.
     */
    private static final String OLD_NOTE_URI = "content://com.google.provider.NotePad/notes";

    /**
     * Deleted-notes path of the old provider, queried alongside OLD_NOTE_URI so that a note
     * sitting here still counts as existing.
     */
    private static final String OLD_NOTE_DEL_URI = "content://com.google.provider.NotePad/PATH_NOTES_DELETE";

    /**
     * 笔记页面的Action 名稱
     */
    public static final String SHOW_NOTE_PAD_DETAIL_ACTION = "android.hihonor.intent.action.note.edit";

    /**
     * 笔记使用的进入模式
     */
    public static final int EDITOR_MODE_SHOW_DETAIL_REQUEST = 2;

    /**
     * 笔记使用的进入模式
     */
    public static final int EDITOR_MODE_SHOW_DETAIL = 2;

    /**
     * Marker that initLinkNoteUuid requires in the category text and skips when picking the uuid
     * token; typed CharSequence so it fits String.contains and TextUtils.equals directly.
     */
    public static final CharSequence CATEGORIES_NOTE_UUID_KEY = "NOTE_UUID";

    /**
     * 新增笔记id
     */
    public static final String START_NEW_NOTEPAD_KEY = "createNotePad";

    /**
     * Package whose manifest meta-data getNotePadSupport reads.
     */
    private static final String HIHONOR_NOTE_PAD = "com.hihonor.notepad";

    /**
     * Boolean meta-data key; if it is absent or false, notes are reported as unsupported.
     */
    private static final String NOTE_PAD_FEATURE = "calendar_event_support";

    public static final String INTENT_EXTRA_KEY_NOTE_DATA_ID = "notedataid";

    public static final String INTENT_EXTRA_IS_WEB_NOTE = "iswebnote";

    public static final String INTENT_EXTRA_KEY_MODE = "mode";

    public static final String INTENT_EXTRA_KEY_EVENT_UUID = "event_uuid";

    public static final String INTENT_EXTRA_KEY_NOTE_UUID = "uuid";

    public static final String SCHEME = "content://";

    /**
     * Base for the URIs made by builderNotePadUri; its authority is AUTHORITY, so those URIs pass
     * isFormNotePad.
     */
    public static Uri CONTENT_ID_URI_BASE = Uri
            .parse(SCHEME + AUTHORITY + "/notes_list/");
    public static final String PATH_NOTE_ID = "/notes_list/";

    /**
     * 判断是不是笔记的DB
     * @param uri 日程extend 的URI
     * @return true 是笔记的DB
     */
    public static boolean isFormNotePad(Uri uri) {
        // Case-insensitive authority match; a URI with no authority passes null to
        // equalsIgnoreCase, so the result is false.
        return AUTHORITY.equalsIgnoreCase(uri.getAuthority());
    }

    /**
     * 检查时候支持笔记打开
     * @return true 支持笔记打开
     */
    public static boolean getNotePadSupport() {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = Utils.getAppContext().getPackageManager();
        try {
            // GET_META_DATA is needed so that applicationInfo.metaData is filled in; a missing
            // package only logs and leaves applicationInfo null.
            applicationInfo = packageManager.getApplicationInfo(HIHONOR_NOTE_PAD, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.warning(TAG, "calendar name not found exception");
        }

        if (applicationInfo == null) {
            Log.warning(TAG, "calendar applicationInfo is null");
            return false;
        }

        final Bundle metaData = applicationInfo.metaData;
        if (metaData == null) {
            return false;
        }
        // Bundle.getBoolean yields false when the key is absent.
        return metaData.getBoolean(NOTE_PAD_FEATURE);
    }

    /**
     * 启动笔记编辑界面
     * @param context 上下文
     * @param noteUri 笔记uri
     * @param iCalUid 日程Id
     * @param accountName accountName
     * @param accountType accountType
     */
    public static void startNotePadEditFragment(Context context, Uri noteUri, String iCalUid, String accountName,
        String accountType) {
        // Both guards must pass, the account supporting notes and the URI coming from AUTHORITY,
        // or the method returns without reporting or launching anything.
        if (!HnUtils.isSupportNotePad(accountName, accountType)) {
            return;
        }

        if (!isFormNotePad(noteUri)) {
            return;
        }

        // 上报点击动作
        CalendarReporter.reportEventAttachment(0);

        Intent intent = new Intent();
        intent.setAction(SHOW_NOTE_PAD_DETAIL_ACTION);
        if (isFormNotePad(noteUri)) {
            Bundle bundle = new Bundle();
            String uuid = noteUri.getQueryParameter(INTENT_EXTRA_KEY_NOTE_UUID);
            // A uuid with the N- prefix names a note in the newer provider, e.g. N-abc becomes
            // abc. With the new app it is sent as notedataid together with the event uid;
            // otherwise it goes through the old-style extras.
            if (uuid.startsWith(CATEGORY_UUID_PREFIX)) {
                uuid = uuid.substring(CATEGORY_UUID_PREFIX.length());
                if (TaskDataHelper.isNewVersionNotepad(context)) {
                    intent.putExtra(INTENT_EXTRA_IS_WEB_NOTE, true);
                    bundle.putString(INTENT_EXTRA_KEY_NOTE_DATA_ID, uuid);
                    bundle.putString(INTENT_EXTRA_KEY_EVENT_UUID, iCalUid);
                } else {
                    oldVersionNotePad(intent, bundle, uuid);
                }
            } else {
                // Plain uuids always use the old-style extras; the new app additionally gets
                // iswebnote false.
                if (TaskDataHelper.isNewVersionNotepad(context)) {
                    intent.putExtra(INTENT_EXTRA_IS_WEB_NOTE, false);
                }
                oldVersionNotePad(intent, bundle, uuid);
            }
            // The caller package and the ids travel inside this nested bundle, which the editor
            // receives under the extra key bundle.
            bundle.putString("android.intent.extra.COMPONENT_NAME", context.getPackageName());
            intent.putExtra("bundle", bundle);
        }
        try {
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                // Request code 22 equals INoteHelper.REQ_ADD_OR_SHOW_NOTEPAD, which
                // NoteHelperImpl.addAttachmentResult checks for; a context that is not a
                // FragmentActivity launches nothing.
                fragmentActivity.startActivityForResult(intent, 22);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "add notes ActivityNotFoundException!!!");
        }
    }

    /**
     * Fills the old editor contract: the uuid goes in the bundle and the mode extra is 2, the
     * show-detail mode.
     */
    private static void oldVersionNotePad(Intent intent, Bundle bundle, String uuid) {
        bundle.putString(INTENT_EXTRA_KEY_NOTE_UUID, uuid);
        intent.putExtra(INTENT_EXTRA_KEY_MODE, EDITOR_MODE_SHOW_DETAIL);
    }

    /**
     * 解析UUID
     * @param categoryString categoryString
     * @return UUID
     */
    public static String initLinkNoteUuid(String categoryString) {
        // Early exit when the key is absent, so text without a note link costs no provider
        // queries.
        if (TextUtils.isEmpty(categoryString) || !categoryString.contains(CATEGORIES_NOTE_UUID_KEY)) {
            return "";
        }

        String noteUUid = "";
        // Splits on a single backslash, then on colons; every token other than the key overwrites
        // noteUUid, so the last one wins. Example: NOTE_UUID:abc gives the tokens NOTE_UUID and
        // abc, so the result is abc.
        String[] sourceStrArray = categoryString.split("\\\\");
        for (String uuidName : sourceStrArray) {
            String[] uuids = uuidName.split(":");
            for (String text : uuids) {
                String uuid = text.trim();
                if (!TextUtils.equals(uuid, CATEGORIES_NOTE_UUID_KEY)) {
                    noteUUid = uuid;
                }
            }
        }

        if (TextUtils.isEmpty(noteUUid)) {
            return noteUUid;
        }

        // 二次升级处理，如果已经是转化后的uuid 要重新获取到uuid
        if (noteUUid.startsWith(CATEGORY_UUID_PREFIX)) {
            if (!TaskDataHelper.isNewVersionNotepad(Utils.getAppContext())) {
                return "";
            }
            String path = noteUUid.substring(CATEGORY_UUID_PREFIX.length());
            noteUUid = getNewNotePadUuid(path);
        } else {
            // 检查这个uuid 有没有备忘录
            if (!hasOldNotePadUuid(noteUUid)) {
                return "";
            }

            // 如果是新版本笔记需要转换一次UUID
            if (TaskDataHelper.isNewVersionNotepad(Utils.getAppContext())) {
                String newNoteUuid = getNewNotePadUuid(noteUUid);
                if (!TextUtils.isEmpty(newNoteUuid)) {
                    noteUUid = newNoteUuid;
                }
            }
        }
        return noteUUid;
    }

    /**
     * 把老的uuid转化的新UUID
     * @param uuid 老的Uuid
     * @return 新的UUID
     */
    public static String getNewNotePadUuid(String uuid) {
        // Null or empty input is returned unchanged without a query.
        if (TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        String newUuid = "";
        Cursor cursor = null;
        try {
            // LIKE with a trailing % finds stored uuids that start with the given one, newest
            // modify_time first, so the most recently edited match wins. Example: abc matching
            // abc123 returns N-abc123; the result is empty when nothing matches or the query
            // throws.
            cursor = Utils.getAppContext().getContentResolver()
                    .query(Uri.parse(NOTE_URI), new String[] {"uuid"}, "uuid LIKE  ? ",
                            new String[] {uuid + "%"}, "modify_time DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst only proves that a row exists; rewinding to -1 lets the loop's first
                // moveToNext read row 0.
                cursor.moveToPosition(-1);
                String noteUuid;
                while (cursor.moveToNext()) {
                    noteUuid = cursor.getString(0);
                    // Rechecked in Java because LIKE treats % and _ inside the uuid as wildcards.
                    if (noteUuid.startsWith(uuid)) {
                        newUuid = CATEGORY_UUID_PREFIX + noteUuid;
                        Log.info(TAG, "old uuid change to new notePad");
                        break;
                    }
                }
            }
        } catch (IllegalArgumentException | SQLException | IllegalStateException | OperationCanceledException e) {
            Log.error(TAG, " query notepad db error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newUuid;
    }

    /**
     * 判断日程的uuid 有没有备忘录
     *
     * @param uuid 日程的Uuid
     * @return 这个日程有没有备忘录
     */
    public static boolean hasOldNotePadUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        // Try-with-resources closes both cursors; the result is true if either the live table or
        // the deleted table has a row with exactly this prefix_uuid, and false on a query error.
        try (Cursor cursor = Utils.getAppContext().getContentResolver()
                .query(Uri.parse(OLD_NOTE_URI), new String[] {"prefix_uuid"}, "prefix_uuid = ? ",
                        new String[] {uuid}, null);
             Cursor delCursor = Utils.getAppContext().getContentResolver()
                     .query(Uri.parse(OLD_NOTE_DEL_URI), new String[] {"prefix_uuid"},
                             "prefix_uuid = ? ", new String[] {uuid}, null)) {
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            }
            if (delCursor != null && delCursor.getCount() != 0) {
                return true;
            }
        } catch (IllegalArgumentException | SQLException | IllegalStateException | OperationCanceledException e) {
            Log.error(TAG, " query notepad db error");
            return false;
        }
        return false;
    }

    public static Uri builderNotePadUri(String uuid) {
        return CONTENT_ID_URI_BASE.buildUpon().appendQueryParameter(INTENT_EXTRA_KEY_NOTE_UUID, uuid).build();
    }
}
