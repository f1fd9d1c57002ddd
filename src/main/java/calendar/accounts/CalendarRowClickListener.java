/*
 * Click listener bound to one calendar row; each click calls EditAccountAdapter.showColorDialog
 * with the captured adapter and that row, whichever view was clicked.
 */
package calendar.accounts;

import android.view.View;

import com.android.calendar.editaccount.EditAccountAdapter;

public final class CalendarRowClickListener implements View.OnClickListener {
    public final EditAccountAdapter.CalendarRow row;
    public final EditAccountAdapter adapter;
    public CalendarRowClickListener(EditAccountAdapter adapter, EditAccountAdapter.CalendarRow row) {
        this.adapter = adapter;
        this.row = row;
    }
    @Override
    public final void onClick(View view) {
        EditAccountAdapter.showColorDialog(adapter, row);
    }
}
