package com.hihonor.searchservice.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.searchservice.logger.DSLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Json util class
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * obtains gson instance
     *
     * @return obtain gson instance
     */
    public static Gson getGson() {
        // A new default Gson on every call, so no configuration is shared between callers.
        return new Gson();
    }

    /**
     * parse json string to {@link JsonArray}
     *
     * @param json json string
     * @return parsed json array
     */
    public static JsonArray getJsonArray(String json) {
        // Never returns null: malformed JSON or a root that is not an array yields an empty array.
        JsonArray array;
        try {
            array = JsonParser.parseString(json).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            array = new JsonArray();
            DSLog.dt(TAG, "parse JsonArray fail");
        }
        return array;
    }

    /**
     * turn object to json
     *
     * @param t   object
     * @param <T> T
     * @return json string
     */
    public static <T> String beanToJson(T t) {
        return getGson().toJson(t);
    }

    /**
     * If the JSON is a JSONArray, resolve it into an entity List
     *
     * @param jsonElement JsonElement
     * @param cls         of elements in the list
     * @param <T>         T
     * @return entity List
     */
    public static <T> List<T> fromJsonArray(JsonElement jsonElement, Class<T> cls) {
        // Null arguments give an immutable empty list. A non-array element gives an empty mutable
        // list.
        if (cls == null || jsonElement == null) {
            return Collections.emptyList();
        }
        final List<T> ts = new ArrayList<>();
        if (jsonElement.isJsonArray()) {
            Iterator<JsonElement> jsonElementIterator = jsonElement.getAsJsonArray().iterator();
            Gson gson = getGson();
            while (jsonElementIterator.hasNext()) {
                JsonElement elem = jsonElementIterator.next();
                try {
                    // An element that fails to deserialize is skipped, so the result can be
                    // shorter than the source array.
                    ts.add(gson.fromJson(elem, cls));
                } catch (JsonSyntaxException e) {
                    DSLog.e(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        }
        return ts;
    }

    /**
     * turn json to entity
     *
     * @param jsonString json string
     * @param cls        entity
     * @param <T>        T
     * @return entity
     */
    public static <T> T jsonToBean(String jsonString, Class<T> cls) {
        // Unlike the Type overload, parse errors propagate to the caller here.
        return getGson().fromJson(jsonString, cls);
    }

    /**
     * turn json to entity
     *
     * @param jsonString json string
     * @param type       {@link Type}
     * @param <T>        T
     * @return entity
     */
    public static <T> Optional<T> jsonToBean(String jsonString, Type type) {
        // Empty input, a parse failure and a JSON null all end as an empty Optional.
        // JsonSyntaxException is a subclass of JsonParseException, so it is caught below.
        final Optional<T> object = Optional.empty();
        if (TextUtils.isEmpty(jsonString)) {
            DSLog.ket(TAG, "TextUtils.isEmpty ");
            return object;
        }
        try {
            return Optional.ofNullable(getGson().fromJson(jsonString, type));
        } catch (JsonParseException e) {
            DSLog.ket(TAG, "JsonSyntaxException in jsonToBean for typeToken");
            return object;
        }
    }

    /**
     * Parse Json string
     *
     * @param in String json
     * @return parsed json string
     */
    public static JsonObject parseJson(String in) {
        // Returns null for empty input, malformed JSON or a root that is not an object.
        JsonObject jsonObject = null;
        if (TextUtils.isEmpty(in)) {
            return jsonObject;
        }
        try {
            jsonObject = JsonParser.parseString(in).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            DSLog.ket(TAG, "parseJson err.");
        }
        return jsonObject;
    }
}
