/*
 * Chooses and instantiates the TlvParser for a field. A parser class named explicitly in the
 * annotation wins. Otherwise the field type is matched against a fixed table of built-in parsers,
 * then against TlvParser itself, then Collection, with ClassParser as the catch-all. Instances are
 * obtained through ReflectUtil.newInstance.
 */
package com.hihonor.serialization.tlv.core;

import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.parser.TlvParser;
import com.hihonor.serialization.tlv.parser.internal.BigIntegerParser;
import com.hihonor.serialization.tlv.parser.internal.ByteArrayParser;
import com.hihonor.serialization.tlv.parser.internal.ByteParser;
import com.hihonor.serialization.tlv.parser.internal.ClassParser;
import com.hihonor.serialization.tlv.parser.internal.CollectionParser;
import com.hihonor.serialization.tlv.parser.internal.DoubleParser;
import com.hihonor.serialization.tlv.parser.internal.FloatParser;
import com.hihonor.serialization.tlv.parser.internal.IntegerParser;
import com.hihonor.serialization.tlv.parser.internal.LongParser;
import com.hihonor.serialization.tlv.parser.internal.ShortParser;
import com.hihonor.serialization.tlv.parser.internal.StringParser;
import com.hihonor.serialization.tlv.util.ReflectUtil;

import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析器工程，负责创建对应类型的字段解析器
 *
 */
public class ParserFactory {
    /**
     * Primitives and their wrappers map to the same parser, so int and Integer fields are handled
     * alike; types with no entry, such as Map or arrays other than byte[], fall through to the
     * later checks in matchParser.
     */
    private static final Map<Class<?>, Class<? extends TlvParser>> PARSER_MAP = new HashMap<>();

    static {
        PARSER_MAP.put(byte.class, ByteParser.class);
        PARSER_MAP.put(short.class, ShortParser.class);
        PARSER_MAP.put(int.class, IntegerParser.class);
        PARSER_MAP.put(long.class, LongParser.class);
        PARSER_MAP.put(float.class, FloatParser.class);
        PARSER_MAP.put(double.class, DoubleParser.class);
        PARSER_MAP.put(Byte.class, ByteParser.class);
        PARSER_MAP.put(Short.class, ShortParser.class);
        PARSER_MAP.put(Integer.class, IntegerParser.class);
        PARSER_MAP.put(Long.class, LongParser.class);
        PARSER_MAP.put(BigInteger.class, BigIntegerParser.class);
        PARSER_MAP.put(Float.class, FloatParser.class);
        PARSER_MAP.put(Double.class, DoubleParser.class);
        PARSER_MAP.put(String.class, StringParser.class);
        PARSER_MAP.put(byte[].class, ByteArrayParser.class);
    }

    private ParserFactory() {
    }

    /**
     * 创建字段解析器
     *
     * @param clazz    目标字段对象的类型
     * @param tlvField 字段的描述与自定义解析器
     * @return 字段解析器
     * @throws TlvException 解析器反射异常
     */
    public static TlvParser createTlvParser(Class<?> clazz, TlvField tlvField) throws TlvException {
        // The annotation's default parser value, TlvParser.class, acts as a "none set" marker; any
        // other class is instantiated and given the annotation's args. A null tlvField skips this
        // and goes straight to type matching.
        if (tlvField != null && tlvField.parser() != TlvParser.class) {
            TlvParser tlvParser = ReflectUtil.newInstance(tlvField.parser());
            tlvParser.setArgument(tlvField.args());
            return tlvParser;
        }
        // Parsers found by type matching never receive setArgument here, so annotation args only
        // reach explicitly named parsers.
        return ReflectUtil.newInstance(matchParser(clazz));
    }

    /**
     * 匹配解析器
     *
     * @param clazz 目标字段的类型
     * @return 字段解析器类型
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends TlvParser> matchParser(Class<?> clazz) {
        Class<? extends TlvParser> parser = null;
        // Stages 0, 1, 2 and then default are tried in order until one yields a parser; the
        // default stage always assigns one, so the loop stops by i = 3 at the latest. Example:
        // ArrayList misses the table and is not a TlvParser, so stage 2 picks CollectionParser;
        // int[] fails all three stages and gets ClassParser.
        for (int i = 0; parser == null; i++) {
            switch (i) {
                case 0:
                    parser = PARSER_MAP.get(clazz);
                    break;
                case 1:
                    // A field whose own type is a TlvParser subclass is used as its own parser.
                    if (TlvParser.class.isAssignableFrom(clazz)) {
                        parser = (Class<? extends TlvParser>) clazz;
                    }
                    break;
                case 2:
                    if (Collection.class.isAssignableFrom(clazz)) {
                        parser = CollectionParser.class;
                    }
                    break;
                default:
                    parser = ClassParser.class;
                    break;
            }
        }
        return parser;
    }
}
