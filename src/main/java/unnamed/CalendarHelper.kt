/*
 * Static helpers for an Android calendar app, grouped into three jobs: opening links, reading
 * values from a bundled remote-config XML asset, and turning agenda time strings into epoch
 * milliseconds and recurrence rules. loadUrl sends each link to one of three places: an outside
 * app through loadUrlWithOuterApp, an in-app page through loadUrlWithWebView, or a browser through
 * url. buildStartTime and buildEndTime share companion state. buildStartTime stores the current
 * time in nowMillis, and buildEndTime later reads it, so the start must be built first. Both
 * methods also write the allDay flag. The class itself is an slf4j ILoggerFactory that hands out
 * no-op loggers, and it declares abstract update-dialog listener callbacks for subclasses.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Xml
import android.webkit.URLUtil
import androidx.concurrent.futures.b_2
import androidx.constraintlayout.motion.widget.d_2
import com.android.calendar.CalendarUtils
import com.android.calendar.util.HSVUtils
import com.android.calendarcommon2.DateException
import com.android.calendarcommon2.Duration
import com.android.calendarcommon2.EventRecurrence
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.atomicService.AtomicAgenda
import com.hihonor.atomicService.CalendarAtomicService
import com.hihonor.calendar.common.utils.CalendarHelper2
import com.hihonor.calendar.common.utils.CalendarLog
import com.hihonor.calendar.common.utils.CalendarTime
import com.hihonor.calendar.subscription.SubWebViewActivity
import com.hihonor.calendar.subscription.report.SubscriptionReporter
import com.hihonor.maplibapi.model.HnLatLng
import com.hihonor.maplibapi.services.HnLatLonPoint
import com.hihonor.secure.android.common.webview.UriUtil
import com.huawei.hms.framework.common.Logger
import org.slf4j.ILoggerFactory
import org.slf4j.helpers.NOPLogger
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import app.remoteconfig.RemoteConfigLogger
import com.hihonor.calendar.subscription.view.helper.ConfigurationService
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.net.URISyntaxException
import java.net.URL
import java.net.URLDecoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.IllegalFormatException
import java.util.Locale
import java.util.TimeZone

/**
 * Helpers for URL loading, remote config reading and atomic service time parsing.
 */
public abstract class CalendarHelper : ILoggerFactory {
    /**
     * Every name gets the same NOP logger, so anything logged through slf4j loggers from this
     * factory is discarded.
     */
    override fun getLogger(name: String?): org.slf4j.Logger {
        return NOPLogger.NOP_LOGGER
    }

    fun failOnInvoke() {
        throw NullPointerException()
    }

    fun failOnAccess() {
        throw NullPointerException()
    }

    fun failOnUpdate() {
        throw NullPointerException()
    }

    fun failOnRefresh() {
        throw NullPointerException()
    }

    fun failOnReset() {
        throw NullPointerException()
    }

    fun failOnStart() {
        throw NullPointerException()
    }

    fun failOnStop() {
        throw NullPointerException()
    }

    fun failOnOpen() {
        throw NullPointerException()
    }

    fun failOnClose() {
        throw NullPointerException()
    }

    fun failOnAttach() {
        throw NullPointerException()
    }

    fun failOnDetach() {
        throw NullPointerException()
    }

    fun failOnPoint(target: Any?, x: Float, y: Float) {
        throw NullPointerException()
    }

    /**
     * The app's listener for an update interaction: the update dialog, the mobile-network tip
     * dialog, the toast, the jump to the app market, and the end of the interaction
     * (MarketUpdateChecker implements them; UpdateSDKImpl and the update dialogs call them).
     */
    abstract fun onUpdateDialogCancelClick()

    abstract fun onUpdateDialogShow()

    abstract fun onUpdateDialogConfirmClick()

    abstract fun onUpdateDialogDismiss()

    abstract fun onToastShow()

    abstract fun onNetTipDialogShow()

    abstract fun onNetTipDialogDismiss()

    abstract fun onAppStorePageStart()

    abstract fun onNetTipDialogCancelClick()

    abstract fun onNetTipDialogConfirmClick()

    abstract fun onInteractionEnd()

    companion object {

        // Holds the weekday bit chosen by toRecurrenceString. It is reset to 0 at the start of
        // each non-empty parse, and a value of 0 means no weekly rule was recognised.
        private var weekdayMask = 0

        // Holds the month number parsed from a yearly "Y<month>.<day>" rule in toRecurrenceString.
        // Like weekdayMask, it is reset on each non-empty call.
        private var monthValue = 0

        // Written only by buildStartTime. buildEndTime reads it when both time strings are empty,
        // so calling buildEndTime first would count from a stale or zero value.
        @JvmField
        var nowMillis: Long = 0L

        // Result flag shared by buildStartTime and buildEndTime. Each call resets it to false, and
        // it becomes true only when the start string is a bare 10-character date.
        @JvmField
        var allDay: Boolean = false

        @JvmField
        var timestamp: Long = 0L

        const val NONE_FLAG = 0

        /**
         * Opens a holiday page in [SubWebViewActivity].
         *
         * @return true if the activity was started
         */
        @JvmStatic
        fun loadUrlWithHoliday(
            time: Context?,
            year: String?,
            minute: String?,
            second: Long,
            i: String?
        ): Boolean {
            // Nothing is started unless the url is non-empty and a context exists. Otherwise the
            // method logs and returns false.
            if (!(TextUtils.isEmpty(year) || time == null)) {
                val result = Intent(
                    time, SubWebViewActivity::class.java
                )
                result.putExtra("url", year)
                result.putExtra("from", HOLIDAY_SERVICE_NAME)
                // The "dark" extra is true only when the url's query carries dark=1, as decided by
                // isDarkUrl.
                result.putExtra("dark", isDarkUrl(year))
                result.putExtra("holiday_name", minute)
                result.putExtra("holiday_mills", second.toLong())
                result.putExtra("holiday_category", i)
                // The flag is added only when the context is not an Activity. Activity contexts
                // start the page without it.
                if (!(time is Activity)) {
                    result.addFlags(268435456)
                }
                // The Boolean result from startActivitySafely is returned as this method's result.
                return CalendarHelper2.startActivitySafely(
                    time, TAG, result,
                )
            } else {
                CalendarLog.logMessage(
                    TAG,
                    "loadUrlWithHoliday url is empty or context is null",
                )

            }
            return false
        }

        @JvmStatic
        fun loadUrlWithOuterApp(file: Context?, yaml: String?, id: String?) {
            if (!(TextUtils.isEmpty(yaml) || file == null)) {
                try {
                    // A string that Intent.parseUri cannot parse throws URISyntaxException. The
                    // catch below logs it, nothing is started, and nothing is reported.
                    val entries = Intent.parseUri(yaml, 1)
                    entries.addCategory("android.intent.category.BROWSABLE")
                    // Clearing the component and selector means Android resolves the parsed intent
                    // only from its action, data and categories, including the BROWSABLE category
                    // added above.
                    entries.setComponent(null as ComponentName?)
                    entries.setSelector(null as Intent?)
                    CalendarHelper2.startActivitySafely(
                        file, TAG, entries
                    )
                    // The jump is reported after the start attempt, whatever startActivitySafely
                    // returned. The scheme, host and path are taken from the same string, parsed a
                    // second time as a Uri.
                    val version = Uri.parse(yaml)
                    if (version != null) {
                        SubscriptionReporter.getInstance()
                        val scheme: String? = version.getScheme()
                        val string1: String? = version.getHost()
                        val path: String? = version.getPath()
                        SubscriptionReporter.reportUriJump(
                            file,
                            scheme,
                            string1,
                            path,
                            id,
                        )
                    }
                } catch (e: URISyntaxException) {
                    CalendarLog.logMessage(
                        TAG,
                        "loadUrlWithOuterApp URISyntaxException",
                    )
                }
            } else {
                CalendarLog.logMessage(
                    TAG, "loadUrlWithWebView TextUtils.isEmpty(url) || context == null"
                )
            }
        }

        /**
         * Opens the url in [SubWebViewActivity].
         *
         * @param context 启动activity的上下文
         * @param yaml 链接
         * @param id 来源
         */
        @JvmStatic
        fun loadUrlWithWebView(context: Context?, yaml: String?, id: String?) {
            CalendarLog.logMessage(
                TAG,
                "loadUrlWithWebView",
            )
            // Same guard as the other loaders: an empty url or a null context only logs. The id
            // passed in becomes the "from" extra.
            if (!(TextUtils.isEmpty(yaml) || context == null)) {
                val intent = Intent(
                    context, SubWebViewActivity::class.java
                )
                intent.putExtra("url", yaml)
                intent.putExtra("from", id)
                intent.putExtra("dark", isDarkUrl(yaml))
                // As in loadUrlWithHoliday, the flag is added only for contexts that are not
                // Activities.
                if (!(context is Activity)) {
                    intent.addFlags(268435456)
                }
                CalendarHelper2.startActivitySafely(
                    context, TAG, intent
                )
            } else {
                CalendarLog.logMessage(
                    TAG, "loadUrlWithWebView TextUtils.isEmpty(url) || context == null"
                )
            }
        }

        // Passed as the "from" extra by loadUrlWithHoliday, in the same slot where
        // loadUrlWithWebView passes its caller's id.
        private val HOLIDAY_SERVICE_NAME: String by lazy {
            "honor_holiday"
        }

        // Walks the pull parser from its current event to the end of the document and returns the
        // text of the first string element whose name attribute equals ruleId. It returns null if
        // no element matches.
        private fun findStringByName(context: XmlPullParser, ruleId: String?): String? {
            var eventType = context.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "string" == context.name) {
                    val name = context.getAttributeValue(null, "name")
                    if (name == ruleId) {
                        // nextText reads the element's text content and moves the parser to its
                        // end tag. The method returns at once, so later duplicate names are never
                        // seen.
                        return context.nextText()
                    }
                }
                eventType = context.next()
            }
            return null
        }

        // Reads the prd_ip entry of the remote-config asset, then Base64-decodes it into a UTF-8
        // string. XML and IO errors are logged, and the method then returns "".
        private fun getPrdIp(receiverRequired: Context): String {
            var value: String? = null
            try {
                receiverRequired.assets.open("hihonor/remoteconfig_urls.xml").use { inputStream ->
                    val parser = Xml.newPullParser()
                    parser.setFeature(
                        "http://xmlpull.org/v1/doc/features.html#process-namespaces",
                        false
                    )
                    parser.setInput(inputStream, null)
                    value = findStringByName(parser, "prd_ip")
                    // The stored value is Base64 text. Decoding with NO_WRAP accepts it without
                    // line breaks, and the bytes are then read as UTF-8.
                    val index = Base64.decode(value, Base64.NO_WRAP)
                    value = String(index, Charsets.UTF_8)
                }
            } catch (e: XmlPullParserException) {
                RemoteConfigLogger.errorWithCause(
                    "RemoteConfigManager",
                    "Error parsing XML",
                    e,
                )
            } catch (e: IOException) {
                RemoteConfigLogger.errorWithCause(
                    "RemoteConfigManager",
                    "Error reading XML file",
                    e,
                )
            }
            return value ?: ""
        }

        // Opens the same asset as getPrdIp, but returns the raw string for ruleId without decoding
        // it. A missing asset, malformed XML or an absent key all give "". The use block closes
        // the stream even when parsing throws.
        @JvmStatic
        fun getRemoteConfigValue(context: Context, ruleId: String?): String {
            var value: String? = null
            try {
                context.assets.open("hihonor/remoteconfig_urls.xml").use { inputStream ->
                    val parser = Xml.newPullParser()
                    parser.setFeature(
                        "http://xmlpull.org/v1/doc/features.html#process-namespaces",
                        false
                    )
                    parser.setInput(inputStream, null)
                    // The parser was created with namespace processing turned off, so element and
                    // attribute names are matched as plain strings.
                    value = findStringByName(parser, ruleId)
                }
            } catch (e: XmlPullParserException) {
                RemoteConfigLogger.errorWithCause(
                    "RemoteConfigManager",
                    "Error parsing XML",
                    e,
                )
            } catch (e: IOException) {
                RemoteConfigLogger.errorWithCause(
                    "RemoteConfigManager",
                    "Error reading XML file",
                    e,
                )
            }
            return value ?: ""
        }

        /**
         * Finds the first day, starting at the given time, that matches the recurrence rule.
         *
         * @param tagHeight The start time in milliseconds since the epoch.
         * @param recurrenceString The recurrence rule.
         * @return The matching time in milliseconds since the epoch.
         */
        private fun findNextRecurrenceMillis(
            tagHeight: Long,
            recurrenceString: String?,
            hour: Int,
            minute: Int,
            second: Int,
        ): Long {
            // Walks forward one Julian day at a time from tagHeight until a day fits the rule,
            // then returns that day's millis. The loop has no upper bound and ends only on a
            // match. The first day tested is the start day itself, at the original time of
            // tagHeight.
            val content = CalendarTime().apply { set(tagHeight) }
            var i = content.getJulianDay()
            val timeUnit = EventRecurrence()
            timeUnit.parse(recurrenceString)
            while (true) {
                val freq = timeUnit.freq
                // The frequency values match those set by toRecurrenceString. A frequency of 4
                // ("W1-W7") matches the first day tested. A frequency of 5 compares
                // EventRecurrence.j of the weekday with byday[0], and 6 compares the month day
                // with bymonthday[0]. Any other frequency needs both month and day; bymonth is
                // 1-based while CalendarTime months are 0-based, hence the -1.
                if (freq == 4 || (if (freq == 5) EventRecurrence.j(
                        content.getWeekDay()
                    ) == timeUnit.byday[0]
                    else if (freq == 6) content.getMonthDay() == timeUnit.bymonthday[0]
                    else content.getMonth() == timeUnit.bymonth[0] - 1 && content.getMonthDay() == timeUnit.bymonthday[0])
                ) {
                    break
                }
                // Each later day is reset to the given hour, minute and second. A match found
                // after the first day therefore carries the requested clock time, not the original
                // one.
                ++i
                content.setJulianDay(i)
                content.setHour(hour)
                content.setMinute(minute)
                content.setSecond(second)
            }
            return content.toMillis()
        }

        // Sets target[x] up to target[y - 1] to null; y itself is not touched. If x >= y, nothing
        // happens. Indexes outside the array throw ArrayIndexOutOfBoundsException.
        @JvmStatic
        fun clearRange(target: Array<Any?>, x: Int, y: Int) {
            for (i in x until y) {
                target[i] = null
            }
        }

        // Keeps a few characters from each end. For example, a 12-character id "abcdefghijkl"
        // gives "abcd*ijkl", a 6-character "abcdef" gives "ab*ef", and "abc" gives "a*c". Ids of 1
        // or 2 characters give "*", and null or empty gives "empty".
        @JvmStatic
        fun maskString(id: String?): String {
            return if (TextUtils.isEmpty(id)) {
                "empty"
            } else if (id!!.length >= 12) {
                id.substring(0, 4) + "*" + id.substring(id.length - 4)
            } else if (id.length >= 6) {
                id.substring(0, 2) + "*" + id.substring(id.length - 2)
            } else if (id.length >= 3) {
                "${id[0]}*${id.substring(id.length - 1)}"
            } else {
                "*"
            }
        }

        /**
         * Replaces the themeType value in the url according to the device brand and dark theme.
         *
         * @param context 上下文
         * @param url 链接
         * @return 替换后的链接
         */
        @JvmStatic
        fun appendThemeType(context: Context?, url: String?): String {
            // An empty url or a null context returns "", not the original url.
            if (!(TextUtils.isEmpty(url) || context == null)) {
                val theme = CalendarUtils.EMAIL_PATTERN
                // Every "themeType=..." parameter, up to the next '&', is replaced. A url without
                // one comes back unchanged. When ro.product.brand equals the compared brand
                // string, ignoring case, the value is 5 for a black theme and 4 otherwise. For any
                // other brand it is 3 or 1.
                return url!!.replace(
                    "(themeType=[^&]*)".toRegex(),
                    "themeType=" + (if (("HONOR".equals(
                            SystemPropertiesEx.get("ro.product.brand"),
                            true
                        ))
                    ) (if (HSVUtils.isBlackThemes(context)) 5 else 4)
                    else (if (HSVUtils.isBlackThemes(context)) 3 else 1))
                )
            }
            return ""
        }

        // formatMessage receives no arguments here, so the message is logged as given and '%'
        // signs are not read as format specifiers.
        @JvmStatic
        fun logWarning(target: String?, x: String?) {
            Log.w(target, formatMessage(x))
        }

        /**
         * Read asset text.
         *
         * @param index the context
         * @param year the asset file name
         * @return the file content, or an empty string
         */
        @JvmStatic
        fun setRemoteConfigValue(index: Context?, year: String?): String {
            // An empty or null file name returns "" before any stream is opened.
            if (TextUtils.isEmpty(year)) {
                return ""
            }
            val mContext = ByteArrayOutputStream()
            var inputStream: InputStream? = null
            return try {
                // The context must be non-null whenever the name is non-empty. Only IOException is
                // caught, and it covers a missing asset, which is logged and gives "".
                inputStream = index!!.assets.open(year)
                // The asset is copied in 8192-byte chunks until read returns -1, then the whole
                // buffer is decoded as UTF-8.
                val buffer = ByteArray(8192)
                while (true) {
                    val read = inputStream!!.read(buffer)
                    if (read == -1) {
                        break
                    }
                    mContext.write(buffer, 0, read)
                }
                mContext.flush()
                val finishType = mContext.toByteArray()
                String(finishType, Charsets.UTF_8)
            } catch (e: IOException) {
                Logger.w(
                    "c",
                    "local config file is not exist.filename is {%s}",
                    year,
                )
                ""
            } finally {
                // Both streams are closed whether reading succeeded or failed. closeQuietly
                // accepts the still-null inputStream when open itself threw.
                closeQuietly(mContext)
                closeQuietly(inputStream)
            }
        }

        // A null argument does nothing. An IOException from close is logged and not rethrown, so
        // callers in finally blocks can keep going.
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (e: IOException) {
                Logger.e(
                    "c", "closeQuietly IOException", e
                )
            }
        }

        /**
         * @param java 时间戳
         * @return 所在日零点的时间戳
         */
        @JvmStatic
        fun getDayStart(java: Long): Long {
            // Sets the clock fields to zero in the device's default time zone, then normalizes.
            // Any time during a day maps to that day's local midnight, with the millisecond field
            // set to CalendarTime.DEFAULT_MILLISECOND.
            val yaml = CalendarTime(
                TimeZone.getDefault().id,
            )
            yaml.set(java)
            yaml.setHour(0)
            yaml.setMinute(0)
            yaml.setSecond(0)
            yaml.setMillisecond(CalendarTime.DEFAULT_MILLISECOND)
            return yaml.normalizeMillis()

        }

        /**
         *
         * @param agenda CalendarRequest类
         * @param startTimeStr 开始时间字符串
         * @param endTimeStr 结束时间字符串
         * @param startMillis 开始时间的毫秒数，用于设置全天事件的默认结束时间
         * @return 毫秒数
         */
        @JvmStatic
        fun buildEndTime(
            agenda: AtomicAgenda,
            startTimeStr: String?,
            endTimeStr: String?,
            startMillis: Long,
            isAllDay: Boolean,
        ): Long {
            // The branch is chosen by the length of startTimeStr, not endTimeStr: 9 for
            // "'T'HH:mm:ss", 10 for a date, 12 for a date plus a period letter, and 19 for a full
            // date-time. Any other length, including an empty start with a non-empty end, logs an
            // error and returns 0. A null start with a non-empty end falls into the
            // NullPointerException catch and also returns 0.
            CalendarLog.debug(
                "CalendarClip",
                "buildEndTime, endTime str: $endTimeStr",
            )
            val subIntent = agenda.getSubIntent()
            val rrule = agenda.getRrule()
            // allDay is reset here and set again only in the 10-character branch, so it reflects
            // only this call.
            allDay = false
            val time = CalendarTime()
            val timeFormat = SimpleDateFormat("'T'HH:mm:ss")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            var endMillis = 0L
            try {
                // With no times at all, a schedule-CREATE sub-intent ends one hour after
                // nowMillis, and anything else ends seven days after it. nowMillis must already
                // have been set by buildStartTime.
                if (TextUtils.isEmpty(startTimeStr) && TextUtils.isEmpty(endTimeStr)) {
                    endMillis = if (TextUtils.equals(
                            subIntent, "com.hihonor.intent.utilities.schedule.CREATE"
                        )
                    ) {
                        nowMillis + 60 * 60 * 1000L
                    } else {
                        nowMillis + 7 * 24 * 60 * 60 * 1000L
                    }
                } else if (startTimeStr!!.length == 9) {
                    // The time-only form needs a recurrence rule from agenda.getRrule(). Without
                    // one, the error is logged and the result stays 0.
                    if (rrule != null) {
                        if (!TextUtils.isEmpty(endTimeStr)) {
                            // The end uses the start's date with the time taken from endTimeStr. endTimeStr
                            // must use the same "'T'HH:mm:ss" layout.
                            time.setTimeInMillis(startMillis)
                            time.setHour(
                                Integer.parseInt(endTimeStr!!.substring(1, 3))
                            )
                            time.setMinute(
                                Integer.parseInt(endTimeStr.substring(4, 6))
                            )
                            time.setSecond(
                                Integer.parseInt(endTimeStr.substring(7))
                            )
                            endMillis = time.toMillis()
                        } else {
                            // With no end string, a recurring time-only event ends one hour after
                            // startMillis.
                            endMillis = startMillis + 60 * 60 * 1000L
                        }
                    } else {
                        CalendarLog.error(
                            "AtomicServiceTimeUtils",
                            "No vallid recurrence event. Invalid time input.",
                        )
                    }
                } else if (startTimeStr.length == 10) {

                    // A bare-date start always marks allDay, whether or not isAllDay asks for the
                    // 08:00 adjustment.
                    allDay = true

                    if (isAllDay) {
                        // With isAllDay set, the end becomes 08:00 on the day after startMillis,
                        // matching buildStartTime, which moves such starts to 08:00.
                        time.setTimeInMillis(startMillis)
                        time.setJulianDay(time.getJulianDay() + 1) // 第二天 08:00
                        time.setHour(8)
                        time.setMinute(0)
                        time.setSecond(0)
                        endMillis = time.toMillis()
                    } else {
                        // Only a 10-character end date is used as the end day. Any other end
                        // string falls back to the start day. In both cases the clock is then set
                        // to 23:59:59.
                        if (!(TextUtils.isEmpty(endTimeStr)) && endTimeStr!!.length == 10) {
                            endMillis = dateFormat.parse(endTimeStr).time
                            time.setTimeInMillis(endMillis)
                        } else {
                            time.setTimeInMillis(startMillis)
                            endMillis = 0L
                        }
                        time.setHour(23)
                        time.setMinute(59)
                        time.setSecond(59)
                    }
                    // Both non-all-day cases end at 23:59:59 of the chosen day, so the 0 assigned
                    // above never survives.
                    endMillis = time.toMillis()
                } else if (startTimeStr.length == 12) {
                    // Character 11 is the period letter. The end is startMillis plus a fixed span:
                    // 7 hours for A and L, 12 for F, N, M and W, and 5 for E and Z. An unknown
                    // letter gives a zero-length event. For example, an "A" start at 12:00 from
                    // buildStartTime ends at 19:00, and an "E" start at 19:00 ends at the next
                    // midnight.
                    when (startTimeStr.substring(11)) {
                        "A" -> {
                            endMillis = startMillis + 7 * 60 * 60 * 1000L
                        }

                        "F" -> {
                            endMillis = startMillis + 12 * 60 * 60 * 1000L
                        }

                        "N" -> {
                            endMillis = startMillis + 12 * 60 * 60 * 1000L
                        }

                        "L" -> {
                            endMillis = startMillis + 7 * 60 * 60 * 1000L
                        }

                        "M" -> {
                            endMillis = startMillis + 12 * 60 * 60 * 1000L
                        }

                        "E" -> {
                            endMillis = startMillis + 5 * 60 * 60 * 1000L
                        }

                        "Z" -> {
                            endMillis = startMillis + 5 * 60 * 60 * 1000L
                        }

                        "W" -> {
                            endMillis = startMillis + 12 * 60 * 60 * 1000L
                        }

                        else -> {
                            endMillis = startMillis
                        }
                    }
                } else if (startTimeStr.length == 19) {
                    // A non-empty end must itself be a full "yyyy-MM-dd'T'HH:mm:ss" string. A
                    // date-only end raises ParseException, which leaves the result at 0. An empty
                    // end gives start plus one hour for schedule-CREATE, and 0 otherwise.
                    endMillis = if (!(TextUtils.isEmpty(endTimeStr))) {
                        dateTimeFormat.parse(endTimeStr).time
                    } else {
                        if (TextUtils.equals(
                                subIntent, "com.hihonor.intent.utilities.schedule.CREATE"
                            )
                        ) {
                            startMillis + 60 * 60 * 1000L
                        } else {
                            0L
                        }
                    }
                } else {
                    CalendarLog.error(
                        "CalendarClip",
                        "No valid time format.",
                    )
                }
            } catch (e: ParseException) {
                // After either catch, endMillis keeps whatever it held when the exception was
                // thrown, usually 0.
                CalendarLog.error(
                    "CalendarClip", "buildEndTime ParseException."
                )
            } catch (e: NullPointerException) {
                CalendarLog.error(
                    "CalendarClip", "Fail to parse end time in NullPointerException."
                )
            }
            CalendarLog.debug(
                "CalendarClip", "buildEndTime result: " + "endTime: $endMillis"
            )
            return endMillis
        }

        // Turns a short repeat code into an RRULE string. "W1-W7" gives a daily rule, "W<digit>" a
        // weekly one, "M<1-31>" a monthly one and "Y<month>.<day>" a yearly one. Unrecognised
        // codes, and a null or empty name, return null.
        @JvmStatic
        fun toRecurrenceString(service: CalendarAtomicService?, name: String?): String? {
            var dayType: EventRecurrence? = null
            if (!(TextUtils.isEmpty(name))) {
                // Both companion fields are reset here, so a value from an earlier call cannot
                // leak into this one.
                weekdayMask = 0
                monthValue = 0
                val rule = EventRecurrence()
                var valid = true
                // daily
                if (TextUtils.equals(name, "W1-W7")) {
                    // The code compares exactly with "W1-W7", case-sensitively. Other W codes are
                    // handled by the weekday switch below.
                    rule.freq = 4
                } else {
                    // weekly in certain day
                    if (Character.toUpperCase(name!![0]) == 'W' && name.length > 1) {
                        // Only the second character is read, so "W12" is treated like "W1". '1' to
                        // '6' map to increasing powers of two starting at 131072, and '7' maps to
                        // 65536. Any other digit leaves the mask at 0.
                        when (name[1]) {
                            '1' -> weekdayMask = 131072
                            '2' -> weekdayMask = 262144
                            '3' -> weekdayMask = 524288
                            '4' -> weekdayMask = 1048576
                            '5' -> weekdayMask = 2097152
                            '6' -> weekdayMask = 4194304
                            '7' -> weekdayMask = 65536
                        }
                    }
                    // When a weekday was recognised, the weekly rule gets a single byday entry
                    // with an ordinal of 0 from the fresh IntArray.
                    if (weekdayMask != 0) {
                        rule.freq = 5
                        rule.byday = intArrayOf(weekdayMask)
                        rule.bydayCount = 1
                        rule.bydayNum = IntArray(1)
                    } else {
                        var monthly = false
                        // monthly day
                        if (Character.toUpperCase(name[0]) == 'M' && name.length > 1) {
                            // The rest of the code must be an integer from 1 to 31. "M0", "M32" or
                            // "Mx" are only logged here, and the later yearly check rejects them
                            // because they do not start with 'Y'.
                            try {
                                val value = Integer.parseInt(
                                    name.substring(1)
                                )
                                if (value < 1 || value > 31) {
                                    CalendarLog.debug(
                                        "AtomicServiceTimeUtils", "Invalid repeat format: $name"
                                    )
                                } else {
                                    rule.freq = 6
                                    rule.bymonthday = intArrayOf(value)
                                    rule.bymonthdayCount = 1
                                    rule.bydayCount = 0
                                    monthly = true
                                }
                            } catch (e: NumberFormatException) {
                                CalendarLog.debug(
                                    "AtomicServiceTimeUtils", "Invalid repeat format: $name"
                                )
                            }
                        }
                        // Any code that reaches this point without a weekly or monthly match must
                        // be yearly. A code that does not start with 'Y', such as "W8", is marked
                        // invalid.
                        if (!monthly) {
                            // yearly day
                            if (Character.toUpperCase(name[0]) != 'Y' || name.length <= 1) {
                                valid = false
                            } else {
                                try {
                                    // Splits at the dot, so "Y2.29" gives month 2 and day 29. A
                                    // missing day part becomes "", which parseInt rejects with
                                    // NumberFormatException, so the code is marked invalid.
                                    val split = name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                                    monthValue = Integer.parseInt(
                                        split[0].substring(1)
                                    )
                                    val value = Integer.parseInt(split.getOrElse(1) { "" })
                                    val month = monthValue
                                    // The day is checked against the month's length in 2000, a
                                    // leap year, so "Y2.29" is accepted and "Y2.30" is rejected.
                                    // Months outside 1 to 12 are also rejected.
                                    if (month < 1 || month > 12 || value < 1 ||
                                        value > CalendarUtils.getDaysInMonth(2000, month - 1)
                                    ) {
                                        CalendarLog.debug(
                                            "AtomicServiceTimeUtils", "Invalid repeat format: $name"
                                        )
                                        valid = false
                                    } else {
                                        rule.freq = 7
                                        rule.interval = 1
                                        rule.bymonth = intArrayOf(month)
                                        rule.bymonthCount = 1
                                        rule.bymonthday = intArrayOf(value)
                                        rule.bymonthdayCount = 1
                                    }
                                } catch (e: NumberFormatException) {
                                    CalendarLog.debug(
                                        "AtomicServiceTimeUtils", "Invalid repeat format: $name"
                                    )
                                    valid = false
                                }
                            }
                        }
                    }
                }
                // Only a valid rule gets a week start, taken from the service's first day of week
                // through EventRecurrence.e, and becomes the result.
                if (valid) {
                    rule.wkst =
                        EventRecurrence.e(CalendarUtils.getFirstDayOfWeek2(service))
                    dayType = rule
                }
                CalendarLog.info(
                    "CalendarClip",
                    "eventRecurrence: $dayType",
                )
            }
            // The returned string is the rule's own toString, which findNextRecurrenceMillis later
            // parses back with EventRecurrence.parse.
            return dayType?.toString()
        }

        /**
         * @param startTimeStr 开始时间字符串
         * @param endTimeStr 结束时间字符串
         * @param agenda CalendarRequest类
         * @param agendaIndex 日程序号
         * @param isAllDay 是否修正为 08:00 并设为全天
         * @return 毫秒数
         */
        @JvmStatic
        fun buildStartTime(
            startTimeStr: String?,
            endTimeStr: String?,
            agenda: AtomicAgenda,
            agendaIndex: Int,
            isAllDay: Boolean,
        ): Long {
            // The branch is chosen by the length of startTimeStr, as in buildEndTime. Unknown
            // lengths and parse failures leave the result at 0.
            allDay = false
            CalendarLog.debug(
                "CalendarClip",
                "buildStartTime, startTimeStr: $startTimeStr",
            )
            // nowMillis is captured once per call. The empty-input result and the recurring start
            // both use it, and buildEndTime reads it afterwards.
            nowMillis = System.currentTimeMillis()
            val timeFormat = SimpleDateFormat("'T'HH:mm:ss")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            val time = CalendarTime()
            var result = 0L
            try {
                // With neither string given, the event starts now.
                if (TextUtils.isEmpty(startTimeStr) && TextUtils.isEmpty(endTimeStr)) {
                    result = nowMillis
                } else if (startTimeStr!!.length == 9 || TextUtils.isEmpty(startTimeStr)) {
                    // This branch is reached by a 9-character time, or by an empty start with a
                    // non-empty end. The empty case keeps the current clock time and only searches
                    // for the next matching day. A null start throws at the !! and lands in the
                    // NullPointerException catch.
                    if (agenda.getRrule(agendaIndex) != null) {
                        time.setTimeInMillis(nowMillis)
                        // For "T08:30:00", characters 1-3 give hour 08, 4-6 give minute 30 and 7
                        // onward give second 00.
                        if (startTimeStr.length == 9) {
                            time.setHour(
                                Integer.parseInt(startTimeStr.substring(1, 3))
                            )
                            time.setMinute(
                                Integer.parseInt(startTimeStr.substring(4, 6))
                            )
                            time.setSecond(
                                Integer.parseInt(startTimeStr.substring(7))
                            )
                        }
                        result = time.toMillis()
                        // The chosen time of today is passed as the search start. If today fits
                        // the rule, it is returned even when that time has already passed.
                        result = findNextRecurrenceMillis(
                            result,
                            agenda.getRrule(agendaIndex),
                            time.getHour(),
                            time.getMinute(),
                            time.getSecond()
                        )
                    } else {
                        CalendarLog.error(
                            "AtomicServiceTimeUtils",
                            "No vallid recurrence event. Invalid time input.",
                        )
                    }
                } else if (startTimeStr.length == 10) {
                    allDay = true

                    // A bare date is parsed as local midnight. With isAllDay set, it moves to
                    // 08:00 and the agenda entry is flagged as all-day.
                    result = dateFormat.parse(startTimeStr).time
                    if (isAllDay) {
                        time.setTimeInMillis(result)
                        time.setHour(8)
                        time.setMinute(0)
                        time.setSecond(0)
                        result = time.toMillis()
                        agenda.setIsAllDay(agendaIndex, true)
                    }
                } else if (startTimeStr.length == 12) {
                    val date: String = startTimeStr.substring(11)
                    val dayMillis = dateFormat.parse(startTimeStr).time
                    // Only the date part is parsed; SimpleDateFormat ignores the trailing "TX". A
                    // and L start at noon, E and Z at 19:00, and every other letter at midnight.
                    when (date) {
                        "A", "L" -> {
                            result = dayMillis + 12 * 60 * 60 * 1000L
                        }

                        "E", "Z" -> {
                            result = dayMillis + 19 * 60 * 60 * 1000L
                        }

                        else -> {
                            result = dayMillis
                        }
                    }
                } else if (startTimeStr.length == 19) {
                    // The full form is parsed in the default time zone, as are the other
                    // SimpleDateFormat parses here.
                    result = dateTimeFormat.parse(startTimeStr).time
                } else {
                    CalendarLog.error(
                        "CalendarClip", "No valid time format."
                    )
                }
            } catch (e: ParseException) {
                CalendarLog.error(
                    "CalendarClip", "ParseException."
                )
            } catch (e: NullPointerException) {
                CalendarLog.error(
                    "CalendarClip", "Fail to parse time in NullPointerException."
                )
            }
            CalendarLog.debug(
                "CalendarClip",
                b_2.e(result, "build result: startTime: ", ", rrule: ").append(agenda.getRrule(agendaIndex)).toString(),
            )
            return result
        }

        // Empty links are ignored. Links that are not http(s) go to an outside app. A network link
        // opens in the in-app page only when its host and path are in the trust list and it does
        // not ask for browser=true; every other network link goes to the browser. All three routes
        // report "card" as their source.
        @JvmStatic
        public fun loadUrl(name: Context?, yaml: String?) {
            if (!TextUtils.isEmpty(yaml)) {
                if (!URLUtil.isNetworkUrl(yaml)) {
                    loadUrlWithOuterApp(name, yaml, "card")
                } else {
                    val inWhitelist =
                        UriUtil.isUrlHostAndPathInWhitelist(yaml, ConfigurationService.getTrustList(name))
                    val browser = isBrowserUrl(yaml)
                    if (inWhitelist && !browser) {
                        loadUrlWithWebView(name, yaml, "card")
                    } else {
                        url(
                            name, yaml, "card"
                        )
                    }
                }
            }
        }

        // The check is a substring match on the lowercased, trimmed url, so "?Browser=TRUE"
        // counts, and so does "notbrowser=true" anywhere in the string.
        @JvmStatic
        fun isBrowserUrl(url: String?): Boolean {
            return if (TextUtils.isEmpty(url)) {
                false
            } else url!!.lowercase(Locale.ENGLISH).trim { it <= ' ' }
                .contains("browser=true")
        }

        // Builds a VIEW intent with the DEFAULT category for the url. It starts the intent only
        // when the package manager reports at least one activity able to handle it. When none is
        // found, nothing is started or reported.
        @JvmStatic
        fun url(context: Context?, yaml: String?, id: String?) {
            CalendarLog.logMessage(
                TAG,
                "loadUrlWithBrowser",
            )
            if (TextUtils.isEmpty(yaml) || context == null) {
                CalendarLog.logMessage(
                    TAG,
                    "loadUrlWithBrowser TextUtils.isEmpty(url) || context == null",
                )
                return
            }
            val entries = Intent()
            entries.setAction("android.intent.action.VIEW")
            entries.addCategory("android.intent.category.DEFAULT")
            val uri = Uri.parse(yaml)
            entries.setData(uri)
            val packageManager: PackageManager? = context.getPackageManager()
            if (uri != null && packageManager != null) {
                val queryIntentActivities = packageManager.queryIntentActivities(entries, 65536)
                if (queryIntentActivities != null && queryIntentActivities.size > 0) {
                    CalendarHelper2.startActivitySafely(
                        context, TAG, entries
                    )
                    // The report carries only the host of the opened Uri and the caller's source
                    // id.
                    SubscriptionReporter.getInstance()
                    val host = uri.host
                    SubscriptionReporter.reportSerCardJump(
                        context,
                        host,
                        id,
                    )
                }
            }
        }

        // A null point becomes latitude 0.0, longitude 0.0. Otherwise both coordinates are copied
        // across.
        @JvmStatic
        fun toHnLatLng(location: HnLatLonPoint?): HnLatLng {
            return if (location == null) {
                HnLatLng(0.0, 0.0)
            } else HnLatLng(location.getLatitude(), location.getLongitude())
        }

        // Two nulls, or the same reference, count as equal. Otherwise lhs.equals(rhs) decides.
        @JvmStatic
        fun equalsSafe(lhs: Any?, rhs: Any?): Boolean {
            return lhs === rhs || (lhs != null && lhs == rhs)
        }

        // As with logWarning, no format arguments are passed, so the text is logged verbatim.
        @JvmStatic
        fun logError(target: String?, x: String?) {
            Log.e(target, formatMessage(x))
        }

        /**
         * 从 End 参数解析生效结束时间。
         * 支持的格式：
         * - yyyy-MM-dd
         * - yyyy-MM-ddT(A|E|F|L|M|N|W|Z)
         * - yyyy-MM-ddTHH:mm:ss
         *
         * @param name 日期字符串
         * @return 对应结束时间毫秒值。无法解析返回 -1（作为输入无效）。
         */
        @JvmStatic
        public fun parseEndMillis(name: String?): Long {
            // Like parseMillis, but returns an end time: a bare date ends at the next midnight,
            // and a period letter adds a span after the period's start. A null name throws from
            // the !! because only ParseException is caught. Unsupported lengths give -1.
            val value = SimpleDateFormat("yyyy-MM-dd")
            val page = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            try {
                if (name!!.length == 10) {
                    return value.parse(name).time + 24 * 60 * 60 * 1000L
                } else if (name.length == 12) {
                    val datePart = name.substring(0, 10)
                    val content = name.substring(11)
                    val path = value.parse(datePart).time
                    val pageSize = getOffsetMillis(content)
                    val id = path + pageSize
                    // For example, "A" ends 13 + 4 = 17:00, "M" ends 5 + 4 = 09:00, "F" ends 9 + 2
                    // = 11:00, and "Z" ends 23 + 2, which is 01:00 on the next day.
                    return when (content) {
                        "A", "E", "M", "W" -> id + 4 * 60 * 60 * 1000L
                        "F", "L", "N", "Z" -> id + 2 * 60 * 60 * 1000L
                        else -> id
                    }
                } else if (name.length == 19) {
                    // A full date-time is returned as given, with no added span.
                    return page.parse(name).time
                }
            } catch (e: ParseException) {
                // ignore invalid format
            }
            return -1L
        }

        /**
         * 解析日期字符串为毫秒值。
         *
         * @param dateStr 日期字符串
         * @return 毫秒值；无法解析返回 -1
         */
        @JvmStatic
        fun parseMillis(dateStr: String?): Long {
            // Start-time counterpart of parseEndMillis. A date gives midnight, a period letter
            // gives midnight plus its offset from getOffsetMillis (for example "N" gives 11:00),
            // and a full date-time is parsed directly. A null string throws. Other lengths and
            // parse failures give -1.
            val format = SimpleDateFormat("yyyy-MM-dd")
            val format2 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            try {
                if (dateStr!!.length == 10) {
                    return format.parse(dateStr).time
                }
                if (dateStr.length == 12) {
                    val datePart = dateStr.substring(0, 10)
                    val content = dateStr.substring(11)
                    return format.parse(datePart).time + getOffsetMillis(content)
                }
                if (dateStr.length == 19) {
                    return format2.parse(dateStr).time
                }
            } catch (e: ParseException) {
                // ignore invalid format
            }
            return -1L
        }

        /**
         * 给结束时间赋默认值。
         *
         * @param endTime 结束时间字符串
         * @return 默认/解析的结束时间；-1 表示无法处理
         */
        @JvmStatic
        public fun parseEndMillisOrDefault(endTime: String?): Long {
            // Unlike parseEndMillis, an empty or null string returns -1 here instead of throwing.
            if (TextUtils.isEmpty(endTime)) {
                return -1
            }
            val intDate = SimpleDateFormat("yyyy-MM-dd")
            val longTimes = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            try {
                if (endTime!!.length == 10) {
                    return intDate.parse(endTime).getTime() + 24 * 60 * 60 * 1000L
                }
                if (endTime.length == 12) {
                    val timeZone = endTime.substring(0, 10)
                    val milliSecond = endTime.substring(11)
                    val num = (intDate.parse(timeZone).getTime() + getOffsetMillis(milliSecond))
                    return when (milliSecond) {
                        "A", "E", "M", "W" -> num + 4 * 60 * 60 * 1000L
                        "F", "L", "N", "Z" -> num + 2 * 60 * 60 * 1000L
                        else -> num
                    }
                } else if (endTime.length == 19) {
                    // The only difference from parseEndMillis: a full date-time end gets one extra
                    // hour.
                    return (longTimes.parse(endTime).getTime() + 60 * 60 * 1000L)
                }
            } catch (e: ParseException) {
                return -1
            }
            return -1
        }


        // Builds a map with at most one entry: the host of the dr1_host config url, mapped to a
        // single-item list holding the decoded prd_ip. If either value is empty, or the url has no
        // host, the map stays empty. Every exception is logged, and the map built so far is
        // returned.
        @JvmStatic
        public fun getAlternateIps(context: Context): LinkedHashMap<String, List<String>> {
            val linkedHashMap = LinkedHashMap<String, List<String>>()
            try {
                val drMap = getRemoteConfigValue(context, "dr1_host")
                val prdIp = getPrdIp(context)
                if (drMap.length > 0 && prdIp.length > 0) {
                    // Only the host part of the configured url is kept, so a value with no scheme
                    // may yield a null host and no entry.
                    val host = Uri.parse(drMap).host
                    if (host != null && host.length > 0) {
                        linkedHashMap[host] = listOf(prdIp)
                    }
                } else {
                    RemoteConfigLogger.warn(
                        "RemoteConfigManager",
                        "getAlternateIps: prdHost or prdIp is null/empty",
                    )
                }
            } catch (e: Exception) {
                RemoteConfigLogger.error(
                    "RemoteConfigManager",
                    "getAlternateIps error: $e",
                )
            }
            return linkedHashMap
        }

        /**
         * 反射获取类
         * @param className 包名+类名
         * @return java.lang.Class
         */
        @JvmStatic
        public fun loadClass(className: String?): Class<*>? {

            // A null className throws from the !! because only ClassNotFoundException is caught.
            // An unknown class is logged and gives null.
            var mClass: Class<*>?
            try {
                mClass = Class.forName(className!!)
            } catch (e: ClassNotFoundException) {
                d_2.h(
                    "ClassNotFoundException: ", className, "ReflectUtils"
                )
                mClass = null
            }
            return mClass
        }

        // Reads the query of url as '&'-separated key=value pairs, URL-decoding each part. The
        // first "dark" key decides: true only when its value is exactly "1". Strings that
        // java.net.URL cannot parse, such as custom schemes, are logged and give false.
        private fun isDarkUrl(url: String?): Boolean {
            try {
                val values = URL(url).query ?: return false
                val value = values.split("&").toTypedArray()
                for (s in value) {
                    val pair = s.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // Pairs with no '=' or an empty value split into fewer than two parts and are
                    // skipped.
                    if (pair.size >= 2) {
                        val key = URLDecoder.decode(pair[0], "UTF-8")
                        val exception = URLDecoder.decode(pair[1], "UTF-8")
                        if ("dark" == key) {
                            return "1" == exception
                        }
                    }
                }
            } catch (e: Exception) {
                CalendarLog.logThrowable(
                    TAG,
                    e.message,
                    e,
                )
            }
            return false
        }

        // A positive value is returned unchanged. Otherwise the end is derived from startMillis
        // plus the parsed duration. If it is still not positive, startMillis is returned. For
        // example, "PT1H" with start S gives S + 3,600,000.
        @JvmStatic
        public fun getEndMillisFromDuration(
            duration: String?,
            startMillis: Long,
            value: Long,
            tag: String?,
        ): Long {
            var value = value
            if (value > 0) {
                return value
            }
            CalendarLog.info(
                tag, "get end millions by duration."
            )
            if (!(TextUtils.isEmpty(duration))) {
                try {
                    val yaml = Duration()
                    yaml.parse(duration)
                    val endMillis = yaml.getMillis() + startMillis
                    // A duration that would put the end before the start is only logged, and value
                    // keeps its non-positive input.
                    if (endMillis >= startMillis) {
                        value = endMillis
                    } else {
                        CalendarLog.warn(
                            tag,
                            "Invalid duration string: $duration",
                        )
                    }
                } catch (e: DateException) {
                    d_2.h(
                        "EndMillis DateException Error parsing duration string ",
                        duration,
                        tag,
                    )
                }
            }
            if (value <= 0) {
                // still invalid, fall back to the start time
                CalendarLog.info(
                    tag,
                    "end millions is still invalid.",
                )
                return startMillis
            }
            return value
        }

        // With no format arguments the message is returned untouched. With arguments it is
        // formatted in the English locale, and on a bad format the raw message is returned
        // instead.
        private fun formatMessage(yaml: String?, vararg id: Any?): String? {
            if (id.isEmpty()) {
                return yaml
            }
            try {
                return java.lang.String.format(Locale.ENGLISH, yaml, *id)
            } catch (e: IllegalFormatException) {
                Log.e("LogUtil", "Print log format catch IllegalFormatException.")
            }
            return yaml
        }

        // Maps a period letter to hours after midnight: M 05, F 09, N 11, A 13, L 17, E 19, Z 23
        // and W 01. Any other string gives 0.
        private fun getOffsetMillis(name: String): Long {
            return when (name) {
                "A" -> 13 * 60 * 60 * 1000L
                "E" -> 19 * 60 * 60 * 1000L
                "F" -> 9 * 60 * 60 * 1000L
                "L" -> 17 * 60 * 60 * 1000L
                "M" -> 5 * 60 * 60 * 1000L
                "N" -> 11 * 60 * 60 * 1000L
                "W" -> 1 * 60 * 60 * 1000L
                "Z" -> 23 * 60 * 60 * 1000L
                else -> 0L
            }
        }

        // A null activity gives "". The method first reads Activity's declared mReferrer field by
        // reflection and returns its value, which may itself be null.
        @JvmStatic
        fun getReferrer(context: Activity?): String? {
            if (context == null) {
                return ""
            }
            try {
                // Only when reflection throws does the method fall back to the package of the
                // calling activity, which exists only for activities started for a result.
                val exception: Class<*> = Class.forName("android.app.Activity")
                val yaml = exception.getDeclaredField("mReferrer")
                yaml.isAccessible = true
                return yaml[context] as String?
            } catch (e: NoSuchFieldException) {
                CalendarLog.logException(
                    "ActivityUtils", "reflectGetReferrer:" + e.message
                )
            } catch (e: ClassNotFoundException) {
                CalendarLog.logException(
                    "ActivityUtils", "reflectGetReferrer:" + e.message
                )
            } catch (e: IllegalArgumentException) {
                CalendarLog.logException(
                    "ActivityUtils", "reflectGetReferrer:" + e.message
                )
            } catch (e: IllegalAccessException) {
                CalendarLog.logException(
                    "ActivityUtils", "reflectGetReferrer:" + e.message
                )
            } catch (e: Exception) {
                CalendarLog.logException(
                    "ActivityUtils",
                    "reflectGetReferrer has Exception:" + e.message
                )
            }
            // Without a calling activity, the method returns "", not null.
            val componentName = context.callingActivity
            if (componentName == null) {
                return ""
            }
            return componentName.packageName
        }

        // Mirror of getEndMillisFromDuration. A positive value is kept. Otherwise the start is
        // endMillis minus the parsed duration, accepted only if it lies between 0 and endMillis.
        // If nothing valid is found, endMillis is returned.
        @JvmStatic
        fun getStartMillisFromDuration(
            duration: String?,
            value: Long,
            endMillis: Long,
            tag: String?,
        ): Long {
            var value = value
            if (value > 0) {
                return value
            }
            CalendarLog.info(
                tag,
                "get start millions by duration.",
            )
            if (!(TextUtils.isEmpty(duration))) {
                try {
                    val yaml = Duration()
                    yaml.parse(duration)
                    val startMillis = endMillis - yaml.getMillis()
                    // A negative duration gives a start after the end, and a long one gives a
                    // negative start. Both are only logged.
                    if (startMillis >= 0L && startMillis <= endMillis) {
                        value = startMillis
                    } else {
                        CalendarLog.info(
                            tag,
                            "Invalid duration string: $duration",
                        )
                    }
                } catch (e: DateException) {
                    d_2.h(
                        "StartMillis DateException Error parsing duration string ",
                        duration,
                        tag,
                    )
                }
            }
            if (value <= 0) {
                // still invalid, fall back to the end time
                CalendarLog.info(
                    tag,
                    "start millions is still invalid.",
                )
                return endMillis
            }
            return value
        }

        // Logs at info level through the same formatMessage path as logWarning and logError.
        @JvmStatic
        fun logInfo(target: String?, x: String?) {
            Log.i(target, formatMessage(x))
        }

        // Both instants are placed in the default time zone and calendar. They count as the same
        // day when year and day-of-year both match, so 23:59 and 00:00 on the next day are
        // different days.
        @JvmStatic
        fun isSameDay(time: Long, second: Long): Boolean {
            val value = Calendar.getInstance()
            value.setTimeInMillis(time)
            val calendar = Calendar.getInstance()
            calendar.setTimeInMillis(second)
            val pos = value[Calendar.YEAR]
            val index = value[Calendar.DAY_OF_YEAR]
            val offset = calendar[Calendar.YEAR]
            val timeUnit = calendar[Calendar.DAY_OF_YEAR]
            return pos == offset && index == timeUnit
        }

        private const val TAG = "a"

    }
}
