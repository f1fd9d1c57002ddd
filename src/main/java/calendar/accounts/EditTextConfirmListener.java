/*
 * Dialog button listener that hands the captured adapter, text field and calendar row, plus the
 * dialog, to EditAccountAdapter.confirmAddAccount; the field is held by reference and its text is
 * not read here.
 */
package calendar.accounts;

import android.content.DialogInterface;

import com.android.calendar.editaccount.EditAccountAdapter;
import com.hihonor.uikit.hwedittext.widget.HwEditText;

public final class EditTextConfirmListener implements DialogInterface.OnClickListener {
    public final HwEditText editText;
    public final EditAccountAdapter.CalendarRow row;
    public final EditAccountAdapter adapter;
    public EditTextConfirmListener(EditAccountAdapter adapter, HwEditText editText, EditAccountAdapter.CalendarRow row) {
        this.adapter = adapter;
        this.editText = editText;
        this.row = row;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditAccountAdapter.confirmAddAccount(adapter, editText, row, dialog);
    }
}
