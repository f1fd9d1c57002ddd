/*
 * Represents a single-term match on one field. The Builder collects the field name, an optional
 * case-insensitivity flag and the value, and build() passes them to the private constructor, which
 * validates the field. The value overloads for String, long, double, boolean or a FieldValue
 * builder function all store into the one value field, so the last call wins. queryKind() reports
 * Query.Kind.Term.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

public class TermQuery extends QueryBaseOriginal implements QueryVariant {
	private final String field;
	private final Boolean isCaseInsensitive;
	private final FieldValue value;
	
	public static TermQuery of(Function<Builder, ObjectBuilder<TermQuery>> fn) {
		return fn.apply(new Builder()).build();
	}

	public String getField() {
		return this.field;
	}

	public Boolean getIsCaseInsensitive() {
		return this.isCaseInsensitive;
	}

	public FieldValue getValue() {
		return this.value;
	}

	@Override
	public int hashCode() {
		// Combines field, flag and value, with nulls as 0, together with the superclass hash.
		return Objects.hash(
				this.field == null ? 0 : this.field,
				this.isCaseInsensitive == null ? 0 : this.isCaseInsensitive,
				this.value == null ? 0 : this.value,
				super.hashCode());
	}

	@Override
	public Query.Kind queryKind() {
		return Query.Kind.Term;
	}

	private TermQuery(Builder builder) {
		super(builder);
		// The field passes through ValidHelper.validField, then requireNonNull names "field" if
		// the result is null. value and the flag are not checked and may stay null.
		this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
		this.value = builder.value;
		this.isCaseInsensitive = builder.isCaseInsensitive;
	}

	public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<TermQuery> {
		/**
		 * Left null by default, unlike TermsQuery's builder, which starts at false.
		 */
		private Boolean isCaseInsensitive;
		private String field;
		private FieldValue value;

		public Builder() {}

		public final Builder caseInsensitive(Boolean value) {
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

		public final Builder value(FieldValue value) {
			this.value = value;
			return this;
		}

		@Override
		public TermQuery build() {
			this.checkSingleUse();
			return new TermQuery(this);
		}

		public final Builder value(Function<FieldValue.Builder, ObjectBuilder<FieldValue>> fn) {
			// Builds the FieldValue from a fresh FieldValue.Builder and delegates to
			// value(FieldValue).
			return this.value(fn.apply(new FieldValue.Builder()).build());
		}

		public final Builder value(String value) {
			// Wraps the raw value with FieldValue.of, replacing any value set earlier.
			this.value = FieldValue.of(value);
			return this;
		}

		public final Builder value(long value) {
			this.value = FieldValue.of(value);
			return this;
		}

		public final Builder value(double value) {
			this.value = FieldValue.of(value);
			return this;
		}

		public final Builder value(boolean value) {
			this.value = FieldValue.of(value);
			return this;
		}
	}
}
