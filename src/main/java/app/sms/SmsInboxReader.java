/*
 * Reads inbox SMS messages newer than a given time from the system SMS provider into SmsData
 * objects, oldest first. A null cursor, an empty result and a query or permission failure all
 * return null rather than an empty list, so callers must treat null as nothing to parse.
 */
package app.sms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BaseSubHelper;

import java.util.ArrayList;

public final class SmsInboxReader {
    public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");
    public static final String[] SMS_COLUMNS = {"_id", "address", "body", "date", "service_center", "sub_id"};

    public static ArrayList<BaseSubHelper.SmsData> readUnparsedSms(long lastParserDate) {
        long latestParserTime = lastParserDate;
        // With no usable last parse time, only messages from the last five seconds are read: at
        // now = 1,000,000 ms the cutoff is 995,000.
        if (latestParserTime <= 0) {
            latestParserTime = System.currentTimeMillis() - 5000L;
        }
        CalendarLog.logInfoDetail("TrafficSms", "last parser date:" + latestParserTime);
        ContentResolver resolver = CalendarUtils.getAppContext().getContentResolver();
        // Try-with-resources closes the cursor on every return path.
        try (Cursor cur = resolver.query(INBOX_URI, SMS_COLUMNS,
                "date > ? ",
                new String[]{String.valueOf(latestParserTime)}, "date ASC")) {
            if (cur == null) {
                CalendarLog.logError("TrafficSms", "cur is null!");
                return null;
            } else if (cur.getCount() == 0) {
                CalendarLog.logInfo("TrafficSms", "Sms count is 0.");
                return null;
            } else {
                ArrayList<BaseSubHelper.SmsData> smsList = new ArrayList<>();
                while (cur.moveToNext()) {
                    BaseSubHelper.SmsData sms = new BaseSubHelper.SmsData();
                    sms.id = cur.getLong(cur.getColumnIndexOrThrow("_id"));
                    sms.address = cur.getString(cur.getColumnIndexOrThrow("address"));
                    sms.body = cur.getString(cur.getColumnIndexOrThrow("body"));
                    sms.date = cur.getLong(cur.getColumnIndexOrThrow("date"));
                    sms.serviceCenter = cur.getString(cur.getColumnIndexOrThrow("service_center"));
                    sms.subId = cur.getString(cur.getColumnIndexOrThrow("sub_id"));
                    smsList.add(sms);
                }
                return smsList;
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException ex) {
            CalendarLog.logError("TrafficSms", "readUnParserSmsList has a ex");
            return null;
        }
    }
}
