/*
 * Holds the fields shared by aggregation types, an optional meta map of FieldValue entries and an
 * optional name, together with the generic builder that gathers them. A subclass passes its
 * builder to the protected constructor, which takes over both fields. The builder's setters return
 * self(), so chained calls keep the concrete subclass builder type.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Map;
import java.util.Objects;

public abstract class AggregationBase implements JsonSerializable {
    private final Map<String, FieldValue> meta;

    private final String name;

    protected AggregationBase(AbstractBuilder<?> builder) {
        // meta is wrapped by ApiTypeHelper.unmodifiable, while name is taken as it is and may be
        // null.
        this.meta = ApiTypeHelper.unmodifiable(builder.meta);
        this.name = builder.name;

    }

    /**
     * 聚合的可选元数据<code>meta</code>。
     */
    public final Map<String, FieldValue> meta() {
        return this.meta;
    }

    public final String name() {
        return this.name;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.meta, this.name);
    }

    /**
     * Builder for an implementation of {@link AggregationBase}
     *
     */
    protected abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>> extends
            WithJsonObjectBuilderBase<BuilderT> {
        private Map<String, FieldValue> meta;

        private String name;

        /**
         * Optional metadata.
         * <p>
         * Adds all entries of <code>map</code> to <code>meta</code>.
         */
        public final BuilderT meta(Map<String, FieldValue> map) {
            // Adds to the entries collected so far, so repeated calls accumulate into one meta
            // map.
            this.meta = ObjectBuilderBase.mapPutAll(this.meta, map);
            return self();
        }

        /**
         * Optional metadata.
         * <p>
         * Adds an entry to <code>meta</code>.
         */
        public final BuilderT meta(String key, FieldValue value) {
            this.meta = ObjectBuilderBase.mapPut(this.meta, key, value);
            return self();
        }

        public final BuilderT name(String value) {
            this.name = value;
            return self();
        }

        @Override
        protected abstract BuilderT self();
    }
}
