/*
 * Sends signed device information to a remote config endpoint and exposes the stored config items
 * and cached version. Construction picks the endpoint URLs for the chosen Environment and then
 * builds one NetworkClient. Its interceptors are added in a fixed order: GRS (only for PRD and
 * DEFAULT), then the caller's interceptors, then DNS, then retry. sendTrackEvent builds a JSON
 * body and signs it with HMAC-SHA256 over the path, body, appId and a timestamp. It then enqueues
 * the request asynchronously with a ConfigRequestCallback that receives this manager, which gives
 * it access to configListener, failureCallback, configStore and cacheVersion. Reads go through
 * RemoteConfigDbManager, and cacheVersion is kept in private SharedPreferences named after appId.
 */
package com.hihonor.hm.remoteconfig

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Base64
import callback.Listener
import com.hihonor.framework.network.grs.GrsApp
import com.hihonor.framework.network.grs.GrsBaseInfo
import com.hihonor.hm.networkkit.strategies.DnsStrategy
import com.hihonor.hm.networkkit.strategies.GrsStrategy
import com.hihonor.hm.networkkit.strategies.RetryStrategy
import com.hihonor.hm.remoteconfig.db.RemoteConfigDbManager
import com.hihonor.hm.remoteconfig.entity.ConfigItem
import com.hihonor.hm.remoteconfig.entity.FailureInfo
import com.hihonor.hm.remoteconfig.track.RemoteConfigTrackEvent
import app.remoteconfig.RemoteConfigLogger
import app.grs.config.GrsConfig
import app.grs.config.RetryConfig
import network.client.NetworkClient
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import util.prefs.PreferenceUtils
import unnamed.CalendarHelper
import java.nio.charset.StandardCharsets
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

/**
 * RemoteConfigManager
 * 用于向服务器拉取最新配置
 *
 */
class RemoteConfigManager(
    internal val context: Application,
    private val packageName: String,
    private val environment: Environment,
    private val country: String,
    private val language: String,
    private val interceptors: CopyOnWriteArrayList<Interceptor>
) {
    companion object {
        private var defaultEnvironment: Environment = Environment.DEFAULT
        private var listeners = CopyOnWriteArrayList<Listener>()
    }

    /**
     * Environment 环境切换
     * - DEFAULT：默认环境，与PRD环境一样 (默认值)
     * - UAT：测试环境
     * - PRD：正式环境
     * - PRD_DR1：正式环境容灾1
     * - PRD_DR2：正式环境容灾2
     * - PRD_DR3：正式环境容灾3
     * - PRD_DR4：正式环境容灾4
     *
     */
    enum class Environment {
        DEFAULT,
        UAT,
        PRD,
        PRD_DR1,
        PRD_DR2,
        PRD_DR3,
        PRD_DR4
    }

    // 配置项存储管理类
    internal val configStore: RemoteConfigDbManager

    // 网络请求客户端
    private val httpClient: NetworkClient

    /**
     * Holds the update listener set by either setter; both write this field, so the last call
     * wins.
     */
    internal var configListener: ((List<ConfigItem>, Int) -> Unit)? = null
    internal var failureCallback: ((FailureInfo) -> Unit)? = null

    // appId
    internal val appId = "YOUR_APP_ID"

    // 密钥
    private val secretKey = "YOUR_SECRET_KEY"

    // 当前SDK版本号
    private val versionName = "19.0.0.107M"

    // 缓存存储文件名
    private val prefsName = "remote_config_$appId"

    // 测试环境
    private var uatHost = CalendarHelper.getRemoteConfigValue(context, "uat_host")

    // 正式环境及容灾1
    private var dr1Host = CalendarHelper.getRemoteConfigValue(context, "dr1_host")

    // 正式环境容灾2
    private var dr2Host = CalendarHelper.getRemoteConfigValue(context, "dr2_host")

    // 正式环境容灾3
    private var dr3Host = CalendarHelper.getRemoteConfigValue(context, "dr3_host")

    // 正式环境容灾4
    private var dr4Host = CalendarHelper.getRemoteConfigValue(context, "dr4_host")

    // 请求服务器的地址
    private var path = CalendarHelper.getRemoteConfigValue(context, "path")
    /**
     * Field initializers run in declaration order, so the hosts and both paths are already read
     * when these URLs are built.
     */
    private var groupPath = CalendarHelper.getRemoteConfigValue(context, "group_path")
    /**
     * These URLs start out using the UAT host, but init always overwrites both before the client
     * is built.
     */
    private var requestUrl = uatHost + path
    internal var groupRequestUrl = uatHost + groupPath

    // DNS的缓存时间（单位：秒）
    private val dnsCacheTtl = 86400L

    // DNS练速时间（单位：分钟）
    private val dnsRefreshInterval = 10L

    // 连接超时时间
    private val connectTimeoutMs = 1000L

    // 读取超时时间
    private val readTimeoutMs = 2000L

    // 重试次数
    private val retryCount = 3

    // osVersion
    private var osVersion = "Android" + Build.VERSION.RELEASE

    // aaid
    private var aaid: String = (try {
        // If the read throws or no value is stored, the elvis falls through to a fresh random id,
        // so aaid is never null.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("aaid", null)
    } catch (e: Exception) {
        RemoteConfigLogger.error("PreferenceUtils", e.message.toString())
        null
    }) ?: generateRandomAAID()

    // customAttributes
    private var customAttributes: CopyOnWriteArrayList<Map<String, String>> = CopyOnWriteArrayList()

    /**
     * The vals configStore and httpClient must be assigned here. The request URLs must be chosen
     * before buildHttpClient, which registers them with GRS.
     */
    init {
        // 根据环境选择请求地址，PRD与DEFAULT环境启用GRS
        val enableGrs = when (environment) {
            // UAT and the PRD_DR environments go straight to their own hosts without GRS.
            Environment.PRD, Environment.DEFAULT -> true
            else -> false
        }
        requestUrl = when (environment) {
            Environment.UAT -> uatHost + path
            // DEFAULT and PRD share the dr1 host with PRD_DR1 and differ from it only in having
            // GRS enabled; for example, PRD_DR2 yields dr2Host + path.
            Environment.PRD, Environment.DEFAULT, Environment.PRD_DR1 -> dr1Host + path
            Environment.PRD_DR2 -> dr2Host + path
            Environment.PRD_DR3 -> dr3Host + path
            Environment.PRD_DR4 -> dr4Host + path
        }
        groupRequestUrl = when (environment) {
            Environment.UAT -> uatHost + groupPath
            Environment.PRD, Environment.DEFAULT, Environment.PRD_DR1 -> dr1Host + groupPath
            Environment.PRD_DR2 -> dr2Host + groupPath
            Environment.PRD_DR3 -> dr3Host + groupPath
            Environment.PRD_DR4 -> dr4Host + groupPath
        }
        // This must come after both URL assignments, because buildHttpClient reads the
        // groupRequestUrl field and registers it with GRS alongside requestUrl.
        httpClient = buildHttpClient(requestUrl, enableGrs)
        configStore = RemoteConfigDbManager(appId, context)
        // Persists the id so that later instances with the same appId can reuse it.
        PreferenceUtils.putStringPref(context, appId, "aaid", aaid)
    }

    // 缓存的配置版本，读取失败时为-1
    internal var cacheVersion: Int
        get() {
            // Returns -1 both when no version is stored and when the read fails, so callers cannot
            // tell the two apart.
            return try {
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt("cacheVersion", -1)
            } catch (e: Exception) {
                RemoteConfigLogger.error("PreferenceUtils", e.message.toString())
                -1
            }
        }
        set(value) {
            try {
                // apply() writes asynchronously; a failure here is only logged and is not reported
                // to the caller.
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt("cacheVersion", value).apply()
            } catch (e: Exception) {
                RemoteConfigLogger.error("PreferenceUtils", e.message.toString())
            }
        }

    // 日志调试方法
    internal fun logMessage(message: String) {
        RemoteConfigLogger.info("RemoteConfigManager", message)
    }

    /**
     * 设置请求失败回调
     */
    fun setFailureCallback(callback: (FailureInfo) -> Unit) {
        failureCallback = callback
    }

    /**
     * 设置配置更新监听（仅接收配置项列表）
     */
    fun setConfigUpdateListener(unit: (List<ConfigItem>) -> Unit) {
        // Wrapping keeps configListener two-argument, so the callback can invoke it the same way
        // whatever setter was used.
        configListener = ConfigListAdapter(unit)
    }

    /**
     * 设置配置更新监听
     */
    fun setConfigUpdateCallback(listener: (List<ConfigItem>, Int) -> Unit) {
        // Replaces any listener set earlier, including one set through setConfigUpdateListener.
        configListener = listener
    }

    private fun buildHttpClient(urlWithGrs: String, enableGrs: Boolean): NetworkClient {
        val builder = NetworkClient.NetworkClientBuilder(context)

        if (enableGrs) {
            // GRS配置
            val info = GrsBaseInfo().apply {
                setSerCountry(
                        GrsApp.getInstance().getIssueCountryCode(context)
                )
            }
            val config = GrsConfig().apply {
                // Both the config URL and the group URL are registered with the same base info
                // carrying the device's issue country code.
                addServerConfig(urlWithGrs, info)
                addServerConfig(groupRequestUrl, info)
            }
            builder.addInterceptor(GrsStrategy(context, config))
        }

        // Caller interceptors sit after GRS and before DNS and retry, so they see the request
        // after GRS has handled it.
        builder.addInterceptors(interceptors)
        val uniqueHostArray = ArrayList<String>()

        // 提取这些 URL 的 Host 部分并且去重
        val urls = listOf(uatHost, dr1Host, dr2Host, dr3Host, dr4Host)
        // The try wraps the whole loop, so an exception on one URL stops collection of the
        // remaining hosts.
        try {
            urls.forEach { urlString ->
                val uri = Uri.parse(urlString)
                val host = uri.host
                // Hosts that parse to null, such as strings without a scheme, are skipped, and a
                // host shared by several environments is kept once.
                if (host != null && !uniqueHostArray.contains(host)) {
                    uniqueHostArray.add(host)
                }
            }
        } catch (e: Exception) {
            RemoteConfigLogger.info("RemoteConfigManager", "getHostArray error: $e")
        }

        // 转换为 Array<String>
        val uniqueHostArrayConverted = uniqueHostArray.toTypedArray()

        // DNS配置
        val config = DnsStrategy.DnsConfig().apply {
            // The same deduplicated host array serves as both the DNS white list and the preload
            // list.
            setWhiteList(uniqueHostArrayConverted)
            setTtl(dnsCacheTtl)
            setPreloadHosts(uniqueHostArrayConverted)
            enableIpRace()
            // IPs are re-raced every dnsRefreshInterval minutes, which is 10, while resolved
            // entries live for dnsCacheTtl seconds, which is one day.
            setIpRaceTime(dnsRefreshInterval, TimeUnit.MINUTES)
            setAlternateIps(CalendarHelper.getAlternateIps(context))
        }
        builder.addInterceptor(DnsStrategy(context, config))

        // 重试配置
        val retryConfig = RetryConfig().apply {
            retryDelayMs(connectTimeoutMs)
            retryIntervalMs(readTimeoutMs)
            // The property is qualified because inside apply the receiver's retryCount method
            // would shadow its name.
            retryCount(this@RemoteConfigManager.retryCount)
        }
        builder.addInterceptor(RetryStrategy(context, retryConfig))
        // The client is returned built; the interceptors added above cannot be changed afterwards.
        return builder.build2()
    }

    /**
     * 获取所有 ConfigItems
     */
    fun getAllConfigItems(): List<ConfigItem> {
        return try {
            // Any exception becomes an empty list, so an empty result may mean either no stored
            // items or a failed read.
            configStore.getAll()
        } catch (e: Exception) {
            logMessage("Error getting all configItems: ${e.message}")
            emptyList()
        }
    }

    /**
     * 获取所有 groupName 为 CategoriesGroup 的 ConfigItems
     */
    fun getCategoryConfigItems(): List<ConfigItem> {
        return try {
            // Errors are handled as in getAllConfigItems: any failure yields an empty list.
            configStore.getAllByGroupName()
        } catch (e: Exception) {
            logMessage("Error getting configItems with groupName: CategoriesGroup: ${e.message}")
            emptyList()
        }
    }

    /**
     * 发送事件(在App的主页面或者需要人工请求获取的时候调用)
     */
    fun sendTrackEvent() {
        // 获取 TrackEvent
        val trackEvent = RemoteConfigTrackEvent(context, appId)

        // 获取当前时间（时间戳）
        val dateTime = System.currentTimeMillis().toString()

        // 构建请求体
        val jsonString = JSONObject().apply {
            put("aaid", aaid)
            put("osVersion", osVersion)
            put("country", country)
            put("language", language)
            put("versionName", versionName)

            // 将 customAttributes 转换为 JSONArray
            val customAttributesArray = JSONArray().apply {
                // Each map becomes one JSON object, in list order; an empty list gives an empty
                // array.
                customAttributes.forEach { attribute ->
                    put(JSONObject().apply {
                        attribute.forEach { (key, value) ->
                            put(key, value)
                        }
                    })
                }
            }
            put("customAttributes", customAttributesArray)
            // dateTime comes from its own clock read, taken before the header timestamp, so the
            // two values may differ slightly.
            put("dateTime", dateTime)
        }.toString()


        // 获取请求的URL
        val requestUrl = this.requestUrl

        // 获取时间戳
        val timestamp = System.currentTimeMillis().toString()

        // 生成签名（HmacSHA256，密钥为Base64编码）
        val message = "POST&$path&&$jsonString&$appId&$timestamp"
        // The signed message joins the method, path, an empty segment, the body, appId and
        // timestamp with '&'. The server must rebuild exactly this string from the same body text
        // for the signature to match.
        val signature = try {
            val mac = Mac.getInstance("HmacSHA256")
            // The configured key is Base64-decoded into raw HMAC key bytes; malformed Base64
            // throws and is caught below.
            val keyBytes = Base64.decode(secretKey.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)
            mac.init(SecretKeySpec(keyBytes, "HmacSHA256"))
            // NO_WRAP keeps the result on one line, which is required because OkHttp rejects
            // header values that contain line breaks.
            Base64.encodeToString(mac.doFinal(message.toByteArray(StandardCharsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            RemoteConfigLogger.info("RemoteConfigManager", "SecretKeyUtil: $e")
            ""
        }

        // 构建请求头
        val headers = Headers.Builder()
            .add("appId", appId)
            .add("signature", signature)
            .add("timestamp", timestamp)
            .add("packageName", packageName)
            .add("sdkName", "remote-config-sdk")
            .add("sdkVersion", "100000000000")
            .add("sdkPlatform", "Android")
            .add("sdkPlatformVersion", Build.VERSION.SDK_INT.toString())
            .add("Content-Type", "application/json")
            .build()

        // 在请求开始前记录请求开始时间
        trackEvent.setStartRequestTime(timestamp)

        // 在请求前获取应用包名
        val appName = context.packageName
        // The start time recorded above is the same timestamp string that is sent in the header
        // and used in the signature.
        trackEvent.setAppName(appName)

        // 创建请求
        val request = Request.Builder()
            .headers(headers)
            .url(requestUrl)
            .post(jsonString.toRequestBody("application/json".toMediaTypeOrNull()))
            .build()

        headers.toMultimap().toString()

        // 发送请求并处理回调
        httpClient.okHttpClient.newCall(request).enqueue(ConfigRequestCallback(trackEvent, this, requestUrl))
    }

    /**
     * AAID
     * 随机生成32位（包括数字和小写字母）
     * @return AAID随机生成值
     */
    private fun generateRandomAAID(): String {
        // The alphabet has 36 symbols, 26 letters and 10 digits; nextInt's upper bound is
        // exclusive, so indices run from 0 to 35.
        val chars = ('a'..'z') + ('0'..'9')
        // Each of the 32 characters is drawn independently, so repeated characters are possible.
        val randomString = (1..32)
            .map { chars[Random.Default.nextInt(0, chars.size)] }
            .joinToString("")
        return randomString
    }
}
