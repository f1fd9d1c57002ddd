/*
 * Represents a match on one field against a list of values. The Builder gathers the field, the
 * terms and a case flag, and build() passes them to the private constructor, which validates the
 * field. queryKind() reports Query.Kind.Terms.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class TermsQuery extends QueryBaseOriginal implements QueryVariant {
	private final String field;
	private final Boolean isCaseInsensitive;
	private final List<FieldValue> terms;
	
	public static TermsQuery of(Function<Builder, ObjectBuilder<TermsQuery>> fn) {
		return fn.apply(new Builder()).build();
	}

	public String getField() {
		return this.field;
	}

	public Boolean getIsCaseInsensitive() {
		return this.isCaseInsensitive;
	}

	public List<FieldValue> getTerms() {
		return this.terms;
	}

	@Override
	public int hashCode() {
		// Combines field, flag and term list, with nulls as 0, together with the superclass hash.
		return Objects.hash(
				this.field == null ? 0 : this.field,
				this.isCaseInsensitive == null ? 0 : this.isCaseInsensitive,
				this.terms == null ? 0 : this.terms,
				super.hashCode());
	}

	@Override
	public Query.Kind queryKind() {
		return Query.Kind.Terms;
	}

	private TermsQuery(Builder builder) {
		super(builder);
		// The field must survive ValidHelper.validField and be non-null; terms go through
		// ApiTypeHelper.unmodifiable.
		this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
		this.terms = ApiTypeHelper.unmodifiable(builder.terms);
		this.isCaseInsensitive = builder.isCaseInsensitive;
	}

	public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<TermsQuery> {
		/**
		 * Defaults to false, and caseInsensitive takes a primitive boolean, so the flag is never
		 * null after building.
		 */
		private Boolean isCaseInsensitive = false;
		private String field;
		private List<FieldValue> terms;

		public Builder() {}

		public final Builder caseInsensitive(boolean value) {
			this.isCaseInsensitive = value;
			return this;
		}

		public final Builder field(String value) {
			this.field = value;
			return this;
		}

		@Override
		protected Builder self() {
			return this;
		}

		public final Builder terms(List<FieldValue> list) {
			// listAddAll receives the current list, null before the first call, and the new
			// values; its result replaces the field.
			this.terms = ObjectBuilderBase.listAddAll(this.terms, list);
			return this;
		}

		@Override
		public TermsQuery build() {
			this.checkSingleUse();
			return new TermsQuery(this);
		}

		public final Builder terms(FieldValue value, FieldValue... values) {
			// Uses the same terms field as terms(List), so both forms can be combined on one
			// builder.
			this.terms = ObjectBuilderBase.listAdd(this.terms, value, values);
			return this;
		}
}

}
