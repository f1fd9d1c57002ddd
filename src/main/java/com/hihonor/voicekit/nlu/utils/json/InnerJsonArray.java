/*
 * Wraps a Gson JsonArray with typed put and get methods. Strings and supported numbers are stored
 * as primitives. Any other object is stored by parsing its toString() as JSON, and a syntax error
 * there becomes InnerJsonException. get turns elements back into wrappers, Booleans, numbers or
 * Strings.
 */
package com.hihonor.voicekit.nlu.utils.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.Objects;

/**
 * InnerJsonArray.
 */
public class InnerJsonArray {
    /**
     * Backing array; the JsonArray constructor and getJsonArray share it with callers rather than
     * copying it.
     */
    private JsonArray data;

    /**
     * InnerJsonArray.
     */
    public InnerJsonArray() {
        data = new JsonArray();
    }

    /**
     * InnerJsonArray.
     *
     * @param content content
     * @throws InnerJsonException InnerJsonException
     */
    public InnerJsonArray(String content) throws InnerJsonException {
        // Text that parses to something other than an array, for example "{}", raises
        // InnerJsonException just as a syntax error does.
        try {
            JsonElement element = GsonUtils.getJsonParser().parse(content);
            if (!element.isJsonArray()) {
                throw new InnerJsonException();
            }
            data = element.getAsJsonArray();
        } catch (JsonSyntaxException exp) {
            throw new InnerJsonException();
        }
    }

    public InnerJsonArray(JsonArray array) {
        data = array;
    }

    /**
     * length.
     *
     * @return length
     */
    public int length() {
        return data.size();
    }

    /**
     * put.
     *
     * @param obj InnerJsonObject
     */
    public void put(InnerJsonObject obj) {
        Objects.nonNull(obj);
        // Null objects are skipped silently.
        if (obj == null) {
            return;
        }
        // Adds the wrapped JsonObject itself, so later changes made through obj also appear in
        // this array.
        data.add(obj.getJsonObject());
    }

    /**
     * 添加
     *
     * @param obj 添加的对象
     */
    public void add(InnerJsonObject obj) {
        this.put(obj);
    }

    /**
     * put.
     *
     * @param obj InnerJsonArray
     */
    public void put(InnerJsonArray obj) {
        if (obj == null) {
            return;
        }
        // Appends the other array's elements one by one instead of nesting it: [1] put [2,3] gives
        // [1,2,3].
        data.addAll(obj.getJsonArray());
    }

    /**
     * put.
     *
     * @param obj String
     */
    public void put(String obj) {
        if (obj == null) {
            return;
        }
        data.add(obj);
    }

    /**
     * put.
     *
     * @param obj Number
     */
    public void put(Number obj) {
        if (obj == null) {
            return;
        }
        data.add(obj);
    }

    /**
     * put.
     *
     * @param obj Object
     * @throws InnerJsonException Json处理异常
     */
    public void put(Object obj) throws InnerJsonException {
        if (obj == null) {
            return;
        }
        try {
            if (GsonUtils.isString(obj)) {
                data.add((String) obj);
            } else if (GsonUtils.isNumber(obj)) {
                data.add((Number) obj);
            } else {
                // Other objects go through their toString(): a Boolean true becomes the JSON
                // literal true, and text that fails to parse raises InnerJsonException.
                data.add(GsonUtils.getJsonParser().parse(obj.toString()));
            }
        } catch (JsonSyntaxException exp) {
            throw new InnerJsonException();
        }
    }

    /**
     * 获取JsonObject.
     *
     * @param index 下标
     * @return InnerJsonObject
     */
    public InnerJsonObject getJsonObject(int index) {
        // No range or type check is made; an index out of range or a non-object element makes Gson
        // throw.
        return new InnerJsonObject(data.get(index).getAsJsonObject());
    }

    /**
     * getString.
     *
     * @param index 下标
     * @return String
     */
    public String getString(int index) {
        return data.get(index).getAsString();
    }

    /**
     * 是否为空
     *
     * @param index 下标
     * @return 是否为空
     */
    public boolean isNull(int index) {
        // Bounds are checked first, so an out-of-range or negative index reports true instead of
        // throwing.
        return index >= data.size() || index < 0 || data.get(index) == null || data.get(index).isJsonNull();
    }

    /**
     * 添加元素.
     *
     * @param key key
     * @param obj value
     */
    public void put(int key, InnerJsonObject obj) {
        if (obj == null) {
            // set replaces an existing slot and does not append, so key must lie between 0 and
            // length() - 1.
            data.set(key, null);
            return;
        }
        data.set(key, obj.getJsonObject());
    }

    /**
     * 添加
     *
     * @param key key
     * @param obj value
     * @throws InnerJsonException Json异常
     */
    public void put(int key, Object obj) throws InnerJsonException {
        if (obj == null) {
            data.set(key, null);
            return;
        }
        try {
            if (GsonUtils.isString(obj)) {
                data.set(key, new JsonPrimitive((String) obj));
            } else if (GsonUtils.isNumber(obj)) {
                data.set(key, new JsonPrimitive((Number) obj));
            } else {
                // Same conversion rules as put(Object), but the element replaces the one at key.
                data.set(key, GsonUtils.getJsonParser().parse(obj.toString()));
            }
        } catch (JsonSyntaxException exp) {
            throw new InnerJsonException();
        }
    }

    /**
     * 获取对象
     *
     * @param index 下标
     * @return 对象
     * @throws InnerJsonException 异常
     */
    public Object get(int index) throws InnerJsonException {
        // Objects and arrays are re-parsed from their text into new wrappers, so changing the
        // result leaves this array untouched, unlike getJsonObject(index).
        JsonElement element = data.get(index);
        if (element.isJsonObject()) {
            return new InnerJsonObject(element.toString());
        } else if (element.isJsonArray()) {
            return new InnerJsonArray(element.toString());
        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                // Numbers go through parseNumber, so 5 comes back as Integer 5 and 2.5 as Double.
                return GsonUtils.parseNumber(primitive);
            } else if (primitive.isString()) {
                return primitive.getAsString();
            }
        } else if (element.isJsonNull()) {
            return null;
        }
        // Reached only by a primitive of no handled kind; the raw element is returned.
        return element;
    }

    /**
     * 转为String
     *
     * @return String
     */
    @Override
    public String toString() {
        return data.toString();
    }

    /**
     * 转为JsonArray
     *
     * @return JsonArray
     */
    public JsonArray getJsonArray() {
        // Returns the backing array itself, not a copy.
        return data;
    }
}
