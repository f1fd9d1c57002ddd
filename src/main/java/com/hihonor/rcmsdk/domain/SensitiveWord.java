/*
 * Holds one sensitive word as five string fields, with value equality over all of them and a
 * tab-separated line form for writing it to a file. equals and hashCode use the same five fields,
 * so two entries that differ only in wordOperType are distinct keys in hash-based collections.
 */
package com.hihonor.rcmsdk.domain;

import java.util.Objects;

public class SensitiveWord {
    private String category;
    private String compoundFlag;
    private String content;
    private String formType;
    private String wordOperType;

    @Override
    public boolean equals(Object v) {
        if (this == v) {
            return true;
        }
        // getClass is compared rather than instanceof, so an instance of a subclass is never equal
        // to a SensitiveWord.
        if (v == null || getClass() != v.getClass()) {
            return false;
        }
        SensitiveWord that = (SensitiveWord) v;
        // Objects.equals treats two nulls as equal, so entries with the same missing fields
        // compare equal.
        return Objects.equals(this.content, that.content)
                && Objects.equals(this.compoundFlag, that.compoundFlag)
                && Objects.equals(this.formType, that.formType)
                && Objects.equals(this.category, that.category)
                && Objects.equals(this.wordOperType, that.wordOperType);
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getCategory() {
        return category;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getCompoundFlag() {
        return compoundFlag;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getContent() {
        return content;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getFormType() {
        return formType;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getWordOperType() {
        return wordOperType;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps equal entries in the same
        // hash bucket.
        return Objects.hash(content, compoundFlag, formType, category, wordOperType);
    }

    /**
     * Setter
     *
     * @param category category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Setter
     *
     * @param compoundFlag compoundFlag
     */
    public void setCompoundFlag(String compoundFlag) {
        this.compoundFlag = compoundFlag;
    }

    /**
     * Setter
     *
     * @param content content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Setter
     *
     * @param formType formType
     */
    public void setFormType(String formType) {
        this.formType = formType;
    }

    /**
     * Setter
     *
     * @param wordOperType wordOperType
     */
    public void setWordOperType(String wordOperType) {
        this.wordOperType = wordOperType;
    }

    @Override
    public String toString() {
        return "SensitiveWord{"
                + "content='" + content + '\''
                + ", compoundFlag='" + compoundFlag + '\''
                + ", formType='" + formType + '\''
                + ", category='" + category + '\''
                + ", wordOperType='" + wordOperType + '\''
                + '}';
    }

    /**
     * 表示，把一个实体对象变成一行字符串
     *
     * @return return 一行数据
     */
    public String writerFileData() {
        // The line carries content, compoundFlag, formType and category in that order, with no
        // wordOperType and no trailing line break. For example, content x, flag 1, form 2 and
        // category c give x, tab, 1, tab, 2, tab, c. A null field is written as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append(content);
        sb.append("\t").append(compoundFlag).append("\t").append(formType)
                .append("\t").append(category);
        return sb.toString();
    }
}
