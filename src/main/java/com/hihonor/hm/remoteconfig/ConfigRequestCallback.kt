package com.hihonor.hm.remoteconfig

import android.database.sqlite.SQLiteException
import com.google.gson.Gson
import com.hihonor.hm.remoteconfig.entity.ConfigItem
import com.hihonor.hm.remoteconfig.entity.ConfigResponseBody
import com.hihonor.hm.remoteconfig.entity.FailureInfo
import com.hihonor.hm.remoteconfig.gson.FailureInfoDeserializer
import com.hihonor.hm.remoteconfig.gson.ResponseBodyDeserializer
import com.hihonor.hm.remoteconfig.track.RemoteConfigTrackEvent
import java.io.IOException
import app.remoteconfig.RemoteConfigLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import util.prefs.PreferenceUtils

/**
 * Network transaction callback for fetching remote config from remote service.
 *
 * @property tracker used to report this transaction.
 * @property manager used to deliver this request result to the host app.
 * @property appId compared with [RemoteConfigManager.groupRequestUrl] to decide whether stored items are cleared.
 */
internal class ConfigRequestCallback(
    private val tracker: RemoteConfigTrackEvent,
    private val manager: RemoteConfigManager,
    private val appId: String,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // There is no HTTP response here, so both codes are -1. The failure is reported before the
        // failure callback runs.
        val failure = FailureInfo(-1, -1, "IO Exception, see Exception for details", e)
        tracker.setNetStatusCode(failure.httpCode)
        tracker.setErrorMessage("IO Exception: ${failure.exception?.let { android.util.Log.getStackTraceString(it) }}")
        tracker.report()
        manager.failureCallback?.invoke(failure)
            ?: RemoteConfigLogger.error("RemoteConfigManager", "No available onFailureListener")
    }

    /**
     * If the response [Response.code] is 200, the response is mapped to [ConfigResponseBody]. When its status
     * code is 0, the config items in it are stored locally (the stored items are cleared first if [appId]
     * differs from [RemoteConfigManager.groupRequestUrl]) and the success callback is invoked. Otherwise the
     * failure callback is invoked.
     *
     * If the response code is 100429, the error message and code are reported, and the local items
     * ([RemoteConfigManager.getAllConfigItems]) are delivered through the success callback.
     *
     * If the response code is 401, the response is extracted as [FailureInfo] and the failure callback is
     * invoked.
     *
     * For any other response code, a [FailureInfo] is constructed from the response code and body, and the
     * failure callback is invoked.
     */
    override fun onResponse(call: Call, response: Response) {
        // The same string is used for the tracker's end time and the last-request timestamp saved
        // on success, so the two always match.
        val endTime = System.currentTimeMillis().toString()
        tracker.setEndRequestTime(endTime)

        val statusCode = response.code
        tracker.setNetStatusCode(statusCode)
        response.headers.toString()
        // A missing body is treated as an empty JSON object so that parsing below never gets null
        // input.
        val body = response.body?.string() ?: "{}"
        // Only branches that deliver items clear this flag. It gates the timestamp write and the
        // success callback.
        var isFailure = true
        var configItems = listOf<ConfigItem>()
        // Stays -1 until a branch delivers a version.
        var configVersion = -1

        when (statusCode) {
            200 -> {
                val responseBodyGson = Gson().newBuilder()
                    .registerTypeAdapter(ConfigResponseBody::class.java, ResponseBodyDeserializer()).create()
                val configResponse = try {
                    responseBodyGson.fromJson(body, ConfigResponseBody::class.java)
                } catch (e: Exception) {
                    null
                }
                // Parse errors and a null result both go to onFailure, which reports the
                // transaction itself. The return skips the shared report below, so the transaction
                // is reported once.
                if (configResponse == null) {
                    onFailure(call, IOException("Failed to parse response body: $body"))
                    return
                }

                tracker.setServiceCode(configResponse.statusCode)
                tracker.setErrorMessage(configResponse.statusMessage)
                if (configResponse.statusCode == 0) {
                    configItems = configResponse.configItems
                    configVersion = configResponse.configVersion
                    try {
                        // The store is cleared only when appId differs. Otherwise the REPLACE
                        // insert overwrites matching keys and keeps all other rows.
                        if (appId != manager.groupRequestUrl) {
                            manager.configStore.clear()
                        }
                        manager.configStore.insertAll(configItems)
                        manager.cacheVersion = configResponse.configVersion
                    } catch (ex: SQLiteException) {
                        manager.logMessage("Failed to update DB: $ex")
                    }
                    isFailure = false
                } else {
                    // Keeps HTTP 200 alongside the service's own nonzero code. isFailure stays
                    // true, so no success callback follows.
                    val failure = FailureInfo(
                        statusCode,
                        configResponse.statusCode,
                        configResponse.statusMessage,
                        null
                    )
                    manager.failureCallback?.invoke(failure)
                        ?: RemoteConfigLogger.error("RemoteConfigManager", "No available onFailureListener")
                }
            }

            401 -> {
                // response body is expected to contain a FailureInfo entity
                val failureInfoGson = Gson().newBuilder()
                    .registerTypeAdapter(FailureInfo::class.java, FailureInfoDeserializer()).create()
                val failure = try {
                    failureInfoGson.fromJson(body, FailureInfo::class.java)
                        ?: FailureInfo(401, -1, "Auth invalid and failed to parse body, see body for details", null)
                } catch (e: Exception) {
                    FailureInfo(401, -1, "Auth invalid and failed to parse body, see body for details", null)
                }
                // Forced to 401 whatever the parsed body says.
                failure.httpCode = 401
                tracker.setServiceCode(failure.serviceCode)
                tracker.setErrorMessage(failure.message)
                val failureCallback = manager.failureCallback
                if (failureCallback != null) {
                    failureCallback.invoke(failure)
                } else {
                    RemoteConfigLogger.error("RemoteConfigManager", "No available onFailureListener")
                }
            }

            100429 -> {
                tracker.setNetStatusCode(statusCode)
                tracker.setErrorMessage(body)
                isFailure = false
                // Cached items and the cached version are delivered, not network data.
                configItems = manager.getAllConfigItems()
                configVersion = manager.cacheVersion
            }

            else -> {
                tracker.setNetStatusCode(statusCode)
                tracker.setErrorMessage(body)
                // The HTTP code doubles as the service code, and the raw body becomes the message.
                val failure = FailureInfo(statusCode, statusCode, body, null)
                manager.failureCallback?.invoke(failure)
                    ?: RemoteConfigLogger.error("RemoteConfigManager", "No available onFailureListener")
            }
        }

        response.close()
        // One report per response covers every branch above.
        tracker.report()
        if (isFailure) {
            return
        }
        // store last request timestamp
        PreferenceUtils.putStringPref(manager.context, manager.appId, "last-request-timestamp", endTime)
        manager.configListener?.invoke(configItems, configVersion)
            ?: RemoteConfigLogger.error("RemoteConfigManager", "No available OnSuccessListener")
    }
}
