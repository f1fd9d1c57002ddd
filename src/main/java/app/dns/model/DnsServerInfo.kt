/*
 * Holds a DNS server entry (a type tag, main and backup IP lists and a usefulness flag) and
 * converts it to and from a JSON object. toJson and fromJson use the same keys, so a saved entry
 * round-trips. Equality and hashing cover all four fields, including the mutable flag.
 */
package app.dns.model

import org.json.JSONArray
import org.json.JSONObject

class DnsServerInfo(
    val eipType: String,
    var useful: Boolean,
    val mainIpList: List<String>,
    private val backupIpList: List<String>,
) {

    /**
     * Main IPs come first, then backups: main [a, b] and backup [c] give [a, b, c].
     */
    fun getAllIps(): ArrayList<String> {
        return ArrayList<String>(mainIpList + backupIpList)
    }

    fun markUseful() {
        this.useful = true
    }

    fun toJson(): String {
        return JSONObject()
            .put("eipType", eipType)
            .put("mainIpList", JSONArray(mainIpList))
            .put("backIpList", JSONArray(backupIpList))
            .put("useful", useful)
            .toString()
    }

    /**
     * useful is compared too, so calling markUseful changes both equality and hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DnsServerInfo) return false
        if (eipType != other.eipType) return false
        if (mainIpList != other.mainIpList) return false
        if (backupIpList != other.backupIpList) return false
        return useful == other.useful
    }

    override fun hashCode(): Int {
        var result = eipType.hashCode()
        result = 31 * result + mainIpList.hashCode()
        result = 31 * result + backupIpList.hashCode()
        result = 31 * result + useful.hashCode()
        return result
    }

    companion object FACTORY {

        fun fromJson(json: JSONObject): DnsServerInfo = with(json) {
            // Missing keys fall back to an empty eipType, empty lists and a false flag.
            val eipType = optString("eipType", "")
            val mainIpList = optJSONArray("mainIpList")?.let {
                buildList(it.length()) {
                    for (i in 0 until it.length()) {
                        add(it.optString(i))
                    }
                }
            } ?: emptyList<String>()
            val backupIpList = optJSONArray("backIpList")?.let {
                buildList(it.length()) {
                    for (i in 0 until it.length()) {
                        add(it.optString(i))
                    }
                }
            } ?: emptyList<String>()
            val useful = optBoolean("useful")
            DnsServerInfo(
                eipType = eipType,
                useful = useful,
                mainIpList = mainIpList,
                backupIpList = backupIpList,
            )
        }
    }

    override fun toString(): String {
        return "DnsServerInfo(eipType=$eipType, mainIpList=$mainIpList, backupIpList=$backupIpList, useful=$useful)"
    }
}
