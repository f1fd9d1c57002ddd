/*
 * Wraps one shared Gson instance that also writes null fields, for turning objects into JSON and
 * JSON back into objects or lists.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;

/**
 * @Description : gson工具类
 */
public final class GsonUtil {

    /**
     * serializeNulls makes toJson emit null fields as JSON null rather than leaving them out.
     */
    private static Gson gson = new GsonBuilder().serializeNulls().create();

    /**
     * 将对象转成json格式
     *
     * @param ts 转换对象
     * @return String
     */
    public static String toJson(Object ts) {
        String jsonStr = null;
        if (gson != null) {
            jsonStr = gson.toJson(ts);
        }
        return jsonStr;
    }

    /**
     * 将给定的json字符串转换成指定的对象
     *
     * @param cls 转换的目标对象class 类型
     * @param json json字符串
     * @return Object
     */
    public static <T> T fromJson(Class<T> cls, String json) {
        T t = null;
        if (gson != null) {
            try {
                t = gson.fromJson(json, cls);
            } catch (JsonSyntaxException e) {
                CalendarLog.logError("GsonUtil", "gsonToBean -> JsonSyntaxException");
            }
        }
        return t;
    }

    /**
     * 转成list
     *
     * @param cls 要转换的class类型
     * @param json 数据源
     * @return ArrayList
     */
    public static ArrayList fromJsonArray(Class cls, String json) {
        ArrayList list = new ArrayList();
        JsonParser parser = new JsonParser();
        JsonElement el = parser.parse(json);
        JsonArray array = el.getAsJsonArray();
        for (final JsonElement json1 : array) {
            Object entity = gson.fromJson(json1, cls);
            list.add(entity);
        }
        return list;
    }

}
