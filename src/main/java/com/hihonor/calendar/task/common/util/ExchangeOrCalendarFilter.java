/*
 * Predicate whose test, for every kind value, casts the argument to EntityAccount and reports
 * whether it is an exchange account. A null argument therefore yields false.
 */
package com.hihonor.calendar.task.common.util;

import java.util.function.Predicate;


import com.hihonor.calendar.task.common.db.entity.EntityAccount;

public final class ExchangeOrCalendarFilter implements Predicate {
    /**
     * 类型
     */
    public final int kind;

    public ExchangeOrCalendarFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object argument) {
        switch (kind) {
            default:
                return ExchangeSyncUtils.isExchangeAccount((EntityAccount) argument);
        }
    }
}
