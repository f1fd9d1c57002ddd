// Stand-in for the on-device search SDK (not served): one document of an index, each field holding
// one or more values. In JSON a one-value field is written as the value and a several-value field
// as an array.
package com.hihonor.smartsearch.dev.index;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class IndexData implements Serializable {
    private static final long serialVersionUID = 0L;

    public static final DSerializer D_SERIALIZER = new DSerializer();

    private final Map<String, Object[]> values = new LinkedHashMap<>();

    public IndexData() {
    }

    public IndexData(IndexData other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    public Map<String, Object[]> getValues() {
        return values;
    }

    /** Sets the field; an array gives the field its elements as values, null removes it. */
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else if (value instanceof Object[]) {
            values.put(key, ((Object[]) value).clone());
        } else {
            values.put(key, new Object[] {value});
        }
    }

    private Object first(String key) {
        Object[] vals = values.get(key);
        return vals == null || vals.length == 0 ? null : vals[0];
    }

    public String getAsString(String key) {
        Object value = first(key);
        return value == null ? null : String.valueOf(value);
    }

    public Long getAsLong(String key) {
        Object value = first(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? null : Long.valueOf(String.valueOf(value));
    }

    public Integer getAsInteger(String key) {
        Object value = first(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? null : Integer.valueOf(String.valueOf(value));
    }

    public String[] getStrings(String key) {
        Object[] vals = values.get(key);
        if (vals == null) {
            return null;
        }
        String[] result = new String[vals.length];
        for (int i = 0; i < vals.length; i++) {
            result[i] = vals[i] == null ? null : String.valueOf(vals[i]);
        }
        return result;
    }

    public Float[] getFloats(String key) {
        Object[] vals = values.get(key);
        if (vals == null) {
            return null;
        }
        Float[] result = new Float[vals.length];
        for (int i = 0; i < vals.length; i++) {
            result[i] = vals[i] instanceof Number ? ((Number) vals[i]).floatValue() : Float.valueOf(String.valueOf(vals[i]));
        }
        return result;
    }

    public Vector getAsVector(String key) {
        Object value = first(key);
        return value instanceof Vector ? (Vector) value : null;
    }

    public IFile getAsIFile(String key) {
        Object value = first(key);
        return value instanceof IFile ? (IFile) value : null;
    }

    /** Writes and reads documents; a subclass named as the target type is made for it. */
    public static class DSerializer implements JsonSerializer<IndexData>, JsonDeserializer<IndexData> {
        /** Whether an element holds a value worth keeping. */
        public static boolean acceptElement(JsonElement element) {
            return element != null && !element.isJsonNull();
        }

        /** One value as JSON. */
        public static JsonElement serializeValue(DSerializer serializer, Object value) {
            if (value == null) {
                return JsonNull.INSTANCE;
            }
            if (value instanceof Number) {
                return new JsonPrimitive((Number) value);
            }
            if (value instanceof Boolean) {
                return new JsonPrimitive((Boolean) value);
            }
            if (value instanceof IndexData) {
                return serializer.serialize((IndexData) value, IndexData.class, null);
            }
            if (value instanceof Vector) {
                JsonArray array = new JsonArray();
                for (float f : ((Vector) value).getValues()) {
                    array.add(f);
                }
                return array;
            }
            if (value instanceof IFile) {
                return new IFile.DSerializer().serialize((IFile) value, IFile.class, null);
            }
            return new JsonPrimitive(String.valueOf(value));
        }

        @Override
        public JsonElement serialize(IndexData src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject obj = new JsonObject();
            for (Map.Entry<String, Object[]> entry : src.values.entrySet()) {
                Object[] vals = entry.getValue();
                if (vals.length == 1) {
                    obj.add(entry.getKey(), serializeValue(this, vals[0]));
                } else {
                    JsonArray array = new JsonArray();
                    for (Object value : vals) {
                        array.add(serializeValue(this, value));
                    }
                    obj.add(entry.getKey(), array);
                }
            }
            return obj;
        }

        private Object readValue(JsonElement element) {
            if (element.isJsonObject()) {
                IndexData nested = new IndexData();
                fill(nested, element.getAsJsonObject());
                return nested;
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                String text = primitive.getAsString();
                return text.contains(".") ? (Object) primitive.getAsDouble() : (Object) primitive.getAsLong();
            }
            return primitive.getAsString();
        }

        private void fill(IndexData data, JsonObject obj) {
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                JsonElement element = entry.getValue();
                if (!acceptElement(element)) {
                    continue;
                }
                if (element.isJsonArray()) {
                    JsonArray array = element.getAsJsonArray();
                    Object[] vals = new Object[array.size()];
                    for (int i = 0; i < vals.length; i++) {
                        vals[i] = acceptElement(array.get(i)) ? readValue(array.get(i)) : null;
                    }
                    data.values.put(entry.getKey(), vals);
                } else {
                    data.values.put(entry.getKey(), new Object[] {readValue(element)});
                }
            }
        }

        @Override
        public IndexData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            IndexData data;
            try {
                data = typeOfT instanceof Class && IndexData.class.isAssignableFrom((Class<?>) typeOfT)
                        ? (IndexData) ((Class<?>) typeOfT).getDeclaredConstructor().newInstance() : new IndexData();
            } catch (ReflectiveOperationException e) {
                data = new IndexData();
            }
            if (json.isJsonObject()) {
                fill(data, json.getAsJsonObject());
            }
            return data;
        }
    }
}
