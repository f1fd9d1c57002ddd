/*
 * Turns the body of an API error response into a FailureInfo by reading an integer "code" and a
 * string "message" from a JSON object.
 */
package com.hihonor.hm.remoteconfig.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.hihonor.hm.remoteconfig.entity.FailureInfo
import java.lang.reflect.Type

/**
 * Custom deserializer for FailureInfo from an API error response.
 * Any parse failure is reported as a network error.
 */
internal class FailureInfoDeserializer : JsonDeserializer<FailureInfo> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): FailureInfo {
        // A non-object element, a missing key (asInt or asString on null throws) or a value of the
        // wrong type all land in the catch, so deserialization never throws.
        return try {
            val jsonObject = json as JsonObject
            val errorCode = jsonObject["code"].asInt
            val errorReason = jsonObject["message"].asString
            FailureInfo(0, errorCode, errorReason, null)
        } catch (e: Exception) {
            FailureInfo(
                -1,
                -1,
                "Network Error",
                null
            )
        }
    }
}
