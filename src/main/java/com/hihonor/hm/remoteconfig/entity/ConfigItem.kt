/*
 * Serves both as the Room entity for one RemoteConfigs row keyed by configKey and as the JSON item
 * read from responses. The shared gson instance parses items with a custom deserializer that reads
 * key, value and an optional groupName. Inputs that are null or not objects become an item with
 * empty key and value instead of an error.
 */
package com.hihonor.hm.remoteconfig.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * State entity for a config item including [key], [value] and [groupName].
 */
@Entity(tableName = "RemoteConfigs")
@Keep
class ConfigItem @Ignore constructor(
    @field:ColumnInfo(name = "configKey") @field:PrimaryKey var key: String = "",
    @field:ColumnInfo(name = "configValue") var value: String = "",
    @field:ColumnInfo(name = "groupName") var groupName: String? = ""
) {
    companion object {
        private const val TAG = "ConfigValues"

        /**
         * Built on first access and then reused by every caller. Kotlin's default lazy makes the
         * first build synchronized.
         */
        val gson: Gson by lazy {
            Gson().newBuilder()
                .registerTypeAdapter(
                    ConfigItem::class.java,
                    ConfigValueDeserializer()
                ).create()
        }

        private class ConfigValueDeserializer : JsonDeserializer<ConfigItem> {
            override fun deserialize(
                json: JsonElement?,
                typeOfT: Type?, context: JsonDeserializationContext?
            ): ConfigItem {
                // A missing or JSON-null element yields an item with empty key and value. Any
                // non-object input, such as an array, gets the same result at the end.
                if (json == null || json.isJsonNull) return ConfigItem()
                if (json.isJsonObject) {
                    val jsonObject: JsonElement = json.asJsonObject
                    // Both "key" and "value" must be present primitives. A missing field makes get
                    // return null, and the call then throws out of fromJson. Numbers become
                    // strings: {"key":"a","value":5} gives value "5".
                    val key = jsonObject.asJsonObject.get("key").asJsonPrimitive.asString
                    val value = jsonObject.asJsonObject.get("value").asJsonPrimitive.asString
                    val groupNameElement: JsonElement? = jsonObject.asJsonObject.get("groupName")
                    // A missing or JSON-null groupName becomes "" rather than null.
                    val groupName = if (groupNameElement != null && !groupNameElement.isJsonNull) {
                        groupNameElement.asJsonPrimitive.asString
                    } else {
                        ""
                    }
                    return ConfigItem(key, value, groupName)
                }
                return ConfigItem()
            }
        }
    }
}
