package com.android.calendar;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;

import com.android.calendar.event.EditEventHelper;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an attendee's contact photo off the main thread and makes it the item's avatar.
 */
public final class ContactPhotoLoader {
    private static final String TAG = "ContactPhotoLoader";

    private ContactPhotoLoader() {
    }

    /**
     * With a photo it becomes the item's avatar, else the fallback does when given (otherwise the
     * item keeps its letter tile); then onLoaded runs on the main thread.
     */
    public static void loadContactPhoto(final Activity activity, final EditEventHelper.AttendeeItem item,
            final Drawable fallback, final Runnable onLoaded, final Uri contactUri) {
        if (activity == null || item == null || contactUri == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            Drawable photo = null;
            try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(
                    activity.getContentResolver(), contactUri)) {
                if (in != null) {
                    android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        photo = new BitmapDrawable(activity.getResources(), bitmap);
                    }
                }
            } catch (IOException | RuntimeException e) {
                CalendarLog.logErrorDetail(TAG, "loadContactPhoto failed: " + e.getClass().getSimpleName());
            }
            final Drawable avatar = photo != null ? photo : fallback;
            if (avatar == null) {
                if (onLoaded != null) {
                    activity.runOnUiThread(onLoaded);
                }
                return;
            }
            activity.runOnUiThread(() -> {
                item.setBadge(avatar);
                if (onLoaded != null) {
                    onLoaded.run();
                }
            });
        });
    }
}
