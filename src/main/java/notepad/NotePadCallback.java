/*
 * Host contract for NoteHelper, which also casts it to Fragment.
 */
package notepad;

public interface NotePadCallback {

    String getUuid();

    void release();

    void updateNotePadView();
}
