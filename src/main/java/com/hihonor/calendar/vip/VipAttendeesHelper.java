/*
 * Reads and writes VIP attendee rows in the calendar provider's VipAttendees table and derives
 * recommended attendees from event attendance counts. Inserts and deletes are collected as
 * ContentProviderOperation lists and applied in one batch by executeBatch, whose status string
 * callers only log. After a change, updateAttendeeSp or updateVipAttendees recomputes the frequent
 * attendees and passes them to VipUtils.saveRecommendedEmails. That recomputation excludes the
 * user's calendar account emails and the stored VIPs. Items get letter-tile icons, and
 * loadContactPhoto can later swap in a contact photo on the main thread.
 */
package com.hihonor.calendar.vip;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.calendar.event.AttendeesActivity;
import com.android.calendar.util.LetterTileDrawable;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

/**
 * VipAttendees帮助类
 */
public final class VipAttendeesHelper {
    private static final String TAG = "VipAttendeesHelper";

    /**
     * Every insert, delete and VIP query here targets this URI. Batches are sent with
     * CalendarContract.AUTHORITY, so they reach the same provider.
     */
    public static final Uri VIP_ATTENDEES_URI =
        Uri.withAppendedPath(CalendarContract.CONTENT_URI, "VipAttendees");

    /**
     * Column order matters: getVipAttendees reads the name at index 0, the email at 1 and _id at
     * 2.
     */
    public static final String[] VIP_PROJECTION = new String[]{
        "vipAttendeeName",
        "vipAttendeeEmail",
        BaseColumns._ID
    };

    /**
     * updateVipAttendees uses the first entry as the column name in its delete selection.
     */
    public static final String[] VIP_EMAIL_PROJECTION = new String[]{
        "vipAttendeeEmail"
    };
    /**
     * queryFrequentAttendees checks index 0 (read) and index 1 (write), and both must be granted
     * before it queries.
     */
    private static final String[] PERMISSIONS = new String[]{
        Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
    };
    /**
     * loadContactAttendee reads these by position: 0 contact id, 1 lookup key, 2 photo id, 3
     * display name. The email column at 4 is not read.
     */
    private static final String[] CONTACT_PROJECTION = new String[]{
        ContactsContract.CommonDataKinds.Email.CONTACT_ID,
        ContactsContract.CommonDataKinds.Email.LOOKUP_KEY,
        ContactsContract.CommonDataKinds.Email.PHOTO_ID,
        "display_name",
        ContactsContract.CommonDataKinds.Email.DATA1
    };
    /**
     * getCalendarAccountEmails reads the account name at 0 and the type at 1.
     */
    private static final String[] ACCOUNT_PROJECTION = new String[]{
        CalendarContract.Calendars.ACCOUNT_NAME,
        CalendarContract.Calendars.ACCOUNT_TYPE
    };

    /**
     * The third column counts the rows in each group and is aliased num, so the queries can order
     * by it. addCountedAttendees reads name 0, email 1 and count 2.
     */
    private static final String[] ATTENDEE_COUNT_PROJECTION = new String[]{
        CalendarContract.Attendees.ATTENDEE_NAME,
        CalendarContract.Attendees.ATTENDEE_EMAIL,
        "count(" + CalendarContract.Attendees.ATTENDEE_EMAIL + ") AS " + "num"
    };

    /**
     * Package-level entry used by the tasks; it returns executeBatch's status string unchanged.
     */
    static String applyVipOperations(Context context, ArrayList<ContentProviderOperation> dataList) {
        return executeBatch(context, dataList);
    }

    static void addVipOperation(ArrayList<ContentProviderOperation> dataList, VipAttendeeItem item) {
        buildInsertOperation(dataList, item);
    }

    /**
     * Returns FAIL for an empty list without calling the provider. It returns MEMORY_FAIL when
     * storage is full, FAIL on a remote or operation error or an empty result array, and SUCCESS
     * otherwise.
     */
    private static String executeBatch(Context context, ArrayList<ContentProviderOperation> ops) {
        if (ops.isEmpty()) {
            CalendarLog.logWarnMessage(TAG, "no data to be added or updated.");
            return "FAIL";
        }
        ContentProviderResult[] results;
        try {
            results = context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, ops);
        } catch (SQLiteFullException ex) {
            CalendarLog.logErrorDetail(TAG, "batch update exception, memory full.");
            return "MEMORY_FAIL";
        } catch (RemoteException | OperationApplicationException ignored) {
            CalendarLog.logErrorDetail(TAG, "batch update exception.");
            return "FAIL";
        }
        if (results.length == 0) {
            CalendarLog.logErrorDetail(TAG, "the result of batch update operation is empty.");
            return "FAIL";
        }
        return "SUCCESS";
    }

    /**
     * 保存联系人
     *
     * @param context 上下文
     * @param list 保存的联系人信息
     */
    public static void saveVipAttendees(Context context, ArrayList<VipAttendeeItem> list) {
        // Everything, including the null checks, runs on the shared thread pool. This method
        // therefore returns at once, and a null context or list is only logged.
        ThreadPoolManager.getInstance().execute(() -> {
            if (context == null || list == null) {
                boolean nullContext = context == null;
                boolean nullList = list == null;
                CalendarLog.logErrorDetail(TAG,
                    "saveVipAttendees fail, context:" + nullContext + ", list:" + nullList);
                return;
            }
            if (list.size() == 0) {
                CalendarLog.logInfoDetail(TAG, "No attendees to be saved.");
                return;
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Null items add no operation; if every item is null, the batch reports FAIL for an
            // empty list.
            for (VipAttendeeItem item : list) {
                VipAttendeesHelper.addVipOperation(operations, item);
            }
            String result = applyVipOperations(context, operations);
            CalendarLog.logInfoDetail(TAG, "save vip result :" + result);
            // Recommendations are refreshed even when the insert failed, so they reflect whatever
            // the table now holds.
            VipAttendeesHelper.updateAttendeeSp(context);
            CalendarReporter.reportVipUpdate(1, 1);
        });
    }

    /**
     * Appends one insert of the item's name and email to ops. A null item is logged and skipped,
     * leaving ops unchanged.
     */
    private static void buildInsertOperation(ArrayList<ContentProviderOperation> ops, VipAttendeeItem item) {
        if (item == null) {
            CalendarLog.logErrorDetail(TAG, "item is null.");
            return;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
            VIP_ATTENDEES_URI);
        ContentValues value = new ContentValues();
        value.put("vipAttendeeName", item.getName());
        value.put("vipAttendeeEmail", item.getEmail());
        ContentProviderOperation operation = builder.withValues(value).build();
        ops.add(operation);
    }

    /**
     * True only when both strings are non-empty, the account name contains ObreVo and the type is
     * exactly LOCAL.
     */
    private static boolean isObreVoLocalAccount(String account, String type) {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(account) && account.contains("ObreVo")
            && type.equals("LOCAL");
    }

    /**
     * 更新联系人
     *
     * @param context 上下文
     * @param itemAdded 新增的联系人
     * @param itemRemoved 遭删除的联系人
     */
    public static void updateVipAttendees(AttendeesActivity context, ArrayList<VipAttendeeItem> itemAdded,
        HashSet<String> itemRemoved) {
        // Runs on the caller's thread and dereferences both collections, so itemAdded and
        // itemRemoved must be non-null. Inserts are queued before deletes in one batch, so an
        // email that appears in both ends up deleted.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        if (itemAdded.size() > 0) {
            for (VipAttendeeItem item : itemAdded) {
                buildInsertOperation(operations, item);
            }
            // The report is sent once for each non-empty set, before the batch runs, so it does
            // not depend on the batch result.
            CalendarReporter.reportVipUpdate(1, 2);
        }
        if (itemRemoved.size() > 0) {
            for (String email : itemRemoved) {
                if (TextUtils.isEmpty(email)) {
                    CalendarLog.logErrorDetail(TAG, "email is null.");
                    continue;
                }
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(VIP_ATTENDEES_URI);
                // Matches every row with this email, so duplicate rows for one address are removed
                // together.
                builder.withSelection(VIP_EMAIL_PROJECTION[0] + " = ?", new String[]{email});
                ContentProviderOperation operation = builder.build();
                operations.add(operation);
            }
            CalendarReporter.reportVipUpdate(0, 2);
        }
        String result = executeBatch(context, operations);
        CalendarLog.logInfoDetail(TAG, "updateVipAttendees vip result :" + result);
        HashSet<String> calendarAccounts = getCalendarAccountEmails(context);
        ArrayList<VipAttendeeItem> list = queryFrequentAttendees(context, calendarAccounts);
        // Unlike updateAttendeeSp, an empty recommendation list is never passed to
        // saveRecommendedEmails.
        if (list.size() > 0) {
            VipUtils.saveRecommendedEmails(context, list);
            CalendarLog.logInfoDetail(TAG, "updateAttendeeSp success");
        }
    }

    /**
     * 获取联系人信息
     *
     * @param context 上下文
     * @return 获取的联系人信息
     */
    public static ArrayList<VipAttendeeItem> getVipAttendees(Context context) {
        // Returns an empty list when context is null or the table has no rows.
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "get attendees fail, context is null.");
            return new ArrayList(0);
        }
        ArrayList<VipAttendeeItem> itemList = new ArrayList<>();
        // Rows pass through a HashSet, so items that VipAttendeeItem's equality treats as equal
        // appear only once.
        HashSet<VipAttendeeItem> attendeeSet = new HashSet<>();
        Cursor cursor = null;
        try {
            if (VIP_ATTENDEES_URI != null) {
                cursor = context.getContentResolver().query(VIP_ATTENDEES_URI, VIP_PROJECTION, null, null, null);
            }
            if (cursor == null || !cursor.moveToFirst()) {
                CalendarLog.logWarnMessage(TAG, "getVipAttendees, cursor is null.");
                return itemList;
            }
            Drawable recommendDefaultIcon = context.getResources()
                .getDrawable(R.drawable.ic_attend_default_photo);
            // moveToFirst above only tested for rows. Rewinding to -1 lets the loop's first
            // moveToNext land on row 0.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String email = cursor.getString(1);
                // Count 1 and added=true mark a stored VIP. The default icon is replaced at once
                // by a letter tile built from the name and the item's contact id.
                VipAttendeeItem item = new VipAttendeeItem(1, cursor.getString(0), email,
                    true, recommendDefaultIcon);
                String name = item.getName();
                LetterTileDrawable icon = createContactIcon(context, item.getContactId(), name);
                item.setIcon(icon);
                item.setId(cursor.getInt(2));
                attendeeSet.add(item);
            }
        } catch (SQLException | IllegalArgumentException e) {
            CalendarLog.logWarnMessage(TAG, "getVipAttendees has Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        itemList.addAll(attendeeSet);
        // Sorts by _id descending, so ids 3, 7, 5 come back as 7, 5, 3.
        itemList.sort(new Comparator<VipAttendeeItem>() {
            @Override
            public int compare(VipAttendeeItem o1, VipAttendeeItem o2) {
                return o2.getId() - o1.getId();
            }
        });
        return itemList;
    }

    /**
     * 获取联系人权重信息
     *
     * @param context 上下文
     */
    public static void updateAttendeeSp(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "updateAttendeeSp context is null.");
            return;
        }
        HashSet<String> calendarAccounts = getCalendarAccountEmails(context);
        ArrayList<VipAttendeeItem> list = queryFrequentAttendees(context, calendarAccounts);
        // The list is passed on even when it is empty, for example after a failed query or a
        // missing permission.
        VipUtils.saveRecommendedEmails(context, list);
        CalendarLog.logInfoDetail(TAG, "updateAttendeeSp success");
    }

    /**
     * 获取日历账号
     *
     * @param context 上下文
     * @return 获取的日历账号
     */
    public static HashSet<String> getCalendarAccountEmails(Context context) {
        // Context must be non-null. A null cursor, no rows, or a SQLite or permission error yields
        // whatever accounts were gathered, possibly none.
        HashSet<String> accounts = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, ACCOUNT_PROJECTION,
                null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return accounts;
            }
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String account = cursor.getString(0);
                String type = cursor.getString(1);
                if (isObreVoLocalAccount(account, type)) {
                    // An account named "ObreVo user1" contributes "user1", and "ObreVo a b"
                    // contributes only "a". A name with no space contributes nothing.
                    String[] splitStr = account.split(" ");
                    if (splitStr.length > 1) {
                        accounts.add(splitStr[1]);
                    }
                } else {
                    accounts.add(account);
                }
            }
        } catch (SQLiteException exception) {
            CalendarLog.logErrorDetail(TAG, "SQLiteException error may happened!");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "SecurityException error may happened!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    /**
     * 获取常用联系人
     *
     * @param context 上下文
     * @param calendarAccounts 日历账号
     * @return 获取的常用联系人
     */
    public static ArrayList<VipAttendeeItem> queryFrequentAttendees(Context context,
        HashSet<String> calendarAccounts) {
        // Without a context or either calendar permission, this returns an empty list and runs no
        // query.
        if (context == null || context.checkSelfPermission(PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
            || context.checkSelfPermission(PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
            CalendarLog.logErrorDetail(TAG, "getAttendeesInEventWithCount context/permission is null");
            return new ArrayList(0);
        }
        ArrayList<VipAttendeeItem> attendees = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The selection limits attendees to non-deleted events whose conflict_tag is 2. It
            // groups rows by attendee email and keeps only emails seen more than three times,
            // highest count first.
            cursor = context.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI,
                ATTENDEE_COUNT_PROJECTION, "event_id IN (SELECT _id FROM Events WHERE "
                    + "conflict_tag= 2"
                    + " and deleted =0 "
                    + ")) group by (attendeeEmail) HAVING (count(attendeeEmail) > 3", null, "num DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                CalendarLog.logWarnMessage(TAG, "getAttendeesInEventWithCount cursor is null.");
                return attendees;
            }
            // Drops the user's calendar accounts, the stored VIPs and repeated emails.
            VipAttendeesHelper.addCountedAttendees(context, cursor, attendees, calendarAccounts);
        } catch (SQLException | IllegalArgumentException e) {
            CalendarLog.logWarnMessage(TAG, "getAttendeesInEventWithCount has Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Re-sorts by count descending after filtering, so an email seen 9 times precedes one seen
        // 4 times.
        attendees.sort(new Comparator<VipAttendeeItem>() {
            @Override
            public int compare(VipAttendeeItem o1, VipAttendeeItem o2) {
                return o2.getCount() - o1.getCount();
            }
        });
        return attendees;
    }

    /**
     * Loads the contact's photo off the main thread. When there is one, it becomes the item's
     * icon and onLoaded runs on the main thread (the caller refreshes the row); without a photo
     * the item keeps its letter tile.
     */
    public static void loadContactPhoto(final Activity activity, final VipAttendeeItem item,
            final Runnable onLoaded, final Uri contactUri) {
        // No background work starts when a required argument is null; onLoaded may be null.
        if (activity == null || item == null || contactUri == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            Drawable photo = null;
            // try-with-resources closes the stream; a null stream means the contact has no photo.
            try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(
                    activity.getContentResolver(), contactUri)) {
                if (in != null) {
                    android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        photo = new BitmapDrawable(activity.getResources(), bitmap);
                    }
                }
            } catch (IOException | RuntimeException e) {
                CalendarLog.logErrorDetail(TAG, "loadContactPhoto failed: " + e.getClass().getSimpleName());
            }
            // With no photo or a failed decode, the item keeps its current icon and onLoaded does
            // not run.
            if (photo == null) {
                return;
            }
            final Drawable icon = photo;
            // The icon is set and onLoaded runs on the main thread, where views may be touched.
            activity.runOnUiThread(() -> {
                item.setIcon(icon);
                if (onLoaded != null) {
                    onLoaded.run();
                }
            });
        });
    }

    /**
     * 创建一个联系人对应的图标
     *
     * @param context 上下文
     * @param id id
     * @param name 联系人名称
     * @return 联系人图标
     */
    public static LetterTileDrawable createContactIcon(Context context, long id, String name) {
        // A null context yields null, which callers pass straight to setIcon.
        if (context == null) {
            return null;
        }
        LetterTileDrawable icon = new LetterTileDrawable(context.getResources(), false,
            1, null);
        // The tile uses the name and the id converted to text, so id 42 becomes "42".
        icon.setContactDetails(name, String.valueOf(id));
        icon.setIsCircular(true);
        return icon;
    }

    /**
     * Callers have already moved the cursor onto a row, so it is rewound to -1 to cover every row.
     * getVipAttendees below runs its own query while this cursor is still open.
     */
    private static void addCountedAttendees(Context context, Cursor cursor, ArrayList<VipAttendeeItem> attendees,
        HashSet<String> calendarAccounts) {
        // Rows whose email is already in this set are skipped. The set starts with the calendar
        // accounts and every stored VIP and grows with each accepted email, so the first row for
        // an email wins.
        HashSet<String> acceptEmails = new HashSet<>();
        if (calendarAccounts != null) {
            acceptEmails.addAll(calendarAccounts);
        }
        for (VipAttendeeItem item : VipAttendeesHelper.getVipAttendees(context)) {
            if (item != null) {
                acceptEmails.add(item.getEmail());
            }
        }
        cursor.moveToPosition(-1);
        Drawable recommendDefaultIcon = context.getResources()
            .getDrawable(R.drawable.ic_attend_default_photo);
        while (cursor.moveToNext()) {
            String email = cursor.getString(1);
            // A row whose email is the literal "Phone" is never recommended.
            if (acceptEmails.contains(email) || TextUtils.equals("Phone", email)) {
                continue;
            }
            acceptEmails.add(email);
            // added=false marks a recommendation, and the count column at index 2 becomes the
            // item's count.
            VipAttendeeItem item = new VipAttendeeItem(1, cursor.getString(0), email, false,
                recommendDefaultIcon);
            String name = item.getName();
            LetterTileDrawable icon = createContactIcon(context, item.getContactId(), name);
            item.setIcon(icon);
            item.setCount(cursor.getInt(2));
            attendees.add(item);
        }
    }

    /**
     * 获取一般的联系人
     *
     * @param context 上下文
     * @return 获取的一般联系人
     */
    public static ArrayList getNormalAttendeesWithCount(CalendarActivity context) {
        // Unlike queryFrequentAttendees, this checks no permissions and passes null accounts, so
        // only stored VIPs and repeats are excluded. A SecurityException is caught, and the items
        // gathered so far are returned.
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "getNormalAttendeesWithCount context is null");
            return new ArrayList(0);
        }
        ArrayList<VipAttendeeItem> attendees = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Counts attendees over all non-deleted events, grouped by email, with no minimum
            // count.
            cursor = context.getContentResolver().query(CalendarContract.Attendees.CONTENT_URI,
                ATTENDEE_COUNT_PROJECTION, "event_id IN (SELECT _id FROM Events WHERE "
                    + "deleted =0 "
                    + ")) group by (attendeeEmail", null, "num DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                CalendarLog.logWarnMessage(TAG, "getNormalAttendeesWithCount cursor is null.");
                return attendees;
            }
            addCountedAttendees(context, cursor, attendees, null);
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            CalendarLog.logWarnMessage(TAG, "getVipAttendees has Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Gives the same count-descending order as queryFrequentAttendees.
        attendees.sort(new AttendeeCountComparator());
        return attendees;
    }

    /**
     * 获取联系人
     *
     * @param context 上下文
     * @param address email
     * @return 获取的联系人信息
     */
    public static VipAttendeeItem loadContactAttendee(CalendarActivity context, String address) {
        // The address is appended as a path segment of the email lookup URI.
        Uri emailLookupUri = Uri.withAppendedPath(
            ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI, address);
        if (emailLookupUri == null) {
            return null;
        }
        VipAttendeeItem vipAttendeeItem = new VipAttendeeItem();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(emailLookupUri, CONTACT_PROJECTION, null, null,
                null);
            // Returns null when no contact has this email. If a later read throws, the partly
            // filled item is still returned.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            cursor.moveToFirst();
            long contactId = cursor.getLong(0);
            String lookupKey = cursor.getString(1);
            vipAttendeeItem.setContactId(contactId);
            vipAttendeeItem.setContactLookupUri(ContactsContract.Contacts.getLookupUri(contactId,
                lookupKey));
            String displayName = cursor.getString(3);
            vipAttendeeItem.setName(displayName);
            // The variable holds the display name just set, and that name seeds the letter tile.
            String lookupUri = vipAttendeeItem.getName();
            LetterTileDrawable icon = VipAttendeesHelper.createContactIcon(context, cursor.getLong(0),
                lookupUri);
            vipAttendeeItem.setIcon(icon);
            vipAttendeeItem.setPhotoId(cursor.getLong(2));
        } catch (SQLException | IllegalArgumentException ex) {
            CalendarLog.logWarnMessage(TAG, "getVipAttendees has Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vipAttendeeItem;
    }
}
