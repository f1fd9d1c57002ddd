/*
 * Hosts the small almanac widget's shared actions: building the tap deep link, rendering the
 * failure state, and asking the launcher's settings provider to place a service card. The callback
 * in this package calls showFailedWidget on empty or failed loads and createAlmanacPendingIntent
 * on success. insertCountdownEvent requests a card first, then queues a background
 * CountdownInsertTask with the widget id or error code that addCardToLauncher returned. The class
 * has no instance fields, so the object returned by getInstance carries no state.
 */
package com.hihonor.calendar.subscription.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.ContentProviderUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import countdown.CountdownInsertTask;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Executor;

/**
 * 桌面生命周期入口
 */
public final class AlmanacWidgetManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AlmanacWidgetManager instance;

    /**
     * 获取实例
     * @return AlmanacWidgetManager
     */
    public static AlmanacWidgetManager getInstance() {
        if (instance == null) {
            instance = new AlmanacWidgetManager();
        }
        return instance;
    }

    /**
     * Pending Intent
     * @param context 上下文
     * @return 返回PendingIntent
     */
    public static PendingIntent createAlmanacPendingIntent(Context context) {
        // A null context yields a null PendingIntent, which the success callback passes straight
        // to setOnClickPendingIntent.
        if (context == null) {
            return null;
        }
        // The current moment is taken in the calendar's configured time zone and appended as
        // millis; for example, 1000 gives a URI ending in timestamp=1000.
        String tz = CalendarUtils.getTimeZoneId(context, null);
        CalendarTime timeForZoneReuse = new CalendarTime(tz);
        timeForZoneReuse.setToNow();
        String uriStr = "calendar://com.hihonor.calendar/sub?channel=widgetCard&type=almanac&timestamp="
                + timeForZoneReuse.toMillis();
        // These flags open the target in a new task and clear any existing one, so a tap does not
        // resume an older back stack.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr))
                .putExtra("go_to_calendar", false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MonthWidgetUtils.addHwFlagsToIntent(intent);
        // Request code 100 keeps this activity intent apart from the request-code-0 broadcast that
        // showFailedWidget sets.
        return PendingIntent.getActivity(context, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Asks the launcher settings provider to add a service card for the given id. It returns the
     * new widget id on success, -1 when the provider reports a non-zero result (a missing result
     * key defaults to -1), and -2 when no bundle comes back. For example, a bundle with result 0
     * and widget_id 42 returns 42.
     */
    public static int addCardToLauncher(Context context, String calendarId) {
        CardInfo cardInfo = null;
        ServiceCardInfo serviceCardInfo = new ServiceCardInfo();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_launcher_icon);
        byte[] serviceIcon = null;
        // Only bitmap-backed icons are encoded, as full-quality JPEG; any other drawable type
        // leaves the service icon null.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            serviceIcon = baos.toByteArray();
        }
        serviceCardInfo.setServiceIcon(serviceIcon);
        // Only the ids "almanac" and "calendar" build a card, pointing at the small almanac
        // provider or the important event provider; any other id sends a null card.
        if ("almanac".equals(calendarId)) {
            CalendarLog.logInfo("SubWidgetUtils", "getCardId calendarId almanac");
            cardInfo = new CardInfo();
            cardInfo.setCardId("almanac");
            cardInfo.setCardType(2);
            cardInfo.setName("almanac card");
            cardInfo.setIntroduction("my widgetCard information");
            cardInfo.setSize("S");
            cardInfo.setPreviewUri(Uri.parse(""));
            cardInfo.setCardDeeplink("");
            cardInfo.setWidgetClass("com.hihonor.calendar.subscription.widget.SmallAlmanacWidgetProvider");
            cardInfo.setWidgetPackage("com.hihonor.calendar");
            cardInfo.setExtras("");
        } else if ("calendar".equals(calendarId)) {
            CalendarLog.logInfo("SubWidgetUtils", "getCardId calendarid");
            cardInfo = new CardInfo();
            cardInfo.setCardId("calendar");
            cardInfo.setCardType(2);
            cardInfo.setName("calendar Widget cardService");
            cardInfo.setIntroduction("my widgetCard information");
            cardInfo.setSize("S");
            cardInfo.setPreviewUri(Uri.parse(""));
            cardInfo.setCardDeeplink("");
            cardInfo.setWidgetClass("com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider");
            cardInfo.setWidgetPackage("com.hihonor.calendar");
            cardInfo.setExtras("");
        }
        serviceCardInfo.setCard(cardInfo);
        serviceCardInfo.setServiceId(calendarId);
        serviceCardInfo.setServiceName("calendar SubCard Service");
        serviceCardInfo.setServiceBrief("calendar service");
        serviceCardInfo.setDynamicMenu(null);
        serviceCardInfo.setFingerPrint("1");
        serviceCardInfo.setExtras("previewType=0");
        Bundle extras = new Bundle();
        extras.putInt("caller", 2);
        // The bundle's class loader is set to the one that loaded ServiceCardInfo, so that type
        // can be rebuilt when the bundle is unparcelled.
        extras.setClassLoader(ServiceCardInfo.class.getClassLoader());
        String sValue = "content://com.hihonor.android.launcher.settings/cardstyle/";
        extras.putParcelable("servicecardinfo", serviceCardInfo);
        Bundle resultBundle = ContentProviderUtils.call(context, sValue,
                "addCardToLauncher", extras);
        int widgetId;
        if (resultBundle == null) {
            CalendarLog.logError("SubWidgetUtils", "resultBundle is null");
            widgetId = -2;
        } else {
            int result = resultBundle.getInt("result", -1);
            if (result == 0) {
                String title = context.getResources().getString(R.string.add_success);
                Executor executor = ContextCompat.getMainExecutor(context);
                // The toast is posted to the main executor, so it shows on the main thread
                // whatever thread called this method.
                executor.execute(() -> Toast.makeText(context, title, Toast.LENGTH_SHORT).show());
                // If the widget_id key is missing, this reads as 0.
                widgetId = resultBundle.getInt("widget_id");
                CalendarLog.logInfo("SubWidgetUtils", "handleAddResult widgetId:" + widgetId);
            } else {
                CalendarLog.logError("SubWidgetUtils", "add fail code =" + result);
                widgetId = -1;
            }
        }
        return widgetId;
    }

    /**
     * 根据Intent插入日程
     * @param intent intent
     * @param activity activity
     * @param widgetIds widgetIds
     * @param time time
     * @param title title
     */
    public static void insertCountdownEvent(Intent intent, Activity activity, String widgetIds,
                                            long time, String title) {
        // A null intent skips both the card request and the insert task.
        if (intent == null) {
            return;
        }
        // The card is requested before the task is queued, and its return value (widget id, -1 or
        // -2) goes to the task unchanged.
        int result = AlmanacWidgetManager.getInstance().addCardToLauncher(activity,
                "calendar");
        ThreadPoolManager.getInstance().execute(new CountdownInsertTask(widgetIds, time, activity, title,
                result, intent));
    }

    static void showFailedWidget(AlmanacWidgetManager widgetManager, Context context,
                                 AppWidgetManager appWidgetManager, int[] widgetIds) {
        CalendarLog.logInfo("SubWidgetUtils", "updateSmallAlmanacWidget onFailed");
        try {
            // Shows only the fail layout, the inverse of the visibility choice made in the success
            // callback.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.small_almanac_widget);
            views.setViewVisibility(R.id.almanac_default_layout, View.GONE);
            views.setViewVisibility(R.id.almanac_fail_layout, View.VISIBLE);
            views.setViewVisibility(R.id.almanac_normal_layout, View.GONE);
            views.setInt(R.id.tv_fail_text,
                    "setTextColorRes", R.color.magic_color_text_secondary);
            views.setInt(R.id.tv_fail_text,
                    "setZhiZhenTextColorRes", R.color.magic_color_text_secondary_dark);
            // Tapping the failed widget sends this explicit broadcast, carrying the update action,
            // to SmallAlmanacWidgetProvider.
            Intent intent = new Intent(context, SmallAlmanacWidgetProvider.class);
            intent.setAction("com.hihonor.calendar.widget.almanac.update");
            views.setOnClickPendingIntent(R.id.small_almanac_widget,
                    PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            appWidgetManager.updateAppWidget(widgetIds, views);
        } catch (Exception e) {
            CalendarLog.logErrorWithException("SubWidgetUtils",
                    "updateSmallAlmanacWidgetFailed occur Exception", e);
        }
    }
}
