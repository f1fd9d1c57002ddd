/*
 * Matches list entries for stream filtering. Mode 0 accepts a FolderHeadItem whose id equals value
 * and rejects anything else. Any other mode casts the object to EntityTask and compares its start
 * day with value, so that mode may only be given tasks.
 */
package com.hihonor.calendar.drawer;

import com.hihonor.calendar.task.common.db.entity.EntityTask;

import model.FolderHeadItem;

import java.util.function.Predicate;

public final class TaskFilterPredicate implements Predicate {

    public final int mode;

    public final int value;

    public TaskFilterPredicate(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.mode) {
            case 0:
                if (obj instanceof FolderHeadItem && ((FolderHeadItem) obj).id == this.value) {
                    return true;
                }
                return false;
            default:
                if (((EntityTask) obj).getStartDay() == this.value) {
                    return true;
                }
                return false;
        }
    }
}
