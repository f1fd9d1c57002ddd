/*
 * Resolves host names over HTTP DNS by first obtaining a DNS server description (a set of IPs) for
 * the token, caching it in SharedPreferences, and then asking those IPs in turn to resolve the
 * hosts. multiLookup reads the cached server and fetches one synchronously when none is cached. It
 * starts a background refresh when the cache is older than cacheDurationMillis or when resolution
 * needed more IPs than the main list holds. fetchDnsServers tries the environment's request host
 * before the backup hosts, and the shared refreshState keeps forced refreshes from overlapping.
 */
package com.hihonor.hm.httpdns.honor

import android.app.Activity
import android.app.Service
import android.content.Context
import app.dns.cache2.DnsServerCache
import honor.dns.DnsRequester
import com.hihonor.hm.httpdns.utils.HttpDnsLogger
import app.dns.record.DnsRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import app.dns.model.DnsServerInfo
import org.json.JSONObject
import app.dns.resolver.DnsResolver
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * HttpDns 解析器
 */
class HonorDns(context: Context, internal val token: String) : DnsResolver {

    internal val context: Context
    private val resolver: DnsRequester = DnsRequester()

    // 配置缓存时间 默认12小时
    private var cacheDurationMillis: Long = 12 * 60 * 60 * 1000L

    private var backupHosts: List<String>? = null

    enum class DnsEnvironment(
        val reqHostResId: Int,
        val resolveHostResId: Int
    ) {
        PRO(
            R.string.httpdns_loader_honor_request_server_host_release,
            R.string.httpdns_loader_honor_request_resolve_host_release
        ),
        BETA(
            R.string.httpdns_loader_honor_request_server_host_beta,
            R.string.httpdns_loader_honor_request_resolve_host_beta
        )
    }

    init {
        if (context is Activity || context is Service) {
            // Activities and Services are replaced by their application context, so the resolver
            // does not hold the component itself.
            this.context = context.applicationContext
        } else {
            this.context = context
        }
        // Runs after context is assigned because setEnv reads its strings through it; the resolver
        // hosts start as PRO.
        setEnv(DnsEnvironment.PRO)
    }

    fun setBackupHosts(hosts: List<String>?) {
        this.backupHosts = hosts
    }

    /**
     * 请求 DnsServer 信息，并缓存其中第一个可用的结果。
     * forceRefresh 为 true 时，若正在刷新则忽略本次请求。
     */
    private fun fetchDnsServers(forceRefresh: Boolean): ArrayList<DnsServerInfo>? {
        // getAndSet marks a refresh as running and returns the previous state, so a forced call
        // made while another runs returns null at once; non-forced calls skip this check and only
        // set the state.
        if (forceRefresh && refreshState.getAndSet(REFRESHING_STATE) == REFRESHING_STATE) {
            HttpDnsLogger.logInfo(TAG,"DnsServer is refreshing, ignore this request.")
            return null
        }
        refreshState.set(REFRESHING_STATE)

        var result: ArrayList<DnsServerInfo>?
        val requestServerHost = resolver.requestServerHost
        result = resolver.requestServer(requestServerHost, token)
        // 域名请求失败时依次尝试备用地址
        if (result == null) {
            HttpDnsLogger.logWarn(TAG,"Return null using domain request, try use backup to retry.")

            // Backup hosts are tried in list order, and the first non-null answer stops the
            // search.
            result = backupHosts?.firstNotNullOfOrNull { host ->
                resolver.requestServer(host, token)
            }

            // 后台对备用请求结果中的 IP 进行竞速
            if (result != null) {
                val servers: ArrayList<DnsServerInfo> = result
                // The race runs off the calling thread; the result is returned to the caller
                // without waiting for it.
                CoroutineScope(Dispatchers.IO).launch {
                    val server = servers.firstOrNull { it.useful }
                    val ips = server?.getAllIps()
                    if (server != null && !ips.isNullOrEmpty()) {
                        raceFastIp(ips)
                        DnsServerCache.saveServer(context, token, server)
                    }
                }
            }
        }

        // Only the first server marked useful is cached; a result with none leaves the cache
        // unchanged.
        result?.firstOrNull { it.useful }?.let {
            DnsServerCache.saveServer(context, token, it)
        }
        refreshState.set(REFRESHED_STATE)
        return result
    }

    /**
     * 并发探测各 IP，返回最先完成探测的一个
     */
    internal suspend fun raceFastIp(ips: List<String>): String = coroutineScope {
        // Uses one thread per IP, so ips must be non-empty because a fixed pool of size zero is
        // rejected.
        val dispatcher = Executors.newFixedThreadPool(ips.size).asCoroutineDispatcher()
        val deferredResults = ips.map { ip ->
            async(dispatcher) {
                try {
                    // The IP is returned once the reachability check ends, whether it succeeded or
                    // not, while an exception costs 5000 ms first. For example, if the check on a
                    // ends in 50 ms and b throws, a wins.
                    InetAddress.getByName(ip).isReachable(5000)
                    return@async ip
                } catch (e: Exception) {
                    delay(5000)
                }
                ip
            }
        }
        val fastIp = select<String> {
            deferredResults.forEach { deferred ->
                deferred.onAwait { it }
            }
        }
        // The losing tasks are cancelled and the dispatcher is closed, so no pool threads outlive
        // the race.
        deferredResults.forEach { it.cancel() }
        dispatcher.close()
        fastIp
    }

    override fun getPriority(): Int {
        return 3
    }

    override fun lookupAll(host: List<String>?): List<DnsRecord> {
        return multiLookup(host)
    }

    fun multiLookup(host: List<String>?): List<DnsRecord> {
        // 读取本地缓存
        var dnsServer: DnsServerInfo? = synchronized(DnsServerCache) {
            // The key is the token; an absent or empty entry means no server is cached.
            val serverJson = context.getSharedPreferences("dns_server_info", 0).getString(token, "")
            if (!serverJson.isNullOrEmpty()) {
                DnsServerInfo.fromJson(JSONObject(serverJson))
            } else {
                null
            }
        }
        // 如果本地没数据，同步请求并更新缓存
        if (dnsServer == null) {
            val servers = fetchDnsServers(false)
            dnsServer = if (!servers.isNullOrEmpty()) servers.firstOrNull { it.useful } else null
        }
        else {
            val expired = synchronized(DnsServerCache) {
                val saveTime = context.getSharedPreferences("dns_server_info", 0)
                    .getLong(token + "_save_time", 0L)
                // With the default 12 hours (43,200,000 ms), a save from 13 hours ago is expired;
                // a missing save time reads as 0 and so always counts as expired.
                System.currentTimeMillis() - saveTime > cacheDurationMillis
            }
            if (expired) {
                //异步更新缓存
                CoroutineScope(Dispatchers.IO).launch {
                    HttpDnsLogger.logInfo(TAG,"cache expired, need refresh DnsServerInfo caches.")
                    fetchDnsServers(true)
                }
            }
        }
        // 真正resolve
        var resolveJob: List<DnsRecord>? = null
        // 记录循环了多少个 IP
        var loopCount = 0
        if (dnsServer != null) {
            // Size of mainIpList, compared below with how many IPs were tried.
            val uniformNum = dnsServer.mainIpList.size
            val allIps = dnsServer.getAllIps()
            for (ip in allIps) {
                loopCount++
                resolveJob = resolver.resolveAll(ArrayList(host.orEmpty()), ip, token)
                if (resolveJob != null) {
                    break
                }
            }
            if (resolveJob == null) {
                resolveJob = emptyList()
            }
            // With 2 main IPs, success on the third IP tried gives loopCount 3, which starts a
            // forced background refresh; an empty IP list gives 0 and does the same.
            if (loopCount > uniformNum || loopCount == 0) {// 解析时已经使用了所有主ip不可用 需要重新拉取缓存
                HttpDnsLogger.logInfo(TAG,"all mainIp has been used, need refresh DnsServerInfo caches.")
                CoroutineScope(Dispatchers.IO).launch { fetchDnsServers(true) }
            }

        } else {
            resolveJob = emptyList()
        }

        return resolveJob ?: emptyList()
    }

    override fun lookup(host: String?): DnsRecord? {
        // A null host returns null without any lookup; otherwise only the first record is
        // returned.
        return host?.let { multiLookup(mutableListOf(it)).firstOrNull() }
    }

    /**
     * 配置缓存时间
     */
    fun setCacheDuration(cacheDuration: Long, timeUnit: TimeUnit) {
        cacheDurationMillis = timeUnit.toMillis(cacheDuration)
        // Negative durations are clamped to 0, so any cache older than a millisecond counts as
        // expired.
        if (cacheDurationMillis < 0) {
            cacheDurationMillis = 0
        }
    }

    /**
     * 配置联网超时
     */
    fun setConnectTimeout(cacheDuration: Long, timeUnit: TimeUnit) {
        val timeout = timeUnit.toMillis(cacheDuration)
        // The millisecond value is narrowed to Int for the requester.
        resolver.setTimeoutMillis(timeout.toInt())
    }

    /**
     * 修改环境
     * @see DnsEnvironment
     */
    fun setEnv(dnsEnvironment: DnsEnvironment) {
        resolver.requestServerHost = context.getString(dnsEnvironment.reqHostResId)
        resolver.resolveHost = context.getString(dnsEnvironment.resolveHostResId)
    }

    companion object {
        const val DEFAULT_STATE = 0
        private const val REFRESHING_STATE = 1
        private const val REFRESHED_STATE = 2
        private const val TAG = "HonorDns"
        /**
         * Held in the companion object, so every HonorDns instance shares one refresh state
         * regardless of token.
         */
        private val refreshState = AtomicInteger(DEFAULT_STATE)
    }
}
