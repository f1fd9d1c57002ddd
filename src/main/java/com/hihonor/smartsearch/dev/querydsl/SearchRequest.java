/*
 * Holds the parameters of one search request: query, post filter, aggregations, sort, rescore,
 * paging, index list and flags. The nested Builder collects the values and build() passes them
 * once to the private constructor. Most fields are final after construction, but the query, query
 * string, post filter, default operator and highlight can still be replaced through setters. Two
 * hashes exist: hashCode covers nearly every field, while getCacheKey leaves out paging,
 * highlight, stored fields, timeout and name. clone() makes a new request by feeding every field
 * back through a fresh Builder.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.querydsl.aggregation.Aggregation;
import com.hihonor.smartsearch.dev.querydsl.rescore.RescoreOptions;
import com.hihonor.smartsearch.dev.querydsl.sort.SortOptions;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public class SearchRequest implements JsonSerializable {
	private final Map<String, Aggregation> aggs;
	/**
	 * Not final, unlike most fields, because setDefaultOperator may replace it after build; both
	 * hashCode and getCacheKey read it.
	 */
	private Operator defaultOperator;
	private final Boolean explain;
	private final Integer from;
	private final List<String> index;
	private final Map<String, Float> indicesBoost;
	private final Float minScore;
	private Query postFilter;
	private String queryString;
	private Query query;
	private final Boolean requestCache;
	private final Integer size;
	private final List<SortOptions> sort;
	/**
	 * Holds the stored field names, exposed by storedFields() and filled only by the builder's
	 * storedFields methods.
	 */
	private final List<String> source;
	private final Integer timeout;
	private final Boolean trackTotalHits;
	private Highlight highLight;
	private final String name;
	private final List<RescoreOptions> rescore;
	
	/**
	 * fn receives a new Builder, configures it and returns an ObjectBuilder, and build() on that
	 * result produces the request.
	 */
	public static SearchRequest of(Function<Builder, ObjectBuilder<SearchRequest>> fn) {
		return fn.apply(new Builder()).build();
	}

	public final Map<String, Aggregation> aggregations() {
		return this.aggs;
	}

	public final Operator defaultOperator() {
		return this.defaultOperator;
	}

	/**
	 * A null flag reads as false, so never setting explain and calling explain(null) behave the
	 * same.
	 */
	public final boolean explain() {
		return this.explain != null && this.explain.booleanValue();
	}

	public final Integer from() {
		return this.from;
	}

	/**
	 * Hash meant as a cache key. It omits from, size, highLight, source, timeout and name. Two
	 * requests with the same query that differ only by page, for example from 0 and from 20,
	 * therefore get the same key. Null fields hash as 0, or 0.0F for minScore.
	 */
	public int getCacheKey() {
		return Objects.hash(
				this.aggs == null ? 0 : this.aggs,
				this.defaultOperator == null ? 0 : this.defaultOperator,
				this.explain == null ? 0 : this.explain,
				this.index == null ? 0 : this.index,
				this.indicesBoost == null ? 0 : this.indicesBoost,
				this.minScore == null ? 0.0F : this.minScore,
				this.postFilter == null ? 0 : this.postFilter,
				this.query == null ? 0 : this.query,
				this.queryString == null ? 0 : this.queryString,
				this.requestCache == null ? 0 : this.requestCache,
				this.sort == null ? 0 : this.sort,
				this.trackTotalHits == null ? 0 : this.trackTotalHits,
				this.rescore == null ? 0 : this.rescore);
	}

	@Override
	public int hashCode() {
		return Objects.hash(
				this.aggs == null ? 0 : this.aggs,
				this.defaultOperator == null ? 0 : this.defaultOperator,
				this.explain == null ? 0 : this.explain,
				this.from == null ? 0 : this.from.intValue(),
				this.highLight == null ? 0 : this.highLight,
				this.index == null ? 0 : this.index,
				this.indicesBoost == null ? 0 : this.indicesBoost,
				this.minScore == null ? 0.0F : this.minScore,
				this.postFilter == null ? 0 : this.postFilter,
				this.query == null ? 0 : this.query,
				this.queryString == null ? 0 : this.queryString,
				this.requestCache == null ? 0 : this.requestCache,
				this.size == null ? 0 : this.size.intValue(),
				this.sort == null ? 0 : this.sort,
				this.source == null ? 0 : this.source,
				this.timeout == null ? 0 : this.timeout.intValue(),
				this.trackTotalHits == null ? 0 : this.trackTotalHits,
				this.rescore == null ? 0 : this.rescore);
	}

	public final Highlight highlight() {
		return this.highLight;
	}

	public final List<String> index() {
		return this.index;
	}

	public final Map<String, Float> indicesBoost() {
		return this.indicesBoost;
	}

	public final Float minScore() {
		return this.minScore;
	}

	public final String name() {
		return this.name;
	}

	public final Query postFilter() {
		return this.postFilter;
	}

	public final Query query() {
		return this.query;
	}

	public final String queryString() {
		return this.queryString;
	}

	/**
	 * Unlike explain(), a null value defaults to true here, so caching stays on unless it is
	 * explicitly set to false.
	 */
	public final boolean requestCache() {
		return this.requestCache == null || this.requestCache.booleanValue();
	}

	public final List<RescoreOptions> rescore() {
		return this.rescore;
	}

	/**
	 * These setters change an already built request. hashCode and getCacheKey both read the
	 * affected fields, so any value computed before the change no longer matches.
	 */
	public void setDefaultOperator(Operator defaultOperator) {
		this.defaultOperator = defaultOperator;
	}

	public void setHighLight(Highlight highLight) {
		this.highLight = highLight;
	}

	public void setPostFilter(Query postFilter) {
		this.postFilter = postFilter;
	}

	public void setQuery(Query query) {
		this.query = query;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public final Integer size() {
		return this.size;
	}

	public final List<SortOptions> sort() {
		return this.sort;
	}

	public final List<String> storedFields() {
		return this.source;
	}

	public final Integer timeout() {
		return this.timeout;
	}

	/**
	 * Null reads as true, the same default as requestCache().
	 */
	public final boolean trackTotalHits() {
		return this.trackTotalHits == null || this.trackTotalHits.booleanValue();
	}

	/**
	 * Copies the builder state once; the collections go through ApiTypeHelper.unmodifiable.
	 */
	private SearchRequest(Builder builder) {
		this.aggs = ApiTypeHelper.unmodifiable(builder.aggs);
		this.defaultOperator = builder.defaultOperator;
		this.explain = builder.explain;
		this.from = builder.from;
		// index always gets a fresh ArrayList, which is empty when the builder had none, so
		// index() never returns null.
		this.index = builder.index == null ? new ArrayList<>() : new ArrayList<>(builder.index);
		this.indicesBoost = ApiTypeHelper.unmodifiable(builder.indicesBoost);
		this.minScore = builder.minScore;
		this.postFilter = builder.postFilter;
		this.queryString = builder.queryString;
		this.query = builder.query;
		this.requestCache = builder.requestCache;
		this.size = builder.size;
		this.sort = ApiTypeHelper.unmodifiable(builder.sort);
		this.source = ApiTypeHelper.unmodifiable(builder.source);
		this.timeout = builder.timeout;
		this.trackTotalHits = builder.trackTotalHits;
		this.highLight = builder.highLight;
		this.name = builder.name;
		this.rescore = ApiTypeHelper.unmodifiable(builder.rescore);
	}

	@Override
	public SearchRequest clone() {
		return of((builder) -> {
			return builder.aggregations(aggs)
	                .defaultOperator(defaultOperator)
	                .explain(explain)
	                .from(from)
	                .highLight(highLight)
	                .index(index)
	                .indicesBoost(indicesBoost)
	                .minScore(minScore)
	                .postFilter(postFilter)
	                .query(query)
	                .queryString(queryString)
	                .requestCache(requestCache)
	                .size(size)
	                .sort(sort)
	                .storedFields(source)
	                .timeout(timeout)
	                .trackTotalHits(trackTotalHits)
	                .name(name)
	                .rescore(rescore);

		});
	}

	/**
	 * Mutable collector. Scalar setters overwrite the field. List and map setters hand the current
	 * collection to an ObjectBuilderBase helper and store its result. Function-based overloads
	 * first build the nested object from a fresh builder, then delegate to the plain setter.
	 */
	public static class Builder extends WithJsonObjectBuilderBase<Builder>
			implements
				ObjectBuilder<SearchRequest> {
		private Map<String, Aggregation> aggs;
		private Operator defaultOperator;
		private Boolean explain;
		private Integer from;
		private Highlight highLight;
		private List<String> index;
		/**
		 * Created eagerly, unlike the other collections, so indicesBoost(key, value) can put
		 * without a null check. indicesBoost(Map) calls putAll on it, which throws
		 * NullPointerException for a null map.
		 */
		private Map<String, Float> indicesBoost = new HashMap<>();
		private Float minScore;
		private String name;
		private Query postFilter;
		private Query query;
		private String queryString;
		private Boolean requestCache;
		private List<RescoreOptions> rescore;
		private Integer size;
		private List<SortOptions> sort;
		private List<String> source;
		private Integer timeout;
		private Boolean trackTotalHits;

		public Builder() {}

		public final Builder aggregations(Map<String, Aggregation> map) {
			// mapPutAll receives the current map, which is null before the first call, together
			// with the new entries; its result replaces the field.
			this.aggs = ObjectBuilderBase.mapPutAll(this.aggs, map);
			return this;
		}

		public final Builder defaultOperator(Operator value) {
			this.defaultOperator = value;
			return this;
		}

		public final Builder explain(Boolean value) {
			this.explain = value;
			return this;
		}

		public final Builder from(Integer value) {
			this.from = value;
			return this;
		}

		public final Builder highLight(Highlight value) {
			this.highLight = value;
			return this;
		}

		public final Builder index(List<String> list) {
			// The current list, null before the first call, and the new list go to listAddAll, and
			// its result becomes the field.
			this.index = ObjectBuilderBase.listAddAll(this.index, list);
			return this;
		}

		public final Builder indicesBoost(String key, Float value) {
			// A repeated key overwrites its earlier boost, as HashMap.put does.
			this.indicesBoost.put(key, value);
			return this;
		}

		public final Builder minScore(Float value) {
			this.minScore = value;
			return this;
		}

		public final Builder name(String value) {
			this.name = value;
			return this;
		}

		public final Builder postFilter(Query value) {
			this.postFilter = value;
			return this;
		}

		public final Builder query(Query value) {
			this.query = value;
			return this;
		}

		public final Builder queryString(String value) {
			this.queryString = value;
			return this;
		}

		public final Builder requestCache(Boolean value) {
			this.requestCache = value;
			return this;
		}

		public final Builder rescore(List<RescoreOptions> list) {
			this.rescore = ObjectBuilderBase.listAddAll(this.rescore, list);
			return this;
		}

		@Override
		protected Builder self() {
			return this;
		}

		public final Builder size(Integer value) {
			this.size = value;
			return this;
		}

		public final Builder sort(List<SortOptions> list) {
			this.sort = ObjectBuilderBase.listAddAll(this.sort, list);
			return this;
		}

		public final Builder storedFields(List<String> list) {
			this.source = ObjectBuilderBase.listAddAll(this.source, list);
			return this;
		}

		public final Builder timeout(Integer value) {
			this.timeout = value;
			return this;
		}

		public final Builder trackTotalHits(Boolean value) {
			this.trackTotalHits = value;
			return this;
		}

		public final Builder aggregations(String key, Aggregation value) {
			// Single-entry form; mapPut receives the current map, null before the first call, plus
			// the key and value.
			this.aggs = ObjectBuilderBase.mapPut(this.aggs, key, value);
			return this;
		}

		@Override
		public SearchRequest build() {
			// checkSingleUse runs before the constructor reads the builder's fields.
			this.checkSingleUse();
			return new SearchRequest(this);
		}

		/**
		 * The first value is a separate parameter from the varargs, so at least one index name
		 * must be passed.
		 */
		public final Builder index(String value, String... values) {
			this.index = ObjectBuilderBase.listAdd(this.index, value, values);
			return this;
		}

		public final Builder indicesBoost(Map<String, Float> map) {
			this.indicesBoost.putAll(map);
			return this;
		}

		public final Builder postFilter(Function<Query.Builder, ObjectBuilder<Query>> fn) {
			// Builds the Query from a fresh Query.Builder and delegates to postFilter(Query), so
			// each call replaces the previous filter.
			return this.postFilter(fn.apply(new Query.Builder()).build());
		}

		public final Builder query(Function<Query.Builder, ObjectBuilder<Query>> fn) {
			// Same pattern as postFilter: the built Query replaces any earlier one.
			return this.query(fn.apply(new Query.Builder()).build());
		}

		public final Builder rescore(RescoreOptions value, RescoreOptions... values) {
			// Appends through listAdd with the current list, so rescore(List) and this overload
			// feed the same field.
			this.rescore = ObjectBuilderBase.listAdd(this.rescore, value, values);
			return this;
		}

		public final Builder sort(SortOptions value, SortOptions... values) {
			// Feeds the same sort field as sort(List), so the two forms can be mixed on one
			// builder.
			this.sort = ObjectBuilderBase.listAdd(this.sort, value, values);
			return this;
		}

		public final Builder storedFields(String value, String... values) {
			this.source = ObjectBuilderBase.listAdd(this.source, value, values);
			return this;
		}

		public final Builder aggregations(String key, Function<Aggregation.Builder, ObjectBuilder<Aggregation>> fn) {
			// Builds the aggregation with a fresh Aggregation.Builder and stores it under key
			// through aggregations(key, value).
			return this.aggregations(key, fn.apply(new Aggregation.Builder()).build());
		}

		public final Builder rescore(Function<RescoreOptions.Builder, ObjectBuilder<RescoreOptions>> fn) {
			// Builds one RescoreOptions and passes it to the varargs overload with no extra
			// values.
			return this.rescore(fn.apply(new RescoreOptions.Builder()).build());
		}

		public final Builder sort(Function<SortOptions.Builder, ObjectBuilder<SortOptions>> fn) {
			// Builds one SortOptions and passes it to the varargs overload with no extra values.
			return this.sort(fn.apply(new SortOptions.Builder()).build());
		}
}

}
