/*
 * Turns a JSON error body into a FailureInfo holding the body's code and message, with an HTTP
 * code of 0. Malformed input becomes a generic failure instead of an exception.
 */
package com.hihonor.hm.remoteconfigcore.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.hm.remoteconfigcore.net.FailureInfo;

import java.lang.reflect.Type;

public class FailureInfoDeserializer implements JsonDeserializer<FailureInfo> {
    @Override
    public FailureInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            JsonObject jsonObject = json.getAsJsonObject();

            // A body that is not an object, lacks "code" or "message", or has a non-numeric code
            // throws here and lands in the catch, which yields (-1, -1, "Network Error").
            int code = jsonObject.get("code").getAsInt();
            String message = jsonObject.get("message").getAsString();
            return new FailureInfo(0, code, message, null);
        } catch (Exception e) {
            return new FailureInfo(-1, -1, "Network Error", null);
        }
    }
}
