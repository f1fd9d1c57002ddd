/*
 * Turns hotel notification fence events into calendar entries. handleFenceEvent decodes the event
 * into a HotelMessage, attaches the matching SMS on a background task when READ_SMS is granted,
 * then calls handleMessage. handleMessage rejects messages that lack a hotel name or check-in
 * date, or whose check-in is too far ahead or already past. It then either builds and inserts an
 * event for notice numbers 06001 and 06004, or hands 06003 and 06005 to a DeferredTask. The
 * overrides give the base class the fence action, the fence key and the four accepted notice
 * numbers.
 */
package hotel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.hihonor.adsdk.common.video.datasource.DeferredTask;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.base.MessageStrEntity;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import app.sms.MessageUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class HotelSubHelper extends BaseSubHelper {
    public HotelSubHelper(Context context) {
        // Fills the inherited context, logTag and spKey fields that the base class reads.
        mContext = context;
        logTag = "HotelSubHelper";
        spKey = "sp_key_hotel_calendar";
    }

    /**
     * Puts the cancel text after the sign prefix of the title, if it is not there yet.
     */
    public static String addCancelPrefix(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return title;
        }

        String eventCancel = context.getResources().getString(R.string.message_event_cancel);
        StringBuilder stringBuilder = new StringBuilder();
        // Splits on the closing bracket plus space that handleMessage writes after a valid sign,
        // so a title of the form 【sign】 name becomes 【sign】, then the cancel text, then name. A
        // title that already contains the cancel text after the bracket, or that has no such
        // separator, is returned unchanged.
        String[] hotelNameSplit = title.split("】 ");
        if (hotelNameSplit.length > 1) {
            if (!hotelNameSplit[1].contains(eventCancel)) {
                stringBuilder.append(hotelNameSplit[0])
                        .append("】 ")
                        .append(eventCancel)
                        .append(hotelNameSplit[1]);
            } else {
                stringBuilder = new StringBuilder(title);
            }

        } else {
            stringBuilder = new StringBuilder(title);
        }
        return stringBuilder.toString();
    }

    public static void handleFenceEvent(Context context, FenceEvent fenceEvent) {
        String jsonStr = MessageUtils.parseResult("HotelSubHelper", context, fenceEvent, "06000");
        long fenceTime = MessageUtils.getFenceTimestamp(fenceEvent);
        MessageStrEntity msg = MessageHelper.GsonHolder.GSON.fromJson(jsonStr, new TypeToken<MessageStrEntity>() {
        }.getType());
        // parse returns null for empty or unknown messages. That null still reaches handleMessage,
        // which logs it and stops.
        HotelMessage nluMessage = HotelMessage.parse(msg, fenceTime);
        // With READ_SMS granted, the SMS lookup by fence timestamp and the handling both run in
        // one background task, so the SMS is attached before handleMessage reads it. Without the
        // permission, no SMS is looked up and handling runs at once on the calling thread.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED) {
                    BackgroundTaskUtils.postBackground(() -> {
                        if (nluMessage != null) {
                            BaseSubHelper.SmsData smsData = getSmsByStartTime(context,
                                    "HotelSubHelper", fenceTime);
                            nluMessage.setSmsData(smsData);
                        }
                        handleMessage(context, nluMessage);
                    });
                } else {
                    handleMessage(context, nluMessage);
                }
    }

    private static void handleMessage(Context context, HotelMessage nluMessage) {
        if (nluMessage == null) {
            CalendarLog.logError("HotelSubHelper", "msg parse entry is null.");
            return;
        }
        // Hotel name and check-in date are both required because they form the event key and the
        // event date. A missing one is reported with code 10.
        if (TextUtils.isEmpty(nluMessage.getHotelName())
                || TextUtils.isEmpty(nluMessage.getCheckInDate())) {
            CalendarReporter.reportMessageParseFail(10, nluMessage.getNoticeNo(),
                    nluMessage.getSignArr());
            CalendarLog.logWarnMessage("HotelSubHelper", "name or start date is null");
            return;
        }

        // This is the check-in date with 24:00 appended, as converted by dateToTimeStamp. It
        // bounds the 7776000000 ms window (90 × 86400000 ms), while isFutureDate compares whole
        // dates, so a check-in dated today passes and one dated yesterday fails with code 6.
        long startTimeMillis = MessageUtils.dateToTimeStamp(
                nluMessage.getCheckInDate() + " 24:00");

        // check-in must be within about three months (90 days) and not before today
        if (startTimeMillis > System.currentTimeMillis() + 7776000000L
                || !isFutureDate(nluMessage.getCheckInDate())) {
            CalendarLog.logError("HotelSubHelper",
                    "start time is more than current time three months or no future time.");
            CalendarReporter.reportMessageParseFail(6, nluMessage.getNoticeNo(),
                    nluMessage.getSignArr());
            return;
        }

        // The key uses only the hotel name and check-in date, so a booking notice and a
        // cancellation notice for the same hotel and date produce the same key, and it goes to
        // both insertMessageEvent and DeferredTask.
        String eventKey = "hotel_" + nluMessage.getHotelName() + "_"
                + nluMessage.getCheckInDate();
        if (TextUtils.equals("06001",
                nluMessage.getNoticeNo())
                || TextUtils.equals("06004",
                nluMessage.getNoticeNo())) {
            Event event = new Event();
            String checkInDate = nluMessage.getCheckInDate();
            String checkInTime = nluMessage.getCheckInTime();
            // A missing check-in time, or one already past, gives an all-day event. Otherwise the
            // event starts at check-in and ends at the check-out time on the check-in date, or one
            // hour (3600000 ms) later when check-out is missing or earlier; check-in 14:00 with
            // check-out 12:00 gives 14:00 to 15:00.
            if (TextUtils.isEmpty(checkInTime)) {
                setAllDayEvent(event, checkInDate);
            } else {
                long checkInTimeMillis = MessageUtils.dateToTimeStamp(
                        checkInDate + " " + checkInTime);
                if (checkInTimeMillis < System.currentTimeMillis()) {
                    setAllDayEvent(event, checkInDate);
                } else {
                    event.allDay = false;
                    event.startMillis = checkInTimeMillis;
                    String checkOutTime = nluMessage.getCheckOutTime();
                    if (TextUtils.isEmpty(checkOutTime)) {
                        event.endMillis = event.startMillis + 3600000L;
                    } else {
                        long endMillis = MessageUtils.dateToTimeStamp(
                                checkInDate + " " + checkOutTime);
                        if (endMillis < event.startMillis) {
                            event.endMillis =
                                    event.startMillis + 3600000L;
                        } else {
                            event.endMillis = endMillis;
                        }
                    }
                }
            }

            // A start equal to the converted 24:00 value from above is rejected with code 12
            // before any title is built or event inserted.
            if (startTimeMillis == event.startMillis) {
                CalendarLog.logError("HotelSubHelper", "start time is 24:00.");
                CalendarReporter.reportMessageParseFail(12, nluMessage.getNoticeNo(),
                        nluMessage.getSignArr());
                return;
            }

            StringBuilder titleStringBuilder = new StringBuilder();
            // A valid sign becomes a bracketed prefix plus space, the form addCancelPrefix splits
            // on; otherwise the default platform string is used. The hotel name follows, then the
            // room type after a space when present.
            if (MessageUtils.isValidSign(nluMessage.getSignArr())) {
                titleStringBuilder.append("【")
                        .append(nluMessage.getSignArr()).append("】 ");
            } else {
                titleStringBuilder.append(context.getString(R.string.hotel_platform_default));
            }
            titleStringBuilder.append(nluMessage.getHotelName());
            if (!TextUtils.isEmpty(nluMessage.getRoomType())) {
                titleStringBuilder.append(" ")
                        .append(nluMessage.getRoomType());
            }
            CalendarReporter.reportMessageEventOperate(nluMessage.getNoticeNo(), nluMessage.getSignArr());
            String description = null;
            // A non-empty attached SMS body becomes the description. Failing that, a stay above
            // one day from dateDiffDays becomes the stay-days string, the count such as 3, then
            // the days string, and a shorter stay leaves the description null.
            if (nluMessage.getSmsData() != null
                    && !TextUtils.isEmpty(nluMessage.getSmsData().body)){
                description = nluMessage.getSmsData().body;
            } else {
                String checkOutDate = nluMessage.getCheckOutDate();
                int staysDays = MessageUtils.dateDiffDays(nluMessage.getCheckInDate(), checkOutDate);
                if (staysDays > 1) {
                    description = context.getString(R.string.hotel_stay_days)
                            + staysDays + context.getString(R.string.hotel_days);
                }
            }
            String eventLoc = nluMessage.getHotelAddress();

            event.title = titleStringBuilder.toString();
            event.description = description;
            if (!TextUtils.isEmpty(eventLoc)) {
                event.location = eventLoc;
            }
            MessageHelper messageHelper = MessageHelper.getInstance();
            String noticeNo = nluMessage.getNoticeNo();
            boolean isAllDayEvent = event.allDay;
            // Exactly one reminder is passed: -120 for all-day events and 60 for timed ones, in
            // whatever unit insertMessageEvent uses.
            ArrayList<Integer> reminders = new ArrayList<>();
            if (isAllDayEvent) {
                reminders.add(-120);
            } else {
                reminders.add(60);
            }
            messageHelper.insertMessageEvent(context, noticeNo,
                    event, eventKey, null, reminders);
        } else if (TextUtils.equals("06003",
                nluMessage.getNoticeNo())
                || TextUtils.equals("06005",
                nluMessage.getNoticeNo())) {
            CalendarReporter.reportMessageEventOperate(nluMessage.getNoticeNo(), nluMessage.getSignArr());
            MessageHelper messageHelper = MessageHelper.getInstance();
            String noticeNo = nluMessage.getNoticeNo();
            BaseSubHelper.SmsData smsData = nluMessage.getSmsData();
            // Cancellation notices write nothing here. The event key, notice number and any SMS
            // data go to a DeferredTask run on the shared thread pool.
            ThreadPoolManager.getInstance().execute(new DeferredTask(messageHelper, context,
                    eventKey, noticeNo, smsData));
        } else {
            CalendarLog.logWarnMessage("HotelSubHelper", new StringBuilder()
                    .append("unKnow sysCenterNum：").append(TextUtils.isEmpty(
                            nluMessage.getNoticeNo()) ? nluMessage.getNoticeNo() : "")
                    .toString());
        }
    }

    /**
     * Whether the given yyyy-MM-dd date is today or later.
     */
    private static boolean isFutureDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        // Today is formatted and then reparsed with the same pattern, so both sides are midnight
        // of their date in the default time zone and the comparison is by date only; >= 0 lets
        // today count. An empty or unparseable date returns false.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault(Locale.Category.FORMAT));
        String today = format.format(new Date(System.currentTimeMillis()));
        try {
            Date parsedDate = format.parse(date);
            Objects.requireNonNull(parsedDate);
            return parsedDate.compareTo(format.parse(today)) >= 0;
        } catch (ParseException e) {
            CalendarLog.logError("MessageUtils", "method: isFutureDate; date to timeStamp error: ParseException");
            return false;
        }
    }

    private static void setAllDayEvent(Event event, String checkInDate) {
        event.allDay = true;
        // All-day events start at 08:00 on the check-in date and last 86400000 ms, one day.
        event.startMillis = MessageUtils.dateToTimeStamp(checkInDate + " 08:00");
        event.endMillis = event.startMillis + 86400000L;
    }

    @Override
    public final String getFenceAction() {
        return "hotelNotify";
    }

    @Override
    public final String getFenceKey() {
        return "key_house_calendar";
    }

    @Override
    public final ArrayList<String> getIntentList() {
        // A new list is built on each call. These are the same four notice numbers that
        // HotelMessage.parse accepts.
        return new ArrayList<>(Arrays.asList("06001", "06003", "06004", "06005"));
    }
}
