/*
 * Base for processors that turn an SMS into a calendar event or task.
 * analyzeMessageText(SmsEntity) sends the message to NLU parsing with fenceNo, reorders the card's
 * key/value data, and hands both to the subclass overload. Each processData overload fills times,
 * validates, and builds keys from msgTag, getMessagePrimaryKey and the start time. It then inserts
 * or updates a task or an event. A notice number listed in MessageTextMaps.typeTexts goes to
 * tasks; any other goes to events.
 */
package com.hihonor.calendar.message.base;

import android.text.TextUtils;

import analytics.sms.SmsEntity;

import app.sms.MessageUtils;
import app.sms.ProcessorUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.MessageTaskHelper;
import com.hihonor.calendar.message.constant.MessageTextMaps;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 *  基类, 完成基础数据的提取
 */
public abstract class BaseProcessor {
    /***
     * LOG TAG
     */
    public String logTag ="BaseProcessor";

    /**
     * 用于画像和短信处理的相关区分Tag
     */
    public String msgTag;

    /**
     * TED业务key 映射
     */
    public Map<String, String> mTedBusinessKeysMap = null;

    /***
     * tednlu fence no
     */
    public String fenceNo = "";

    /**
     * 根据卡片数据解析消息
     * @param message 源消息内容。
     */
    public abstract void analyzeMessageText(SmsEntity message, Map<String, String> mapCardData, NluResult nluResult) ;

    /**
     * Stops with an error log when parsing returns null. With no business key map, the card data
     * is passed on in its own order. Otherwise the mapped keys come first, in the map's key
     * iteration order, then the remaining card keys sorted time-first. Every key whose card value
     * is null or empty is dropped, including mapped keys the card lacks. Example: mapped keys [金额]
     * with card keys {地点, 开始时间, 金额} gives 金额, 开始时间, 地点.
     */
    public  void analyzeMessageText(SmsEntity message) {
        CalendarReporter.reportMessageFenceResult("10");
        // 获取到意图解析以及关键词提取
        NluResult nluResult = ProcessorUtils.parseByTd(logTag, message, fenceNo);

        if (nluResult == null) {
            CalendarLog.logError(logTag, "card base is null");
            return;
        }

        Map<String, String> cardData;
        if (mTedBusinessKeysMap == null || mTedBusinessKeysMap.isEmpty()) {
            cardData = message.cardBase.getAllData();
        } else {
            Map<String, String> allData = message.cardBase.getAllData();
            // 筛选出不在业务key映射中的key
            ArrayList<String> mTedKeys = new ArrayList<>(mTedBusinessKeysMap.keySet());
            List<String> keys = new ArrayList<>(allData.keySet());
            List<String> diffKeys = keys.stream()
                    .filter(key -> isNotInList(key, mTedKeys))
                    .collect(Collectors.toList());
            // diffKeys 根据时间关键词进行排序，时间置前，其他的排后
            diffKeys.sort((String key1, String key2) -> BaseProcessor.compareByTimeKeys(key1, key2));
            List<String> mSortedKeys = new ArrayList<>(mTedKeys);
            mSortedKeys.addAll(diffKeys);
            Map<String, String> tmpCardData = new LinkedHashMap<>();
            mSortedKeys.forEach(key -> {
                String val = allData.get(key);
                if (!TextUtils.isEmpty(val)) {
                    tmpCardData.put(key, val);
                }
            });
            cardData = tmpCardData;
        }
        analyzeMessageText(message, cardData, nluResult);
    }
    /**
     * Substrings that mark a card key as time related. Matching uses contains, so any key
     * containing 期, such as 日期 or 有效期, counts.
     */
    private static final List<String> TIME_KEYS = Arrays.asList("时间", "日期", "期");
    // 比较两个字符串按时间关键词排序，时间关键词置前
    static int compareByTimeKeys(String a, String b) {
        // A key with a time marker sorts before any key without one. Two keys on the same side
        // fall back to String.compareTo. Example: ("开始时间", "金额") returns -1, so the time key comes
        // first.
        boolean aTime = TIME_KEYS.stream().anyMatch(a::contains);
        boolean bTime = TIME_KEYS.stream().anyMatch(b::contains);

        // 如果 a 和 b 中有一个是时间关键词，将它置前
        if (aTime != bTime) {
            return aTime ? -1 : 1;
        }

        // 否则按字典序排列
        return a.compareTo(b);
    }
    /**
     * Linear contains check, used to keep only the card keys that the business key map does not
     * already place first.
     */
    private static boolean isNotInList(String key, ArrayList<String> list) {
        return !list.contains(key);
    }

    /**
     *
     * @param nluResult nluResult
     * @return 返回当前message的唯一消息键
     * 消息的唯一key = tag +key + startTime + noticeNo;
     */
    public String getMessageInfo(NluResult nluResult){
        // Builds msgTag_key_start_noticeNo. Key is the subclass primary key or, when that is
        // empty, the NLU remark. Start is the parsed start when it is positive, else dtStart,
        // formatted by MessageUtils.formatDate. A null msgTag appears as the text "null".
        // processData passes this full key to inserts and updates as messageInfo.
        StringBuilder keyBuilder=new StringBuilder().append(msgTag);
        keyBuilder.append("_");
        String messagePrimaryKey = getMessagePrimaryKey(nluResult);
        if (TextUtils.isEmpty(messagePrimaryKey)) {
            keyBuilder.append(nluResult.getRemark());
        } else {
            keyBuilder.append(messagePrimaryKey);
        }
        long startTime =  nluResult.getDtParseStart()>0?
                nluResult.getDtParseStart() : nluResult.getDtStart();

        keyBuilder.append("_").append(MessageUtils.formatDate(startTime));
        return   keyBuilder.append("_").append(nluResult.getNoticeNo()).toString();
    }

    /**
     * @param nluResult nluResult
     * @return 返回当前message的唯一消息键
     * 消息的唯一key = tag + key + startTime;
     */
    public String getSqlMessageKey(NluResult nluResult){
        // Same construction as getMessageInfo without the trailing _noticeNo, so for the same
        // result it is a prefix of that key. processData passes it to the update helpers as the
        // lookup key.
        StringBuilder keyBuilder=new StringBuilder().append(msgTag);
        keyBuilder.append("_");

        String messagePrimaryKey = getMessagePrimaryKey(nluResult);
        if (TextUtils.isEmpty(messagePrimaryKey)) {
            keyBuilder.append(nluResult.getRemark());
        } else {
            keyBuilder.append(messagePrimaryKey);
        }

        long startTime =  nluResult.getDtParseStart()>0?
                nluResult.getDtParseStart() : nluResult.getDtStart();

        keyBuilder.append("_").append(MessageUtils.formatDate(startTime));
        return keyBuilder.toString();
    }


    /**
     * 返回消息的主键
     */
    protected abstract String getMessagePrimaryKey(NluResult nluResult);

    /**
     * processData passes the full getMessageInfo key as taskExt.
     */
    protected abstract Event getEvent(NluResult nluResult,  String taskExt);

    protected abstract EntityTask getTask(NluResult nluResult, String taskExt);

    protected abstract ArrayList<Integer>  getReminders(boolean allDay);

    /**
     * 根据短信解析出的nluResult生成日程，processTagStr不为空时只做更新
     */
    public void processData(NluResult nluResult, String processTagStr, SmsEntity message) {
        // Runs before the validity check and before getMessageInfo reads dtParseStart/dtStart, so
        // any time it fills in is seen by both.
        ProcessorUtils.fillTimeByNoticeType(nluResult, logTag);

        if (!ProcessorUtils.isMessageValid(nluResult, logTag)) {
            // 消息不合法
            return;
        }

        // Built once and shared by the insert and update calls, while updates receive the shorter
        // getSqlMessageKey for lookup.
        String messageInfo = getMessageInfo(nluResult);
        CalendarReporter.reportMessageEventOperate(nluResult.getNoticeNo(), nluResult.getRemark());
        // An empty or null processTagStr means a new record. Notice numbers in typeTexts become
        // tasks and all others events, each with reminders chosen by the all-day flag.
        if (TextUtils.isEmpty(processTagStr)) {
            if (MessageTextMaps.typeTexts.containsKey(nluResult.getNoticeNo())) {
                MessageTaskHelper.getInstance().insertParsedMessageTask(nluResult.getNoticeNo(),
                        getTask(nluResult, messageInfo),  messageInfo, getReminders(nluResult.getAllDay()));
            } else {
                MessageHelper.getInstance().insertMessageEventDirect(nluResult.getNoticeNo(),
                        getEvent(nluResult, messageInfo), messageInfo, getReminders(nluResult.getAllDay()));
            }
        } else {
            // A non-empty processTagStr updates existing records, and the tag is passed with a
            // leading space.
            if (MessageTextMaps.typeTexts.containsKey(nluResult.getNoticeNo())) {
                MessageTaskHelper.updateMatchingTasks(getSqlMessageKey(nluResult),
                        " " + processTagStr, messageInfo, nluResult);
            } else {
                MessageHelper.updateTeddyEvent(MessageHelper.getInstance(), getSqlMessageKey(nluResult),
                        " " + processTagStr,  nluResult, messageInfo);
            }
        }
    }

    /**
     * 移除时只做更新
     * @param nluResult
     */
    public void processData(NluResult nluResult, boolean isRemove, SmsEntity message) {
        // fill time info by notice type;
        ProcessorUtils.fillTimeByNoticeType(nluResult, logTag);

        if (!ProcessorUtils.isMessageValid(nluResult, logTag)) {
            // 消息不合法
            return;
        }
        String messageInfo = getMessageInfo(nluResult);
        CalendarReporter.reportMessageEventOperate(nluResult.getNoticeNo(), nluResult.getRemark());
        // A removal, or a notice number listed in orderTexts, updates matching records with " 已取消"
        // and returns without inserting. The task or event choice follows typeTexts, as in the
        // other overload.
        if (isRemove || MessageTextMaps.orderTexts.containsKey(nluResult.getNoticeNo())) {
            if (MessageTextMaps.typeTexts.containsKey(nluResult.getNoticeNo())) {
                MessageTaskHelper.updateMatchingTasks(getSqlMessageKey(nluResult),
                        " 已取消", messageInfo, nluResult);
            } else {
                MessageHelper.updateTeddyEvent(MessageHelper.getInstance(), getSqlMessageKey(nluResult),
                        " 已取消", nluResult, messageInfo);
            }
            return;
        }

        // Every other valid message is inserted exactly as with an empty processTagStr.
        if (MessageTextMaps.typeTexts.containsKey(nluResult.getNoticeNo())) {
            MessageTaskHelper.getInstance().insertParsedMessageTask(nluResult.getNoticeNo(),
                    getTask(nluResult, messageInfo),  messageInfo, getReminders(nluResult.getAllDay()));
        } else {
            MessageHelper.getInstance().insertMessageEventDirect(nluResult.getNoticeNo(),
                    getEvent(nluResult, messageInfo), messageInfo, getReminders(nluResult.getAllDay()));
        }
    }
}
