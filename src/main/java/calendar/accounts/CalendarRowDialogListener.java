/*
 * Dialog button listener that passes the captured adapter and calendar row, plus the dialog, to
 * EditAccountAdapter.confirmDeleteAccount; the button index is ignored, so any button it is
 * attached to does the same.
 */
package calendar.accounts;

import android.content.DialogInterface;

import com.android.calendar.editaccount.EditAccountAdapter;

public final class CalendarRowDialogListener implements DialogInterface.OnClickListener {
    public final EditAccountAdapter.CalendarRow row;
    public final EditAccountAdapter adapter;
    public CalendarRowDialogListener(EditAccountAdapter adapter, EditAccountAdapter.CalendarRow row) {
        this.adapter = adapter;
        this.row = row;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditAccountAdapter.confirmDeleteAccount(adapter, row, dialog);
    }
}
