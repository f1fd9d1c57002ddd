/*
 * Callback for a priority item choice. It carries the clicked line and offset, the view, an owner
 * id, a time, the item id and the new value.
 */
package widget.list;

import android.view.View;

public interface OnPrioritySelectedListener {
    void onPriorityItemSelected(int clickedLine,
                                View view,
                                int clickedOffset,
                                long ownerId,
                                long time,
                                String itemId,
                                String newValue);
}
