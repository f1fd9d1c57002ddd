/*
 * Holds six task values (attachment count, subject, progress, stars, version and dirty flag) and
 * moves them as a Parcel, as Gson JSON or through the copy constructor. A Parcel holds no field
 * names, so writeToParcel and the Parcel constructor must write and read the six fields in the
 * same order and types. Adding a field means changing both, plus the copy constructor and
 * toString.
 */
package com.hihonor.calendar.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * EduCloudDataEvent
 *
 */
public class EduCloudDataEvent implements Parcelable {
    /**
     * 学科，选项包括：语文、数学、英语、物理、化学、历史、生物、政治、地理、其他
     *
     */
    public enum Subject {
        CHINESE,
        MATHEMATICS,
        ENGLISH,
        POLITICS,
        HISTORY,
        GEOGRAPHY,
        PHYSICS,
        CHEMISTRY,
        //生物
        CREATURE,
        //其他
        OTHER
    }

    /**
     * 附件个数
     */
    public int attachmentCnt;

    /**
     *学科
     */
    public String subject = Subject.OTHER.name();

    /**
     *任务进度
     */
    public int taskStatus;

    /**
     *任务重要性
     */
    public int stars;

    /**
     *任务版本号
     */
    public int taskVersion;

    /**
     *任务同步状态
     */
    public int taskDirty = 1;

    /**
     * Leaves subject as "OTHER" and taskDirty as 1; the other counters start at 0.
     */
    public EduCloudDataEvent() {
        //empty constructor
    }

    /**
     * 获取附件个数
     *
     */
    public int getAttachmentCnt() {
        return attachmentCnt;
    }

    /**
     * 获取学科(枚举名)
     *
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 获取任务进度
     *
     */
    public int getTaskStatus() {
        return taskStatus;
    }

    /**
     * 获取任务重要性
     *
     */
    public int getStars() {
        return stars;
    }

    /**
     * taskVersion
     *
     */
    public int getTaskVersion() {
        return taskVersion;
    }

    /**
     * 设置附件个数
     *
     * @param attachmentCnt 附件个数
     */
    public void setAttachmentCnt(int attachmentCnt) {
        this.attachmentCnt = attachmentCnt;
    }

    /**
     * 设置学科
     *
     */
    public void setSubject(String subject) {
        // subject is stored as a String, so this setter and unparcelling accept any text, not only
        // Subject names.
        this.subject = subject;
    }

    /**
     * 设置任务进度
     *
     * @param taskStatus 任务进度
     */
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * 设置任务重要性
     *
     * @param stars 任务重要性
     */
    public void setStars(int stars) {
        this.stars = stars;
    }

    /**
     * 设置任务版本号
     *
     * @param taskVersion 任务版本号
     */
    public void setTaskVersion(int taskVersion) {
        this.taskVersion = taskVersion;
    }

    /**
     * 转成json字符串
     *
     */
    public String toJson() {
        Gson gson = new Gson();
        // Gson serialises the instance fields by reflection, so the JSON keys follow the field
        // names; the static CREATOR is skipped under Gson's default rules.
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "EduCloudDataEvent{"
                + "attachmentCnt="
                + attachmentCnt
                + ", subject='"
                + subject
                + '\''
                + ", taskStatus="
                + taskStatus
                + ", stars="
                + stars
                + ", taskVersion="
                + taskVersion
                + ", taskDirty="
                + taskDirty
                + '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: attachmentCnt, subject, taskStatus, stars, taskVersion, taskDirty; the Parcel
        // constructor reads in exactly this order.
        dest.writeInt(this.attachmentCnt);
        dest.writeString(this.subject);
        dest.writeInt(this.taskStatus);
        dest.writeInt(this.stars);
        dest.writeInt(this.taskVersion);
        dest.writeInt(this.taskDirty);
    }

    /**
     * 学习云数据拷贝构造
     *
     * @param eduCloudDataEvent 数据源
     */
    public EduCloudDataEvent(EduCloudDataEvent eduCloudDataEvent) {
        // Copies every field, including taskDirty; a null argument throws NullPointerException.
        this.attachmentCnt = eduCloudDataEvent.attachmentCnt;
        this.subject = eduCloudDataEvent.subject;
        this.taskStatus = eduCloudDataEvent.taskStatus;
        this.stars = eduCloudDataEvent.stars;
        this.taskVersion = eduCloudDataEvent.taskVersion;
        this.taskDirty = eduCloudDataEvent.taskDirty;
    }

    protected EduCloudDataEvent(Parcel in) {
        this.attachmentCnt = in.readInt();
        // readString returns null when null was written, so subject can be null after
        // unparcelling.
        this.subject = in.readString();
        this.taskStatus = in.readInt();
        this.stars = in.readInt();
        this.taskVersion = in.readInt();
        this.taskDirty = in.readInt();
    }

    /**
     * taskDirty
     *
     */
    public int getTaskDirty() {
        return taskDirty;
    }

    /**
     * setTaskDirty
     *
     * @param taskDirty int
     */
    public void setTaskDirty(int taskDirty) {
        this.taskDirty = taskDirty;
    }

    /**
     * Required by the Parcelable contract for unmarshalling; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<EduCloudDataEvent> CREATOR = new Creator<EduCloudDataEvent>() {
        @Override
        public EduCloudDataEvent createFromParcel(Parcel source) {
            return new EduCloudDataEvent(source);
        }

        @Override
        public EduCloudDataEvent[] newArray(int size) {
            return new EduCloudDataEvent[size];
        }
    };
}
