/*
 * Builds a note URI by adding the uuid as a query parameter to a fixed base URI.
 */
package notes;

import android.net.Uri;

public final class NotesUris {
    public static Uri notesUri = Uri.parse("content://com.google.provider.NotePad/notes_list/");

    public static Uri buildNoteUri(String uuid) {
        return notesUri.buildUpon().appendQueryParameter("uuid", uuid).build();
    }
}
