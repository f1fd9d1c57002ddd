/*
 * Reads build properties (release version, device model and a magic version) by reflection on a
 * system-properties class, falling back to supplied defaults.
 */
package app.remoteconfig

import android.os.Build

internal object DeviceProperties {

    @JvmStatic
    val releaseVersion: String
        get() = getSystemProperty("ro.build.version.release", Build.VERSION.RELEASE)

    @JvmStatic
    val model: String
        get() = getSystemProperty("ro.product.model", Build.MODEL)

    @JvmStatic
    val magicVersion: String
        get() = getSystemProperty("ro.build.version.magic", "unknown")

    // Uses the vendor properties class when present, otherwise the platform one.
    private fun getSystemProperty(key: String, defaultValue: String): String {
        var className = "com.hihonor.android.os.SystemPropertiesEx"
        try {
            // This only probes for the class; if the vendor class is missing, the platform class
            // name is used instead.
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            className = "android.os.SystemProperties"
        }
        return try {
            val clazz = Class.forName(className)
            val methodGet = clazz.getMethod("get", String::class.java)
            // The static get is invoked with the class as receiver, which a static method ignores.
            methodGet.invoke(clazz, key) as String
        } catch (e: Exception) {
            RemoteConfigLogger.info("RemoteConfigManager", "Failed to getProperties: ${android.util.Log.getStackTraceString(e)}")
            return defaultValue
        }.takeIf {
            // An empty property yields the default value, as does any reflection failure.
            it.isNotEmpty()
        } ?: defaultValue
    }
}
