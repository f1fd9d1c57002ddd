/*
 * Click listener holding a row and a boolean fixed at construction; every click calls
 * EditAccountAdapter.setMoreExpanded with that same value, so repeated clicks set one state
 * instead of toggling.
 */
package calendar.accounts;

import android.view.View;

import com.android.calendar.editaccount.EditAccountAdapter;

public final class CalendarRowToggleListener implements View.OnClickListener {
    public final boolean checked;
    public final EditAccountAdapter.CalendarRow row;
    public final EditAccountAdapter adapter;
    public CalendarRowToggleListener(EditAccountAdapter adapter, EditAccountAdapter.CalendarRow row, boolean checked) {
        this.adapter = adapter;
        this.row = row;
        this.checked = checked;
    }
    @Override
    public final void onClick(View view) {
        EditAccountAdapter.setMoreExpanded(adapter, row, checked);
    }
}
