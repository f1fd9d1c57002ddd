/*
 * Holds UI values in a string-keyed map that callers read back through an unchecked cast.
 */
package ui.state;

import java.util.HashMap;

public final class UiStateCache {

    private final HashMap<String, Object> values = new HashMap(32);

    public final void clear() {
        values.clear();
    }

    public final Object getMenuSelectIndex() {
        Object defaultValue = -1;
        Object value = getValue("menu_select_index");
        // -1 is returned when the key is absent or is mapped to null.
        return value != null ? value : defaultValue;
    }

    public final <T> T getValue(String key) {
        // Because the cast is unchecked, a wrong type shows up as a ClassCastException where the
        // caller uses the result.
        return (T) values.get(key);
    }

    public final void putValue(String key, Object value) {
        values.put(key, value);
    }
}
