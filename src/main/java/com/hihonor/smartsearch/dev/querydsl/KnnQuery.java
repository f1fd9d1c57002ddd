/*
 * Builds a Knn query variant through a nested Builder that gathers a field name, a queryVector
 * list of Float values and a candidate count. build() passes the builder to a private constructor.
 * That constructor validates the field and fills in a candidate count of 10 when none was set. It
 * then stores the builder's vector list. queryKind() reports Query.Kind.Knn.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class KnnQuery extends QueryBase implements QueryVariant {
    private final String field;
    private final List<Float> queryVector;
    private final int numCandidates;

    public static KnnQuery of(Function<KnnQuery.Builder, ObjectBuilder<KnnQuery>> fn) {
        return fn.apply(new KnnQuery.Builder()).build();
    }

    public String getField() {
        return this.field;
    }

    public int getNumCandidates() {
        return this.numCandidates;
    }

    public List<Float> getQueryVector() {
        return this.queryVector;
    }

    public int hashCode() {
        // Nulls become 0 before hashing, and super.hashCode() is included, so QueryBase settings
        // count too.
        return Objects.hash(new Object[]{this.field == null ? 0 : this.field, this.numCandidates, this.queryVector == null ? 0 : this.queryVector, super.hashCode()});
    }

    public Query.Kind queryKind() {
        return Query.Kind.Knn;
    }

    private KnnQuery(KnnQuery.Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        // Only null triggers the default: an unset count becomes 10, while numCandidates(0) stays
        // 0.
        this.numCandidates = builder.numCandidates == null ? 10 : builder.numCandidates;
        // Stays null when neither queryVector setter was called.
        this.queryVector = builder.queryVector;
    }

    public static class Builder extends QueryBase.AbstractBuilder<KnnQuery.Builder> implements ObjectBuilder<KnnQuery> {
        private String field;
        private List<Float> queryVector;
        /**
         * Integer rather than int so the constructor can tell an unset count from an explicit one.
         */
        private Integer numCandidates;

        public Builder() {
        }

        public final KnnQuery.Builder field(String value) {
            this.field = value;
            return this;
        }

        public final KnnQuery.Builder numCandidates(int value) {
            this.numCandidates = value;
            return this;
        }

        public final KnnQuery.Builder queryVector(List<Float> value) {
            // Passes the list gathered so far together with the new values to listAddAll and keeps
            // what it returns, so that helper decides how repeated calls combine.
            this.queryVector = ObjectBuilderBase.listAddAll(this.queryVector, value);
            return this;
        }

        public final KnnQuery.Builder queryVector(Float value, Float... vararg) {
            // Same pattern for single components: the current list, the first value and the
            // varargs all go to listAdd.
            this.queryVector = ObjectBuilderBase.listAdd(this.queryVector, value, vararg);
            return this;
        }

        protected KnnQuery.Builder self() {
            return this;
        }

        public KnnQuery build() {
            this.checkSingleUse();
            return new KnnQuery(this);
        }
    }
}
