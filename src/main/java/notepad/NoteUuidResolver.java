/*
 * Runs on a pool thread to turn a stored note uuid into the note URI that NoteHelper keeps, then
 * posts to the handler for the callback. With the newer notepad, a uuid without the "N-" prefix is
 * matched by prefix against the NotePad provider, newest modification first, and the first match
 * gets "N-" prepended; with no match, the original uuid is used. With the older notepad, a plain
 * uuid is kept only if it appears among the notes or the deleted notes, and "N-" or empty uuids
 * clear the URI. Every branch writes noteUri before the post.
 */
package notepad;

import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import androidx.lifecycle.e_2;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

import com.android.calendar.month.data.TaskDataHelper;
import notes.NotesUris;

final class NoteUuidResolver implements Runnable {

    final NoteHelper noteHelper;
    final String uuid;
    /**
     * Bound to the main looper by checkNotePadUuid and used only for the final post.
     */
    final Handler handler;

    NoteUuidResolver(NoteHelper noteHelper, String uuid, Handler handler) {
        this.noteHelper = noteHelper;
        this.uuid = uuid;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        NoteHelper noteHelper = this.noteHelper;
        String uuid = this.uuid;
        String newUuid = "";
        if (TaskDataHelper.isNewVersionNotepad(CalendarUtils.getAppContext())) {
            // A uuid that already carries "N-" is in new-notepad form and is used as is.
            if (!uuid.startsWith("N-")) {
                Uri baseUri = NotesUris.notesUri;
                boolean isEmpty = TextUtils.isEmpty(uuid);
                String queryUuid = uuid;
                // An empty uuid skips the query and falls through to building the URI from
                // queryUuid unchanged.
                if (!isEmpty) {
                    try {
                        android.content.ContentResolver contentResolver = CalendarUtils.getAppContext().getContentResolver();
                        Uri notePadUri = Uri.parse("content://com.hihonor.provider.NotePad/notes");
                        String[] projection = {"uuid"};
                        // The trailing "%" with LIKE matches any stored uuid that starts with this
                        // one; for example, "abc" matches "abc123".
                        String[] selectionArgs = {uuid + "%"};
                        // Sorting by modify_time DESC makes the most recently modified match win.
                        cursor = contentResolver.query(notePadUri, projection, "uuid LIKE  ? ", selectionArgs, "modify_time DESC");
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                // moveToFirst only confirms there is at least one row; rewinding
                                // to -1 lets the loop's moveToNext start at row 0.
                                cursor.moveToPosition(-1);
                                while (true) {
                                    if (!cursor.moveToNext()) {
                                        break;
                                    }
                                    String foundUuid = cursor.getString(0);
                                    // Rechecks the prefix exactly in Java, because LIKE can accept
                                    // rows that a case-sensitive prefix test rejects.
                                    if (foundUuid.startsWith(uuid)) {
                                        // For example, "abc" matching "abc123" gives newUuid
                                        // "N-abc123".
                                        newUuid = "N-" + foundUuid;
                                        CalendarLog.logInfoDetail("NotePad", "old uuid change to new notePad");
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (IllegalArgumentException | SQLException | IllegalStateException | OperationCanceledException exception) {
                        // Query errors are only logged, and newUuid stays empty, so the original
                        // uuid is used.
                        CalendarLog.logErrorDetail("NotePad", " query notepad db error");
                    } catch (Throwable throwable) {
                        // Any other throwable closes the cursor before being rethrown, so the
                        // cursor is closed on every path.
                        if (cursor != null) {
                            cursor.close();
                        }
                        throw throwable;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (!TextUtils.isEmpty(newUuid)) {
                    NoteHelper.setNoteUri(noteHelper, NotesUris.buildNoteUri(newUuid));
                } else {
                    NoteHelper.setNoteUri(noteHelper, NotesUris.buildNoteUri(queryUuid));
                }
            } else {
                NoteHelper.setNoteUri(noteHelper, NotesUris.buildNoteUri(uuid));
            }
        } else if (!uuid.startsWith("N-")) {
            Uri baseUri = NotesUris.notesUri;
            if (!TextUtils.isEmpty(uuid)) {
                // The note exists if it is found among the notes or the deleted notes
                boolean exists = false;
                // Both cursors close automatically; each matches prefix_uuid exactly, one against
                // notes and one against the deleted-notes path.
                try (Cursor notesCursor = CalendarUtils.getAppContext().getContentResolver().query(Uri.parse("content://com.google.provider.NotePad/notes"), new String[]{"prefix_uuid"}, "prefix_uuid = ? ", new String[]{uuid}, null);
                     Cursor deletedCursor = CalendarUtils.getAppContext().getContentResolver().query(Uri.parse("content://com.google.provider.NotePad/PATH_NOTES_DELETE"), new String[]{"prefix_uuid"}, "prefix_uuid = ? ", new String[]{uuid}, null)) {
                    // A null cursor counts as no rows; one row in either table is enough.
                    exists = (notesCursor != null && notesCursor.getCount() != 0)
                            || (deletedCursor != null && deletedCursor.getCount() != 0);
                } catch (IllegalArgumentException | SQLException | IllegalStateException | OperationCanceledException exception) {
                    exists = false;
                    CalendarLog.logErrorDetail("NotePad", " query notepad db error");
                }
                if (exists) {
                    NoteHelper.setNoteUri(noteHelper, NotesUris.buildNoteUri(uuid));
                } else {
                    NoteHelper.setNoteUri(noteHelper, null);
                }
            } else {
                NoteHelper.setNoteUri(noteHelper, null);
            }
        } else {
            // Under the older notepad, an "N-" uuid never maps to a note.
            NoteHelper.setNoteUri(noteHelper, null);
        }
        // newUuid is non-empty only when the new-notepad prefix query found a match.
        CalendarLog.logInfoDetail("INoteHelper", "checkInNewNotePad noteUuid:" + uuid + " newUuid " + newUuid);
        // The callback is read after the lookup, so clearCallback during the query suppresses the
        // post.
        NotePadCallback callback = NoteHelper.getCallback(noteHelper);
        if (callback != null) {
            // Posts an e_2 built from the callback and 2 onto the handler's looper.
            this.handler.post(new e_2(callback, 2));
        }
    }
}
