/*
 * Holds the indexing and search settings of one field and turns them into queries. Most settings
 * live as bit flags in one int mask: IndexSupport builds part of it from YES/NO enums, setOriginal
 * ORs more bits in, and the is* methods each read one bit back. The tokenized bit decides both the
 * fallback analyzer name and whether the derived default query is a match query or a term query.
 * FormQueryBuilder lets callers supply a custom default query, a bool of should clauses that are
 * each bound to the field, and FetchConfig carries how much of a field's value is returned.
 */
package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.BoolQuery;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.DateQuery;
import com.hihonor.smartsearch.dev.querydsl.ExistsQuery;
import com.hihonor.smartsearch.dev.querydsl.FuzzyQuery;
import com.hihonor.smartsearch.dev.querydsl.KnnQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchBoolPrefixQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchPhrasePrefixQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.querydsl.PrefixQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.RangeQuery;
import com.hihonor.smartsearch.dev.querydsl.TermQuery;
import com.hihonor.smartsearch.dev.querydsl.TermsQuery;
import com.hihonor.smartsearch.dev.querydsl.WildcardQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.TextUtils;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Describes how a field is indexed and searched.
 */
public class IndexForm {
    private static final String TAG = "IndexForm";
    /**
     * Passed through ValidHelper.validField in the last constructor; every query that
     * getDefaultQuery derives targets this name, and getNestedIndexFormMap keys the children by
     * it.
     */
    protected String indexFieldName;

    protected boolean isPrimaryKey;

    protected boolean isSearch;

    protected String joinFieldName;

    protected String copyTo;
    /**
     * Bit flags, where each is* method tests one bit: 0x1 indexed, 0x2 tokenized, 0x4 phonetic,
     * 0x8 homonym, 0x10 synonym, 0x40 pretreatment, 0x80 store, 0x200 file, 0x2000 phonetic first
     * letter, 0x8000 original, 0x10000 case insensitive, 0x40000 nested.
     */
    protected int indexFiledTypeMask;


    /**
     * Stays null unless set, and in that case getNestedIndexFormMap returns null rather than an
     * empty map.
     */
    protected List<IndexForm> nestedIndexForms;

    /**
     * When this is null or empty, getAnalyzer falls back to a name chosen by the tokenized bit.
     */
    protected String analyzer;

    /**
     * defaultQuery
     * 支持外部自定义
     */
    protected Query defaultQuery;

    /**
     * Null unless setFetch is called, because no constructor here sets it.
     */
    protected FetchConfig fetch;

    /**
     * Passes a null analyzer and no query function, so both the analyzer name and the default
     * query are later derived from the mask.
     */
    public IndexForm(String indexFieldName, boolean isPrimaryKey, boolean isSearch,
                     int indexFiledTypeMask) {
        this(indexFieldName, isPrimaryKey, isSearch, indexFiledTypeMask, null);
    }

    private ObjectBuilder matchFieldQuery(MatchQuery.Builder builder) {
        return builder.field(indexFieldName);
    }

    private ObjectBuilder termFieldQuery(TermQuery.Builder builder) {
        return builder.field(indexFieldName);
    }

    /**
     * Example: mask 0x3 has the tokenized bit, so the result is a match query on the field; mask
     * 0x1 lacks it and gives a term query. Only the field is set on either builder.
     */
    private ObjectBuilder defaultQueryFor(Query.Builder builder) {
        return isTokenized() ? builder.match(matchBuilder -> matchFieldQuery(
                matchBuilder)) : builder.term(termBuilder -> termFieldQuery(termBuilder));
    }

    /**
     * Value mapper for getNestedIndexFormMap, which keeps each child form itself as the map value.
     */
    private static IndexForm identityForm(IndexForm indexForm) {
        return indexForm;
    }

    /**
     * Fluent form of setCopyTo; it returns this so the call can be chained after construction.
     */
    public IndexForm copyTo(String targetFieldName) {
        this.copyTo = targetFieldName;
        return this;
    }

    public String getAnalyzer() {
        // Example: with no analyzer, mask 0x3 returns normalAnalyzer and mask 0x1 returns
        // emptyAnalyzer. An explicit analyzer name is returned whatever the mask is.
        if (TextUtils.isEmpty(analyzer)) {
            return isTokenized() ? "normalAnalyzer" : "emptyAnalyzer";
        }
        return analyzer;
    }

    public String getCopyTo() {
        return copyTo;
    }

    public Query getDefaultQuery() {
        // A missing query is rebuilt on every call and never stored in the field, so each call
        // returns a new Query that reflects the current mask.
        if (defaultQuery == null) {
            return Query.of(builder -> defaultQueryFor(builder));
        }
        return defaultQuery;
    }

    public FetchConfig getFetch() {
        return fetch;
    }

    public String getIndexFieldName() {
        return indexFieldName;
    }

    public int getIndexFiledTypeMask() {
        return indexFiledTypeMask;
    }

    public String getJoinFieldName() {
        return joinFieldName;
    }

    public Map<String, IndexForm> getNestedIndexFormMap() {
        if (nestedIndexForms == null) {
            return null;
        }
        // Collectors.toMap throws IllegalStateException if two children share a field name, and
        // the map is rebuilt on each call, so changes made to it do not reach the list.
        return nestedIndexForms.stream().collect(Collectors.toMap(IndexForm::getIndexFieldName,
            IndexForm::identityForm));
    }

    public List<IndexForm> getNestedIndexForms() {
        return nestedIndexForms;
    }

    public boolean isCaseInsensitive() {
        // Bit 0x10000 is set by setOriginal(CaseInsensitive.YES), and isOriginal also counts it.
        return (this.indexFiledTypeMask & 0x00010000) == 0x00010000;
    }

    /**
     * @return true if the type mask's bit 10 == 1
     * <p>
     * it's a file type indexForm
     */
    public boolean isFile() {
        return (this.indexFiledTypeMask & 0x00000200) == 0x00000200;
    }

    public boolean isHomonym() {
        return (this.indexFiledTypeMask & 0x00000008) == 0x00000008;
    }

    public boolean isIndexed() {
        // StringFieldForm sets bit 0x1 through both TYPE_STORED and TYPE_NOT_STORED, while
        // NestedFieldForm leaves it clear.
        return (this.indexFiledTypeMask & 0x0000001) == 0x0000001;
    }

    public boolean isNested() {
        // Bit 0x40000 is the only bit that NestedFieldForm passes to the constructor.
        return (this.indexFiledTypeMask & 0x00040000) == 0x00040000;
    }

    public boolean isOriginal() {
        // Example: a mask with only 0x10000 still counts as original, because either the plain
        // 0x8000 bit or the case-insensitive bit is enough.
        return (this.indexFiledTypeMask & 0x00008000) == 0x00008000 || (isCaseInsensitive());
    }

    public boolean isPhonetic() {
        return (this.indexFiledTypeMask & 0x00000004) == 0x00000004;

    }

    public boolean isPhoneticFirstLetter() {
        return (this.indexFiledTypeMask & 0x00002000) == 0x00002000;

    }

    public boolean isPretreatment() {
        return (this.indexFiledTypeMask & 0x00000040) == 0x00000040;
    }

    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public boolean isSearch() {
        return isSearch;
    }

    /**
     * is need store
     *
     * @return true if the type mask's bit 8 ==1
     */
    public boolean isStore() {
        return (this.indexFiledTypeMask & 0x00000080) == 0x00000080;
    }

    /**
     * @return true if the type mask's bit 5  == 1
     */
    public boolean isSynonym() {
        return (this.indexFiledTypeMask & 0x00000010) == 0x00000010;
    }

    /**
     * @return true if the type mask's bit 2 == 1
     */
    public boolean isTokenized() {
        // IndexSupport.getIndexFieldTypeMask adds this bit whenever any feature is enabled; the
        // bit then chooses the fallback analyzer and the kind of derived default query.
        return (this.indexFiledTypeMask & 0x00000002) == 0x00000002;
    }

    public void setAnalyzer(String analyzer) {
        this.analyzer = analyzer;
    }

    public void setCopyTo(String copyTo) {
        this.copyTo = copyTo;
    }

    public void setDefaultQuery(Query defaultQuery) {
        this.defaultQuery = defaultQuery;
    }

    public void setFetch(FetchConfig fetch) {
        this.fetch = fetch;
    }

    public void setIndexFiledTypeMask(int indexFiledTypeMask) {
        this.indexFiledTypeMask = indexFiledTypeMask;
    }

    public void setJoinFieldName(String joinFieldName) {
        this.joinFieldName = joinFieldName;
    }

    public void setNestedIndexForms(List<IndexForm> nestedIndexForms) {
        this.nestedIndexForms = nestedIndexForms;
    }

    public void setOriginal(CaseInsensitive isCaseInsensitive) {
        // Bits are only ORed in, never cleared, so a call with NO after one with YES leaves both
        // 0x8000 and 0x10000 set; either way isOriginal becomes true.
        if (isCaseInsensitive == CaseInsensitive.YES) {
            // set bit 17: original, case insensitive
            this.indexFiledTypeMask |= 1 << 16;
        } else {
            // set bit 16: original
            this.indexFiledTypeMask |= 1 << 15;
        }
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    protected IndexForm(String fieldName, boolean isPrimaryKey, boolean isSearch,
                        int indexFiledTypeMask, String analyzer) {
        this(fieldName, isPrimaryKey, isSearch, indexFiledTypeMask, analyzer, null);
    }

    /**
     * When f is given, it runs once against a fresh FormQueryBuilder for the field, and the built
     * Query is stored. When f is null, the default query stays null for getDefaultQuery or a
     * subclass to fill in.
     */
    protected IndexForm(String fieldName, boolean isPrimaryKey, boolean isSearch,
                        int indexFiledTypeMask, String analyzer,
                        Function<FormQueryBuilder, ObjectBuilder<Query>> f) {
        this.indexFieldName = ValidHelper.validField(fieldName);
        this.isPrimaryKey = isPrimaryKey;
        this.isSearch = isSearch;
        this.analyzer = analyzer;
        if (f != null) {
            defaultQuery = f.apply(new FormQueryBuilder(fieldName)).build();
        }
        this.indexFiledTypeMask = indexFiledTypeMask;
    }

    /**
     * Optional index features; any enabled feature makes the field tokenized.
     */
    public static class IndexSupport {
        /**
         * These fields are package-visible so that StringFieldForm can read each flag when it adds
         * options to its term query.
         */
        Homonym homonym;

        Synonym synonym;

        Phonetic phonetic;

        PhoneticFirstLetter phoneticFirstLetter;

        Pretreatment pretreatment;

        public IndexSupport(Homonym homonym, Synonym synonym, Phonetic phonetic,
                            PhoneticFirstLetter phoneticFirstLetter, Pretreatment pretreatment) {
            this.homonym = homonym;
            this.synonym = synonym;
            this.phonetic = phonetic;
            this.phoneticFirstLetter = phoneticFirstLetter;
            this.pretreatment = pretreatment;
        }

        /**
         * support
         *
         * @return IndexSupport
         */
        public static IndexSupport support(Homonym homonym, Synonym synonym, Phonetic phonetic,
                                           PhoneticFirstLetter phoneticFirstLetter,
                                           Pretreatment pretreatment) {
            return new IndexSupport(homonym, synonym, phonetic, phoneticFirstLetter, pretreatment);
        }

        /**
         * supportNone
         *
         * @return IndexSupport
         */
        public static IndexSupport supportNone() {
            return new IndexSupport(Homonym.NO, Synonym.NO, Phonetic.NO, PhoneticFirstLetter.NO,
                    Pretreatment.NO);
        }

        /**
         * Example: homonym YES and synonym YES, with the rest NO, give 0x8 | 0x10 = 0x18; that is
         * nonzero, so the tokenized bit 0x2 is added for 0x1A. supportNone gives 0 and no
         * tokenized bit.
         */
        public int getIndexFieldTypeMask() {
            int homonymMask = homonym == Homonym.YES ? 0x00000008 : 0x00000000;
            int synonymMask = synonym == Synonym.YES ? 0x00000010 : 0x00000000;
            int phoneticMask = phonetic == Phonetic.YES ? 0x00000004 : 0X00000000;
            int phoneticFirstLetterMask = phoneticFirstLetter == PhoneticFirstLetter.YES
                    ? 0x00002000 : 0x00000000;
            int pretreatmentMask = pretreatment == Pretreatment.YES ? 0x00000040 : 0x00000000;
            int indexFiledTypeMaskRet =
                    homonymMask | synonymMask | phoneticMask | phoneticFirstLetterMask
                            | pretreatmentMask;
            if (indexFiledTypeMaskRet != 0) {
                indexFiledTypeMaskRet = indexFiledTypeMaskRet | 0x00000002;
            }
            return indexFiledTypeMaskRet;
        }
    }

    /**
     * Whether a field is fetched, and up to which length.
     */
    public static class FetchConfig {
        private final boolean fetch;

        private final int len;

        /**
         * The constructor is private, so instances come only from the three factories below.
         */
        private FetchConfig(boolean fetch, int len) {
            this.fetch = fetch;
            this.len = len;
        }

        /**
         * fullFetch
         *
         * @return FetchConfig
         */
        public static FetchConfig fullFetch() {
            // Uses Integer.MAX_VALUE as the length, the largest value an int allows.
            return new FetchConfig(true, Integer.MAX_VALUE);
        }

        /**
         * noFetch
         *
         * @return FetchConfig
         */
        public static FetchConfig noFetch() {
            // Length 0 goes with fetch set to false.
            return new FetchConfig(false, 0);
        }

        /**
         * partFetch
         *
         * @param len fetch length
         * @return FetchConfig
         */
        public static FetchConfig partFetch(int len) {
            // len is stored without checks, so zero or a negative value is kept as given.
            return new FetchConfig(true, len);
        }

        public int getLen() {
            return len;
        }

        public boolean isFetch() {
            return fetch;
        }
    }

    /**
     * type define
     */
    public enum Index {
        YES, NO
    }

    /**
     * type define
     */
    public enum Search {
        /**
         * StringFieldForm turns YES into the boolean isSearch flag rather than into a mask bit.
         */
        YES, NO
    }

    /**
     * type define
     */
    public enum Sort {
        /**
         * StringFieldForm maps YES to mask bit 0x100.
         */
        YES, NO
    }

    /**
     * type define
     */
    public enum Store {
        /**
         * StringFieldForm maps YES to TYPE_STORED, which adds bit 0x80 to the always-present 0x1.
         */
        YES, NO
    }

    /**
     * type define
     */
    public enum Homonym {
        YES, NO
    }

    /**
     * type define
     */
    public enum Synonym {
        YES, NO
    }

    /**
     * type define
     */
    public enum Phonetic {
        YES, NO
    }

    /**
     * type define
     */
    public enum PhoneticFirstLetter {
        YES, NO
    }

    /**
     * type define
     */
    public enum Pretreatment {
        YES, NO
    }


    /**
     * case insensitive
     */
    public enum CaseInsensitive {
        /**
         * setOriginal uses this to choose between bit 0x10000 (YES) and bit 0x8000 (NO).
         */
        YES, NO
    }

    /**
     * Builds a bool query whose should clauses all target one field.
     */
    public static class FormQueryBuilder implements ObjectBuilder<Query> {
        /**
         * Set on every sub-builder before the caller's function runs.
         */
        private final String field;

        /**
         * Collects one should clause per method call, in call order; build wraps these clauses in
         * a bool query.
         */
        private final BoolQuery.Builder boolQuery;


        public FormQueryBuilder(String field) {
            this.field = field;
            this.boolQuery = new BoolQuery.Builder();
        }

        /**
         * Each of these methods adds one should clause and returns this, so calls chain:
         * term(...).match(...) yields a bool with two should clauses on the same field.
         */
        public FormQueryBuilder contains(Function<ContainsQuery.Builder,
                                               ObjectBuilder<ContainsQuery>> f) {
            this.boolQuery.should(Query.of(builder -> containsQuery(f, builder)));
            return this;
        }

        public FormQueryBuilder date(Function<DateQuery.Builder, ObjectBuilder<DateQuery>> f) {
            this.boolQuery.should(Query.of(builder -> dateQuery(f, builder)));
            return this;
        }

        public FormQueryBuilder exists(Function<ExistsQuery.Builder,
                                               ObjectBuilder<ExistsQuery>> f) {
            // The sub-builder is created with the field already set, the caller's function
            // finishes it, and its result is built inside the Query lambda.
            this.boolQuery.should(Query.of(builder -> builder.exists(f.apply(
                    new ExistsQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder fuzzy(Function<FuzzyQuery.Builder, ObjectBuilder<FuzzyQuery>> f) {
            this.boolQuery.should(Query.of(builder -> builder.fuzzy(
                    f.apply(new FuzzyQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder knn(Function<KnnQuery.Builder, ObjectBuilder<KnnQuery>> f) {
            this.boolQuery.should(Query.of(builder -> builder.knn(
                    f.apply(new KnnQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder match(Function<MatchQuery.Builder, ObjectBuilder<MatchQuery>> f) {
            this.boolQuery.should(Query.of(builder -> builder.match(
                    f.apply(new MatchQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder matchBoolPrefix(
                Function<MatchBoolPrefixQuery.Builder, ObjectBuilder<MatchBoolPrefixQuery>> f) {
            this.boolQuery.should(Query.of(builder -> builder.matchBoolPrefix(
                    f.apply(new MatchBoolPrefixQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder matchPhrase(
                Function<MatchPhraseQuery.Builder, ObjectBuilder<MatchPhraseQuery>> f) {
            this.boolQuery.should(Query.of(builder -> matchPhraseQuery(f, builder)));
            return this;
        }

        public FormQueryBuilder matchPhrasePrefix(
                Function<MatchPhrasePrefixQuery.Builder,
                        ObjectBuilder<MatchPhrasePrefixQuery>> f) {
            this.boolQuery.should(Query.of(builder -> builder.matchPhrasePrefix(
                    f.apply(new MatchPhrasePrefixQuery.Builder().field(this.field)).build()
            )));
            return this;
        }

        public FormQueryBuilder prefix(
                Function<PrefixQuery.Builder, ObjectBuilder<PrefixQuery>> f) {
            this.boolQuery.should(
                    Query.of(builder -> builder.prefix(
                            f.apply(new PrefixQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder range(
                Function<RangeQuery.Builder, ObjectBuilder<RangeQuery>> f) {
            this.boolQuery.should(Query.of(builder -> rangeQuery(f, builder)));
            return this;
        }

        public FormQueryBuilder term(Function<TermQuery.Builder, ObjectBuilder<TermQuery>> f) {
            this.boolQuery.should(Query.of(builder -> termQuery(f, builder)));
            return this;
        }

        public FormQueryBuilder terms(Function<TermsQuery.Builder, ObjectBuilder<TermsQuery>> f) {
            this.boolQuery.should(Query.of(builder -> termsQuery(f, builder)));
            return this;
        }

        public FormQueryBuilder wildcard(
                Function<WildcardQuery.Builder, ObjectBuilder<WildcardQuery>> f) {
            this.boolQuery.should(Query.of(builder -> wildcardQuery(f, builder)));
            return this;
        }

        @Override
        public Query build() {
            // Builds a bool query from the clauses added so far.
            return Query.of(builder -> buildBool(builder));
        }

        private ObjectBuilder buildBool(Query.Builder builder) {
            return builder.bool(this.boolQuery.build());
        }

        /**
         * Raw-typed helper behind contains. The cast on the built value throws ClassCastException
         * if f returns a builder of another query type.
         */
        public ObjectBuilder containsQuery(Function f, Query.Builder builder) {
            ObjectBuilder t = (ObjectBuilder) f.apply(
                    new ContainsQuery.Builder().field(this.field));
            return builder.contains((ContainsQuery) t.build());
        }

        private ObjectBuilder dateQuery(Function f, Query.Builder builder) {
            ObjectBuilder t = (ObjectBuilder) f.apply(new DateQuery.Builder().field(this.field));
            return builder.date((DateQuery) t.build());
        }

        public ObjectBuilder matchPhraseQuery(Function f, Query.Builder builder) {
            ObjectBuilder t = (ObjectBuilder) f.apply(
                    new MatchPhraseQuery.Builder().field(this.field));
            return builder.matchPhrase((MatchPhraseQuery) t.build());
        }

        public ObjectBuilder rangeQuery(Function f, Query.Builder builder) {
            ObjectBuilder t = (ObjectBuilder) f.apply(new RangeQuery.Builder().field(this.field));
            return builder.range((RangeQuery) t.build());
        }

        /**
         * Follows the same pattern as containsQuery, for term queries; StringFieldForm reaches it
         * through term.
         */
        private ObjectBuilder termQuery(Function f, Query.Builder builder) {
            ObjectBuilder t = (ObjectBuilder) f.apply(new TermQuery.Builder().field(this.field));
            return builder.term((TermQuery) t.build());
        }

        private ObjectBuilder termsQuery(Function f, Query.Builder builder) {
            ObjectBuilder t = (ObjectBuilder) f.apply(new TermsQuery.Builder().field(this.field));
            return builder.terms((TermsQuery) t.build());
        }

        private ObjectBuilder wildcardQuery(Function f, Query.Builder builder) {
            ObjectBuilder t = (ObjectBuilder) f.apply(
                    new WildcardQuery.Builder().field(this.field));
            return builder.wildcard((WildcardQuery) t.build());
        }
    }
}
