package app.capsule;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import app.common.CommonUtils;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.calendar.R;
import com.hihonor.calendar.smartScan.AnalyzeData;

/**
 * 多条日程模板: several recognised items, shown as their counts of schedules and to-dos, with the
 * view-now button.
 */
public final class MultiItemCapsuleBuilder implements CapsuleTemplate {
    private static final int TEMPLATE_TYPE_TASK = 3;

    @Override
    public Notification.Builder createBuilder(Context context) {
        return new Notification.Builder(context, "calendar_notification_main_channel_id");
    }

    @Override
    public CapsuleData buildCapsuleData(CapsuleInfo capsuleInfo) {
        String[] mainContent = { countText(capsuleInfo) };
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
        remoteViews.setTextViewText(R.id.capsule_view_message_text_1, countText(capsuleInfo));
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

    private static String countText(CapsuleInfo capsuleInfo) {
        int tasks = 0;
        for (AnalyzeData data : capsuleInfo.analyzeList) {
            if (data != null && data.getTemplateType() == TEMPLATE_TYPE_TASK) {
                tasks++;
            }
        }
        int events = capsuleInfo.analyzeList.size() - tasks;
        Resources resources = CommonUtils.getAppContext().getResources();
        return resources.getString(R.string.capsule_status_event_task_num,
                resources.getQuantityString(R.plurals.ai_save_schedule_succes, events, events),
                resources.getQuantityString(R.plurals.capsule_status_task_num, tasks, tasks));
    }
}
