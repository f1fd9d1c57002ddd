/*
 * Fetches a list of DNS servers and resolves domain names with HTTPS GET requests, turning the
 * JSON replies into DnsServerInfo lists and DnsRecord objects. requestServer gets the server list,
 * and resolveAll sends one resolve request per name to a chosen server through resolveDns and
 * parseDnsData. Both paths share timeoutMillis and the lateinit fields requestServerHost and
 * resolveHost, which must be set before the matching call because they feed the Host header, the
 * TLS server name and the certificate checks.
 */
package honor.dns

import app.dns.record.DnsRecord
import app.dns.model.DnsServerInfo
import com.hihonor.hm.httpdns.utils.HttpDnsLogger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject

/**
 * httpDns解析客户端
 */
internal class DnsRequester {
    /**
     * Used as both the connect and the read timeout of every request; 2000 ms unless changed.
     */
    private var timeoutMillis = 2000
    lateinit var requestServerHost: String
    lateinit var resolveHost: String
    fun setTimeoutMillis(timeoutMillis: Int) {
        // Negative values are clamped to 0, so -5 becomes 0; for HttpURLConnection a timeout of 0
        // means waiting without limit.
        this.timeoutMillis = if (timeoutMillis < 0) 0 else timeoutMillis
    }

    /**
     * Returns null on a non-200 status or on any IOException, including a malformed body that
     * parseResponseBody rethrows as IOException. Other exceptions, such as reading
     * requestServerHost before it is set, are not caught here.
     */
    fun requestServer(host: String, token: String): ArrayList<DnsServerInfo>? {
        val url = URL("https://$host/server?token=$token")
        HttpDnsLogger.logInfo(LOG_TAG, "AcmeDNS start request server, url=https://$host/server?token=***")

        var connection: HttpsURLConnection? = null
        return try {
            connection = url.openConnection() as HttpsURLConnection
            connection.connectTimeout = timeoutMillis
            connection.readTimeout = timeoutMillis
            connection.requestMethod = "GET"
            connection.setRequestProperty("Host", requestServerHost)

            // When the URL host differs from requestServerHost, for example an IP address, the
            // server name and the certificate check must use requestServerHost, so the socket
            // factory and the verifier are replaced; otherwise the platform defaults stay.
            if (host != requestServerHost) {
                connection.sslSocketFactory = DnsSocketFactory(connection)
                connection.hostnameVerifier = RequestServerHostVerifier(this)
            }
            connection.connect()

            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                HttpDnsLogger.logInfo(LOG_TAG, "request acme dns server fail, host=$host, code=${connection.responseCode}")
                return null
            }

            connection.inputStream.use {
                val responseBody = BufferedReader(InputStreamReader(it, Charsets.UTF_8), 8192).use { bufferReader ->
                    bufferReader.readText()
                }

                parseResponseBody(responseBody)
            }
        } catch (e: IOException) {
            HttpDnsLogger.logWarn(LOG_TAG, "request acme dns server error, host=$host, error=${e.message}")
            null
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * An empty body gives null; any parse failure, including a null array element reaching the !!
     * below, is logged and rethrown as IOException so that requestServer's catch handles it.
     */
    private fun parseResponseBody(respStr: String): ArrayList<DnsServerInfo>? {
        if (respStr.isEmpty()) {
            return null
        }

        return try {
            HttpDnsLogger.logInfo(LOG_TAG, "responseBody=$respStr")
            JSONArray(respStr).let { jsonArray ->
                ArrayList<DnsServerInfo>(jsonArray.length()).apply {
                    for (index in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.optJSONObject(index)
                        val dnsServerInfo = DnsServerInfo.FACTORY.fromJson(jsonObject!!)
                        add(dnsServerInfo)
                    }
                }
            }
        } catch (e: Exception) {
            HttpDnsLogger.logWarn(LOG_TAG, "parserResponseBody error, respStr=$respStr")
            throw IOException(e.toString())
        }

    }

    /**
     * Unlike requestServer, this always installs the custom socket factory and verifier, so the
     * TLS server name and the certificate check use resolveHost whatever dnsServer is.
     */
    private fun resolveDns(dnsServer: String, token: String, dn: String): DnsRecord? {
        val url = URL("https://$dnsServer/resolve?token=$token&dn=$dn")
        HttpDnsLogger.logInfo("DnsRequester", "AcmeDNS start resolve, url=https://$dnsServer/resolve?token=***&dn=$dn")

        var connection: HttpsURLConnection? = null
        return try {
            connection = url.openConnection() as HttpsURLConnection
            connection.apply {
                connectTimeout = timeoutMillis
                readTimeout = timeoutMillis
                requestMethod = "GET"
                setRequestProperty("Host", resolveHost)
                // this@DnsRequester is needed because inside apply a plain this is the connection,
                // which is what DnsSocketFactory gets on the next line.
                hostnameVerifier = OwnerHostVerifier(this@DnsRequester)
                sslSocketFactory = DnsSocketFactory(this)
                connect()
            }

            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                HttpDnsLogger.logWarn("DnsRequester", "dns resolve fail, code=${connection.responseCode}")
                return null
            }

            connection.inputStream.let { inputStream ->
                val respStr = inputStream.bufferedReader(Charsets.UTF_8).use { reader ->
                    reader.readText()
                }
                parseDnsData(dnsServer, respStr)
            }
        } catch (e: IOException) {
            HttpDnsLogger.logWarn("DnsRequester",
                "dns resolve error, dnsServer=$dnsServer, token=***, dn=$dn, error=${e.message}")
            null
        } finally {
            connection?.disconnect()
        }
    }

    private fun parseDnsData(server: String, respStr: String): DnsRecord? {
        if (respStr.isEmpty()) {
            HttpDnsLogger.logWarn("DnsRequester", "DnsData parser error, body is empty")
            return null
        }

        return try {
            JSONObject(respStr).run {
                // A missing or empty ips array ends the whole method with null, because return
                // inside the inline run leaves parseDnsData.
                val ipsArray = optJSONArray("ips")?.takeIf {  0 < it.length() } ?: return null
                DnsRecord.Builder(optString("dn")).apply {
                     setType(3)
                    ipsArray.run {
                        setIps((0 until  length()).map { optString(it) })
                    }
                    // A missing ttl defaults to 0.
                    setTtl(optLong("ttl", 0))
                    setCname(server)
                     setTimestamp(System.currentTimeMillis())
                    setPinned(false)

                }.build()
            }
        } catch (e: Exception) {
            HttpDnsLogger.logWarn("DnsRequester", "DnsData parser error, respStr=$respStr, error=${e.message}")
            null
        }
    }

    /**
     * Names are resolved one after another on the same server and failures are skipped, so the
     * result follows the order of dnsNames and duplicates are requested again. Gives null when
     * nothing resolved, including for an empty list, or when an exception such as an unset
     * resolveHost escapes resolveDns.
     */
    fun resolveAll(dnsNames: ArrayList<String>, server: String, token: String): ArrayList<DnsRecord>? {
        return try {
            val list = ArrayList<DnsRecord>()
            dnsNames.forEach { name ->
                val data = resolveDns(server, token, name)
                if (data != null) {
                    list.add(data)
                }
            }
            if (list.isEmpty()) null else list
        } catch (e: Exception) {
            HttpDnsLogger.logWarn(LOG_TAG, "resolveAll error, server=$server, error=${e.message}")
            null
        }
    }

    companion object {
        private const val LOG_TAG = "DnsRequester"
    }
}
