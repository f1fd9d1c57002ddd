package menu;

import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

/** The render layer geometry of {@link render.BaseMenuRender}, under the name the crop states use. */
public abstract class BaseMenuRender extends render.BaseMenuRender {
    protected BaseMenuRender(BaseEditorView editorView, EditorStateDelegate delegate) {
        super(editorView, delegate);
    }
}
