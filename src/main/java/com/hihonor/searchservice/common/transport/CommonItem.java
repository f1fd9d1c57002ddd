/*
 * CommonItem is a document type whose field names are string constants, and getCommonSchema turns
 * those names into the list of IndexForm definitions that decide how each field is stored,
 * searched, sorted and returned. The static helpers build text and date forms. Each form bundles
 * storage and search flags, analyzer support and a query lambda that expands one user query into
 * weighted match, prefix, phrase, term or range clauses on that field. The static initializer
 * registers IndexData.D_SERIALIZER with GsonEx for CommonItem when the class loads. The
 * constructors and self() tie the class into the generic CommonSchema<CommonItem> base.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.DateIndexForm;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.PrimaryKeyFieldForm;
import com.hihonor.smartsearch.dev.index.SortedFieldForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.querydsl.Operator;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用索引数据结构
 *
 */
public final class CommonItem extends CommonSchema<CommonItem> {

    /**
     * identifier 文档标识，主键
     */
    public static final String IDENTIFIER = "identifier";

    /**
     * conversationId 只存储，不检索
     */
    public static final String CONVERSATION_ID = "conversationId";

    /**
     * title 文档标题，供用户从视觉上识别文档的主要标志，做全文索引 (带权重 10f)
     */
    public static final String TITLE = "title";

    /**
     * subTitle 文档副标题，对标题意思的补充，做全文索引
     */
    public static final String SUB_TITLE = "subTitle";

    /**
     * domain 索引库标识，可排序
     */
    public static final String DOMAIN = "domain";

    /**
     * domainName 索引库名称
     */
    public static final String DOMAIN_NAME = "domainName";

    /**
     * alternateName 别名，做全文索引
     */
    public static final String ALTERNATE_NAME = "alternateName";

    /**
     * keywords 关键词，可检索
     */
    public static final String KEYWORDS = "keywords";

    /**
     * category 分类，满足文档对一些枚举类型标签的检索需求，大小写不敏感
     */
    public static final String CATEGORY = "category";


    /**
     * contentType 文档内容类型，可排序，不检索
     */
    public static final String CONTENT_TYPE = "contentType";

    /**
     * dateCreate 文档内容新建日期，做日期索引
     */
    public static final String DATE_CREATE = "dateCreate";

    /**
     * dateCreateDisplay 文档展示时间
     */
    public static final String DATE_CREATE_DISPLAY = "dateCreateDisplay";

    /**
     * description 文档简介，做全文索引
     */
    public static final String DESCRIPTION = "description";

    /**
     * content 文档内容，作为文档主体进行全文索引
     */
    public static final String CONTENT = "content";

    /**
     * keywordsProb keywords 概率表
     */
    public static final String KEYWORDS_PROB = "keywordsProb";

    /**
     * thumbnailUrl 缩略图 URL
     */
    public static final String THUMBNAIL_URL = "thumbnailUrl";

    /**
     * thumbnailData 缩略图二进制文件
     */
    public static final String THUMBNAIL_DATA = "thumbnailData";

    /**
     * darkModeIcon 深色模式下的缩略图二进制文件
     */
    public static final String DARK_MODE_ICON = "darkModeIcon";

    /**
     * user_id 每条数据对应的用户标识
     */
    public static final String USER_ID = "user_id";

    /**
     * url 文档跳转地址
     */
    public static final String URL = "url";

    /**
     * validate_url URL 校验结果
     */
    public static final String VALIDATE_URL = "validate_url";

    /**
     * is_visible 是否可见
     */
    public static final String IS_VISIBLE = "is_visible";

    /**
     * potentialAction 快捷操作，取值见 {@link PotentialAction}
     */
    public static final String POTENTIAL_ACTION = "potentialAction";

    /**
     * extensionFieldFirst 扩展字段 1 备用，不做解析
     */
    public static final String EXTENSION_FIELD_FIRST = "extensionFieldFirst";

    /**
     * extensionFieldSecond 扩展字段 2 备用，不做解析
     */
    public static final String EXTENSION_FIELD_SECOND = "extensionFieldSecond";

    /**
     * Fixed serial version. Changing it makes Java serialization reject instances that were
     * written with the old value.
     */
    private static final long serialVersionUID = 0;

    static {
        // Runs once, when the class is first initialized, so the registration is in place before
        // any instance exists. It doesn't depend on which constructor is used.
        GsonEx.registerTypeAdapter(CommonItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * Leaves all state to the CommonSchema default constructor.
     */
    public CommonItem() {
    }

    /**
     * @param item IndexData
     */
    public CommonItem(final IndexData item) {
        // Wraps an existing IndexData through the CommonSchema constructor, so its field values
        // are reachable by the constants above.
        super(item);
    }

    /**
     * potentialAction字段值
     */
    public interface PotentialAction {
        /**
         * 导航
         */
        String GUIDE = "guide";
        /**
         * 打电话
         */
        String CALL = "call";
        /**
         * 发短信
         */
        String MESSAGE = "message";
        /**
         * 定位
         */
        String POSITIONING = "positioning";
    }

    /**
     * 设置日期字段
     *
     * @param name      fieldName
     * @param search    search
     * @param sortValue sortValue
     * @return DateIndexForm
     */
    public static DateIndexForm setDateIndexForm(final String name, final IndexForm.Search search,
                                                 final IndexForm.Sort sortValue) {
        // The query lambda maps a query on this field to a single range clause with isDate(true).
        // Searching a date field therefore means range filtering, never text matching.
        return new DateIndexForm(name, search, sortValue,
            query -> query.range(q -> q.isDate(true).field(name)));
    }

    /**
     * 设置日期字段
     *
     * @param name   fieldName
     * @param search search
     * @return DateIndexForm
     */
    public static DateIndexForm setDateIndexForm(final String name, final IndexForm.Search search) {
        // Same as the three-argument form with Sort.NO. DATE_CREATE uses the three-argument form
        // because it must be sortable.
        return setDateIndexForm(name, search, IndexForm.Sort.NO);
    }

    /**
     * 设置短文本字段，全文索引，带权重
     *
     * @param name      fieldName
     * @param tokenizer fieldTokenizer
     * @param isPhrase  短语匹配是否支持拼音首字母
     * @param sortValue sortValue
     * @param weight    weight
     * @param isSynonym 是否支持同义词
     * @return TextFieldForm
     */
    public static TextFieldForm setShortTextIndexForm(final String name, final String tokenizer,
                                                      final boolean isPhrase, final IndexForm.Sort sortValue,
                                                      final float weight, final boolean isSynonym) {
        // Stored and searchable. All five analyzer supports are enabled here, including
        // Synonym.YES, even when isSynonym is false. isSynonym only changes the query clauses
        // below.
        final TextFieldForm form = new TextFieldForm(name,
            IndexForm.Store.YES, IndexForm.Search.YES, sortValue, tokenizer,
            IndexForm.IndexSupport.support(
                IndexForm.Homonym.YES, IndexForm.Synonym.YES,
                IndexForm.Phonetic.YES, IndexForm.PhoneticFirstLetter.YES, IndexForm.Pretreatment.YES),
            query -> {
                // The AND match is boosted at 0.9 × weight, while the prefix and exact-phrase
                // clauses get the full weight. For TITLE (weight 10) the match clause scores at
                // 9.0 and the others at 10.0, so prefix and phrase hits rank slightly above a
                // plain all-terms match. The phrase clause uses slop 0, so the words must be
                // adjacent. isPhrase only toggles its pinyin-first-letter matching.
                query.match(q -> q.boost(weight * 0.9f).operator(Operator.And).synonym(isSynonym).field(name))
                    .prefix(q -> q.boost(weight).phonetic(true).field(name))
                    .prefix(q -> q.boost(weight).original(true).field(name))
                    .matchPhrase(q -> q.slop(0).boost(weight)
                        .field(name).sourceField(false)
                        .standard(true).homonym(true).phoneticFirstLetter(isPhrase)
                        .phonetic(true).analyzer("standardAnalyzer"));
                // 用一次term query加同义词标签
                if (isSynonym) {
                    // This extra term clause has no boost. When isSynonym is false it is skipped
                    // and the match clause runs with synonym(false), so the field gets no synonym
                    // expansion at query time.
                    query.term(q -> q.synonym(true).sourceField(false).field(name));
                }
                // The lambda returns the same builder it was given, after chaining the clauses
                // onto it.
                return query;
            });
        // Marks the original form of the value as case-insensitive. The original(true) prefix
        // clause above works on that form.
        form.setOriginal(IndexForm.CaseInsensitive.YES);
        return form;
    }

    /**
     * 设置短文本字段，全文索引，带权重
     *
     * @param name      fieldName
     * @param tokenizer fieldTokenizer
     * @param isPhrase  短语匹配是否支持拼音首字母
     * @param sortValue sortValue
     * @param weight    weight
     * @return TextFieldForm
     */
    public static TextFieldForm setShortTextIndexForm(final String name, final String tokenizer,
                                                      final boolean isPhrase, final IndexForm.Sort sortValue,
                                                      final float weight) {
        // Defaults isSynonym to true, so callers of the shorter overloads always get the synonym
        // term clause.
        return setShortTextIndexForm(name, tokenizer, isPhrase, sortValue, weight, true);
    }

    /**
     * 设置短文本字段，全文索引，带权重
     *
     * @param name      fieldName
     * @param tokenizer fieldTokenizer
     * @param isPhrase  短语匹配是否支持拼音首字母
     * @param weight    weight
     * @return TextFieldForm
     */
    public static TextFieldForm setShortTextIndexForm(final String name, final String tokenizer,
                                                      final boolean isPhrase, final float weight) {
        // Used for TITLE, SUB_TITLE and ALTERNATE_NAME, which are therefore not sortable.
        return setShortTextIndexForm(name, tokenizer, isPhrase, IndexForm.Sort.NO, weight);
    }

    /**
     * 设置长文本字段，全文索引，带权重
     *
     * @param name      fieldName
     * @param tokenizer fieldTokenizer
     * @param sortValue sortValue
     * @param weight    weight
     * @return TextFieldForm
     */
    public static TextFieldForm setLongTextIndexForm(final String name, final String tokenizer,
                                                     final IndexForm.Sort sortValue, final float weight) {
        // Unlike the short form, pinyin first-letter support is off and there is no match clause.
        // A long field is hit only by a prefix or an exact adjacent phrase, both at the same
        // weight. DESCRIPTION and CONTENT pass 7, so both clauses score at 7.0.
        return new TextFieldForm(name,
            IndexForm.Store.YES, IndexForm.Search.YES, sortValue, tokenizer,
            IndexForm.IndexSupport.support(IndexForm.Homonym.YES, IndexForm.Synonym.YES, IndexForm.Phonetic.YES,
                IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES),
            query ->
                query.prefix(q -> q.boost(weight).field(name))
                    .matchPhrase(q -> q.slop(0).boost(weight)
                        .field(name).sourceField(false)
                        .standard(true).phonetic(true).analyzer("standardAnalyzer")));
    }

    /**
     * 设置长文本字段，全文索引，带权重
     *
     * @param name      fieldName
     * @param tokenizer fieldTokenizer
     * @param weight    weight
     * @return TextFieldForm
     */
    public static TextFieldForm setLongTextIndexForm(final String name, final String tokenizer, final float weight) {
        // Sort.NO variant, used by DESCRIPTION and CONTENT.
        return setLongTextIndexForm(name, tokenizer, IndexForm.Sort.NO, weight);
    }

    /**
     * 设置短隐藏文本字段
     *
     * @param name      fieldName
     * @param sortValue sortValue
     * @return TextFieldForm
     */
    public static TextFieldForm setShortHideTextForm(final String name, final IndexForm.Sort sortValue) {
        // Analyzer is fixed to normalAnalyzer with homonym and synonym support off. None of the
        // clauses sets a boost, so they are not tied to a caller-chosen weight the way the
        // setShortTextIndexForm and setLongTextIndexForm forms are.
        return new TextFieldForm(name, IndexForm.Store.YES, IndexForm.Search.YES, sortValue,
            "normalAnalyzer", IndexForm.IndexSupport.support(
            IndexForm.Homonym.NO, IndexForm.Synonym.NO,
            IndexForm.Phonetic.YES, IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES),
            query ->
                query.match(q -> q.operator(Operator.And).field(name))
                    .prefix(q -> q.phonetic(true).field(name))
                    .matchPhrase(q -> q.slop(0)
                        .field(name).sourceField(false)
                        .standard(true).phonetic(true).analyzer("standardAnalyzer")));
    }

    /**
     * 设置短隐藏文本字段
     *
     * @param name      fieldName
     * @param sortValue sortValue
     * @param search    search
     * @return TextFieldForm
     */
    public static TextFieldForm setShortHideTextForm(final String name, final IndexForm.Sort sortValue,
                                                     final IndexForm.Search search) {
        // Identical to the two-argument overload except that the search flag comes from the caller
        // instead of being Search.YES.
        return new TextFieldForm(name, IndexForm.Store.YES, search, sortValue,
            "normalAnalyzer", IndexForm.IndexSupport.support(
            IndexForm.Homonym.NO, IndexForm.Synonym.NO,
            IndexForm.Phonetic.YES, IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES),
            query ->
                query.match(q -> q.operator(Operator.And).field(name))
                    .prefix(q -> q.phonetic(true).field(name))
                    .matchPhrase(q -> q.slop(0)
                        .field(name).sourceField(false)
                        .standard(true).phonetic(true).analyzer("standardAnalyzer")));
    }

    /**
     * 设置长隐藏文本字段
     *
     * @param name      fieldName
     * @param sortValue sortValue
     * @return TextFieldForm
     */
    public static TextFieldForm setLongHideTextForm(final String name, final IndexForm.Sort sortValue) {
        // Like setShortHideTextForm but without the AND match clause, so only a prefix or an exact
        // adjacent phrase matches.
        return new TextFieldForm(name, IndexForm.Store.YES, IndexForm.Search.YES, sortValue,
            "normalAnalyzer", IndexForm.IndexSupport.support(IndexForm.Homonym.NO, IndexForm.Synonym.NO,
            IndexForm.Phonetic.YES, IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES),
            query ->
                query.prefix(q -> q.field(name))
                    .matchPhrase(q -> q.slop(0)
                        .field(name).sourceField(false)
                        .standard(true).phonetic(true).analyzer("standardAnalyzer")));
    }

    /**
     * 设置短原文文本字段，大小写不敏感
     *
     * @param name      fieldName
     * @param sortValue sortValue
     * @return TextFieldForm
     */
    public static TextFieldForm setShortOriginalTextForm(final String name, final IndexForm.Sort sortValue) {
        // Differs from setShortHideTextForm in two ways: the match clause also sets
        // phonetic(true), and the original form is made case-insensitive below.
        final TextFieldForm form = new TextFieldForm(name, IndexForm.Store.YES, IndexForm.Search.YES, sortValue,
            "normalAnalyzer", IndexForm.IndexSupport.support(IndexForm.Homonym.NO, IndexForm.Synonym.NO,
            IndexForm.Phonetic.YES, IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES),
            query ->
                query.match(q -> q.operator(Operator.And).phonetic(true).field(name))
                    .prefix(q -> q.phonetic(true).field(name))
                    .matchPhrase(q -> q.slop(0)
                        .field(name).sourceField(false)
                        .standard(true).phonetic(true).analyzer("standardAnalyzer")));
        // Case-insensitivity is set after construction because the TextFieldForm constructor call
        // does not take it.
        form.setOriginal(IndexForm.CaseInsensitive.YES);
        return form;
    }

    /**
     * Builds a new list on every call, so a caller that edits the result does not change what
     * later callers receive.
     */
    public static List<IndexForm> getCommonSchema() {
        final List<IndexForm> forms = new ArrayList<>();
        // identifier is the primary key of each document.
        forms.add(new PrimaryKeyFieldForm(IDENTIFIER));

        // Stored but not searchable, so conversationId comes back with results but cannot be
        // queried.
        forms.add(new StringFieldForm(CONVERSATION_ID, IndexForm.Store.YES, IndexForm.Search.NO));

        // Title weight 10 is the highest. Alternate name gets 9, subtitle 8, and description and
        // content 7, which sets the relative ranking of hits across these fields.
        forms.add(setShortTextIndexForm(CommonItem.TITLE, "normalAnalyzer", true, 10f));

        forms.add(setShortTextIndexForm(CommonItem.SUB_TITLE, "normalAnalyzer", true, 8f));

        // domain uses its own sorted-field form rather than a StringFieldForm with Sort.YES.
        forms.add(new SortedFieldForm(CommonItem.DOMAIN));
        // Stored only, for display. Searching by domain name is not possible.
        forms.add(new StringFieldForm(CommonItem.DOMAIN_NAME, IndexForm.Store.YES, IndexForm.Search.NO));


        forms.add(setShortTextIndexForm(CommonItem.ALTERNATE_NAME, "normalAnalyzer", true, 9f));

        // Keywords are searchable with only pretreatment enabled: no homonym, synonym or phonetic
        // support. No query lambda is passed here.
        forms.add(new StringFieldForm(
            CommonItem.KEYWORDS, IndexForm.Store.YES, IndexForm.Search.YES,
            IndexForm.IndexSupport.support(IndexForm.Homonym.NO, IndexForm.Synonym.NO,
                IndexForm.Phonetic.NO, IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES),
            IndexForm.Sort.NO));

        // category is matched by one term clause with phonetic, homonym and original variants. A
        // query matches only a whole category value, not a word inside one.
        final StringFieldForm category = new StringFieldForm(
            CommonItem.CATEGORY, IndexForm.Store.YES, IndexForm.Search.YES,
            IndexForm.IndexSupport.support(IndexForm.Homonym.YES, IndexForm.Synonym.NO,
                IndexForm.Phonetic.YES, IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES),
            IndexForm.Sort.NO,
            query -> query.term(q -> q.phonetic(true).homonym(true).original(true).field(CATEGORY)));
        // Case-insensitive original form, so the original(true) term clause matches regardless of
        // letter case.
        category.setOriginal(IndexForm.CaseInsensitive.YES);
        forms.add(category);

        // supportNone and Search.NO mean contentType is used only for sorting and display.
        forms.add(new StringFieldForm(CommonItem.CONTENT_TYPE,
           IndexForm.Store.YES, IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));

        // Searchable through the date range clause of setDateIndexForm and sortable, so results
        // can be ordered by creation date.
        forms.add(setDateIndexForm(CommonItem.DATE_CREATE, IndexForm.Search.YES, IndexForm.Sort.YES));

        // Description is a long text field at weight 7, with no match clause and no sorting.
        forms.add(setLongTextIndexForm(CommonItem.DESCRIPTION, "normalAnalyzer", 7f));

        // 可检索，不返回
        final TextFieldForm content = setLongTextIndexForm(CommonItem.CONTENT, "normalAnalyzer", 7f);
        // noFetch keeps the content searchable while leaving it out of what is returned.
        content.setFetch(IndexForm.FetchConfig.noFetch());
        forms.add(content);

        // 只存不索引
        forms.add(new StoreFieldForm(CommonItem.KEYWORDS_PROB));

        // 只存不索引
        forms.add(new StoreFieldForm(CommonItem.THUMBNAIL_URL));

        // 只存不索引
        forms.add(new StoreFieldForm(CommonItem.THUMBNAIL_DATA));

        // 只存不索引
        forms.add(new StoreFieldForm(CommonItem.DARK_MODE_ICON));

        // 只存不索引
        forms.add(new StoreFieldForm(CommonItem.USER_ID));

        // 只存不索引
        forms.add(new StoreFieldForm(CommonItem.URL));

        // 只存不索引
        forms.add(new StoreFieldForm(CommonItem.VALIDATE_URL));

        // Unlike its store-only neighbours, is_visible is a StringFieldForm, though with Search.NO
        // it cannot be queried.
        forms.add(
            new StringFieldForm(CommonItem.IS_VISIBLE, IndexForm.Store.YES, IndexForm.Search.NO));

        // 只存不索引
        forms.add(new StoreFieldForm(CommonItem.POTENTIAL_ACTION));

        // 只存不索引，不返回
        final StoreFieldForm firstFieldForm = new StoreFieldForm(CommonItem.EXTENSION_FIELD_FIRST);
        // noFetch keeps this stored value out of returned results.
        firstFieldForm.setFetch(IndexForm.FetchConfig.noFetch());
        forms.add(firstFieldForm);

        // 只存不索引，不返回
        final StoreFieldForm secondFieldForm = new StoreFieldForm(CommonItem.EXTENSION_FIELD_SECOND);
        // Same noFetch setting as the first extension field.
        secondFieldForm.setFetch(IndexForm.FetchConfig.noFetch());
        forms.add(secondFieldForm);

        // 只存不索引
        forms.add(new StoreFieldForm(CommonItem.DATE_CREATE_DISPLAY));

        // Each constant declared above except DATE_CREATE_DISPLAY's neighbours appears exactly
        // once in this list. dateCreateDisplay is store-only, while dateCreate carries the date
        // index.
        return forms;
    }


    /**
     * Returns this so that CommonSchema's fluent methods can return the concrete CommonItem type.
     */
    @Override
    public CommonItem self() {
        return this;
    }
}
