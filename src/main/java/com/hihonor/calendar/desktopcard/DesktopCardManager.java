/*
 * Shows, retries and removes calendar reminder cards. Every request goes through one card-manager
 * object held by a lazily created singleton. The today, tomorrow and related display methods
 * follow the same steps: build a reminder JSON payload with buildReminderJson, attach capsule data
 * to the RemoteViews, pack the RemoteViews sizes into a multi-args request, merge in report
 * parameters from fillReportParams, and send it. Today and tomorrow cards fall back to
 * retryDisplay when no result comes back. The support flags are static and shared, filled from the
 * assistant's switch-state content provider on the first isCardSupported call or by
 * updateSupportKey, and per-card session ids persist in the "key_event_sp" preferences.
 */
package com.hihonor.calendar.desktopcard;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.constraintlayout.motion.widget.q_2;

import app.log.LogBuilder;
import app.sms.MessageUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.wear.WatchClipDataInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.android.app.CapsuleData;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.assistant.cardmgrsdk.model.CardDispReqBuilder;
import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestArg;
import com.hihonor.assistant.cardmgrsdk.model.CardDisplayRequestMultiArgs;
import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent;
import com.hihonor.assistant.cardmgrsdk.model.DisplayResult;
import com.hihonor.assistant.cardmgrsdk.model.RemoteViewsDescriptor;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.desktopcard.model.DayCardInfo;
import com.hihonor.calendar.desktopcard.model.DefaultWidgetData;
import com.hihonor.calendar.desktopcard.model.EventDay;
import com.hihonor.calendar.desktopcard.model.EventState;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import calendar.card.WatchDynamicTodayInfo;
import calendar.card.WearClipManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Random;

public class DesktopCardManager {
    /**
     * Pause in milliseconds before each retry in retryDisplay, so three failed retries block the
     * calling thread for at least 4.5 seconds.
     */
    private static final long INTERVAL = 1500L;

    /**
     * Number of retries made after the first send has already come back empty, so a card gets at
     * most four attempts in total.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Only the first two visible rows of the today card add notice types to the payload's
     * detailType array.
     */
    private static final int MAX_TODAY_MESSAGE_COUNT = 2;

    /**
     * Fallback booth value, used when the provider is absent, the query fails or the reply state
     * is not 1.
     */
    private static final int DEFAULT_BOOTH_UNKNOWN = 0;

    /**
     * Booth value sent for the today and tomorrow cards whatever travelBoothState holds.
     */
    private static final int DEFAULT_BOOTH_SUPPORT = 15;

    private static final String TAG = "DesktopCardManager";

    /**
     * Created once by getInstance; later calls return it and ignore the context they pass.
     */
    private static DesktopCardManager instance;

    private final Context context;

    /**
     * Every display and delete request in this class is passed to this object's a or d method, and
     * the returned Optional is checked for a result.
     */
    private final com.hihonor.assistant.cardmgrsdk.business.a_2 cardManager;

	/**
	 * Last value read by queryTravelBoothSwitchState. Only displayRelatedCard sends it, as the
	 * "booth" parameter, so it stays 0 until isCardSupported or updateSupportKey has queried the
	 * provider.
	 */
	private static int travelBoothState = DEFAULT_BOOTH_UNKNOWN;

    /**
     * Cached result of isYoYoSwitchOpen, combined with the system property and package checks in
     * isCardSupported.
     */
    private static boolean isSupported;

    /**
     * Cleared by the first isCardSupported call, after which that method reuses the cached static
     * values instead of querying the provider again.
     */
    private static boolean isFirstCheck = true;

    /**
     * Desktop card manager construct
     *
     * @param context context
     */
    DesktopCardManager(Context context) {
		// init receives the context exactly as passed, while the field below keeps the application
		// context, which outlives any activity handed in.
		cardManager = com.hihonor.assistant.cardmgrsdk.business.a_2.b();
		cardManager.init(context);
        this.context = context.getApplicationContext();
    }

    /**
     * Initialize desktop card manager
     *
     * @param context context
     * @return DesktopCardManager
     */
    public static synchronized DesktopCardManager getInstance(Context context) {
        // The whole method is synchronized on the class, so concurrent first calls still build
        // only one instance.
        if (instance == null) {
            instance = new DesktopCardManager(context);
        }
		return instance;
    }

    /**
     * Build json data.
     *
     * @param endTime deadline
     * @param urgentImportance urgent importance
     * @param expectedDuration expected duration
     * @param eventState event state
     * @param jsonArray detail types
     * @return json string
     */
    private static String buildReminderJson(long endTime, int urgentImportance, int expectedDuration,
                                            EventState eventState, JsonArray jsonArray) {
        // Builds the nested object sourceType, urgentImportance, time{expectedDuration, deadline},
        // expectedLocation, dynamicParams{status, detailType, ...} and schema{version, type,
        // properties}, and returns it as a JSON string for businessParams.
        JsonObject reminderData = new JsonObject();
        reminderData.addProperty("sourceType", "Reminder");
        reminderData.addProperty("urgentImportance", urgentImportance);
        JsonObject time = new JsonObject();
        time.addProperty("expectedDuration", expectedDuration);
        time.addProperty("deadline", endTime);
        reminderData.add("time", time);
        reminderData.addProperty("expectedLocation", "NeedAtHome");
        JsonObject dynamicParams = new JsonObject();
        // The status text is looked up in EventState.statusNames by the event's status code, so a
        // code missing from that map gives a null property.
        dynamicParams.addProperty("status", EventState.statusNames.get(eventState.getStatusCode()));
        dynamicParams.addProperty("textDescription", "");
        dynamicParams.addProperty("textFeature", "");
        dynamicParams.addProperty("extension", "");
        dynamicParams.add("detailType", jsonArray);
        reminderData.add("dynamicParams", dynamicParams);
        JsonObject schema = new JsonObject();
        schema.addProperty("version", 0);
        schema.addProperty("type", "EventStartReminder");
        JsonObject properties = new JsonObject();
        properties.addProperty("eventStartTime", eventState.getStartTime());
        properties.addProperty("eventEndTime", eventState.getEndTime());
        properties.addProperty("locationType", "");
        JsonObject location = new JsonObject();
        double longitude = eventState.getLongitude();
        // Negative coordinates are clamped to 0 before being stored; for example, a longitude of
        // -3.2 is sent as 0 while 116.4 is sent unchanged, and latitude is treated the same way.
        location.addProperty("longitude", longitude < 0 ? 0 : longitude);
        double latitude = eventState.getLatitude();
        location.addProperty("latitude", latitude < 0 ? 0 : latitude);
        properties.add("location", location);
        // properties is stored as a serialized string rather than a nested object, so readers get
        // schema.properties as JSON text that must be parsed again.
        schema.addProperty("properties", properties.toString());
        reminderData.add("schema", schema);
        return reminderData.toString();
    }

    /**
     * Init YoYo state.
     *
     * @param context context
     */
    public static void updateSupportKey(Context context) {
        // A null context returns before any static state changes, so the previously cached support
        // flags remain in effect.
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "no need update, context is null.");
            return;
        }
        // Refreshes both cached values unconditionally. isFirstCheck is not touched, so if
        // isCardSupported has not run yet it will still query once more.
        isSupported = isYoYoSwitchOpen(context);
		travelBoothState = queryTravelBoothSwitchState(context);
        LogBuilder.logInt(new StringBuilder().append("update support :").append(isSupported).append(", travelBooth :"),
            travelBoothState, TAG);
    }

    /**
     * Is supported.
     *
     * @param context context
     * @return boolean
     */
    public static boolean isCardSupported(Context context) {
        boolean support = false;
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "no need display card, context is null.");
            return false;
        }
        // Only the first call queries the provider. Later calls see a switch change only after
        // updateSupportKey has refreshed the cache.
        if (isFirstCheck) {
            isSupported = isYoYoSwitchOpen(context);
			travelBoothState = queryTravelBoothSwitchState(context);
        }
        LogBuilder.logInt(new StringBuilder().append("is first :").append(isFirstCheck).append(" , is support :")
            .append(isSupported).append(", travelBooth :"), travelBoothState, TAG);
        isFirstCheck = false;
        // All three must hold: the "msc.launcher.card_support" property, the assistant package
        // being installed, and the cached switch flag. For example, with the property true and the
        // package present but the switch closed, the result is false.
        boolean result = SystemPropertiesEx.getBoolean("msc.launcher.card_support", false)
            && CalendarHelper2.isPackageInstalled(context, "com.hihonor.assistant") && isSupported;
        if (result) {
            support = true;
        }
        return support;
    }

    /**
     * Asks the switch-state provider, via call("queryCardStack", "travelReminder"), for the travel
     * reminder booth value. Returns boothSwitchState only when the reply carries state 1, and 0 in
     * every other case, including any exception.
     */
    private static int queryTravelBoothSwitchState(Context context) {
        if (!CalendarUtils.hasSystemProvider(context,
			"com.hihonor.assistant.switchstate")) {
            CalendarLog.logWarnMessage(TAG, " YoYoSwitch provider false ");
            return DEFAULT_BOOTH_UNKNOWN;
        }
        Uri uri = Uri.parse("content://com.hihonor.assistant.switchstate");
        if (uri == null) {
            CalendarLog.logErrorDetail(TAG, "uri is null.");
            return DEFAULT_BOOTH_UNKNOWN;
        }
        try {
            // The unstable client is closed by try-with-resources, and a provider that dies
            // surfaces as an exception here rather than ending this process.
            try (ContentProviderClient contentProviderClient = context.getContentResolver()
                .acquireUnstableContentProviderClient(uri)) {
                if (contentProviderClient != null) {
                    Bundle bundleOut =
                        contentProviderClient.call("queryCardStack", "travelReminder", null);
                    if (bundleOut != null) {
                        // Bundle.getInt returns 0 for a missing key, so a reply without "state"
                        // falls through to the default, and a missing boothSwitchState also yields
                        // 0.
                        if (bundleOut.getInt("state") == 1) {
							return bundleOut.getInt("boothSwitchState");
                        }
                    }
                }
            }
        }  catch (IllegalArgumentException e) {
			CalendarLog.logErrorDetail(TAG, "getTravelReminderBoothSwitchState IllegalArgumentException");
        } catch (RemoteException e) {
			CalendarLog.logErrorDetail(TAG, "getTravelReminderBoothSwitchState RemoteException");
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG, "getTravelReminderBoothSwitchState Exception");
        }
        return DEFAULT_BOOTH_UNKNOWN;
    }

    /**
     * Queries the same provider with the "calendar" argument and an empty Bundle. It reports the
     * switch open only when the reply holds "state" equal to 1; a missing provider, a null client
     * or reply, or any exception gives false.
     */
    private static boolean isYoYoSwitchOpen(Context context) {
        if (!CalendarUtils.hasSystemProvider(context,
            "com.hihonor.assistant.switchstate")) {
            CalendarLog.logWarnMessage(TAG, " YoYoSwitch provider false ");
            return false;
        }
        Uri uri = Uri.parse("content://com.hihonor.assistant.switchstate");
        if (uri == null) {
            CalendarLog.logErrorDetail(TAG, "uri is null.");
            return false;
        }
        try {
            try (ContentProviderClient contentProviderClient = context.getContentResolver()
                .acquireUnstableContentProviderClient(uri)) {
                if (contentProviderClient != null) {
                    Bundle bundleOut = contentProviderClient.call("queryCardStack", "calendar",
                        new Bundle());
                    return bundleOut != null && bundleOut.containsKey("state")
                        && bundleOut.getInt("state") == 1;
                }
            }
        }
		catch (IllegalArgumentException e) {
			CalendarLog.logErrorDetail(TAG, "isYoYoSwitchOpen IllegalArgumentException");
		} catch (RemoteException e) {
			CalendarLog.logErrorDetail(TAG, "isYoYoSwitchOpen RemoteException");
		} catch (Exception e) {
			CalendarLog.logErrorDetail(TAG, "isYoYoSwitchOpen Exception");
		}
        return false;
    }

    /**
     * 重试
     *
     * @param builder baseDisplayArgs
     * @return 是否展示成功
     */
    private boolean retryDisplay(CardDisplayRequestMultiArgs builder) {
        // Resends the same request up to MAX_RETRY_COUNT times, sleeping INTERVAL before each try,
        // and returns true at the first present result. Three empty results in a row return false
        // after about 4.5 seconds on the calling thread.
        RetryCounter retryCounter = new RetryCounter();
        int currentRetryCount = retryCounter.getCount();
        CalendarLog.logInfoDetail(TAG, "doOperateCardList currentRetryCount:"
			+ currentRetryCount + " ,maxRetryCount: " + MAX_RETRY_COUNT);
        while (currentRetryCount < MAX_RETRY_COUNT) {
            try {
                Thread.sleep(INTERVAL);
                // The count rises before the send, so the third empty result makes the count 3 and
                // ends the loop.
                retryCounter.increment();
                Optional<DisplayResult> orDetail = cardManager.a(builder);
				if (orDetail.isPresent()) {
					CalendarLog.logInfoDetail(TAG, "retryDisplay card businessId "
						+ orDetail.get().getBusinessId() + " resultCode " + orDetail.get().getResultCode());
					return true;
				}
                currentRetryCount = retryCounter.getCount();
            } catch (InterruptedException e) {
                CalendarLog.logErrorDetail(TAG, "try to operateCardList again get InterruptedException, info = "
                    + e.getMessage());
            }
        }
		return false;
    }

    /**
     * 安全地设置额外数据
     *
     * @param remoteViews   RemoteViews
     * @param capsuleData   CapsuleData
     */
    private static void setHnExtraDataSafely(RemoteViews remoteViews, CapsuleData capsuleData) {
        // The card still goes out without capsule data when the framework lacks the setHnExtraData
        // method; the resulting NoSuchMethodError is caught and logged as a warning.
        try {
            RemoteViewsEx.setHnExtraData(remoteViews, capsuleData);
        } catch (NoSuchMethodError e) {
            CalendarLog.logWarn(TAG, "safeSetHnExtraData error, version is low");
        }
    }

    /**
     * 设置日程地址颜色
     *
     * @param context         context
     * @param remoteViews     RemoteViews
     * @param locationViewId  int
     * @param color           color
     */
    public static void setAgendaLocationColor(Context context, RemoteViews remoteViews, int locationViewId, int color) {
        // HSVUtils maps the event color to the location text color. The write goes through
        // setRemoteTextColor, so a negative view id is skipped.
        int fontColor = HSVUtils.changeAgendaLocationColor(context, color);
        setRemoteTextColor(remoteViews, locationViewId, fontColor);
    }

    /**
     * 设置日程背景
     *
     * @param context         context
     * @param remoteViews     RemoteViews
     * @param resId           int
     * @param color           color
     */
    public static void setAgendaBackground(Context context, RemoteViews remoteViews, int resId, int color) {
        // HSVUtils picks a background drawable for the color, and it is applied through
        // RemoteViews.setInt calling setBackgroundResource on the target view.
        int finalResId = HSVUtils.changeAgendaBgDrawable(context, color);
        remoteViews.setInt(resId, "setBackgroundResource", finalResId);
    }

    /**
     * 设置日程标题颜色
     *
     * @param context        context
     * @param remoteViews    RemoteViews
     * @param titleViewId    int
     * @param color          color
     */
    public static void setAgendaTitleColor(Context context, RemoteViews remoteViews, int titleViewId, int color) {
        // Any exception from the color mapping or the text-color update is logged and swallowed,
        // so the rest of the card rendering continues.
        try {
            int fontColor = HSVUtils.changeAgendaTitleColor(context, color);
            setRemoteTextColor(remoteViews, titleViewId, fontColor);
        } catch (Exception e) {
            CalendarLog.logError(TAG, "setEventTitleViewColor Exception");
        }
    }

    /**
     * Sets remote text color.
     *
     * @param remoteViews RemoteViews
     * @param resId   id of TextView
     * @param color   Color value
     */
    public static void setRemoteTextColor(RemoteViews remoteViews, int resId, int color) {
        // Negative view ids are logged and not applied, leaving the view's current color.
        if (resId < 0) {
            CalendarLog.logError(TAG, "setRemoteTextColor error resourceId.");
            return;
        }
        remoteViews.setTextColor(resId, color);
    }

    /**
     * 卡片隔离参数
     *
     * @param params        DisplayArgs
     * @param eventId       当前事件id
     * @param oldEventId    已存储的事件id
     * @param prefs         存储sp
     * @param cardType      卡片类型
     */
    private static void fillReportParams(HashMap params, String eventId, String oldEventId, SharedPreferences prefs,
                                         String cardType) {
        // Picks the session id. A changed event id always gets a fresh id. An unchanged one reuses
        // the stored id for its card type; for example, eventId "42" with stored "42" and type
        // "1001" reuses key_session_id. A missing stored id gives "", which makes the session
        // "calendar_".
        String randomId;
        SharedPreferences.Editor editor = prefs.edit();
        if (!TextUtils.equals(eventId, oldEventId)) {
            randomId = generateRandomId();
        }  else if (TextUtils.equals(cardType, "1001")) {
            randomId = prefs.getString("key_session_id", "");
        } else if (TextUtils.equals(cardType, "1002")) {
            randomId = prefs.getString("key_tomorrow_session_id", "");
        }  else if (TextUtils.equals(cardType, "1004")
                || (cardType != null && cardType.startsWith("1004"))) {
            randomId = prefs.getString("key_related_session_id", "");
        } else {
            // Unknown types, such as "1003", "1006" or null, get a fresh id every time, and the
            // save step below stores nothing for them.
            CalendarLog.logWarnMessage(TAG, "card type is unknown");
            randomId = generateRandomId();
        }

        CalendarLog.logErrorDetail(TAG, "randomId: " + randomId);
        // For example, a randomId of 32 characters becomes "calendar_" followed by those
        // characters. The trace id is regenerated on every call, even when the session id is
        // reused.
        params.put("report_sessionID", "calendar_" + randomId);
        params.put("report_traceUID", generateRandomId());
        params.put("report_appPackageName", "com.hihonor.calendar");
        params.put("report_provider", "HONOR");
        params.put("report_serviceUID", "unknown");
        params.put("report_business", "calendar");
        params.put("report_cardType", "remind");

        // 区别不同卡片类型，存储不同的sessionId
        if (TextUtils.equals(cardType, "1001")) {
            editor.putString("key_session_id", randomId);
            editor.putString("key_event_id", eventId);
        } else if (TextUtils.equals(cardType, "1002")) {
            editor.putString("key_tomorrow_session_id", randomId);
            editor.putString("key_tomorrow_event_id", eventId);
        } else if (TextUtils.equals(cardType, "1004")
                || (cardType != null && cardType.startsWith("1004"))) {
            editor.putString("key_related_session_id", randomId);
            editor.putString("key_related_event_id", eventId);
        }
        editor.apply();
    }

    /**
     * 设置item日期view
     *
     * @param remoteViews 出行预约RemoteViews
     * @param record EntityTask
     * @param startTime String
     */
    public static void setItemDate(RemoteViews remoteViews, EntityTask record, String startTime) {
        // A null or empty startTime leaves the date view as it was, with its visibility unchanged.
        if (startTime != null && !startTime.isEmpty()) {
            Context context = CalendarUtils.getAppContext();
            if (context == null) {
                return;
            }
            remoteViews.setViewVisibility(R.id.item_date, View.VISIBLE);
            // Header types 100 and 201 take precedence over completion, so such a row is red even
            // if complete is 1. Otherwise completed rows use the tertiary color and all others the
            // secondary color.
            if (record.headerType == 100 || record.headerType == 201) {
                remoteViews.setTextColor(R.id.item_date,
                        context.getColor(R.color.magic_functional_red_custom_theme));
            } else if (record.complete == 1) {
                remoteViews.setTextColor(R.id.item_date,
                        context.getColor(R.color.magic_color_text_tertiary_custom_theme));
            } else {
                remoteViews.setTextColor(R.id.item_date,
                        context.getColor(R.color.magic_color_text_secondary_custom_theme));
            }
            remoteViews.setTextViewText(R.id.item_date, startTime);
        }
    }

    /**
     * 删除卡片，传参为businessId。
     *
     * @param cardType 卡片类型
     * @param businessId 业务code
     */
    public final void deleteCard2(int cardType, String businessId) {
        // Maps cardType to a business id and card type: 0 to "1001"/today, 1 to "1002"/tomorrow, 2
        // to "1003"/now, 5 to "1006"/review. Type 3 keeps the caller's businessId as "related".
        // Any other value is logged and nothing is removed.
        String tag = "";
		SharedPreferences prefs = context.getSharedPreferences(
            "key_event_sp", Context.MODE_PRIVATE);
        String type = null;
        if (cardType == 0) {
            // A stored event id is read only for the today and tomorrow cards; other types compare
            // against "".
            tag = prefs.getString("key_event_id", "");
            businessId = "1001";
            type = "today";
        } else if (cardType == 1) {
            businessId = "1002";
            type = "tomorrow";
            tag = prefs.getString("key_tomorrow_event_id", "");
        } else if (cardType == 2) {
            businessId = "1003";
            type = "now";
        } else if (cardType == 3) {
            type = "related";
        } else if (cardType == 5) {
            businessId = "1006";
            type = "review";
        } else {
			CalendarLog.logErrorDetail(TAG, "displayCard not support card type");
            return;
		}
		// Operation code 3 is the one both delete paths send; the display paths send 2.
		CardDisplayRequestArg builder = new CardDisplayRequestArg("calendar",
			businessId, 3);

		HashMap<String, String> params = new HashMap<>();
		// The current event id is passed as "". For a today or tomorrow card whose stored id is
		// non-empty, this gives a new session id and overwrites the stored event id with "". For
		// "1003" or "1006", the preferences stay unchanged.
		fillReportParams(params, "", tag, prefs, businessId);
		builder.setType(type);
		builder.setWidgetPackage("com.hihonor.calendar");
		builder.setEndTime(0);
        try {
			// Watch clips for this business id are stopped before the phone card request is sent.
			WearClipManager.stopDisplayAll(context, businessId);
			Optional<DisplayResult> orDetail = cardManager.d(builder);
			if (!orDetail.isPresent()) {
				CalendarLog.logErrorDetail(TAG, "Display card error in deleteCard(). displayResult is null.");
            } else {
				CalendarLog.logInfoDetail(TAG, "delete card businessId " + orDetail.get().getBusinessId()
					+ " resultCode " + orDetail.get().getResultCode());
            }
            // The large card is removed whether or not the small-card request returned a result.
            // Only IllegalArgumentException and BadParcelableException from this block are caught.
            deleteLargeCard(businessId, type);
        } catch (IllegalArgumentException illegalArgException) {
            CalendarLog.logErrorDetail("DesktopCardManager", "display card error, IllegalArgumentException.");
        } catch (BadParcelableException parcelableException) {
            CalendarLog.logErrorDetail("DesktopCardManager",
                    "remove card error = ClassNotFoundException when unmarshalling.");
        }
    }

    /**
     * 删除大卡
     *
     * @param cardId 业务code
     * @param type   卡片类型
     */
    private void deleteLargeCard(String cardId, String type) {
        // only foldable screen can remove pad card
        if (ValmeBexUtil.isFoldable()) {
            // Sends a multi-args removal with the same id, type and zero end time, only when
            // ValmeBexUtil.isFoldable returns true.
            CardDisplayRequestMultiArgs builder = new CardDispReqBuilder("calendar",
                cardId)
                .operation(3)
                .buildMulti();
            builder.setType(type);
            builder.setWidgetPackage("com.hihonor.calendar");
            builder.setEndTime(0);
			Optional<DisplayResult> orDetail = cardManager.d(builder);
			if (!orDetail.isPresent()) {
				CalendarLog.logErrorDetail(TAG, "Display card error. largeResult is null");
            } else {
                CalendarLog.logInfoDetail(TAG, "delete large card businessId " + orDetail.get().getBusinessId()
                    + " resultCode " + orDetail.get().getResultCode());
            }
        }
    }

    /**
     * Builds a 32-character id from the digit and letter table using SecureRandom.
     */
    private static String generateRandomId() {
        char[] sequence = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                           'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
                           'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
                           'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        };
        String randomId = "";
        Random rand = new SecureRandom();
        for (int i = 0; i < 32; i++) {
            // The index is nextDouble() scaled by sequence.length - 1 and truncated; for example,
            // 0.5 gives 17, which is 'H'.
            int j = (int) (rand.nextDouble() * (sequence.length - 1));
            randomId += sequence[j];
        }
        return randomId;
    }

    /**
     * 关联出行卡片
     *
     * @param todayRemoteViews 今日示例图view
     * @param apostleRemoteViews 今日正式view
     * @param dismissTime 卡片消失时间
     * @param arrayList  PendingIntent列表
     * @param endTime 卡片到期时间
     * @param defaultWidgetData 关联出行数据
     * @param eventState 事件状态
     */
    public final void displayRelatedCard(RemoteViews todayRemoteViews,
                                         RemoteViews apostleRemoteViews,
                                         long dismissTime,
                                         ArrayList<ClickPendingIntent> arrayList,
                                         long endTime,
                                         EventDay defaultWidgetData,
                                         EventState eventState) {
        // Notice types come only from the related entry's message, and the array stays empty when
        // there is no entry.
        JsonArray jsonArray = new JsonArray();
        if (defaultWidgetData.getRelatedEventInfoEntry() != null) {
            String message = defaultWidgetData.getRelatedEventInfoEntry().getMessage();
            MessageUtils.addNoticeType(message, jsonArray);
        }
        // The same duration and importance values as the today card; the tomorrow card uses 300
        // and 3.
        int expectedDuration = 1800;
        int urgentImportance = 5;
        String jsonData = buildReminderJson(endTime, urgentImportance, expectedDuration, eventState, jsonArray);
        String businessId = defaultWidgetData.getBusinessId();
        CalendarLog.logInfoDetail(TAG, "set related Card Params");
        String title = this.context.getResources().getString(R.string.departure_schedule);
        HashMap<String, String> params = new HashMap<>();
        CapsuleData capsuleData = new CapsuleData();
        capsuleData.setMainContent(new String[]{title});
        // Cross-day events get the tomorrow capsule icon, same-day events the today icon.
        if (defaultWidgetData.isCrossDay()) {
            capsuleData.setIcon("yoyo_card_tomorrow_simple_icon", "yoyo_card_tomorrow_simple_icon");
        } else {
            capsuleData.setIcon("yoyo_card_today_simple_icon", "yoyo_card_today_simple_icon");
        }
        setHnExtraDataSafely(todayRemoteViews, capsuleData);
        setHnExtraDataSafely(apostleRemoteViews, capsuleData);
        String parentBusinessId = defaultWidgetData.getParentBusinessId();
        params.put("intentId", "intent.VIEW_CALENDAR");
        params.put("parentId", parentBusinessId);
        // This is the only display that sends the cached travelBoothState. It is 0 if the provider
        // was never queried or the query failed.
        params.put("booth", String.valueOf(travelBoothState));
        params.put("title", title);
        // The apostle view serves both the normal_2x2 and large_2x2 sizes, and unlike the today
        // and tomorrow cards no normal_1x2 view is sent.
        ArrayList<RemoteViewsDescriptor> normal = new ArrayList<>();
        normal.add(new RemoteViewsDescriptor(todayRemoteViews, "normal"));
        normal.add(new RemoteViewsDescriptor(apostleRemoteViews, "normal_2x2"));
        normal.add(new RemoteViewsDescriptor(apostleRemoteViews, "large_2x2"));
        CardDisplayRequestMultiArgs displayRequestArgs =
            new CardDispReqBuilder("calendar", businessId)
                    .businessParams(jsonData)
                    .detailType("departure-related")
                    .type("related")
                    .widgetPackage("com.hihonor.calendar")
                    .endTime(dismissTime)
                    .versionCode(HnUtils.getVersionCode(
                            this.context, this.context.getPackageName()))
                    .operation(2)
                    .cardRemoteViewsList(normal)
                    .clickPendingIntents(arrayList)
                    .buildMulti();
        SharedPreferences prefs = this.context.getSharedPreferences(
                "key_event_sp", Context.MODE_PRIVATE);
        // The event id is the related entry's id, or "" without one. It is compared with
        // key_related_event_id under type "1004", so the same related event keeps its session id.
        fillReportParams(params, defaultWidgetData.getRelatedEventInfoEntry() == null ? ""
                : String.valueOf(defaultWidgetData.getRelatedEventInfoEntry().getId()),
                prefs.getString("key_related_event_id", ""),
                prefs, "1004");
        // Report parameters are merged into the request's extras after it is built and must be in
        // place before the send below.
        displayRequestArgs.getExtras().putAll(params);

		// A single attempt is made with no retry; the outcome is only logged because the method
		// returns nothing.
		Optional<DisplayResult> orDetail = cardManager.a(displayRequestArgs);
        if (!orDetail.isPresent()) {
            CalendarLog.logErrorDetail(TAG, "display card error in setDisplayArgs. displayResult is null");
        } else {
			CalendarLog.logInfoDetail(TAG, "display card businessId " + orDetail.get().getBusinessId() + " resultCode "
				+ orDetail.get().getResultCode());
        }
        q_2.e(endTime, TAG,
                androidx.concurrent.futures.b_2.e(dismissTime, "displayRelatedCard, endTime: ", ", deadline:"));
    }

    /**
     * 日历推荐今日卡片
     *
     * @param todayRemoteViews        今日示例图view
     * @param todayRemoteViewsApostle 今日正式view
     * @param tomorrowRemoteViews     明日view
     * @param dismissTime             卡片消失时间
     * @param arrayList               PendingIntent列表
     * @param endTime                 卡片到期时间
     * @param defaultWidgetData       DefaultWidgetData
     * @param eventState 事件状态
     * @return 是否展示成功
     */
    public final boolean displayTodayCard(RemoteViews todayRemoteViews, RemoteViews todayRemoteViewsApostle,
                                          RemoteViews tomorrowRemoteViews, long dismissTime,
                                          ArrayList arrayList, long endTime, DefaultWidgetData defaultWidgetData,
                                          EventState eventState) {
        boolean result;
        // Only rows 0 and 1 contribute; with five visible rows, rows 2 to 4 are passed over by the
        // loop.
        JsonArray jsonArray = new JsonArray();
        TodayCardRowModel todayCardRowModel = defaultWidgetData.getAppWidgetModel();
        List<TodayCardRowModel.RowItem> cList = todayCardRowModel.visibleRows;
        if (cList != null) {
            int cSize = cList.size();
            for (int i = 0; i < cSize; i++) {
                if (i < MAX_TODAY_MESSAGE_COUNT) {
                    String message = cList.get(i).syncData;
                    MessageUtils.addNoticeType(message, jsonArray);
                }
            }
        }
        int expectedDuration = 1800;
        int urgentImportance = 5;
        String jsonData = buildReminderJson(endTime, urgentImportance, expectedDuration, eventState, jsonArray);
        CalendarLog.logInfoDetail(TAG, "displayCard pad, cardType: CARD_TYPE_TODAY endTime: " + dismissTime);

        HashMap<String, String> params = new HashMap<>();
        String title = this.context.getResources().getString(R.string.today_card_title);
        params.put("title", title);
        CapsuleData capsuleData = new CapsuleData();
        capsuleData.setMainContent(new String[]{title});
        capsuleData.setIcon("yoyo_card_today_simple_icon", "yoyo_card_today_simple_icon");
        setHnExtraDataSafely(todayRemoteViews, capsuleData);
        setHnExtraDataSafely(todayRemoteViewsApostle, capsuleData);
        ArrayList<String> eventIds = new ArrayList<>();
        ArrayList<RemoteViewsDescriptor> normal = new ArrayList<>();
        // One RemoteViews set covers four sizes: the preview view is used for normal, the apostle
        // view for both 2x2 sizes, and the tomorrow view for normal_1x2.
        normal.add(new RemoteViewsDescriptor(todayRemoteViews, "normal"));
        normal.add(new RemoteViewsDescriptor(todayRemoteViewsApostle, "normal_2x2"));
        normal.add(new RemoteViewsDescriptor(todayRemoteViewsApostle, "large_2x2"));
        normal.add(new RemoteViewsDescriptor(tomorrowRemoteViews, "normal_1x2"));

        TodayCardRowModel rows = defaultWidgetData.getAppWidgetModel();
        int cTodayRows = rows.eventModels.size();
        // Counts events and tasks together. For example, one event plus one task gives 2, so a
        // second watch clip is built from index 1; with a count of 1 the second slot gets an empty
        // clip.
        int workCount = rows.taskEvents.size() + cTodayRows;
        CalendarLog.logInfo(TAG, "setDisplayArgs workCount:" + workCount);
        // Existing today watch clips are stopped and the "1001" preference is removed before new
        // clips are started, so the watch shows only the current data.
        WearClipManager.stopDisplayAll(context, "1001");
        CalendarHelper2.removePreference(context, "1001");
        WatchClipDataInfo mWearablesClipDataInfo1 = new WatchClipDataInfo(context, defaultWidgetData, 0, dismissTime);
        WatchClipDataInfo emptyClipDataInfo = new WatchClipDataInfo();
        WatchClipDataInfo mWearablesClipDataInfo2;
        if (workCount > 1) {
            mWearablesClipDataInfo2 = new WatchClipDataInfo(context, defaultWidgetData, 1, dismissTime);
        } else {
            mWearablesClipDataInfo2 = emptyClipDataInfo;
        }
        WearClipManager.startDisplay(context, "1001", "today",
                mWearablesClipDataInfo1, mWearablesClipDataInfo2);

        WatchDynamicTodayInfo wearableInfo = new WatchDynamicTodayInfo(context, defaultWidgetData);
        // The watch-facing summary is also sent to the card manager in the extras, under
        // "STCardData".
        params.put("STCardData", wearableInfo.toString());
        String boothSwitchState = String.valueOf(DEFAULT_BOOTH_SUPPORT);
        CardDisplayRequestMultiArgs displayRequestArgs =
            new CardDispReqBuilder("calendar", "1001")
                .businessParams(jsonData)
                .detailType("")
                .type("today")
                .widgetPackage("com.hihonor.calendar")
                .endTime(dismissTime)
                .versionCode(
                    HnUtils.getVersionCode(context,
                        context.getPackageName()))
                .operation(2)
                .cardRemoteViewsList(normal)
                .clickPendingIntents(arrayList)
                .buildMulti();
        params.put("booth", boothSwitchState);
        params.put("intentId", "intent.VIEW_CALENDAR");
        SharedPreferences prefs = context.getSharedPreferences(
                "key_event_sp", Context.MODE_PRIVATE);
        String oldEventIds = prefs.getString("key_event_id", "");
        // Nothing is added to eventIds, so the value compared with the stored key_event_id is
        // "[]". Once that is stored, later today cards reuse the same session id.
        String traceId = eventIds.toString();
        fillReportParams(params, traceId, oldEventIds, prefs, "1001");
        displayRequestArgs.getExtras().putAll(params);

		// An empty result hands the same request to retryDisplay, which can block for several
		// seconds before the method returns.
		Optional<DisplayResult> orDetail = cardManager.a(displayRequestArgs);
        if (!orDetail.isPresent()) {
            CalendarLog.logErrorDetail(TAG, "display card error in setDisplayArgs. displayResult is null");
            result = retryDisplay(displayRequestArgs);
        } else {
			CalendarLog.logInfoDetail(TAG, "display card businessId " + orDetail.get().getBusinessId()
				+ " resultCode " + orDetail.get().getResultCode());
            result = true;
        }

        return result;
    }

    /**
     * The footprint card (card type 4) is not one of the types this manager shows or removes (see
     * deleteCard2), so the request is logged and reported as not shown.
     */
    public final boolean displayFootprintCard(long dismissTime, RemoteViews cardRemoteViews,
                                              RemoteViews previewRemoteViews,
                                              ArrayList<ClickPendingIntent> arrayList, long endTime,
                                              EventState eventState) {
        CalendarLog.logErrorDetail(TAG, "displayCard not support card type");
        return false;
    }

    /**
     * 日历推荐明日卡片
     *
     * @param dismissTime       卡片消失时间
     * @param todayRemoteViews  今日示例图view
     * @param tomorrowRemoteViews   今日正式view
     * @param apostleRemoteViews    明日view
     * @param arrayList         PendingIntent列表
     * @param endTime           卡片到期时间
     * @param dy                DayCardInfo
     * @param eventState        事件状态
     * @return 是否展示成功
     */
    public final boolean displayTomorrowCard(long dismissTime, RemoteViews todayRemoteViews,
                                             RemoteViews tomorrowRemoteViews, RemoteViews apostleRemoteViews,
                                             ArrayList<ClickPendingIntent> arrayList, long endTime,
                                             DayCardInfo dy, EventState eventState) {
        boolean result;
        JsonArray jsonArray = new JsonArray();
        if (dy.getTomorrowEventInfoEntry() != null) {
            String message = dy.getTomorrowEventInfoEntry().getMessage();
            MessageUtils.addNoticeType(message, jsonArray);
        }
        // The tomorrow card uses a shorter expected duration and a lower urgent importance than
        // the today and related cards.
        int expectedDuration = 300;
        int urgentImportance = 3;
        CalendarLog.logInfoDetail(TAG, "displayCard pad, cardType:1 endTime: " + dismissTime);
        String jsonData = buildReminderJson(endTime, urgentImportance, expectedDuration, eventState, jsonArray);
        CalendarLog.logInfoDetail(TAG, "set Tomorrow Card Params");
        String title = this.context.getResources().getString(R.string.tomorrow_card_title);
        HashMap<String, String> params = new HashMap<>();
        ArrayList<ClickPendingIntent> clickPendingIntents = new ArrayList<>();
        CapsuleData capsuleData = new CapsuleData();
        capsuleData.setMainContent(new String[]{title});
        capsuleData.setIcon("yoyo_card_tomorrow_simple_icon", "yoyo_card_tomorrow_simple_icon");
        // The calendar icon is switched to the tomorrow drawable on the preview and 2x2 views; the
        // 1x2 view is left as the caller built it.
        todayRemoteViews.setImageViewResource(R.id.calendar_icon, R.drawable.yoyo_card_tomorrow_icon);
        tomorrowRemoteViews.setImageViewResource(R.id.calendar_icon, R.drawable.yoyo_card_tomorrow_icon);
        setHnExtraDataSafely(todayRemoteViews, capsuleData);
        setHnExtraDataSafely(tomorrowRemoteViews, capsuleData);

        // tomorrowRemoteViews fills both 2x2 sizes and apostleRemoteViews fills normal_1x2,
        // whatever their parameter documentation says.
        ArrayList<RemoteViewsDescriptor> normal = new ArrayList<>();
        normal.add(new RemoteViewsDescriptor(todayRemoteViews, "normal"));
        normal.add(new RemoteViewsDescriptor(tomorrowRemoteViews, "normal_2x2"));
        normal.add(new RemoteViewsDescriptor(tomorrowRemoteViews, "large_2x2"));
        normal.add(new RemoteViewsDescriptor(apostleRemoteViews, "normal_1x2"));

        WatchClipDataInfo mWearablesClipDataInfo = new WatchClipDataInfo(context, dy, dismissTime);
        String oldTomorrowData = CalendarHelper2.getStringPreference(context, "tomorrow", "");
        String tomorrowData = mWearablesClipDataInfo.toString();
        // Watch data is pushed only when its string form differs from the "tomorrow" preference,
        // using the clip id stored under "1002". This method does not update either preference.
        if (!tomorrowData.equals(oldTomorrowData)) {
            WearClipManager.displayData(context,
                    CalendarHelper2.getStringPreference(context, "1002", ""),
                    mWearablesClipDataInfo);
        } else {
            CalendarLog.logInfo(TAG, "same data");
        }
        WatchDynamicTodayInfo wearableInfo = new WatchDynamicTodayInfo(context, dy);
        params.put("STCardData", wearableInfo.toString());
        String boothSwitchState = String.valueOf(DEFAULT_BOOTH_SUPPORT);
        params.put("booth", boothSwitchState);
        params.put("title", title);
        CardDisplayRequestMultiArgs displayRequestArgs =
            new CardDispReqBuilder("calendar", "1002")
                .businessParams(jsonData)
                .detailType("")
                .type("tomorrow")
                .widgetPackage("com.hihonor.calendar")
                .endTime(dismissTime)
                .versionCode(
                    HnUtils.getVersionCode(context,
                        context.getPackageName()))
                .operation(2)
                .cardRemoteViewsList(normal)
                .clickPendingIntents(arrayList)
                .buildMulti();
        params.put("intentId", "intent.VIEW_CALENDAR");
        SharedPreferences prefs = context.getSharedPreferences(
                "key_event_sp", Context.MODE_PRIVATE);
        String oldEventId = prefs.getString("key_tomorrow_event_id", "");
        // The list has nothing added, so the event id given to fillReportParams is "[]", and
        // repeated tomorrow cards reuse the stored session id once "[]" has been saved.
        String sessionId = clickPendingIntents.toString();
        fillReportParams(params, sessionId, oldEventId, prefs, "1002");
        displayRequestArgs.getExtras().putAll(params);

		// As with the today card, an empty result falls back to retryDisplay, and its outcome
		// becomes the return value.
		Optional<DisplayResult> orDetail = cardManager.a(displayRequestArgs);
		if (!orDetail.isPresent()) {
			result = retryDisplay(displayRequestArgs);
		} else {
			CalendarLog.logInfoDetail(TAG, "display card businessId " + orDetail.get().getBusinessId() + " resultCode "
				+ orDetail.get().getResultCode());
			result = true;
		}
        return result;
    }

    /**
     * Mutable attempt count created fresh for each retryDisplay call, so separate retries never
     * share progress.
     */
    private static final class RetryCounter {
        private int count = 0;

        public final void increment() {
            count++;
        }

        public final int getCount() {
            return count;
        }
    }
}
