// Stand-in for the on-device search SDK (not served): one value of a field: a string, a whole number, a real number, a boolean
// or null. In JSON it is written as the plain value.
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

import java.lang.reflect.Type;
import java.util.Objects;

public class FieldValue {
    public enum Kind {
        Double,
        Long,
        Boolean,
        String,
        Null
    }

    private final Kind kind;
    private final Object value;

    private FieldValue(Kind kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public static FieldValue of(String value) {
        return value == null ? new FieldValue(Kind.Null, null) : new FieldValue(Kind.String, value);
    }

    public static FieldValue of(long value) {
        return new FieldValue(Kind.Long, value);
    }

    public static FieldValue of(double value) {
        return new FieldValue(Kind.Double, value);
    }

    public static FieldValue of(boolean value) {
        return new FieldValue(Kind.Boolean, value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FieldValue && kind == ((FieldValue) other).kind
                && Objects.equals(value, ((FieldValue) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    private static FieldValue fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return new FieldValue(Kind.Null, null);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return of(primitive.getAsBoolean());
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            return text.contains(".") || text.contains("e") || text.contains("E")
                    ? of(primitive.getAsDouble()) : of(primitive.getAsLong());
        }
        return of(primitive.getAsString());
    }

    /** Writes and reads a FieldValue as its plain JSON value. */
    public static class DSerializer implements JsonSerializer<FieldValue>, JsonDeserializer<FieldValue> {
        @Override
        public JsonElement serialize(FieldValue src, Type typeOfSrc, JsonSerializationContext context) {
            switch (src.kind) {
                case String:
                    return new JsonPrimitive((String) src.value);
                case Long:
                case Double:
                    return new JsonPrimitive((Number) src.value);
                case Boolean:
                    return new JsonPrimitive((Boolean) src.value);
                default:
                    return JsonNull.INSTANCE;
            }
        }

        @Override
        public FieldValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return fromJson(json);
        }
    }

    public static class Builder extends ObjectBuilderBase implements ObjectBuilder<FieldValue> {
        private FieldValue value = new FieldValue(Kind.Null, null);

        @Override
        public FieldValue build() {
            checkSingleUse();
            return value;
        }

        /** Reads a builder holding the plain JSON value. */
        public static class Deserializer implements JsonDeserializer<Builder> {
            @Override
            public Builder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Builder builder = new Builder();
                builder.value = fromJson(json);
                return builder;
            }
        }
    }
}
