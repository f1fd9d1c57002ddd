/*
 * Turns the keyword/value pairs extracted from one SMS into fields of an NluResult, then into a
 * calendar Event. analyzeMessageText sends date and time keywords, and any key outside
 * TOKEN_MAP_TD, to ProcessorUtils.doFormatDate, stores name keywords as the bean's name, then
 * hands the bean to the inherited processData. getEvent and getMessagePrimaryKey read back what
 * that step stored. One shared instance is created lazily by getInstance.
 */
package com.hihonor.calendar.message.teddy;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseProcessor;
import com.hihonor.calendar.message.utils.ProcessorUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import analytics.sms.SmsEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 当面教学
 */
public class PrefixProcessor extends BaseProcessor {

    /**
     * 标识Processor的TAG
     */
    public static final String MESSAGE_TAG = "prefix";

    /**
     * 标识日志的标签
     */
    private static final String TAG = "PrefixProcessor";

    /**
     * 单例对象
     */
    private static volatile PrefixProcessor sInstance = null;

    /**
     * 缴费日期
     */
    private static final String PAYMENT_DATE = "缴费日期";
    /**
     * 上课时间
     */
    private static final String COURSE_TIME = "上课时间";

    /**
     * 缴费时间
     */
    private static final String PAYMENT_TIME = "缴费时间";

    /**
     * 课程名称
     */
    private static final String COURSE_NAME = "课程名称";

    /**
     *  考试内容
     */
    private static final String PREFIX_NAME = "考试内容";

    /**
     * 关键字、值映射，LinkedHashMap保证了先添加的先被匹配
     */
    private static final Map<String, String> TOKEN_MAP_TD = new LinkedHashMap<String, String>() {
        {
            put(PAYMENT_DATE, "payment_date");
            put(PAYMENT_TIME, "payment_time");
            put(COURSE_TIME, "course_time");
            put(COURSE_NAME, "course_name");
            put(PREFIX_NAME, "prefix_name");
        }
    };

    /**
     * analyzeMessageText
     *
     * @param smsData           短信
     * @param receivedMessage   传入的结构体
     * @param commonEngineBean  commonEngineBean
     */
    @Override
    public void analyzeMessageText(SmsEntity smsData,
            Map<String, String> receivedMessage, NluResult commonEngineBean) {
        // 遍历词
        Iterator<Map.Entry<String, String>> itor = receivedMessage.entrySet().iterator();
        // 对各key进行操作
        while (itor.hasNext()) {
            String key = itor.next().getKey();
            // key对应的值
            String value = receivedMessage.get(key);
            // 短信中key值在词库中
            if (TOKEN_MAP_TD.containsKey(key)) {
                // Course name and exam content both write the same name field, so when both are
                // present the one reached later in receivedMessage's iteration order wins.
                switch (key) {
                    case PAYMENT_DATE:
                    case PAYMENT_TIME:
                    case COURSE_TIME:
                        ProcessorUtils.doFormatDate(commonEngineBean, smsData, key, value);
                        break;
                    case COURSE_NAME:
                    case PREFIX_NAME:
                        commonEngineBean.setName(value);
                    default:
                        break;
                }
            } else {
                // Keys not listed in the map are not dropped; they also go to doFormatDate, like
                // the date and time keywords.
                ProcessorUtils.doFormatDate(commonEngineBean, smsData, key, value);
            }
        }
        processData(commonEngineBean, false, smsData);
    }

    /**
     * Private so instances come only from getInstance; it points the base class at this
     * processor's keyword map and tags.
     */
    private PrefixProcessor() {
        fenceNo = "43FFFFFF";
        logTag = TAG;
        msgTag = MESSAGE_TAG;
        this.mTedBusinessKeysMap = TOKEN_MAP_TD;
    }

    /**
     * getInstance
     *
     * @return PrefixProcessor
     */
    public static PrefixProcessor getInstance() {
        // The volatile field lets later calls skip the lock, and the second null check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (PrefixProcessor.class) {
                if (sInstance == null) {
                    sInstance = new PrefixProcessor();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected EntityTask getTask(NluResult commonEngineBean, String message) {
        return null;
    }

    @Override
    protected Event getEvent(NluResult commonEngineBean, String message) {
        Event event = new Event();
        // Sign and notice category are joined by a space, and the name is appended only if not
        // already contained; e.g. sign "A", category "B", name "C" gives "A B C", while name "B"
        // leaves "A B".
        event.title = commonEngineBean.getSign() + " " + commonEngineBean.getNoticeCategory();
        if (!event.title.contains(commonEngineBean.getName())) {
            event.title = event.title + " " + commonEngineBean.getName();
        }
        event.startMillis = commonEngineBean.getDtStart();
        event.endMillis = commonEngineBean.getDtEnd();
        event.allDay = commonEngineBean.isAllDay();
        // The full SMS body becomes the description, or null when the bean holds no SMS data.
        event.description = commonEngineBean.getSmsData() != null
                ? commonEngineBean.getSmsData().body
                : null;
        event.setMessage(message);
        return event;
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean addDefaultReminder) {
        return null;
    }

    /**
     * Messages with the same course name or exam content share a key.
     */
    @Override
    protected String getMessagePrimaryKey(NluResult bean) {
        return bean.getName();
    }
}
