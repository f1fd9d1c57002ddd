/*
 * Consumer that, for kind 0, takes a service key and asks the held login helper to send the login
 * action matching that key. Keys for three services map to three fixed action strings, and any
 * other key or kind does nothing.
 */
package com.hihonor.calendar;

import com.hihonor.calendar.account.NotifyOtherAppLoginHelper;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.fortuna.ical4j.model.component.Observance;
import net.fortuna.ical4j.model.component.VEvent;

/**
 * Consumers selected by kind.
 */
public final class EventConsumer implements Consumer {
    /**
     * Only kind 0 has behaviour. Any other kind makes accept a no-op.
     */
    public final int kind;

    /**
     * For kind 0 this must be a NotifyOtherAppLoginHelper.
     */
    public final Object arg;

    public EventConsumer(Object arg,int kind) {
        this.kind=kind;
        this.arg=arg;
    }

    @Override
    public final void accept(Object obj) {
        final Object obj1 = arg;
        final int kind1 = kind;
        switch (kind1) {
            case 0:
                String appId = (String) obj;
                int defaultCodex = NotifyOtherAppLoginReceiver.defaultCode;
                String logTag = "NotifyOtherAppLoginReceiver";
                CalendarLog.logInfo(logTag, "serviceKey == " + appId);
                // Fails with NullPointerException on a null key before the string switch is
                // reached.
                appId.getClass();
                NotifyOtherAppLoginHelper helper = (NotifyOtherAppLoginHelper) obj1;
                // Each known key maps to one action string. For example, "calendar_dingtalk" makes
                // the helper notify "com.hihonor.calendar.DINGDING_ADD". Unknown keys are skipped
                // silently.
                switch (appId) {
                    case "calendar_lark":
                        String feiShu = "com.hihonor.calendar.FEISHU_ADD";
                        helper.notifyLogin(feiShu);
                        break;
                    case "calendar_kingsoft":
                        String wps = "com.hihonor.calendar.WPS_ADD";
                        helper.notifyLogin(wps);
                        break;
                    case "calendar_dingtalk":
                        String dingDing = "com.hihonor.calendar.DINGDING_ADD";
                        helper.notifyLogin(dingDing);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
