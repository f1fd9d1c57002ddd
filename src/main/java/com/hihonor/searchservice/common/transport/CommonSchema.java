/*
 * Gives IndexData a typed view of the fields that every transport item shares. Each getter reads
 * one string key through the matching IndexData accessor (getAsString, getAsLong, getStrings,
 * getFloats or getAsInteger). Each setter writes the same key with put and returns self(). The
 * recursive type parameter lets a chain of setters keep the concrete subclass type, so each
 * subclass must implement self() to return the instance itself. The visible flag is the only field
 * converted on the way in and out, between Boolean and a 0/1 Integer.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;

/**
 * T is the subclass itself, as in ContactItem extends CommonSchema<ContactItem>; the bound ties
 * the setters' return type to that subclass.
 */
abstract class CommonSchema<T extends CommonSchema<T>> extends IndexData {
    private static final long serialVersionUID = 0L;

    public CommonSchema() {
    }

    /**
     * Passes an existing IndexData to the superclass constructor so that its keys can be read
     * through the getters below.
     */
    public CommonSchema(IndexData indexData) {
        super(indexData);
    }

    /**
     * The alternateName, category, keywords and potentialAction keys are read with getStrings and
     * written by setters that take String[], so a key's getter and setter must agree on array
     * versus single value.
     */
    public String[] getAlternateName() {
        return super.getStrings("alternateName");
    }

    public String[] getCategory() {
        return super.getStrings("category");
    }

    public String getContent() {
        return super.getAsString("content");
    }

    public String getContentType() {
        return super.getAsString("contentType");
    }

    public String getConversationId() {
        return super.getAsString("conversationId");
    }

    public String getDarkModeIcon() {
        return super.getAsString("darkModeIcon");
    }

    public Long getDateCreate() {
        return super.getAsLong("dateCreate");
    }

    public String getDateCreateDisplay() {
        return super.getAsString("dateCreateDisplay");
    }

    /**
     * Unlike its neighbours, this reads no key and always returns an empty string, so no setter
     * changes its result.
     */
    public String getDateCreateFormat() {
        return "";
    }

    public String getDescription() {
        return super.getAsString("description");
    }

    public String getDomain() {
        return super.getAsString("domain");
    }

    public String getDomainName() {
        return super.getAsString("domainName");
    }

    public String getExtensionFieldFirst() {
        return super.getAsString("extensionFieldFirst");
    }

    public String getExtensionFieldSecond() {
        return super.getAsString("extensionFieldSecond");
    }

    public String getIdentifier() {
        return super.getAsString("identifier");
    }

    public String[] getKeywords() {
        return super.getStrings("keywords");
    }

    /**
     * keywordsProb is held as a Float array and read back with getFloats, matching
     * setKeywordsProb.
     */
    public Float[] getKeywordsProb() {
        return super.getFloats("keywordsProb");
    }

    public String[] getPotentialAction() {
        return super.getStrings("potentialAction");
    }

    public String getSubTitle() {
        return super.getAsString("subTitle");
    }

    public String getThumbnailData() {
        return super.getAsString("thumbnailData");
    }

    public String getThumbnailUrl() {
        return super.getAsString("thumbnailUrl");
    }

    public String getTitle() {
        return super.getAsString("title");
    }

    public String getUrl() {
        return super.getAsString("url");
    }

    /**
     * user_id, validate_url and is_visible are snake_case keys while the others are camelCase; the
     * key string, not the method name, is what must match between getter and setter.
     */
    public String getUserId() {
        return super.getAsString("user_id");
    }

    public String getValidateUrl() {
        return super.getAsString("validate_url");
    }

    public Boolean getVisible() {
        Integer asInteger = super.getAsInteger("is_visible");
        // An absent key gives FALSE and any nonzero value gives true, so a stored 0 and a flag
        // that was never set read the same: 1 gives true, while 0 and null give false.
        return asInteger == null ? Boolean.FALSE : asInteger.intValue() != 0;
    }

    /**
     * Every setter returns this value, so it must be the instance itself; returning another object
     * would make chained setters write to that object instead.
     */
    public abstract T self();

    public T setAlternateName(String[] alternateName) {
        super.put("alternateName", alternateName);
        return self();
    }

    public T setCategory(String[] category) {
        super.put("category", category);
        return self();
    }

    public T setContent(String content) {
        super.put("content", content);
        return self();
    }

    public T setContentType(String contentType) {
        super.put("contentType", contentType);
        return self();
    }

    public T setConversationId(String conversationId) {
        super.put("conversationId", conversationId);
        return self();
    }

    public T setDarkModeIcon(String darkModeIcon) {
        super.put("darkModeIcon", darkModeIcon);
        return self();
    }

    public T setDateCreate(Long dateCreate) {
        super.put("dateCreate", dateCreate);
        return self();
    }

    public T setDateCreateDisplay(String dateCreateDisplay) {
        super.put("dateCreateDisplay", dateCreateDisplay);
        return self();
    }

    public T setDescription(String description) {
        super.put("description", description);
        return self();
    }

    public T setDomain(String domain) {
        super.put("domain", domain);
        return self();
    }

    public T setDomainName(String domainName) {
        super.put("domainName", domainName);
        return self();
    }

    public T setExtensionFieldFirst(String extensionFieldFirst) {
        super.put("extensionFieldFirst", extensionFieldFirst);
        return self();
    }

    public T setExtensionFieldSecond(String extensionFieldSecond) {
        super.put("extensionFieldSecond", extensionFieldSecond);
        return self();
    }

    public T setIdentifier(String identifier) {
        super.put("identifier", identifier);
        return self();
    }

    public T setKeywords(String[] keywords) {
        super.put("keywords", keywords);
        return self();
    }

    public T setKeywordsProb(Float[] keywordsProb) {
        super.put("keywordsProb", keywordsProb);
        return self();
    }

    public T setPotentialAction(String[] potentialAction) {
        super.put("potentialAction", potentialAction);
        return self();
    }

    public T setSubTitle(String subTitle) {
        super.put("subTitle", subTitle);
        return self();
    }

    public T setThumbnailData(String thumbnailData) {
        super.put("thumbnailData", thumbnailData);
        return self();
    }

    public T setThumbnailUrl(String thumbnailUrl) {
        super.put("thumbnailUrl", thumbnailUrl);
        return self();
    }

    public T setTitle(String title) {
        super.put("title", title);
        return self();
    }

    public T setUrl(String url) {
        super.put("url", url);
        return self();
    }

    public T setUserId(String userId) {
        super.put("user_id", userId);
        return self();
    }

    public T setValidateUrl(String validateUrl) {
        super.put("validate_url", validateUrl);
        return self();
    }

    public T setVisible(Boolean bool) {
        // Unboxing with booleanValue throws NullPointerException for a null argument; true is
        // stored as 1 and false as 0, which getVisible decodes back to the same Boolean.
        super.put("is_visible", Integer.valueOf(bool.booleanValue() ? 1 : 0));
        return self();
    }
}
