/*
 * Handles one broadcast received by DesktopCardReceiver on a worker thread and refreshes the
 * desktop cards that the broadcast's action affects. A business-state broadcast first refreshes
 * the card support key, and then card support is checked. When cards are unsupported, only date
 * and locale changes still refresh background data, through the receiver's dispatch methods.
 * Otherwise a new TomorrowCardHelper is stored in the receiver, and a switch on the action updates
 * the today card, schedules the tomorrow card, notifies the departure card, or routes business ids
 * and meeting keys. The receiver's private state is reached only through its static package-level
 * accessors.
 */
package com.hihonor.calendar.desktopcard.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.calendar.FunctionDispatcher;
import com.hihonor.calendar.car.theme.CarLifeThemeManager;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.desktopcard.service.ResultFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import app.obrevo.ObreVoUtils;
import calendar.departure.DepartureCardHelper;
import calendar.departure.TomorrowCardHelper;
import calendar.meeting.launch.MeetingUtils;

/**
 * 用于处理业务卡片变化的任务
 */
final class BusinessStateTask implements Runnable {
    /**
     * The receiver whose cardUpdater field this task replaces and reads, and whose private date
     * and holiday routines it calls through the static dispatch methods.
     */
    private final DesktopCardReceiver receiver;

    private final Intent intent;

    private final Context context;

    BusinessStateTask(Context context, Intent intent, DesktopCardReceiver receiver) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        // updateSupportKey runs before isCardSupported so that a business-state broadcast can
        // change the support answer read on the next line.
        if ("com.hihonor.assisant.CARDSTACK_BUSINESS_STATE_CHANGED".equals(intent.getAction())) {
            DesktopCardManager.updateSupportKey(context);
        }
        boolean isCardSupported = DesktopCardManager.isCardSupported(context);
        // When cards are unsupported, date and locale changes still refresh data that does not
        // depend on cards, such as holidays, courses, accounts and SMS. Every other action ends
        // here with no work.
        if (!isCardSupported) {
            CalendarLog.logInfoDetail("DesktopCardReceiver", "desktopCard not support.");
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_DATE_CHANGED)) {
                DesktopCardReceiver.dispatchDateChange(receiver, context);
            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_LOCALE_CHANGED)) {
                DesktopCardReceiver.dispatchHolidayRefresh(receiver, context);
            }
            return;
        }

        // A new helper is stored before the switch, so every getCardUpdater call below, and the
        // dereference inside handleBusinessExtra, sees a non-null helper.
        DesktopCardReceiver.setCardUpdater(receiver, new TomorrowCardHelper());
        CalendarLog.logInfoDetail("DesktopCardReceiver", "DesktopCardReceiver onReceive action: "
                + intent.getAction() + " Language:" + context.getResources().getConfiguration().locale.getLanguage());
        Context applicationContext = context.getApplicationContext();
        // onReceive has already rejected a null action, so this string switch cannot throw
        // NullPointerException.
        switch (intent.getAction()) {
            case Intent.ACTION_DATE_CHANGED:
                // On a date change the today card is rebuilt and the tomorrow card is scheduled
                // with the default mode. The departure card is notified with an empty map and
                // false, and then the full date-change data refresh runs.
                TodayCardPresenter.getInstance(context).displayOrUpdateTodayCard(intent.getAction(), false);
                DesktopCardReceiver.getCardUpdater(receiver)
                        .scheduleCardUpdate(DesktopCardReceiver.DEFAULT_VALUE, context, true);
                DepartureCardHelper helperForTravel = DepartureCardHelper.getInstance(applicationContext);
                helperForTravel.notifyEventChanged(new HashMap<>(0), false);
                DesktopCardReceiver.dispatchDateChange(receiver, context);
                break;
            case Intent.ACTION_PROVIDER_CHANGED:
                TodayCardPresenter.getInstance(context).displayOrUpdateTodayCard(intent.getAction(), true);
                // Only this branch reads the display mode from the intent, and it falls back to 1
                // rather than DEFAULT_VALUE (0). For example, a provider-change broadcast without
                // the extra schedules the tomorrow card with mode 1.
                int displayMode = IntentUtils.getIntExtra(intent, "displayMode", 1);
                DesktopCardReceiver.getCardUpdater(receiver).scheduleCardUpdate(displayMode, context, true);
                DepartureCardHelper helper = DepartureCardHelper.getInstance(applicationContext);
                helper.notifyEventChanged(new HashMap<>(0), true);
                break;
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_LOCALE_CHANGED:
            case "com.android.calendar.timezone.changed":
                TodayCardPresenter.getInstance(context).displayOrUpdateTodayCard(intent.getAction(), false);
                DesktopCardReceiver.getCardUpdater(receiver)
                        .scheduleCardUpdate(DesktopCardReceiver.DEFAULT_VALUE, context, true);
                DepartureCardHelper helperforDate = DepartureCardHelper.getInstance(applicationContext);
                helperforDate.notifyEventChanged(new HashMap<>(0), true);
                // All four time and locale actions update the cards, but only a locale change also
                // refreshes holiday data. A time-zone change, for example, leaves holidays
                // untouched.
                if (TextUtils.equals(intent.getAction(), Intent.ACTION_LOCALE_CHANGED)) {
                    DesktopCardReceiver.dispatchHolidayRefresh(receiver, context);
                }
                break;
            case Intent.ACTION_PACKAGE_DATA_CLEARED:
                String dataString = intent.getDataString();
                // Only a data clear of one of these two packages triggers a refresh. A clear of
                // any other package ends the task without a card update.
                if (!"package:com.hihonor.notepad".equals(dataString)
                        && !"package:com.android.providers.calendar".equals(dataString)) {
                    return;
                }
                TodayCardPresenter.getInstance(context).displayOrUpdateTodayCard(intent.getAction(), true);
                DesktopCardReceiver.getCardUpdater(receiver)
                        .scheduleCardUpdate(DesktopCardReceiver.DEFAULT_VALUE, context, true);
                DepartureCardHelper helperForClear = DepartureCardHelper.getInstance(applicationContext);
                helperForClear.notifyEventChanged(new HashMap<>(0), false);
                break;
            case "com.hihonor.assisant.CARDSTACK_BUSINESS_STATE_CHANGED":
                // 监听业务卡片变化
                DesktopCardReceiver.handleBusinessExtra(context, intent, receiver);
                break;
            case "com.hihonor.assistant.cardmgr.action.CARD_UI_CHANGED":
                TodayCardPresenter.getInstance(context).displayOrUpdateTodayCard(intent.getAction(), false);
                // A UI change passes false as the last scheduleCardUpdate argument, where the
                // date, provider, time and data-clear branches pass true.
                DesktopCardReceiver.getCardUpdater(receiver)
                        .scheduleCardUpdate(DesktopCardReceiver.DEFAULT_VALUE, context, false);
                DepartureCardHelper helperForUi = DepartureCardHelper.getInstance(applicationContext);
                helperForUi.notifyEventChanged(new HashMap<>(0), true);
                break;
            case "com.hihonor.assisant.action.CARDSTACK_FAILED":
            case "com.hihonor.assistant.cardmgr.action.CARD_APK_UPDATE":
                String cardAction = intent.getAction();
                // When FunctionDispatcher yields null for the intent, the empty fallback list
                // makes the loop below do nothing. Each id that passes ResultFilter is routed to
                // handleBusinessCard together with the original action.
                List<String> businessIdList =
                        (ArrayList<String>) Optional.ofNullable(intent).map(
                                new FunctionDispatcher(14)
                        ).orElse(new ArrayList<>());
                businessIdList.stream().filter(new ResultFilter(1)).forEach(businessId -> {
                    DesktopCardReceiver.handleBusinessCard(receiver, context, cardAction, (String) businessId);
                });
                break;
            case "com.hihonor.auto.THEME_MODE_CHANGE":
                // The car theme mode is updated first, so the today and tomorrow cards redrawn
                // below see the new mode. The departure card is not notified in this branch.
                CarLifeThemeManager.getInstance().updateCarLifeUiMode(intent);
                TodayCardPresenter.getInstance(context).displayOrUpdateTodayCard(intent.getAction(), false);
                DesktopCardReceiver.getCardUpdater(receiver)
                        .scheduleCardUpdate(DesktopCardReceiver.DEFAULT_VALUE, context, false);
                break;
            case "com.hihonor.calendar.intent.action.JOIN_MEETING":
                String key;
                // Both reports are sent before the key is checked, so they are recorded even when
                // the key is empty and no meeting is opened.
                int cardType = IntentUtils.getIntExtra(intent, "intent_extra_card_type", 0);
                CalendarReporter.reportTypeOperateJson(cardType, 2);
                CalendarReporter.reportType303(1);
                key = intent.getStringExtra("join_meeting_key");
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                // A key with this prefix opens through startRimetView, and a URL accepted by
                // isMeetingUrl opens through openObreVo. Any other key goes to a plain view
                // intent.
                if (key.startsWith("dingtalk:")) {
                    MeetingUtils.startRimetView(context, key, "DesktopCardReceiver");
                } else if (ObreVoUtils.isMeetingUrl(key)) {
                    ObreVoUtils.openObreVo(context, key, "DesktopCardReceiver");
                } else {
                    MeetingUtils.startViewIntent(context, key, "DesktopCardReceiver");
                }
                break;
            default:
                break;
        }
    }
}
