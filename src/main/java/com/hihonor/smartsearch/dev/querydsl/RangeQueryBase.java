/*
 * Abstract base for range-style queries that adds an optional RangeRelation on top of QueryBase.
 * Subclass builders extend AbstractBuilder, so relation() returns their own builder type through
 * self(). The constructor copies the value once, at build time.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;

public abstract class RangeQueryBase extends QueryBase {
	private final RangeRelation relation;

	protected RangeQueryBase(RangeQueryBase.AbstractBuilder<?> builder) {
		super(builder);

		this.relation = builder.relation;
	}

	public RangeRelation getRelation() {
		return this.relation;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.relation == null ? 0 : this.relation, super.hashCode());
	}

	protected abstract static class AbstractBuilder<BuilderT extends RangeQueryBase.AbstractBuilder<BuilderT>>
			extends
				QueryBase.AbstractBuilder<BuilderT> {
		private RangeRelation relation;

		protected AbstractBuilder() {}

		public final BuilderT relation(RangeRelation value) {
			this.relation = value;
			return this.self();
		}
	}
}
