/*
 * Holds one task record and converts it between database cursors, ContentValues for writes,
 * calendar Event objects for display, and Android Parcels. Each cursor reader reads columns by
 * fixed index, so it depends on the column order of one projection array: getEntityTaskByCursor
 * uses PROJECTION and getEntityInstanceByCursor uses INSTANCE_PROJECTION. getValuesFromEntity goes
 * the other way and builds the column values for an insert or update. writeToParcel and
 * readFromParcel must write and read the same fields in the same order, and clone copies a task
 * through that round trip. compareTo orders tasks by due date and then by taskId.
 */
package com.hihonor.calendar.task.common.db.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Serializable skips the transient fields below, and the Parcel format keeps its own field list,
 * so the two copy paths do not carry the same set of fields.
 */
public class EntityTask implements Serializable, Comparable<EntityTask>, Parcelable {
    /**
     * The index in each comment is the position that getEntityTaskByCursor reads. Inserting,
     * removing or moving a column here shifts every later index, so that method must change with
     * it.
     */
    public static final String[] PROJECTION =
            {
                    /*0*/"_id",
                    /*1*/"recurrence_id",
                    /*2*/"uuid",
                    /*3*/"folder_uuid",
                    /*4*/"guid",
                    /*5*/"title",
                    /*6*/"account_uuid",
                    /*7*/"unstruct_guid",
                    /*8*/"complete",
                    /*9*/"importance",
                    /*10*/"body",
                    /*11*/"body_size",
                    /*12*/"body_truncated",
                    /*13*/"has_attachment",
                    /*14*/"dirty",
                    /*15*/"delete_flag",
                    /*16*/"create_time",
                    /*17*/"modify_time",
                    /*18*/"html_content",
                    /*19*/"search_content",
                    /*20*/"reminder_type",
                    /*21*/"reminder_data",
                    /*22*/"sensitivity",
                    /*23*/"location",
                    /*24*/"subtitle",
                    /*25*/"ordina_date",
                    /*26*/"isAllDay",
                    /*27*/"start_date",
                    /*28*/"due_date",
                    /*29*/"utc_start_date",
                    /*30*/"utc_due_date",
                    /*31*/"rrule",
                    /*32*/"rdate",
                    /*33*/"exrule",
                    /*34*/"exdate",
                    /*35*/"time_type",
                    /*36*/"has_alarm_clock",
                    /*37*/"message",
                    /*38*/"delete_time"
            };


    /**
     * Read by position in getEntityInstanceByCursor. "account_uuid" appears at both index 9 and
     * index 19, and the reader sets accountUuid from each, so index 19 decides the final value.
     */
    public static final String[] INSTANCE_PROJECTION =
            {
                    "task_id",
                    "begin",
                    "startDay",
                    "uuid",
                    "title",
                    "complete",
                    "importance",
                    "body",
                    "folder_uuid",
                    "account_uuid",
                    "reminder_type",
                    "due_date",
                    "location",
                    "isAllDay",
                    "rrule",
                    "rdate",
                    "exrule",
                    "exdate",
                    "display_name",
                    "account_uuid",
                    "color",
                    "delete_flag",
                    "reminder_data",
                    "account_type",
                    "time_type"
            };

    /**
     * The order differs from INSTANCE_PROJECTION. For example, index 3 here is complete but uuid
     * there, so getEntityInstanceByCursor cannot read a cursor built from this array.
     */
    public static final String[] REPORTER_INSTANCE_PROJECTION =
            {
                    "task_id",
                    "begin",
                    "startDay",
                    "complete",
                    "account_uuid",
                    "rrule",
                    "rdate",
                    "delete_flag"
            };

    public String uuid;
    public String title;
    public String guid;
    /**
     * getIsComplete treats only 1 as complete, and setComplete(boolean) writes 1 or 0.
     */
    public int complete;
    /**
     * isIgnored treats a value of 1 as ignored, and isImportant passes this value to
     * ImportantType.isPriorityImportant.
     */
    public int importance;
    public String body;
    public String bodySize;
    public String bodyTruncated;
    public String folderUuid;
    public String accountUuid;
    public String unstructGuid;
    public int hasAttach;
    /**
     * isSoftDelete treats only 1 as deleted, and setSoftDelete writes that 1.
     */
    public int deleteFlag;
    public long createTime;
    public long modifyTime;
    public String htmlContent;
    public int reminderType;
    public int sensitivity;
    public long startDate;
    public long begin;  // 任务开始时间
    public long subOrdinalDate;
    public long utcDueDate;
    public long utcStartDate;
    /**
     * setTaskId always assigns taskId and id together. compareTo breaks ties on taskId, and both
     * writeToParcel and readFromParcel carry it.
     */
    private long taskId;
    public String rrule;
    public long dueDate;
    public String rdate;
    public String exrule;
    public String exdate;
    public String location;
    /**
     * A new task starts as all-day. reset sets this to false, and readFromParcel overwrites it
     * with the value stored in the parcel.
     */
    public boolean isAllDay = true;
    public long dateCompleted;
    public long ordinalDate;
    public int recurrenceId;
    public int regenerate;
    public long deletedTime;
    public String subtitle;
    public String labelUuid;
    public int timeType = 0;
    public int hasAlarmClock; //激活闹钟
    public transient int exchangePriority;
    public Uri attachProviderUri;
    public String folderDisplayName;
    public String color;
    public int fakePos;
    /**
     * copyTaskLayoutInfo sets this to true. It is carried through the Parcel but is never written
     * to ContentValues.
     */
    public boolean isFake = false;   // 是否是假日程
    public int startDay;            // 任务开始日期(Julian day)
    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public String data5;
    public String data6;
    public String data7;
    public String data8;
    public String data9;
    public String data10;
    public transient String mAudioFileName;
    public transient String mAudioUrl;
    public transient String mAudioUuid;
    public String message;
    /**
     * Transient, and writeToParcel does not write it, so a task rebuilt by clone or CREATOR has id
     * 0 unless setId or setTaskId is called again. taskToEvent copies this value, not taskId, into
     * the event.
     */
    public transient long id;
    public transient String mSubject;
    public transient long viewType;
    /**
     * Transient and never written to the Parcel, so only cursors, setReminderData and
     * getValuesFromEntity carry it.
     */
    public transient String reminderData;
    /**
     * Stays -1 on a task rebuilt from a Parcel, because only field initializers set it on that
     * path.
     */
    public transient int headerType = -1;
    public transient int dirty;

    public transient String searchContent;
    public transient int mType = 0;
    public transient String accountType;
    /**
     * Package-private. It is carried through the Parcel with writeSerializable, but
     * getValuesFromEntity does not write it and no cursor reader fills it.
     */
    CalendarEventModel.ReminderEntry reminder;
    public HnSwipeLayout swipeLayout;

    public EntityTask() {
    }

    /**
     * setTaskId puts event.id into both id and taskId. Fields the event does not provide, such as
     * title and folderUuid, keep their defaults, and isAllDay takes the event's value in place of
     * the default true.
     */
    public static EntityTask eventToEntityTask(Event event) {
        EntityTask task = new EntityTask();
        task.setTaskId(event.id);
        task.setRrule(event.rRule);
        task.setUuid(event.taskUuid);
        task.setAllDay(event.isAllDay());
        task.setBody(event.taskBody);
        task.setReminderType(event.taskReminderType);
        task.setDueDate(event.taskDueDate);

        task.setBegin(event.startMillis);
        task.exdate = event.exdate;
        task.setImportance(event.importantType);
        // The event's boolean completion state becomes the 1 or 0 that getIsComplete and
        // getValuesFromEntity expect.
        task.setComplete((event.isComplete() ? 1 : 0));
        return task;
    }

    /**
     * Reads one row at the cursor's current position. The cursor must be built from
     * INSTANCE_PROJECTION and already moved onto a row. A null cursor returns null instead of an
     * entity.
     */
    public static EntityTask getEntityInstanceByCursor(Cursor cursor) {

        if (cursor == null) {
            return null;
        }

        EntityTask entity = new EntityTask();
        entity.setId(cursor.getLong(0));
        // Column 0 (task_id) goes into both id and taskId, so the instance entity can be ordered
        // by compareTo.
        entity.setTaskId(cursor.getLong(0));
        entity.setBegin(cursor.getLong(1));
        entity.setStartDay(cursor.getInt(2));
        entity.setUuid(cursor.getString(3));
        entity.setTitle(cursor.getString(4));
        entity.setComplete(cursor.getInt(5));
        entity.setImportance(cursor.getInt(6));
        entity.setBody(cursor.getString(7));
        entity.setFolderUuid(cursor.getString(8));
        entity.setAccountUuid(cursor.getString(9));
        entity.setReminderType(cursor.getInt(10));
        entity.setDueDate(cursor.getLong(11));
        entity.setLocation(cursor.getString(12));
        // Only 1 counts as all-day, so a stored 0 or any other number yields false.
        entity.setAllDay(cursor.getInt((13)) == 1);
        entity.setRrule((cursor.getString(14)));
        entity.rdate = cursor.getString(15);
        entity.exrule = cursor.getString(16);
        entity.exdate = cursor.getString(17);
        entity.folderDisplayName = cursor.getString(18);
        // This second account_uuid column, index 19, overwrites the value set from index 9.
        entity.setAccountUuid(cursor.getString(19));
        entity.color = cursor.getString(20);
        entity.deleteFlag = cursor.getInt(21);
        entity.setReminderData(cursor.getString(22));
        entity.accountType = cursor.getString(23);
        entity.setTimeType(cursor.getInt(24));
        return entity;
    }

    /**
     * Cursor特定字段对应EntityTask特定字段，例如Cursor(1) 表示recurrenceId字段，则Cursor(1)对应int recurrenceId字段
     *
     * @param cursor 符合PROJECTION查询读取到的游标
     * @return 返回游标对应映射的实体对象
     */
    public static EntityTask getEntityTaskByCursor(Cursor cursor) {

        if (cursor == null) {
            return null;
        }

        // Only id is set from column 0, so taskId keeps its default 0 on entities built here. When
        // many such entities share a due date, compareTo returns 0 for all of them.
        EntityTask entity = new EntityTask();
        entity.setId(cursor.getLong(0));
        // Column 1 is recurrence_id in PROJECTION, and it is stored as an int.
        entity.recurrenceId = cursor.getInt(1);
        entity.setUuid(cursor.getString(2));
        entity.setFolderUuid(cursor.getString(3));
        entity.setGuid(cursor.getString(4));
        entity.setTitle(cursor.getString(5));
        entity.setAccountUuid(cursor.getString(6));
        entity.setUnstructGuid(cursor.getString(7));
        entity.setComplete(cursor.getInt(8));
        entity.setImportance(cursor.getInt(9));
        entity.setBody(cursor.getString(10));
        entity.bodySize = cursor.getString(11);
        entity.bodyTruncated = cursor.getString(12);
        entity.hasAttach = cursor.getInt(13);
        entity.setDirty(cursor.getInt(14));
        entity.deleteFlag = cursor.getInt(15);
        entity.setCreateTime(cursor.getLong(16));
        entity.modifyTime = cursor.getLong(17);
        entity.htmlContent = cursor.getString(18);
        entity.searchContent = cursor.getString(19);
        entity.setReminderType(cursor.getInt(20));
        entity.setReminderData(cursor.getString(21));
        entity.sensitivity = cursor.getInt(22);
        entity.setLocation(cursor.getString(23));
        entity.subtitle = cursor.getString(24);
        entity.setOrdinalDate(cursor.getLong(25));
        // Only a stored 1 yields all-day. Any other value, including 0, yields false.
        entity.setAllDay(cursor.getInt((26)) == 1);
        entity.setStartDate(cursor.getLong(27));
        entity.setDueDate(cursor.getLong(28));
        entity.utcStartDate = cursor.getLong(29);
        entity.utcDueDate = cursor.getLong(30);
        entity.setRrule((cursor.getString(31)));
        entity.rdate = cursor.getString(32);
        entity.exrule = cursor.getString(33);
        entity.exdate = cursor.getString(34);
        entity.setTimeType(cursor.getInt(35));
        entity.setHasAlarmClock(cursor.getInt(36));
        entity.message = cursor.getString(37);
        // Column 38 is the last entry in PROJECTION. Adding a column there needs a matching read
        // here.
        entity.deletedTime = cursor.getLong(38);

        return entity;
    }

    /**
     * Builds one value per column for an insert or update. _id is not included, so the database
     * row id is never set from this object. date_completed, regenerate and exchange_priority are
     * written here even though PROJECTION does not read them back.
     */
    public static ContentValues getValuesFromEntity(EntityTask entityTask) {
        ContentValues task = new ContentValues();
        task.put("uuid", entityTask.getUuid());
        task.put("title", entityTask.getTitle());
        task.put("guid", entityTask.guid);
        task.put("complete", entityTask.getComplete());
        task.put("importance", entityTask.getImportance());
        // Non-breaking-space entities in the body are stored as plain spaces, for example
        // "a&nbsp;b" becomes "a b". A null or empty body is stored unchanged.
        if (!TextUtils.isEmpty(entityTask.getBody())) {
            task.put("body", entityTask.getBody().replace("&nbsp;", " "));
        } else {
            task.put("body", entityTask.getBody());
        }

        task.put("body_size", entityTask.bodySize);
        task.put("body_truncated", entityTask.bodyTruncated);
        task.put("folder_uuid", entityTask.getFolderUuid());
        task.put("account_uuid", entityTask.getAccountUuid());
        task.put("unstruct_guid", entityTask.unstructGuid);
        task.put("has_attachment", entityTask.hasAttach);
        // The transient dirty value is written here even though Java serialization and the Parcel
        // both drop it.
        task.put("dirty", entityTask.dirty);
        task.put("delete_flag", entityTask.getDeleteFlag());
        task.put("create_time", entityTask.getCreateTime());
        task.put("modify_time", entityTask.modifyTime);
        task.put("html_content", entityTask.htmlContent);
        task.put("search_content", entityTask.searchContent);
        task.put("reminder_type", entityTask.getReminderType());
        task.put("reminder_data", entityTask.getReminderData());
        task.put("has_alarm_clock", entityTask.hasAlarmClock);
        task.put("sensitivity", entityTask.sensitivity);
        task.put("utc_due_date", entityTask.utcDueDate);
        task.put("utc_start_date", entityTask.utcStartDate);
        task.put("date_completed", entityTask.dateCompleted);
        task.put("start_date", entityTask.startDate);
        task.put("due_date", entityTask.getDueDate());
        task.put("ordina_date", entityTask.ordinalDate);
        task.put("recurrence_id", entityTask.recurrenceId);
        task.put("regenerate", entityTask.regenerate);
        task.put("delete_time", entityTask.deletedTime);
        task.put("subtitle", entityTask.subtitle);
        task.put("rrule", entityTask.getRrule());
        task.put("rdate", entityTask.rdate);
        task.put("exrule", entityTask.exrule);
        task.put("exdate", entityTask.exdate);
        task.put("exchange_priority", entityTask.exchangePriority);
        task.put("location", entityTask.getLocation());
        // The boolean is stored as 1 or 0, the same rule the cursor readers use to decode it.
        task.put("isAllDay", entityTask.isAllDay() ? 1 : 0);
        task.put("time_type", entityTask.getTimeType());
        task.put("message", entityTask.message);
        return task;
    }

    /**
     * Builds a calendar Event for display from the task. The color always comes from a fixed
     * resource, and event.id comes from the transient id field, so a task that came back from a
     * Parcel gives an event id of 0 unless id was set again.
     */
    public static Event taskToEvent(EntityTask task, Context context) {
        Event event = new Event();
        event.setEventType(4);
        event.id = task.getId();
        event.taskUuid = task.getUuid();
        // getIsComplete maps complete == 1 to true, so any other stored number shows as not
        // complete.
        event.setComplete(task.getIsComplete());
        event.title = task.getTitle();

        Pattern emailPattern = CalendarUtils.EMAIL_PATTERN;
        event.color = context.getColor(R.color.magic_color_10_translucent);
        event.allDay = task.isAllDay;
        event.startMillis = task.getBegin();
        event.taskDueDate = task.getDueDate();
        event.rRule = task.getRrule();
        event.exdate = task.exdate;
        event.importantType = task.getImportance();
        event.calendarId = -2L;
        event.setTaskEvent(true);
        return event;
    }

    /**
     * Clears only the fields a task editor uses. uuid becomes an empty string, not null, and
     * isAllDay becomes false, unlike a new task, which starts as all-day. Other fields, such as
     * body, location, ids and delete state, keep their values.
     */
    public void reset() {
        this.title = null;
        this.uuid = "";
        this.reminderData = null;
        this.dueDate = 0;
        this.begin = 0;
        this.rrule = null;
        this.complete = 0;
        this.isAllDay = false;
        this.importance = 0;
        this.reminder = null;
        this.folderUuid = null;
        this.folderDisplayName = null;
    }

    @Override
    public String toString() {
        // Leaves out body, htmlContent, location details beyond the name, and the data1 to data10
        // fields. The reminder is printed through its own toString.
        return "EntityTask{"
                + "id=" + id
                + ", viewType=" + viewType
                + ", reminderType=" + reminderType
                + ", uuid='" + uuid + '\''
                + ", title='" + title + '\''
                + ", guid='" + guid + '\''
                + ", complete=" + complete
                + ", dirty=" + dirty
                + ", deleteFlag=" + deleteFlag
                + ", begin=" + begin
                + ", labelUuid='" + labelUuid + '\''
                + ", dueDate=" + dueDate
                + ", ordinalDate=" + ordinalDate
                + ", deletedTime=" + deletedTime
                + ", subtitle='" + subtitle + '\''
                + ", rrule='" + rrule + '\''
                + ", rdate='" + rdate + '\''
                + ", exrule='" + exrule + '\''
                + ", exdate='" + exdate + '\''
                + ", timeType=" + timeType
                + ", hasAlarmClock=" + hasAlarmClock
                + ", exchangePriority=" + exchangePriority
                + ", location='" + location + '\''
                + ", isAllDay=" + isAllDay
                + ", isFake=" + isFake
                + ", folderDisplayName='" + folderDisplayName + '\''
                + ", color='" + color + '\''
                + ", taskId=" + taskId
                + ", headerType=" + headerType
                + ", mType=" + mType
                + ", reminder=" + reminder
                + '}';
    }

    /**
     * 根据该EntityTask拷贝创建一份fakeTask
     *
     * @param isAllDay true：fake日程全天展示；false：fake日程非天展示
     * @return entityTask fakeTask
     */
    public EntityTask copyTaskLayoutInfo(boolean isAllDay) {
        // Only the fields set below are copied. id, taskId, rrule, body and the other fields keep
        // their defaults, so the copy is not a full duplicate and is flagged through isFake.
        EntityTask entityTask = new EntityTask();
        entityTask.setImportance(this.importance);
        entityTask.setUuid(this.uuid);
        // The caller's flag is used here, not this task's isAllDay value.
        entityTask.setAllDay(isAllDay);
        entityTask.setBegin(this.getBegin());
        entityTask.setTitle(this.getTitle());
        entityTask.setDueDate(this.getDueDate());
        entityTask.setImportance(this.getImportance());
        entityTask.setComplete(this.complete);
        entityTask.setFolderUuid(this.getFolderUuid());
        entityTask.isFake = true;
        return entityTask;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public long getBegin() {
        return begin;
    }

    public String getBody() {
        return body;
    }

    public int getComplete() {
        return complete;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public long getDueDate() {
        return dueDate;
    }

    public String getFolderUuid() {
        return folderUuid;
    }

    public long getId() {
        return id;
    }

    public int getImportance() {
        return importance;
    }

    public boolean getIsComplete() {
        // Only exactly 1 counts as complete. A task read with complete 2 returns false.
        return complete == 1;
    }

    public String getLocation() {
        return location;
    }

    public CalendarEventModel.ReminderEntry getReminder() {
        return reminder;
    }

    public String getReminderData() {
        return reminderData;
    }

    public int getReminderType() {
        return reminderType;
    }

    public String getRrule() {
        return rrule;
    }

    public int getStartDay() {
        return startDay;
    }

    public long getTaskId() {
        return taskId;
    }

    public int getTimeType() {
        return timeType;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public boolean isIgnored() {
        // Only importance 1 counts as ignored. The broader importance check is left to
        // ImportantType in isImportant.
        return importance == 1;
    }

    public boolean isImportant() {
        return ImportantType.isPriorityImportant(importance);
    }

    public boolean isSoftDelete() {
        return deleteFlag == 1;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. One missing or reordered
     * read shifts every later value, for example a string read where a long was written.
     */
    public void readFromParcel(Parcel parcel) {
        fakePos = parcel.readInt();
        uuid = parcel.readString();
        title = parcel.readString();
        guid = parcel.readString();
        complete = parcel.readInt();
        importance = parcel.readInt();
        body = parcel.readString();
        bodySize = parcel.readString();
        bodyTruncated = parcel.readString();
        folderUuid = parcel.readString();
        accountUuid = parcel.readString();
        unstructGuid = parcel.readString();
        hasAttach = parcel.readInt();
        // The Uri class loader lets the Parcelable Uri be rebuilt. A null Uri written by
        // writeToParcel comes back as null.
        attachProviderUri = parcel.readParcelable(Uri.class.getClassLoader());
        deleteFlag = parcel.readInt();
        createTime = parcel.readLong();
        modifyTime = parcel.readLong();
        htmlContent = parcel.readString();
        reminderType = parcel.readInt();
        sensitivity = parcel.readInt();
        startDate = parcel.readLong();
        begin = parcel.readLong();
        subOrdinalDate = parcel.readLong();
        utcDueDate = parcel.readLong();
        utcStartDate = parcel.readLong();
        labelUuid = parcel.readString();
        dateCompleted = parcel.readLong();
        dueDate = parcel.readLong();
        ordinalDate = parcel.readLong();
        recurrenceId = parcel.readInt();
        regenerate = parcel.readInt();
        deletedTime = parcel.readLong();
        subtitle = parcel.readString();
        rrule = parcel.readString();
        rdate = parcel.readString();
        exrule = parcel.readString();
        exdate = parcel.readString();
        timeType = parcel.readInt();
        hasAlarmClock = parcel.readInt();
        location = parcel.readString();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        isAllDay = parcel.readByte() != 0;
        isFake = parcel.readByte() != 0;
        folderDisplayName = parcel.readString();
        color = parcel.readString();
        taskId = parcel.readLong();
        message = parcel.readString();
        startDay = parcel.readInt();
        data1 = parcel.readString();
        data2 = parcel.readString();
        data3 = parcel.readString();
        data4 = parcel.readString();
        data5 = parcel.readString();
        data6 = parcel.readString();
        data7 = parcel.readString();
        data8 = parcel.readString();
        data9 = parcel.readString();
        data10 = parcel.readString();
        // The reminder is read back through Java serialization, so the result is a new
        // ReminderEntry object, or null if null was written.
        reminder = (CalendarEventModel.ReminderEntry) parcel.readSerializable();
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDirty(int dirty) {
        this.dirty = dirty;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public void setExchangePriority(int exchangePriority) {
        this.exchangePriority = exchangePriority;
    }

    public void setFolderUuid(String folderUuid) {
        this.folderUuid = folderUuid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHasAlarmClock(int hasAlarmClock) {
        this.hasAlarmClock = hasAlarmClock;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOrdinalDate(long ordinalDate) {
        this.ordinalDate = ordinalDate;
    }

    public void setReminder(CalendarEventModel.ReminderEntry reminder) {
        this.reminder = reminder;
    }

    public void setReminderData(String reminderData) {
        this.reminderData = reminderData;
    }

    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    /**
     * Only a flag change on this object. The row is marked deleted once getValuesFromEntity writes
     * delete_flag 1.
     */
    public void setSoftDelete() {
        this.deleteFlag = 1;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    /**
     * Keeps id equal to taskId, so code reading either field sees the same identifier after this
     * call.
     */
    public void setTaskId(long taskId) {
        this.taskId = taskId;
        this.id = taskId;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnstructGuid(String unstructGuid) {
        this.unstructGuid = unstructGuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 写入Parcel
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(fakePos);
        parcel.writeString(uuid);
        parcel.writeString(title);
        parcel.writeString(guid);
        parcel.writeInt(complete);
        parcel.writeInt(importance);
        parcel.writeString(body);
        parcel.writeString(bodySize);
        parcel.writeString(bodyTruncated);
        parcel.writeString(folderUuid);
        parcel.writeString(accountUuid);
        parcel.writeString(unstructGuid);
        parcel.writeInt(hasAttach);
        // Writes the attachment Uri, or a null marker when no Uri is set, which readParcelable
        // turns back into null.
        parcel.writeParcelable(attachProviderUri, i);
        parcel.writeInt(deleteFlag);
        parcel.writeLong(createTime);
        parcel.writeLong(modifyTime);
        parcel.writeString(htmlContent);
        parcel.writeInt(reminderType);
        parcel.writeInt(sensitivity);
        parcel.writeLong(startDate);
        parcel.writeLong(begin);
        parcel.writeLong(subOrdinalDate);
        parcel.writeLong(utcDueDate);
        parcel.writeLong(utcStartDate);
        parcel.writeString(labelUuid);
        parcel.writeLong(dateCompleted);
        parcel.writeLong(dueDate);
        parcel.writeLong(ordinalDate);
        parcel.writeInt(recurrenceId);
        parcel.writeInt(regenerate);
        parcel.writeLong(deletedTime);
        parcel.writeString(subtitle);
        parcel.writeString(rrule);
        parcel.writeString(rdate);
        parcel.writeString(exrule);
        parcel.writeString(exdate);
        parcel.writeInt(timeType);
        parcel.writeInt(hasAlarmClock);
        parcel.writeString(location);
        parcel.writeByte((byte) (isAllDay ? 1 : 0));
        parcel.writeByte((byte) (isFake ? 1 : 0));
        parcel.writeString(folderDisplayName);
        parcel.writeString(color);
        parcel.writeLong(taskId);
        parcel.writeString(message);
        parcel.writeInt(startDay);
        parcel.writeString(data1);
        parcel.writeString(data2);
        parcel.writeString(data3);
        parcel.writeString(data4);
        parcel.writeString(data5);
        parcel.writeString(data6);
        parcel.writeString(data7);
        parcel.writeString(data8);
        parcel.writeString(data9);
        parcel.writeString(data10);
        // writeSerializable requires the reminder to be Serializable or null. This must stay the
        // last write because readFromParcel reads it last.
        parcel.writeSerializable(reminder);
    }

    /**
     * 克隆实例
     *
     * @return EntityTask
     */
    @Override
    public EntityTask clone() {
        // Copies the object by writing it to a pooled Parcel and reading it back, so the copy
        // holds exactly the fields the Parcel format carries.
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Moves the read position back to the start. Without this, the constructor would read from
        // the end of the written data.
        parcel.setDataPosition(0);
        EntityTask entityTask = new EntityTask(parcel);
        // Returns the Parcel to the pool. It must not be touched after this line.
        parcel.recycle();
        return entityTask;
    }

    @Override
    public int compareTo(EntityTask compareEntityTask) {
        if (compareEntityTask == null) {
            // Any task sorts ahead of null, because comparing a task with null always returns -1.
            return -1;
        }
        // A later due date sorts after. With equal due dates the task with the smaller taskId
        // sorts after. Tasks with equal due date and taskId compare as 0.
        if (this.dueDate > compareEntityTask.dueDate) {
            return 1;
        } else if (this.dueDate < compareEntityTask.dueDate) {
            return -1;
        } else if (this.taskId < compareEntityTask.taskId) {
            return 1;
        } else if (this.taskId > compareEntityTask.taskId) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 按是否完成设置complete
     *
     * @param complete 是否完成
     */
    public void setComplete(boolean complete) {
        // true becomes 1 and false becomes 0, matching getIsComplete.
        this.complete = complete ? 1 : 0;
    }

    /**
     * 从Parcel中读取数据并转换为数据类型
     *
     * @param in   Parcel
     */
    protected EntityTask(Parcel in) {
        // Field initializers such as isAllDay = true and headerType = -1 run before this call, and
        // readFromParcel then overwrites the fields it reads.
        readFromParcel(in);
    }
    /**
     * Android uses this to rebuild tasks from a Parcel. createFromParcel goes through the same
     * readFromParcel order as clone.
     */
    public static final Parcelable.Creator<EntityTask> CREATOR = new Parcelable.Creator<EntityTask>() {
        @Override
        public EntityTask createFromParcel(Parcel in) {
            return new EntityTask(in);
        }

        @Override
        public EntityTask[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for Parcel code that
            // reads whole typed arrays.
            return new EntityTask[size];
        }
    };

}
