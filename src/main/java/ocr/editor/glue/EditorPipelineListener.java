/*
 * Receives rendered tiles and requires every non-null tile to carry a result.
 */
package ocr.editor.glue;

import com.hihonor.calendar.ocr.screenshot.editor.filters.EditorFilter;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.RenderTile;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.RenderTileListener;

public final class EditorPipelineListener implements RenderTileListener {
    @Override
    public void available(RenderTile tile) {
        // A null tile is ignored. A tile whose getResult is null throws NullPointerException back
        // to the caller.
        if (tile == null) {
            return;
        }

        if (tile.getResult() == null) {
            throw new NullPointerException();
        }
    }

    public void setRepresentation(EditorFilter filter) {
    }

}
