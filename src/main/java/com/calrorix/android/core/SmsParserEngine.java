/*
 * Wraps the TedSmsSdk to turn an SMS body and sender number into an SmsEntity that carries a
 * CardBase. getInstance builds a single engine, and initialise or initSync prepares the time
 * environment and loads the SDK; parsing also starts that loading when isInitialed reports false.
 * parseResult runs TedSmsSdk.parseSync and converts the result with convertResultToCardbase. It
 * keeps the card only when checkValidCardbase accepts it, and otherwise, when a result exists,
 * builds a bare card from the category. Each parse sets the static TimeParser.currentTimeStamp
 * first, so that base time is shared by all callers.
 */
package com.calrorix.android.core;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.calrorix.android.common.update.Updater;
import com.calrorix.android.contacts.common.ComManager;
import com.calrorix.android.data.SmsEntity;
import com.calrorix.android.smscard.CardBase;
import com.calrorix.android.smscard.CardPlaneTicket_CH;
import com.calrorix.scene.card.CardFactory;
import com.calrorix.scene.extract.TimeExtractor;
import com.calrorix.scene.log.TedLog;
import com.calrorix.scene.log.TedLogger;
import com.calrorix.scene.time.DateUtil;
import com.calrorix.scene.time.TimeEnvironment;
import com.calrorix.scene.time.TimeParser;
import com.calrorix.smscard.InitListener;
import com.calrorix.smscard.OnReInitListener;
import com.calrorix.smscard.Ted;
import com.calrorix.smscard.TedSmsSdk;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;

public class SmsParserEngine {

    public static final String VERSION_NAME = "Version: V 2.2-202410111456492";
    public static final String TAG = "SmsParserEngine";


    public static final int RESULT_ERROR = -1;

    public static final int RESULT_OK = 1;

    public static final int RESULT_NO_FOUND = -2;

    /**
     * The lookbehind and lookahead keep the "当地时间" marker and the bracketed suffix at the very end
     * of the body. Only the run between them is matched: it starts and ends with a digit and may
     * hold digits, spaces, colons and hyphens.
     */
    public static final String AIR_TRAVAL_LOCAL_TIME_REGEX = "(?<=当地时间)[0-9][\\s0-9:\\-]*[0-9](?=【航旅纵横】$)";

    public Context mContext;
    /**
     * Taken from the context passed to getInstance, before an Activity or Service is swapped for
     * its base context.
     */
    public final AssetManager assetManager;

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * engine.
     */
    public static volatile SmsParserEngine mInstance;

    public int cardParserType;

    static {
        // Sets the default logger's minimum level to TedLog.defaultLevel. The cast needs
        // TedLog.logger to be a DefaultLogger; otherwise loading this class fails with a
        // ClassCastException.
        Level level = TedLog.defaultLevel;
        TedLog.DefaultLogger defaultLogger = (TedLog.DefaultLogger) TedLog.logger;
        defaultLogger.minLevel = level.intValue();
        TedLogger logger = TedLog.logger;
    }

    public interface OnInitialiseListener {

        void onCompleted(int result);
    }

    public interface OnUpdateListener{
        void onDataUpdated();
    }

    public SmsParserEngine(Context context, AssetManager assetManager) {
        this.assetManager = assetManager;
        mContext = context;
        printBuildInfo();
    }


    /**
     * 成功返回true,不存在返回false;
     *
     * @param baseCardBase
     * @return
     */
    private boolean checkValidCardbase(CardBase baseCardBase) {
        //base和data校验
        boolean ret = false;
        if (baseCardBase == null) {
            return false;
        }
        // A card passes only with more than one entry in getAllData. With that, a non-null
        // subtitle is enough; otherwise getData must also have more than one entry. For example, 3
        // entries in allData, no subtitle and 1 entry in data gives false.
        if (baseCardBase.getAllData() != null && baseCardBase.getAllData().size() > 1) {
            if (baseCardBase.getSubTitle() != null) {
                return true;
            }
            Map<String, String> data = baseCardBase.getData();
            ret = data != null && data.size() > 1;
        }
        return ret;
    }

    public static SmsParserEngine getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SmsParserEngine.class) {
                if (mInstance == null) {
                    // The assets come from the incoming context. An Activity or Service is then
                    // replaced by its base context, so the singleton holds that context and not
                    // the component. Any other context is kept as passed.
                    AssetManager assets = context.getAssets();
                    if (context instanceof Activity) {
                        context = ((Activity) context).getBaseContext();
                    } else if (context instanceof Service) {
                        context = ((Service) context).getBaseContext();
                    }
                    mInstance = new SmsParserEngine(context, assets);
                }
            }
        }
        return mInstance;
    }

    private void initTedsmsSdkAsync(final OnInitialiseListener listener, String customResDir) {
        // The library is loaded before TedSmsSdk.init, and the same order is used in reInitRes.
        ComManager.loadSo(mContext);
        TedSmsSdk.init(mContext, customResDir, assetManager, new InitListener() {
            @Override
            public void onComplete(int code) {
                // With a null listener, the init code is dropped.
                if (listener != null) {
                    listener.onCompleted(code);
                }
            }
        });
    }

    public long getBaoLongConfigVersion(Context context) {
        return TedSmsSdk.getBaoLongConfigVersion(context);
    }

    public void initSync(String customResDir) {
        TimeEnvironment.init(mContext);
        // Same steps as initialise, but a null listener means no init result is reported.
        initTedsmsSdkAsync(null,customResDir);
    }

    /**
     * @param listener 初始化结果回调
     */
    public void initialise(Context context, OnInitialiseListener listener) {
        initialise(context, listener, null);
    }

    /**
     * 初始化，可指定资源目录
     * @param context
     * @param listener
     * @param customResDir
     */
    public void initialise(Context context, OnInitialiseListener listener, String customResDir) {
        // Uses mContext from getInstance; the context parameter is not read.
        TimeEnvironment.init(mContext);
        initTedsmsSdkAsync(listener,customResDir);

    }

    public boolean isInitialed() {
        return TedSmsSdk.isInitialed();
    }

    public SmsEntity parseMessage(long msgId, String body, String number, long date) {
        // A timeout of -1 is passed unchanged through parseResult to TedSmsSdk.parseSync.
        return parseMessageWithTimeOut(msgId,body,number,date, -1);
    }

    /**
     * @param msgId
     * @param body
     * @param number
     * @param timeOut 解析超时
     * @return
     */
    public SmsEntity parseMessageWithTimeOut(long msgId, String body, String number, long date, int timeOut) {
        // If parseResult yields null, a bare entity with the same four fields is built instead, so
        // callers never get null.
        SmsEntity entity = parseResult(msgId, body, number, timeOut, date);
        if (entity == null) {
            entity = new SmsEntity();
            entity.setMsgId(msgId);
            entity.setBody(body);
            entity.setNumber(number);
            entity.setDate(date);
        }
        return entity;
    }

    /**
     * 航旅纵横长短信解析，对流式短信进行修饰后再解析
     *
     * @param startTime 起飞时间
     * @param endTime   到达时间
     * @param msgId
     * @param body
     * @param number
     * @param smsDate   短信发出时间
     * @param timeOut   解析超时
     */
    public SmsEntity parseMessageWithTimeOutAirTravel(long startTime, long endTime, String timeZone, long msgId, String body, String number, long smsDate, int timeOut) {
        long now = System.currentTimeMillis();

        long timeCard = smsDate;
        //最近0.5小时之内的短信,才把短信接受时间作为基准时间，否则以当前时间为基准时间
        if (now > smsDate && ((now - smsDate) < (1000 * 60 * 30))) {
            timeCard = smsDate;
        } else {
            timeCard = now;
        }
        // A null or empty body comes back as null and is parsed as such.
        body = messageDeNoise(body);
        SmsEntity smsEntity = parseMessageWithTimeOut(msgId, body, number, timeCard, timeOut);
        // Runs after the parse, so the supplied takeoff and arrival times replace the parsed ones,
        // including the end time that setEndTimeLong computed.
        perfectCardTime(startTime, endTime, timeZone, smsEntity);
        return smsEntity;
    }

    /**
     * 航旅纵横短信降噪.
     *
     * @param body
     * @return 去噪后的body，body为空时返回null
     */
    private String messageDeNoise(String body) {
        String originContent = body;
        if (!TextUtils.isEmpty(originContent)) {
            // The matched clock text becomes a single ":". For example, "当地时间08:30" followed by
            // the suffix turns into "当地时间:" followed by the suffix.
            return originContent.replaceAll(AIR_TRAVAL_LOCAL_TIME_REGEX, ":");
        }
        return null;
    }

    /**
     * 时间补齐.
     *
     * @param startTime 起飞时间
     * @param endTime   到达时间
     * @param smsEntity bls结果
     */
    private void perfectCardTime(long startTime, long endTime, String timeZone, SmsEntity smsEntity) {
        // With no zone given, the device's default zone is used; TimeZone.getTimeZone returns GMT
        // for an unknown ID.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        if (!TextUtils.isEmpty(timeZone)) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }

        if (smsEntity != null) {
            CardBase card = smsEntity.getCardBase();

            // Only flight-ticket cards are changed; any other card, or a missing card, is left as
            // parsed.
            if (null == card || !(card instanceof CardPlaneTicket_CH)) {
                return;
            }
            Map<String, String> map = card.getData();
            if (null == map) {
                return;
            }

            // A non-positive time means not supplied and leaves the parsed value. A positive
            // startTime sets both the card timestamp and the formatted "起飞时间" field.
            if (startTime > 0) {
                card.setTimeStamp(startTime);
                map.put("起飞时间", format.format(new Date(startTime)));
            }

            if (endTime > 0) {
                map.put("到达时间", format.format(new Date(endTime)));
                ((CardPlaneTicket_CH) card).setEndTimeLong(endTime);
            }

        }
    }

    /**
     * 处理航旅流式短信特殊化逻辑
     *
     * @param base
     */
    private void setEndTimeLong(CardBase base) {
        if (base instanceof CardPlaneTicket_CH) {
            CardPlaneTicket_CH cardPlaneTicker = (CardPlaneTicket_CH) base;
            // Combines the card's timestamp with its end-time string through
            // DateUtil.resolveEndTime and stores the result as a long.
            long endTimeLong = DateUtil.resolveEndTime(base.getTimeStamp(), cardPlaneTicker.getEndTime());
            cardPlaneTicker.setEndTimeLong(endTimeLong);
        }
    }

    private SmsEntity parseResult(long msgId, String body, String number, long timeOut, long smsDate) {
        // Starts the SDK init with a null listener and the default resource directory, then goes
        // on to parse at once.
        if (!isInitialed()) {
            initTedsmsSdkAsync(null, null);
        }
        // Must be set before parseSync. The field is static and is also set by
        // TimeCalculator.setCurrentTimeStamp, so concurrent parses share the last value written.
        TimeParser.currentTimeStamp = smsDate;
        SmsEntity result = new SmsEntity();
        result.setMsgId(msgId);
        result.setBody(body);
        result.setNumber(number);
        result.setDate(smsDate);
        Ted.Result parseSync = TedSmsSdk.parseSync(number, body, timeOut);
        CardBase card = convertResultToCardbase(parseSync, body);
        // A rejected card is not attached and gets neither fillMissingFiledIfNeed nor the end-time
        // step.
        if (checkValidCardbase(card)) {
            result.setCardBase(card);
            card.fillMissingFiledIfNeed();
            setEndTimeLong(card);
        }
        // The title comes from the card even when checkValidCardbase rejected it.
        if (card != null) {
            result.setTitle(card.getTitleString());
        }
        // Fallback card: its template is the category, and its title map has the subcategory as
        // its only key with "" as value. Its formatted type comes from the code lookup, or
        // "000000" when the lookup gives null, and its sign is the source. When parseSync is null,
        // the entity is returned with no card.
        if (result.getCardBase() == null && parseSync != null) {
            CardBase base = new CardBase();
            base.setTemplate(parseSync.getCategory());
            Map<String, String> title = new HashMap<String, String>(1);
            title.put(parseSync.getSubCategory(), "");
            base.setTitle(title);
            String formatCode = TedSmsSdk.getCodeByName(parseSync.getCategory(), parseSync.getSubCategory());
            base.setFormattedType(formatCode != null ? formatCode : "000000");
            base.setSign(parseSync.getSource());
            result.setCardBase(base);
        }
        return result;
    }

    public static CardBase convertResultToCardbase(Ted.Result result, String smsBody) {
        // A null here is in turn rejected by checkValidCardbase.
        if (result == null) {
            return null;
        }
        List<Ted.TedKV> kvList = result.getKVList();
        CardBase base;
        // CardFactory picks the card type from the result code; the same code is then stored as
        // the formatted type.
        base = CardFactory.createCard(result.getCode());

        Ted.TedKV subTitleTedKv = result.getSubTitle();
        if (subTitleTedKv != null && subTitleTedKv.getKey() != null) {
            String subTitleKey = subTitleTedKv.getKey();
            Map<String,String> sub_title = new HashMap<String, String>(1);
            sub_title.put(subTitleKey, subTitleTedKv.getValue());
            base.setSubTitle(sub_title);
        }
        base.setSign(result.getSource());
        String title = null;
        title = result.getTitle();
        // Falls back to the subcategory when no title is given; the title becomes the only key of
        // the map, with "" as its value.
        if(title == null){
            title = result.getSubCategory();
        }
        Map<String, String> titleMap = new HashMap<String, String>(1);
        titleMap.put(title, "");
        base.setTitle(titleMap);

        // An empty list still calls addData, with an empty map; otherwise every pair is added in
        // list order.
        if (kvList.isEmpty()) {
            base.addData(Collections.<String, String>emptyMap());
        } else {
            for (Ted.TedKV kv : kvList) {
                base.addData(kv.getKey(), kv.getValue());
            }
        }
        base.setFormattedType(result.getCode());
        base.template = result.getCategory();
        base.from = "bls";
        base.setMessage(smsBody);
        return base;
    }

    /**
     * 重新初始化bls
     */
    public void reInitRes(final OnInitialiseListener listener,String customResDir) {
        // Same steps as initTedsmsSdkAsync, but through TedSmsSdk.reInitRes.
        ComManager.loadSo(mContext);
        TedSmsSdk.reInitRes(mContext, customResDir, assetManager, new InitListener() {
            @Override
            public void onComplete(int code) {
                if (listener != null) {
                    listener.onCompleted(code);
                }
            }
        });
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
    }

    public void deleteBlsRes(){}
    /**
     * 释放所有的资源
     */
    public void release() {
        // Also releases TimeExtractor, which releaseResource leaves in place.
        TedSmsSdk.release();
        TimeExtractor.release();
    }

    public void releaseResource() {
        TedSmsSdk.release();
    }

    public static void setUpdateEnable(boolean enable) {
        Updater.enable(enable);
    }

    public void setCardParsersType(int type) {
        cardParserType = type;
    }

    /**
     * Static variant that takes a directory path instead of a Context.
     */
    public static long getBaoLongConfigVersion(String dirPath) {
        return TedSmsSdk.getBaoLongConfigVersion(dirPath);
    }

    public void setReInitListener(OnReInitListener listener) {
        TedSmsSdk.setOnReInitListener(listener);
    }

    private void printBuildInfo() {
        TedLog.print(TAG, "printBuildInfo:\npackage name:com.calrorix.scene\n" + VERSION_NAME);
    }
}
