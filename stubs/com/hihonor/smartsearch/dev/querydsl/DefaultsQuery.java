// Stand-in for the on-device search SDK (not served): matches the text against the default fields, or the fields given.
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import java.util.List;
import java.util.Objects;

public class DefaultsQuery extends QueryBaseEx implements QueryVariant {
    private final List<String> fields;
    private final String query;
    private final Operator operator;

    private DefaultsQuery(Builder builder) {
        super(builder);
        this.fields = builder.fields;
        this.query = builder.query;
        this.operator = builder.operator;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Defaults;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields, query, operator, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<DefaultsQuery> {
        private List<String> fields;
        private String query;
        private Operator operator;

        public final Builder query(String value) {
            this.query = value;
            return this;
        }

        public final Builder fields(List<String> list) {
            this.fields = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAddAll(this.fields, list);
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public DefaultsQuery build() {
            this.checkSingleUse();
            return new DefaultsQuery(this);
        }
    }
}
