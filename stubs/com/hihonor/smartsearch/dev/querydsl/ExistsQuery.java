// Stand-in for the on-device search SDK (not served): matches documents that have a value in the field.
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import java.util.Objects;

public class ExistsQuery extends QueryBase implements QueryVariant {
    private final String field;

    private ExistsQuery(Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Exists;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<ExistsQuery> {
        private String field;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public ExistsQuery build() {
            this.checkSingleUse();
            return new ExistsQuery(this);
        }
    }
}
