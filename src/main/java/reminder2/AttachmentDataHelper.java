/*
 * Looks up the first type-1 attachment whose parent_uuid equals a task uuid, through the app's
 * ContentResolver.
 */
package reminder2;

import android.database.Cursor;

import app.common.CommonUtils;
import taskcontract.AttachmentsContract;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityAttachment;

public final class AttachmentDataHelper {
    /**
     * Returns only the first matching row, read through EntityAttachment.columnNames. A null result
     * means either no row or a failed query, and failures are only logged.
     */
    public static EntityAttachment getAttachmentByTaskUuid(String taskUuid) {
        // The try-with-resources closes the cursor on every path, including the early return.
        try (Cursor cursor = CommonUtils.getAppContext().getContentResolver()
                .query(AttachmentsContract.ATTACHMENTS_URI, EntityAttachment.columnNames,
                        "parent_uuid = ?  AND attachment_type = 1", new String[]{taskUuid}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return EntityAttachment.fromCursor(cursor);
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("AttachmentDataHelper", "getFileNameByTaskUuid long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("AttachmentDataHelper", "getFileNameByTaskUuid Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("AttachmentDataHelper", "getFileNameByTaskUuid cursor query occur Exception " + e.getMessage());
        }
        return null;
    }
}
