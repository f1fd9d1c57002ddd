/*
 * Supplies the notification pieces shown while a scan is being analyzed: a builder on the later
 * channel, a fixed base layout, and CapsuleData for the status-bar capsule.
 * CapsuleNotificationManager.showCapsule picks it for ANALYZING and calls createBuilder,
 * createRemoteViews, bindRemoteViews, then buildCapsuleData. Apart from the title, which goes into
 * the capsule's main content, nothing from CapsuleInfo is used, and the view shows only the app
 * label.
 */
package app.capsule;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;

import app.common.CommonUtils;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.calendar.R;

/**
 * 分析中模板
 *
 */

public final class AnalyzingCapsuleTemplate implements CapsuleTemplate {
    @Override
    public Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, "calendar_notification_later_channel_id");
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

        // The capsule type goes through the guarded setter, so on a platform whose StatusBarData
        // lacks setCapsuleType the type is left unset instead of a NoSuchMethodError escaping.
        CapsuleNotificationManager.setCapsuleTypeSafely(statusBarData, 0);

        extraData.setStatusBarData(statusBarData);
        capsuleData.setExtraData(extraData);

        return capsuleData;
    }

    @Override
    public void bindRemoteViews(RemoteViews remoteViews, CapsuleInfo capsuleInfo) {
        // Only the first message text is set, and it is always the app label; capsuleInfo is not
        // read here.
        remoteViews.setTextViewText(R.id.capsule_view_message_text_1,
                CommonUtils.getAppContext().getString(R.string.app_label));
    }

    @Override
    public RemoteViews createRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.capsule_analyzing_base_layout);
    }
}
