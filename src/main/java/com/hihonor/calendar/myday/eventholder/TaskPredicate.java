/*
 * Predicate over raw objects whose meaning is chosen by kind. The argument is cast to EntityTask
 * or to TemporalUnit, so callers must pass the type that matches the kind, or the cast throws
 * ClassCastException. For example, kind 2 passes ChronoUnit.DAYS and rejects ChronoUnit.HOURS.
 */
package com.hihonor.calendar.myday.eventholder;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.time.temporal.TemporalUnit;
import java.util.function.Predicate;

public final class TaskPredicate implements Predicate {
    /**
     * Fixed at construction; it picks the branch in test.
     */
    public final int kind;

    public TaskPredicate(int kind) {
      this.kind = kind;
    }

    // 0: 已完成任务；1: 未完成任务；其他: 基于日期的时间单位
    @Override
    public final boolean test(Object object) {
        switch (this.kind) {
            case 0:
                return ((EntityTask) object).getIsComplete();
            case 1:
                return !((EntityTask) object).getIsComplete();
            default:
                return ((TemporalUnit) object).isDateBased();
        }

    }
}
