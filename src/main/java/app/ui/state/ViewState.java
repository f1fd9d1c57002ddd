/*
 * Per-view record that holds the view, an optional drawable, an optional overlay view and a
 * string-keyed map of arbitrary tag objects. ViewStateCache.getState creates one per view, and the
 * setters store values without any checks.
 */
package app.ui.state;

import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.View;

public final class ViewState {

    private ArrayMap<String, Object> tags;
    private Drawable drawable;
    private View view;
    private View overlayView;

    public ViewState(View view) {
        this.view = view;
        tags = new ArrayMap<>();
    }

    @SuppressWarnings("unchecked")
    public final <T> T getTag(final String key) {
        return (T) tags.get(key);
    }

    public final Drawable getDrawable() {
        return drawable;
    }

    public final View getOverlayView() {
        return overlayView;
    }

    public final View getView() {
        return view;
    }

    /**
     * Replaces any value already stored under the same key; a null tag is stored like any other
     * value.
     */
    public final void putTag(String key, Object tag) {
        tags.put(key, tag);
    }

    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public final void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }
}
