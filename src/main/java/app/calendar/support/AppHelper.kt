/*
 * Collects stateless helpers for the calendar app: analytics setup and event reporting, launch
 * intents and a task-group header for home-screen cards, holiday or lunar text for a day, int,
 * byte and hex conversion, and checks for printable payloads. For analytics, initHiAnalytics fills
 * a ReportBuilder and passes it to createAnalyticsInstance, which registers a config store and
 * publishes a wrapper in ConfigSingleton. onEvent, onEventWithMap and onReport read that singleton
 * and do nothing while it is unset, so initialization must come first. The object is also a Gson
 * ObjectConstructor that returns a concurrent sorted map, and a Glide Encoder that writes
 * ByteBuffers to files. Its only state of its own is putIBinderMethod, a reflective method that is
 * looked up on first use and then cached.
 */
package app.calendar.support

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log

import androidx.core.content.b_2

import com.android.calendar.AllInOneActivity
import com.android.calendar.CalendarUtils
import com.android.calendar.hap.subscription.SubscriptionUtils
import com.android.calendar.hap.subscription.calendars.ICalLocalCalendar
import com.android.calendar.util.HnUtils
import com.bumptech.glide.util.ByteBufferUtil
import com.google.android.exoplayer2.util.Util
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent
import com.hihonor.calendar.R
import com.hihonor.calendar.common.utils.CalendarLog
import com.hihonor.calendar.common.utils.CalendarTime
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter
import com.hihonor.calendar.widget.month.LunarDateText
import com.hihonor.calendar.widget.month.MonthWidgetUtils

import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options

import analytics.config.AnalyticsDataManager
import analytics.config.AnalyticsSettings
import analytics.config.AppStateManager
import analytics.config.ConfigSingleton
import analytics.config.ConfigStore
import analytics.config.EventDispatcher
import analytics.config.FeatureFlags
import analytics.config.LogConfig
import analytics.config.Logger2
import analytics.config.Logger3
import analytics.config.ReportBuilder
import analytics.config.ReportConfig
import analytics.config.StringValidator
import analytics.config.WordLookup

import taskfolder.FolderHeadItem

import calendar.holiday.HolidayUtils

import net.ralmero.TlsSocketFactory

import reminder2.TaskRepository

import java.io.Closeable

import download.FileRequest

import app.fileutil.FileUtils

import netclient.DefaultNetworkClient

import app.report2.NetworkUtils

import validation.RegexChecker

import com.google.gson.internal.ObjectConstructor

import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentSkipListMap

import kotlin.experimental.and
import kotlin.experimental.xor
import kotlin.reflect.KClass
import kotlin.jvm.internal.ClassBasedDeclarationContainer

import okhttp3.MediaType

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

/**
 * Shared static helpers for analytics setup, event reporting, card intents, byte and hex
 * conversion, and file writing. It also acts as an Encoder and an ObjectConstructor.
 */
object AppHelper : Encoder<Any>, ObjectConstructor<Any> {
    const val DEFAULT_VALUE = 0

    @JvmStatic
    fun initAnalyticsLog() {
        // Sets the shared log config to level 3 and enables it; the banner goes straight to the
        // platform log, so it does not depend on that config.
        val logConf: LogConfig = Logger2.logConfig
        Log.i("HiAnalyticsSDK",
                "\n=======================================\n HiAnalyticsSDK_2.2" +
                        ".0.308\n=======================================")
        logConf.level = 3
        logConf.enabled = true
    }

    @JvmStatic
    fun initHiAnalytics(
        context: Context?, analyticsUrl: String?) {
        val builder = ReportBuilder(context)
        Logger2.debug("Builder.setEnableImei(boolean isReportAndroidImei) is execute.")
        Logger2.debug("Builder.setEnableUDID(boolean isReportUDID) is execute.")
        Logger2.debug("Builder.setEnableSN(boolean isReportSN) is execute.")
        // Slots 0 and 1 both get the same address, so both collect URLs point at one endpoint.
        builder.setCollectURL(0, analyticsUrl)
        builder.setCollectURL(1, analyticsUrl)
        Logger2.debug("Builder.setAppID is execute")
        // createAnalyticsInstance validates this fixed id later and replaces it with the package
        // name if it fails.
        builder.appId = "com.huawei.hwid"
        createAnalyticsInstance(builder)
    }

    /**
     * Builds a ConfigStore, registers it under the tag in AppStateManager.configs, copies the
     * builder's oper and maint configs into it, and initializes the data manager and settings with
     * the context. It then publishes the WordLookup wrapper to ConfigSingleton. A null context
     * aborts before anything is registered.
     */
    private fun createAnalyticsInstance(builder: ReportBuilder) {
        val context = builder.context
        val configTag = "_hms_config_tag"
        if (context == null) {
            Logger2.error("analyticsConf create(): context is null,create failed!")
            return
        }
        Logger2.debug("Builder.create() is execute.")
        val configWrapper = WordLookup()
        val configStore = ConfigStore()
        configWrapper.store = configStore
        AppStateManager.getInstance()
        // The store is registered before its configs are assigned, so the map holds the same
        // object that the next lines fill in.
        AppStateManager.configs.put(configTag, configStore)
        val operConfig = ReportConfig(builder.operConfig)
        Logger2.debug("HiAnalyticsInstanceImpl.setOperConf() is executed.TAG: $configTag")
        configStore.operConfig = operConfig
        val maintConfig = ReportConfig(builder.maintConfig)
        Logger2.debug("HiAnalyticsInstanceImpl.setMaintConf() is executed.TAG : $configTag")
        configStore.maintConfig = maintConfig
        AnalyticsDataManager.getInstance().init(context)
        AnalyticsSettings.getInstance().init(context)
        // Once this is set, isHiAnalyticsInitialized, onEvent, onEventWithMap and onReport treat
        // the SDK as ready.
        ConfigSingleton.instance.config = configWrapper
        val dataManager = AnalyticsDataManager.getInstance()
        var appId = builder.appId
        Logger2.debug("HiAnalyticsDataManager.setAppid(String appid) is execute.")
        val managerContext = dataManager.context
        // The app id is stored only when the data manager has a context; otherwise the global
        // config keeps whatever id it had.
        if (managerContext == null) {
            Logger2.warn("sdk is not init")
        } else {
            val packageName = managerContext.packageName
            if (TextUtils.isEmpty(appId)) {
                Logger2.warnWithTag("hmsSdk", "checkStrParameter() Parameter verification failure! Parameter:appID")
                appId = packageName
            } else if (TextUtils.isEmpty(appId)) {
                Logger2.warnWithTag("hmsSdk", "checkString() Parameter is null! Parameter:appID")
                appId = packageName
            } else if (!RegexChecker.matches("[a-zA-Z0-9_][a-zA-Z0-9. _-]{0,255}", appId)) {
                Logger2.warnWithTag("hmsSdk", "checkString() Parameter verification failure! Parameter:appID")
                appId = packageName
            }
            AppStateManager.getInstance().globalConfig.appId = appId
        }
    }

    /**
     * Every checked failure while building the socket factory is rethrown as an AssertionError, so
     * callers get either a factory or an unchecked error.
     */
    @JvmStatic
    fun createSecureClient(context: Context?): TlsSocketFactory? {
        return try {
            TlsSocketFactory.getInstance(context)
        } catch (e: IOException) {
            throw AssertionError(e)
        } catch (e: CertificateException) {
            throw AssertionError(e)
        } catch (e: NoSuchAlgorithmException) {
            throw AssertionError(e)
        } catch (e: IllegalAccessException) {
            throw AssertionError(e)
        } catch (e: KeyStoreException) {
            throw AssertionError(e)
        } catch (e: KeyManagementException) {
            throw AssertionError(e)
        }
    }

    /**
     * Despite its name, this clears the target path, downloads fromUrlString there through the
     * shared network client, and reports whether a File came back and exists. It returns false for
     * a null context, an empty URL or path, and any Throwable, including a failed cast of the
     * client.
     */
    @JvmStatic
    fun fileExistsInAppDir(
        context: Context?, fromUrlString: String?, localPath: String?,
        caller: String?
    ): Boolean {
        var localPath = localPath
        return try {
            if (context == null || TextUtils.isEmpty(fromUrlString) || TextUtils.isEmpty(localPath)) {
                false
            } else {
                val separator = File.separator
                // A relative path is resolved under the app's files directory, so "img/a.png"
                // becomes filesDir + "/img/a.png"; absolute paths are kept as given.
                localPath = if (!localPath!!.startsWith(separator)) {
                    context.filesDir.absolutePath.plus(separator + localPath)
                } else localPath
                val targetFile = File(localPath)
                FileUtils.deleteRecursively(targetFile)
                val parent = targetFile.parentFile
                // Missing parent directories are created so the download has somewhere to write.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs()
                }
                val request = FileRequest(fromUrlString)
                request.toPath = localPath
                request.caller = caller
                val client = NetworkUtils.getInstance()
                val fileClass = Class.forName("java.io.File")
                client as DefaultNetworkClient
                // The File class is passed as the expected result type; the result is true only if
                // the returned object is a File that exists on disk.
                val downloadedFile = DefaultNetworkClient.execute(request, fileClass)
                downloadedFile is File && downloadedFile.exists()
            }
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    fun buildTaskGroupInfo(context: Context): FolderHeadItem {
        val allTasksGroup = buildAllTasksGroup(context)
        val counts = TaskRepository.queryUndeletedTaskCounts()
        allTasksGroup.total = counts.total
        allTasksGroup.done = counts.done
        return allTasksGroup
    }

    @JvmStatic
    fun buildAllTasksGroup(context: Context): FolderHeadItem {
        val group = FolderHeadItem()
        val allTaskTxt = context.resources.getString(R.string.list_drawer_all_tasks)
        group.title = allTaskTxt
        group.iconRes = R.drawable.hwbottomtab_selector_todo
        group.type = 2
        group.status = 1
        group.uuid = "default_todo_group_uuid"
        return group
    }

    @JvmStatic
    fun buildCalendarIntent(context: Context, startFromToday: Boolean): Intent {
        val target = CalendarTime()
        target.clearTime()
        var targetTime = target.toMillis()
        if (!startFromToday) {
            targetTime += 86400000L
        }
        return Intent(Intent.ACTION_MAIN).apply {
            setClass(context, AllInOneActivity::class.java)
            addCategory(Intent.CATEGORY_LAUNCHER)
            putExtra("beginTime", targetTime)
            putExtra("VIEW", "MY_DAY")
            putExtra("com.android.calendar.widget", true)
            putExtra("widget_view_event", false)
            // NEW_TASK lets the intent start an activity from a non-activity context, and
            // CLEAR_TOP brings an existing instance to the top instead of stacking a new one.
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            MonthWidgetUtils.addHwFlagsToIntent(this)
        }
    }

    @JvmStatic
    fun buildCardPendingIntent(
        requestId: Int,
        context: Context,
        startFromToday: Boolean
    ): ClickPendingIntent {
        val intent = buildCalendarIntent(context, startFromToday)
        val cardType = if (startFromToday) TodayCardPresenter.getInstance(context).cardType
        else 3
        intent.putExtra("intent_extra_card_type", cardType)
        intent.putExtra("intent_extra_card_area", 1)
        return ClickPendingIntent(
            requestId,
            3,
            intent
        )
    }

    @JvmStatic
    fun isHiAnalyticsInitialized(): Boolean {
        return ConfigSingleton.instance.config != null
    }

    private const val TAG_EVENT_CLOUD = "EventCloudDataUtils"
    @JvmStatic
    fun parseHasNoYear(json: String?): Long {
        var isLunarYear: Long = -1 // 初始化为默认值
        val jsonObject: JsonObject
        if (TextUtils.isEmpty(json)) {
            CalendarLog.logInfoDetail(TAG_EVENT_CLOUD, "json is empty")
        } else {
            val jsonObj = parseJson(json)
            if (jsonObj == null) {
                CalendarLog.logInfoDetail(TAG_EVENT_CLOUD, "jsonObject is null")
            } else {
                jsonObject = jsonObj
                // 获取 JSON 中的字段
                val isLunarElement = jsonObject["hasNoYear"]
                if (isLunarElement != null && !isLunarElement.isJsonNull) {
                    isLunarYear = try {
                        isLunarElement.asInt.toLong()
                    } catch (e: UnsupportedOperationException) {
                        CalendarLog.logInfoDetail(TAG_EVENT_CLOUD, "get int exception")
                        return -1
                    }
                }
            }
        }
        return isLunarYear
    }

    /**
     * Returns null for empty input, malformed JSON, or valid JSON that is not an object, because
     * asJsonObject throws IllegalStateException for arrays and primitives.
     */
    private fun parseJson(json: String?): JsonObject? {
        val jsonObject: JsonObject?
        jsonObject = if (TextUtils.isEmpty(json)) {
            null
        } else {
            try {
                val jsonElement = JsonParser().parse(json)
                jsonElement.asJsonObject
            } catch (e: JsonSyntaxException) {
                CalendarLog.logErrorDetail(TAG_EVENT_CLOUD, "parseJson err.")
                null
            } catch (e: IllegalStateException) {
                CalendarLog.logErrorDetail(TAG_EVENT_CLOUD, "parseJson err.")
                null
            }
        }
        return jsonObject
    }

    /** Returns the boxed wrapper class for a primitive class, otherwise the class itself. */
    @JvmStatic
    fun KClass<*>.toJavaObjectType(): Class<*> {
        // The cast assumes the KClass is backed by a Java class; for Int::class, jClass is the
        // primitive int, which the switch below maps to java.lang.Integer.
        var type: Class<*> = (this as ClassBasedDeclarationContainer).jClass
        if (!type.isPrimitive) {
            return type
        }
        when (type.name) {
            "double" -> type = Double::class.javaObjectType
            "int" -> type = Int::class.javaObjectType
            "byte" -> type = Byte::class.javaObjectType
            "char" -> type = Char::class.javaObjectType
            "long" -> type = Long::class.javaObjectType
            "void" -> type = Void::class.java
            "boolean" -> type = Boolean::class.javaObjectType
            "float" -> type = Float::class.javaObjectType
            "short" -> type = Short::class.javaObjectType
            else -> {
            }
        }
        return type
    }

    @JvmStatic
    fun closeQuietly(cacheable: Closeable?) {
        try {
            cacheable?.close()
        } catch (ignored: IOException) {
        }
    }

    @JvmStatic
    fun bytesToInt(bArr: ByteArray): Int {
        var result = 0
        for (i in 0..3) {
            result = (result shl 8) or (bArr[i].toInt() and 255)
        }
        return result
    }

    @JvmStatic
    fun bytesToHex(bytes: ByteArray?): String {
        if (bytes != null && bytes.size != 0) {
            val builder = StringBuilder()
            for (b in bytes) {
                val hex = Integer.toHexString(b.toInt() and 0xff)
                if (hex.length == 1) {
                    builder.append('0')
                }
                builder.append(hex)
            }
            return builder.toString()
        }
        return ""
    }

    @JvmStatic
    fun intToBytes(length: Int): ByteArray {
        val buf = ByteArray(4)
        for (i in 0..3) {
            buf[i] = (length shr 32 - (i + 1) * 8).toByte() and 255.toByte()
        }
        return buf
    }

    @JvmStatic
    fun hexToBytes(hex: String?): ByteArray {
        if (TextUtils.isEmpty(hex)) {
            return ByteArray(0)
        }
        val hex2 = hex!!.uppercase(Locale.ENGLISH)
        val bytesResult = ByteArray(hex2.length / 2)
        try {
            val hexArray = hex2.toByteArray(charset("UTF-8"))
            for (i in bytesResult.indices) {
                bytesResult[i] = (java.lang.Byte.decode("0x" + String(byteArrayOf(hexArray[i * 2]), charset("UTF-8")))
                    .toInt() shl 4).toByte() xor java.lang.Byte.decode("0x" + String(byteArrayOf(hexArray[i * 2 + 1]), charset("UTF-8")))
                    .toByte()
            }
        } catch (e: UnsupportedEncodingException) {
            // After a decode failure, an empty array is returned, as for empty input.
            b_2.q("HexUtil", "hex string 2 byte array exception : " + e.message)
            return ByteArray(0)
        } catch (e: NumberFormatException) {
            b_2.q("HexUtil", "hex string 2 byte array exception : " + e.message)
            return ByteArray(0)
        }
        return bytesResult
    }

    @JvmStatic
    fun getHolidayText(context: Context?, day: CalendarTime): String {
        var lunarText = ""
        var holidayText = ""
        if (context == null) {
            return ""
        }
        val year = day.year
        val month = day.month
        val dayOfMonth = day.day
        val lunarDateText = LunarDateText(context)
        lunarDateText.setDate(year, month + 1, dayOfMonth)
        var isShowHoliday = false
        var calendarDisplayId: String? = null
        var isPreLoadCal = false
        try {
            isShowHoliday = SubscriptionUtils.showCountryHolidaysBySwitch(context)
            calendarDisplayId = HnUtils.getChangedCalendarDisplayId(context)
            isPreLoadCal = "0001" == calendarDisplayId
            CalendarLog.logInfoDetail("CardUtils", "isShowHoliday $isShowHoliday calendarDisplayId $calendarDisplayId")
            if (isShowHoliday) {
                holidayText = HolidayUtils.getCountryHolidayName(context, year, month + 1, dayOfMonth)
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            CalendarLog.logErrorDetail("CardUtils", "getHoliday arrayIndexOutOfBoundsException")
            // lunarText is still empty here, so the result is the holiday name if one was set, and
            // otherwise an empty string.
            return if (TextUtils.isEmpty(holidayText)) lunarText else holidayText
        }
        try {
            // Display id "0001" takes its text from LunarDateText. Any other id except "0000",
            // including null, takes the monthday entry that ICalLocalCalendar returns for the
            // day's key. "0000" leaves the lunar text empty.
            if (isPreLoadCal) {
                lunarText = lunarDateText.getLunarText(true)
            } else if ("0000" != calendarDisplayId) {
                val iCalLocalCalendar = ICalLocalCalendar(context)
                iCalLocalCalendar.onResume()
                val calendarInfo = iCalLocalCalendar.getCalendarInfo(day.dayKey)
                CalendarLog.logInfoDetail("CardUtils", "calendarInfo == null " + (calendarInfo == null))
                if (calendarInfo != null && calendarInfo.containsKey("monthday")) {
                    lunarText = CalendarUtils.formatNumber(CalendarUtils.stringToInt(calendarInfo["monthday"]))
                }
            }
        } catch (e1: ArrayIndexOutOfBoundsException) {
            CalendarLog.logErrorDetail("CardUtils", "getHoliday arrayIndexOutOfBoundsException")
        }
        return if (TextUtils.isEmpty(holidayText)) lunarText else holidayText
    }

    @JvmStatic
    fun isMidnightWithin(
        checkMidnight: Boolean,
        matched: Boolean,
        startMillis: Long,
        endMillis: Long,
        timezone: String?
    ): Boolean {
        var result = matched
        if (checkMidnight && !result) {
            val endTime = CalendarTime(timezone)
            endTime.set(endMillis)
            val hourMinutes = endTime.hourOfDay * 60
            if (endTime.minute + hourMinutes == 0 && endMillis > startMillis && endMillis < startMillis + 86400000L) {
                result = true
            }
        }
        return result
    }

    /**
     * Caches the Bundle.putIBinder method used below API 18; a failed lookup leaves it null, so
     * the next call tries the lookup again.
     */
    private var putIBinderMethod: Method? = null

    @JvmStatic
    fun putBinderCompat(extras: Bundle, key: String?, binder: IBinder?) {
        // From API 18, Bundle.putBinder is public; older releases expose only the hidden
        // putIBinder, which is reached through reflection.
        if (Util.SDK_INT >= 18) {
            extras.putBinder(key, binder)
        } else {
            var putIBinder = putIBinderMethod
            if (putIBinder == null) {
                try {
                    putIBinder = Bundle::class.java.getMethod(
                        "putIBinder", String::class.java, IBinder::class.java
                    )
                    putIBinderMethod = putIBinder
                    putIBinder?.isAccessible = true
                } catch (e: NoSuchMethodException) {
                    Log.e("BundleUtil", "Failed to retrieve putIBinder method", e)
                    return
                }
            }
            try {
                // putIBinder cannot be null here, because a failed lookup has already returned. If
                // the call fails, the error is logged and the binder is not stored.
                putIBinder!!.invoke(extras, key, binder)
            } catch (e: InvocationTargetException) {
                Log.e("BundleUtil", "Failed to invoke putIBinder via reflection", e)
            } catch (e: IllegalAccessException) {
                Log.e("BundleUtil", "Failed to invoke putIBinder via reflection", e)
            } catch (e: IllegalArgumentException) {
                Log.e("BundleUtil", "Failed to invoke putIBinder via reflection", e)
            }
        }
    }

    /** Returns true if the media type is text, or an application type whose subtype is
     * msword, pdf, xml, json, atom+xml or xhtml+xml.  */
    @JvmStatic
    fun isTextualMediaType(mediaType: MediaType): Boolean {
        if (mediaType.type.equals("text", true)) {
            return true
        }

        // Both type and subtype are compared without regard to case, so APPLICATION/JSON also
        // counts as textual.
        if (mediaType.type.equals("application", true)) {
            val subType = mediaType.subtype.lowercase()
            return when (subType) {
                "msword", "pdf", "xml", "json", "atom+xml", "xhtml+xml" -> true
                else -> false
            }
        }

        return false
    }

    @JvmStatic
    fun isPrintableText(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            // An empty buffer copies nothing and is exhausted at once, so it counts as printable.
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (e: EOFException) {
            false // Truncated UTF-8 sequence.
        }
    }

    @JvmStatic
    fun onEvent(context: Context?, eventId: String?, sv: String?) {
        var value = sv
        if (ConfigSingleton.instance.config != null) {
            val analytics = ConfigSingleton.instance.config
            Logger2.debug("HiAnalyticsInstance.onEvent(eventId, mapValue) is execute.TAG : _hms_config_tag")
            if (context == null) {
                Logger2.warn("context is null in onevent ")
            } else if (StringValidator.isValidString("eventId", eventId, 256) && analytics.isTypeEnabled(0)) {
                if (!StringValidator.isValidString("value", value, 65536)) {
                    Logger2.warn("onEvent() parameter VALUE is overlong, content will be cleared.TAG: _hms_config_tag")
                    value = ""
                }
                AnalyticsSettings.getInstance()
                val json = JSONObject()
                try {
                    json.put("_constants", value)
                } catch (e: JSONException) {
                    Logger2.warnWithTag("hmsSdk", "onEvent():JSON structure Exception!")
                    return
                }
                EventDispatcher.getInstance()
                EventDispatcher.dispatch(0, eventId, json)
            } else {
                Logger2.warn("onEvent() parameters check fail. Nothing will be recorded.TAG: _hms_config_tag")
            }
        }
    }

    @JvmStatic
    fun onEventWithMap(
        eventId: String?,
        mapValue: LinkedHashMap<String, String>?
    ) {
        var map = mapValue
        if (ConfigSingleton.instance.config != null && FeatureFlags.instance.isEnabled()) {
            val analytics = ConfigSingleton.instance.config
            Logger2.infoFormat(
                "HiAnalyticsInstance.onEvent(int type, String eventId, Map<String, String> mapValue) is execute.TAG: %s,TYPE: %d",
                "_hms_config_tag", 1)
            if (StringValidator.isValidString("eventId", eventId, 256) && analytics.isTypeEnabled(1)) {
                if (map != null && map.size != 0) {
                    if (map.size == 1 && (map["constants"] != null || map["_constants"] != null)) {
                        Logger2.warnWithTag("hmsSdk", "checkMap() the key can't be constants or _constants")
                        Logger2.warn("onEvent() parameter mapValue will be cleared.TAG: _hms_config_tag, TYPE: 1")
                        map = null
                    } else if (map.size > 2048 || map.toString().length > 204800) {
                        Logger2.warnWithTag("hmsSdk",
                            "checkMap Map data is too big! size: " + map.size + " length: " + map.toString().length)
                        Logger2.warn("onEvent() parameter mapValue will be cleared.TAG: _hms_config_tag, TYPE: 1")
                        map = null
                    }
                } else {
                    Logger2.warnWithTag("hmsSdk", "onEvent() mapValue has not data.so,The data will be empty")
                    Logger2.warn("onEvent() parameter mapValue will be cleared.TAG: _hms_config_tag, TYPE: 1")
                    map = null
                }
                AnalyticsSettings.getInstance()
                val json = JSONObject()
                if (map != null) {
                    try {
                        // If a put fails part way, the entries written so far are kept and the
                        // event is still dispatched.
                        for ((key, value) in map) {
                            json.put(key, value)
                        }
                    } catch (e: JSONException) {
                        Logger2.error("Exception occured when transferring bundle to json")
                    }
                }
                EventDispatcher.getInstance()
                EventDispatcher.dispatch(1, eventId, json)
            } else {
                Logger2.warn("onEvent() parameters check fail. Nothing will be recorded.TAG: _hms_config_tag, TYPE: 1")
            }
        }
    }

    @JvmStatic
    fun onReport() {
        if (ConfigSingleton.instance.config != null && FeatureFlags.instance.isEnabled()) {
            Logger2.infoFormat("HiAnalyticsInstance.onReport() is execute.TAG: %s,TYPE: %d", "_hms_config_tag", -1)
            AnalyticsSettings.getInstance()
            val dispatcher = EventDispatcher.getInstance()
            if (dispatcher.context == null) {
                Logger2.warn("onReport() null context or SDK was not init.")
            } else {
                Logger2.debug("onReport: Before calling runtaskhandler()")
                dispatcher.runTaskHandler("_hms_config_tag", "alltype",
                    AppStateManager.getInstance().globalConfig.reportParam)
            }
        }
    }

    /**
     * Returns a new concurrent map sorted by natural key order each time Gson needs an instance,
     * so keys must be mutually comparable.
     */
    override fun construct(): Any {
        return ConcurrentSkipListMap<Any, Any>()
    }

    /**
     * Expects data to be a ByteBuffer and throws ClassCastException otherwise. Returns true only
     * when ByteBufferUtil.toFile finishes without an IOException, and logs that failure only when
     * debug logging is enabled for the ByteBufferEncoder tag.
     */
    override fun encode(data: Any, file: File, options: Options): Boolean {
        val byteBuffer = data as ByteBuffer
        var success = false
        try {
            ByteBufferUtil.toFile(byteBuffer, file)
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e)
            }
        }
        return success
    }
}
