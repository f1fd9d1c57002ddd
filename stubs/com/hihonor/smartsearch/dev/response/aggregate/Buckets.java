// Stand-in for the on-device search SDK (not served): the groups of an aggregation. In JSON an array of buckets.
package com.hihonor.smartsearch.dev.response.aggregate;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Buckets<T> implements Serializable {
    private static final long serialVersionUID = 0L;

    private final List<T> array;

    public Buckets(List<T> array) {
        this.array = array == null ? Collections.emptyList() : array;
    }

    public List<T> array() {
        return array;
    }

    public static class BucketsDSerializer<T> implements JsonSerializer<Buckets<T>>, JsonDeserializer<Buckets<T>> {
        @Override
        public JsonElement serialize(Buckets<T> src, Type typeOfSrc, JsonSerializationContext context) {
            JsonArray array = new JsonArray();
            for (T bucket : src.array) {
                array.add(context.serialize(bucket));
            }
            return array;
        }

        @Override
        public Buckets<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Type itemType = typeOfT instanceof ParameterizedType
                    ? ((ParameterizedType) typeOfT).getActualTypeArguments()[0] : TermsBucket.class;
            List<T> list = new ArrayList<>();
            if (json.isJsonArray()) {
                for (JsonElement element : json.getAsJsonArray()) {
                    list.add(context.deserialize(element, itemType));
                }
            }
            return new Buckets<>(list);
        }
    }
}
