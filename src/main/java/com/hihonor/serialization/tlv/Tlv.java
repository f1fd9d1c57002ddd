/*
 * Static entry points that decode a byte array into an instance of a given class and encode an
 * object back to bytes, each call delegating to a new CoreParser. A TlvException passes through
 * unchanged; any other Throwable is wrapped in a TlvException, so callers handle a single checked
 * type.
 */
package com.hihonor.serialization.tlv;

import com.hihonor.serialization.tlv.core.TlvException;
import com.hihonor.serialization.tlv.parser.internal.CoreParser;

import lombok.SneakyThrows;

/**
 * Tlv编解码工具
 *
 */
public class Tlv {
    /**
     * The private constructor keeps the class static-only.
     */
    private Tlv() {
    }

    /**
     * 字节数组转成object
     *
     * @param src   目标字节数组
     * @param clazz 解码的类型
     * @return Object
     */
    @SneakyThrows
    @SuppressWarnings("unchecked")
    public static <T> T decode(byte[] src, Class<T> clazz) throws TlvException {
        try {
            // The cast to T is unchecked because of erasure, so a type mismatch shows up at the
            // caller's assignment, not here.
            return (T) new CoreParser().decode(src, clazz);
        } catch (TlvException e) {
            // Rethrown as is so the original message is not wrapped a second time.
            throw e;
        } catch (Throwable e) {
            // 做最后的保护
            throw new TlvException("Unknown decode error", e);
        }
    }

    /**
     * JavaBean 对象转字节数组
     *
     * @param source JavaBean的对象
     * @return 字节数组
     */
    @SneakyThrows
    public static byte[] encode(Object source) throws TlvException {
        try {
            return new CoreParser().encode(source);
        } catch (TlvException e) {
            throw e;
        } catch (Throwable e) {
            // 做最后的保护
            throw new TlvException("Unknown encode error", e);
        }
    }
}
