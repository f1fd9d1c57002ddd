/*
 * Builds a ConfigResponseBody from a JSON object. code and msg are required, version defaults to
 * 0, and each element of the data array becomes a ConfigItem. Unlike FailureInfoDeserializer,
 * parse errors propagate to the caller.
 */
package com.hihonor.hm.remoteconfigcore.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.hm.remoteconfigcore.db.ConfigItem;
import com.hihonor.hm.remoteconfigcore.net.ConfigResponseBody;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ResponseBodyDeserializer implements JsonDeserializer<ConfigResponseBody> {
    @Override
    public ConfigResponseBody deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();

        // If "code" or "msg" is absent, get returns null and the next call throws; nothing catches
        // it here.
        int code = jsonObject.get("code").getAsInt();
        String msg = jsonObject.get("msg").getAsString();

        int version = 0;
        // Both an absent key and an explicit JSON null leave version at 0.
        if (jsonObject.has("version") && !jsonObject.get("version").isJsonNull()) {
            version = jsonObject.get("version").getAsInt();
        }

        ArrayList<ConfigItem> data = new ArrayList<>();
        JsonElement jsonElement = jsonObject.get("data");
        // If data is absent or is not an array, the body gets an empty list rather than null.
        if (jsonElement != null && jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();

            for (JsonElement o : jsonArray) {
                // Each element is converted back to its JSON text and passed to
                // ConfigItem.Companion.fromJson, so the order of items matches the array.
                data.add(ConfigItem.Companion.fromJson(o.toString()));
            }
        }
        return new ConfigResponseBody(code, msg, data, version);
    }
}
