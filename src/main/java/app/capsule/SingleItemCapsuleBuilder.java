package app.capsule;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.common.CommonUtils;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.calendar.R;

/**
 * 单条日程模板: one recognised schedule with its title, time and place, and the add or view
 * button.
 */
public final class SingleItemCapsuleBuilder implements CapsuleTemplate {

    @Override
    public Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, "calendar_notification_main_channel_id");
    }

    @Override
    public CapsuleData buildCapsuleData(CapsuleInfo capsuleInfo) {
        String[] mainContent = { capsuleInfo.title };
        Resources resources = CommonUtils.getAppContext().getResources();

        CapsuleData capsuleData = new CapsuleData();
        capsuleData.setStatusBarTemplate("image_text_text");
        capsuleData.setIcon(resources.getResourceName(R.drawable.ic_notification_calendar_icon),
                resources.getResourceName(R.drawable.ic_notification_calendar_icon));
        capsuleData.setMainContent(mainContent);
        capsuleData.setBrandColor(1);

        CapsuleData.ExtraData extraData = new CapsuleData.ExtraData();
        CapsuleData.StatusBarData statusBarData = new CapsuleData.StatusBarData();
        statusBarData.setBusinessName(resources.getString(R.string.schedule_view));
        statusBarData.setControlCapsuleState(true);
        CapsuleNotificationManager.setCapsuleTypeSafely(statusBarData, capsuleInfo.templateType);
        extraData.setStatusBarData(statusBarData);
        capsuleData.setExtraData(extraData);
        return capsuleData;
    }

    @Override
    public void bindRemoteViews(RemoteViews remoteViews, CapsuleInfo capsuleInfo) {
        remoteViews.setImageViewResource(R.id.illustration_image, capsuleInfo.iconRes);
        remoteViews.setTextViewText(R.id.capsule_view_message_text_1, capsuleInfo.subtitle);
        StringBuilder detail = new StringBuilder();
        if (!TextUtils.isEmpty(capsuleInfo.time)) {
            detail.append(capsuleInfo.time);
        }
        if (!TextUtils.isEmpty(capsuleInfo.location)) {
            if (detail.length() > 0) {
                detail.append(' ');
            }
            detail.append(capsuleInfo.location);
        }
        remoteViews.setTextViewText(R.id.hncard_view_message_text_1, detail);
        if (capsuleInfo.hasButton) {
            remoteViews.setViewVisibility(R.id.operation_button, View.VISIBLE);
            remoteViews.setTextViewText(R.id.operation_button, capsuleInfo.buttonText);
            remoteViews.setOnClickPendingIntent(R.id.operation_button, capsuleInfo.contentIntent);
        }
    }

    @Override
    public RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.capsule_event_layout);
    }
}
