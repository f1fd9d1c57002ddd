// Stand-in for the on-device search SDK (not served): a file held in a document: its path. In JSON it is {"path": "..."}.
package com.hihonor.smartsearch.dev.index;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public interface IFile {
    String getFilePath();

    class DSerializer implements JsonSerializer<IFile>, JsonDeserializer<IFile> {
        @Override
        public JsonElement serialize(IFile src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject obj = new JsonObject();
            obj.addProperty("path", src.getFilePath());
            return obj;
        }

        @Override
        public IFile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonElement path = json.isJsonObject() ? json.getAsJsonObject().get("path") : json;
            String value = path == null || path.isJsonNull() ? null : path.getAsString();
            return () -> value;
        }
    }
}
