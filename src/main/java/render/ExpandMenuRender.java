package render;

import com.hihonor.calendar.ocr.screenshot.editor.state.BaseMosaicState;
import com.hihonor.calendar.ocr.screenshot.editor.ui.BaseEditorView;

/** The crop states' render layer of {@link menu.ExpandMenuRender}, under the name the crop image uses. */
public class ExpandMenuRender extends menu.ExpandMenuRender {
    public ExpandMenuRender(BaseEditorView editorView, BaseMosaicState state) {
        super(editorView, state);
    }
}
