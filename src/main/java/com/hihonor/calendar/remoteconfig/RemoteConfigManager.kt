package com.hihonor.calendar.remoteconfig

import android.app.Application
import android.content.Context
import com.hihonor.calendar.common.utils.CalendarHelper2
import com.hihonor.framework.network.grs.local.model.CountryCodeBean
import com.hihonor.hm.remoteconfig.RemoteConfigClient
import com.hihonor.hm.remoteconfig.entity.FailureInfo

/**
 * Only the first call builds the instance; a context passed in any later call is ignored.
 */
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

    init {
        RemoteConfigClient.defaultEnvironment = RemoteConfigClient.Environment.PRD
        val packageName = context.packageName

        // The shared environment and listener list are changed and then reset inside one lock, so
        // that no other client built under the same lock sees PRD or these listeners.
        client = synchronized(RemoteConfigClient.Companion) {
            val countryBean =
                CountryCodeBean(context, false)
            // Only the first locale's language is sent.
            val language = context.resources.configuration.locales[0].language
            val remoteConfig2 = RemoteConfigClient(
                context.applicationContext as Application, packageName,
                RemoteConfigClient.defaultEnvironment,
                countryBean.countryCode,
                language,
                RemoteConfigClient.listeners
            )
            // Reset before leaving the lock, so later constructions start from DEFAULT with an
            // empty listener list.
            RemoteConfigClient.defaultEnvironment =
                RemoteConfigClient.Environment.DEFAULT
            RemoteConfigClient.listeners.clear()
            remoteConfig2
        }
    }

    fun refreshCategories(context: Context) {
        // A refresh happens only when the user has agreed to subscription auto-update. Otherwise
        // nothing is sent.
        if (CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            if (groupNames.contains("CategoriesGroup")) {
                val client = client

                client.sendTrackEvent()
                client.setConfigListener(IgnoreListHandler(this))
                client.setFailureCallback(IgnoreFailureHandler(this))
            }
        }
    }

    interface ConfigCallback {
        fun onSuccess(configPair: Pair<String, String>)
        fun onFailure(failureInfo: FailureInfo)
    }

    fun subscribeCategories(callback: ConfigCallback) {
        if (groupNames.contains("CategoriesGroup")) {
            val client = client

            client.sendTrackEvent()
            client.setConfigCallback(ConfigListHandler(callback))
            client.setFailureCallback(FailureCallbackAdapter(callback))
        }
    }

    fun queryCachedCategories(callback: ConfigCallback) {
        if (groupNames.contains("CategoriesGroup")) {
            val configs = client.getCategoryConfigItems()
            if (configs.isNotEmpty()) {
                configs.forEach(RemoteConfigDispatchConsumer(callback, 0))
            } else {
                // An empty cache is reported through onFailure with codes -1, never as a success
                // with no items.
                callback.onFailure(FailureInfo(-1, -1, "room empty", null))
            }
        }
    }

}
