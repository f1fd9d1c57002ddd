package com.hihonor.voicekit.nlu.utils.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * InnerJsonObject.
 */
public class InnerJsonObject {
    /**
     * Wraps a Gson JsonObject. A null value passed to put leaves the key untouched.
     */
    private JsonObject data = null;

    /**
     * InnerJsonObject.
     */
    public InnerJsonObject() {
        data = new JsonObject();
    }

    /**
     * InnerJsonObject.
     *
     * @param text text
     * @throws InnerJsonException InnerJsonException
     */
    public InnerJsonObject(String text) throws InnerJsonException {
        // Throws InnerJsonException when the text has a syntax error or parses to something other
        // than an object.
        try {
            JsonElement element = GsonUtils.getJsonParser().parse(text);
            if (!element.isJsonObject()) {
                throw new InnerJsonException();
            }
            data = element.getAsJsonObject();
        } catch (JsonSyntaxException exp) {
            throw new InnerJsonException();
        }
    }

    /**
     * InnerJsonObject.
     *
     * @param object JsonObject
     */
    public InnerJsonObject(JsonObject object) {
        // Wraps the given object without copying, so both see the same members.
        data = object;
    }

    /**
     * 长度
     *
     * @return 长度
     */
    public int length() {
        return data.size();
    }

    /**
     * put.
     *
     * @param key key
     * @param obj InnerJsonArray
     */
    public void put(String key, InnerJsonArray obj) {
        if (obj == null) {
            return;
        }
        // An existing key is replaced. The live JsonArray is stored, so later changes to obj show
        // up here.
        data.add(key, obj.getJsonArray());
    }

    /**
     * put.
     *
     * @param key key
     * @param obj InnerJsonObject
     */
    public void put(String key, InnerJsonObject obj) {
        if (obj == null) {
            return;
        }
        data.add(key, obj.getJsonObject());
    }

    /**
     * put.
     *
     * @param key key
     * @param value String
     */
    public void put(String key, String value) {
        if (value == null) {
            return;
        }
        data.addProperty(key, value);
    }

    /**
     * put.
     *
     * @param key key
     * @param obj Number
     */
    public void put(String key, Number obj) {
        if (obj == null) {
            return;
        }
        data.addProperty(key, obj);
    }

    /**
     * put.
     *
     * @param key key
     * @param obj Boolean
     */
    public void put(String key, Boolean obj) {
        if (obj == null) {
            return;
        }
        data.addProperty(key, obj);
    }

    /**
     * put.
     *
     * @param key key
     * @param value Object
     * @throws InnerJsonException InnerJsonException
     */
    public void put(String key, Object value) throws InnerJsonException {
        if (value == null) {
            return;
        }
        try {
            if (GsonUtils.isString(value)) {
                data.addProperty(key, (String) value);
            } else if (GsonUtils.isNumber(value)) {
                data.addProperty(key, (Number) value);
            } else if (GsonUtils.isCollection(value)) {
                // Elements are stored as their toString() text, so [1, 2] becomes ["1","2"]. A
                // null element throws NullPointerException.
                Collection values = (Collection) value;
                InnerJsonArray array = new InnerJsonArray();
                for (Object obj : values) {
                    array.put(obj.toString());
                }
                this.put(key, array);
            } else {
                // Any other value is parsed from its toString(), which must therefore be valid
                // JSON.
                data.add(key, GsonUtils.getJsonParser().parse(value.toString()));
            }
        } catch (JsonSyntaxException exp) {
            throw new InnerJsonException();
        }
    }

    /**
     * get.
     *
     * @param key key
     * @return Object
     */
    public Object get(Object key) {
        // The key must be a String; any other type throws ClassCastException.
        String str = (String) key;
        JsonElement element = data.get(str);
        if (element == null) {
            return null;
        } else if (element.isJsonNull()) {
            return null;
        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                return GsonUtils.parseNumber(primitive);
            } else if (primitive.isString()) {
                return primitive.getAsString();
            }
        } else if (element.isJsonObject()) {
            // Unlike InnerJsonArray.get, nested values are wrapped live, so changes through the
            // result modify this object.
            return new InnerJsonObject(element.getAsJsonObject());
        } else if (element.isJsonArray()) {
            return new InnerJsonArray(element.getAsJsonArray());
        }
        return element;
    }

    /**
     * 获取String.
     *
     * @param name String
     * @param defaultValue String
     * @return String
     */
    public String getString(String name, String defaultValue) {
        JsonElement element = data.get(name);
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        // Nested objects and arrays come back as their JSON text rather than failing.
        if (element.isJsonObject() || element.isJsonArray()) {
            return element.toString();
        }
        return element.getAsString();
    }

    /**
     * 获取int.
     *
     * @param name String
     * @param defaultValue int
     * @return int
     */
    public int getInt(String name, int defaultValue) {
        // Only a missing key gives the default. A present value is converted by Gson, which throws
        // when it cannot convert.
        JsonElement element = data.get(name);
        if (element == null) {
            return defaultValue;
        }
        return element.getAsInt();
    }

    /**
     * 获取double.
     *
     * @param name String
     * @param defaultValue double
     * @return double
     */
    public double getDouble(String name, double defaultValue) {
        JsonElement element = data.get(name);
        if (element == null) {
            return defaultValue;
        }
        return element.getAsDouble();
    }

    /**
     * 获取boolean.
     *
     * @param name String
     * @param defaultValue boolean
     * @return boolean
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        JsonElement element = data.get(name);
        if (element == null) {
            return defaultValue;
        }
        return element.getAsBoolean();
    }

    /**
     * 获取long.
     *
     * @param name String
     * @param defaultValue long
     * @return long
     */
    public long getLong(String name, long defaultValue) {
        JsonElement element = data.get(name);
        if (element == null) {
            return defaultValue;
        }
        return element.getAsLong();
    }

    /**
     * 删除key;
     *
     * @param name String
     */
    public void remove(String name) {
        data.remove(name);
    }

    /**
     * 是否包含某个key
     *
     * @param name String
     * @return boolean
     */
    public boolean has(String name) {
        return data.has(name);
    }

    /**
     * 获取JSONArray
     *
     * @param name String
     * @return JsonArray
     */
    public InnerJsonArray getJsonArray(String name) {
        // A missing key gives null. A value of another JSON type throws ClassCastException from
        // the cast in getAsJsonArray.
        JsonArray value = data.getAsJsonArray(name);
        if (value != null) {
            return new InnerJsonArray(value);
        }
        return null;
    }

    /**
     * 获取JSONObject.
     *
     * @param name String
     * @return JsonObject
     */
    public InnerJsonObject getJsonObject(String name) {
        JsonObject value = data.getAsJsonObject(name);
        if (value != null) {
            return new InnerJsonObject(value);
        }
        return null;
    }

    /**
     * 转为字符串
     *
     * @return toString
     */
    @Override
    public String toString() {
        return data.toString();
    }

    /**
     * 转为JsonObject
     *
     * @return JsonObject
     */
    public JsonObject getJsonObject() {
        return data;
    }

    /**
     * 获取map
     *
     * @return Map
     */
    public Set<Map.Entry<String, JsonElement>> entrySet() {
        // Live view: changes through it alter this object.
        return data.entrySet();
    }

    /**
     * 解析字符串
     *
     * @param jsonStr String
     * @return InnerJsonObject
     * @throws InnerJsonException InnerJsonException
     */
    public static InnerJsonObject parseObject(String jsonStr) throws InnerJsonException {
        return new InnerJsonObject(jsonStr);
    }

    /**
     * 是否包含某个key.
     *
     * @param key key值
     * @return 是否包含
     */
    public boolean containsKey(String key) {
        return data.has(key);
    }

    /**
     * 判断是否为空对象.
     *
     * @return 是否为空对象.
     */
    public boolean isEmpty() {
        // data is null only when the object was constructed around a null JsonObject.
        if (data == null) {
            return true;
        }
        return !(data.size() > 0);
    }

}
