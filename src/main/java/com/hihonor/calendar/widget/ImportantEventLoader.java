/*
 * Loads the fragment's important calendar events into its event list, then signals the callback.
 * Each run first resets the fragment's card list, id list and midnight timestamp. It returns
 * early, without calling the callback, if the user has not agreed to the privacy terms. Otherwise
 * it queries calendar instances, narrowed by queryType's time window and the fragment's filter
 * string. Rows that are duplicates, subscriptions, past recurrences or flagged by the
 * deduplication check are skipped, and each kept row is marked with whether a widget card already
 * exists for it. Kept events are sorted and appended, and onComplete runs whether the query
 * succeeded or failed.
 */
package com.hihonor.calendar.widget;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.event.AppWidgetTable;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;

import app.common.CommonUtils;

/**
 * Runnable that fills the fragment's event list from the calendar provider and reports completion
 * through the callback.
 */
final class ImportantEventLoader implements Runnable {
    final ImportantEventFragment fragment;
    /**
     * Picks the begin-time window added to the selection; any value other than 1, 2 or 3 adds no
     * time condition.
     */
    final int queryType;
    final CardEventCallback callback;

    ImportantEventLoader(ImportantEventFragment fragment, int queryType, CardEventCallback callback) {
        this.fragment = fragment;
        this.queryType = queryType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Fresh card and id lists are set on every run, so duplicate-id checks in the loop start
        // empty each time.
        ArrayList cardEvents = new ArrayList<>();
        ImportantEventFragment.setCardEvents(fragment, cardEvents);
        ImportantEventFragment.setIdList(fragment, new EventIdList(this));
        // Midnight is read once here; every window bound below is computed from this same value.
        ImportantEventFragment.setTodayZero(fragment, ImportantEventWidgetProvider.getTodayZero());
        fragment.getActivity();
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logInfo("ImportantEventFragment", "initImportantData deny, user not agree");
            return;
        }
        // The Instances URI takes its range as two appended millisecond values: midnight minus
        // 604800000 (7 days) to midnight plus 31536000000 (365 days).
        Uri.Builder uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uriBuilder, ImportantEventFragment.getTodayZero(fragment) - 604800000L);
        ContentUris.appendId(uriBuilder, ImportantEventFragment.getTodayZero(fragment) + 31536000000L);
        boolean noFilter = TextUtils.isEmpty(ImportantEventFragment.getFilterString(fragment));
        // Falls back to -1 when no birthday account is stored; the value is used only as the
        // calendar_id argument when filterType is 2.
        long birthdayAccountId = CalendarHelper2.getPreferences(ImportantEventFragment.getHostContext(fragment)).getLong("preferences_birthday_account_id", -1);
        int filterType;
        String selection;
        if (!noFilter) {
            // A non-numeric filter string throws here, before the try block, so the callback is
            // not reached in that case.
            filterType = Integer.parseInt(ImportantEventFragment.getFilterString(fragment));
            if (filterType == 1) {
                selection = "deleted = 0 AND visible = 1 AND deleted = 0 AND cloudData2 = ?";
            } else {
                selection = "deleted = 0 AND visible = 1 AND deleted = 0 AND (cloudData2 = ? or calendar_id = ?)";
            }
        } else {
            filterType = 0;
            selection = "deleted = 0 AND visible = 1 AND deleted = 0";
        }

        // Query type 1: events starting before a week from today; 2: after today; 3: within the coming week
        String[] selectionArgs = null;
        if (queryType == 1) {
            selection = "begin <? AND " + selection;
            if (filterType == 1) {
                selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getTodayZero(fragment) + 604800000L), String.valueOf(1)};
            } else if (filterType == 2) {
                selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getTodayZero(fragment) + 604800000L), String.valueOf(2), String.valueOf(birthdayAccountId)};
            } else {
                selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getTodayZero(fragment) + 604800000L)};
            }
        } else if (queryType == 2) {
            selection = "begin >? AND " + selection;
            if (filterType == 1) {
                selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getTodayZero(fragment)), String.valueOf(1)};
            } else if (filterType == 2) {
                selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getTodayZero(fragment)), String.valueOf(2), String.valueOf(birthdayAccountId)};
            } else {
                selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getTodayZero(fragment))};
            }
        } else if (queryType == 3) {
            // Example: filterType 2 gives "begin >? AND begin <? AND ... AND (cloudData2 = ? or
            // calendar_id = ?)" with arguments midnight, midnight + 7 days, "2" and the birthday
            // account id, in that order.
            selection = "begin >? AND begin <? AND " + selection;
            if (filterType == 1) {
                selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getTodayZero(fragment)), String.valueOf(ImportantEventFragment.getTodayZero(fragment) + 604800000L), String.valueOf(1)};
            } else if (filterType == 2) {
                selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getTodayZero(fragment)), String.valueOf(ImportantEventFragment.getTodayZero(fragment) + 604800000L), String.valueOf(2), String.valueOf(birthdayAccountId)};
            } else {
                selectionArgs = new String[]{String.valueOf(ImportantEventFragment.getTodayZero(fragment)), String.valueOf(ImportantEventFragment.getTodayZero(fragment) + 604800000L)};
            }
        } else if (filterType == 1) {
            selectionArgs = new String[]{String.valueOf(1)};
        } else if (filterType == 2) {
            selectionArgs = new String[]{String.valueOf(2), String.valueOf(birthdayAccountId)};
        } else {
            selection = "deleted = 0 AND visible = 1 AND deleted = 0";
        }

        ContentResolver resolver = ImportantEventFragment.getHostContext(fragment).getContentResolver();
        Cursor cursor = null;
        // Any exception raised inside this block, including one from the row loop, skips the sort
        // and append below, so none of this run's events reach the fragment.
        try {
            cursor = resolver.query(uriBuilder.build(), ImportantEventFragment.PROJECTION, selection, selectionArgs, "begin ASC");
            ArrayList<BaseCalendarEvent> loadedEvents = new ArrayList<>();
            // A null cursor and an empty result are treated alike; the empty list is still sorted
            // and nothing is appended.
            if (cursor == null || cursor.getCount() <= 0) {
                CalendarLog.logErrorDetail("ImportantEventFragment", "No Important event in dataBase");
            } else {
                CalendarLog.logInfoDetail("ImportantEventFragment", "countdown card event count is:" + cursor.getCount() + "type is:" + queryType);
                while (cursor.moveToNext()) {
                    ImportantEventFragment.ImportantEvent event = new ImportantEventFragment.ImportantEvent();
                    long eventId = cursor.getLong(0);
                    // Rows arrive in ascending begin order, so for an id the earliest instance
                    // that passes every check is kept and later ones are skipped.
                    if (ImportantEventFragment.getIdList(fragment).contains(eventId)) {
                        continue;
                    }

                    event.setId(eventId);
                    String title = CommonUtils.removeNoticePrefix(0, cursor.getString(1), true);
                    // An empty title after prefix removal is replaced by the localized no-title
                    // label.
                    if (TextUtils.isEmpty(title)) {
                        title = fragment.getResources().getString(R.string.no_title_label);
                    }

                    long begin = cursor.getLong(2);
                    event.setStart(begin);
                    event.setEventStart(cursor.getLong(cursor.getColumnIndex("dtstart")));
                    event.setEnd(cursor.getLong(3));
                    // getColumnIndexOrThrow fails if this column is absent, which aborts the whole
                    // loop through the outer catch.
                    event.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("cloudData1")));
                    event.setAccountName(cursor.getString(cursor.getColumnIndex("account_name")));
                    String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                    // cloudData2 defaults to 0 when the column is missing from the projection.
                    int cloudData2Index = cursor.getColumnIndex("cloudData2");
                    int cloudData2;
                    if (cloudData2Index != -1) {
                        cloudData2 = cursor.getInt(cloudData2Index);
                    } else {
                        cloudData2 = 0;
                    }

                    // An event counts as a birthday if its account type is the birthday type or
                    // cloudData2 is 2; its title is then wrapped in the birthday title format.
                    if (!TextUtils.equals(accountType, "com.android.hihonor.birthday") && cloudData2 != 2) {
                        event.setIsBirthday(false);
                    } else {
                        title = fragment.getResources().getString(R.string.birthday_event_title, title);
                        event.setIsBirthday(true);
                    }

                    event.setTitle(title);
                    event.setAccountType(accountType);
                    event.setCalendarId(cursor.getInt(cursor.getColumnIndex("calendar_id")));
                    String rrule = cursor.getString(cursor.getColumnIndex("rrule"));
                    event.setRule(rrule);
                    // Subscription events are dropped after being built and before their id is
                    // recorded.
                    if (TextUtils.equals(accountType, "com.hihonor.subscription.other")) {
                        continue;
                    }

                    // A recurring instance before today is skipped without recording its id, so a
                    // later instance of the same event starting today or later can still be kept.
                    if (!TextUtils.isEmpty(rrule) && begin < ImportantEventFragment.getTodayZero(fragment)) {
                        continue;
                    }

                    // Dropped when the deduplication utility reports it against the events already
                    // kept in this run.
                    if (EventsDeduplicationUtil.isContainDeleteEvents(ImportantEventFragment.getHostContext(fragment), event, loadedEvents, new ArrayList<>())) {
                        continue;
                    }

                    // Mark whether the event already has a widget card
                    Cursor cardCursor = null;
                    try {
                        ContentResolver cardResolver = ImportantEventFragment.getHostContext(fragment).getContentResolver();
                        Uri cardUri = AppWidgetTable.CONTENT_URI;
                        String[] cardProjection = ImportantEventWidgetProvider.getAppwidgetTableSelectProjections(fragment.getContext());
                        String[] cardArgs = new String[]{String.valueOf(eventId)};
                        // Any row in the widget table with this event id means a card already
                        // exists.
                        cardCursor = cardResolver.query(cardUri, cardProjection, "event_id=?", cardArgs, null);
                        if (cardCursor != null && cardCursor.getCount() > 0) {
                            event.setIsAddCard(true);
                        } else {
                            event.setIsAddCard(false);
                        }
                    } catch (Exception e) {
                        CalendarLog.logErrorDetail("ImportantEventFragment", "Some error in query eventId");
                        event.setIsAddCard(false);
                    } finally {
                        if (cardCursor != null) {
                            cardCursor.close();
                        }
                    }

                    // The id is recorded only after every check has passed, so rejected rows never
                    // block later instances.
                    ImportantEventFragment.getIdList(fragment).add(eventId);
                    loadedEvents.add(event);
                }
            }

            // Events are re-sorted with EventTimeComparator after loading in begin order, and only
            // ImportantEvent instances are appended to the fragment's list.
            loadedEvents.sort(new EventTimeComparator());
            for (BaseCalendarEvent loadedEvent : loadedEvents) {
                if (loadedEvent instanceof ImportantEventFragment.ImportantEvent) {
                    ImportantEventFragment.getEventList(fragment).add((ImportantEventFragment.ImportantEvent) loadedEvent);
                }
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("ImportantEventFragment", "SecurityException Error in query important event");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("ImportantEventFragment", "Error in query important event");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached after success or after a caught query error, but not after the privacy early
        // return or a filter parse failure.
        callback.onComplete();
    }
}
