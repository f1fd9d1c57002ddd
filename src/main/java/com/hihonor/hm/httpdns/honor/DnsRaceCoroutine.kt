/*
 * Races every main IP of the given DNS servers, then marks the server that owns the fastest IP as
 * useful and saves it to the server cache.
 */
package com.hihonor.hm.httpdns.honor

import com.hihonor.hm.httpdns.utils.HttpDnsLogger
import app.dns.cache2.DnsServerCache
import app.dns.model.DnsServerInfo

internal suspend fun HonorDns.raceDnsServers(serverList: List<DnsServerInfo>) {
    val allMainIps =
        ArrayList<String>().apply {
            serverList.forEach { addAll(it.mainIpList) }
        }
    // 对所有主IP测速，取最快的IP
    val fastIp = raceFastIp(allMainIps)
    // The first server in list order whose main IPs contain the winner is chosen; if none contains
    // it, nothing is marked or saved.
    serverList.firstOrNull { it.mainIpList.contains(fastIp) }?.let { server ->
        HttpDnsLogger.logInfo("HonorDns", "race result, fastIp=$fastIp")
        server.markUseful()
        DnsServerCache.saveServer(context, token, server)
    }
}
