/*
 * Gathers the fields of one remote config fetch into a map and sends them as a tracking event
 * through the "RemoteConfig" tracker. Construction fills in the device fields and starts a
 * background lookup of the collection address, which is cached per app in shared preferences and
 * otherwise taken from GRS, then applied to all trackers. Callers set request fields through the
 * setters and then call report(), which sends the map as it stands. Fields therefore carry over
 * between reports until they are overwritten or removed.
 */
package com.hihonor.hm.remoteconfig.track

import android.content.Context
import app.remoteconfig.DeviceProperties
import com.hihonor.framework.network.grs.GrsApi
import com.hihonor.framework.network.grs.GrsApp
import com.hihonor.framework.network.grs.GrsBaseInfo
import com.hihonor.hm.common.report.BaseEvent
import com.hihonor.hm.common.report.TrackReporterManager
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import util.prefs.PreferenceUtils

/**
 * Collects the parameters of a remote config fetch and reports them as a tracking event.
 */
internal class RemoteConfigTrackEvent(
    context: Context,
    appName: String
) {

    private val prefsName = "remote_config_$appName"
    private val reporter = TrackReporterManager.getTracker(context, TRACK_NAME_REMOTE_CONFIG)
    /**
     * ConcurrentHashMap rejects null values, which is why the nullable setters remove the key
     * instead of storing null.
     */
    private val events = ConcurrentHashMap<String, Any?>()

    init {
        // This runs asynchronously, so report() may be called before updateCollectUrlAll has run.
        CoroutineScope(Dispatchers.IO).launch {
            val collectionAddress = try {
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .getString("TRACKHOST", null)
            } catch (e: Exception) {
                Logger.error("PreferenceUtils", e.message)
                // A failed preference read is logged and treated like a missing value, so both
                // cases fall through to the GRS lookup, whose result is cached for later
                // instances.
                null
            } ?: run {
                // Initialize GRS information and obtain GRS URL.
                val grsBaseInfo = GrsBaseInfo(context).apply {
                    // Sets the server country.
                    serCountry = GrsApp.getInstance().getIssueCountryCode(context)
                }
                GrsApi.grsSdkInit(context, grsBaseInfo)
                val address =
                    GrsApi.synGetGrsUrl("com.hihonor.hm.remoteConfig", "TRACKHOST")
                PreferenceUtils.putStringPref(context, prefsName, "TRACKHOST", address)
                address
            }
            TrackReporterManager.updateCollectUrlAll(collectionAddress)
        }

        events["model"] = DeviceProperties.model
        events["magic_os_version"] = DeviceProperties.magicVersion
        events["android_version"] = DeviceProperties.releaseVersion
        events["remote_config_sdk_version"] = "1.4.8-250815-131032"
    }

    fun setEndRequestTime(timeStamp: String) {
        events["end_req_time"] = timeStamp
    }

    fun setAppName(appName: String?) {
        if (appName != null) events["fetch_config_app_name"] = appName else events.remove("fetch_config_app_name")
    }

    fun setErrorMessage(errorMessage: String) {
        events["fetch_config_error_message"] = errorMessage
    }

    fun setNetStatusCode(netStatusCode: Int) {
        // Codes are stored as strings like the other values; for example, 200 becomes "200".
        events["fetch_config_net_status_code"] = netStatusCode.toString()
    }

    fun setServiceCode(serCode: Int) {
        events["fetch_config_service_code"] = serCode.toString()
    }

    fun setStartRequestTime(timeStamp: String?) {
        if (timeStamp != null) events["start_req_time"] = timeStamp else events.remove("start_req_time")
    }

    fun report() {
        reporter.onEvent(BaseEvent("885605010001", events))
    }

    companion object {
        private const val TRACK_NAME_REMOTE_CONFIG = "RemoteConfig"
    }
}
