package render;

import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

/**
 * A render layer of the editor's menu (tool) states; its geometry is BaseMenuRender's.
 */
public class MenuRender extends BaseMenuRender {
    public MenuRender(BaseEditorView editorView, EditorStateDelegate delegate) {
        super(editorView, delegate);
    }
}
