package com.hihonor.serialization.tlv.annotation;

import com.hihonor.serialization.tlv.constant.ByteOrder;
import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.parser.TlvParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * TLV字段描述
 *
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TlvField {
    /**
     * 字段对应的Tag
     *
     * @return 字段对应的Tag
     */
    byte tag();

    /**
     * 字节序
     *
     * @return 字节序
     */
    ByteOrder byteOrder() default ByteOrder.BIG_ENDIAN;

    /**
     * 数据类型
     *
     * @return 数据类型
     */
    DataType dataType() default DataType.AUTO;

    /**
     * 是否编码长度为0的字段
     *
     * @return boolean
     */
    boolean encodeNull() default false;

    /**
     * 解析器
     *
     * @return 解析器
     */
    Class<? extends TlvParser> parser() default TlvParser.class;

    /**
     * 字段解析器的一串参数，比如exp;
     *
     * @return String[]
     */
    String[] args() default {};
}
