/*
 * Root of the query types. It holds the boost and query name carried by every variant here, plus a
 * generic base for their builders. Each subclass constructor calls this one first through
 * super(builder), so these two values are copied before any subclass field.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Objects;

public abstract class QueryBase implements JsonSerializable {

    private final Float boost;

    /**
     * Not final, unlike boost, because setQueryName can replace it after construction, and that
     * also changes hashCode.
     */
    private String queryName;

    protected QueryBase(QueryBase.AbstractBuilder<?> builder) {
        this.boost = builder.boost;
        this.queryName = builder.queryName;
    }

    public final Float boost() {
        return boost;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                boost == null ? 0 : this.boost,
                queryName == null ? 0 : this.queryName
        );
    }

    public final String queryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    /**
     * BuilderT is the concrete builder type. self returns it, so boost and queryName can sit in a
     * chain with subclass setters without losing that type.
     */
    public abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>> extends WithJsonObjectBuilderBase<BuilderT> {
        private Float boost;

        private String queryName;

        protected AbstractBuilder() {}

        @Override
        protected abstract BuilderT self();

        public final BuilderT boost(Float value) {
            this.boost = value;
            return this.self();
        }

        public final BuilderT queryName(String value) {
            this.queryName = value;
            return this.self();
        }
    }
}
