/*
 * Holds one task entry (id, title text, start as a string, importance flag, colour id and uuid) as
 * a mutable bean that can be sent in an Android Parcel. Values go in through the setters and are
 * flattened by writeToParcel. They come back through CREATOR, which calls the protected
 * constructor, so these two methods must keep the same field order.
 */
package com.hihonor.atomicService;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskData implements Parcelable {
   private long id;

   private String event;

   private String start;

   private boolean isImportant;

   private int colorId;

   private String uuid;

   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public String getEvent() {
      return event;
   }

   public void setEvent(String event) {
      this.event = event;
   }

   public String getStart() {
      return start;
   }

   public void setStart(String start) {
      this.start = start;
   }

   public boolean isImportant() {
      return isImportant;
   }

   public void setImportant(boolean important) {
      isImportant = important;
   }

   public int getColorId() {
      return colorId;
   }

   public void setColorId(int colorId) {
      this.colorId = colorId;
   }

   public String getUuid() {
      return uuid;
   }

   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   @Override
   public String toString() {
      // Lists every field except event. start and uuid are quoted, and null values print as null.
      return "TaskData{"
         + "id=" + id
         + ", start='" + start + '\''
         + ", isImportant=" + isImportant
         + ", colorId=" + colorId + ""
         + ", uuid='" + uuid + '\''
         + '}';
   }

   /**
    * The platform finds this factory by its public static name; it rebuilds instances from a
    * Parcel and creates arrays of nulls of the requested size.
    */
   public static final Creator<TaskData> CREATOR = new Creator<TaskData>() {
      @Override
      public TaskData createFromParcel(Parcel in) {
         return new TaskData(in);
      }

      @Override
      public TaskData[] newArray(int size) {
         return new TaskData[size];
      }
   };

   public TaskData() {

   }

   /**
    * Reads a long, a string, a string, a byte, an int and a string, in the order writeToParcel
    * writes them; any mismatch shifts every later value.
    */
   protected TaskData(Parcel in) {
      id = in.readLong();
      event = in.readString();
      start = in.readString();
      // Any non-zero byte reads back as true.
      isImportant = in.readByte() != 0;
      colorId = in.readInt();
      uuid = in.readString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(id);
      dest.writeString(event);
      dest.writeString(start);
      // Importance is stored as a single byte, 1 or 0.
      dest.writeByte((byte) (isImportant ? 1 : 0));
      dest.writeInt(colorId);
      dest.writeString(uuid);
   }
}
