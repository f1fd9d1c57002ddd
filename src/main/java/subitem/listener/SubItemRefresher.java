package subitem.listener;

import android.content.Context;

/**
 * Refreshes a sub item. The caller supplies the Context on every call.
 */
public interface SubItemRefresher {
    void refreshSubItem(Context context);

}
