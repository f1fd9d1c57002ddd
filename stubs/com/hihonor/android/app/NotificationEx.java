// Stand-in for the vendor framework's notification extension (ROM extension API, served by no
// registry): the feature is kept in the notification's extras.
package com.hihonor.android.app;

import android.app.Notification;
import android.os.Parcelable;

public final class NotificationEx {
    private NotificationEx() {
    }

    public static void setHnFeature(Notification notification, String key, Parcelable value) {
        if (notification != null) {
            notification.extras.putParcelable(key, value);
        }
    }
}
