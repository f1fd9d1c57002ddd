/*
 * Adds one optional original flag on top of QueryBaseEx. It is set through the builder's original
 * setter and can be changed later with setIsOriginal, which also changes hashCode.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;

public abstract class QueryBaseOriginal extends QueryBaseEx implements QueryVariant {

    private Boolean isOriginal;

    protected QueryBaseOriginal(QueryBaseOriginal.AbstractBuilder<?> builder) {
        super(builder);
        this.isOriginal = builder.isOriginal;
    }

    /**
     * Unlike the QueryBaseEx getters, returns the boxed value unchanged, so callers get null when
     * the flag was never set and must handle that before unboxing.
     */
    public Boolean getIsOriginal() {
        return isOriginal;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                isOriginal == null ? 0 : this.isOriginal,
                super.hashCode()
        );
    }

    public void setIsOriginal(Boolean isOriginal) {
        this.isOriginal = isOriginal;
    }

    public abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>> extends QueryBaseEx.AbstractBuilder<BuilderT> {
        private Boolean isOriginal;

        protected AbstractBuilder() {}

        @Override
        protected abstract BuilderT self();

        public final BuilderT original(Boolean value) {
            this.isOriginal = value;
            return this.self();
        }
    }
}
