/*
 * Groups several unrelated one-argument mappings into one Function class, and the caseIndex given
 * at construction decides which branch apply runs. Each branch casts its input to the type it
 * expects, so an input of any other type throws ClassCastException. Indexes 0 to 6 each have their
 * own branch. Every other index falls through to building a TaskEvent from an EntityTask.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import com.hihonor.calendar.desktopcard.model.ServiceResponse;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.handover.HandOffManager;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.searchservice.common.transport.MessageItem;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.Function;


public final class MappingFunction implements Function {
    /**
     * Set once in the constructor and never changed, so one instance always performs the same
     * mapping.
     */
    public final int caseIndex;

    public MappingFunction(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        switch (this.caseIndex) {
            case 0:
                return CardInfo.convertMap((HashMap) value);
            case 1:
                return ((ServiceResponse.ServiceResult.UserHabit.HabitValue) value).getValue();
            case 2:
                // WeakReference.get returns null once the referent has been collected, so this
                // branch can hand null to the caller.
                return (HandOffManager) ((WeakReference) value).get();
            case 3:
                return ContactItem.phoneContains((IndexForm.FormQueryBuilder) value);
            case 4:
                return MessageItem.buildMessageQuery((IndexForm.FormQueryBuilder) value);
            case 5:
                // The default answer of clearIndexData for a null index name.
                return ((DeleteFormResponse.Builder) value).successful(false).code(ClientErrorCode.SEARCH_CODE_1.getCode())
                        .message(ClientErrorCode.SEARCH_CODE_1.getMessage());
            case 6:
                // getCloudCrawler's answer when the remote call fails.
                return Collections.emptyList();
            default:
                EntityTask entityTask = (EntityTask) value;
                // A begin of 0 falls back to the due date. For example, begin 0 with due date
                // 86400000 gives a TaskEvent time of 86400000, while begin 3600000 is kept as it
                // is.
                return new TaskEvent(entityTask.getId(), entityTask.getTitle(), entityTask.getBegin() == 0 ? entityTask.getDueDate() : entityTask.getBegin(), entityTask.getIsComplete(), entityTask.getImportance(), entityTask.getUuid(), entityTask.isAllDay(), entityTask.getStartDay(), entityTask.getReminderType());
        }
    }
}
