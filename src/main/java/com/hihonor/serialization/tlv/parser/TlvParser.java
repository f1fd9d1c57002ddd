package com.hihonor.serialization.tlv.parser;

import com.hihonor.serialization.tlv.core.TlvException;

/**
 * Tlv解析器，外部实现会被反射调用
 *
 */
public abstract class TlvParser {
    /**
     * 判断是否为结构类型的
     *
     * @return false 基础类型
     */
    public boolean isStruct() {
        // Plain value parser by default; subclasses may override to mark structured types.
        return false;
    }

    /**
     * 将字节数组解码为对象
     *
     * @param src   目标字节数组
     * @param clazz 类型
     * @return 解码后的对象
     * @throws TlvException 解码异常
     */
    public abstract Object decode(byte[] src, Class<?> clazz) throws TlvException;

    /**
     * 将对象编码为字节数组
     *
     * @param src 目标对象
     * @return 编码后的字节数组
     * @throws TlvException 编码异常
     */
    public abstract byte[] encode(Object src) throws TlvException;

    /**
     * 设置解析器参数
     *
     * @param args 参数列表
     */
    public void setArgument(String[] args) {
    }
}
