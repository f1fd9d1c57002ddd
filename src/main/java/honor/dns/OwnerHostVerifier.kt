/*
 * Checks the server certificate against the owner's resolveHost and ignores the hostname passed
 * in; the field is read again at each check.
 */
package honor.dns

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal class OwnerHostVerifier(
    private val owner: DnsRequester
) : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        val hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        return hostnameVerifier.verify(owner.resolveHost, session)
    }
}
