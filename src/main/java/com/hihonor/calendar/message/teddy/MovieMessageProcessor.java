/*
 * Turns a cinema ticket notice into a calendar event. analyzeMessageText sends the viewing time,
 * and every unlisted label, to ProcessorUtils.fillStartTimeFromCard. It sets the business name
 * from the film title or, failing that, the cinema, and sets the pickup code from the first
 * non-empty ticket number or code. processData then receives the result without cancellation.
 * getEvent titles the event, getTask yields no task, and getMessagePrimaryKey prefers the business
 * name over the pickup code.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import app.sms.ProcessorUtils;
import analytics.sms.SmsEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MovieMessageProcessor extends BaseProcessor {
    private static volatile MovieMessageProcessor instance = null;

    /**
     * Recognised movie-ticket labels; the two ticket labels both feed the pickup code.
     */
    private static final Map<String, String> keyMap = new LinkedHashMap<String, String>() {
        {
            put("观影时间", "viewing_time");
            put("电影名", "movie_name");
            put("取票号", "ticket_no");
            put("取票码", "ticket_num");
            put("电影院", "cinema");
        }
    };

    private MovieMessageProcessor() {
        fenceNo = "03FFFFFF";
        logTag = "MovieProcessor";
        msgTag = "moviePro";
        mTedBusinessKeysMap = keyMap;
    }

    public static MovieMessageProcessor getInstance() {
        if (instance == null) {
            synchronized (MovieMessageProcessor.class) {
                if (instance == null) {
                    instance = new MovieMessageProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public final void analyzeMessageText(SmsEntity sms, Map<String, String> basicData,
            NluResult result) {
        for (Map.Entry<String, String> entry : basicData.entrySet()) {
            String teddyKey = entry.getKey();
            String teddyValue = basicData.get(teddyKey);
            if (keyMap.containsKey(teddyKey)) {
                switch (teddyKey) {
                    case "观影时间":// 观影时间
                        ProcessorUtils.fillStartTimeFromCard(result, sms, teddyKey, teddyValue);
                        break;
                    case "电影名":
                        // The film title always overwrites, so it beats a cinema name set earlier.
                        result.setBusinessName(teddyValue);
                        break;
                    case "取票号":// 取票号
                    case "取票码":// 取票码
                        // Only the first non-empty ticket value is kept: "123" then "456" leaves
                        // "123".
                        if (TextUtils.isEmpty(result.getPickupCode())) {
                            result.setPickupCode(teddyValue);
                        }
                        break;
                    case "电影院":// 电影院
                        // The cinema is used only when no film title has been set.
                        if (TextUtils.isEmpty(result.getBusinessName())) {
                            result.setBusinessName(teddyValue);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Unlisted labels still go to the time helper with their label.
                ProcessorUtils.fillStartTimeFromCard(result, sms, teddyKey, teddyValue);
            }
        }
        processData(result, false, sms);
    }

    @Override
    protected final ArrayList<Integer> getReminders(boolean isReadMessage) {
        return null;
    }

    @Override
    protected final Event getEvent(NluResult nluResult, String strMessage) {
        Event event = new Event();
        event.title = nluResult.getNoticeName() + " " + nluResult.getNoticeCategory();
        // Appends the film or cinema name only if the title does not already contain it.
        if (!event.title.contains(nluResult.getBusinessName())) {
            event.title = event.title + " " + nluResult.getBusinessName();
        }
        event.startMillis = nluResult.getDtStart();
        event.endMillis = nluResult.getDtEnd();
        event.allDay = nluResult.getAllDay();
        event.description = nluResult.getSmsData() != null ? nluResult.getSmsData().body : null;
        event.setMessage(strMessage);
        return event;
    }

    @Override
    protected final EntityTask getTask(NluResult nluResult, String strMessage) {
        return null;
    }

    @Override
    protected final String getMessagePrimaryKey(NluResult result) {
        // Business name first, then pickup code, else "": film "F" and code "9" give "F", code "9"
        // alone gives "9".
        if (!TextUtils.isEmpty(result.getBusinessName())) {
            return result.getBusinessName();
        } else if (!TextUtils.isEmpty(result.getPickupCode())) {
            return result.getPickupCode();
        } else {
            return "";
        }
    }
}
