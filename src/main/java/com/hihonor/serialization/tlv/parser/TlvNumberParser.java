package com.hihonor.serialization.tlv.parser;

import com.hihonor.serialization.tlv.constant.ByteOrder;
import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.core.TlvException;

import com.hihonor.serialization.bytes.number.BinaryNumber;

/**
 * 数字解析的
 *
 */
public abstract class TlvNumberParser extends TlvParser {
    /**
     * AUTO defers to getDfaultDataType(), so the parser's own default decides the width.
     */
    private DataType mDataType = DataType.AUTO;
    private ByteOrder mByteOrder = ByteOrder.BIG_ENDIAN;

    private boolean isBigEndian() {
        return mByteOrder == ByteOrder.BIG_ENDIAN;
    }

    /**
     * Only AUTO has no number, so this throws only when the default type is itself AUTO.
     */
    private BinaryNumber requireBinaryNumber() throws TlvException {
        BinaryNumber number = getDataType().getNumber();
        if (number == null) {
            throw new TlvException("BinaryNumber not found in " + getDataType().name());
        }
        return number;
    }

    /**
     * 获取默认的数据类型
     *
     * @return 数据类型
     */
    public abstract DataType getDfaultDataType();

    /**
     * 调整解码出来的数字类型
     *
     * @param number 解码出来的数字
     * @return 调整后的类型
     */
    public abstract Number adaptDecodeNumber(Number number);

    /**
     * 数字类型是否符合要求
     *
     * @param dataType 数字类型
     * @return true ok/false not ok
     */
    public abstract boolean isDataTypeAccepted(DataType dataType);

    /**
     * 将数组解码为数字类型
     *
     * @param src   目标字节数组
     * @param clazz 类型
     * @return 数字
     * @throws TlvException 解码异常
     */
    @Override
    public Object decode(byte[] src, Class<?> clazz) throws TlvException {
        // An empty value decodes to null, not zero.
        if (src.length > 0) {
            Number number = requireBinaryNumber().decode(src, isBigEndian());
            return adaptDecodeNumber(number);
        }
        return null;
    }

    /**
     * 数字类型编码为词字节数组
     *
     * @param src 数字类型
     * @return 编码后的字节数组
     * @throws TlvException 编码异常
     */
    @Override
    public byte[] encode(Object src) throws TlvException {
        // A non-Number, including null, encodes to an empty array, which TlvWriter omits unless
        // allowNil.
        if (src instanceof Number) {
            return requireBinaryNumber().encode((Number) src, isBigEndian());
        }
        return new byte[0];
    }

    /**
     * 获取字节序
     *
     * @return 字节序
     */
    public ByteOrder getByteOrder() {
        return mByteOrder;
    }

    /**
     * 获取数据类型，如果是自动，则返回一个默认值
     *
     * @return DataType
     */
    public DataType getDataType() {
        if (this.mDataType == DataType.AUTO) {
            return getDfaultDataType();
        }
        return this.mDataType;
    }

    /**
     * 设置数字字节序
     *
     * @param byteOrder 数字字节序
     */
    public void setByteOrder(ByteOrder byteOrder) {
        this.mByteOrder = byteOrder;
    }

    /**
     * 设置数字类型
     *
     * @param dataType 数字类型
     * @throws TlvException 如果有异常则抛出
     */
    public void setDataType(DataType dataType) throws TlvException {
        // AUTO is always accepted. On rejection mDataType keeps its previous value.
        if (dataType != DataType.AUTO && !isDataTypeAccepted(dataType)) {
            throw new TlvException("Incompatible data type of " + dataType.name());
        }
        this.mDataType = dataType;
    }
}
