// Stand-in for the AI plug-in engine vision SDK (not served): turns a bean into JSON.
package com.hihonor.aipluginengine.vision.visionkit.utils;

import com.google.gson.Gson;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }
}
