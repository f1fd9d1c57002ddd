/*
 * Wraps one remote-config client behind a process-wide singleton and routes its category results
 * and failures to a caller's ConfigCallback. subscribeCategories, which fetchConfig only delegates
 * to, records the callback as the subscriber and installs handlers bound to it. refreshCategories
 * runs only when the user has agreed to subscription auto-update, and it sends failures to the
 * current subscriber when one is set. queryCachedCategories reads what the client already holds,
 * and release clears the subscriber and swaps both handlers for no-ops.
 */
package com.hihonor.calendar.remoteconfig

import android.app.Application
import android.content.Context
import com.hihonor.calendar.common.utils.CalendarHelper2
import com.hihonor.hm.remoteconfig.entity.FailureInfo
import java.util.concurrent.CopyOnWriteArrayList
import com.hihonor.hm.remoteconfig.RemoteConfigManager as RemoteConfigClient

class RemoteConfigManager private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: RemoteConfigManager? = null

        private val groupNames = arrayOf(
            "CategoriesGroup",
            "SubConfigGroup",
        )

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): RemoteConfigManager {
            // Only the first call's context is used; later calls return the existing instance
            // whatever context they pass.
            if (instance == null) {
                synchronized(RemoteConfigManager::class.java) {
                    if (instance == null) {
                        instance = RemoteConfigManager(context)
                    }
                }
            }
            return instance!!
        }
    }

    private val client: RemoteConfigClient

    @Volatile
    private var subscriber: ConfigCallback? = null

    init {
        // Only the first locale's language and country are sent.
        val locale = context.resources.configuration.locales[0]
        val language = locale.language
        // The application context is cast to Application, so the passed context's
        // applicationContext must be one; the client is always built for the PRD environment.
        client = RemoteConfigClient(
            context.applicationContext as Application, context.packageName,
            RemoteConfigClient.Environment.PRD,
            locale.country,
            language,
            CopyOnWriteArrayList()
        )
    }

    fun refreshCategories(context: Context) {
        if (CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            if (groupNames.contains("CategoriesGroup")) {
                client.sendTrackEvent()
                client.setConfigUpdateListener { list -> IgnoreListHandler(this).invoke(list) }
                client.setFailureCallback { info ->
                    val current = subscriber
                    if (current != null) {
                        FailureCallbackAdapter(current).invoke(info)
                    } else {
                        IgnoreFailureHandler(this).invoke(info)
                    }
                }
            }
        }
    }

    interface ConfigCallback {
        fun onSuccess(configPair: Pair<String, String>)
        fun onFailure(failureInfo: FailureInfo)
    }

    fun subscribeCategories(callback: ConfigCallback) {
        if (groupNames.contains("CategoriesGroup")) {
            client.sendTrackEvent()
            // Kept so a later refreshCategories can route failures to this callback; release sets
            // it back to null.
            subscriber = callback
            client.setConfigUpdateCallback { list, code -> ConfigListHandler(callback).invoke(list, code) }
            client.setFailureCallback { info -> FailureCallbackAdapter(callback).invoke(info) }
        }
    }

    /**
     * Asks the server for the categories; the answer (or the failure) goes to callback.
     */
    fun fetchConfig(callback: ConfigCallback) {
        subscribeCategories(callback)
    }

    fun queryCachedCategories(callback: ConfigCallback) {
        if (groupNames.contains("CategoriesGroup")) {
            val configs = client.getCategoryConfigItems()
            if (configs.isNotEmpty()) {
                // Each cached entry becomes its own onSuccess call, so one query can invoke the
                // callback many times.
                configs.forEach { callback.onSuccess(Pair(it.key, it.value)) }
            } else {
                // An empty cache is reported as a failure with -1 codes rather than producing no
                // call at all.
                callback.onFailure(FailureInfo(-1, -1, "room empty", null))
            }
        }
    }

    /**
     * The editor is gone: answers that arrive later are dropped instead of reaching its callback.
     */
    fun release(context: Context) {
        subscriber = null
        client.setConfigUpdateCallback { _, _ -> }
        client.setFailureCallback { }
    }
}
