/*
 * Checks the certificate against the owner's requestServerHost instead of the hostname passed in,
 * reading that field again at every verification.
 */
package honor.dns

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal class RequestServerHostVerifier(
    private val owner: DnsRequester
) : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        val hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        return hostnameVerifier.verify(owner.requestServerHost, session)
    }
}
