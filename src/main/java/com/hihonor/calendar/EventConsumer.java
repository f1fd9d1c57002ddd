package com.hihonor.calendar;

import com.hihonor.calendar.account.NotifyOtherAppLoginHelper;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.intelligent.multilingualtranslation.impl.MultilingualTranslationOfflineImpl;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.fortuna.ical4j.model.component.Observance;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.d0_2;
import net.fortuna.ical4j.model.g0_2;

/**
 * Consumers selected by kind.
 */
public final class EventConsumer implements Consumer {
    public final int kind;

    public final Object arg;

    public EventConsumer(Object arg,int kind) {
        this.kind=kind;
        this.arg=arg;
    }

    @Override
    public final void accept(Object obj) {
        // arg's type depends on kind. It is cast only inside the matching case.
        final Object obj1 = arg;
        final int kind1 = kind;
        switch (kind1) {
            case 0:
                String appId = (String) obj;
                int defaultCodex = NotifyOtherAppLoginReceiver.defaultCode;
                String logTag = "NotifyOtherAppLoginReceiver";
                CalendarLog.logInfo(logTag, "serviceKey == " + appId);
                // A null app id throws here, after the log line.
                appId.getClass();
                NotifyOtherAppLoginHelper helper = (NotifyOtherAppLoginHelper) obj1;
                // Each known id sends its own login action through the helper. Unknown ids are
                // only logged.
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
            case 1:
                // kind 1 needs a MultilingualTranslationOfflineImpl in arg.
                MultilingualTranslationOfflineImpl.a((MultilingualTranslationOfflineImpl) obj1,
                        (com.hihonor.voicekit.multilingualtranslation.service.a_2) obj);
                break;
            case 2:
                // kind 2 validates each Observance with the validator held in arg.
                net.fortuna.ical4j.validate.w_2 validator = (net.fortuna.ical4j.validate.w_2) obj1;
                validator.validate((Observance) obj);
                break;
            case 3:
                // kind 3 needs a CopyOnWriteArrayList in arg, passed with the element.
                CopyOnWriteArrayList<d0_2> list = (CopyOnWriteArrayList) obj1;
                g0_2.a(list, (d0_2) obj);
                break;
            default:
                // Other kinds pass a VEvent from arg together with the String value.
                VEvent.s((VEvent) obj1, (String) obj);
                break;
        }
    }
}
