/*
 * Holds one shared Gson set up with the project's own adapters for query, sort, index, aggregation
 * and response types, built once in the static block from a builder that is kept afterwards.
 * Readers get the current instance through getGson. registerTypeAdapter adds to that same builder
 * and swaps in a newly built Gson, so earlier registrations stay in effect.
 */
package com.hihonor.smartsearch.dev.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.hihonor.smartsearch.dev.index.IFile;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.aggregation.Aggregation;
import com.hihonor.smartsearch.dev.querydsl.sort.SortOptions;
import com.hihonor.smartsearch.dev.response.TermBytes;
import com.hihonor.smartsearch.dev.response.aggregate.Aggregate;
import com.hihonor.smartsearch.dev.response.aggregate.Buckets;

import java.lang.reflect.Type;

/**
 * Gson操作类
 *
 */
public final class GsonEx {
    /**
     * Kept after the first build so later registrations extend this configuration instead of
     * starting again from default Gson settings.
     */
    private static final GsonBuilder GSON_BUILDER;

    /**
     * volatile so threads calling getGson without locking see a Gson swapped in by
     * registerTypeAdapter. A Gson already handed out is not rebuilt and keeps its old adapters.
     */
    private static volatile Gson gson;

    static {
        GSON_BUILDER = new GsonBuilder();

        // Lets NaN and the infinities be written as JSON tokens instead of Gson rejecting them
        // with an exception.
        GSON_BUILDER.serializeSpecialFloatingPointValues();
        GSON_BUILDER.registerTypeAdapter(FieldValue.class, new FieldValue.DSerializer());
        GSON_BUILDER.registerTypeAdapter(FieldValue.Builder.class, new FieldValue.Builder.Deserializer());

        // Numbers read into untyped Object or Map values become Long when integral and Double
        // otherwise: 3 becomes 3L and 3.5 becomes 3.5d, instead of Double for every number.
        GSON_BUILDER.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);
        GSON_BUILDER.registerTypeAdapter(Aggregation.class, new Aggregation.Deserializer());
        GSON_BUILDER.registerTypeAdapter(Aggregation.class, new Aggregation.Serializer());

        GSON_BUILDER.registerTypeAdapter(Query.class, new Query.Serializer());
        GSON_BUILDER.registerTypeAdapter(Query.class, new Query.Deserializer());
        GSON_BUILDER.registerTypeAdapter(Query.Builder.class, new Query.Builder.Deserializer());
        GSON_BUILDER.registerTypeAdapter(SortOptions.class, new SortOptions.Serializer());
        GSON_BUILDER.registerTypeAdapter(SortOptions.class, new SortOptions.Deserializer());
        GSON_BUILDER.registerTypeAdapter(SortOptions.Builder.class, new SortOptions.Builder.Deserializer());

        GSON_BUILDER.registerTypeAdapter(IndexData.class, IndexData.D_SERIALIZER);
        GSON_BUILDER.registerTypeAdapter(IFile.class, new IFile.DSerializer());

        GSON_BUILDER.registerTypeAdapter(Aggregate.class, new Aggregate.Deserializer());
        GSON_BUILDER.registerTypeAdapter(Aggregate.class, new Aggregate.Serializer());
        GSON_BUILDER.registerTypeAdapter(Aggregate.Builder.class, new Aggregate.Builder.Deserializer());
        GSON_BUILDER.registerTypeAdapter(Buckets.class, new Buckets.BucketsDSerializer<>());

        GSON_BUILDER.registerTypeAdapter(TermBytes.class, new TermBytes.DSerializer());

        gson = GSON_BUILDER.create();
    }

    private GsonEx() {
    }

    /**
     * 获取默认Gson
     *
     * @return 默认的Gson实例
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * GSON注册Adapter
     *
     * @param type        type类型
     * @param typeAdapter jsonser
     * @param <T>         type类
     */
    public static synchronized <T> void registerTypeAdapter(Type type, T typeAdapter) {
        GSON_BUILDER.registerTypeAdapter(type, typeAdapter);
        // Done under the class lock so concurrent registrations cannot interleave builder changes
        // with creation. Callers holding an earlier getGson result must fetch again to see the new
        // adapter.
        gson = GSON_BUILDER.create();
    }
}
