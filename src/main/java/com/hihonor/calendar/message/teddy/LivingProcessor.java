/*
 * Turns the key/value fields recognised in an SMS into a calendar to-do or event. The singleton
 * hands its key map, fence number and tags to BaseProcessor in the constructor. analyzeMessageText
 * walks allData: date-type fields and unknown keys go through ProcessorUtils.doFormatDate, while
 * the contract number, company name and payment content are stored on the NluResult. The bean is
 * then passed to processData with no cancellation. getTask, getEvent and getMessagePrimaryKey read
 * those NluResult fields back to build titles and times, and the key that ties the item to its
 * message.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.editevent.EditableWebViewUtils;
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
 * 生活缴费业务处理器类型：生活
 */
public class LivingProcessor extends BaseProcessor {
    /**
     * tag
     */
    public static final String MESSAGE_TAG = "living";

    private static final String TAG = "LivingProcessor";

    private static final String RENT_PAYMENT_TIME = "交租日期";

    private static final String PAYMENT_MONEY = "应缴金额";

    private static final String PAYMENT_DATE = "应缴日期";

    private static final String PAYMENT_CONTENT = "缴费内容";

    private static final String VALIDITY_DATE = "房租有效期";

    private static final String CONTRACT_NUMBER = "合同号";

    private static final String COMPANY_NAME = "商家名称";

    private static final String DEAD_LINE_TIME = "截止时间";

    private static final String DEAD_LINE_DATE = "截止日期";

    private static final String DAMAGE_MONEY = "违约金";

    /**
     * Maps each recognised field label to its business key. It is passed to BaseProcessor as
     * mTedBusinessKeysMap and also decides which allData keys reach the switch in
     * analyzeMessageText. Being a LinkedHashMap, it keeps the put order below. PAYMENT_MONEY and
     * DAMAGE_MONEY both map to the same value, payment_money.
     */
    private static final Map<String, String> TOKEN_MAP_TD
        = new LinkedHashMap<String, String>(
        ) {
            {
                put(PAYMENT_DATE, "payment_date");
                put(VALIDITY_DATE, "validity_date");
                put(RENT_PAYMENT_TIME, "rent_payment_time");
                put(DEAD_LINE_TIME, "dead_line_time");
                put(DEAD_LINE_DATE, "dead_line_date");
                put(CONTRACT_NUMBER, "contract_number");
                put(COMPANY_NAME, "company_name");
                put(PAYMENT_MONEY, "payment_money");
                put(DAMAGE_MONEY, "payment_money");
                put(PAYMENT_CONTENT, "payment_content");
            }
        };

    /**
     * Lazily created singleton. It is volatile so that the double-checked locking in getInstance
     * sees a fully constructed object.
     */
    private static volatile LivingProcessor sInstance = null;

    /**
     * Private, so instances come only from getInstance. It sets the inherited fields that
     * BaseProcessor works with: fence number, log tag, message tag and key map.
     */
    private LivingProcessor() {
        fenceNo = "44FFFFFF";
        logTag = TAG;
        msgTag = MESSAGE_TAG;
        mTedBusinessKeysMap = TOKEN_MAP_TD;
    }

    /**
     * Double-checked locking. The unsynchronised null test skips the lock once the instance
     * exists. The second test inside the lock stops two threads that both saw null from building
     * two instances.
     */
    public static LivingProcessor getInstance() {
        if (sInstance == null) {
            synchronized (LivingProcessor.class) {
                if (sInstance == null) {
                    sInstance = new LivingProcessor();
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
            // The value is looked up by key in allData rather than taken from the entry, which
            // gives the same value for an ordinary map.
            value = allData.get(key);
            // Keys outside TOKEN_MAP_TD still reach doFormatDate in the else branch, so an unknown
            // field is tried as a date. Known non-date keys such as the amounts are kept away from
            // date parsing.
            if (TOKEN_MAP_TD.containsKey(key)) {
                switch (key) {
                    // All five date-type keys take the same path as unknown keys: one doFormatDate
                    // call with the key and the raw value.
                    case RENT_PAYMENT_TIME:
                        ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
                        break;
                    case PAYMENT_MONEY:
                    case DAMAGE_MONEY:
                        // amounts are not used
                        break;
                    case PAYMENT_DATE:
                        ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
                        break;
                    case VALIDITY_DATE:
                        ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
                        break;
                    case DEAD_LINE_TIME:
                        ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
                        break;
                    case DEAD_LINE_DATE:
                        ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
                        break;
                    case CONTRACT_NUMBER:
                        // The contract number becomes num, which getMessagePrimaryKey prefers over
                        // the name.
                        commonEngineBean.setNum(value);
                        break;
                    case COMPANY_NAME:
                        commonEngineBean.setName(value);
                        break;
                    case PAYMENT_CONTENT:
                        // The payment content becomes tips, which getTask appends to the to-do
                        // title.
                        commonEngineBean.setTips(value);
                        break;
                    default:
                        break;
                }
            } else {
                ProcessorUtils.doFormatDate(commonEngineBean, message, key, value);
            }
        }
        // Runs once, after every field has been read, so the bean is complete. False means this
        // processor never marks a message as cancelled.
        processData(commonEngineBean, false, message);
    }

    @Override
    protected ArrayList<Integer> getReminders(boolean isAllDay) {
        return null;
    }

    @Override
    protected EntityTask getTask(NluResult commonEngineBean, String msgPrimaryKey) {
        // The title is sign, a space and the notice category, then the name only if the title does
        // not already contain it, then the tips if non-empty. For example, sign A, category B,
        // name C and tips D give "A B C D", while name B gives "A B D".
        EntityTask todo = new EntityTask();
        todo.title = commonEngineBean.getSign() + " " + commonEngineBean.getNoticeCategory();
        if (!todo.title.contains(commonEngineBean.getName())) {
            todo.title += " " + commonEngineBean.getName();
        }
        if (!TextUtils.isEmpty(commonEngineBean.getTips())) {
            todo.title += " " + commonEngineBean.getTips();
        }
        // The due date is the parsed start time; the end time is not used for a to-do.
        todo.dueDate = commonEngineBean.getDtStart();
        todo.isAllDay = commonEngineBean.isAllDay();
        todo.message = msgPrimaryKey;
        todo.reminderType = 1;
        // Body and HTML content are filled only when the bean carries an SMS with a non-empty
        // body; otherwise they keep EntityTask's defaults.
        if (commonEngineBean.getSmsData() != null
            && !TextUtils.isEmpty(commonEngineBean.getSmsData().body)) {
            todo.body = commonEngineBean.getSmsData().body;
            todo.htmlContent = EditableWebViewUtils.getHtmlData(
                Utils.getAppContext(), commonEngineBean.getSmsData().body, 1);
        }
        return todo;
    }

    @Override
    protected Event getEvent(NluResult commonEngineBean, String msgPrimaryKey) {
        Event event = new Event();
        // Unlike getTask, the event title is only sign and notice category, with no name or tips.
        event.title = commonEngineBean.getSign() + " " + commonEngineBean.getNoticeCategory();
        event.startMillis = commonEngineBean.getDtStart();
        event.endMillis = commonEngineBean.getDtEnd();
        event.allDay = commonEngineBean.isAllDay();
        // The description is the SMS body, or null when the bean has no SMS data.
        event.description = commonEngineBean.getSmsData() != null
            ? commonEngineBean.getSmsData().body : null;
        event.setMessage(msgPrimaryKey);
        return event;
    }

    @Override
    protected String getMessagePrimaryKey(NluResult commonEngineBean) {
        // The key is chosen in order: contract number, else name, else the empty string. For
        // example, an empty num and the name X give X.
        return !TextUtils.isEmpty(commonEngineBean.getNum())
            ? commonEngineBean.getNum() : !TextUtils.isEmpty(commonEngineBean.getName())
            ? commonEngineBean.getName() : "";
    }
}
