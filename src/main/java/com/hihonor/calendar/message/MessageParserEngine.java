/*
 * Turns incoming SMS into calendar parse results through two engines. The NLU path sends a message
 * to VoiceKit event extraction and routes each returned notice to a helper by its noticeNo prefix.
 * The TED path queries the shared TedSdk session and routes the resulting card to a processor by
 * its result-code prefix. Messages arrive through SmsObserver, through a full scan from the
 * lastParserSmsDate watermark, or through a URI query, and these three routes end in
 * dispatchSmsList, which uses supportLLM to pick a path for the whole list. NLU failures hand
 * messages back to the TED path, which parses only while engineState, stored by onTedEngineInit,
 * is 1. initEngine starts the parser, checkUpdateConfig raises configVersion and restarts it after
 * a download, and release unregisters the observer, shuts the shared TED state down and sets
 * engineState to -1001.
 */
package com.hihonor.calendar.message;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.calendar.AppContext;
import com.android.calendar.DialogCancelListener;
import com.android.calendar.RunnableDispatcher2;
import com.android.calendar.util.HnUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.zalmeren.llm.service.PluginAbilityChecker;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.nlp.BirthdayHelper;
import com.hihonor.calendar.message.nlp.BusHelper;
import com.hihonor.calendar.message.nlp.BusinessTripHelper;
import com.hihonor.calendar.message.nlp.CateringHelper;
import com.hihonor.calendar.message.nlp.EducationHelper;
import com.hihonor.calendar.message.nlp.ExpressHelper;
import com.hihonor.calendar.message.nlp.FerryHelper;
import com.hihonor.calendar.message.nlp.GeneralEventHelper;
import com.hihonor.calendar.message.nlp.InsuranceHelper;
import com.hihonor.calendar.message.nlp.InterviewHelper;
import com.hihonor.calendar.message.nlp.LotteryHelper;
import com.hihonor.calendar.message.nlp.MarriageHelper;
import com.hihonor.calendar.message.nlp.MedicalHelper;
import com.hihonor.calendar.message.nlp.MeetingHelper;
import com.hihonor.calendar.message.nlp.PhysicalHelper;
import com.hihonor.calendar.message.nlp.ScenicBookingHelper;
import com.hihonor.calendar.message.nlp.ShoppingHelper;
import com.hihonor.calendar.message.nlp.ShowNoticeHelper;
import com.hihonor.calendar.message.nlp.SportActivityNoticeHelper;
import com.hihonor.calendar.message.nlp.VipNoticeHelper;
import com.hihonor.calendar.message.teddy.CateringProcessor;
import com.hihonor.calendar.message.teddy.GroupBuyingProcessor;
import com.hihonor.calendar.message.teddy.ExpressProcessor;
import com.hihonor.calendar.message.teddy.InsuranceProcessor;
import com.hihonor.calendar.message.teddy.LivingMessageProcessor;
import com.hihonor.calendar.message.teddy.MedicalMessageProcessor;
import com.hihonor.calendar.message.teddy.MovieMessageProcessor;
import com.hihonor.calendar.message.teddy.OthersMessageProcessor;
import com.hihonor.calendar.message.teddy.PrefixMessageProcessor;
import com.hihonor.calendar.message.teddy.ScenicSpotProcessor;
import com.hihonor.calendar.message.teddy.ShowTicketsProcessor;
import com.hihonor.calendar.message.teddy.TalentServiceProcessor;
import com.hihonor.calendar.message.teddy.TrafficProcessor;
import com.hihonor.calendar.message.teddy.TrainingProcessor;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.intelligent.voicekit.NluAbilityWrapper;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.calrorix.android.contacts.common.ComManager;

import app.mot.ParserCache;
import app.log.RatingBundleParser;
import app.bill.TagParserType7;
import app.bill.TicketData;
import app.engine.ProgressCompletionCallback;
import app.engine.SmsParserEngine;
import analytics.sms.SmsEntity;
import app.thread.TedTimesInit;
import llm.params.LlmParams;
import app.log3.AppLog;
import smsparser.DateParser;
import smsparser.ParserAssetCleaner;
import smsparser.TimeDiff;
import app.report2.NetworkUtils;
import app.sms.MessageUtils;
import app.sms.ProcessorUtils;
import app.sms.SmsInboxReader;
import state.LockedState;
import app.parse.ResultHelper;
import app.parse.TedSdk;
import app.threads.ThreadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton that holds the parsing state shared by the observer, the NLU path and the
 * TED path. Its static helpers take the instance as a parameter and read or write its private
 * fields directly.
 */
public class MessageParserEngine {
    /**
     * engineState value before any TED init result has been stored. Other values seen in this
     * class are 1, which parseByTed and initEngine treat as ready, and -1001, which release sets.
     */
    public static final int INITIAL_STATE = 0;
    /**
     * Keyed by the first two characters of a TED result code. parseByTed checks whether a code's
     * prefix is a key here. A matching code is only logged and is never handed to
     * OthersMessageProcessor.
     */
    private static final Map<String, String> SERVICE_PREFIX_MAP = new HashMap<String, String>() {
        {
            put("07", "flight");
            put("0F", "lend");
            put("05", "lend");
            put("06", "train");
            put("09", "hotel");
            put("0D", "living_payment");
        }
    };
    /**
     * Keyed by a full TED result code rather than a prefix. A code found here is also kept from
     * OthersMessageProcessor and is logged as a black notice.
     */
    private static final Map<String, String> NOTICE_TITLE_MAP = new HashMap<String, String>() {
        {
            put("47FF06FF", "示例日历日程_问卷调研");
            put("47FF04FF", "示例日历日程_悬赏任务");
            put("47FF22FF", "示例日历日程_beta提醒");
            put("47FF21FF", "示例日历日程_示例Beta提醒");
            put("471001FF", "示例日历日程_运营商");
            put("470F11FF", "示例日历日程_银行");
        }
    };
    /**
     * SmsObserver is registered on this URI with notifyForDescendants set to true, so changes
     * under any path below it also trigger onChange.
     */
    private static final Uri SMS_URI = Uri.parse("content://mms-sms/");
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MessageParserEngine instance = null;
    /**
     * Application context. It stays null when the first getInstance call passes null, until
     * refreshContext fills it from AppContext.
     */
    private Context context;
    /**
     * Written by onTedEngineInit and by release. parseByTed only runs while it is 1, initEngine
     * stops early when it is 1, and submitToTed uses it to pick its delay.
     */
    private int engineState = INITIAL_STATE;
    /**
     * Config version bundled with the app. It comes from an asset file name when one matches, and
     * otherwise from the constant set in the constructor.
     */
    private long baseConfigVersion;
    /**
     * Highest config version known so far, persisted under sp_key_parser_config_version and never
     * lower than baseConfigVersion. When it exceeds baseConfigVersion, initEngine starts the
     * parser from the downloaded backup config instead of the bundled assets.
     */
    private long configVersion;
    /**
     * Formatted date of the last successful remote version fetch. initEngine compares it with
     * today's date to decide whether to post its delayed task again.
     */
    private String checkConfigDate;
    /**
     * Fixed in the constructor as checkBusinessSupport(...) == 0. It decides for every later list
     * whether dispatchSmsList posts the list to a worker or sends it straight to TED.
     */
    private boolean supportLLM;
    /**
     * Parse watermark: the date of the most recently parsed message. It is persisted under
     * sp_key_parser_message_date and passed to SmsInboxReader.readUnparsedSms to choose which
     * messages still need parsing.
     */
    private long lastParserSmsDate;
    /**
     * Created lazily by initVoiceKit and reused across calls. parseByNlu calls init on it before
     * each batch and destroy after it.
     */
    private NluAbilityWrapper nluAbility;
    /**
     * Time of the last SmsObserver change that was acted on, used to ignore changes arriving less
     * than one second apart.
     */
    private long lastChangeTime;
    /**
     * Non-null only while registered with the content resolver. initEngine creates it once, and
     * release unregisters it and clears the field.
     */
    private SmsObserver smsObserver;
    /**
     * 解析回调
     */
    private DialogCancelListener parserCallback;

    /**
     * Private so that getInstance is the only way in. With a null context it returns at once,
     * leaving every field at its default, supportLLM false and configVersion 0.
     */
    private MessageParserEngine(Context context) {
        if (context == null) {
            return;
        }
        // Stores the application context, so the singleton keeps no reference to an Activity or
        // other short-lived context.
        this.context = context.getApplicationContext();
        new PluginAbilityChecker();
        supportLLM = PluginAbilityChecker.checkBusinessSupport(this.context) == 0;
        long now = System.currentTimeMillis();
        checkConfigDate = CalendarHelper2.getStringPreference(this.context, "sp_day_check_config_date", "");
        // The current time is the default, so on first launch only messages dated after this
        // moment count as unparsed.
        lastParserSmsDate = CalendarHelper2.getLongPreference(this.context, now, "sp_key_parser_message_date");
        // A stored watermark in the future, for example after the clock was set back, is pulled
        // back to now. Otherwise every message dated before that future time would look already
        // parsed.
        if (lastParserSmsDate > now) {
            CalendarHelper2.putLongPreference(AppContext.getAppContext(), now, "sp_key_parser_message_date");
            lastParserSmsDate = now;
        }
        // built-in version, used when no bundled config asset carries one
        baseConfigVersion = 1720174875532L;
        AssetManager assetManager = this.context.getAssets();
        String[] assetsList;
        try {
            // Lists the root of the assets folder. An IOException leaves the list null and the
            // built-in version in place.
            assetsList = assetManager.list("");
        } catch (IOException e) {
            CalendarLog.logWarn("MessageParserEngine", "hasIOException");
            assetsList = null;
        }
        if (assetsList != null) {
            for (String fileName : assetsList) {
                if (fileName.contains("baolongconfig")) {
                    // The version is the second underscore-separated part of the first matching
                    // asset name that has at least three parts. For example, baolongconfig_42_x
                    // splits into three parts and gives version 42. A name with only two parts is
                    // skipped and the search goes on.
                    String[] configInfo = fileName.split("_");
                    if (configInfo.length > 2) {
                        baseConfigVersion = Long.parseLong(configInfo[1]);
                        break;
                    }
                }
            }
        }
        // The stored version wins only when it is newer than the bundled one. After an app update
        // whose bundled version is higher, the stored value is raised to it and saved.
        configVersion = CalendarHelper2.getLongPreference(this.context, baseConfigVersion, "sp_key_parser_config_version");
        if (configVersion < baseConfigVersion) {
            configVersion = baseConfigVersion;
            CalendarHelper2.putLongPreference(AppContext.getAppContext(), configVersion, "sp_key_parser_config_version");
        }
        // Always true here, since the field starts null in a new instance. The listener receives
        // this engine and is passed later to SmsParserEngine.start or wrapped in a
        // ProgressCompletionCallback.
        if (parserCallback == null) {
            parserCallback = new DialogCancelListener(this, 4);
        }
        androidx.concurrent.futures.b_2.g("MessageParserEngine",
                new StringBuilder("lastParserSmsDate : ").append(lastParserSmsDate).append(", supportLLM:"),
                supportLLM);
    }

    /**
     * Parses a batch through NLU. It tries to create the ability, initializes it and waits for
     * that to finish, then sends each valid recent message to event extraction, and finally
     * destroys the ability. If the ability cannot be created, the batch is dropped without a TED
     * fallback.
     */
    public static void parseByNlu(MessageParserEngine messageParserEngine, ArrayList<BaseSubHelper.SmsData> smsDataList) {
        if (messageParserEngine.nluAbility == null) {
            CalendarLog.logInfo("MessageParserEngine", "nlp is null");
            messageParserEngine.initVoiceKit();
        }
        // initVoiceKit can still leave the field null, in which case only a warning is logged and
        // nothing in the list is parsed.
        if (messageParserEngine.nluAbility == null) {
            CalendarLog.logWarn("MessageParserEngine", "nlp is still null.");
        } else {
            CalendarLog.logInfo("MessageParserEngine", "nlp nlpParseMessages start " + smsDataList.size());
            // The callback receives both the flag and the latch, so this thread can block until
            // init reports back and then read whether it succeeded.
            AtomicBoolean nluReady = new AtomicBoolean(false);
            CountDownLatch latch = new CountDownLatch(1);
            messageParserEngine.nluAbility.init(messageParserEngine.context, new NluInitCallback(nluReady, latch));
            try {
                // Waits at most 4 seconds. On a timeout the flag is normally still false, so the
                // batch goes to TED below instead of being sent to an ability that is not ready.
                if (!latch.await(4L, TimeUnit.SECONDS)) {
                    CalendarLog.logWarn("MessageParserEngine", "NLU init timeout");
                }
            } catch (InterruptedException e) {
                CalendarLog.logError("MessageParserEngine", "NLU init interrupted");
                // Restores the interrupt flag cleared by await, so code further up the thread can
                // still see the interrupt. Processing goes on with whatever the flag holds.
                Thread.currentThread().interrupt();
            }
            if (nluReady.get()) {
                for (BaseSubHelper.SmsData smsDataRequest : smsDataList) {
                    // The same checks as parseByTed: null entries, empty addresses or bodies, and
                    // addresses that CalendarHelper2.isPhoneNumber accepts are all rejected. A
                    // rejected entry is skipped, and the rest of the list is still processed.
                    boolean isSmsDataRequestInvalid = (smsDataRequest == null
                            || TextUtils.isEmpty(smsDataRequest.address)
                            || CalendarHelper2.isPhoneNumber(smsDataRequest.address)
                            || TextUtils.isEmpty(smsDataRequest.body)) ? true : false;
                    if (isSmsDataRequestInvalid) {
                        CalendarLog.logWarn("MessageParserEngine", "nlp input smsDataRequest is invalid.");
                    } else {
                        // 86400000 ms is 24 hours. A message dated exactly 24 hours before now is
                        // already rejected, because the test uses <=.
                        if (smsDataRequest.date <= System.currentTimeMillis() - 86400000L) {
                            CalendarLog.logWarn("MessageParserEngine", "receive time is less than now one day: " + smsDataRequest.date);
                        } else {
                            // The request carries the body as text, the sender as phoneNumber and
                            // the message date as the timestamp, and enableLlm is switched on. It
                            // is sent in string form.
                            LlmParams params = new LlmParams();
                            params.putString("text", smsDataRequest.body);
                            params.putString("phoneNumber", smsDataRequest.address);
                            params.setTimestamp(smsDataRequest.date);
                            params.enableLlm();
                            NluAbilityWrapper nluAbilityWrapper = messageParserEngine.nluAbility;
                            // Checked again because the field is read inside the loop. If it is
                            // null, only this message goes to TED.
                            if (nluAbilityWrapper == null) {
                                messageParserEngine.tedParseForNLpFail(smsDataRequest);
                            } else {
                                try {
                                    messageParserEngine.handleNlpResult(nluAbilityWrapper.eventExtraction(params.toString()), smsDataRequest);
                                } catch (SecurityException e2) {
                                    CalendarLog.logError("MessageParserEngine", "requires permission:" + e2.getMessage());
                                    messageParserEngine.tedParseForNLpFail(smsDataRequest);
                                }
                            }
                        }
                    }
                }
            } else {
                // The whole batch goes to TED, including entries that the per-message checks above
                // would have rejected, since those checks are repeated on the TED side.
                CalendarLog.logWarn("MessageParserEngine", "NLU init failed, fallback to TED");
                messageParserEngine.submitToTed(smsDataList);
            }
            // Runs on both the success and fallback branches. The field stays set, so the next
            // batch calls init on the same wrapper again.
            messageParserEngine.nluAbility.destroy();
        }
    }

    /**
     * Parses each message with the TED SDK and turns the query result into a TicketData card. It
     * advances the watermark, then routes the card to a processor chosen by the first characters
     * of its formatted type. When engineState is not 1, the whole list is dropped.
     */
    public static void parseByTed(MessageParserEngine messageParserEngine, ArrayList<BaseSubHelper.SmsData> smsDataList) {
        if (messageParserEngine.engineState != 1) {
            CalendarLog.logWarn("MessageParserEngine", "ted sdk init fail." + messageParserEngine.engineState);
            return;
        }
        for (BaseSubHelper.SmsData smsDataRequest : smsDataList) {
            boolean isSmsDataRequestInvalid = (smsDataRequest == null
                    || TextUtils.isEmpty(smsDataRequest.address)
                    || CalendarHelper2.isPhoneNumber(smsDataRequest.address)
                    || TextUtils.isEmpty(smsDataRequest.body)) ? true : false;
            // As in parseByNlu, an invalid or stale entry is skipped and the later entries in the
            // same list are still parsed.
            if (isSmsDataRequestInvalid) {
                CalendarLog.logWarn("MessageParserEngine", "input smsDataRequest is invalid.");
                continue;
            } else if (smsDataRequest.date <= System.currentTimeMillis() - 86400000L) {
                CalendarLog.logWarn("MessageParserEngine", "receive time is less than now one day");
                continue;
            } else {
                // The shared engine provides the context and asset manager used if the SDK has to
                // be started below.
                SmsParserEngine smsParserEngine = SmsParserEngine.getInstance(AppContext.getAppContext());
                long msgId = smsDataRequest.id;
                String body = smsDataRequest.body;
                String number = smsDataRequest.address;
                long date = smsDataRequest.date;
                // With -1 the timed get below is never used, so each query blocks until the
                // session's executor finishes it.
                long timeout = -1;
                // Holding TedSdk.lock gives a consistent read of initState, which release changes
                // under the same lock.
                ReentrantLock tedLock = TedSdk.lock;
                tedLock.lock();
                boolean initialized;
                try {
                    // TedSdk.initState is read under TedSdk.lock. States 0 and 4 mean the SDK is not
                    // running; release() sets 4.
                    int tedState = TedSdk.initState;
                    initialized = tedState != 0 && tedState != 4;
                } finally {
                    tedLock.unlock();
                }
                // the SDK is not running yet, start it without a completion callback
                if (!initialized) {
                    Context engineContext = smsParserEngine.context;
                    ComManager.loadSo(engineContext);
                    ProgressCompletionCallback completionCallback = new ProgressCompletionCallback(null);
                    TedSdk.init(engineContext, null, smsParserEngine.assetManager, completionCallback);
                }
                // A static, process-wide reference time. Each message's relative dates are read
                // against its own receive date, so it is set again before every query.
                DateParser.referenceTime = date;
                SmsEntity smsEntity = new SmsEntity();
                smsEntity.setMsgId(msgId);
                smsEntity.body = body;
                smsEntity.address = number;
                smsEntity.setDate(date);
                // Stays null if init has not finished, init failed, or the query threw. Each of
                // these cases leaves smsEntity without a card unless a later step creates one.
                ResultHelper.QueryResult queryResult = null;
                // A true result from awaitInit must be matched by releaseInit, which is why both
                // branches below call it.
                if (TedSdk.awaitInit()) {
                    // An initResult other than 1 means no usable session, so the query is skipped.
                    if (TedSdk.initResult == 1) {
                        TedSdk.SdkSession sdkSession = TedSdk.session;
                        // The session holds one shared updateTask whose query and tag fields are
                        // overwritten for each message. Holding the session monitor from setting
                        // the fields until the result is read keeps two callers from overwriting
                        // each other's input.
                        synchronized (sdkSession) {
                            TedSdk.SdkSession.ModelUpdateTask modelUpdateTask = sdkSession.updateTask;
                            modelUpdateTask.query = number;
                            modelUpdateTask.tag = body;
                            // query takes the sender and tag takes the body. The task is run on
                            // the session's executor rather than on this thread.
                            Future submit = sdkSession.executor.submit(sdkSession.updateTask);
                            ResultHelper.QueryResult.QueryResultBuilder queryResultBuilder;
                            try {
                                if (timeout > 0L) {
                                    queryResultBuilder = (ResultHelper.QueryResult.QueryResultBuilder) submit.get(timeout, TimeUnit.MILLISECONDS);
                                } else {
                                    queryResultBuilder = (ResultHelper.QueryResult.QueryResultBuilder) submit.get();
                                }
                            } catch (InterruptedException | TimeoutException | ExecutionException e) {
                                // Interruption, timeout and task failure all cancel the task and
                                // give a null builder, so this message ends up with no card.
                                submit.cancel(true);
                                AppLog.error("TedSmsSdk", e.getMessage() != null ? e.getMessage() : e.toString());
                                queryResultBuilder = null;
                            }
                            if (queryResultBuilder != null) {
                                queryResult = new ResultHelper.QueryResult(queryResultBuilder);
                            }
                        }
                        TedSdk.releaseInit();
                    } else {
                        TedSdk.releaseInit();
                    }
                }
                TicketData ticketData = null;
                if (queryResult != null) {
                    List<ResultHelper.KvEntry> kvEntryList = queryResult.getKVList();
                    // The result code decides the concrete TicketData subtype. For example, a code
                    // that maps to TagParserType7 is handled further down.
                    ticketData = NetworkUtils.createTypeHandler(queryResult.getCode());
                    ResultHelper.KvEntry subTitle = queryResult.getSubTitle();
                    if (!(subTitle == null || subTitle.getKey() == null)) {
                        String subTitleStr = subTitle.getKey();
                        HashMap<String, String> subTitleMap = new HashMap<>(1);
                        subTitleMap.put(subTitleStr, subTitle.getValue());
                        ticketData.setSubTitle(subTitleMap);
                    }
                    ticketData.setSign(queryResult.getSource());
                    // Uses the sub-category as the title when the result has none. The title is
                    // stored as a single map key with an empty value.
                    String titles = queryResult.getTitle();
                    if (titles == null) {
                        titles = queryResult.getSubCategory();
                    }
                    HashMap<String, String> title = new HashMap<>(1);
                    title.put(titles, "");
                    ticketData.setTitle(title);
                    // An empty key/value list still adds an empty map, so the card's data is
                    // always filled before the checks below.
                    if (kvEntryList.isEmpty()) {
                        ticketData.addData(Collections.emptyMap());
                    } else {
                        for (ResultHelper.KvEntry kvEntry : kvEntryList) {
                            ticketData.addData(kvEntry.getKey(), kvEntry.getValue());
                        }
                    }
                    ticketData.setFormattedType(queryResult.getCode());
                    ticketData.template = queryResult.getCategory();
                    ticketData.from = "bls";
                    ticketData.setMessage(body);
                }
                // A card is kept only when getAllData holds more than one entry and there is
                // either a subtitle or more than one data entry. For example, a single data entry
                // with no subtitle is rejected, and the fallback card below is used instead.
                if (ticketData != null && ticketData.getAllData() != null
                        && ticketData.getAllData().size() > 1
                        && (ticketData.getSubTitle() != null
                        || (ticketData.getData() != null && ticketData.getData().size() > 1))) {
                    // The kept card becomes the entity's result, and missing fields are filled
                    // before routing.
                    smsEntity.cardBase = ticketData;
                    ticketData.fillMissingFiledIfNeed();
                    // For this subtype, the end time is also stored in milliseconds, computed from
                    // the card's timestamp and its textual end time.
                    if (ticketData instanceof TagParserType7) {
                        TagParserType7 type7 = (TagParserType7) ticketData;
                        type7.setEndTimeLong(TimeDiff.toEndTimeMillis(ticketData.getTimeStamp(), type7.getEndTime()));
                    }
                }
                if (ticketData != null) {
                    ticketData.getTitleString();
                }
                // Runs when the query gave a result but no card was kept. It builds a minimal card
                // from the category and sub-category alone.
                if (smsEntity.cardBase == null && queryResult != null) {
                    TicketData ticketInfo = new TicketData() {};
                    ticketInfo.setTemplate(queryResult.getCategory());
                    HashMap<String, String> title2 = new HashMap<>(1);
                    title2.put(queryResult.getSubCategory(), "");
                    ticketInfo.setTitle(title2);
                    String category = queryResult.getCategory();
                    String subCategory = queryResult.getSubCategory();
                    String formattedType = null;
                    // Looks up the formatted type under its own awaitInit/releaseInit pair. The
                    // finally block releases even if the lookup throws.
                    if (TedSdk.awaitInit()) {
                        try {
                            formattedType = TedSdk.SdkSession.findModelValue(TedSdk.session, category, subCategory);
                        } finally {
                            TedSdk.releaseInit();
                        }
                    }
                    // With no model value, or when init is not done, the formatted type falls back
                    // to six zeros.
                    if (formattedType == null) {
                        formattedType = "000000";
                    }
                    ticketInfo.setFormattedType(formattedType);
                    ticketInfo.setSign(queryResult.getSource());
                    smsEntity.cardBase = ticketInfo;
                }
                // The watermark moves to this message's date and is persisted whether or not a
                // card was produced. Lists read oldest first therefore move it forward message by
                // message.
                messageParserEngine.lastParserSmsDate = smsDataRequest.date;
                CalendarHelper2.putLongPreference(AppContext.getAppContext(), messageParserEngine.lastParserSmsDate, "sp_key_parser_message_date");
                TicketData cardBase = smsEntity.cardBase;
                if (cardBase != null) {
                    // The code selects the processor. A match on the first two characters, or on
                    // those same two characters after a leading 47, goes to the same processor.
                    // For example, both 4738... and 38... go to MedicalMessageProcessor.
                    String teddyResultCode = cardBase.getFormattedType();
                    androidx.constraintlayout.motion.widget.q_2.f("teddyResultCode :", teddyResultCode,
                            "MessageParserEngine");
                    // The full card is written to the detail log only while messages are enabled
                    // and the observer is registered.
                    if (MessageUtils.isMessageEnabled(messageParserEngine.context)
                            && messageParserEngine.smsObserver != null) {
                        CalendarLog.logInfoDetail("MessageParserEngine", "toString :" + cardBase);
                    }
                    // Cards with null or empty data reach no processor at all.
                    if (cardBase.getData() != null && !cardBase.getData().isEmpty()) {
                        if (teddyResultCode.startsWith("38") || teddyResultCode.startsWith("4738")) {
                            MedicalMessageProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("3A") || teddyResultCode.startsWith("473A")) {
                            InsuranceProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("3E") || teddyResultCode.startsWith("473E")) {
                            TrainingProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("43") || teddyResultCode.startsWith("4743")) {
                            ScenicSpotProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("44") || teddyResultCode.startsWith("4744")) {
                            LivingMessageProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("3F") || teddyResultCode.startsWith("473F")) {
                            ShowTicketsProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("37") || teddyResultCode.startsWith("4737")) {
                            TrafficProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("03") || teddyResultCode.startsWith("4703")) {
                            MovieMessageProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("0B") || teddyResultCode.startsWith("470B")) {
                            GroupBuyingProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("41") || teddyResultCode.startsWith("4741")) {
                            CateringProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("45") || teddyResultCode.startsWith("4745")) {
                            TalentServiceProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("08") || teddyResultCode.startsWith("4708")) {
                            ExpressProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else if (teddyResultCode.startsWith("0A") || teddyResultCode.startsWith("470A")) {
                            PrefixMessageProcessor.getInstance().analyzeMessageText(smsEntity);
                        } else {
                            // Codes that match no listed prefix arrive here. The code must be at
                            // least two characters long for substring to succeed.
                            String substring = teddyResultCode.substring(0, 2);
                            boolean z = true;
                            // z is true when the two-character prefix is a SERVICE_PREFIX_MAP key
                            // or the whole code is a NOTICE_TITLE_MAP key. For example, a code
                            // starting with 07 is only logged, while one starting with 01 goes to
                            // OthersMessageProcessor.
                            if (!SERVICE_PREFIX_MAP.containsKey(substring) && !NOTICE_TITLE_MAP.containsKey(teddyResultCode)) {
                                z = false;
                            }
                            if (!z) {
                                OthersMessageProcessor.getInstance().analyzeMessageText(smsEntity);
                            } else if (cardBase.getFormattedType().equals("000000")) {
                                CalendarLog.logInfoDetail("MessageParserEngine", "cardBase no data and nlu notice.");
                            } else {
                                // Both remaining branches only write to the log, and neither hands
                                // the entity to a processor.
                                if (NOTICE_TITLE_MAP.containsKey(teddyResultCode)) {
                                    CalendarLog.logInfoDetail("MessageParserEngine", "cardBase no data and black notice.");
                                } else {
                                    CalendarLog.logInfoDetail("MessageParserEngine", "cardBase no data and no notice.");
                                }
                            }
                        }
                    }
                } else {
                    CalendarLog.logWarn("MessageParserEngine", "smsEntity is null.");
                }
            }
        }
    }

    /**
     * Checks once for a newer remote parser config, downloads it when found, and restarts the
     * parser with it. It stops early when parsing is disabled, consent is missing, the network is
     * down, or the remote version is empty or not newer.
     */
    public static void checkUpdateConfig(MessageParserEngine messageParserEngine) {
        CalendarLog.logInfoDetail("MessageParserEngine", "checkUpdateConfig");
        if (!messageParserEngine.shouldSkipParse()) {
            boolean isNeedSubscriptionAutoUpdate;
            // Only in mainland China, Hong Kong and Macao does an update need the subscription
            // auto-update agreement. In other regions the update is allowed without it.
            if (HnUtils.isChineseMainlandOrHkAndMo() && !CalendarHelper2.isSubscriptionAutoUpdateAgreed(messageParserEngine.context)) {
                isNeedSubscriptionAutoUpdate = false;
            } else {
                isNeedSubscriptionAutoUpdate = true;
            }
            if (!isNeedSubscriptionAutoUpdate) {
                CalendarLog.logWarn("MessageParserEngine", "no agree network");
            } else if (!CalendarHelper2.isNetworkAvailable(messageParserEngine.context)) {
                CalendarLog.logWarn("MessageParserEngine", "has no network");
            } else {
                // The downloader first fetches the remote version and, only when that version is
                // newer, the config zip.
                TedConfigDownloader tedConfigDownloader = new TedConfigDownloader(messageParserEngine.context);
                String serviceConfigVersion = tedConfigDownloader.fetchConfigVersion();
                // Returning before the date is recorded means an empty version leaves
                // checkConfigDate unchanged, so the check can be posted again later the same day.
                if (TextUtils.isEmpty(serviceConfigVersion)) {
                    CalendarLog.logWarn("MessageParserEngine", "service config is null.");
                    return;
                }
                // The date is recorded as soon as any version string arrives, even when no
                // download follows. This stops initEngine from posting again that day.
                messageParserEngine.checkConfigDate = MessageUtils.formatDate(Calendar.getInstance().getTimeInMillis());
                CalendarHelper2.putStringPreference(messageParserEngine.context, "sp_day_check_config_date", messageParserEngine.checkConfigDate);
                long newConfigVersion = CalendarHelper2.parseLongOrDefault(serviceConfigVersion, "MessageParserEngine");
                // Equal or older versions end the check. For example, with stored version 100, a
                // remote 100 does nothing and a remote 101 leads to a download.
                if (newConfigVersion <= messageParserEngine.configVersion) {
                    return;
                }
                // The new version is saved only after the download succeeds, so a failed download
                // is tried again on a later check.
                if (tedConfigDownloader.downloadConfigZip()) {
                    messageParserEngine.configVersion = newConfigVersion;
                    CalendarHelper2.putLongPreference(AppContext.getAppContext(), messageParserEngine.configVersion, "sp_key_parser_config_version");
                    StringBuilder builder = new StringBuilder("config:");
                    androidx.constraintlayout.motion.widget.q_2.e(messageParserEngine.configVersion, "MessageParserEngine", builder);
                    // The singleton is fetched again and its own skip check repeated before the
                    // restart, which is separate from the check on the instance passed in.
                    MessageParserEngine instance2 = getInstance(messageParserEngine.context);
                    CalendarLog.logInfoDetail("MessageParserEngine", "reInitialise");
                    if (!instance2.shouldSkipParse()) {
                        // Downloaded configs are read from bl.mot in the backupbaolongconfig
                        // folder under the TED directory. initEngine uses the same path.
                        String tedConfigPath = AppContext.joinPath(ProcessorUtils.getTedDirectory(instance2.context) + "/backupbaolongconfig", "bl.mot");
                        SmsParserEngine.getInstance(instance2.context).start(instance2.parserCallback, tedConfigPath);
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Reads the messages at a given URI oldest first and dispatches them. Both the READ_SMS and
     * WRITE_CALENDAR results must be 0, otherwise it stops, logging the read-SMS warning in either
     * case.
     */
    public static void parseSmsByUri(Uri uri) {
        CalendarLog.logInfoDetail("MessageParserEngine", "parserSmsByUri");
        boolean z = androidx.core.content.b_2.m(AppContext.getAppContext(), "android.permission.READ_SMS") == 0;
        if (!z || androidx.core.content.b_2.m(AppContext.getAppContext(), "android.permission.WRITE_CALENDAR") != 0) {
            CalendarLog.logWarn("MessageParserEngine", "have no read sms permission.");
            return;
        }
        MessageParserEngine instance2 = getInstance(AppContext.getAppContext());
        ContentResolver contentResolver = AppContext.getAppContext().getContentResolver();
        ArrayList<BaseSubHelper.SmsData> smsDataList = null;
        // Sorting by date ascending lets the per-message watermark updates in both parse paths
        // move forward in order. The try-with-resources block closes the cursor on every path.
        try (Cursor cursor = contentResolver.query(uri, SmsInboxReader.SMS_COLUMNS, null, null, "date ASC")) {
            if (cursor == null) {
                CalendarLog.logError("TrafficSms", "cur is null!");
            } else if (cursor.getCount() == 0) {
                CalendarLog.logInfo("TrafficSms", "Sms count is 0.");
            } else {
                ArrayList<BaseSubHelper.SmsData> readList = new ArrayList<>();
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, and
                // the catch below handles that.
                while (cursor.moveToNext()) {
                    BaseSubHelper.SmsData smsData = new BaseSubHelper.SmsData();
                    smsData.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    smsData.address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                    smsData.body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                    smsData.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                    smsData.serviceCenter = cursor.getString(cursor.getColumnIndexOrThrow("service_center"));
                    smsData.subId = cursor.getString(cursor.getColumnIndexOrThrow("sub_id"));
                    readList.add(smsData);
                }
                // The list is published only after every row has been read, so an exception
                // partway through leaves smsDataList null rather than partly filled.
                smsDataList = readList;
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            CalendarLog.logError("TrafficSms", "readSmsList has a ex");
        }
        // Also reached with null after a failed or empty query, in which case dispatchSmsList only
        // logs.
        instance2.dispatchSmsList(smsDataList);
    }

    /**
     * Stores the TED init state, where 1 means ready for parseByTed.
     */
    public static void onTedEngineInit(MessageParserEngine messageParserEngine, int state) {
        messageParserEngine.engineState = state;
        androidx.appcompat.widget.c_2.g(state, "sms ted engine init complete:", "MessageParserEngine");
    }

    /**
     * Static accessors for the observer's debounce time.
     */
    static long getLastChangeTime(MessageParserEngine messageParserEngine) {
        return messageParserEngine.lastChangeTime;
    }

    static void setLastChangeTime(MessageParserEngine messageParserEngine, long time) {
        messageParserEngine.lastChangeTime = time;
    }

    /**
     * Lets SmsObserver send a freshly read list through the same dispatch as the other entry
     * points.
     */
    static void submitSmsList(MessageParserEngine messageParserEngine, ArrayList<BaseSubHelper.SmsData> allList) {
        messageParserEngine.dispatchSmsList(allList);
    }

    /**
     * Inner class, so each change is handled against its outer engine instance as well as the
     * singleton from getInstance.
     */
    private class SmsObserver extends ContentObserver {
        public SmsObserver() {
            // No Handler is passed, so ContentObserver does not post onChange to any particular
            // Looper.
            super(null);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            CalendarLog.logInfoDetail("MessageParserEngine", "onChange: SmsObserver");
            // Without an application context nothing can be queried, so the change is ignored.
            if (AppContext.getAppContext() == null) {
                CalendarLog.logWarn("MessageParserEngine", "context is null");
                return;
            }
            MessageParserEngine messageParserEngine = MessageParserEngine.this;
            // 判断getLastChangeTime的值是否大于系统的当前时间，如果大于系统当前时间，则将时间设为0
            if (getLastChangeTime(messageParserEngine)
                    > System.currentTimeMillis()) {
                setLastChangeTime(messageParserEngine, 0L);
            }
            // Changes less than 1000 ms after the last handled one are dropped. For example, with
            // the last change at 5000, a change at 5600 is ignored and one at 6200 is handled and
            // becomes the new mark.
            if (System.currentTimeMillis() - getLastChangeTime(messageParserEngine) < 1000L) {
                return;
            }
            // The mark is set before reading, so changes that arrive while the inbox is being read
            // are already throttled.
            setLastChangeTime(messageParserEngine, System.currentTimeMillis());
            MessageParserEngine instance = MessageParserEngine.getInstance(AppContext.getAppContext());
            // Reads only messages after the singleton's watermark, so messages that were already
            // parsed are not dispatched again.
            submitSmsList(instance, SmsInboxReader.readUnparsedSms(getInstance(AppContext.getAppContext()).getLastParserSmsDate()));
        }
    }

    /**
     * Fills in the context left null when the singleton was built without one, and reloads the
     * watermark with the same future-date clamp as the constructor. Other fields skipped by that
     * early return keep their defaults.
     */
    private void refreshContext() {
        if (context == null && AppContext.getAppContext() != null) {
            context = AppContext.getAppContext();
            long now = System.currentTimeMillis();
            lastParserSmsDate = CalendarHelper2.getLongPreference(context, now, "sp_key_parser_message_date");
            if (lastParserSmsDate > now) {
                CalendarHelper2.putLongPreference(AppContext.getAppContext(), now, "sp_key_parser_message_date");
                lastParserSmsDate = now;
            }
            StringBuilder builder = new StringBuilder("checkContext lastParserSmsDate : ");
            androidx.constraintlayout.motion.widget.q_2.e(lastParserSmsDate, "MessageParserEngine", builder);
        }
    }

    public static MessageParserEngine getInstance(Context context) {
        // Double-checked locking. The context from the first successful call is kept, and later
        // arguments are ignored.
        if (instance == null) {
            synchronized (MessageParserEngine.class) {
                if (instance == null) {
                    instance = new MessageParserEngine(context);
                }
            }
        }
        return instance;
    }

    /**
     * Checks, in this order, the context, READ_SMS, WRITE_CALENDAR and the engine switch
     * preference. The first failure is logged and returns true, and parsing also stays off when
     * the preference is unset.
     */
    private boolean shouldSkipParse() {
        // Runs first so that an instance built with a null context can still pass once AppContext
        // is available.
        refreshContext();
        if (context == null) {
            CalendarLog.logWarn("MessageParserEngine", "mContext is Null");
            return true;
        } else if (androidx.core.content.b_2.m(context, "android.permission.READ_SMS") != 0) {
            CalendarLog.logWarn("MessageParserEngine", "have no read sms permission.");
            return true;
        } else if (androidx.core.content.b_2.m(context, "android.permission.WRITE_CALENDAR") != 0) {
            CalendarLog.logWarn("MessageParserEngine", "have no write calendar permission.");
            return true;
        } else if (!CalendarHelper2.getBooleanPreference(context, "sp_key_message_parser_engine", false)) {
            CalendarLog.logWarn("MessageParserEngine", "switch is clone.");
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null or empty list only logs. Otherwise supportLLM decides between a worker post and the
     * TED path for the whole list.
     */
    private void dispatchSmsList(ArrayList<BaseSubHelper.SmsData> smsDataList) {
        if (smsDataList == null || smsDataList.isEmpty()) {
            CalendarLog.logWarn("MessageParserEngine", "no matcher sms.");
        } else if (supportLLM) {
            ThreadManager.getInstance().postToWorker(new androidx.work.impl.PostedActionRunnable(5, this, smsDataList));
        } else {
            submitToTed(smsDataList);
        }
    }

    /**
     * Reads the NLU JSON reply and hands each notice in its data array to a helper chosen by the
     * noticeNo prefix. An empty or unparsable reply sends the message to TED, while a non-zero
     * code or empty data ends handling without TED.
     */
    private void handleNlpResult(String nlpResultStr, BaseSubHelper.SmsData smsData) {
        CalendarLog.logDebug("MessageParserEngine", "nlp result is " + nlpResultStr);
        if (TextUtils.isEmpty(nlpResultStr)) {
            CalendarLog.logErrorDetail("MessageParserEngine", "nlp result is empty");
            tedParseForNLpFail(smsData);
            return;
        }
        JsonObject nlpResultObj =
                MessageUtils.parseJsonObject(nlpResultStr);
        if (nlpResultObj == null) {
            CalendarLog.logErrorDetail("MessageParserEngine", "nlp content is empty");
            tedParseForNLpFail(smsData);
            return;
        }
        // A missing code stays empty, which does not equal 0, so the reply is dropped.
        String nlpResultCode = "";
        if (nlpResultObj.has("code")) {
            nlpResultCode = nlpResultObj.get("code").getAsString();
        }
        if (!TextUtils.equals(nlpResultCode, "0")) {
            androidx.constraintlayout.motion.widget.d_2.h("nlp result code ", nlpResultCode, "MessageParserEngine");
            return;
        }
        // A reply without a data field is treated like an empty array.
        JsonArray nlpDataArray = new JsonArray();
        if (nlpResultObj.has("data")) {
            nlpDataArray = nlpResultObj.getAsJsonArray("data");
        }
        if (nlpDataArray.isEmpty()) {
            CalendarLog.logErrorDetail("MessageParserEngine", "nlp data is empty");
            return;
        }
        boolean hasUnknownNotice = false;
        for (JsonElement subJselement : nlpDataArray) {
            // The watermark is set to the same message date for each notice and saved each time.
            // It moves only when at least one notice is present.
            lastParserSmsDate = smsData.date;
            CalendarHelper2.putLongPreference(AppContext.getAppContext(), lastParserSmsDate, "sp_key_parser_message_date");
            // Each data element must be an object carrying noticeNo.
            String noticeNo = subJselement.getAsJsonObject().get("noticeNo").getAsString();
            boolean valid = false;
            // Prefixes are tested in a fixed order and each notice gets at most one helper.
            if (noticeNo.startsWith("05")) {
                ExpressHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("1C")) {
                BirthdayHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("1E")) {
                PhysicalHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("1F")) {
                MedicalHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("20")) {
                ScenicBookingHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("21")) {
                InterviewHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("22")) {
                BusHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("23")) {
                GeneralEventHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("25")) {
                MeetingHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("26")) {
                BusinessTripHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("27")) {
                CateringHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("28")) {
                ShowNoticeHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("29")) {
                InsuranceHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("2A")) {
                EducationHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("2B")) {
                FerryHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("2C")) {
                VipNoticeHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("2E")) {
                ShoppingHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("35")) {
                SportActivityNoticeHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("36")) {
                LotteryHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            } else if (noticeNo.startsWith("37")) {
                MarriageHelper.getInstance().parseResult(subJselement.toString(), smsData);
                valid = true;
            }
            // valid为false，说明为其他类型的通知短信，输出对应的日志并交给TED解析
            if (!valid) {
                CalendarLog.logErrorDetail("MessageParserEngine", "Unkonw noticeNo " + noticeNo);
                hasUnknownNotice = true;
            }
        }
        // A single unknown notice sends the whole message to TED once, even when other notices
        // from it were already handled. For example, notices 05... and 99... send the first to
        // ExpressHelper and then the full message to TED.
        if (hasUnknownNotice) {
            tedParseForNLpFail(smsData);
        }
    }

    /**
     * Null or empty lists only log. Otherwise the list is posted to a background task.
     */
    private void submitToTed(ArrayList<BaseSubHelper.SmsData> tedSmsDatas) {
        if (tedSmsDatas == null || tedSmsDatas.isEmpty()) {
            CalendarLog.logWarn("MessageParserEngine", "no matcher sms.");
            return;
        }
        // Runs at once when engineState is 1. Otherwise it waits 1000 ms, which gives a pending
        // init time to store its state.
        BackgroundTaskUtils.postBackgroundDelayed(new RunnableDispatcher2(2, this, tedSmsDatas), engineState == 1 ? 0 : 1000);
    }

    /**
     * Wraps one message in a new list so that single NLU failures use the same delayed TED
     * submission as whole batches.
     */
    private void tedParseForNLpFail(BaseSubHelper.SmsData smsData) {
        if (smsData == null) {
            return;
        }
        ArrayList<BaseSubHelper.SmsData> tedSmsDatas = new ArrayList<>();
        tedSmsDatas.add(smsData);
        submitToTed(tedSmsDatas);
    }

    /**
     * Watermark read by SmsObserver to choose which messages to read.
     */
    public final long getLastParserSmsDate() {
        return lastParserSmsDate;
    }

    /**
     * Initializes VoiceKit and creates the NLU ability only once. Later calls return at once while
     * the field is set.
     */
    public final void initVoiceKit() {
        if (nluAbility != null) {
            return;
        }
        Bundle initParams = new Bundle();
        // shouldPreAuth is false in the init bundle, and execStrategy 0 is the only setting given
        // for the ability.
        initParams.putBoolean("shouldPreAuth", false);
        VoiceKit.getInstance().init(context, initParams, new RatingBundleParser(8));
        Bundle params = new Bundle();
        params.putInt("execStrategy", 0);
        nluAbility = VoiceKit.getInstance().createNluAbility(params);
    }

    /**
     * Starts parsing. It syncs the engine switch with the global setting, creates the NLU ability,
     * registers the SMS observer, and can post a delayed config task. It then starts the TED
     * parser from the downloaded config when one is newer than the bundled one, or from the
     * bundled assets otherwise.
     */
    public final void initEngine() {
        CalendarLog.logInfoDetail("MessageParserEngine", "initialise");
        if (shouldSkipParse()) {
            return;
        }
        // A stored state of 1 means TED init already succeeded, so a repeat call changes nothing.
        if (engineState == 1) {
            CalendarLog.logInfoDetail("MessageParserEngine", "it has already been successfully initialized");
            return;
        }
        // The preference is the source of truth. The global setting is only brought in line with
        // it.
        boolean isOpen = CalendarHelper2.getBooleanPreference(context, "sp_key_message_parser_engine", false);
        int sysGlobalSwitchState = 0;
        if (context != null) {
            int globalValue;
            try {
                // Missing or unreadable values count as 0. Any SecurityException or other
                // RuntimeException is caught, so reading this setting never stops init.
                globalValue = Settings.Global.getInt(context.getApplicationContext().getContentResolver(),
                        "calendar_message_engine_enable", 0);
            } catch (SecurityException e) {
                CalendarLog.logError("MessageUtils", "getSettingStr catch a SecurityException ");
                globalValue = 0;
            } catch (RuntimeException e) {
                CalendarLog.logError("MessageUtils", "getSettingStr catch a RuntimeException ");
                globalValue = 0;
            }
            if (globalValue == 1) {
                sysGlobalSwitchState = 1;
            }
        }
        // Writes only when the two values differ. For example, preference on with the global value
        // 0 writes 1.
        if (isOpen != (sysGlobalSwitchState == 1)) {
            MessageUtils.updateEngineEnableState(isOpen ? 1 : 0, context);
        }
        if (!isOpen) {
            CalendarLog.logWarn("MessageParserEngine", "switch is clone.");
            return;
        }
        initVoiceKit();
        // Registers the observer at most once and only while messages are enabled. A later release
        // clears it so it can be registered again.
        if (MessageUtils.isMessageEnabled(context) && smsObserver == null) {
            smsObserver = new SmsObserver();
            context.getContentResolver().registerContentObserver(SMS_URI, true, smsObserver);
        }
        String checkDate = MessageUtils.formatDate(Calendar.getInstance().getTimeInMillis());
        // Runs after a 2 second delay, only on a Chinese system locale and only on a day whose
        // version fetch has not yet been recorded.
        if (!TextUtils.equals(checkDate, checkConfigDate) && AppContext.isChineseSystemLocale()) {
            ThreadManager.getInstance().postToWorkerDelayed(new androidx.core.widget.d_2(this, 4), 2000L);
        }
        // A downloaded config is newer than the bundled one, so the parser starts from the backup
        // config path with parserCallback.
        if (baseConfigVersion < configVersion) {
            String tedConfigPath = AppContext.joinPath(ProcessorUtils.getTedDirectory(context) + "/backupbaolongconfig", "bl.mot");
            SmsParserEngine.getInstance(context).start(parserCallback, tedConfigPath);
        } else {
            SmsParserEngine smsParserEngine = SmsParserEngine.getInstance(context);
            // On the bundled-asset path, stale parser files are deleted and the native libraries
            // loaded before the SDK is initialized. The completion callback wraps parserCallback.
            ParserAssetCleaner.deleteStaleFiles(smsParserEngine.context);
            Context engineContext = smsParserEngine.context;
            ComManager.loadSo(engineContext);
            ProgressCompletionCallback completionCallback = new ProgressCompletionCallback(parserCallback);
            TedSdk.init(engineContext, null, smsParserEngine.assetManager, completionCallback);
        }
    }

    /**
     * Reads every message after the watermark and dispatches it. It also needs the new user
     * agreement preference, and it checks READ_SMS once more before reading.
     */
    public final void parseAllUnparsedSms() {
        CalendarLog.logInfoDetail("MessageParserEngine", "parserAllUnParserSms");
        if (shouldSkipParse()) {
            return;
        }
        // 用户不同意隐私协议的情况下，不进行短信解析
        if (!CalendarHelper2.getBooleanPreference(context,
                "key_user_agree_new", false)) {
            CalendarLog.logWarn("MessageParserEngine", "parserAllUnParserSms user disagree.");
            return;
        }
        boolean z = androidx.core.content.b_2.m(context, "android.permission.READ_SMS") == 0;
        if (z) {
            // Dispatches through the singleton, which shares its watermark with this instance.
            getInstance(AppContext.getAppContext()).dispatchSmsList(SmsInboxReader.readUnparsedSms(lastParserSmsDate));
        } else {
            CalendarLog.logWarn("MessageParserEngine", "have no read sms permission.");
        }
    }

    /**
     * Only checks the engine switch and the user agreement, then posts a task to the main thread
     * with the URI. Permissions are not checked here.
     */
    public final void parseSmsFromUri(Uri uri) {
        if (!CalendarHelper2.getBooleanPreference(context, "sp_key_message_parser_engine", false)) {
            CalendarLog.logWarn("MessageParserEngine", "switch is clone.no need readSmsList");
        } else if (!CalendarHelper2.getBooleanPreference(context,
                "key_user_agree_new", false)) {
            CalendarLog.logWarn("MessageParserEngine", "parserSmsByUri user disagree.");
        } else {
            BackgroundTaskUtils.postMain(new androidx.room.UiActionRunnable(uri, 8));
        }
    }

    /**
     * Stops parsing. It unregisters the observer, waits for running TED queries to finish before
     * dropping the session, marks the shared LockedState as released, and sets engineState to
     * -1001.
     */
    public final void release() {
        CalendarLog.logInfoDetail("MessageParserEngine", "release");
        refreshContext();
        Context releaseContext = context;
        if (releaseContext == null) {
            CalendarLog.logInfoDetail("MessageParserEngine", "release mContext is Null");
            return;
        }
        if (smsObserver != null) {
            releaseContext.getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
        SmsParserEngine.getInstance(releaseContext);
        // stop the TED SDK once no query is running on it
        ReentrantLock tedLock = TedSdk.lock;
        tedLock.lock();
        try {
            int tedState = TedSdk.initState;
            if (tedState != 0 && tedState != 4) {
                // Waits for every pending query. await releases the lock while waiting, so those
                // queries can finish and signal initDone.
                while (TedSdk.pendingCount != 0) {
                    TedSdk.initDone.await();
                }
                // Checked again because the state could change while the lock was released during
                // await. The cleanup therefore runs only once.
                if (TedSdk.initState != 4) {
                    TedSdk.initState = 4;
                    TedSdk.session = null;
                    // The parser cache, the session and one count in sessionCount are all dropped
                    // together with the state change to 4.
                    ParserCache.entries.clear();
                    AtomicInteger instanceCount = TedSdk.sessionCount;
                    instanceCount.decrementAndGet();
                    instanceCount.get();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt skips the remaining cleanup, and finally still releases the lock.
            e.printStackTrace();
        } finally {
            tedLock.unlock();
        }
        // wait until the shared state is idle, then mark it released
        LockedState lockedState = TedTimesInit.lockedState;
        // The status is read and changed only under this lock. 0 or -1 means there is nothing to
        // release.
        ReentrantLock stateLock = lockedState.lock;
        String stateTag = lockedState.tag;
        stateLock.lock();
        try {
            int currentState = lockedState.status;
            if (currentState != 0 && currentState != -1) {
                while (true) {
                    currentState = lockedState.status;
                    Condition condition = lockedState.condition;
                    // Proceeds only when the status is not 1 and no users remain. Otherwise it
                    // waits on the condition and tests again.
                    if (currentState != 1 && lockedState.users == 0) {
                        // Another thread already released it, so nothing is left to do.
                        if (currentState == -1) {
                            break;
                        }
                        while (lockedState.users != 0) {
                            condition.await();
                        }
                        // Clears the helper and sets -1, then wakes all waiters so they see the
                        // released state.
                        TedTimesInit.helper = null;
                        lockedState.status = -1;
                        condition.signalAll();
                        break;
                    }
                    condition.await();
                }
            }
        } catch (InterruptedException e) {
            // Interruption is logged under the state's tag, and the lock is still released in
            // finally.
            AppLog.LoggerCore logger = AppLog.withTag(stateTag);
            String message = e.toString();
            logger.log(AppLog.severe, message);
        } finally {
            stateLock.unlock();
        }
        // Set whether or not the TED cleanup above finished. parseByTed then drops lists,
        // submitToTed uses its 1000 ms delay, and initEngine no longer counts the engine as
        // initialized.
        engineState = -1001;
    }
}
