package com.hihonor.serialization.tlv.constant;

import binarynumber.AlmanacWidgetCallback;
import binarynumber.AccountRule;
import binarynumber.EventSyncTask;
import binarynumber.DiscountRule;
import binarynumber.ExchangeUtils;
import binarynumber.ExclusionFilter;
import binarynumber.BackgroundExecutor;
import binarynumber.CalendarPrefs;
import binarynumber.Gson2;
import binarynumber.DataCacheable;
import binarynumber.AttendeeSpHelper;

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
    UINT8(new AttendeeSpHelper()),
    /**
     * 16位有符号
     */
    INT16(new DiscountRule()),
    /**
     * 16位无符号
     */
    UINT16(new CalendarPrefs()),
    /**
     * 32位有符号
     */
    INT32(new ExchangeUtils()),
    /**
     * 32位无符号
     */
    UINT32(new Gson2()),
    /**
     * 64位有符号
     */
    INT64(new ExclusionFilter()),
    /**
     * 64位无符号
     */
    UINT64(new DataCacheable()),
    /**
     * 32位浮点
     */
    FLOAT(new EventSyncTask()),
    /**
     * 64位浮点
     */
    DOUBLE(new AccountRule());

    /**
     * Null only for AUTO, since every other constant builds its own instance.
     */
    private final AlmanacWidgetCallback mNumber;

    DataType(AlmanacWidgetCallback number) {
        this.mNumber = number;
    }

    /**
     * Returns null for AUTO. TlvNumberParser first resolves AUTO to the parser's default type and
     * throws if the result still has no number.
     */
    public AlmanacWidgetCallback getNumber() {
        return mNumber;
    }
}
