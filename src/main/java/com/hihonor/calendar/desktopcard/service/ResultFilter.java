/*
 * Implements three predicates selected by kind: a confidence threshold, a non-empty string check
 * and an incomplete-task check.
 */
package com.hihonor.calendar.desktopcard.service;

import android.text.TextUtils;

import com.hihonor.calendar.desktopcard.model.ServiceResponse;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.function.Predicate;

public final class ResultFilter implements Predicate {
    public final int kind;

    public ResultFilter(int i) {
        this.kind = i;
    }

    @Override
    public final boolean test(Object obj) {
        // Kind 0 requires a confidence strictly above 0.8: "0.85" passes, while "0.8" fails, and
        // unparsable text counts as 0.0 and fails.
        switch (kind) {
            case 0:
                double d = 0.0d;
                try {
                    d = Double.parseDouble(((ServiceResponse.ServiceResult.UserHabit.HabitValue) obj).getConfidence());
                } catch (NumberFormatException e) {
                }
                if (d > 0.8d) {
                    return true;
                }
                return false;
            case 1:
                return !TextUtils.isEmpty((String) obj);
            // Every kind other than 0 and 1 treats the object as a task and keeps it only when
            // complete is 0.
            default:
                EntityTask entityTask = (EntityTask) obj;
                if (entityTask.complete != 0) {
                    return false;
                }
                return true;
        }
    }
}
