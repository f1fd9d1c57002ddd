/*
 * Turns flight-related fence events into calendar events: handleFenceEvent parses the event's JSON
 * into FlightSmsInfo entries and hands each one to notifyEntry, which either inserts, updates or
 * retitles a calendar event through MessageHelper depending on the notice code. createEvent builds
 * the Event's times, title, description and location from an entry. buildEventKey and
 * resolveEventKey produce the underscore-joined keys that identify an event. When SMS reading is
 * permitted, the original message is fetched in the background and attached to every entry before
 * notifyEntry runs.
 */
package app.flight.sms;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.sms.MessageUtils;

public class FlightSubHelper extends BaseSubHelper {

  /**
   * Fills the fields declared by BaseSubHelper; spKey and logTag identify this helper's stored
   * state and log output there.
   */
  public FlightSubHelper(Context context) {
    mContext = context;
    logTag = "FlightSubHelper";
    spKey = "sp_key_flight_calendar";
  }

  @Override
  public final String getFenceKey() {
    return "key_flight_calendar";
  }

  @Override
  public final ArrayList<String> getIntentList() {
    // These eight codes are the same set that handleFenceEvent's switch accepts and notifyEntry
    // dispatches on, so a code added here needs handling in both places.
    String[] flightIntents = {
        "01001",
        "01003",
        "01004",
        "01008",
        "01011",
        "01012",
        "01019",
        "01029"
    };
    return new ArrayList<>(Arrays.asList(flightIntents));
  }

  @Override
  public final String getFenceAction() {
    return "flightNotify";
  }

  /**
   * Builds a map of lookup keys from the entry, then acts by notice code: 01001/01003 insert a new
   * event, 01004/01011 update an existing one, and 01008/01012/01019/01029 only retitle one
   * asynchronously. noticeNo must not be null, since a String switch on null throws;
   * handleFenceEvent always passes a non-null value.
   */
  private static void notifyEntry(Context context, FlightSmsInfo flightSmsInfo,
      String noticeNo) {
    if (flightSmsInfo == null) {
      CalendarLog.info("FlightSubHelper", "entry is empty");
      return;
    }
    // The insert path uses the key built from the original departure date; the update path builds
    // its own key from the new date further down.
    String eventKey = buildEventKey(flightSmsInfo, false);
    HashMap<String, String> keys = new HashMap<>();

    // Each entry joins flight number and date with no separator, e.g. flight "AB1" and new date
    // "X" give newNumDate "AB1X"; a key is only added when both parts are non-empty.
    if (!TextUtils.isEmpty(flightSmsInfo.getFlightNum()) && !TextUtils.isEmpty(
        flightSmsInfo.getNewFromDate())) {
      keys.put("newNumDate",
          flightSmsInfo.getFlightNum() + flightSmsInfo.getNewFromDate());
    }
    // When no old flight number is present, the current flight number is paired with the old date
    // instead.
    if (!TextUtils.isEmpty(flightSmsInfo.getOldFromDate())) {
      if (!TextUtils.isEmpty(flightSmsInfo.getOldFlightNum())) {
        keys.put("oldNumDate",
            flightSmsInfo.getOldFlightNum() + flightSmsInfo.getOldFromDate());
      } else if (!TextUtils.isEmpty(flightSmsInfo.getFlightNum())) {
        keys.put("oldNumDate",
            flightSmsInfo.getFlightNum() + flightSmsInfo.getOldFromDate());
      }
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getFlightNum()) && !TextUtils.isEmpty(
        flightSmsInfo.getFromDate())) {
      keys.put("numDate",
          flightSmsInfo.getFlightNum() + flightSmsInfo.getFromDate());
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getAirTicketOrderNumber())) {
      keys.put("orderNum",
          flightSmsInfo.getAirTicketOrderNumber());
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getAirTicketNumber())) {
      keys.put("ticketNum", flightSmsInfo.getAirTicketNumber());
    }
    switch (noticeNo) {
      case "01001":
      case "01003":
        // An expired or invalid entry is reported with parse-fail code 11 and nothing is inserted.
        if (isEntryExpired(flightSmsInfo) || isEntryInvalid(flightSmsInfo)) {
          CalendarReporter.reportMessageParseFail(
              11,
              noticeNo, flightSmsInfo.getSign());
          return;
        }
        CalendarReporter.reportMessageEventOperate(noticeNo, flightSmsInfo.getSign());
        MessageHelper.getInstance().insertMessageEvent(context, noticeNo,
            createEvent(context, flightSmsInfo, null), eventKey, keys, null);
        break;
      case "01004":
      case "01011":
        //更新航班信息也需要更新日历中的key
        if (isEntryExpired(flightSmsInfo)) {
          CalendarReporter.reportMessageEventOperate(noticeNo, flightSmsInfo.getSign());
          MessageHelper.getInstance()
              .updateFlightEventTitleAsync(context, noticeNo, keys, flightSmsInfo.getSmsData());
          break;
        } else if (isEntryInvalid(flightSmsInfo)) {
          CalendarReporter.reportMessageEventOperate(noticeNo, flightSmsInfo.getSign());
          MessageHelper.getInstance()
              .updateFlightEventTitleAsync(context, noticeNo, keys, flightSmsInfo.getSmsData());
          return;
        }
        // Keyed by the new departure date so the stored event follows the rebooked flight.
        String flightKey = buildEventKey(flightSmsInfo,
            true);
        CalendarReporter.reportMessageEventOperate(noticeNo, flightSmsInfo.getSign());
        // 01004 uses the flight-change title and 01011 the ticket-change title; the prefix goes
        // into the event title via createEvent.
        String title = TextUtils.equals("01004", noticeNo)
            ? context.getString(R.string.flight_change)
            : context.getString(R.string.flight_ticket_change);
        MessageHelper.getInstance().updateFlight(context, noticeNo,
            createEvent(context, flightSmsInfo, title), flightKey, keys);
        break;
      case "01008":
      case "01012":
      case "01019":
      case "01029":
        // At least one of order number, ticket number or departure date is needed to find the
        // event to retitle; with none, parse-fail code 10 is reported.
        if (TextUtils.isEmpty(flightSmsInfo.getAirTicketOrderNumber())
            && TextUtils.isEmpty(flightSmsInfo.getAirTicketNumber())
            && TextUtils.isEmpty(flightSmsInfo.getFromDate())) {
          CalendarLog.info("FlightSubHelper",
              "convert event data is not valid and return. noticeNo:" + noticeNo);
          CalendarReporter.reportMessageParseFail(
              10, noticeNo,
              flightSmsInfo.getSign());
          return;
        }
        CalendarReporter.reportMessageEventOperate(noticeNo, flightSmsInfo.getSign());
        MessageHelper.getInstance()
            .updateFlightEventTitleAsync(context, noticeNo, keys, flightSmsInfo.getSmsData());
        break;
      default:
        break;
    }
  }

  /**
   * Returns an empty Event for a null entry. For a valid one, e.g. sign "X", flight "AB1",
   * departure city "C1" and airport "P1", arrival city "C2", the title becomes "【X】 AB1 C1P1-C2".
   */
  private static Event createEvent(Context context, FlightSmsInfo flightSmsInfo,
      String title) {
    Event result = new Event();
    if (flightSmsInfo == null) {
      CalendarLog.info("FlightSubHelper", "getEvent entry is empty");
      return result;
    }
    //航班变更类通知使用新的起降时间
    if (TextUtils.equals(flightSmsInfo.getNoticeNo(), "01011") || TextUtils.equals(flightSmsInfo.getNoticeNo(), "01004")) {
      result.startMillis = flightSmsInfo.getDepNewTimestamp();
      result.endMillis = flightSmsInfo.getArrNewTimestamp();
    } else {
      result.startMillis = flightSmsInfo.getDepTimestamp();
      result.endMillis = flightSmsInfo.getArrTimestamp();
    }
    StringBuilder titleItem = new StringBuilder();
    // The bracketed prefix is the sign if it passes isValidSign, otherwise the company name if
    // that passes, otherwise the default platform string followed by a space.
    if (!TextUtils.isEmpty(flightSmsInfo.getSign()) && MessageUtils.isValidSign(
        flightSmsInfo.getSign())) {
      titleItem.append("【").append(flightSmsInfo.getSign()).append("】 ");
    } else if (!TextUtils.isEmpty(flightSmsInfo.getCompanyName()) && MessageUtils.isValidSign(
        flightSmsInfo.getCompanyName())) {
      titleItem.append("【").append(flightSmsInfo.getCompanyName()).append("】 ");
    } else {
      titleItem.append(context.getString(R.string.flight_platform_default)).append(" ");
    }
    if (!TextUtils.isEmpty(title)) {
      titleItem.append(title);
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getFlightNum())) {
      titleItem.append(flightSmsInfo.getFlightNum());
    }
    // City, airport and terminal are concatenated without separators; each part is skipped when
    // empty.
    String depAirPort = "";
    if (!TextUtils.isEmpty(flightSmsInfo.getFromCity())) {
      depAirPort += flightSmsInfo.getFromCity();
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getFromAirport())) {
      depAirPort += flightSmsInfo.getFromAirport();
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getFromTerminal())) {
      depAirPort += flightSmsInfo.getFromTerminal();
    }
    String desAirPort = "";
    if (!TextUtils.isEmpty(flightSmsInfo.getToCity())) {
      desAirPort += flightSmsInfo.getToCity();
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getToAirport())) {
      desAirPort += flightSmsInfo.getToAirport();
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getToTerminal())) {
      desAirPort += flightSmsInfo.getToTerminal();
    }
    if (!TextUtils.isEmpty(depAirPort)) {
      titleItem.append(" ");
      titleItem.append(depAirPort);
    }
    if (!TextUtils.isEmpty(desAirPort)) {
      titleItem.append("-");
      titleItem.append(desAirPort);
    }
    result.title = titleItem.toString();
    result.allDay = false;
    // The description is the raw SMS body, or null when no SMS data was attached (no READ_SMS
    // permission).
    result.description = flightSmsInfo.getSmsData() != null ? flightSmsInfo.getSmsData().body : null;
    // Only the insert and change codes set a location, built from the departure parts the same way
    // as depAirPort; an empty result leaves location unset.
    if (TextUtils.equals(flightSmsInfo.getNoticeNo(), "01001") || TextUtils.equals(flightSmsInfo.getNoticeNo(), "01003") || TextUtils.equals(flightSmsInfo.getNoticeNo(), "01004") || TextUtils.equals(flightSmsInfo.getNoticeNo(), "01011")) {
      String location = "";
      if (!TextUtils.isEmpty(flightSmsInfo.getFromCity())) {
        location += flightSmsInfo.getFromCity();
      }
      if (!TextUtils.isEmpty(flightSmsInfo.getFromAirport())) {
        location += flightSmsInfo.getFromAirport();
      }
      if (!TextUtils.isEmpty(flightSmsInfo.getFromTerminal())) {
        location += flightSmsInfo.getFromTerminal();
      }
      if (!TextUtils.isEmpty(location)) {
        result.location = location;
      }
    }
    return result;
  }

  /**
   * Format is flight_<num><date>_<order>_<ticket>_<noticeNo>, with each missing part dropped, e.g.
   * "flight_AB1X_O9_T7_01001"; with no parts at all it is "flight_01001". The number of underscore
   * segments matters to resolveEventKey.
   */
  private static String buildEventKey(FlightSmsInfo flightSmsInfo, boolean isUseNew) {
    StringBuilder key = new StringBuilder("flight");
    if (isUseNew) {
      if (!TextUtils.isEmpty(flightSmsInfo.getFlightNum())
          && !TextUtils.isEmpty(flightSmsInfo.getNewFromDate())) {
        key.append("_").append(flightSmsInfo.getFlightNum());
        key.append(flightSmsInfo.getNewFromDate());
      }
    } else {
      if (!TextUtils.isEmpty(flightSmsInfo.getFlightNum())
          && !TextUtils.isEmpty(flightSmsInfo.getFromDate())) {
        key.append("_").append(flightSmsInfo.getFlightNum());
        key.append(flightSmsInfo.getFromDate());
      }
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getAirTicketOrderNumber())) {
      key.append("_").append(flightSmsInfo.getAirTicketOrderNumber());
    }
    if (!TextUtils.isEmpty(flightSmsInfo.getAirTicketNumber())) {
      key.append("_").append(flightSmsInfo.getAirTicketNumber());
    }
    key.append("_").append(flightSmsInfo.getNoticeNo());
    return key.toString();
  }

  /**
   * 解析航班号 日期间的下划线，适配航班已经改签，在改签时使用新的航班日期做内部更新用
   *
   * @param oldKey 旧的key值
   * @param newKey 新的Key值
   * @param noticeNo 提示号
   * @param infoMap 新航班号日期、订单号和票号
   */
  public static String resolveEventKey(String oldKey, String newKey, String noticeNo, HashMap<String, String> infoMap) {
    // Only the two change codes rewrite the key; every other code keeps newKey as given.
    if (TextUtils.equals("01004", noticeNo) || TextUtils.equals("01011", noticeNo)) {
      String[] keyList = oldKey.split("_");
      final int keyListSize = keyList.length;
      //若该Key被解析完毕之后依旧是只有三段，则说明该Key是最原始配备的，不需要再做匹配，直接使用新Key值保存
      if (keyListSize == 3) {
        return newKey;
      } else if (keyListSize > 3) {
        //拼接去掉前两段和最后一段后的中间部分
        String flightNumber = "";
        // Joins the segments between the second and the last, e.g. "flight_AB1X_O9_T7_01001"
        // splits into five parts and yields "O9T7".
        for (int i = 0; i < keyListSize; i++) {
          if (i > 1) {
            if (i < keyListSize - 1) {
              flightNumber += keyList[i];
            }
          }
        }
        String newFlightNumDate = infoMap.get("newNumDate");
        String airTicketOrderNumber = infoMap.get("orderNum");
        String airTicketNumber = infoMap.get("ticketNum");
        StringBuilder key = new StringBuilder("flight");
        // Without the new flight number and date the rebuilt key cannot be anchored, so newKey is
        // returned unchanged.
        if (!TextUtils.isEmpty(newFlightNumDate)) {
          key.append("_").append(newFlightNumDate);
        } else {
          CalendarLog.info("FlightSubHelper", "newNumAndDate is null." + newKey);
          return newKey;
        }
        // When the map has no order or ticket number, the middle segments of the old key stand in
        // for them, keeping the event's identifiers across the change.
        if (TextUtils.isEmpty(airTicketOrderNumber) && TextUtils.isEmpty(airTicketNumber)) {
          key.append("_").append(flightNumber);
        } else {
          if (!TextUtils.isEmpty(airTicketOrderNumber)) {
            key.append("_").append(airTicketOrderNumber);
          }
          if (!TextUtils.isEmpty(airTicketNumber)) {
            key.append("_").append(airTicketNumber);
          }
        }
        key.append("_").append(noticeNo);
        return key.toString();
      }
      // Reached when oldKey splits into fewer than three segments, e.g. "flight_01001", and then
      // oldKey is kept.
      return oldKey;
    }
    return newKey;
  }

  /**
   * Returns true for null, when either departure or arrival (the new times for change codes) is
   * before now, or when both departure city and airport are empty.
   */
  private static boolean isEntryExpired(FlightSmsInfo entry) {
    if (entry == null) {
      CalendarLog.info("FlightSubHelper", "entry is empty");
      return true;
    }
    if (TextUtils.equals("01011", entry.getNoticeNo()) || TextUtils.equals("01004", entry.getNoticeNo())) {
      if (entry.getDepNewTimestamp() < System.currentTimeMillis()) {
        CalendarLog.info("FlightSubHelper", "depNewTimestamp less than current time");
        return true;
      }
      if (entry.getArrNewTimestamp() < System.currentTimeMillis()) {
        CalendarLog.info("FlightSubHelper", "arrNewTimestamp less than current time");
        return true;
      }
    } else {
      if (entry.getDepTimestamp() < System.currentTimeMillis()) {
        CalendarLog.info("FlightSubHelper", "depTimestamp less than current time");
        return true;
      }
      if (entry.getArrTimestamp() < System.currentTimeMillis()) {
        CalendarLog.info("FlightSubHelper", "arrTimestamp less than current time");
        return true;
      }
    }
    if (TextUtils.isEmpty(entry.getFromCity()) && TextUtils.isEmpty(entry.getFromAirport())) {
      CalendarLog.info("FlightSubHelper", "depCityName or depAirport is null");
      return true;
    }
    return false;
  }

  /**
   * Returns true for null, when arrival is not strictly after departure, when the flight spans
   * more than 604800000 ms (7 days), or when departure is more than 15552000000 ms (180 days) past
   * now; only that last case also reports parse-fail code 6.
   */
  private static boolean isEntryInvalid(FlightSmsInfo entry) {
    if (entry == null) {
      CalendarLog.info("FlightSubHelper", "entry is empty");
      return true;
    }
    if (TextUtils.equals("01011", entry.getNoticeNo()) || TextUtils.equals("01004", entry.getNoticeNo())) {
      if (entry.getArrNewTimestamp() <= entry.getDepNewTimestamp()) {
        CalendarLog.info("FlightSubHelper", "arrNewTimestamp less than depNewTimestamp");
        return true;
      }
      if (entry.getArrNewTimestamp() - entry.getDepNewTimestamp() > 604800000L) {
        CalendarLog.info("FlightSubHelper", "arrNewTimestamp move than depNewTimestamp a week");
        return true;
      }
      if (entry.getDepNewTimestamp() > System.currentTimeMillis() + 15552000000L) {
        CalendarLog.info("FlightSubHelper", "depNewTimestamp is more than current time three months");
        CalendarReporter.reportMessageParseFail(6,
            entry.getNoticeNo(), entry.getSign());
        return true;
      }
    } else {
      if (entry.getArrTimestamp() <= entry.getDepTimestamp()) {
        CalendarLog.info("FlightSubHelper", "arrTimestamp less than depTimestamp");
        return true;
      }
      if (entry.getArrTimestamp() - entry.getDepTimestamp() > 604800000L) {
        CalendarLog.info("FlightSubHelper", "arrTimestamp move than depTimestamp a week");
        return true;
      }
      if (entry.getDepTimestamp() > System.currentTimeMillis() + 15552000000L) {
        CalendarLog.info("FlightSubHelper", "depTimestamp is more than current time three months");
        CalendarReporter.reportMessageParseFail(6,
            entry.getNoticeNo(), entry.getSign());
        return true;
      }
    }
    return false;
  }

  /**
   * 接收到消息处理
   *
   * @param context   上下文
   * @param fenceEvent 围栏事件
   */
  public static void handleFenceEvent(Context context, FenceEvent fenceEvent) {
    // Starts empty so a missing noticeNo falls to the switch's default, leaving the list null and
    // leading to the report with code 8.
    String intent = "";
    String jsonStr;
    jsonStr = MessageUtils.parseResult("FlightSubHelper", context, fenceEvent,
        "01000");
    // This timestamp is both passed to the parser and used later to locate the original SMS.
    long startTimeStamp = MessageUtils.getFenceTimestamp(fenceEvent);
    JsonObject resultObj = MessageUtils.parseJsonObject(jsonStr);
    ArrayList<FlightSmsInfo> flightSmsInfos = null;
    if (resultObj == null) {
      CalendarLog.e("FlightSubHelper", "flight message is empty");
      return;
    }
    JsonArray contentArr = resultObj.getAsJsonArray("contentArr");
    if (contentArr == null) {
      // A missing contentArr is replaced by an empty array so the parser still runs with no items
      // instead of receiving null.
      contentArr = new JsonArray();
    }
    intent = resultObj.get("noticeNo") != null
        ? resultObj.get("noticeNo").getAsString() : intent;
    switch (intent) {
      case "01001":
      case "01003":
      case "01004":
      case "01008":
      case "01011":
      case "01012":
      case "01019":
      case "01029":
        // Parses only for the same eight codes that getIntentList declares; any other code leaves
        // flightSmsInfos null.
        flightSmsInfos = FlightSmsInfo.parseFlightSubInfos(intent, contentArr, startTimeStamp);
        break;
      default:
        break;
    }
    if (flightSmsInfos == null || flightSmsInfos.isEmpty()) {
      CalendarLog.e("FlightSubHelper", "flight entry list is empty");
      CalendarReporter.reportMessageParseFail(8,
          intent, "");
      return;
    }
    //有读取短信权限时在后台读取原短信并附加到每条航班信息
    if (ContextCompat.checkSelfPermission(context, "android.permission.READ_SMS") == 0) {
      // intent and flightSmsInfos are reassigned above, so they are not effectively final; these
      // copies let the lambda capture them.
      ArrayList<FlightSmsInfo> finalFlightSmsInfos = flightSmsInfos;
      String finalIntent = intent;
      BackgroundTaskUtils.postBackground(() -> {
        BaseSubHelper.SmsData smsData = BaseSubHelper.getSmsByStartTime(context, "FlightSubHelper",
            startTimeStamp);
        for (FlightSmsInfo flightSmsInfo : finalFlightSmsInfos) {
          flightSmsInfo.setSmsData(smsData);
          notifyEntry(context, flightSmsInfo, finalIntent);
        }
      });
    } else {
      // Without the permission, entries are handled at once on the calling thread with no SMS
      // data, so event descriptions stay null.
      for (FlightSmsInfo flightSmsInfo : flightSmsInfos) {
        notifyEntry(context, flightSmsInfo, intent);
      }
    }
  }
}
