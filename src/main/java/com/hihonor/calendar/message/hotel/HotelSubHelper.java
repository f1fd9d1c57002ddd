/*
 * Turns a hotel fence event into a calendar entry. parseHotelResult fetches the parse result and
 * deserializes it with Gson into a MessageStrEntity. It converts that into a HotelNluBean and
 * hands it to realParseMessage, in some cases after attaching matching SMS data on a background
 * task. realParseMessage checks the name and check-in date, then either inserts a new event for
 * the create notice numbers or asks MessageHelper to update an existing one for the update
 * numbers, keyed by a "hotel_<name>_<startDate>" info string. The private helpers fill in the
 * event's timing, title, description, location and reminders, while getHotelName and
 * getUpdateTitle read that info string back and mark an existing title as cancelled.
 */
package com.hihonor.calendar.message.hotel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.base.MessageStrEntity;
import com.hihonor.calendar.message.utils.MessageUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class HotelSubHelper extends BaseSubHelper {
    /**
     * 标签
     */
    public static final String TAG = "HotelSubHelper";

    /**
     * 围栏action
     */
    public static final String FENCE_ACTION = "hotelNotify";

    /**
     * 围栏key
     */
    public static final String FENCE_KEY = "key_house_calendar";

    /**
     * 酒店sharepreference
     */
    public static final String SP_KEY = "sp_key_hotel_calendar";

    /**
     * 消息分类
     */
    public static final String MESSAGE_TAG = "hotel";

    /**
     * 解析结果所用的酒店消息编号
     */
    private static final String INTENT_XML_NOTICE_NO = "06000";

    /**
     * 新建日程的酒店消息编号
     */
    public static final String INTENT_1_NOTICE_NO = "06001";

    /**
     * 更新日程的酒店消息编号
     */
    public static final String INTENT_3_NOTICE_NO = "06003";

    /**
     * 新建日程的酒店消息编号
     */
    public static final String INTENT_4_NOTICE_NO = "06004";

    /**
     * 更新日程的酒店消息编号
     */
    public static final String INTENT_5_NOTICE_NO = "06005";

    /**
     * Sets the inherited context, log tag and shared-preference key that the base helper relies
     * on.
     */
    public HotelSubHelper(Context context) {
        this.mContext = context;
        this.logTag = TAG;
        this.spKey = SP_KEY;
    }

    /**
     * Builds a fresh list on each call. The 06000 number is not in it; it is only used to request
     * the parse result in parseHotelResult.
     */
    @Override
    public ArrayList<String> getIntentList() {
        return new ArrayList<>(
                Arrays.asList(INTENT_1_NOTICE_NO, INTENT_3_NOTICE_NO, INTENT_4_NOTICE_NO,
                        INTENT_5_NOTICE_NO));
    }

    @Override
    public String getFenceAction() {
        return FENCE_ACTION;
    }

    @Override
    public String getFenceKey() {
        return FENCE_KEY;
    }

    public static void parseHotelResult(final Context context, FenceEvent fenceEvent) {
        final String message = MessageUtils.getParseResult(TAG, context, fenceEvent,
                INTENT_XML_NOTICE_NO);
        Gson gson = MessageHelper.GsonHolder.GSON;
        Type type = new TypeToken<MessageStrEntity>() {
        }.getType();
        MessageStrEntity messageEntity = gson.fromJson(message, type);
        final long originMsgStamp = MessageUtils.getMsgTime(fenceEvent);
        final HotelNluBean entry = HotelNluBean.convertData(messageEntity, originMsgStamp);
        // Without READ_SMS, the entry is processed at once on the calling thread with no SMS data.
        // With it, the SMS lookup and the processing run together on a background task, so the SMS
        // is attached before the event is built.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            realParseMessage(context, entry);
        } else {
            BackgroundTaskUtils.post(() -> {
                // convertData may return null. This check guards only setSmsData; realParseMessage
                // still runs and logs the null entry.
                if (entry != null) {
                    entry.setSmsData(getSmsByStartTime(context, TAG, originMsgStamp));
                }
                realParseMessage(context, entry);
            });
        }
    }

    /**
     * Reports failure code 10 when the name or check-in date is missing, and code 6 when the
     * check-in date is beyond the limit or not in the future.
     */
    private static void realParseMessage(Context context, HotelNluBean entry) {
        if (entry == null) {
            Log.e(TAG, "msg parse entry is null.");
            return;
        }
        String name = entry.getName();
        String startDate = entry.getStartDate();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(startDate)) {
            CalendarReporter.reportMessageParseFail(10, entry.getNoticeNo(), entry.getSign());
            Log.warning(TAG, "name or start date is null");
            return;
        }
        // The stamp for the check-in date at "24:00" is used twice: for the 90-day limit below,
        // and for the comparison with the computed event start in the create branch.
        long startDateTimeStamp = MessageUtils.dateToTimeStamp(startDate + " 24:00");
        // 最多接受三个月（90天）内的入住日期
        long maxTimeStamp = System.currentTimeMillis() + 7776000000L;
        if (startDateTimeStamp > maxTimeStamp || !MessageUtils.isFutureDate(entry.getStartDate())) {
            Log.e(TAG, "start time is more than current time three months or no future time.");
            CalendarReporter.reportMessageParseFail(6, entry.getNoticeNo(), entry.getSign());
            return;
        }
        String messageInfo = getMessageInfo(entry);
        // Create numbers 06001 and 06004 build a new event. Update numbers 06003 and 06005 only
        // pass the info string and SMS data to updateHotelEvent, so title, time and reminders are
        // not recomputed on update.
        if (TextUtils.equals(HotelSubHelper.INTENT_1_NOTICE_NO, entry.getNoticeNo()) || TextUtils.equals(
                HotelSubHelper.INTENT_4_NOTICE_NO, entry.getNoticeNo())) {
            Event event = new Event();
            getStartTimeMillis(entry, event);
            long startMillis = event.startMillis;
            // If the computed start equals the "24:00" stamp of the check-in date, the event is
            // dropped with failure code 12.
            if (startDateTimeStamp == startMillis) {
                Log.e(TAG, "start time is 24:00.");
                CalendarReporter.reportMessageParseFail(12, entry.getNoticeNo(), entry.getSign());
                return;
            }
            String title = getTitle(context, entry);
            // The operate report is sent only after every check has passed, just before the
            // insert.
            CalendarReporter.reportMessageEventOperate(entry.getNoticeNo(), entry.getSign());
            getEvent(event, title, getDescription(context, entry), entry.getAddress());
            ArrayList<Integer> reminders = getReminders(event.allDay);
            MessageHelper.getInstance().insertMessageEvent(context, entry.getNoticeNo(), event,
                    messageInfo, null, reminders);
        } else if (TextUtils.equals(HotelSubHelper.INTENT_3_NOTICE_NO, entry.getNoticeNo()) || TextUtils.equals(
                HotelSubHelper.INTENT_5_NOTICE_NO, entry.getNoticeNo())) {
            CalendarReporter.reportMessageEventOperate(entry.getNoticeNo(), entry.getSign());
            MessageHelper.getInstance().updateHotelEvent(context, entry.getNoticeNo(), messageInfo,
                    entry.getSmsData());
        } else {
            Log.warning(TAG, "unKnow sysCenterNum：" + (
                    !TextUtils.isEmpty(entry.getNoticeNo()) ? entry.getNoticeNo() : ""));
        }
    }

    /**
     * The location is written only for a non-empty address; otherwise whatever location the event
     * already holds is kept.
     */
    private static void getEvent(Event event, String title, String desc, String address) {
        if (event == null) {
            return;
        }
        event.title = title;
        event.description = desc;
        if (!TextUtils.isEmpty(address)) {
            event.location = address;
        }
    }

    /**
     * With a valid sign the title reads "【sign】 name roomType"; otherwise a default platform
     * string comes before the name. The "】 " separator written here is what getUpdateTitle later
     * splits on.
     */
    private static String getTitle(Context context, HotelNluBean entry) {
        if (entry == null) {
            Log.e(TAG, "entry is null when get title.");
            return null;
        }
        StringBuilder result = new StringBuilder();
        if (MessageUtils.isValidSign(entry.getSign())) {
            result.append("【").append(entry.getSign()).append("】 ");
        } else {
            result.append(context.getString(R.string.hotel_platform_default));
        }
        result.append(entry.getName());
        if (!TextUtils.isEmpty(entry.getRoomType())) {
            result.append(" ").append(entry.getRoomType());
        }
        return result.toString();
    }

    /**
     * The SMS body takes precedence. Otherwise text is built only when dateDiff is above 1: for
     * example, dateDiff 3 gives the stay-days string + "3" + the days string. A dateDiff of 0 or 1
     * gives null.
     */
    private static String getDescription(Context context, HotelNluBean entry) {
        if (entry == null) {
            Log.e(TAG, "entry is null when get title.");
            return null;
        }
        if (entry.getSmsData() != null && !TextUtils.isEmpty(entry.getSmsData().body)) {
            return entry.getSmsData().body;
        }
        int dateDiff = MessageUtils.dateDiff(entry.getStartDate(), entry.getEndDate());
        if (dateDiff <= 1) {
            return null;
        }
        return context.getString(R.string.hotel_stay_days) + dateDiff
                + context.getString(R.string.hotel_days);
    }

    /**
     * The all-day value is -120 and the timed value 60. They are passed unchanged to
     * insertMessageEvent, chosen by event.allDay.
     */
    private static ArrayList<Integer> getReminders(boolean allDay) {
        ArrayList<Integer> result = new ArrayList<>();
        if (allDay) {
            result.add(-120);
        } else {
            result.add(60);
        }
        return result;
    }

    /**
     * There are three cases. A missing check-in time, or one already in the past, gives an all-day
     * event from 08:00 on the check-in date; a future check-in time gives a timed event starting
     * then. With dateDiff 3, the all-day event spans (3 + 1) × 86400000 = 345600000 ms and the
     * timed one spans 3 × 86400000 = 259200000 ms. With dateDiff 1 or less, all-day spans 86400000
     * ms and timed spans 3600000 ms, which is one hour.
     */
    private static void getStartTimeMillis(HotelNluBean entry, Event event) {
        if (entry == null) {
            Log.e(TAG, "entry is null when get start time.");
            return;
        }
        if (event == null) {
            Log.e(TAG, "event is null when get start time.");
            return;
        }
        int dateDiff = MessageUtils.dateDiff(entry.getStartDate(), entry.getEndDate());
        if (TextUtils.isEmpty(entry.getStartTime())) {
            event.allDay = true;
            event.startMillis = MessageUtils.dateToTimeStamp(entry.getStartDate() + " 08:00");
            event.endMillis =
                    event.startMillis + (dateDiff > 1 ? (dateDiff + 1) * 86400000L
                            : 86400000L);
        } else {
            long startTime = MessageUtils.dateToTimeStamp(
                    entry.getStartDate() + " " + entry.getStartTime());
            if (startTime < System.currentTimeMillis()) {
                event.allDay = true;
                event.startMillis =
                        MessageUtils.dateToTimeStamp(entry.getStartDate() + " 08:00");
                event.endMillis =
                        event.startMillis + (dateDiff > 1 ? (dateDiff + 1)
                                * 86400000L : 86400000L);
            } else {
                event.allDay = false;
                event.startMillis = startTime;
                event.endMillis =
                        event.startMillis + (dateDiff > 1 ? dateDiff * 86400000L
                                : 3600000L);
            }
        }
    }

    /**
     * The "hotel_<name>_<startDate>" string identifies the stay for both insert and update, and
     * getHotelName reads the name back from it.
     */
    private static String getMessageInfo(HotelNluBean entry) {
        if (entry == null) {
            Log.e(TAG, "entry is null when get msg info.");
            return null;
        }
        return "hotel_" + entry.getName() + "_" + entry.getStartDate();
    }

    /**
     * Returns the second "_"-separated part, so a name that itself contains "_" is cut at its
     * first underscore: "hotel_Sea_View_..." yields "Sea". Empty input returns null, and input
     * with no underscore returns "".
     */
    public static String getHotelName(String messageInfo) {
        if (TextUtils.isEmpty(messageInfo)) {
            return null;
        }
        String[] res = messageInfo.split("_");
        if (res.length > 1) {
            return res[1];
        } else {
            return "";
        }
    }

    /**
     * Inserts the cancel string right after the "【sign】 " prefix, so "【A】 B" becomes "【A】 " +
     * cancel + "B". A title without that prefix, or whose part after it already contains the
     * cancel string, is returned unchanged, so repeated calls do not stack the marker.
     */
    public static String getUpdateTitle(Context context, String oldTitle) {
        if (context == null || TextUtils.isEmpty(oldTitle)) {
            return oldTitle;
        }
        String cancelStr = context.getResources().getString(R.string.message_event_cancel);
        StringBuilder updateTitle = new StringBuilder();
        String[] titles = oldTitle.split("】 ");
        if (titles.length > 1) {
            if (!titles[1].contains(cancelStr)) {
                updateTitle.append(titles[0]).append("】 ");
                updateTitle.append(cancelStr).append(titles[1]);
            } else {
                updateTitle = new StringBuilder(oldTitle);
            }
        } else {
            updateTitle = new StringBuilder(oldTitle);
        }
        return updateTitle.toString();
    }
}
