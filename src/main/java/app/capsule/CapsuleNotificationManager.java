/*
 * Shows the calendar's status-bar capsule notifications for a smart-scan session. Each show*
 * method builds a CapsuleInfo for one CapsuleStatus and calls showCapsule, which picks a
 * CapsuleTemplate, lets it build the notification and views, attaches the template's CapsuleData,
 * and then either starts the service in the foreground (ANALYZING) or posts the notify call to the
 * main thread. The lazily created singleton holds the NotificationManager, looked up on first use,
 * and a main-looper Handler. Every show* method here uses notification id 30000, so each call
 * replaces the capsule currently shown.
 */
package app.capsule;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import app.common.CommonUtils;

import com.hihonor.android.app.CapsuleData;
import com.hihonor.android.app.NotificationEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanService;
import com.hihonor.calendar.smartScan.AnalyzeData;

import java.util.List;

/**
 * 通知管理类
 */
public final class CapsuleNotificationManager {

    /**
     * 识别模板类型：待办
     */
    private static final int TEMPLATE_TYPE_TASK = 3;

    /**
     * Icon name passed to every CapsuleInfo.Builder here except the one in showAnalyzingCapsule.
     */
    private static final String CALENDAR_SIMPLE_ICON = "ic_calendar_simple";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CapsuleNotificationManager instance;

    /**
     * Null until initNotificationManager succeeds; showCapsule retries the lookup on each call for
     * as long as it stays null.
     */
    private NotificationManager notificationManager;
    /**
     * Bound to the main looper, so notify calls posted from showCapsule run on the main thread
     * whatever thread called showCapsule.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CapsuleNotificationManager() {

    }

    /**
     * Static so the posted lambda passes the manager explicitly; it expects notificationManager to
     * be set, which showCapsule checks before posting.
     */
    public static void notifyCapsule(CapsuleNotificationManager manager, CapsuleInfo capsuleInfo,
            Notification notification) {
        manager.notificationManager.notify(capsuleInfo.notificationId, notification);
    }

    /**
     * Looks up the notification system service only while the field is null; leaves it null when
     * context is null or the service is not a NotificationManager, so callers must check the field
     * again afterwards.
     */
    private void initNotificationManager(Context context) {
        if (context == null) {
            CalendarLog.logWarnDetail("CapsuleNotificationManager",  "initNotificationManager context is null");
            return;
        }
        if (notificationManager == null) {
            Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (service instanceof NotificationManager) {
                notificationManager = (NotificationManager) service;
            }
        }
    }

    /**
     * Order matters: the template supplies the builder and views, the views are bound to
     * capsuleInfo, the notification is built, and only then is the CapsuleData attached to the
     * built Notification. Nothing is shown if no NotificationManager can be obtained. service must
     * be non-null because its package name and context feed the delete intent.
     */
    public void showCapsule(CapsuleStatus status, CapsuleInfo capsuleInfo, final SmartScanService service) {
        Context context = CommonUtils.getAppContext();
        if (notificationManager == null) {
            CalendarLog.logWarnDetail("CapsuleNotificationManager",  "mCapsuleNotificationManager do not init yet");
            initNotificationManager(context);
        }
        if (notificationManager == null) {
            CalendarLog.logWarnDetail("CapsuleNotificationManager",  "mCapsuleNotificationManager is null");
            return;
        }
        CapsuleTemplate template;
        // CANCEL has no case of its own and falls to the default, which logs a warning and uses
        // the single-item template, so a CANCEL status still shows a single-item capsule.
        switch (status) {
            case ANALYZING:
                template = new AnalyzingCapsuleTemplate();
                break;
                case SCHEDULE_ANALYZING:
                case SCHEDULE_SUCCESS:
                template = new SingleItemCapsuleBuilder();
                break;
            case SCHEDULE_ANALYZING_FAILED:
                template = new FailedCapsuleTemplate();
                break;
            case SCHEDULE_ANALYZING_MORE:
                template = new MultiItemCapsuleBuilder();
                break;
            default:
                CalendarLog.logWarnDetail("CapsuleNotificationManager",  "getNotificationTemplate error");
                template = new SingleItemCapsuleBuilder();
                break;

        }
        Notification.Builder builder = template.createBuilder(context);
        RemoteViews remoteViews;
        if (capsuleInfo.analyzeList != null) {
            int size = capsuleInfo.analyzeList.size();
            remoteViews = template.createRemoteViews(context);
        } else {
            remoteViews = template.createRemoteViews(context);
        }
        template.bindRemoteViews(remoteViews,capsuleInfo);
        // One RemoteViews object serves as both the heads-up and the collapsed content.
        builder.setCustomHeadsUpContentView(remoteViews);
        builder.setCustomContentView(remoteViews);
        builder.setContentIntent(capsuleInfo.clickIntent);
        // Dismissing the capsule broadcasts the stop-service action to this package, with the
        // notification id as an extra. With request code 0 and FLAG_UPDATE_CURRENT, every capsule
        // shares one PendingIntent whose extras are replaced by the latest call.
        Intent deleteIntent = new Intent();
        deleteIntent.setPackage(service.getPackageName());
        deleteIntent.setAction("com.hihonor.calendar.action.smartScan.stopService");
        deleteIntent.putExtra("capsule_notification_key", capsuleInfo.notificationId);
        builder.setDeleteIntent(PendingIntent.getBroadcast(service, 0, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Only ANALYZING asks for immediate display as a foreground-service notification.
        if (status == CapsuleStatus.ANALYZING) {
            builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
        }
        Notification notification = builder.setSmallIcon(R.drawable.ic_launcher_icon)
                .setShowWhen(false).setOngoing(true).setAutoCancel(true).build();
        CapsuleData capsuleData = template.buildCapsuleData(capsuleInfo);
        // The CapsuleData travels on the built Notification under the key
        // smart_island_capsule_data, so this step has to come after build().
        NotificationEx.setHnFeature(notification, "smart_island_capsule_data", capsuleData);
        // ANALYZING promotes the service to the foreground with id 30000; every other status posts
        // notify with capsuleInfo.notificationId, which every show* method sets to 30000, so the
        // foreground notification is replaced rather than duplicated.
        if (status == CapsuleStatus.ANALYZING) {
            service.startForeground(30000, notification);
        } else {
            CalendarLog.logInfo("CapsuleNotificationManager",
                    "showCapsuleNotification notificationId:" + capsuleInfo.notificationId + " status "
                            + status);
            handler.post(() -> notifyCapsule(this, capsuleInfo, notification));
        }
    }

    /**
     * Catches NoSuchMethodError so that a CapsuleData library without setCapsuleType only logs a
     * warning; the capsule type is then left unset.
     */
    public static void setCapsuleTypeSafely(CapsuleData.StatusBarData statusBarData, int type) {
        try {
            statusBarData.setCapsuleType(type);
        } catch (NoSuchMethodError e) {
            CalendarLog.logWarnDetail("CapsuleNotificationManager",  "NoSuchMethodError");
        }
    }

    /**
     * The first unsynchronized check keeps later calls lock-free, and the second check inside the
     * lock stops two threads from each creating an instance.
     */
    public static CapsuleNotificationManager getInstance() {
        if (instance == null) {
            synchronized (CapsuleNotificationManager.class) {
                if (instance == null) {
                    instance = new CapsuleNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示分析中
     *
     * @param analyzeData   AnalyzeData
     * @param time          time
     * @param clickIntent   clickIntent
     * @param contentIntent contentIntent
     * @param priority      priority
     */
    public void showScheduleAnalyzingCapsule(SmartScanService service, AnalyzeData analyzeData,
            String time, PendingIntent clickIntent, PendingIntent contentIntent, int priority) {
        CalendarLog.logInfoDetail("CapsuleNotificationManager", "showScheduleAnalyzingCapsule");
        // Null data only logs a warning and returns, leaving the current capsule unchanged.
        if (analyzeData == null) {
            CalendarLog.logWarnDetail("CapsuleNotificationManager",  "showScheduleAnalyzingCapsule data is null");
            return;
        }
        Context context = CommonUtils.getAppContext();
        String capsuleTitle = analyzeData.getTitle();
        // Template type 3 selects the task variant (task icon, add-to-do label, task background,
        // template type 3); any other value is shown as an event with template type 0. For
        // example, an AnalyzeData of type 5 gets the calendar icon, the add-event label and type
        // 0.
        boolean isTaskFlow = analyzeData.getTemplateType() == TEMPLATE_TYPE_TASK;
        int iconRes =
                isTaskFlow ? R.drawable.ic_capsule_task : R.drawable.ic_capsule_calendar;
        String buttonText = isTaskFlow ? context.getString(R.string.capsule_card_operation_add_todo)
                : context.getString(R.string.capsule_card_operation_add_event);
        int templateType =
                isTaskFlow ? TEMPLATE_TYPE_TASK : 0;
        int backgroundRes = isTaskFlow ? R.drawable.bg_capsule_extend_task
                : R.drawable.bg_capsule_extend_schedule;
        // The analyzed title is passed as both title and subtitle.
        CapsuleInfo.Builder builder = new CapsuleInfo.Builder(
                CALENDAR_SIMPLE_ICON,
                        capsuleTitle, analyzeData.getTitle(), iconRes, time, templateType,
                        analyzeData.getLocation());
        builder.setActionText(buttonText);
        builder.enableButton();
        builder.setButtonText(buttonText);
        builder.setContentIntent(contentIntent);
        builder.setClickIntent(clickIntent);
        builder.setBackgroundRes(backgroundRes);
        builder.setPriority(priority);
        builder.useDefaultNotificationId();
        CapsuleInfo capsuleInfo = new CapsuleInfo(builder);
        showCapsule(CapsuleStatus.SCHEDULE_ANALYZING, capsuleInfo, service);
    }

    /**
     * showScheduleAnalyzingFailedCapsule
     *
     * @param analyzeData   AnalyzeData
     * @param clickIntent   clickIntent
     * @param contentIntent contentIntent
     * @param priority      priority
     */
    public void showScheduleAnalyzingFailedCapsule(SmartScanService service, AnalyzeData analyzeData,
            PendingIntent clickIntent, PendingIntent contentIntent, int priority) {
        CalendarLog.logInfoDetail("CapsuleNotificationManager", "showScheduleAnalyzingFailedCapsule");
        if (analyzeData == null) {
            CalendarLog.logWarnDetail("CapsuleNotificationManager",  "showScheduleAnalyzingCapsule data is null");
            return;
        }
        Context context = CommonUtils.getAppContext();
        // From analyzeData only the task/non-task split and the location are used; the title and
        // subtitle are both the fixed analysis-failed string and the time is empty.
        boolean isTaskFlow = analyzeData.getTemplateType() == TEMPLATE_TYPE_TASK;
        int taskType =
                isTaskFlow ? TEMPLATE_TYPE_TASK : 0;
        String title = context.getString(R.string.capsule_status_analyze_failed);
        CapsuleInfo.Builder builder = new CapsuleInfo.Builder(
                CALENDAR_SIMPLE_ICON,
                title, title, R.drawable.ic_capsule_calendar, "", taskType, analyzeData.getLocation());
        builder.setActionText(context.getString(R.string.schedule_view));
        builder.enableButton();
        // The button reads as create-event and the background is the schedule one even for task
        // items.
        builder.setButtonText(context.getString(R.string.event_create));
        builder.setContentIntent(contentIntent);
        builder.setClickIntent(clickIntent);
        builder.setBackgroundRes(R.drawable.bg_capsule_extend_schedule);
        builder.setPriority(priority);
        builder.useDefaultNotificationId();
        CapsuleInfo capsuleInfo = new CapsuleInfo(builder);
        showCapsule(CapsuleStatus.SCHEDULE_ANALYZING_FAILED, capsuleInfo, service);
    }

    /**
     * showScheduleMoreCapsule
     *
     * @param analyzeList 多条解析列表
     * @param intent      跳转页
     * @param priority    优先级
     */
    public void showScheduleMoreCapsule(SmartScanService service, List analyzeList, PendingIntent intent, int priority) {
        // analyzeList is not checked here; CapsuleInfo turns a null list into an empty one. The
        // same intent serves as content and click intent, and title, subtitle, time and location
        // are empty.
        CalendarLog.logInfoDetail("CapsuleNotificationManager", "showScheduleAnalyzingCapsule");
        Context context = CommonUtils.getAppContext();
        CapsuleInfo.Builder builder =
                new CapsuleInfo.Builder(CALENDAR_SIMPLE_ICON, "", "",
                        R.drawable.ic_capsule_calendar, "", 0, "");
        builder.setActionText(context.getString(R.string.schedule_view));
        builder.enableButton();
        builder.setButtonText(context.getString(R.string.capsule_status_view_now));
        builder.setContentIntent(intent);
        builder.setClickIntent(intent);
        builder.setBackgroundRes(R.drawable.bg_capsule_extend_schedule);
        builder.setPriority(priority);
        builder.setAnalyzeList(analyzeList);
        builder.useDefaultNotificationId();
        CapsuleInfo capsuleInfo = new CapsuleInfo(builder);
        showCapsule(CapsuleStatus.SCHEDULE_ANALYZING_MORE, capsuleInfo, service);
    }

    /**
     * 显示日历卡片
     *
     * @param analyzeData   analyzeData
     * @param time          time
     * @param contentIntent contentIntent
     * @param priority      priority
     */
    public void showCalendarCapsule(SmartScanService service, AnalyzeData analyzeData, String time,
            PendingIntent contentIntent, int priority) {
        CalendarLog.logInfoDetail("CapsuleNotificationManager", "showCalendarCapsule");
        Context context = CommonUtils.getAppContext();
        // analyzeData is dereferenced without a null check, so callers must pass a non-null value.
        boolean isTaskFlow = analyzeData.getTemplateType() == TEMPLATE_TYPE_TASK;
        int taskType =
                isTaskFlow ? TEMPLATE_TYPE_TASK : 0;
        int iconRes = isTaskFlow ? R.drawable.ic_capsule_insert_task_success
                : R.drawable.ic_capsule_insert_success;
        int backgroundRes = isTaskFlow ? R.drawable.bg_capsule_extend_task
                : R.drawable.bg_capsule_extend_schedule;
        CapsuleInfo.Builder builder = new CapsuleInfo.Builder(
                CALENDAR_SIMPLE_ICON,
                context.getString(R.string.capsule_status_add_success), analyzeData.getTitle(),
                iconRes, time, taskType, analyzeData.getLocation());
        builder.setActionText(context.getString(R.string.schedule_view));
        // A success illustration is shown instead of a button; hasButton stays false.
        builder.enableIllustration();
        builder.setClickIntent(contentIntent);
        builder.setContentIntent(contentIntent);
        builder.setIllustrationText(context.getString(R.string.card_operation_success));
        builder.setBackgroundRes(backgroundRes);
        builder.setPriority(priority);
        builder.useDefaultNotificationId();
        CapsuleInfo capsuleInfo = new CapsuleInfo(builder);
        capsuleInfo.notificationId = 30000;
        showCapsule(CapsuleStatus.SCHEDULE_SUCCESS, capsuleInfo, service);
    }

    /**
     * showAnalyzingCapsule
     *
     * @param service SmartScanService
     */
    public void showAnalyzingCapsule(SmartScanService service) {
        // Uses ANALYZING, which showCapsule shows through service.startForeground; the analyzing
        // string is passed as both title and time, and the app name as subtitle.
        CalendarLog.logInfoDetail("CapsuleNotificationManager", "showAnalyzingCapsule");
        long timestamp = System.currentTimeMillis();
        CapsuleStatus status;
        status = CapsuleStatus.ANALYZING;
        Context context = CommonUtils.getAppContext();
        CapsuleInfo.Builder builder = new CapsuleInfo.Builder("ic_notification_calendar_icon",
                context.getString(R.string.capsule_status_analyzing),
                        context.getString(R.string.app_name), R.drawable.ic_notification_calendar_icon,
                        context.getString(R.string.capsule_status_analyzing), 0, "");
        builder.useDefaultNotificationId();
        CapsuleInfo capsuleInfo = new CapsuleInfo(builder);
        showCapsule(status, capsuleInfo, service);
    }

    /**
     * 灵动岛卡片状态：分析中，分析成功，分析失败，取消分析
     */
    public enum CapsuleStatus {
        /**
         * showCapsule maps these to templates by name; CANCEL goes to the default single-item
         * template.
         */
        ANALYZING, CANCEL, SCHEDULE_ANALYZING, SCHEDULE_ANALYZING_MORE, SCHEDULE_ANALYZING_FAILED,
        SCHEDULE_SUCCESS,
    }
}
