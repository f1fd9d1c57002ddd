/*
 * Builds a ConfigResponseBody from a config API response that has "code", "msg", an optional
 * "version" and a "data" array of items, each decoded with ConfigItem.gson. The fields are read in
 * order into local variables, so if a later step throws, the catch still returns what was read
 * before it, with defaults for the rest.
 */
package com.hihonor.hm.remoteconfig.gson

import app.remoteconfig.RemoteConfigLogger
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.hihonor.hm.remoteconfig.entity.ConfigItem
import com.hihonor.hm.remoteconfig.entity.ConfigResponseBody
import java.lang.reflect.Type

/**
 * Custom deserializer for ConfigResponseBody from an API response.
 * Handles the nested structure with data arrays; on a parse error the values read so far are kept.
 */
internal class ResponseBodyDeserializer : JsonDeserializer<ConfigResponseBody> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ConfigResponseBody {
        // Defaults that are kept when a read fails: code -1, an empty message, version -1 and no
        // items.
        var code = -1
        var msgVersion = -1
        var msgDetails = ""
        var configValues = emptyList<ConfigItem>()
        return try {
            val jsonObject = json as JsonObject
            code = jsonObject["code"].asInt
            msgDetails = jsonObject["msg"].asString
            // A missing version means 0, an explicit JSON null keeps -1
            msgVersion = jsonObject["version"]?.let { if (it.isJsonNull) -1 else it.asInt } ?: 0

            // A JSON null, an object or a primitive in "data" gives an empty list. A missing
            // "data" key makes isJsonNull run on null and throw, and the outer catch then returns
            // code, message and version with no items.
            configValues = jsonObject["data"]
                .takeIf { !it.isJsonNull && !it.isJsonObject }
                ?.run {
                    if (isJsonArray) asJsonArray.map { jsItem ->
                        val jsonStr = jsItem.toString()
                        // Items are parsed one by one, so a malformed item becomes a default
                        // ConfigItem and the list keeps one entry per array element. Exceptions
                        // other than JsonSyntaxException end the whole parse.
                        try {
                            ConfigItem.gson.fromJson(jsonStr, ConfigItem::class.java)
                        } catch (e: JsonSyntaxException) {
                            RemoteConfigLogger.error("ConfigValues", "Json parsing exception", e)
                            ConfigItem()
                        }
                    } else {
                        emptyList()
                    }
                }.orEmpty()

            ConfigResponseBody(
                statusCode = code,
                statusMessage = msgDetails,
                configItems = configValues,
                configVersion = msgVersion
            )
        } catch (e: Exception) {
            RemoteConfigLogger.error("ResponseBodyDeserialize", "deserialize parse error", e)
            ConfigResponseBody(
                statusCode = code,
                statusMessage = msgDetails,
                configItems = configValues,
                configVersion = msgVersion
            )
        }
    }
}
