/*
 * Converts a lottery model bean into fields of an NluResult, then into a calendar Event, through
 * one lazily created BaseNlpHelper singleton. fillMessage copies the bean's title and betting
 * number into the NluResult, builds a one-hour time window and passes the result to processData.
 * buildEvent later reads those same NluResult fields to build the event's title, times and
 * description. The constructor registers no notice numbers, and the helper supplies no title
 * prefix and no task.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public final class LotteryHelper extends BaseNlpHelper
{

    /**
     * Declared volatile so a thread that reads a non-null instance also sees the field writes made
     * by the constructor.
     */
    private static volatile LotteryHelper instance;

    private LotteryHelper() {
        logTag = "LotteryHelper";
        category = "lottery";
    }

    public static LotteryHelper getInstance() {
        // Double-checked locking. The outer check skips the lock once the helper exists. The inner
        // check, made under the class lock, stops two racing threads from each building a helper.
        if (instance == null) {
            synchronized (LotteryHelper.class) {
                if (instance == null) {
                    instance = new LotteryHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public Class<?> getBeanClass() {
        return LotteryBean.class;
    }

    @Override
    protected String getTitlePrefix(final NluResult data) {
        return null;
    }

    @Override
    protected Event buildEvent(final NluResult data, final String message) {
        // The title starts with the remark, and each non-empty business name, pickup code and tips
        // value is added after a single space. For example, remark "R", business "B", an empty
        // code and tips "T" give "R B T".
        Event event = new Event();
        event.title = data.getRemark();
        if (!TextUtils.isEmpty(data.getBusinessName())) {
            event.title = event.title + " " + data.getBusinessName();
        }
        if (!TextUtils.isEmpty(data.getPickupCode())) {
            event.title = event.title + " " + data.getPickupCode();
        }
        if (!TextUtils.isEmpty(data.getTips())) {
            event.title = event.title + " " + data.getTips();
        }
        event.startMillis = data.getDtStart();
        event.endMillis = data.getDtEnd();
        event.allDay = data.getAllDay();
        event.description = data.getSmsData() != null ? data.getSmsData().body : null;
        event.setMessage(message);
        return event;
    }

    @Override
    protected EntityTask buildTask(NluResult data, String message) {
        return null;
    }

    @Override
    public void fillMessage(BaseNlpModelBean bean, NluResult nluResult) {

        LotteryBean data = (LotteryBean) bean;
        // A null or empty bean title is stored as "", so this path never sets a null title.
        nluResult.setTitle(TextUtils.isEmpty(data.getTitle())?"":data.getTitle());
        if(!TextUtils.isEmpty(data.getBettingNumber())) {
            nluResult.setPickupCode(data.getBettingNumber());
        }
        nluResult.setAllDay(false);
        // The start comes from the bean's end date, which is parsed as a long through
        // parseLongOrDefault.
        nluResult.setDtParseStart(CalendarHelper2.parseLongOrDefault(data.getEndDate(),"LotteryHelper"));
        nluResult.setDtStart(nluResult.getDtParseStart());
        // The end is the start plus 3,600,000 ms, which is one hour. A start of 1,000,000 gives an
        // end of 4,600,000.
        nluResult.setDtEnd(nluResult.getDtStart()+3600000L);
        processData(nluResult);

    }
}
