/*
 * Maps each View to one ViewState, created lazily. Methods synchronize on the cache, and the map
 * keeps its views referenced until clear().
 */
package app.ui.state;

import android.util.ArrayMap;
import android.view.View;

public final class ViewStateCache {

    private ArrayMap<View, ViewState> states;

    public ViewStateCache() {
        states = new ArrayMap<>();
    }

    public synchronized final void clear() {
        if (states != null) {
            states.clear();
        }
    }

    // Returns the state kept for the view, creating it on first access.
    public synchronized final ViewState getState(View view) {
        // Holding the cache lock makes lookup and insert one step, so two threads asking for the
        // same view get the same ViewState.
        ViewState state = states.get(view);
        if (state == null) {
            state = new ViewState(view);
            states.put(view, state);
        }
        return state;
    }
}
