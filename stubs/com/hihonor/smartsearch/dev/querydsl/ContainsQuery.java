// Stand-in for the on-device search SDK (not served): matches documents whose field contains the text.
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import java.util.Objects;

public class ContainsQuery extends QueryBaseEx implements QueryVariant {
    private final String field;
    private final String query;

    private ContainsQuery(Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.query = builder.query;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Contains;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, query, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<ContainsQuery> {
        private String field;
        private String query;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public ContainsQuery build() {
            this.checkSingleUse();
            return new ContainsQuery(this);
        }
    }
}
