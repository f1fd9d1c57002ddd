/*
 * Persists one DnsServerInfo per token in a private SharedPreferences file, storing the server's
 * JSON and its save time under two related keys.
 */
package app.dns.cache2

import android.content.Context
import app.dns.model.DnsServerInfo
import com.hihonor.hm.httpdns.utils.HttpDnsLogger

private const val DNS_SERVER_INFO_SP: String = "dns_server_info"
private const val DNS_SP_SAVE_TIME_SUFFIX: String = "_save_time"

internal object DnsServerCache {

    /**
     * Synchronized on the object, so concurrent saves cannot interleave their two writes.
     */
    @Synchronized
    fun saveServer(
        context: Context,
        token: String,
        server: DnsServerInfo,
    ) {
        HttpDnsLogger.logVerbose("ServerCache", "Save DnsServer.eipType=${server.eipType}")
        context.getSharedPreferences(DNS_SERVER_INFO_SP, Context.MODE_PRIVATE).edit()
            .putString(
                /* key = */ token,
                /* value = */ server.toJson(),
            )
            .apply()
        // The key is the token plus "_save_time", e.g. "abc_save_time", and the value is epoch
        // milliseconds.
        context.getSharedPreferences(DNS_SERVER_INFO_SP, Context.MODE_PRIVATE).edit()
            .putLong(
                /* key = */ token + DNS_SP_SAVE_TIME_SUFFIX,
                /* value = */ System.currentTimeMillis(),
            )
            .apply()
    }
}
