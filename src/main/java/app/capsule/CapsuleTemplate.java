/*
 * Four steps each capsule template fills for showCapsule: build the notification builder and its
 * RemoteViews, bind CapsuleInfo into the views, and build the CapsuleData attached to the
 * notification.
 */
package app.capsule;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.hihonor.android.app.CapsuleData;

/**
 * 通知模板接口
 *
 */
public interface CapsuleTemplate {

    Notification.Builder createBuilder(Context context);

    CapsuleData buildCapsuleData(CapsuleInfo capsuleInfo);

    void bindRemoteViews(RemoteViews remoteViews, CapsuleInfo capsuleInfo);

    RemoteViews createRemoteViews(Context context);
}
