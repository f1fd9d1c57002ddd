package com.hihonor.calendar.clock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The posted reminder notification that a full-screen alert belongs to, handed to
 * LockFullScreenActivity as the "NotificationHelper" extra.
 */
public class NotificationHelper implements Parcelable {
    public static final Creator<NotificationHelper> CREATOR = new Creator<NotificationHelper>() {
        @Override
        public NotificationHelper createFromParcel(Parcel in) {
            return new NotificationHelper(in.readInt());
        }

        @Override
        public NotificationHelper[] newArray(int size) {
            return new NotificationHelper[size];
        }
    };

    private final int notificationId;

    public NotificationHelper(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notificationId);
    }
}
