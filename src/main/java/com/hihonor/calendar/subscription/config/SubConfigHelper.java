/*
 * Keeps one configuration object per subscription type in a lazily created singleton and exposes
 * each through a getter. The constructor fills every slot with an empty default. setConfig later
 * replaces one slot with a bean parsed from JSON by Gson, picking the slot by a SubType key, and
 * can insert that type's cardOrder number into a caller's order list. Nested BaseConfig subclasses
 * define the JSON fields for each type, and UiConfig caches two integers backed by
 * SubscriptionHelper settings. The annotation interfaces list the allowed string and int constants
 * for lint checks.
 */
package com.hihonor.calendar.subscription.config;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.android.calendar.AppContext;
import com.google.gson.annotations.SerializedName;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.subscription.SubscriptionHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SubConfigHelper {

    /**
     * Paired boolean constants that give named values for the hiBoard-skip and subscription-status
     * defaults.
     */
    public static final boolean DEFAULT_SKIP_TO_HIBOARD = true;

    public static final boolean DEFAULT_NO_SKIP_TO_HIBOARD = false;

    public static final boolean DEFAULT_SUB_STATUS = true;

    public static final boolean DEFAULT_NON_SUB_STATUS = false;

    /**
     * Fallback number of hours that UiConfig.getFreezeHours returns when no value has been stored.
     */
    public static final int DEFAULT_FREEZE_HOURS = 24;

    public static final String TAG = "SubConfigHelper";

    /**
     * Marked volatile, which the double-checked locking in getInstance relies on so other threads
     * see a fully constructed object.
     */
    private static volatile SubConfigHelper sInstance;

    private WeatherConfig mWeatherConfig;

    private AlmanacConfig mAlmanacConfig;

    private ConstellationConfig mConstellationConfig;

    private SolarTermsConfig mSolarTermsConfig;

    private HistoryTodayConfig mHistoryTodayConfig;

    private LimitCarConfig mLimitCarConfig;

    private CourseScheduleConfig mCourseScheduleConfig;

    private LotteryConfig mLotteryConfig;

    private SportConfig mSportConfig;

    private HolidayConfig mHolidayConfig;

    /**
     * Only the constructor assigns this field; setConfig has no case for it, so UI settings change
     * through UiConfig's own setters.
     */
    private UiConfig mUiConfig;

    /**
     * Fills every slot with a fresh default so the getters return non-null objects before any
     * setConfig call.
     */
    private SubConfigHelper() {
        mWeatherConfig = new WeatherConfig();
        mAlmanacConfig = new AlmanacConfig();
        mConstellationConfig = new ConstellationConfig();
        mSolarTermsConfig = new SolarTermsConfig();
        mHistoryTodayConfig = new HistoryTodayConfig();
        mLimitCarConfig = new LimitCarConfig();
        mCourseScheduleConfig = new CourseScheduleConfig();
        mLotteryConfig = new LotteryConfig();
        mSportConfig = new SportConfig();
        mHolidayConfig = new HolidayConfig();
        mUiConfig = new UiConfig();
    }

    /**
     * Uses double-checked locking. The unsynchronized first check skips the lock once the instance
     * exists. The second check, inside the lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static SubConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (SubConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new SubConfigHelper();
                }
            }
        }

        return sInstance;
    }

    public AlmanacConfig getAlmanacConfig() {
        return mAlmanacConfig;
    }

    public ConstellationConfig getConstellationConfig() {
        return mConstellationConfig;
    }

    public CourseScheduleConfig getCourseScheduleConfig() {
        return mCourseScheduleConfig;
    }

    public HistoryTodayConfig getHistoryTodayConfig() {
        return mHistoryTodayConfig;
    }

    public HolidayConfig getHolidayConfig() {
        return mHolidayConfig;
    }

    public LimitCarConfig getLimitCarConfig() {
        return mLimitCarConfig;
    }

    public LotteryConfig getLotteryConfig() {
        return mLotteryConfig;
    }

    public SolarTermsConfig getSolarTermsConfig() {
        return mSolarTermsConfig;
    }

    public SportConfig getSportConfig() {
        return mSportConfig;
    }

    public UiConfig getUiConfig() {
        return mUiConfig;
    }

    public WeatherConfig getWeatherConfig() {
        return mWeatherConfig;
    }

    /**
     * Parses json into the config class chosen by type, stores it in that type's field so the
     * matching getter returns it from then on, and returns it. It then inserts the chosen
     * cardOrder value into orderList at usrPinLocation, shifting later entries right. The insert
     * happens only when the index is from 0 to size minus 1; an index equal to size, a negative
     * index or a null list skips it. orderList must be mutable for List.add to succeed. A null
     * type throws NullPointerException from the string switch.
     */
    public BaseConfig setConfig(String type, String json, List<Integer> orderList, int usrPinLocation) {
        BaseConfig config;
        // Starts at 0, the same value as WEATHER_ORDER. The default branch leaves it there, so an
        // unsupported type with a valid pin index still inserts 0.
        int order = 0;
        switch (type) {
            case SubConfigHelper.SubType.HOLIDAY:
                // The assignment both replaces the stored config and yields the parsed bean.
                // Class.cast then types it as the returned BaseConfig, passing null through
                // unchanged.
                config = SubConfigHelper.HolidayConfig.class.cast(mHolidayConfig =
                        (SubConfigHelper.HolidayConfig) GsonUtil.gsonToBean(SubConfigHelper.HolidayConfig.class, json));
                order = cardOrder.FESTIVAL_ORDER;
                break;
            case SubConfigHelper.SubType.ALMANAC:
                config = SubConfigHelper.AlmanacConfig.class.cast(mAlmanacConfig =
                        (SubConfigHelper.AlmanacConfig) GsonUtil.gsonToBean(SubConfigHelper.AlmanacConfig.class, json));
                order = cardOrder.ALMANAC_ORDER;
                break;
            case SubConfigHelper.SubType.SPORT:
                config = SubConfigHelper.SportConfig.class.cast(mSportConfig =
                        (SubConfigHelper.SportConfig) GsonUtil.gsonToBean(SubConfigHelper.SportConfig.class, json));
                order = cardOrder.SPORT_ORDER;
                break;
            case SubConfigHelper.SubType.HISTORY_TODAY:
                config = SubConfigHelper.HistoryTodayConfig.class.cast(mHistoryTodayConfig =
                        (SubConfigHelper.HistoryTodayConfig) GsonUtil.gsonToBean(SubConfigHelper.HistoryTodayConfig.class, json));
                order = cardOrder.HISTORY_ORDER;
                break;
            case SubConfigHelper.SubType.LIMIT_CAR:
                config = SubConfigHelper.LimitCarConfig.class.cast(mLimitCarConfig =
                        (SubConfigHelper.LimitCarConfig) GsonUtil.gsonToBean(SubConfigHelper.LimitCarConfig.class, json));
                order = cardOrder.LIMIT_ORDER;
                break;
            case SubConfigHelper.SubType.SOLAR_TERM:
                config = SubConfigHelper.SolarTermsConfig.class.cast(mSolarTermsConfig =
                        (SubConfigHelper.SolarTermsConfig) GsonUtil.gsonToBean(SubConfigHelper.SolarTermsConfig.class, json));
                order = cardOrder.SOLAR_ORDER;
                break;
            case SubConfigHelper.SubType.LOTTERY:
                config = SubConfigHelper.LotteryConfig.class.cast(mLotteryConfig =
                        (SubConfigHelper.LotteryConfig) GsonUtil.gsonToBean(SubConfigHelper.LotteryConfig.class, json));
                order = cardOrder.LOTTERY_ORDER;
                break;
            case SubConfigHelper.SubType.COURSE_SCHEDULE:
                config = SubConfigHelper.CourseScheduleConfig.class.cast(mCourseScheduleConfig =
                        (SubConfigHelper.CourseScheduleConfig) GsonUtil.gsonToBean(SubConfigHelper.CourseScheduleConfig.class, json));
                order = cardOrder.COURSE_SCHEDULE_ORDER;
                break;
            case SubConfigHelper.SubType.CONSTELLATION:
                config = SubConfigHelper.ConstellationConfig.class.cast(mConstellationConfig =
                        (SubConfigHelper.ConstellationConfig) GsonUtil.gsonToBean(SubConfigHelper.ConstellationConfig.class, json));
                order = cardOrder.CONSTELLATION_ORDER;
                break;
            case SubConfigHelper.SubType.WEATHER:
                config = SubConfigHelper.WeatherConfig.class.cast(mWeatherConfig =
                        (SubConfigHelper.WeatherConfig) GsonUtil.gsonToBean(SubConfigHelper.WeatherConfig.class, json));
                order = cardOrder.WEATHER_ORDER;
                break;
            // Reached for any key not in SubType, including near misses such as "solar_term" where
            // the constant is "solar". The warning logs the raw json, and the method returns null.
            default:
                CalendarLog.logWarn(TAG, "unSupport type:" + type + " json:" + json);
                config = null;
                break;
        }
        // For example, orderList [0, 1, 3] with usrPinLocation 1 and type "almanac" becomes [0, 1,
        // 1, 3]. With usrPinLocation 3 the list is left unchanged, because 3 is not below its
        // size.
        if (usrPinLocation >= 0 && orderList != null && usrPinLocation < orderList.size()) {
            orderList.add(usrPinLocation, order);
        }
        return config;
    }

    /**
     * Display order numbers for the cards, one distinct value from 0 to 9 per type. Source-only
     * retention means the IntDef only guides lint and is gone at runtime.
     */
    @IntDef({
            cardOrder.SOLAR_ORDER,
            cardOrder.LOTTERY_ORDER,
            cardOrder.COURSE_SCHEDULE_ORDER,
            cardOrder.FESTIVAL_ORDER,
            cardOrder.HISTORY_ORDER,
            cardOrder.LIMIT_ORDER,
            cardOrder.ALMANAC_ORDER,
            cardOrder.CONSTELLATION_ORDER,
            cardOrder.WEATHER_ORDER,
            cardOrder.SPORT_ORDER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface cardOrder {
        int SOLAR_ORDER = 3;
        int LOTTERY_ORDER = 8;
        int COURSE_SCHEDULE_ORDER = 7;
        int FESTIVAL_ORDER = 4;
        int HISTORY_ORDER = 5;
        int LIMIT_ORDER = 6;
        int ALMANAC_ORDER = 1;
        int CONSTELLATION_ORDER = 2;
        int WEATHER_ORDER = 0;
        int SPORT_ORDER = 9;
    }

    /**
     * Always reports itself as a default subscription, whatever isDefaultSub value the JSON held.
     */
    public static class WeatherConfig extends BaseConfig {
        @Override
        public boolean isDefaultSub() {
            return true;
        }
    }

    /**
     * Holds the same extra preset path field as HistoryTodayConfig and ConstellationConfig;
     * setConfig fills it when parsing holiday JSON.
     */
    public static class HolidayConfig extends BaseConfig {
        private String presetFilePath;

        public String getPresetFilePath() {
            return presetFilePath;
        }

        public void setPresetFilePath(String presetFilePath) {
            this.presetFilePath = presetFilePath;
        }
    }

    /**
     * Adds an h5Sub value and a second link pair, link2 and link2HiBoard, alongside the link and
     * linkHiBoard inherited from BaseConfig.
     */
    public static class SportConfig extends BaseConfig {

        private String h5Sub;

        private String link2;

        private String link2HiBoard;

        public String getH5Sub() {
            return h5Sub;
        }

        public String getLink2() {
            return link2;
        }

        public String getLink2HiBoard() {
            return link2HiBoard;
        }

        public void setH5Sub(String h5Sub) {
            this.h5Sub = h5Sub;
        }

        public void setLink2(String link2) {
            this.link2 = link2;
        }

        public void setLink2HiBoard(String link2HiBoard) {
            this.link2HiBoard = link2HiBoard;
        }
    }

    /**
     * Has no fields beyond BaseConfig; it gives setConfig a distinct class to parse lottery
     * settings into their own slot.
     */
    public static class LotteryConfig extends BaseConfig {

    }

    /**
     * Adds subDataUrl, a URL held separately from the dataUrl inherited from BaseConfig.
     */
    public static class CourseScheduleConfig extends BaseConfig {
        private String subDataUrl;

        public String getSubDataUrl() {
            return subDataUrl;
        }

        public void setSubDataUrl(String subDataUrl) {
            this.subDataUrl = subDataUrl;
        }
    }

    /**
     * Like LotteryConfig, it carries only the BaseConfig fields.
     */
    public static class LimitCarConfig extends BaseConfig {

    }

    public static class HistoryTodayConfig extends BaseConfig {
        private String presetFilePath;

        public String getPresetFilePath() {
            return presetFilePath;
        }

        public void setPresetFilePath(String presetFilePath) {
            this.presetFilePath = presetFilePath;
        }
    }

    /**
     * Like LotteryConfig, it carries only the BaseConfig fields.
     */
    public static class SolarTermsConfig extends BaseConfig {

    }

    public static class ConstellationConfig extends BaseConfig {
        private String presetFilePath;

        public String getPresetFilePath() {
            return presetFilePath;
        }

        public void setPresetFilePath(String presetFilePath) {
            this.presetFilePath = presetFilePath;
        }
    }

    public static class AlmanacConfig extends BaseConfig {
        @SerializedName("btn1")
        protected String button1Link;

        @SerializedName("btn2")
        protected String button2Link;

        private String presetFilePath;

        public String getButton1Link() {
            return button1Link;
        }

        public String getButton2Link() {
            return button2Link;
        }

        public String getPresetFilePath() {
            return presetFilePath;
        }

        @Override
        public boolean isDefaultSub() {
            return true;
        }

        public void setButton1Link(String button1Link) {
            this.button1Link = button1Link;
        }

        public void setButton2Link(String button2Link) {
            this.button2Link = button2Link;
        }

        public void setPresetFilePath(String presetFilePath) {
            this.presetFilePath = presetFilePath;
        }
    }

    /**
     * String tags for the four operation types; source retention limits the StringDef to lint
     * checks.
     */
    @StringDef({
            activityType.OP_TYPE_SUBSCRIPTION,
            activityType.OP_TYPE_TICKET,
            activityType.OP_TYPE_FESTIVAL_THEME,
            activityType.OP_TYPE_MONTH_STATE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface activityType {
        String OP_TYPE_SUBSCRIPTION = "opSubscription";
        String OP_TYPE_TICKET = "opTicket";
        String OP_TYPE_FESTIVAL_THEME = "opFestivalTheme";
        String OP_TYPE_MONTH_STATE = "opMonthState";
    }

    /**
     * Holds UI-wide settings. monthVersion and freezeHours use -1 to mean not yet loaded, and are
     * read from and written to SubscriptionHelper settings instead of only living in memory.
     */
    public static class UiConfig {
        private String cardOrder;

        private int monthVersion = -1;

        private int freezeHours = -1;

        public String getCardOrder() {
            return cardOrder;
        }

        /**
         * Loads lazily on the first call: while the field is still -1, it reads
         * shared_key_ui_freeze_hours from SubscriptionHelper, falls back to 24, and caches the
         * result. Later calls return the cached value without reading storage, unless the stored
         * value is itself -1.
         */
        public int getFreezeHours() {
            if (freezeHours == -1) {
                freezeHours = SubscriptionHelper.getInstance(AppContext.getAppContext()).getSettingInt(DEFAULT_FREEZE_HOURS,
                        "shared_key_ui_freeze_hours");
            }
            return freezeHours;
        }

        /**
         * Follows the same lazy pattern as getFreezeHours, with key shared_key_month_version and
         * default 0. For example, with nothing stored, the first call caches and returns 0.
         */
        public int getMonthVersion() {
            if (monthVersion == -1) {
                monthVersion = SubscriptionHelper.getInstance(AppContext.getAppContext()).getSettingInt(0,
                        "shared_key_month_version");
            }
            return monthVersion;
        }

        public void setCardOrder(String cardOrder) {
            this.cardOrder = cardOrder;
        }

        /**
         * Updates the cache and persists the value at once, so the lazy getter finds it in storage
         * even after this object is gone.
         */
        public void setFreezeHours(int freezeHours) {
            this.freezeHours = freezeHours;
            SubscriptionHelper.getInstance(AppContext.getAppContext()).putIntSetting(freezeHours,
                    "shared_key_ui_freeze_hours");
        }

        /**
         * Writes through like setFreezeHours. Passing -1 stores -1, which the getter treats as not
         * loaded and rereads on each call.
         */
        public void setMonthVersion(int monthVersion) {
            this.monthVersion = monthVersion;
            SubscriptionHelper.getInstance(AppContext.getAppContext()).putIntSetting(monthVersion,
                    "shared_key_month_version");
        }
    }

    /**
     * Keys accepted by setConfig's switch; each one selects one config slot and one cardOrder
     * value.
     */
    @StringDef({
            SubType.WEATHER,
            SubType.CONSTELLATION,
            SubType.SOLAR_TERM,
            SubType.HISTORY_TODAY,
            SubType.ALMANAC,
            SubType.LIMIT_CAR,
            SubType.COURSE_SCHEDULE,
            SubType.HOLIDAY,
            SubType.SPORT,
            SubType.LOTTERY
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface SubType {
        String CONSTELLATION = "constellation";
        String WEATHER = "weather";
        String SOLAR_TERM = "solar";
        String HISTORY_TODAY = "history";
        String ALMANAC = "almanac";
        String LIMIT_CAR = "limit";
        String COURSE_SCHEDULE = "course";
        String HOLIDAY = "holiday";
        String SPORT = "sport";
        String LOTTERY = "lottery";
    }

    /**
     * Values for BaseConfig.thirdService; isShunzhi compares only against SHUNZHI.
     */
    @StringDef( {
            ThirdServiceType.SHUNZHI,
            ThirdServiceType.ZIWEI
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThirdServiceType {
        String SHUNZHI = "1";
        String ZIWEI = "2";
    }

    /**
     * A named boolean pair that, unlike the other groups, carries no IntDef or StringDef.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {
        boolean AD = true;
        boolean NORMAL = false;
    }

    @StringDef({
            SubItemKey.TYPE,
            SubItemKey.EXPIRY_TIME,
            SubItemKey.UPDATE_TIME,
            SubItemKey.OP_TYPE,
            SubItemKey.VERSION,
            SubItemKey.ACTIVITY_CODE,
            SubItemKey.PRESET_URL,
            SubItemKey.THIRD_SERVICE,
            SubItemKey.FREEZE_HOURS,
            SubItemKey.OPS,
            SubItemKey.OP_ACTIONS,
            SubItemKey.OP_INTERVAL,
            SubItemKey.MONTH_VERSION,
            SubItemKey.OP_DEFAULT,
            SubItemKey.OP_URL_OBJECT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SubItemKey {
        String TYPE = "type";
        String EXPIRY_TIME = "expiryTime";
        String UPDATE_TIME = "updateTime";
        String OP_TYPE = "opType";
        String VERSION = "version";
        String ACTIVITY_CODE = "activityCode";
        String PRESET_URL = "presetUrl";
        String THIRD_SERVICE = "ts";
        String FREEZE_HOURS = "freezeHours";
        String OPS = "ops";
        String OP_ACTIONS = "opActions";
        String OP_INTERVAL = "opInterval";
        String MONTH_VERSION = "monthVersion";
        String OP_DEFAULT = "default";
        String OP_URL_OBJECT = "urlObject";
    }

    /**
     * Fields that every subscription config shares, filled by Gson in setConfig. Subclasses add
     * type-specific fields, and WeatherConfig and AlmanacConfig override isDefaultSub.
     */
    public static abstract class BaseConfig {
        private String type;
        /**
         * Defaults to false. WeatherConfig and AlmanacConfig ignore it because their isDefaultSub
         * overrides return true.
         */
        private boolean isDefaultSub = false;
        private String expiryTime;
        private String dataUrl;
        private String localFileDate;
        /**
         * Parsed from the key ts, which is SubItemKey.THIRD_SERVICE.
         */
        @SerializedName(SubItemKey.THIRD_SERVICE)
        private String thirdService;

        /**
         * Uses the JSON key skip_hiboard. It is read by isSkipToHiBoard and written by
         * setSkipToHiBoard, so the accessor names differ from the field name.
         */
        @SerializedName("skip_hiboard")
        private boolean skipHiBoard = false;

        private String presetUrl;

        /**
         * The JSON keys h5 and h5_hiboard fill link and linkHiBoard.
         */
        @SerializedName("h5")
        private String link;

        @SerializedName("h5_hiboard")
        private String linkHiBoard;

        public String getDataUrl() {
            return dataUrl;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public String getLink() {
            return link;
        }

        public String getLinkHiBoard() {
            return linkHiBoard;
        }

        public String getLocalFileDate() {
            return localFileDate;
        }

        public String getPresetUrl() {
            return presetUrl;
        }

        public String getThirdService() {
            return thirdService;
        }

        public String getType() {
            return type;
        }

        public boolean isDefaultSub() {
            return isDefaultSub;
        }

        /**
         * TextUtils.equals tolerates null, so a missing ts value gives false instead of throwing;
         * only the exact string "1" counts.
         */
        public boolean isShunzhi() {
            return TextUtils.equals(getThirdService(), ThirdServiceType.SHUNZHI);
        }

        public boolean isSkipToHiBoard() {
            return skipHiBoard;
        }

        public void setDataUrl(String dataUrl) {
            this.dataUrl = dataUrl;
        }

        public void setDefaultSub(boolean isDefaultSub) {
            this.isDefaultSub = isDefaultSub;
        }

        public void setExpiryTime(String expiryTime) {
            this.expiryTime = expiryTime;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLinkHiBoard(String linkHiBoard) {
            this.linkHiBoard = linkHiBoard;
        }

        public void setLocalFileDate(String localFileDate) {
            this.localFileDate = localFileDate;
        }

        public void setPresetUrl(String presetUrl) {
            this.presetUrl = presetUrl;
        }

        public void setSkipToHiBoard(boolean skipToHiBoard) {
            this.skipHiBoard = skipToHiBoard;
        }

        public void setThirdService(String thirdService) {
            this.thirdService = thirdService;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
