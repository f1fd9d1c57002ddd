// Stand-in for the on-device search SDK (not served): the result of one aggregation. In JSON {"terms": {"buckets": [...]}}.
package com.hihonor.smartsearch.dev.response.aggregate;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

import java.io.Serializable;
import java.lang.reflect.Type;

public class Aggregate implements Serializable {
    private static final long serialVersionUID = 0L;
    private static final Type TERMS_BUCKETS = new TypeToken<Buckets<TermsBucket>>() {
    }.getType();

    private final TermsAggregate terms;

    private Aggregate(TermsAggregate terms) {
        this.terms = terms;
    }

    /** The terms result; an aggregate of another kind has none. */
    public TermsAggregate terms() {
        if (terms == null) {
            throw new IllegalStateException("Cannot get 'terms' variant");
        }
        return terms;
    }

    public static class TermsAggregate implements Serializable {
        private static final long serialVersionUID = 0L;

        private final Buckets<TermsBucket> buckets;

        public TermsAggregate(Buckets<TermsBucket> buckets) {
            this.buckets = buckets;
        }

        public Buckets<TermsBucket> buckets() {
            return buckets;
        }
    }

    public static class Builder extends ObjectBuilderBase implements ObjectBuilder<Aggregate> {
        private TermsAggregate terms;

        public Builder terms(TermsAggregate value) {
            this.terms = value;
            return this;
        }

        @Override
        public Aggregate build() {
            checkSingleUse();
            return new Aggregate(terms);
        }

        public static class Deserializer implements JsonDeserializer<Builder> {
            @Override
            public Builder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Builder builder = new Builder();
                JsonObject obj = json.getAsJsonObject();
                JsonElement terms = obj.get("terms");
                if (terms != null && terms.isJsonObject()) {
                    Buckets<TermsBucket> buckets = context.deserialize(terms.getAsJsonObject().get("buckets"), TERMS_BUCKETS);
                    builder.terms(new TermsAggregate(buckets == null ? new Buckets<>(null) : buckets));
                }
                return builder;
            }
        }
    }

    public static class Deserializer implements JsonDeserializer<Aggregate> {
        @Override
        public Aggregate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new Builder.Deserializer().deserialize(json, typeOfT, context).build();
        }
    }

    public static class Serializer implements JsonSerializer<Aggregate> {
        @Override
        public JsonElement serialize(Aggregate src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject obj = new JsonObject();
            if (src.terms != null) {
                JsonObject terms = new JsonObject();
                terms.add("buckets", context.serialize(src.terms.buckets, TERMS_BUCKETS));
                obj.add("terms", terms);
            }
            return obj;
        }
    }
}
