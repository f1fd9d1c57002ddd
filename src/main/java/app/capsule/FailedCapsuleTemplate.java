/*
 * Supplies the notification pieces for a failed analysis: a builder on the main channel, the
 * failed layout, views filled from CapsuleInfo, and CapsuleData for the status-bar capsule.
 * showCapsule selects it for SCHEDULE_ANALYZING_FAILED and calls createBuilder, createRemoteViews,
 * bindRemoteViews and then buildCapsuleData.
 */
package app.capsule;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import app.common.CommonUtils;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.calendar.R;

/**
 * 识别失败模板
 *
 */
public final class FailedCapsuleTemplate implements CapsuleTemplate {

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

        // The same guarded call as in the analyzing template, but with type 4; where
        // setCapsuleType is missing, the type stays unset.
        CapsuleNotificationManager.setCapsuleTypeSafely(statusBarData, 4);

        extraData.setStatusBarData(statusBarData);
        capsuleData.setExtraData(extraData);

        return capsuleData;
    }

    @Override
    public void bindRemoteViews(RemoteViews remoteViews, CapsuleInfo capsuleInfo) {
        // The subtitle fills the message line; on the failure path it is the fixed analysis-failed
        // string.
        remoteViews.setTextViewText(R.id.hncard_view_message_text_1, capsuleInfo.subtitle);
        remoteViews.setImageViewResource(R.id.illustration_image, capsuleInfo.iconRes);

        // The button and the illustration are made visible only when their flags are set;
        // otherwise they keep the visibility the layout declares. The button sends contentIntent,
        // while a tap on the notification body uses clickIntent.
        if (capsuleInfo.hasButton) {
            remoteViews.setViewVisibility(R.id.operation_button, View.VISIBLE);
            remoteViews.setTextViewText(R.id.operation_button, capsuleInfo.buttonText);
            remoteViews.setOnClickPendingIntent(R.id.operation_button, capsuleInfo.contentIntent);
        }

        if (capsuleInfo.hasIllustration) {
            remoteViews.setViewVisibility(R.id.illustration_content, View.VISIBLE);
            remoteViews.setTextViewText(R.id.illustration_content, capsuleInfo.illustrationText);
        }
    }

    @Override
    public RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.capsule_event_failed_layout);
    }
}
