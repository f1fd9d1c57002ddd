/*
 * Stand-in for the device's to-do provider (authority com.android.calendar.task), a host program
 * that this machine lacks. It keeps the tables and columns that taskcontract/ and
 * com.hihonor.calendar.task.common.db.TaskContract name in plain SQLite: accounts, folders, tasks,
 * reminders, alerts and attachments, an instances view with one row per dated task, audio
 * attachment files, and the host's side effects: a PROVIDER_CHANGED broadcast after each change,
 * time alerts made from each task's reminders, and the TASK_REMINDER alarm for the next one.
 */
package hoststubs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class TaskProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.calendar.task";

    private static final String ACTION_CHANGED = "com.hihonor.calendar.task.PROVIDER_CHANGED";

    private static final String ACTION_REMINDER = "com.hihonor.calendar.intent.action.TASK_REMINDER";

    private static final long DAY_MILLIS = 86400000L;

    private static final int EPOCH_JULIAN_DAY = 2440588;

    private static final String[] TABLES = {
        "accounts", "folders", "tasks", "reminders", "alerts", "attachments", "instances"
    };

    private static final int AUDIO = 100;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(AUTHORITY, TABLES[i], i * 2);
            MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
        }
        MATCHER.addURI(AUTHORITY, "upstream/attach/audio", AUDIO);
        MATCHER.addURI(AUTHORITY, "downstream/attach/audio", AUDIO);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "tasks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT,"
                    + " account_name TEXT, display_name TEXT, account_type TEXT, account_color TEXT,"
                    + " category INTEGER DEFAULT 0, user_order INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT,"
                    + " account_uuid TEXT, account_name TEXT, account_type TEXT, parent_uuid TEXT,"
                    + " guid TEXT, type INTEGER DEFAULT 0, display_name TEXT, delete_flag INTEGER DEFAULT 0,"
                    + " dirty INTEGER DEFAULT 0, user_order INTEGER DEFAULT 0, create_time INTEGER,"
                    + " modify_time INTEGER, is_top INTEGER DEFAULT 0, show_child TEXT, color TEXT)");
                db.execSQL("CREATE TABLE tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT,"
                    + " complete INTEGER DEFAULT 0, account_uuid TEXT, importance INTEGER DEFAULT 0,"
                    + " guid TEXT, unstruct_guid TEXT, sensitivity INTEGER DEFAULT 0, exdate TEXT,"
                    + " rdate TEXT, rrule TEXT, exrule TEXT, recurrence_id INTEGER DEFAULT 0,"
                    + " time_type INTEGER DEFAULT 0, isAllDay INTEGER DEFAULT 0, start_date INTEGER DEFAULT 0,"
                    + " due_date INTEGER DEFAULT 0, utc_start_date INTEGER DEFAULT 0,"
                    + " utc_due_date INTEGER DEFAULT 0, has_alarm_clock INTEGER DEFAULT 0,"
                    + " reminder_type INTEGER DEFAULT 0, reminder_data TEXT, subtitle TEXT, title TEXT,"
                    + " location TEXT, body TEXT, message TEXT, html_content TEXT, body_truncated TEXT,"
                    + " body_size TEXT, has_attachment INTEGER DEFAULT 0, folder_uuid TEXT,"
                    + " ordina_date INTEGER DEFAULT 0, delete_time INTEGER DEFAULT 0, create_time INTEGER,"
                    + " modify_time INTEGER, delete_flag INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0,"
                    + " search_content TEXT, date_completed INTEGER DEFAULT 0, regenerate INTEGER DEFAULT 0,"
                    + " exchange_priority INTEGER DEFAULT 0, startDay INTEGER, endDay INTEGER,"
                    + " startMinute INTEGER, endMinute INTEGER)");
                db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " task_id INTEGER, minutes INTEGER DEFAULT -1, method INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_uuid TEXT,"
                    + " uuid TEXT, task_id INTEGER, alarm_time INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
                    + " state INTEGER DEFAULT 0, create_time INTEGER DEFAULT 0, modify_time INTEGER DEFAULT 0,"
                    + " minutes INTEGER DEFAULT 0, route_type INTEGER DEFAULT 0, longutude INTEGER DEFAULT 0,"
                    + " latitude INTEGER DEFAULT 0, radius INTEGER DEFAULT 0, source INTEGER DEFAULT 0,"
                    + " notify_time INTEGER DEFAULT 0, begin INTEGER DEFAULT 0, end INTEGER DEFAULT 0,"
                    + " received_time INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
                    + " data5 TEXT, data6 TEXT, data7 TEXT)");
                db.execSQL("CREATE TABLE attachments (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT,"
                    + " parent_uuid TEXT, attachment_group TEXT, attachment_type INTEGER DEFAULT 0,"
                    + " display_name TEXT, attachment_details TEXT, filename TEXT, hash TEXT,"
                    + " size INTEGER DEFAULT 0, content_uri TEXT, mimetype TEXT,"
                    + " downloaded_size INTEGER DEFAULT 0, send_mms INTEGER DEFAULT 0, create_time INTEGER,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT,"
                    + " data8 TEXT, data9 TEXT, data10 TEXT)");
                // One occurrence per dated task, with its folder's name and colour and its
                // account's type.
                db.execSQL("CREATE VIEW instances AS SELECT tasks.*, tasks._id AS task_id,"
                    + " tasks.due_date AS begin, tasks.due_date AS end,"
                    + " folders.display_name AS display_name, folders.color AS color,"
                    + " accounts.account_type AS account_type FROM tasks"
                    + " LEFT JOIN folders ON tasks.folder_uuid = folders.uuid"
                    + " LEFT JOIN accounts ON tasks.account_uuid = accounts.uuid"
                    + " WHERE tasks.due_date > 0");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0 || match == AUDIO) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match / 2];
    }

    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selection;
        }
        String byId = "_id = ?";
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    /** The arguments of where(): a row uri's id first, then the caller's. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(ContentUris.parseId(uri)));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection,
            where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = helper.getWritableDatabase().insertOrThrow(table, null, values);
        afterChange(table, uri, id);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        int count = helper.getWritableDatabase().update(table, values, where(uri, selection),
            whereArgs(uri, selectionArgs));
        if (count > 0) {
            afterChange(table, uri, -1);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, selection);
        String[] whereArgs = whereArgs(uri, selectionArgs);
        if ("tasks".equals(table)) {
            // A task's reminders, alerts and attachments go with it.
            List<String[]> gone = new ArrayList<>();
            try (Cursor cursor = db.query("tasks", new String[] {"_id", "uuid"}, where, whereArgs,
                null, null, null)) {
                while (cursor.moveToNext()) {
                    gone.add(new String[] {cursor.getString(0), String.valueOf(cursor.getString(1))});
                }
            }
            for (String[] task : gone) {
                db.delete("reminders", "task_id = ?", new String[] {task[0]});
                db.delete("alerts", "task_id = ? OR task_uuid = ?", task);
                db.delete("attachments", "parent_uuid = ?", new String[] {task[1]});
            }
        }
        int count = db.delete(table, where, whereArgs);
        if (count > 0) {
            afterChange(table, uri, -1);
        }
        return count;
    }

    private void afterChange(String table, Uri uri, long id) {
        if ("tasks".equals(table)) {
            updateDays();
        }
        if ("tasks".equals(table) || "reminders".equals(table)) {
            updateAlerts();
        }
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
        context.sendBroadcast(new Intent(ACTION_CHANGED).setPackage(context.getPackageName()));
    }

    /**
     * Keeps each task's Julian start day and minute of day, in the default time zone, for the
     * instances view.
     */
    private void updateDays() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor cursor = db.query("tasks", new String[] {"_id", "due_date"}, null, null, null,
            null, null)) {
            while (cursor.moveToNext()) {
                long due = cursor.getLong(1);
                long local = due + TimeZone.getDefault().getOffset(due);
                ContentValues values = new ContentValues();
                values.put("startDay", (int) Math.floorDiv(local, DAY_MILLIS) + EPOCH_JULIAN_DAY);
                values.put("endDay", (int) Math.floorDiv(local, DAY_MILLIS) + EPOCH_JULIAN_DAY);
                values.put("startMinute", (int) (Math.floorMod(local, DAY_MILLIS) / 60000L));
                values.put("endMinute", (int) (Math.floorMod(local, DAY_MILLIS) / 60000L));
                db.update("tasks", values, "_id = ?", new String[] {cursor.getString(0)});
            }
        }
    }

    /**
     * Makes the pending time alerts (type 1, state 0) from the reminders of each live, open, dated
     * task: one at the due time less the reminder's minutes. Alerts already given stay, and
     * pending reminder alerts whose task, due time or reminder changed are dropped (a snooze
     * alert, set at another time, stays). Then the TASK_REMINDER alarm is
     * set for the earliest pending alert.
     */
    private void updateAlerts() {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<ContentValues> wanted = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT tasks._id, tasks.uuid, tasks.due_date,"
            + " reminders.minutes FROM tasks JOIN reminders ON reminders.task_id = tasks._id"
            + " WHERE tasks.delete_flag = 0 AND tasks.complete = 0 AND tasks.due_date > 0"
            + " AND reminders.minutes >= 0", null)) {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("task_id", cursor.getLong(0));
                values.put("task_uuid", cursor.getString(1));
                values.put("begin", cursor.getLong(2));
                values.put("end", cursor.getLong(2));
                values.put("alarm_time", cursor.getLong(2) - cursor.getLong(3) * 60000L);
                values.put("minutes", cursor.getInt(3));
                wanted.add(values);
            }
        }
        db.delete("alerts", "type = 1 AND state = 0 AND alarm_time = begin - minutes * 60000"
            + " AND NOT EXISTS (SELECT 1 FROM reminders JOIN tasks ON reminders.task_id = tasks._id"
            + " WHERE tasks._id = alerts.task_id AND tasks.delete_flag = 0 AND tasks.complete = 0"
            + " AND tasks.due_date = alerts.begin AND reminders.minutes = alerts.minutes)", null);
        for (ContentValues values : wanted) {
            String[] key = {values.getAsString("task_id"), values.getAsString("alarm_time")};
            if (android.database.DatabaseUtils.queryNumEntries(db, "alerts",
                "task_id = ? AND alarm_time = ? AND type = 1", key) == 0) {
                long now = System.currentTimeMillis();
                values.put("uuid", UUID.randomUUID().toString());
                values.put("type", 1);
                values.put("state", 0);
                values.put("create_time", now);
                values.put("modify_time", now);
                db.insert("alerts", null, values);
            }
        }
        try (Cursor cursor = db.rawQuery(
            "SELECT MIN(alarm_time) FROM alerts WHERE type = 1 AND state = 0", null)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                scheduleReminder(Math.max(cursor.getLong(0), System.currentTimeMillis()));
            }
        }
    }

    private void scheduleReminder(long time) {
        Context context = getContext();
        Intent intent = new Intent(ACTION_REMINDER).setPackage(context.getPackageName())
            .setData(ContentUris.withAppendedId(CalendarContract.CONTENT_URI, time))
            .putExtra("alarm_time", time);
        context.getSystemService(AlarmManager.class).setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE));
    }

    private File audioFile(String parentUuid, String fileName) {
        File dir = new File(getContext().getFilesDir(), "task_audio/" + parentUuid);
        dir.mkdirs();
        return new File(dir, new File(fileName).getName());
    }

    /**
     * Audio attachments: downstream/attach/audio is written, upstream/attach/audio read, both
     * keyed by the parentUuid and fileName query parameters. images/<parentUuid>/<name> are the
     * stored description images (read only).
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 3 && "images".equals(segments.get(0))) {
            File image = new File(getContext().getFilesDir(),
                "task_images/" + new File(segments.get(1)).getName() + "/" + new File(segments.get(2)).getName());
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        if (MATCHER.match(uri) != AUDIO || uri.getQueryParameter("parentUuid") == null
            || uri.getQueryParameter("fileName") == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = audioFile(uri.getQueryParameter("parentUuid"), uri.getQueryParameter("fileName"));
        boolean write = uri.getPath().startsWith("/downstream");
        return ParcelFileDescriptor.open(file, write
            ? ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE
                | ParcelFileDescriptor.MODE_TRUNCATE
            : ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * attachCopyAudio copies a task's audio file to another task and answers the copy's name.
     * attachImgResource with arg "0" (new task) or "1" (existing task) copies each image of
     * image_uri_list into the task's image folder and answers their provider URIs in
     * image_file_list, in the same order; arg "2" only grants read access to already stored images
     * and answers nothing. startMigrateNotepad (moving old notepad items) has nothing to move here.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("attachImgResource".equals(method)) {
            return attachImages(arg, extras);
        }
        if (!"attachCopyAudio".equals(method) || extras == null) {
            return null;
        }
        File source = audioFile(extras.getString("parentUuid"), extras.getString("fileName"));
        File copy = audioFile(extras.getString("newParentUuid"), source.getName());
        try {
            Files.copy(source.toPath(), copy.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return null;
        }
        Bundle result = new Bundle();
        result.putString("fileName", copy.getName());
        return result;
    }

    @SuppressWarnings("unchecked")
    private Bundle attachImages(String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (extras == null || "2".equals(arg)) {
            return result;
        }
        ArrayList<Uri> sources = (ArrayList<Uri>) extras.getSerializable("image_uri_list");
        String parentUuid = String.valueOf(extras.getSerializable("parentUuid"));
        ArrayList<Uri> stored = new ArrayList<>();
        if (sources != null) {
            File dir = new File(getContext().getFilesDir(), "task_images/" + parentUuid);
            dir.mkdirs();
            for (Uri source : sources) {
                if (source == null) {
                    stored.add(null);
                    continue;
                }
                if (AUTHORITY.equals(source.getAuthority())) {
                    stored.add(source);
                    continue;
                }
                String name = UUID.randomUUID() + "_" + new File(String.valueOf(source.getPath())).getName();
                try (java.io.InputStream in = getContext().getContentResolver().openInputStream(source)) {
                    if (in == null) {
                        stored.add(null);
                        continue;
                    }
                    Files.copy(in, new File(dir, name).toPath());
                    stored.add(Uri.parse("content://" + AUTHORITY + "/images/" + parentUuid + "/" + name));
                } catch (IOException | RuntimeException e) {
                    stored.add(null);
                }
            }
        }
        result.putParcelableArrayList("image_file_list", stored);
        return result;
    }
}
