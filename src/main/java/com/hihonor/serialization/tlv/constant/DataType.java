/*
 * Lists the numeric wire formats a field can declare, and binds each one to a BinaryNumber
 * instance that does the byte conversion. AUTO carries null and leaves the choice to the parser's
 * default type.
 */
package com.hihonor.serialization.tlv.constant;

import com.hihonor.serialization.bytes.number.BinaryNumber;
import com.hihonor.serialization.bytes.number.Double64;
import com.hihonor.serialization.bytes.number.Float32;
import binarynumber.DiscountRule;
import binarynumber.ExchangeUtils;
import binarynumber.ExclusionFilter;
import binarynumber.BackgroundExecutor;
import com.hihonor.serialization.bytes.number.UnsignedInt16;
import com.hihonor.serialization.bytes.number.UnsignedInt32;
import com.hihonor.serialization.bytes.number.UnsignedInt64;
import com.hihonor.serialization.bytes.number.UnsignedInt8;

/**
 * 数据类型，包括8、16、32、64、有符号、浮点
 *
 */
public enum DataType {
    /**
     * 自动
     */
    AUTO(null),
    /**
     * 8位有符号
     */
    INT8(new BackgroundExecutor()),
    /**
     * 8位无符号
     */
    UINT8(new UnsignedInt8()),
    /**
     * 16位有符号
     */
    INT16(new DiscountRule()),
    /**
     * 16位无符号
     */
    UINT16(new UnsignedInt16()),
    /**
     * 32位有符号
     */
    INT32(new ExchangeUtils()),
    /**
     * 32位无符号
     */
    UINT32(new UnsignedInt32()),
    /**
     * 64位有符号
     */
    INT64(new ExclusionFilter()),
    /**
     * 64位无符号
     */
    UINT64(new UnsignedInt64()),
    /**
     * 32位浮点
     */
    FLOAT(new Float32()),
    /**
     * 64位浮点
     */
    DOUBLE(new Double64());

    /**
     * One instance per constant is shared by every field using that constant, because enum
     * constants are singletons; it is null only for AUTO.
     */
    private final BinaryNumber mNumber;

    DataType(BinaryNumber number) {
        this.mNumber = number;
    }

    /**
     * May return null for AUTO; TlvNumberParser resolves AUTO to its default type before calling
     * this, and throws if the number is still null.
     */
    public BinaryNumber getNumber() {
        return mNumber;
    }
}
