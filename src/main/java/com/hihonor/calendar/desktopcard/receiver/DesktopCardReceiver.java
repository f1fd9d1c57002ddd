/*
 * Receives desktop-card broadcasts and hands each one to a BusinessStateTask on the shared thread
 * pool, so none of the card work runs in onReceive. It also holds the routines that task calls
 * back into. The cardUpdater field is written by the task before its switch and read by
 * handleBusinessCard and handleBusinessExtra. The private date-change and holiday routines are
 * reached through static dispatch methods. handleBusinessCard maps a business id to the card it
 * refreshes, while handleBusinessExtra maps the "business" string extra.
 */
package com.hihonor.calendar.desktopcard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.room.UiActionRunnable;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.account.RefreshAccountHelper;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.message.MessageParserEngine;
import com.hihonor.calendar.searchservice.CourseScheduleManager;
import com.hihonor.calendar.searchservice.HolidayDataHelper;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.workcenter.WorkCenterReporter;

import java.util.HashMap;
import java.util.Optional;

import calendar.departure.DepartureCardHelper;
import calendar.departure.TomorrowCardHelper;

/**
 * Desktop card update receiver.
 */
public class DesktopCardReceiver extends BroadcastReceiver {
    /**
     * default value of displayMode.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Null until setCardUpdater runs for this instance, which is why handleBusinessCard falls back
     * to a new helper.
     */
    private TomorrowCardHelper cardUpdater;

    /**
     * Holiday data is refreshed first, without forcing. Then the course schedule is refreshed
     * asynchronously, calendar accounts are refreshed, and unparsed SMS are parsed.
     */
    private void dateChange(Context context) {
        if (context == null) {
            return;
        }
        refreshHolidayData(context);

        CourseScheduleManager.getInstance().asyncRefresh();
        RefreshAccountHelper.getInstance(context).refreshCalendars();

        MessageParserEngine engine = MessageParserEngine.getInstance(context.getApplicationContext());
        engine.parseAllUnparsedSms();
        WorkCenterReporter reporter = WorkCenterReporter.getInstance(context.getApplicationContext());
        // The work-center runnable is posted with a 1000 ms delay, while scheduleReport is called
        // at once on this thread.
        BackgroundTaskUtils.runDelayed(new UiActionRunnable(reporter, 14), 1000);
        reporter.scheduleReport();
    }

    private void refreshHolidayData(Context context) {
        if (context == null) {
            return;
        }
        HolidayDataHelper.getInstance().refreshHolidayData(false);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Rejecting a null action here lets BusinessStateTask compare and switch on
        // intent.getAction() without its own null check.
        if (intent == null || context == null || intent.getAction() == null) {
            CalendarLog.logInfoDetail("DesktopCardReceiver", "DesktopCardReceiver intent/context/action is null");
            return;
        }
        // 在后台线程处理业务卡片的信息
        ThreadPoolManager.getInstance().execute(new BusinessStateTask(context, intent, this));
    }

    /**
     * Ids are matched exactly, except that any id starting with "1004" goes to the departure card,
     * so "10041" counts as a match. The "1006" case does nothing outside China, and unknown ids
     * are only logged.
     */
    public static void handleBusinessCard(DesktopCardReceiver desktopCardReceiver,
            Context context, String action, String businessId) {
        CalendarLog.logInfo("DesktopCardReceiver", "businessId " + businessId);
        switch (businessId) {
            case "1001":
                TodayCardPresenter.getInstance(context).scheduleBackgroundUpdate(action, false, true);
                break;
            case "1002":
                // A fallback helper made here is used once and not stored back into cardUpdater.
                TomorrowCardHelper helper =
                        (TomorrowCardHelper) Optional.ofNullable(desktopCardReceiver.cardUpdater)
                                .orElse(new TomorrowCardHelper());
                helper.scheduleCardUpdate(DEFAULT_VALUE, context, false);
                break;
            case "1006":
                boolean isChina = CalendarHelper2.isInChina();
                if (!isChina) {
                    return;
                }
                HnUtils.isWorAbove();
                break;
            default:
                if (businessId.startsWith("1004")) {
                    DepartureCardHelper helperForTravel =
                            DepartureCardHelper.getInstance(context.getApplicationContext());
                    helperForTravel.notifyEventChanged(new HashMap<>(0), false);
                } else {
                    CalendarLog.logErrorDetail("DesktopCardReceiver", "CardUpdateFail unknown card type");
                }
                break;
        }
    }

    static TomorrowCardHelper getCardUpdater(DesktopCardReceiver desktopCardReceiver) {
        return desktopCardReceiver.cardUpdater;
    }

    static void setCardUpdater(DesktopCardReceiver desktopCardReceiver, TomorrowCardHelper helper) {
        desktopCardReceiver.cardUpdater = helper;
    }

    /**
     * "travelReminder" refreshes only the departure card, while "calendar" refreshes the today,
     * tomorrow and departure cards. A missing or other value does nothing. The cardUpdater
     * dereference relies on BusinessStateTask having set it before this call.
     */
    static void handleBusinessExtra(Context context, Intent intent, DesktopCardReceiver desktopCardReceiver) {
        if (context == null || intent == null) {
            return;
        }
        String business = IntentUtils.getStringExtra(intent, "business");
        CalendarLog.logInfoDetail("DesktopCardReceiver", "business key " + business);
        if (TextUtils.equals(business, "travelReminder")) {
            DepartureCardHelper helper = DepartureCardHelper.getInstance(context.getApplicationContext());
            helper.notifyEventChanged(new HashMap<>(0), true);
            return;
        }
        if (!TextUtils.equals(business, "calendar")) {
            return;
        }

        TodayCardPresenter.getInstance(context).scheduleBackgroundUpdate(intent.getAction(), false, false);
        desktopCardReceiver.cardUpdater.scheduleCardUpdate(DEFAULT_VALUE, context, false);

        DepartureCardHelper helper = DepartureCardHelper.getInstance(
                context.getApplicationContext());
        helper.notifyEventChanged(new HashMap<>(0), true);
    }

    /**
     * These package-level wrappers let BusinessStateTask run the receiver's private routines.
     */
    static void dispatchDateChange(DesktopCardReceiver desktopCardReceiver,
            Context context) {
        desktopCardReceiver.dateChange(context);
    }

    static void dispatchHolidayRefresh(DesktopCardReceiver desktopCardReceiver,
            Context context) {
        desktopCardReceiver.refreshHolidayData(context);
    }
}
