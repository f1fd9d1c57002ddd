/*
 * Base for parsers of collections and arrays. It holds the element class and the element TlvField,
 * which TlvParserBuilder sets before the parser is used; both stay null until they are set.
 */
package com.hihonor.serialization.tlv.parser;

import com.hihonor.serialization.tlv.annotation.TlvField;

/**
 * 集合/数组的Tlv解析器
 *
 */
public abstract class TlvCollectionParser extends TlvParser {
    private Class<?> mSubClass;
    private TlvField mSubField;

    /**
     * 获取集合、数组的泛型Class
     *
     * @return 默认或设置的泛型Class
     */
    public Class<?> getSubClass() {
        return mSubClass;
    }

    /**
     * 获取子字段描述
     *
     * @return 默认或设置的子字段描述
     */
    public TlvField getSubField() {
        return mSubField;
    }

    /**
     * 设置集合、数组的泛型Class
     *
     * @param subClass 泛型Class
     */
    public void setSubClass(Class<?> subClass) {
        this.mSubClass = subClass;
    }

    /**
     * 设置子字段特征
     *
     * @param subField 子字段特征
     */
    public void setSubField(TlvField subField) {
        this.mSubField = subField;
    }
}
