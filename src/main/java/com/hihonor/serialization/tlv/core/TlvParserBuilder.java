/*
 * Collects a field's class, its annotation, the element annotation and the element class through
 * chained setters. create() then gets a parser from ParserFactory and configures it by kind:
 * number parsers get data type and byte order from the TlvField, and collection parsers get the
 * element annotation and class. All relevant setters must be called before create(), since what is
 * required depends on which kind of parser results.
 */
package com.hihonor.serialization.tlv.core;

import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.annotation.TlvSubField;
import com.hihonor.serialization.tlv.parser.TlvCollectionParser;
import com.hihonor.serialization.tlv.parser.TlvNumberParser;
import com.hihonor.serialization.tlv.parser.TlvParser;
import com.hihonor.serialization.tlv.util.Util;

/**
 * 解析器建造者，负责创建字段、集合、数组的解码器
 *
 */
public class TlvParserBuilder {
    private Class<?> mClass;
    private Class<?> mGenericsClass;
    private TlvField mTlvField;
    private TlvField mSubField;

    /**
     * 创建字段解码器
     *
     * @return 字段解码器
     * @throws TlvException 解析器反射异常
     */
    public TlvParser create() throws TlvException {
        // The class is always required; the TlvField may still be null at this point, and type
        // matching is used when it is.
        TlvParser parser = ParserFactory.createTlvParser(Util.requireNonNull(mClass, "Class"), mTlvField);
        if (parser instanceof TlvNumberParser) {
            // 数字字段
            TlvField tlvField = Util.requireNonNull(mTlvField, "TlvField");
            TlvNumberParser numberParser = (TlvNumberParser) parser;
            // Throws when the annotation names a type this parser's isDataTypeAccepted rejects;
            // AUTO is always accepted.
            numberParser.setDataType(tlvField.dataType());
            numberParser.setByteOrder(tlvField.byteOrder());
        } else if (parser instanceof TlvCollectionParser) {
            // 集合、数组的
            TlvField subField = Util.requireNonNull(mSubField, "TlvSubField");
            Class<?> listClass = Util.requireNonNull(mGenericsClass, "GenericsClass");
            TlvCollectionParser collectionParser = (TlvCollectionParser) parser;
            collectionParser.setSubField(subField);
            collectionParser.setSubClass(listClass);
        }
        return parser;
    }

    /**
     * 设置目标字段的类
     *
     * @param aClass 目标字段的类
     * @return 建造者本身
     */
    public TlvParserBuilder setClass(Class<?> aClass) {
        this.mClass = aClass;
        return this;
    }

    /**
     * 设置集合/映射类型的泛型的类，数组无需泛型的类
     *
     * @param aClass 集合或数组类的泛型
     * @return 建造者本身
     */
    public TlvParserBuilder setGenericsClass(Class<?> aClass) {
        this.mGenericsClass = aClass;
        return this;
    }

    /**
     * 设置子字段TLV字段特征
     *
     * @param tlvField 子字段TLV字段特征
     * @return 建造者本身
     */
    public TlvParserBuilder setSubField(TlvSubField tlvField) {
        // A null argument leaves any earlier sub-field in place rather than clearing it.
        if (tlvField != null) {
            this.mSubField = tlvField.value();
        }
        return this;
    }

    /**
     * 设置字段TLV字段特征
     *
     * @param tlvField 字段TLV字段特征
     * @return 建造者本身
     */
    public TlvParserBuilder setTlvField(TlvField tlvField) {
        this.mTlvField = tlvField;
        return this;
    }
}
