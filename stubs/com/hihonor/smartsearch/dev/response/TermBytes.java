// Stand-in for the on-device search SDK (not served): a term as the index stores it; in JSON its text.
package com.hihonor.smartsearch.dev.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TermBytes {
    private final String text;

    public TermBytes(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class DSerializer implements JsonSerializer<TermBytes>, JsonDeserializer<TermBytes> {
        @Override
        public JsonElement serialize(TermBytes src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.text);
        }

        @Override
        public TermBytes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new TermBytes(json.getAsString());
        }
    }
}
