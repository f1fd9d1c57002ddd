/*
 * Asks the launcher to add the important-day widget as a card on the home screen.
 * addWidgetToLauncher fills a service-card description with the app icon as JPEG bytes, fixed card
 * and service fields, and the important-event widget provider's class and package. It sends this
 * through a launcher content-provider call and turns the reply into a widget id or an error code.
 * getInstance keeps one lazily created instance.
 */
package com.hihonor.calendar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.android.calendar.util.ContentProviderUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import java.io.ByteArrayOutputStream;

/**
 * 重要日小部件添加工具
 *
 */
public final class ImportantWidgetUtils {
    private static ImportantWidgetUtils instance = null;

    /**
     * 添加重要日小部卡片
     *
     * @param context context
     * @return int
     */
    public static int addWidgetToLauncher(Context context) {
        ServiceCardInfo serviceCardInfo = new ServiceCardInfo();
        // The launcher icon must be a BitmapDrawable; any other drawable type makes this cast
        // throw.
        Bitmap icon = ((BitmapDrawable) context.getDrawable(R.drawable.ic_launcher_icon)).getBitmap();
        ByteArrayOutputStream iconStream = new ByteArrayOutputStream();
        // The icon is written as JPEG at quality 100 into an in-memory stream, whose byte array
        // becomes the service icon.
        icon.compress(Bitmap.CompressFormat.JPEG, 100, iconStream);
        serviceCardInfo.setServiceIcon(iconStream.toByteArray());
        CalendarLog.logInfoDetail("ImportantWidgetUtils", "calendarid");
        CardInfo cardInfo = new CardInfo();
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
        serviceCardInfo.setCard(cardInfo);
        CalendarLog.logInfoDetail("ImportantWidgetUtils", "calendar");
        serviceCardInfo.setServiceId("calendar");
        serviceCardInfo.setServiceName("calendar ImportantCard Service");
        serviceCardInfo.setServiceBrief("calendar service");
        serviceCardInfo.setDynamicMenu(null);
        serviceCardInfo.setFingerPrint("1");
        serviceCardInfo.setExtras("previewType=0");
        // The bundle's class loader is set to the one that loaded ServiceCardInfo, so the
        // parcelable put next can be read back from the bundle.
        Bundle request = new Bundle();
        request.putInt("caller", 2);
        request.setClassLoader(ServiceCardInfo.class.getClassLoader());
        request.putParcelable("servicecardinfo", serviceCardInfo);
        Bundle resultBundle = ContentProviderUtils
                .call(context, "content://com.hihonor.android.launcher.settings/cardstyle/",
                        "addCardToLauncher", request);
        // The method returns -2 when the launcher gives no reply. It returns -1 when the reply has
        // a non-zero or missing result, and the widget id when result is 0. For example, a reply
        // with result 0 and widget_id 12 returns 12.
        int widgetId = -2;
        if (resultBundle == null) {
            CalendarLog.logErrorDetail("ImportantWidgetUtils", "resultBundle == null");
        } else {
            widgetId = -1;
            int resultCode = resultBundle.getInt("result", -1);
            if (resultCode != 0) {
                androidx.appcompat.widget.b_2.j(resultCode, "add fail code =", "ImportantWidgetUtils");
            } else {
                // Duration 0 is Toast.LENGTH_SHORT, and the toast appears only on success.
                Toast.makeText(context, context.getResources().getString(R.string.add_success), 0).show();
                // Bundle.getInt returns 0 when widget_id is absent, so a success reply without it
                // yields 0.
                widgetId = resultBundle.getInt("widget_id");
                androidx.appcompat.widget.c_2.g(widgetId, "handleAddResult widgetId:", "ImportantWidgetUtils");
            }
        }

        return widgetId;
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ImportantWidgetUtils getInstance() {
        if (ImportantWidgetUtils.instance == null) {
            ImportantWidgetUtils.instance = new ImportantWidgetUtils();
        }

        return ImportantWidgetUtils.instance;
    }
}
