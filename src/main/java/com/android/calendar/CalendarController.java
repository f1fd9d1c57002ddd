package com.android.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract;

import com.android.calendar.util.ControllerSaveData;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.Log;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * CalendarController
 *
 * One per activity: holds the shown time and view type, and sends the screen's events (go to a
 * date, view, create or edit an event, events changed) to the fragments that registered for
 * them. Viewing, creating and editing an event no fragment takes opens its activity.
 */
public class CalendarController {
    private static final String TAG = "CalendarController";

    public static final long CREATE_EVENT = 1L;
    public static final long VIEW_EVENT = 1L << 1;
    public static final long EDIT_EVENT = 1L << 3;
    public static final long GO_TO = 1L << 5;
    public static final long EVENTS_CHANGED = 1L << 7;
    public static final long UPDATE_TITLE = 1L << 10;
    public static final long UPDATE_TODAY_BT = 1L << 13;

    /**
     * extraLong bit of an all-day event.
     */
    public static final long EXTRA_CREATE_ALL_DAY = 0x10;

    private static final WeakHashMap<Context, WeakReference<CalendarController>> INSTANCES = new WeakHashMap<>();
    private static WeakReference<CalendarController> lastController;
    private static ControllerSaveData saveDataValue;

    private final Context context;
    private final LinkedHashMap<Integer, EventHandler> handlers = new LinkedHashMap<>();
    private final CalendarTime time = new CalendarTime();
    private int viewType = -1;
    private int previousViewType = -1;
    private long flags;
    private int position;
    private long newEventIdInColumn = -1;
    private ControllerSaveData saveData;

    /**
     * A part of the screen that takes events.
     */
    public interface EventHandler {
        long getSupportedEventTypes();

        void handleEvent(EventInfo event);
    }

    /**
     * The fragments of the main screen.
     */
    public interface CalendarEventHandler extends EventHandler {
    }

    /**
     * Told when events change under an open event.
     */
    public interface EventDragHandler {
        void eventsChanged();
    }

    /**
     * One event sent through the controller.
     */
    public static class EventInfo implements Parcelable {
        public static final Parcelable.Creator<EventInfo> CREATOR = new Parcelable.Creator<EventInfo>() {
            @Override
            public EventInfo createFromParcel(Parcel in) {
                EventInfo info = new EventInfo();
                info.eventType = in.readLong();
                info.viewType = in.readInt();
                info.id = in.readLong();
                info.selectedTime = readTime(in);
                info.startTime = readTime(in);
                info.endTime = readTime(in);
                info.x = in.readInt();
                info.y = in.readInt();
                info.eventTitle = in.readString();
                info.calendarId = in.readLong();
                info.extraLong = in.readLong();
                info.isAllDay = in.readInt() != 0;
                info.fromLauncher = in.readInt() != 0;
                info.eventTemplate = in.readInt();
                info.accountName = in.readString();
                info.accountType = in.readString();
                return info;
            }

            @Override
            public EventInfo[] newArray(int size) {
                return new EventInfo[size];
            }
        };

        public long eventType;
        public int viewType;
        public long id = -1;
        public CalendarTime selectedTime;
        public CalendarTime startTime;
        public CalendarTime endTime;
        public int x;
        public int y;
        public String eventTitle;
        public long calendarId;
        public long extraLong;
        public boolean isAllDay;
        public boolean forceRefresh;
        public boolean fromLauncher;
        public boolean fromTodayBt;
        public boolean needShowTodayBt;
        public int eventTemplate;
        public int fromViewType;
        public String accountName;
        public String accountType;

        /**
         * The extraLong of a view or create request: the attendee response in the low bits and
         * EXTRA_CREATE_ALL_DAY for an all-day event.
         */
        public static long buildViewExtraLong(int response, boolean allDay) {
            long extra = allDay ? EXTRA_CREATE_ALL_DAY : 0;
            return extra | (response & 0xf);
        }

        public long getEventType() {
            return eventType;
        }

        public void setEventType(long eventType) {
            this.eventType = eventType;
        }

        public boolean eventTypeEquals(long type) {
            return eventType == type;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public boolean idEquals(long other) {
            return id == other;
        }

        public CalendarTime getSelectedTime() {
            return selectedTime;
        }

        public void setSelectedTime(CalendarTime selectedTime) {
            this.selectedTime = selectedTime;
        }

        public boolean hasSelectedTime() {
            return selectedTime != null;
        }

        public CalendarTime getStartTime() {
            return startTime;
        }

        public void setStartTime(CalendarTime startTime) {
            this.startTime = startTime;
        }

        public boolean hasStartTime() {
            return startTime != null;
        }

        public CalendarTime getEndTime() {
            return endTime;
        }

        public void setEndTime(CalendarTime endTime) {
            this.endTime = endTime;
        }

        public boolean hasEndTime() {
            return endTime != null;
        }

        public long getExtraLong() {
            return extraLong;
        }

        public void setExtraLong(long extraLong) {
            this.extraLong = extraLong;
        }

        public boolean extraLongEquals(long value) {
            return (extraLong & value) != 0;
        }

        public boolean isAllDay() {
            return isAllDay || (extraLong & EXTRA_CREATE_ALL_DAY) != 0;
        }

        public boolean isForceRefresh() {
            return forceRefresh;
        }

        public void setFromLauncher(boolean fromLauncher) {
            this.fromLauncher = fromLauncher;
        }

        public boolean isFromTodayBt() {
            return fromTodayBt;
        }

        public boolean isNeedShowTodayBt() {
            return needShowTodayBt;
        }

        /**
         * The view that sent an UPDATE_TODAY_BT event.
         */
        public int getmFromViewType() {
            return fromViewType;
        }

        /**
         * Fills an edit request from the extras of the edit screen's intent: the event (or -1 for
         * a new one), its times and all-day flag.
         */
        public void updateEventInfoFromIntent(Context context, long eventId, boolean allDay, long beginMillis,
                long endMillis) {
            id = eventId;
            eventType = eventId == -1 ? CREATE_EVENT : EDIT_EVENT;
            isAllDay = allDay;
            extraLong = allDay ? EXTRA_CREATE_ALL_DAY : 0;
            if (beginMillis > 0) {
                startTime = timeOf(beginMillis);
            } else if (eventId == -1) {
                // A new event opened without a start begins at the next half hour, as the editor's
                // time row sets a new event.
                startTime = timeOf(System.currentTimeMillis());
                int minute = startTime.getMinute();
                startTime.setMinute(minute > 30 ? 60 : minute > 0 ? 30 : 0);
                startTime.setSecond(0);
                startTime.setMillsecond(0);
            }
            if (endMillis > 0) {
                endTime = timeOf(endMillis);
            } else if (eventId == -1) {
                // Without an end it lasts the editor's default hour.
                endTime = timeOf(startTime.getTimeInMillis() + 3600000L);
            }
        }

        public int getEventTemplate() {
            return eventTemplate;
        }

        public void setEventTemplate(int eventTemplate) {
            this.eventTemplate = eventTemplate;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(eventType);
            dest.writeInt(viewType);
            dest.writeLong(id);
            writeTime(dest, selectedTime);
            writeTime(dest, startTime);
            writeTime(dest, endTime);
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeString(eventTitle);
            dest.writeLong(calendarId);
            dest.writeLong(extraLong);
            dest.writeInt(isAllDay ? 1 : 0);
            dest.writeInt(fromLauncher ? 1 : 0);
            dest.writeInt(eventTemplate);
            dest.writeString(accountName);
            dest.writeString(accountType);
        }

        private static void writeTime(Parcel dest, CalendarTime time) {
            dest.writeInt(time == null ? 0 : 1);
            if (time != null) {
                dest.writeString(time.getTimezone());
                dest.writeLong(time.getTimeInMillis());
            }
        }

        private static CalendarTime readTime(Parcel in) {
            if (in.readInt() == 0) {
                return null;
            }
            CalendarTime time = new CalendarTime(in.readString());
            time.set(in.readLong());
            return time;
        }
    }

    private CalendarController(Context context) {
        this.context = context;
        time.setToNow();
    }

    public static CalendarController getInstance(Context context) {
        synchronized (INSTANCES) {
            CalendarController controller = null;
            WeakReference<CalendarController> ref = INSTANCES.get(context);
            if (ref != null) {
                controller = ref.get();
            }
            if (controller == null) {
                controller = new CalendarController(context);
                INSTANCES.put(context, new WeakReference<>(controller));
            }
            lastController = new WeakReference<>(controller);
            return controller;
        }
    }

    public static void removeInstance(Context context) {
        synchronized (INSTANCES) {
            INSTANCES.remove(context);
        }
    }

    /**
     * The controller used last, or null.
     */
    public static CalendarController getContext() {
        synchronized (INSTANCES) {
            return lastController == null ? null : lastController.get();
        }
    }

    public void registerHandler(int key, EventHandler handler) {
        synchronized (handlers) {
            handlers.put(key, handler);
        }
    }

    public void registerEventHandler(int key, EventHandler handler) {
        registerHandler(key, handler);
    }

    public void sendEvent(Object sender, long eventType, CalendarTime start, CalendarTime end, long eventId,
            int viewType) {
        sendEventExtended(sender, eventType, start, end, start, eventId, viewType, 0);
    }

    public void sendEvent(Object sender, long eventType, CalendarTime start, CalendarTime end,
            CalendarTime selected, long eventId, int viewType, long extraLong) {
        sendEventExtended(sender, eventType, start, end, selected, eventId, viewType, extraLong);
    }

    /**
     * An event about one calendar event, with its times and the selected time in millis.
     */
    public void sendEvent(Object sender, long eventType, long eventId, long startMillis, long endMillis, int x,
            int y, long extraLong, long selectedMillis) {
        EventInfo info = new EventInfo();
        info.eventType = eventType;
        info.id = eventId;
        info.startTime = timeOf(startMillis);
        info.endTime = timeOf(endMillis);
        info.selectedTime = selectedMillis > 0 ? timeOf(selectedMillis) : info.startTime;
        info.x = x;
        info.y = y;
        info.extraLong = extraLong;
        info.viewType = -1;
        sendEvent(sender, info);
    }

    public void sendEventWithRange(Object sender, long eventType, long eventId, long startMillis, long endMillis,
            int x, int y, long extraLong, long selectedMillis) {
        sendEvent(sender, eventType, eventId, startMillis, endMillis, x, y, extraLong, selectedMillis);
    }

    /**
     * Goes to the given time in the current view.
     */
    public void dispatchTime(Object sender, CalendarTime start, CalendarTime end) {
        sendEvent(sender, GO_TO, start, end, -1, 0);
    }

    public void viewEvent(Object sender, long eventId, long startMillis, long endMillis, long selectedMillis,
            int eventTemplate) {
        sendEventRelatedEvent(sender, VIEW_EVENT, eventId, startMillis, endMillis, 0, 0, selectedMillis, false,
                eventTemplate);
    }

    public void launchViewEvent(Object sender, long eventId, long startMillis, long endMillis, long selectedMillis,
            int eventTemplate) {
        viewEvent(sender, eventId, startMillis, endMillis, selectedMillis, eventTemplate);
    }

    /**
     * Shows an event from a day/week view; isBirthday selects the birthday template (2).
     */
    public void viewEvent(Object sender, long eventId, long startMillis, long endMillis, int x, int y,
            long selectedMillis, boolean isBirthday) {
        sendEventRelatedEvent(sender, VIEW_EVENT, eventId, startMillis, endMillis, x, y, selectedMillis, false,
                isBirthday ? 2 : 0);
    }

    public void launchViewEvent(Object sender, long eventId, long startMillis, long endMillis, int x, int y,
            long selectedMillis, boolean isBirthday) {
        viewEvent(sender, eventId, startMillis, endMillis, x, y, selectedMillis, isBirthday);
    }

    /**
     * Opens the to-do detail page for the task with this uuid.
     */
    public void viewTask(Object sender, String taskUuid, long startMillis) {
        Intent intent = new Intent("com.hihonor.calendar.task.edit");
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        com.hihonor.calendar.task.detail.TaskDetailActivity.launchTaskDetail(context, intent, taskUuid, startMillis,
                1, false, null);
    }

    public void launchViewTask(Object sender, String taskUuid, long startMillis) {
        viewTask(sender, taskUuid, startMillis);
    }

    /**
     * Shows an event, with the attendee response as the extra.
     */
    public void viewEvent(long eventId, long startMillis, long endMillis, int attendeeStatus) {
        sendEvent(this, VIEW_EVENT, eventId, startMillis, endMillis, 0, 0,
                EventInfo.buildViewExtraLong(attendeeStatus, false), startMillis);
    }

    /**
     * Tells the views that an event was saved.
     */
    public void notifyEventSaved() {
        sendEvent(this, EVENTS_CHANGED, null, null, -1, 0);
    }

    /**
     * Tells the main screen whether a view shows another day than today, so it shows or hides its
     * "today" button.
     */
    public void updateTodayButton(int fromViewType, Context context, boolean notToday) {
        EventInfo info = new EventInfo();
        info.eventType = UPDATE_TODAY_BT;
        info.fromViewType = fromViewType;
        info.needShowTodayBt = notToday;
        sendEvent(context, info);
    }

    public void sendEventExtended(Object sender, long eventType, CalendarTime start, CalendarTime end,
            CalendarTime selected, long eventId, int viewType, long extraLong) {
        EventInfo info = new EventInfo();
        info.eventType = eventType;
        info.startTime = start;
        info.endTime = end;
        info.selectedTime = selected;
        info.id = eventId;
        info.viewType = viewType;
        info.extraLong = extraLong;
        sendEvent(sender, info);
    }

    public void sendEventRelatedEvent(Object sender, long eventType, long eventId, long startMillis,
            long endMillis, int x, int y, long selectedMillis) {
        sendEventRelatedEvent(sender, eventType, eventId, startMillis, endMillis, x, y, selectedMillis, false, 0);
    }

    /**
     * An event about one calendar event, with its times in millis and the template of the event.
     */
    public void sendEventRelatedEvent(Object sender, long eventType, long eventId, long startMillis,
            long endMillis, int x, int y, long selectedMillis, boolean allDay, int eventTemplate) {
        EventInfo info = new EventInfo();
        info.eventType = eventType;
        info.id = eventId;
        info.startTime = timeOf(startMillis);
        info.endTime = timeOf(endMillis);
        info.selectedTime = selectedMillis > 0 ? timeOf(selectedMillis) : info.startTime;
        info.x = x;
        info.y = y;
        info.isAllDay = allDay;
        info.eventTemplate = eventTemplate;
        info.viewType = -1;
        sendEvent(sender, info);
    }

    private static CalendarTime timeOf(long millis) {
        CalendarTime t = new CalendarTime();
        t.set(millis);
        return t;
    }

    /**
     * Moves the shown time on a go-to, then gives the event to each handler that takes its type.
     * A view, create or edit request no handler took opens the event's screen.
     */
    public void sendEvent(Object sender, EventInfo event) {
        if (event.eventType == GO_TO || event.eventType == UPDATE_TITLE) {
            CalendarTime target = event.selectedTime != null ? event.selectedTime : event.startTime;
            if (target != null) {
                time.set(target.getTimeInMillis());
            }
            // A go-to without times goes to the shown time, as the handlers read both.
            if (event.startTime == null) {
                event.startTime = new CalendarTime(time);
            }
            if (event.selectedTime == null) {
                event.selectedTime = new CalendarTime(time);
            }
            if (event.viewType > 0) {
                previousViewType = viewType;
                viewType = event.viewType;
            }
            flags = event.extraLong;
        }
        boolean handled = false;
        EventHandler[] targets;
        synchronized (handlers) {
            targets = handlers.values().toArray(new EventHandler[0]);
        }
        for (EventHandler handler : targets) {
            if (handler != null && (handler.getSupportedEventTypes() & event.eventType) != 0) {
                handler.handleEvent(event);
                handled = true;
            }
        }
        if (!handled) {
            launch(event);
        }
    }

    private void launch(EventInfo event) {
        Intent intent;
        if (event.eventType == VIEW_EVENT && event.id > 0) {
            intent = new Intent(Intent.ACTION_VIEW,
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id));
            intent.setClass(context, EventInfoActivity.class);
        } else if (event.eventType == EDIT_EVENT && event.id > 0) {
            intent = new Intent(Intent.ACTION_EDIT,
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id));
            intent.setClass(context, com.hihonor.calendar.editevent.EditEventActivity.class);
        } else if (event.eventType == CREATE_EVENT) {
            intent = new Intent(Intent.ACTION_EDIT);
            intent.setClass(context, com.hihonor.calendar.editevent.EditEventActivity.class);
            intent.putExtra("allDay", event.isAllDay());
        } else {
            return;
        }
        if (event.startTime != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startTime.getTimeInMillis());
        }
        if (event.endTime != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endTime.getTimeInMillis());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "no activity for event type " + event.eventType);
        }
    }

    public long getTime() {
        return time.getTimeInMillis();
    }

    public void setTime(long millis) {
        time.set(millis);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        if (this.viewType != viewType) {
            previousViewType = this.viewType;
            this.viewType = viewType;
        }
    }

    /**
     * Sets the view type and saves it as the one the app starts with next time.
     */
    public void setViewType(int viewType, Context context, boolean save) {
        setViewType(viewType);
        if (save && context != null) {
            CalendarUtils.savePreferredStartView(viewType, context);
        }
    }

    public long getFlags() {
        return flags;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNewEventIdInColum(long eventId) {
        newEventIdInColumn = eventId;
    }

    public void setSaveData(ControllerSaveData data) {
        saveData = data;
        saveDataValue = data;
    }

    public static void setSaveDataValue(ControllerSaveData data) {
        saveDataValue = data;
    }

    public static boolean hasSaveData() {
        return saveDataValue != null;
    }

    public static ControllerSaveData getSaveData() {
        return saveDataValue;
    }

    /**
     * The holiday the last tapped item opens.
     */
    public static boolean hasHolidayData() {
        return saveDataValue != null && saveDataValue.getHolidayName() != null;
    }

    public static ControllerSaveData getHolidayData() {
        return saveDataValue;
    }
}
