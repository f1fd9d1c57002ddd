// Stand-in for the intelligence unified-access SDK (not served): JSON helpers over Gson.
package com.hihonor.intellianalytics.utils.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Optional;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson createInstanceByDefault() {
        return GSON;
    }

    public static <T> Optional<T> parseStrToObject(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(GSON.fromJson(json, clazz));
        } catch (JsonParseException | IllegalStateException e) {
            return Optional.empty();
        }
    }

    public static Optional<String> parseObjectToStr(Object object) {
        return object == null ? Optional.empty() : Optional.of(GSON.toJson(object));
    }
}
