/*
 * Holds a meeting's type code and link and lets the pair travel through a Parcel. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them, an int and then a
 * string, so the two methods must change together.
 */
package com.hihonor.calendar.event.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MeetingData implements Parcelable {
    public static final int TYPE_OBREVO = 0;
    public static final int TYPE_DINGTALK = 1;
    public static final int TYPE_HONORE = 3;
    public static final int TYPE_LARK = 4;
    public static final int TYPE_MIGU = 5;
    public static final int TYPE_UNKNOW = -1;
    public static final String MIGU_PACKAGE_NAME = "com.cmcc.cmvideo";
    public static final String MEETING_DINGTALK_START = "dingtalk:";

    /**
     * Android uses this to rebuild instances from a Parcel, and createFromParcel hands the work to
     * the Parcel constructor.
     */
    public static final Creator<MeetingData> CREATOR = new Creator<MeetingData>() {
        @Override
        public MeetingData createFromParcel(Parcel in) {
            return new MeetingData(in);
        }

        @Override
        public MeetingData[] newArray(int size) {
            return new MeetingData[size];
        }
    };

    private int type;
    private String link;

    /**
     * A new instance carries type -1 and a null link until the setters are called.
     */
    public MeetingData() {
        type = TYPE_UNKNOW;
    }

    /**
     * Reads type before link because writeToParcel writes them in that order. Reordering either
     * side would put the int data into the wrong field.
     */
    public MeetingData(Parcel in) {
        type = in.readInt();
        link = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(link);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
