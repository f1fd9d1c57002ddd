/*
 * Turns the fields recognised in an SMS into a calendar event with no cancellation handling.
 * analyzeMessageText fills num from the first non-empty ticket field and name from the movie name
 * or, failing that, the cinema. Viewing time and unknown keys go to ProcessorUtils.doFormatDate,
 * then the bean goes to processData. getEvent builds the title and times from that bean,
 * getMessagePrimaryKey derives the key from name or num, and getTask yields no to-do.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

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
 * 电影票业务处理器类型：电影
 */
public class MovieProcessor extends BaseProcessor {
    /**
     * tag
     */
    public static final String MESSAGE_TAG = "moviePro";

    private static final String TAG = "MovieProcessor";

    private static final String VIEWING_TIME = "观影时间";

    private static final String MOVIE_NAME = "电影名";

    private static final String TICKET_NO = "取票号";

    private static final String TICKET_NUM = "取票码";

    private static final String CINEMA = "电影院";

    /**
     * Keys recognised by analyzeMessageText; also given to BaseProcessor as mTedBusinessKeysMap.
     */
    private static final Map<String, String> TOKEN_MAP_TD = new LinkedHashMap<String, String>() {
        {
            put(VIEWING_TIME, "viewing_time");
            put(MOVIE_NAME, "movie_name");
            put(TICKET_NO, "ticket_no");
            put(TICKET_NUM, "ticket_num");
            put(CINEMA, "cinema");
        }
    };

    /**
     * Volatile singleton field for the double-checked locking in getInstance.
     */
    private static volatile MovieProcessor sInstance = null;

    private MovieProcessor() {
        fenceNo = "03FFFFFF";
        logTag = TAG;
        msgTag = MESSAGE_TAG;
        mTedBusinessKeysMap = TOKEN_MAP_TD;
    }

    public static MovieProcessor getInstance() {
        if (sInstance == null) {
            synchronized (MovieProcessor.class) {
                if (sInstance == null) {
                    sInstance = new MovieProcessor();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void analyzeMessageText(SmsEntity message, Map<String,
        String> allData, NluResult commonEngineBean) {
        Iterator<Map.Entry<String, String>> iterator = allData.entrySet().iterator();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = iterator.next().getKey();
            value = allData.get(key);
            if (TOKEN_MAP_TD.containsKey(key)) {
                switch (key) {
                    // Both ticket keys feed num, and only the first non-empty value in allData's
                    // order is kept.
                    case TICKET_NO:
                    case TICKET_NUM:
                        if (TextUtils.isEmpty(commonEngineBean.getNum())) {
                            commonEngineBean.setNum(value);
                        }
                        break;
                    case MOVIE_NAME:
                        // The movie name always overwrites, while CINEMA fills the name only when
                        // it is empty. So the movie name wins in either order; for example, cinema
                        // first and movie name second still ends with the movie name.
                        commonEngineBean.setName(value);
                        break;
                    case VIEWING_TIME:
                        ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
                        break;
                    case CINEMA:
                        if (TextUtils.isEmpty(commonEngineBean.getName())) {
                            commonEngineBean.setName(value);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Unmapped keys are tried as dates.
                ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
            }
        }
        // False: this processor never flags a cancellation.
        processData(commonEngineBean, false, message);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean isAllDay) {
        return null;
    }

    @Override
    protected EntityTask getTask(NluResult commonEngineBean, String msgPrimaryKey) {
        return null;
    }

    @Override
    protected Event getEvent(NluResult commonEngineBean, String msgPrimaryKey) {
        Event event = new Event();
        // The title is sign, a space and the category, with the name appended only when not
        // already contained. For example, sign A, category B and name C give "A B C".
        event.title = commonEngineBean.getSign() + " " + commonEngineBean.getNoticeCategory();
        if (!event.title.contains(commonEngineBean.getName())) {
            event.title += " " + commonEngineBean.getName();
        }
        event.startMillis = commonEngineBean.getDtStart();
        event.endMillis = commonEngineBean.getDtEnd();
        event.allDay = commonEngineBean.isAllDay();
        event.description = commonEngineBean.getSmsData() != null
            ? commonEngineBean.getSmsData().body : null;
        event.setMessage(msgPrimaryKey);
        return event;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult commonEngineBean) {
        // The key is the name if non-empty, else num, else the empty string.
        return !TextUtils.isEmpty(commonEngineBean.getName())
            ? commonEngineBean.getName() : !TextUtils.isEmpty(commonEngineBean.getNum()) ? commonEngineBean.getNum() : "";
    }
}
