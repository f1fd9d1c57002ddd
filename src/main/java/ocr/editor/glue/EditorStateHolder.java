/*
 * Mutable holder for one EditorState. It is null until setEditorState is called, and access is not
 * synchronized.
 */
package ocr.editor.glue;

import com.hihonor.calendar.ocr.screenshot.editor.state.EditorState;

public final class EditorStateHolder {
    private EditorState editorState;

    public final EditorState getEditorState() {
        return editorState;
    }

    public void setEditorState(EditorState state) {
        this.editorState = state;
    }
}
