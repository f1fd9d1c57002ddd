/*
 * Builds a short list of upcoming important events counted from a selected time. It queries
 * calendar instances in a 31-day window and turns each qualifying row into an
 * ImportantEventEntity. getImportantEvents first checks the context and privacy consent, then
 * queries the provider in ascending begin order. It filters rows until three are kept, sorts them
 * with EventTimeComparator, and flags the last one when the query returned more than three rows.
 * Any exception is logged, and the method returns the list as built so far, which is usually
 * empty.
 */
package com.android.calendar.month.eventholder;

import app.calendar.support.AppHelper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.calendar.AppContext;
import com.android.calendar.CalendarApplication;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.birthday.BirthdayUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.widget.EventTimeComparator;
import com.hihonor.calendar.widget.ImportantEventFragment;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import app.common.CommonUtils;

import java.util.ArrayList;

public class ImportantEventHelper {

    /**
     * Width of the query window in days; 31 days is 2,678,400,000 ms.
     */
    public static final int ONE_MONTH_DAYS = 31;

    public static final int AFTER_YEARS = 10;

    public static final int BEFORE_YEARS = 5;

    public static final String TAG = "ImportantEventHelper";

    /**
     * Returns an empty list, never null, when the context is null or consent is missing. Every
     * element added is an ImportantEventEntity.
     */
    public static ArrayList<Object> getImportantEvents(Context context, long selectTime) {
        ArrayList<Object> arrayList = new ArrayList<>();
        if (context != null && PrivacyUtil.isUserAgreed()) {
            ArrayList<Long> eventIds = new ArrayList<Long>() {
            };
            // DAY_IN_MILLIS is a long, so the product is computed in long arithmetic. A selectTime
            // of 0 gives an end of 2,678,400,000.
            long endTime = selectTime + ONE_MONTH_DAYS * DateUtils.DAY_IN_MILLIS;
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // The Instances URI takes the window begin and end as two path segments in that order,
            // so these appends must keep this sequence.
            ContentUris.appendId(builder, selectTime);
            ContentUris.appendId(builder, endTime);
            Cursor cursor = null;
            String[] projection = ImportantEventFragment.IMPORTANT_EVENT_PROJECTION;
            ContentResolver cr = AppContext.getAppContext().getContentResolver();
            // Rows must begin strictly after selectTime, which is bound as the single argument.
            // This is added to the shared important-event selection.
            String dbSelection = "begin >? AND deleted = 0 AND visible = 1 AND deleted = 0 AND "
                    + ImportantEventFragment.IMPORTANT_EVENT_SELECTION;
            try {
                cursor = cr.query(builder.build(),
                        ImportantEventFragment.IMPORTANT_EVENT_PROJECTION, dbSelection, new String[]{
                                String.valueOf(selectTime)}, "begin ASC");

                ArrayList<BaseCalendarEvent> listEvents = new ArrayList<>();

                int count = 0;
                if (cursor != null && cursor.getCount() > 0) {
                    count = cursor.getCount();
                    CalendarLog.logInfoDetail(TAG, "countdown card event count is:" + count);
                    int position = 0;
                    int coloumnIndex = cursor.getColumnIndex("dtstart");
                    int titleIndex = cursor.getColumnIndex("title");
                    // At most three items are kept. A row skipped by any check below does not
                    // advance position, so the loop keeps reading until three rows pass or the
                    // cursor runs out.
                    while (cursor.moveToNext() && position < 3) {
                        ImportantEventEntity item = new ImportantEventEntity();
                        // Columns 0, 2 and 3 are read by position as id, begin and end, so the
                        // projection must keep those positions.
                        long id = cursor.getLong(0);
                        // A recurring event yields several instances with the same id. Ids are
                        // recorded only after every check passes, so only the first kept instance
                        // of each event is used.
                        if (eventIds.contains(id)) {
                            CalendarLog.logInfoDetail(TAG, "event id is already exist, so skip this event");
                            continue;
                        }
                        item.setId(id);
                        long begin = cursor.getLong(2);
                        long distance = ImportantEventWidgetProvider.getTimeDistance(selectTime,
                                begin);
                        // Rows whose distance from selectTime truncates to 0 as an int are
                        // dropped.
                        if ((int) distance == 0) {
                            continue;
                        }
                        item.setStart(begin);
                        item.setEnd(cursor.getLong(3));
                        // getColumnIndexOrThrow throws when cloudData1 is missing. The catch below
                        // then returns the still-empty result.
                        item.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("cloudData1")));
                        item.setAccountName(cursor.getString(cursor.getColumnIndex("account_name")));
                        String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                        int eventTemplateIndex = cursor.getColumnIndex("cloudData2");
                        int eventTemplate = 0;
                        if (eventTemplateIndex != -1) {
                            eventTemplate = cursor.getInt(eventTemplateIndex);
                        }
                        item.setEventTemplate(eventTemplate);
                        item.setEventCalendarType(cursor.getInt(cursor.getColumnIndex("event_calendar_type")));
                        item.setAccountType(accountType);
                        item.setColor(cursor.getInt(cursor.getColumnIndex("displayColor")));
                        item.setCalendarId(cursor.getInt(cursor.getColumnIndex("calendar_id")));
                        String rRule = cursor.getString(cursor.getColumnIndex("rrule"));
                        item.setRrule(rRule);
                        item.setSelectDayTime(selectTime);

                        long start = cursor.getLong(coloumnIndex);
                        // The item already holds the prefix-stripped title when it is handed to
                        // the birthday title lookup, and the value that lookup returns replaces
                        // it.
                        item.setTitle(CommonUtils.removeNoticePrefix(0, cursor.getString(titleIndex), true));

                        if ((eventTemplateIndex = cursor.getColumnIndex("cloudData7")) != -1) {
                            String val = cursor.getString(eventTemplateIndex);
                            item.setHaveNoEvent(AppHelper.parseHasNoYear(val) == 1);
                        }
                        String title = BirthdayUtils.getBirthdayEventTitle(context, start, item);
                        item.setTitle(title);
                        // Rows of this subscription account type are dropped after being built, so
                        // they never reach the result or the id set.
                        if (TextUtils.equals(accountType, "com.hihonor.subscription.other")) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(rRule) && begin < selectTime) {
                            continue;
                        }
                        // Skipped when the deduplication utility matches the item against the
                        // items kept so far.
                        if (EventsDeduplicationUtil.isContainDeleteEvents(context, item, listEvents,
                                new ArrayList<>())) {
                            continue;
                        }
                        eventIds.add(id);
                        listEvents.add(item);
                        ++position;
                    }
                } else {
                    CalendarLog.logErrorDetail(TAG, "No Important event in dataBase");

                }

                // The query already orders by begin, but the kept items are re-sorted with
                // EventTimeComparator before being copied out.
                listEvents.sort(new EventTimeComparator());
                for (BaseCalendarEvent event : listEvents) {
                    if (event instanceof ImportantEventEntity) {
                        ImportantEventEntity item = (ImportantEventEntity) event;
                        arrayList.add(item);
                    }
                }
                // count is the raw cursor row count, not the number of items kept. With five rows
                // and three kept, the third item is flagged; with exactly three rows, nothing is
                // flagged.
                if (!arrayList.isEmpty() && count > 3) {
                    ((ImportantEventEntity) arrayList.get(arrayList.size() - 1)).setLastImportantItem(true);
                }
            } catch (SecurityException e) {
                // A SecurityException, such as a provider permission denial, is only logged, and
                // the list is returned as it stood.
                CalendarLog.logErrorDetail(TAG, "SecurityException Error in query important event");
            } catch (Exception e) {
                CalendarLog.logErrorDetail(TAG, "Error in query important event");
            } finally {
                // The cursor is closed on every path, including after an exception.
                if (cursor != null)
                    cursor.close();
            }
        } else {
            CalendarLog.logErrorDetail(TAG, "getImportantEvents user not agree!");
        }
        return arrayList;
    }

}
