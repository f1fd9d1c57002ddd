// Stand-in for the on-device search SDK (not served): how hits are sorted: by score, or by a field in an order. In JSON it is
// "_score" or {"field": {"order": "asc|desc"}}.
package com.hihonor.smartsearch.dev.querydsl.sort;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

import java.lang.reflect.Type;
import java.util.Map;

public class SortOptions {
    private static final String SCORE = "_score";

    private final String field;
    private final boolean ascending;

    private SortOptions(Builder builder) {
        this.field = builder.field;
        this.ascending = builder.ascending;
    }

    public static class Builder extends ObjectBuilderBase implements ObjectBuilder<SortOptions> {
        private String field = SCORE;
        private boolean ascending;

        public Builder field(String field, boolean ascending) {
            this.field = field;
            this.ascending = ascending;
            return this;
        }

        @Override
        public SortOptions build() {
            checkSingleUse();
            return new SortOptions(this);
        }

        public static class Deserializer implements JsonDeserializer<Builder> {
            @Override
            public Builder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Builder builder = new Builder();
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                        JsonElement order = entry.getValue().isJsonObject()
                                ? entry.getValue().getAsJsonObject().get("order") : entry.getValue();
                        builder.field(entry.getKey(), order != null && "asc".equals(order.getAsString()));
                    }
                }
                return builder;
            }
        }
    }

    public static class Serializer implements JsonSerializer<SortOptions> {
        @Override
        public JsonElement serialize(SortOptions src, Type typeOfSrc, JsonSerializationContext context) {
            if (SCORE.equals(src.field)) {
                return new JsonPrimitive(SCORE);
            }
            JsonObject order = new JsonObject();
            order.addProperty("order", src.ascending ? "asc" : "desc");
            JsonObject obj = new JsonObject();
            obj.add(src.field, order);
            return obj;
        }
    }

    public static class Deserializer implements JsonDeserializer<SortOptions> {
        @Override
        public SortOptions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new Builder.Deserializer().deserialize(json, typeOfT, context).build();
        }
    }
}
